package util;

/**
 * A pair of signals; collabSignal is the fixed key used by Listen, pageSignal may be replaced.
 */
public class ListenItem {

    private final String collabSignal;
    private String pageSignal;

    public ListenItem(String collabsig, String pagesig) {
        collabSignal = collabsig;
        pageSignal = pagesig;
    }

    /**
     * @return the collabSignal
     */
    public String getCollabSignal() {
        return collabSignal;
    }

    /**
     * @return the pageSignal
     */
    public String getPageSignal() {
        return pageSignal;
    }

    /**
     * @param pageSignal the pageSignal to set
     */
    public void setPageSignal(String pageSignal) {
        this.pageSignal = pageSignal;
    }

}
