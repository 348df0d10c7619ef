/*
 * Asks the server through ParkCancel to cancel a parking transaction, using the logged-in user's
 * token and the new instance as the reply handler. Whatever the reply, the callback opens
 * P03AMain; a non-200 status first records the message through setError.
 */
package br.com.zenviro.pitstop;

import base.Session;
import base.Work;

import request.park.ParkCancel;

import rule.base.AbstractRule;
import rule.base.CallbackRule;

import util.Dicto;

public class P05XCancel extends AbstractRule implements CallbackRule {
    private static final String currentClass = P05XCancel.class.getSimpleName();

    private String tokenTransaction;

    private Session session;

    public static void execute(Session session, String tokenTransaction) {
        P05XCancel instance = new P05XCancel();

        instance.session = session;

        final Work task = new Work(session, currentClass);

        ParkCancel.execute(task, session.getUserRecord().token, tokenTransaction, instance);

        task.release();
    }

    public void callback(Work work, int result, String message, Dicto data) {
        if (result != 200) {
            setError(message);
        }

        P03AMain.execute(session);
    }
}
