/*
 * Sends a user record to the server's update path after checking that the record exists and
 * carries a token. The server's code, text and result go unchanged to the caller's CallbackRule.
 * The instance holds the session and callback until the asynchronous reply arrives. There a fresh
 * Work is built for the callback and released once it returns.
 */
package request.user;

import base.Constants;

import base.Session;
import base.Work;

import record.UserRecord;

import rule.base.CallbackRule;

import util.Dicto;
import util.HttpJsonCallBack;
import util.HttpJsonResult;
import util.HttpMultipart;

public class UpdateUser
  implements HttpJsonCallBack
{
  public static final String interface_path = "usuario/update";
  private CallbackRule callback;
  private Session session;
  
  public static void execute(Work parWork, UserRecord parUser, CallbackRule parCallback) {
    Work work = parWork;
    // A validation failure calls the callback at once with code 0 and a null result, so no request
    // is made.
    if (parUser == null) {
      String message = "Erro na estrutura interna de dados do usuário!";
      parCallback.callback(work, 0, message, null);
    } else if ((parUser.token == null) || (parUser.token.isEmpty())) {
      String message = "O token do usuário deve ser preenchido!";
      parCallback.callback(work, 0, message, null);
    } else {
      UpdateUser request = new UpdateUser();
      request.session = parWork.getSession();
      request.callback = parCallback;
      HttpMultipart[] multipart = { new HttpMultipart("param", parUser.getDataStructure().toJSON(), "application/json; charset=UTF-8") };
      String url = Constants.UrlServer + "/" + "usuario/update";
      
      HttpJsonResult.request("GET", url, null, multipart, request);
    }
  }
  
  public void callBack(int responseCode, String responseText, Dicto result) {
    Work work = new Work(session, getClass().getSimpleName());
    callback.callback(work, responseCode, responseText, result);
    work.release();
  }
}
