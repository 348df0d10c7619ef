/*
 * Sends a vehicle record's data to the server's vehicle delete path once the record exists and has
 * a positive idvehic. The server reply goes unchanged to the caller's CallbackRule. The instance
 * keeps the session and callback for the asynchronous reply, which gets its own Work that is
 * released after the callback.
 */
package request.vehicle;

import base.Constants;

import base.Session;
import base.Work;

import record.VehicleRecord;

import rule.base.CallbackRule;

import util.DataStruct;
import util.Dicto;
import util.HttpJsonCallBack;
import util.HttpJsonResult;
import util.HttpMultipart;

public class RemoveVehicle
  implements HttpJsonCallBack
{
  public static final String interface_path = "veiculo/delete";
  private CallbackRule callback;
  private Session session;
  
  public static void execute(Work parWork, VehicleRecord parVehicle, CallbackRule parCallback)
  {
    Work work = parWork;
    // A failure is reported at once with code 0 and a null result. An idvehic of 0 or below counts
    // as unset.
    if (parVehicle == null) {
      String message = "A tabela do veículo não existe!";
      parCallback.callback(work, 0, message, null);
    } else if (parVehicle.idvehic <= 0) {
      String message = "O código do veículo deve ser preenchido!";
      parCallback.callback(work, 0, message, null);
    } else {
      DataStruct data = parVehicle.getDataStructure();
      RemoveVehicle request = new RemoveVehicle();
      request.session = parWork.getSession();
      request.callback = parCallback;
      HttpMultipart[] multipart = { new HttpMultipart("param", data.toJSON(), "application/json; charset=UTF-8") };
      String url = Constants.UrlServer + "/" + "veiculo/delete";
      
      HttpJsonResult.request("GET", url, null, multipart, request);
    }
  }
  
  public void callBack(int responseCode, String responseText, Dicto result) {
    Work work = new Work(session, getClass().getSimpleName());
    callback.callback(work, responseCode, responseText, result);
    work.release();
  }
}
