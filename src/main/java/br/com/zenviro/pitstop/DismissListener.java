/*
 * Callback told why an alert was closed, as a DismissReason.
 */
package br.com.zenviro.pitstop;

public interface DismissListener {
    void onDismiss(DismissReason reason);
}
