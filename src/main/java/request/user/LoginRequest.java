/*
 * Builds a DataStruct from the email, senha, fbid and push values in the caller's map and runs it
 * through RequestRoutine on "usuario/login", returning its RequestResult.
 */
package request.user;

import base.Session;

import java.util.Map;

import protocol.user.LoginProtocol;

import request.RequestCallback;
import request.RequestResult;
import request.RequestRoutine;

import util.DataStruct;

public class LoginRequest
  implements LoginProtocol
{
  public static RequestResult execute(Session parSession, Map<String, String> parEntry, RequestCallback parCallback) {
    DataStruct entry = new DataStruct();
    
    // Any key missing from the map is forwarded as a null value.
    entry.setData("email", parEntry.get("email"));
    entry.setData("senha", parEntry.get("senha"));
    entry.setData("fbid", parEntry.get("fbid"));
    entry.setData("push", parEntry.get("push"));
    return RequestRoutine.execute(parSession, "usuario/login", entry, parCallback);
  }
}
