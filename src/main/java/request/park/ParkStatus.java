/*
 * Sends a parking status change for a transaction to /park/status. execute checks the user token,
 * puts the token, the transaction token and the status into a JSON param and issues a multipart
 * GET with a new instance as the handler. callBack forwards the reply to the CallbackRule inside a
 * new Work on the caller's Session, then releases that Work.
 */
package request.park;

import base.Constants;

import base.Session;
import base.Work;

import rule.base.CallbackRule;

import util.DataStruct;
import util.Dicto;
import util.HttpJsonCallBack;
import util.HttpJsonResult;
import util.HttpMultipart;

public class ParkStatus
implements HttpJsonCallBack
{
  public static final String interface_path = "park/status";
  
  public static final String parameter_token            = "token";
  public static final String parameter_tokentransaction = "tokentransaction";
  public static final String parameter_status           = "status";
  
  /**
   * Status values a caller can pass as parking_status. execute does not check its argument against
   * them, so any string is sent as is.
   */
  public static final String status_starting  = "starting";
  public static final String status_parking   = "parking";
  public static final String status_departing = "departing";
  public static final String status_canceling = "canceling";
  public static final String status_blocking  = "blocking";
  public static final String status_accepting = "accepting";
  public static final String status_refusing  = "refusing";
  public static final String status_undo      = "undo";
  
  private Session session;
  private CallbackRule callback;
  
  /**
   * Only the user token is validated; the transaction token and status are sent even when null or
   * empty.
   */
  public static void execute(Work work, String token, String tokentransaction, String parking_status, CallbackRule callback) {
    if (token == null || token.isEmpty()) {
      callback.callback(work, 0, "N\u00e3o tem usu\u00e1rio ativo!", null);
    }
    else {
      DataStruct param = new DataStruct();
      param.setData(parameter_token           , token);
      param.setData(parameter_tokentransaction, tokentransaction);
      param.setData(parameter_status          , parking_status);
      
      ParkStatus server = new ParkStatus();
      server.session = work.getSession();
      server.callback = callback;
      
      HttpMultipart []loads = new HttpMultipart[] {new HttpMultipart("param", param.toJSON(), "application/json; charset=UTF-8")};
      
      String path = Constants.UrlServer + "/park/status";
      
      HttpJsonResult.request("GET", path, null, loads, server);
    }
  }
  
  @Override
  public void callBack(int response_code, String response_message, Dicto response) {
    // The Work is tied to the Session captured in execute and lives only for the length of the
    // callback.
    Work work = new Work(session, getClass().getSimpleName());
    
    callback.callback(work, response_code, response_message, response);
    
    work.release();
  }
}
