/*
 * Fetches one stored customer credit card, identified by token and card id, from the server.
 * execute validates both, appends them to the URL and registers a new instance as the HTTP
 * callback target; callBack forwards the reply to the rule.
 */
package request.payment;

import base.Constants;

import base.Session;
import base.Work;

import protocol.payment.CustomerCCSelectProtocol;

import rule.base.CallbackRule;

import util.Dicto;
import util.HttpJsonCallBack;
import util.HttpJsonResult;

public class CustomerCCSelectRequest implements HttpJsonCallBack, CustomerCCSelectProtocol {
    private Session session;
    private CallbackRule callback;

    private CustomerCCSelectRequest(Session session, CallbackRule callback) {
        this.session = session;
        this.callback = callback;
    }

    public static void execute(Work task, String token, String idcc, CallbackRule callback) {
        if (token == null || token.isEmpty()) {
            callback.callback(task, 0, "O token do usuário deve ser preenchido!", null);
            return;
        }

        if (idcc == null || idcc.isEmpty()) {
            callback.callback(task, 0, "O id do cartão deve ser preenchido!", null);
            return;
        }

        CustomerCCSelectRequest instance = new CustomerCCSelectRequest(task.getSession(), callback);

        // With token abc and idcc 7 the URL ends in /payment/customerCCSelect?token=abc&idcc=7.
        String url = Constants.UrlServer + "/payment/customerCCSelect?token=" + token
                + "&idcc=" + idcc;

        HttpJsonResult.request("GET", url, null, null, instance);
    }

    // Callback
    @Override
    public void callBack(int code, String meesage, Dicto result) {
        String workName = getClass().getSimpleName();
        // A new Work is made per reply, named by the class's simple name, CustomerCCSelectRequest,
        // and bound to the session stored at execute time.
        Work task = new Work(session, workName);

        callback.callback(task, code, meesage, result);

        task.release();
    }
}
