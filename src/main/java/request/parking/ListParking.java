/*
 * Fetches the current user's own parkings. It sends only the token as JSON to the listMy path,
 * rejects a null or empty token with code 0 before any request, and forwards the reply through a
 * per-reply Work that is released after the callback.
 */
package request.parking;

import base.Constants;

import base.Session;
import base.Work;

import rule.base.CallbackRule;

import util.DataStruct;
import util.Dicto;
import util.HttpJsonCallBack;
import util.HttpJsonResult;
import util.HttpMultipart;

public class ListParking implements HttpJsonCallBack {

    public static final String interface_path = "estacionamento/listMy";

    private Session session;
    private CallbackRule callback;

    public ListParking() {
    }

    public static void execute(Work work, String token, CallbackRule callback) {
        // The rejection goes through the same callback as a server reply, so callers must handle
        // code 0 with a message and a null Dicto.
        if (token == null || token.isEmpty()) {
            callback.callback(work, 0, "Não tem usuário ativo!", null);
            return;
        }
        DataStruct struct = new DataStruct();
        struct.setData("token", token);
        ListParking request = new ListParking();
        request.session = work.getSession();
        request.callback = callback;
        HttpMultipart[] multipart = new HttpMultipart[1];
        multipart[0] = new HttpMultipart("param", struct.toJSON(), "application/json; charset=UTF-8");
        HttpJsonResult.request("GET", Constants.UrlServer + "/" + interface_path, null, multipart, request);
    }

    @Override
    public void callBack(int code, String res, Dicto dicto) {
        Work work = new Work(session, getClass().getSimpleName());
        callback.callback(work, code, res, dicto);
        work.release();
    }
}
