/*
 * Deletes a supplier's bank account record on the server. execute requires a token and a bank id,
 * sends both as query parameters of a GET URL and registers a new instance to receive the reply.
 * callBack hands that reply to the rule in a Work tied to the original session.
 */
package request.payment;

import base.Constants;

import base.Session;
import base.Work;

import protocol.payment.SupplierBankDeleteProtocol;

import rule.base.CallbackRule;

import util.Dicto;
import util.HttpJsonCallBack;
import util.HttpJsonResult;

public class SupplierBankDeleteRequest implements HttpJsonCallBack, SupplierBankDeleteProtocol {
    private Session session;
    private CallbackRule callback;

    private SupplierBankDeleteRequest(Session session, CallbackRule callback) {
        this.session = session;
        this.callback = callback;
    }

    public static void execute(Work task, String token, String idba, CallbackRule callback) {
        if (token == null || token.isEmpty()) {
            callback.callback(task, 0, "O token do usuário deve ser preenchido!", null);
            return;
        }

        // An empty idba fails before any request, with code 0 and a null result, just like an
        // empty token.
        if (idba == null || idba.isEmpty()) {
            callback.callback(task, 0, "O id do banco deve ser preenchido!", null);
            return;
        }

        SupplierBankDeleteRequest instance = new SupplierBankDeleteRequest(task.getSession(), callback);

        String url = Constants.UrlServer + "/payment/supplierBankDelete?token=" + token
                + "&idba=" + idba;

        HttpJsonResult.request("GET", url, null, null, instance);
    }

    // Callback
    @Override
    public void callBack(int code, String meesage, Dicto result) {
        String workName = getClass().getSimpleName();
        // The Work is named SupplierBankDeleteRequest from the class name.
        Work task = new Work(session, workName);

        callback.callback(task, code, meesage, result);

        task.release();
    }
}
