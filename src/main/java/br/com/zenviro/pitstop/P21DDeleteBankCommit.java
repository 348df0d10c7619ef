/*
 * Deletes a stored bank account by record.wba.wcid through SupplierBankDeleteRequest and shows the
 * placeholder layout i99_dumy on the UI thread meanwhile. A successful delete reloads the bank
 * list through P21AListBank.request. Any status other than 200 brings up an error message, and
 * dismissing it also reloads the list.
 */
package br.com.zenviro.pitstop;

import base.Session;
import base.Work;

import record.WirecardUserBankRecord;

import request.payment.SupplierBankDeleteRequest;

import rule.base.CallbackRule;

import util.Dicto;

public class P21DDeleteBankCommit
        implements CallbackRule, Runnable, P00MessageListener
{
    private static final String
            currentClass = P21DDeleteBankCommit.class.getSimpleName();

    private Session session;

    /**
     * Only the session is kept; the record is used just for its wcid when the request is sent.
     */
    private P21DDeleteBankCommit(Session session)
    {
        this.session = session;
    }

    public static void execute(Session session, WirecardUserBankRecord record)
    {
        P21DDeleteBankCommit me =
                new P21DDeleteBankCommit(session);

        Work task = new Work(session, currentClass);

        SupplierBankDeleteRequest.execute(task,
                session.getUserRecord().token,
                record.wba.wcid,
                me);

        task.release();

        final MapsActivity
                activity = (MapsActivity)session.getActivity();

        activity.runOnUiThread(me);
    }

    @Override
    public void run()
    {
        final MapsActivity
                activity = (MapsActivity)session.getActivity();

        session.current_view = R.layout.i99_dumy;

        activity.setContentView(R.layout.i99_dumy);
    }

    @Override
    public void callback(Work task, int responseCode,
                         String data, Dicto dict)
    {
        if (responseCode != 200)
        {
            // Passing this as the listener makes messageDismiss reload the list once the error is
            // closed.
            P00BErrorConfirm.showOnUiThread(session, data, this);

            return;
        }

        P21AListBank.request(session);
    }

    @Override
    public void messageDismiss(DismissReason reason)
    {
        P21AListBank.request(session);
    }
}
