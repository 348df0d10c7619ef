/*
 * Holds an error message where an empty string means no error, and getError and noError derive the
 * state from its length. setError is final and turns null into an empty string, so setError(null)
 * clears the error.
 */
package util;

public class Reliable implements ReliableInterface {

    private String errStr;

    public Reliable() {
        errStr = "";
    }

    @Override
    public void clearError() {
        errStr = "";
    }

    @Override
    public final void setError(String e) {
        if (e == null) {
            e = "";
        }
        errStr = e;
        return;
    }

    @Override
    public String getErrorString() {
        return errStr;
    }

    @Override
    public boolean noError() {
        return errStr.length() == 0;
    }

    @Override
    public boolean getError() {
        return errStr.length() > 0;
    }
}
