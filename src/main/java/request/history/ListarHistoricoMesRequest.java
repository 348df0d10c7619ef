/*
 * Requests one month of history from the app server for the current token. execute checks the
 * token, builds a JSON param and sends it as a multipart part of a GET to /historico/mes, with a
 * new instance as the handler. callBack hands the reply to the stored CallbackRule inside a new
 * Work on the same Session, then releases that Work.
 */
package request.history;

import base.Constants;

import base.Session;
import base.Work;

import protocol.history.ListarHistoricoMesProtocol;

import rule.base.CallbackRule;

import util.DataStruct;
import util.Dicto;
import util.HttpJsonCallBack;
import util.HttpJsonResult;
import util.HttpMultipart;

public class ListarHistoricoMesRequest
implements HttpJsonCallBack,
           ListarHistoricoMesProtocol
{
  /**
   * Taken from the caller's Work so the reply can run in a new Work on the same Session.
   */
  private final Session session;
  private final CallbackRule callback;
  
  private ListarHistoricoMesRequest(Session session, CallbackRule callback) {
    this.session = session;
    this.callback = callback;
  }
  
  public static void execute(Work work, String token, int ano, int mes, boolean isestacionamento, int estacionamentoid, int idvehicle, boolean ispaydash, CallbackRule callback) {
    // Without a token, no request is made: the callback gets the caller's own Work, code 0, a
    // fixed message and a null response.
    if (token == null || token.isEmpty()) {
      callback.callback(work, 0, "N\u00e3o tem usu\u00e1rio ativo!", null);
    }
    else {
      DataStruct param = new DataStruct();
      param.setData("token", token);
      param.setData("ispay", ispaydash ? "1" : "0");
      // Year and month go in as ints, while the other fields are strings.
      param.setData("ano", ano);
      param.setData("mes", mes);
      
      // Only one filter is sent, in priority order: a positive estacionamentoid, then a positive
      // idvehicle, else the isestacionamento flag. For example, estacionamentoid 5 with idvehicle
      // 3 sends only estacionamentoid "5".
      if (estacionamentoid > 0) {
        param.setData("estacionamentoid", ""+estacionamentoid);
      }
      else if (idvehicle > 0) {
        param.setData("idvehic", ""+idvehicle);
      }
      else {
        param.setData("isestacionamento", isestacionamento ? "1" : "0");
      }
      
      ListarHistoricoMesRequest server = new ListarHistoricoMesRequest(work.getSession(), callback);
      
      HttpMultipart []loads = new HttpMultipart[] {new HttpMultipart("param", param.toJSON(), "application/json; charset=UTF-8")};
      
      String path = Constants.UrlServer + "/historico/mes";
      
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
