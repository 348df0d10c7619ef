/*
 * Receives the reason an alert from P00EAlertOkCancel was closed.
 */
package br.com.zenviro.pitstop;

public interface P00MessageListener {
    void messageDismiss(DismissReason reason);
}
