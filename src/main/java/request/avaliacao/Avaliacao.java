/*
 * Submits a rating with a comment for a transaction, tied to a user token, and passes the server's
 * code, message and table to a CallbackRule. Without a token no request is sent and the callback
 * is told directly. Otherwise callBack wraps the answer in a new Work on the stored session.
 */
package request.avaliacao;

import base.Constants;

import base.Session;
import base.Work;

import protocol.avaliacao.AvaliacaoProtocol;

import rule.base.CallbackRule;

import util.DataStruct;
import util.Dicto;
import util.HttpJsonCallBack;
import util.HttpJsonResult;
import util.HttpMultipart;

public class Avaliacao implements HttpJsonCallBack, AvaliacaoProtocol {

	private CallbackRule callback;
	private Session session;
	
	public static void execute (Work task, String tokenuser, String tokentransaction, double value, String comment, CallbackRule callback) {
		if (tokenuser != null && ! tokenuser.isEmpty ()) {
			
			DataStruct data = new DataStruct ();
			data.setData ("token", tokenuser);
			data.setData ("tokentransaction", tokentransaction);
			// The rating goes in as a double, while the other fields go in as strings.
			data.setData ("avaliacao", value);
			data.setData ("comentario", comment);

			Avaliacao instance = new Avaliacao ();
			instance.session = task.getSession ();
			instance.callback = callback;
			
			// lista de multipar
			HttpMultipart multipar[] = {
					new HttpMultipart ("param", data.toJSON(), "application/json; charset=UTF-8")
			};

			// montar url
			String url = Constants.UrlServer + "/avaliacao";
						
			// enviar requisicao
			HttpJsonResult.request ("GET", url, null, multipar, instance);
			
		}
		else {
			// Runs synchronously on the caller's task with code 0 and a null table; callback must
			// be non-null here and in callBack.
			callback.callback (task, 0, "N\u00e3o tem usu\u00e1rio ativo!", null);
		}

	}

	@Override
	public void callBack (int code, String message, Dicto dicto) {
		// A new Work named after this class carries the session to the callback and is released
		// right after it.
		Work task = new Work (session, getClass ().getSimpleName ());
		callback.callback (task, code, message, dicto);
		task.release ();
	}
	
}
