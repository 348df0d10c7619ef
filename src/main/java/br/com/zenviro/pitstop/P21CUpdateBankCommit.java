/*
 * Replaces a stored bank account in two server steps: execute sends SupplierBankDeleteRequest for
 * record.wba.wcid, and the callback for the delete response sends SupplierBankInsertRequest with
 * the edited record. The action field tells each instance which response it handles, and a new
 * instance is made for the insert. While the requests run, run puts the placeholder layout
 * i99_dumy on screen. After a successful insert, the bank list is reloaded through
 * P21AListBank.request.
 */
package br.com.zenviro.pitstop;

import base.Session;
import base.Work;

import record.WirecardUserBankRecord;

import request.payment.SupplierBankDeleteRequest;
import request.payment.SupplierBankInsertRequest;

import rule.base.CallbackRule;

import util.Dicto;

public class P21CUpdateBankCommit
        implements CallbackRule, Runnable, P00MessageListener
{
    private static final String
            currentClass = P21CUpdateBankCommit.class.getSimpleName();

    /**
     * 1 marks the instance waiting on the delete response and 2 the one waiting on the insert
     * response; the value is fixed at construction.
     */
    private static final int
            action_deleting = 1,
            action_inserting = 2;

    private Session session;
    private int action;

    private WirecardUserBankRecord record;

    private P21CUpdateBankCommit(Session session,
                                 WirecardUserBankRecord record,
                                 int action)
    {
        this.session = session;
        this.record = record;

        this.action = action;
    }

    public static void execute(Session session, WirecardUserBankRecord record)
    {
        P21CUpdateBankCommit me =
                new P21CUpdateBankCommit(session, record, action_deleting);

        Work task = new Work(session, currentClass);

        SupplierBankDeleteRequest.execute(task,
                session.getUserRecord().token,
                record.wba.wcid,
                me);

        task.release();

        final MapsActivity
                activity = (MapsActivity)session.getActivity();

        // run reads only the session, so a fresh instance is enough to post it to the UI thread.
        me = new P21CUpdateBankCommit(session, record, action_deleting);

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
        // Any status other than 200 shows the server message; when it is dismissed, the bank list
        // is reloaded, or after the delete the edited account opens in the add form.
        if (responseCode != 200)
        {
            P00BErrorConfirm.showOnUiThread(session, data, this);

            return;
        }

        P21CUpdateBankCommit me;

        if (action == action_deleting)
        {
            // The insert goes through the same Work task as the delete. A new instance set to
            // action_inserting receives its response, so that callback takes the branch below.
            me = new P21CUpdateBankCommit(session, record, action_inserting);

            SupplierBankInsertRequest.execute(task,
                    session.getUserRecord().token,
                    record.wu,
                    record.wba,
                    me);

            return;
        }

        if (action == action_inserting)
        {
            P21AListBank.request(session);
        }
    }

    @Override
    public void messageDismiss(DismissReason reason)
    {
        // The old account is already deleted, so the edited one is kept to be saved again.
        if (action == action_inserting)
        {
            P21CAddBank.showOnUiThread(session, record.wu, record.wba, false);

            return;
        }

        P21AListBank.request(session);
    }
}
