/*
 * Copies the seven account fields from the caller's map into a DataStruct and runs it through
 * RequestRoutine on the "usuario/create" path, returning the RequestResult that routine produces.
 */
package request.user;

import base.Session;

import java.util.Map;

import protocol.user.CreateAccountProtocol;

import request.RequestCallback;
import request.RequestResult;
import request.RequestRoutine;

import util.DataStruct;

public class CreateAccountRequest
  implements CreateAccountProtocol
{
  public static RequestResult execute(Session parSession, Map<String, String> parEntry, RequestCallback parCallback) {
    // Any key missing from parEntry comes back as null from Map.get and is passed on as null.
    DataStruct entry = new DataStruct();
    entry.setData("nome", parEntry.get("nome"));
    entry.setData("telefone", parEntry.get("telefone"));
    entry.setData("cpf", parEntry.get("cpf"));
    entry.setData("email", parEntry.get("email"));
    entry.setData("senha", parEntry.get("senha"));
    entry.setData("fbid", parEntry.get("fbid"));
    entry.setData("comercial", parEntry.get("comercial"));
    return RequestRoutine.execute(parSession, "usuario/create", entry, parCallback);
  }
}
