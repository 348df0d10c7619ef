/*
 * Polls /park/polling for the transaction held in a RequestingRecord, sending the token, the
 * record's tokentransaction and its current coordinates. execute builds the JSON param and issues
 * a multipart GET with a new instance as the handler. callBack passes the reply to the
 * CallbackRule in a new Work on the caller's Session and releases it afterwards.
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

public class ParkPolling
implements HttpJsonCallBack
{
  public static final String interface_path = "park/polling";
  
  private Session session;
  private CallbackRule callback;

  public static void execute(Work work, String token, RequestingRecord requesting, CallbackRule callback) {
    if (token == null || token.isEmpty()) {
      callback.callback(work, 0, "N\u00e3o tem usu\u00e1rio ativo!", null);
    }
    else {
      DataStruct param = new DataStruct();
      // Key names are borrowed from ParkBegin and ParkStatus instead of being written here, so
      // this request's keys follow any change to those constants.
      param.setData(ParkBegin.parameter_token            , token);
      param.setData(ParkStatus.parameter_tokentransaction, requesting.tokentransaction);
      // Coordinates use Java's default double-to-string formatting, the same as ParkBegin.
      param.setData(ParkBegin.parameter_lat              , ""+requesting.lat);
      param.setData(ParkBegin.parameter_lon              , ""+requesting.lon);
      
      ParkPolling server = new ParkPolling();
      server.session = work.getSession();
      server.callback = callback;
      
      HttpMultipart []loads = new HttpMultipart[] {new HttpMultipart("param", param.toJSON(), "application/json; charset=UTF-8")};
      
      String path = Constants.UrlServer + "/park/polling";
      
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
