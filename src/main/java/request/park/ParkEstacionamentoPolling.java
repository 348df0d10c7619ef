/*
 * Polls /park/estacionamento/polling with only the user's token. execute sends the token as a JSON
 * multipart part of a GET and registers a new instance as the handler. callBack passes the reply
 * to the CallbackRule in a new Work bound to the Session taken from the caller's Work.
 */
package request.park;

import base.Constants;

import base.Session;
import base.Work;

import protocol.park.RequestingProtocol;

import rule.base.CallbackRule;

import util.DataStruct;
import util.Dicto;
import util.HttpJsonCallBack;
import util.HttpJsonResult;
import util.HttpMultipart;

public class ParkEstacionamentoPolling implements HttpJsonCallBack, RequestingProtocol {
  private Session session;
  private CallbackRule callback;
  
  public static final String parameter_token = "token";
  
  public static void execute(Work callback_work, String token, CallbackRule callback) {
    // With a missing token there is no request; the callback gets code 0 and a null response on
    // the caller's own Work.
    if (token == null || token.isEmpty()) {
      callback.callback(callback_work, 0, "Não tem usuário ativo!", null);
    }
    else {
      DataStruct param = new DataStruct();
      param.setData(parameter_token, token);
      
      ParkEstacionamentoPolling server = new ParkEstacionamentoPolling();
      server.session = callback_work.getSession();
      server.callback = callback;
      
      HttpMultipart []loads = new HttpMultipart[] {new HttpMultipart("param", param.toJSON(), "application/json; charset=UTF-8")};
      
      String path = Constants.UrlServer + "/park/estacionamento/polling";
  
      HttpJsonResult.request("GET", path, null, loads, server);
    }
  }
  
  @Override
  public void callBack(int response_code, String response_message, Dicto response) {
    Work callback_work = new Work(session, getClass().getSimpleName());

    callback.callback(callback_work, response_code, response_message, response);

    // Released only after the callback returns, so the callback may use the Work while it runs but
    // must not keep it.
    callback_work.release();
  }
}
