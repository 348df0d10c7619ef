/*
 * Forwards a dismiss reason, unchanged, to the listener given at construction.
 */
package br.com.zenviro.pitstop;

public class DismissAlerts {

    DismissListener alert;

    public DismissAlerts(DismissListener alert) {
        this.alert = alert;
    }

    public void dismiss(DismissReason reason) {
        alert.onDismiss(reason);
    }

}
