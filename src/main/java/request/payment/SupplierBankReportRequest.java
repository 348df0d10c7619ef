/*
 * Fetches the supplier's bank accounts, passing only the user token in the query string.
 * Validation failures go straight to the rule with code 0; otherwise callBack wraps the server's
 * reply in a Work bound to the session taken from the calling task.
 */
package request.payment;

import base.Constants;

import base.Session;
import base.Work;

import protocol.payment.SupplierBankReportProtocol;

import rule.base.CallbackRule;

import util.Dicto;
import util.HttpJsonCallBack;
import util.HttpJsonResult;

public class SupplierBankReportRequest implements HttpJsonCallBack, SupplierBankReportProtocol {
    private Session session;
    private CallbackRule callback;

    private SupplierBankReportRequest(Session session, CallbackRule callback) {
        this.session = session;
        this.callback = callback;
    }

    public static void execute(Work task, String token, CallbackRule callback) {
        if (token == null || token.isEmpty()) {
            callback.callback(task, 0, "O token do usuário deve ser preenchido!", null);
            return;
        }

        SupplierBankReportRequest instance = new SupplierBankReportRequest(task.getSession(), callback);

        // With token abc the URL is UrlServer followed by /payment/supplierBankReport?token=abc.
        String url = Constants.UrlServer + "/payment/supplierBankReport?token=" + token;

        HttpJsonResult.request("GET", url, null, null, instance);
    }

    // Callback
    @Override
    public void callBack(int code, String meesage, Dicto result) {
        String workName = getClass().getSimpleName();
        Work task = new Work(session, workName);

        callback.callback(task, code, meesage, result);

        // Released only after the rule has been called.
        task.release();
    }
}
