package br.com.zenviro.pitstop;

/**
 * Whether the location updates have been requested; starts inactive.
 */
public class StatusLocation {

    /**
     * Stays false until some caller passes true to setActive.
     */
    private boolean active = false;

    public void setActive(boolean active) {
        this.active = active;
    }
    public boolean getActive() { return active; }
}
