/*
 * Asks the server for a list of parkings, either for one reference record or around a map position
 * with the session's filters. It needs an active user with a token. Without one, it shows an error
 * dialog on the UI thread instead of calling back. The reply is forwarded through a new Work to
 * the caller's CallbackRule, as in the other request classes.
 */
package request.parking;

import base.Constants;

import base.Preferences;
import base.Session;
import base.Work;

import br.com.zenviro.pitstop.MapsActivity;
import br.com.zenviro.pitstop.P00BErrorConfirm;

import domain.BooleanTool;

import record.ParkingRecord;
import record.UserRecord;

import rule.base.CallbackRule;

import util.DataStruct;
import util.Dicto;
import util.HttpJsonCallBack;
import util.HttpJsonResult;
import util.HttpMultipart;
import util.StringTool;

public class ListAvailable implements HttpJsonCallBack {

    public static final String interface_path = "estacionamento/list";

    private Session session;
    private CallbackRule callback;

    public ListAvailable() {
    }

    public static void execute(Work work, ParkingRecord reference, CallbackRule callback) {
        Session session = work.getSession();
        UserRecord user = session.getUserRecord();
        // The callback is not invoked in this case, so a caller waiting on it gets no reply.
        if (user == null || user.token == null || user.token.isEmpty()) {
            P00BErrorConfirm.showOnUiThread(session, "Não tem usuário ativo!");
            return;
        }
        double lat = 0;
        double lon = 0;
        DataStruct struct = new DataStruct();
        // With a reference, only token and id are sent. lat and lon stay 0, and the request
        // position in MapsActivity.session is left unchanged.
        if (reference != null) {
            struct.setData("token", user.token);
            struct.setData("id", reference.id);
        }
        else {
            // The cast requires the session's activity to be a MapsActivity, otherwise it throws.
            // The activity is used only to read saved preferences.
            MapsActivity activity = (MapsActivity) session.getActivity();
            struct.setData("token", user.token);
            // Latitude falls back from map centre to GPS to the saved "lat" preference, with 0 as
            // the parse default. For example, if map_latitude is NaN and the GPS reads -23.5,
            // -23.5 is used.
            if (!Double.isNaN(MapsActivity.session.map_latitude))
                lat = MapsActivity.session.map_latitude;
            else
            if (!Double.isNaN(MapsActivity.session.gps.getLatitude()))
                lat = MapsActivity.session.gps.getLatitude();
            else lat = StringTool.parseDouble(Preferences.get(activity, "lat"), 0);
            // Longitude is chosen independently of latitude. The pair can therefore mix sources,
            // such as a map latitude with a GPS longitude.
            if (!Double.isNaN(MapsActivity.session.map_longitude))
                lon = MapsActivity.session.map_longitude;
            else if (!Double.isNaN(MapsActivity.session.gps.getLongitude()))
                lon = MapsActivity.session.gps.getLongitude();
            else lon = StringTool.parseDouble(Preferences.get(activity, "lon"), 0);
            // String concatenation sends the coordinates in Double.toString form, such as "-23.5".
            struct.setData("lat", "" + lat);
            struct.setData("lon", "" + lon);
            // Records the exact position this request used, whatever its source.
            MapsActivity.session.request_latitude = lat;
            MapsActivity.session.request_longitude = lon;
            // Filters are sent only when set. A type or order of 0 means none, and each -1 flag
            // means no filter. Flags are sent as strings through BooleanTool.convertToString.
            if (session.filter_type != 0) struct.setData("type", session.filter_type);
            if (session.filter_ensurance != -1)
                struct.setData("seguro", BooleanTool.convertToString(session.filter_ensurance));
            if (session.filter_roof != -1)
                struct.setData("cobertura", BooleanTool.convertToString(session.filter_roof));
            if (session.filter_access != -1)
                struct.setData("acessibilidade", BooleanTool.convertToString(session.filter_access));
            if (session.filter_large != -1)
                struct.setData("carroGrande", BooleanTool.convertToString(session.filter_large));
            if (session.filter_order != 0) struct.setData("sort", session.filter_order);
        }
        ListAvailable request = new ListAvailable();
        request.session = session;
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
