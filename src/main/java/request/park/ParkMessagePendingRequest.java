/*
 * Asks /park/messagePending for pending messages, sending only the user's token. execute builds
 * the JSON param, sends it as a multipart part of a GET and registers a new instance as the
 * handler. callBack wraps the reply in a new Work on the caller's Session, hands it to the
 * CallbackRule and releases the Work afterwards.
 */
package request.park;

import base.Constants;

import base.Session;
import base.Work;

import protocol.park.ParkMessagePendingProtocol;

import rule.base.CallbackRule;

import util.DataStruct;
import util.Dicto;
import util.HttpJsonCallBack;
import util.HttpJsonResult;
import util.HttpMultipart;

public class ParkMessagePendingRequest
implements HttpJsonCallBack,
           ParkMessagePendingProtocol
{
  private Session session;
  private CallbackRule callback;
  
  public static void execute(Work work, String token, CallbackRule callback) {
    // A null or empty token means no request; the callback runs at once on the caller's Work with
    // code 0 and a null response.
    if (token == null || token.isEmpty()) {
      callback.callback(work, 0, "N\u00e3o tem usu\u00e1rio ativo!", null);
    }
    else {
      DataStruct param = new DataStruct();
      param.setData("token", token);
      
      ParkMessagePendingRequest server = new ParkMessagePendingRequest();
      server.session = work.getSession();
      server.callback = callback;
      
      HttpMultipart []loads = new HttpMultipart[] {new HttpMultipart("param", param.toJSON(), "application/json; charset=UTF-8")};
      
      String path = Constants.UrlServer + "/park/messagePending";
      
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
