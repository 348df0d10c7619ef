package request.parking;

import base.Constants;

import base.Session;
import base.Work;

import record.ParkingRecord;

import rule.base.CallbackRule;

import util.DataStruct;
import util.Dicto;
import util.HttpJsonCallBack;
import util.HttpJsonResult;
import util.HttpMultipart;

public class UpdateParking implements HttpJsonCallBack {

    public static final String interface_path = "estacionamento/update";

    private Session session;
    private CallbackRule callback;

    public UpdateParking() {
    }

    /**
     * Sends the whole record as JSON to the update path after requiring a non-null record with a
     * positive id. Failures are reported as code 0 with a message and nothing is sent. Unlike
     * CreateParking, no defaults are filled in and no token is added. The reply returns through a
     * per-reply Work that is released after the callback.
     */
    public static void execute(Work work, ParkingRecord parking, CallbackRule callback) {
        if (parking == null) {
            callback.callback(work, 0, "A tabela do estacionamento não existe!", null);
            return;
        }
        if (parking.id <= 0) {
            callback.callback(work, 0, "O idvehic do estacionamento deve ser preenchido!", null);
            return;
        }
        // Fields are sent exactly as they stand in the record, including any NaN, null or -1
        // values the caller left.
        DataStruct struct = parking.getDataStructure();
        UpdateParking request = new UpdateParking();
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
