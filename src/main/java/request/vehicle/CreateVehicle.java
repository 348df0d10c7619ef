/*
 * Validates a vehicle record and the user token, then sends the record's data with the token added
 * to the server's vehicle create path. callBack reduces the reply to the new vehicle id. It parses
 * the result into a VehicleRecord and passes only idvehic, wrapped in a DictoInteger, to the
 * caller's CallbackRule. The session and callback are kept on the instance to bridge the
 * asynchronous reply.
 */
package request.vehicle;

import base.Constants;

import base.Session;
import base.Work;

import java.net.HttpURLConnection;

import record.VehicleRecord;

import rule.base.CallbackRule;

import util.DataStruct;
import util.Dicto;
import util.DictoInteger;
import util.HttpJsonCallBack;
import util.HttpJsonResult;
import util.HttpMultipart;

public class CreateVehicle
  implements HttpJsonCallBack
{
  public static final String interface_path = "veiculo/create";
  private CallbackRule callback;
  private Session session;
  
  public static void execute(Work parWork, String parToken, VehicleRecord parVehicle, CallbackRule parCallback) {
    Work work = parWork;
    // The checks stop at the first failure, which is reported at once with code 0 and a null
    // result. For example, a record with brand and model but neither license nor color gets only
    // the license message.
    if ((parToken == null) || (parToken.isEmpty())) {
      String message = "Não tem usuário ativo!";
      parCallback.callback(work, 0, message, null);
    } else if (parVehicle == null) {
      String message = "A tabela do veículo não existe!";
      parCallback.callback(work, 0, message, null);
    } else if ((parVehicle.brand == null) || (parVehicle.brand.isEmpty())) {
      String message = "A marca do veículo deve ser preenchida!";
      parCallback.callback(work, 0, message, null);
    } else if ((parVehicle.model == null) || (parVehicle.model.isEmpty())) {
      String message = "O modelo do veículo deve ser preenchido!";
      parCallback.callback(work, 0, message, null);
    } else if ((parVehicle.license == null) || (parVehicle.license.isEmpty())) {
      String message = "A placa do veículo deve ser preenchida!";
      parCallback.callback(work, 0, message, null);
    } else if ((parVehicle.color == null) || (parVehicle.color.isEmpty())) {
      String message = "A marca cor veículo deve ser preenchida!";
      parCallback.callback(work, 0, message, null);
    } else {
      // Optional text fields become empty strings before serialization. This changes the caller's
      // record in place.
      if (parVehicle.description == null) parVehicle.description = "";
      if (parVehicle.photo1 == null) parVehicle.photo1 = "";
      if (parVehicle.photo2 == null) parVehicle.photo2 = "";
      if (parVehicle.photo3 == null) parVehicle.photo3 = "";
      if (parVehicle.photo4 == null) parVehicle.photo4 = "";
      DataStruct data = parVehicle.getDataStructure();
      data.setData("token", parToken);
      CreateVehicle request = new CreateVehicle();
      request.session = parWork.getSession();
      request.callback = parCallback;
      HttpMultipart[] multipart = { new HttpMultipart("param", data.toJSON(), "application/json; charset=UTF-8") };
      String url = Constants.UrlServer + "/" + "veiculo/create";
      
      HttpJsonResult.request("GET", url, null, multipart, request);
    }
  }
  
  public void callBack(int responseCode, String responseText, Dicto result) {
    Work work = new Work(session, getClass().getSimpleName());
    String message = responseText;
    // Stays null unless the reply parses to a nonzero idvehic, so the caller gets either the id or
    // null, never the raw server result.
    DictoInteger vehicle = null;
    
    if ((responseCode == HttpURLConnection.HTTP_OK) && (result != null))
    {
      if (result.count() == 0) {
        message = "O veículo não foi cadastrado!";
      }
      else {
        VehicleRecord record = new VehicleRecord();
        record.fromDataStruct(result);
        if (record.idvehic == 0) {
          message = "Veículo inválido!";
        }
        else {
          vehicle = new DictoInteger(record.idvehic);
        }
      } }
    // With a valid id, the message is the unchanged response text. An empty result or a zero id
    // swaps in a local error but keeps the server's responseCode.
    callback.callback(work, responseCode, message, vehicle);
    work.release();
  }
}
