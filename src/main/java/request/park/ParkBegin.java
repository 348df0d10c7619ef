/*
 * Starts a parking request on the app server from a RequestingRecord. execute copies the type,
 * reservation status, parking id, vehicle id and coordinates into a JSON param and sends it in a
 * multipart GET to /park/begin. A new instance is the handler; its callBack passes the reply to
 * the CallbackRule inside a new Work on the caller's Session.
 */
package request.park;

import base.Constants;

import base.Session;
import base.Work;

import record.RequestingRecord;

import rule.base.CallbackRule;

import util.DataStruct;
import util.Dicto;
import util.HttpJsonCallBack;
import util.HttpJsonResult;
import util.HttpMultipart;

public class ParkBegin
implements HttpJsonCallBack
{
  public static final String interface_path = "park/begin";
  
  /**
   * Public key names; ParkPolling builds its param with the token, lat and lon names here, so
   * renaming these changes that request too.
   */
  public static final String parameter_token           = "token";
  public static final String parameter_status          = "status";
  public static final String parameter_idvehic         = "idvehic";
  public static final String parameter_tipo            = "tipo";
  public static final String parameter_estacionamentoid = "estacionamentoid";
  public static final String parameter_lat = "lat";
  public static final String parameter_lon = "lon";
  

  public static final String result_tokentransaction = "tokentransaction";
  
  private Session session;
  private CallbackRule callback;

  public static void execute(Work callback_work, String token, RequestingRecord requesting, CallbackRule callback) {
    if (token == null || token.isEmpty()) {
      callback.callback(callback_work, 0, "N\u00e3o tem usu\u00e1rio ativo!", null);
    }
    else {
      DataStruct param = new DataStruct();
      param.setData(parameter_token, token);
      param.setData(parameter_tipo, ""+requesting.tipo);
      param.setData(parameter_status, ""+requesting.reservation_stat);
      
      // The parking id comes from estacionamentoid when it is positive, otherwise from the linked
      // estacionamento record. If both are absent, the key is left out.
      if (requesting.estacionamentoid > 0) {
        param.setData(parameter_estacionamentoid, ""+requesting.estacionamentoid);
      }
      else if (requesting.estacionamento != null) {
        param.setData(parameter_estacionamentoid, ""+requesting.estacionamento.id);
      }
      
      // Same fallback for the vehicle: idvehic first, then veiculo.idvehic, else no key.
      if (requesting.idvehic > 0) {
        param.setData(parameter_idvehic, ""+requesting.idvehic);
      }
      else if (requesting.veiculo != null) {
        param.setData(parameter_idvehic, ""+requesting.veiculo.idvehic);
      }
      
      // Coordinates are sent as strings with Java's default double formatting, e.g. -23.5 becomes
      // "-23.5".
      param.setData(parameter_lat, ""+requesting.lat);
      param.setData(parameter_lon, ""+requesting.lon);
      
      // session and callback are plain fields, set here before the request is issued, so callBack
      // finds them filled for requests started by execute.
      ParkBegin server = new ParkBegin();
      server.session = callback_work.getSession();
      server.callback = callback;
      
      HttpMultipart []loads = new HttpMultipart[] {new HttpMultipart("param", param.toJSON(), "application/json; charset=UTF-8")};
      
      String path = Constants.UrlServer + "/park/begin";
      
      HttpJsonResult.request("GET", path, null, loads, server);
    }
  }

  @Override
  public void callBack(int response_code, String response_message, Dicto response) {
    Work callback_work = new Work(session, getClass().getSimpleName());
    
    callback.callback(callback_work, response_code, response_message, response);
    
    callback_work.release();
  }
}
