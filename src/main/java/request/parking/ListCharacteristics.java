/*
 * Fetches the list of parking characteristics with an empty JSON param and no token check. The
 * reply reaches the caller's CallbackRule through a new Work bound to the stored session, and that
 * Work is released afterwards.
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

public class ListCharacteristics implements HttpJsonCallBack {

    public static final String interface_path = "estacionamento/listCaracteristicas";

    private Session session;
    private CallbackRule callback;

    public ListCharacteristics() {
    }

    public static void execute(Work work, CallbackRule callback) {
        ListCharacteristics request = new ListCharacteristics();
        request.session = work.getSession();
        request.callback = callback;
        // Nothing is set on the struct, so the param part carries an empty JSON object.
        DataStruct struct = new DataStruct();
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
