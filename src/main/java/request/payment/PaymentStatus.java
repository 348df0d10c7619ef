/*
 * Sends a status value for a payment transaction to the server at payment/status. execute packs
 * token, transaction token and status into one JSON part named param, keyed by the three parameter
 * constants. callBack relays the reply to the rule inside a Work under the caller's session.
 */
package request.payment;

import base.Constants;

import base.Session;
import base.Work;

import rule.base.CallbackRule;

import util.DataStruct;
import util.Dicto;
import util.HttpJsonCallBack;
import util.HttpJsonResult;
import util.HttpMultipart;

public class PaymentStatus implements HttpJsonCallBack {
    public static final String interface_path = "payment/status";
    /**
     * These constants are the JSON keys under which the values are placed in the param part.
     */
    public static final String parameter_token = "token";
    public static final String parameter_tokentransaction = "tokentransaction";
    public static final String parameter_status = "status";

    private CallbackRule callback;
    private Session session;

    public static void execute(Work task, String token, String tokenTransaction, String status, CallbackRule callback){
        // Only the token is checked; tokenTransaction and status are stored as given.
        if (token == null || token.isEmpty()) {
            callback.callback(task, 0, "Não tem usuário ativo!", null);
            return;
        }

        DataStruct data = new DataStruct();
        data.setData(parameter_token, token);
        data.setData(parameter_tokentransaction, tokenTransaction);
        data.setData(parameter_status, status);

        PaymentStatus instance = new PaymentStatus();
        instance.session = task.getSession();
        instance.callback = callback;

        HttpMultipart[] multipart = {
                new HttpMultipart("param", data.toJSON(), "application/json; charset=UTF-8")
        };

        String url = Constants.UrlServer + "/" + interface_path;

        HttpJsonResult.request("GET", url, null, multipart, instance);
    }

    @Override
    public void callBack(int code, String message, Dicto result) {
        String workName = getClass().getSimpleName();
        Work task = new Work(session, workName);
        // The Work is released after the rule returns, whatever code the server sent.
        callback.callback(task, code, message, result);
        task.release();
    }
}
