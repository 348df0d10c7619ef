/*
 * Removes a parking lot from the favorites of the user given by token by sending a GET to
 * favorito/remove, and reports to a CallbackRule. Bad input answers the callback at once with code
 * 0 and no request is sent. Otherwise the server's reply reaches the callback through callBack.
 */
package request.favorite;

import base.Constants;

import base.Session;
import base.Work;

import protocol.favorite.FavoriteRemoveProtocol;

import rule.base.CallbackRule;

import util.DataStruct;
import util.Dicto;
import util.HttpJsonCallBack;
import util.HttpJsonResult;
import util.HttpMultipart;

public class FavoriteRemoveRequest implements HttpJsonCallBack, FavoriteRemoveProtocol {

	private CallbackRule callback;
	private Session session;

	public static void execute (Work task, String token, int idpark, CallbackRule callback) {
		if (token != null && ! token.isEmpty ()) {
			// Zero and negative ids are rejected, so an idpark of -1 never reaches the server.
			if (idpark <= 0) {
				callback.callback (task, 0, "Estacionamento inv\u00e1lido!", null);
			}
			else {

				DataStruct data = new DataStruct ();
				data.setData ("token", token);
				// The concatenation sends the id as a string, so 7 becomes "7".
				data.setData ("idpark", "" + idpark);
				
				FavoriteRemoveRequest instance = new FavoriteRemoveRequest ();
				instance.session = task.getSession ();
				instance.callback = callback;
				
				// lista de multipar
				HttpMultipart multipart[] = {
						new HttpMultipart ("param", data.toJSON(), "application/json; charset=UTF-8")
				};
				
				// montar url
				String url = Constants.UrlServer + "/favorito/remove";
				
				// enviar requisicao
				HttpJsonResult.request ("GET", url, null, multipart, instance);

			}
		}
		else {
			// A null or empty token skips the request; callback must be non-null on every path.
			callback.callback (task, 0, "N\u00e3o tem usu\u00e1rio ativo!", null);
		}
		
	}

	@Override
	public void callBack (int code, String message, Dicto dicto) {
		// The callback gets a new Work named after this class, on the stored session, and that
		// Work is released once the callback returns.
		Work task = new Work (session, getClass ().getSimpleName ());
		callback.callback (task, code, message, dicto);
		task.release ();
	}
	
}
