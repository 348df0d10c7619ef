/*
 * Sends a user record's data to the server's refresh path. When the reply carries data, callBack
 * rebuilds the session's user record from it. The instance carries the session, callback and token
 * from execute into the asynchronous callBack. When the rebuilt user has a nonzero id and a
 * non-empty name and email, P02XVehicleList and P02XCCList are also run for the session.
 */
package request.user;

import base.Constants;

import base.Session;
import base.Work;

import br.com.zenviro.pitstop.MapsActivity;
import br.com.zenviro.pitstop.P02XCCList;
import br.com.zenviro.pitstop.P02XVehicleList;

import java.net.HttpURLConnection;

import record.UserRecord;

import rule.base.CallbackRule;

import util.Dicto;
import util.HttpJsonCallBack;
import util.HttpJsonResult;
import util.HttpMultipart;

public class RefreshUser
  implements HttpJsonCallBack
{
  public static final String interface_path = "usuario/refresh";
  private CallbackRule callback;
  private Session session;
  /**
   * Copied onto the record rebuilt in callBack, so the session's user keeps the token that was
   * sent with the request.
   */
  private String token;
  
  public static void execute(Work parWork, UserRecord parUser, CallbackRule parCallback) {
    Work work = parWork;
    // A null record or an empty token is reported at once with code 0 and a null result, and
    // nothing is sent.
    if (parUser == null) {
      String message = "Erro na estrutura interna de dados do usuário!";
      parCallback.callback(work, 0, message, null);
    } else if ((parUser.token == null) || (parUser.token.isEmpty())) {
      String message = "O token do usuário deve ser preenchido!";
      parCallback.callback(work, 0, message, null);
    } else {
      RefreshUser request = new RefreshUser();
      request.session = parWork.getSession();
      request.callback = parCallback;
      request.token = parUser.token;
      HttpMultipart[] multipart = { new HttpMultipart("param", parUser.getDataStructure().toJSON(), "application/json; charset=UTF-8") };
      String url = Constants.UrlServer + "/" + "usuario/refresh";
      
      HttpJsonResult.request("GET", url, null, multipart, request);
    }
  }
  
  public void callBack(int responseCode, String responseText, Dicto result) {
    Work work = new Work(session, getClass().getSimpleName());
    String message = responseText;
    
    if ((responseCode == HttpURLConnection.HTTP_OK) && (result != null))
    {
      if (result.count() == 0) {
        message = "O usuário não foi encontrado!";
        MapsActivity activity = (MapsActivity)work.getSession().getActivity();
      }
      else {
        UserRecord record = new UserRecord();
        record.fromDataStruct(result);
        record.token = token;
        work.getSession().setUserRecord(record);
        
        // The record is already set on the session when this check fails, so an invalid user only
        // skips the follow-up list requests.
        if ((record.id == 0) || (record.nome == null) || (record.nome.isEmpty()) || (record.email == null) || (record.email.isEmpty()))
        {
          message = "Usuário inválido!";
        }
        else {
          P02XVehicleList.execute(session);
          P02XCCList.execute(session);
        }
      }
    } else {
      MapsActivity activity = (MapsActivity)work.getSession().getActivity();
    }
    // Reached for every reply. The message is the server text unless an empty result or an invalid
    // user replaced it above.
    callback.callback(work, responseCode, message, result);
    work.release();
  }
}
