/*
 * Registers a bank account for a supplier on the server. The token plus the fields written by a
 * user record and a bank record are serialized to JSON and sent as the multipart part param to
 * /payment/supplierBankInsert. callBack forwards the server's code, message and result to the
 * rule.
 */
package request.payment;

import base.Constants;

import base.Session;
import base.Work;

import protocol.payment.SupplierBankInsertProtocol;

import record.WirecardBankRecord;
import record.WirecardUserRecord;

import rule.base.CallbackRule;

import util.DataStruct;
import util.Dicto;
import util.HttpJsonCallBack;
import util.HttpJsonResult;
import util.HttpMultipart;

public class SupplierBankInsertRequest implements HttpJsonCallBack, SupplierBankInsertProtocol {
    private Session session;
    private CallbackRule callback;

    private SupplierBankInsertRequest(Session session, CallbackRule callback) {
        this.session = session;
        this.callback = callback;
    }

    public static void execute(Work task, String token, WirecardUserRecord wur, WirecardBankRecord wccr, CallbackRule callback) {
        if (token == null || token.isEmpty()) {
            callback.callback(task, 0, "O token do usuário deve ser preenchido!", null);
            return;
        }

        DataStruct data = new DataStruct();
        data.setData("token", token);
        // Each record adds its fields into the shared structure, so neither may be null; the bank
        // record arrives under the parameter name wccr.
        wur.toDataStructure(data);
        wccr.toDataStructure(data);

        SupplierBankInsertRequest instance = new SupplierBankInsertRequest(task.getSession(), callback);

        HttpMultipart[] multipart = {
                new HttpMultipart("param", data.toJSON(), "application/json; charset=UTF-8")
        };

        String url = Constants.UrlServer + "/payment/supplierBankInsert";

        HttpJsonResult.request("GET", url, null, multipart, instance);
    }

    // Callback
    @Override
    public void callBack(int code, String meesage, Dicto result) {
        String workName = getClass().getSimpleName();
        // A new Work per reply carries the session captured in execute and is released once the
        // rule returns.
        Work task = new Work(session, workName);

        callback.callback(task, code, meesage, result);

        task.release();
    }
}
