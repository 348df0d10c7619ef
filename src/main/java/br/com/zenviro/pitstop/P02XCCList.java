/*
 * Fetches the logged-in user's stored credit cards and picks the one marked as selected. execute
 * returns at once when the session has no user; otherwise it sends a report request carrying the
 * user token, with this instance as the callback. The callback turns each entry of the response
 * into a paired user record and card record, and stores the selected pair in
 * session.current_creditcard.
 */
package br.com.zenviro.pitstop;

import base.Project;
import base.Session;
import base.Work;

import record.UserRecord;
import record.WirecardCreditCardRecord;
import record.WirecardUserCCRecord;
import record.WirecardUserRecord;

import request.payment.CustomerCCReportRequest;

import rule.base.CallbackRule;

import util.Dicto;

public class P02XCCList implements CallbackRule {
    private static final String currentClass = P02XCCList.class.getSimpleName();

    private Session session;

    public P02XCCList(Session pcontext) {
        session = pcontext;
    }

    public static void execute(Session pcontext) {
        Project.message(pcontext, currentClass, " #####----->>>>> execute");

        // Make sure user is already logged in
        UserRecord current = pcontext.getUserRecord();
        // Without a user record there is no token for the request, so nothing is sent and no
        // callback follows.
        if (current == null) return;

        P02XCCList instance = new P02XCCList(pcontext);
        instance.session = pcontext;

        Work task = new Work(pcontext, currentClass);
        CustomerCCReportRequest.execute(task, pcontext.getUserRecord().token, instance);
        task.release();
    }

    @Override
    public void callback(Work task, int statusCode, String statusString, Dicto response) {

        // Any status other than 200 shows the status text as an error, and the stored card stays
        // unchanged.
        if (statusCode != 200) {
            P00BErrorConfirm.showOnUiThread(session, statusString);

        } else if (response != null) {

            WirecardUserCCRecord wucc;
            Dicto item;
            for (int i=0; i<response.width(); i++) {
                wucc = new WirecardUserCCRecord();
                wucc.wu = new WirecardUserRecord();
                wucc.wcc = new WirecardCreditCardRecord();

                // Each entry is read at (0, i) for i below response.width(), and the same Dicto
                // fills both the user part and the card part.
                item = response.getDicto(0, i);
                wucc.wu.fromDicto(item);
                wucc.wcc.fromDicto(item);

                // Check if it has selected credit card
                if (wucc.wcc.selected > 0) {
                    // If several entries are selected, the last one wins; if none is,
                    // current_creditcard keeps its previous value instead of being cleared.
                    session.current_creditcard = wucc;
                }
            }
        }
    }
}
