/*
 * Reports a pending payment as reprocessed: execute shows a fixed success message through the
 * P00BErrorConfirm dialog on the UI thread, and sends no request.
 */
package br.com.zenviro.pitstop;

import base.Session;

import record.PagamentoPendenteRecord;

import rule.base.AbstractRule;

public class P16PreprocessPayment extends AbstractRule {
    private static final String currentClass = P16PreprocessPayment.class.getSimpleName();

    private Session session;

    public static void execute(Session session,PagamentoPendenteRecord pending) {
        P00BErrorConfirm.showOnUiThread(session, "Pagamento reprocessado com sucesso");
    }
}
