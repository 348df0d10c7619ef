/*
 * Requests the vehicle list for a user token from the server's list path. The reply goes unchanged
 * to the caller's CallbackRule through a fresh Work that is released once the callback returns.
 */
package request.vehicle;

import base.Constants;

import base.Session;
import base.Work;

import rule.base.CallbackRule;

import util.DataStruct;
import util.Dicto;
import util.HttpJsonCallBack;
import util.HttpJsonResult;
import util.HttpMultipart;

public class ListVehicle
  implements HttpJsonCallBack
{
  public static final String interface_path = "veiculo/list";
  private CallbackRule callback;
  private Session session;
  
  public static void execute(Work parWork, String parToken, int parVehicle, CallbackRule parCallback) {
    Work work = parWork;
    // A missing or empty token is reported at once with code 0 and a null result, and nothing is
    // sent.
    if ((parToken == null) || (parToken.isEmpty())) {
      String message = "Não tem usuário ativo!";
      parCallback.callback(work, 0, message, null);
    } else {
      DataStruct data = new DataStruct();
      data.setData("token", parToken);
      // Only a positive parVehicle adds idvehic, so 0 or a negative value sends just the token; a
      // value of 7 is sent as the string "7".
      if (parVehicle > 0) data.setData("idvehic", "" + parVehicle);
      ListVehicle request = new ListVehicle();
      request.session = parWork.getSession();
      request.callback = parCallback;
      HttpMultipart[] multipart = { new HttpMultipart("param", data.toJSON(), "application/json; charset=UTF-8") };
      String url = Constants.UrlServer + "/" + "veiculo/list";
      
      HttpJsonResult.request("GET", url, null, multipart, request);
    }
  }
  
  public void callBack(int responseCode, String responseText, Dicto result) {
    Work work = new Work(session, getClass().getSimpleName());
    callback.callback(work, responseCode, responseText, result);
    work.release();
  }
}
