/*
 * Sends a GET whose body is a caller-built DataStruct as JSON part param, then turns the reply's
 * table into a RequestResult. execute returns the result object right after HttpJsonResult.request
 * returns. callBack later fills it, decrements its counter and notifies the optional
 * RequestCallback.
 */
package request;

import base.Constants;

import base.Session;

import util.DataStruct;
import util.Dicto;
import util.HttpJsonCallBack;
import util.HttpJsonResult;
import util.HttpMultipart;

public class RequestRoutine implements HttpJsonCallBack {

	private RequestCallback callback;
	private RequestResult result;
	private Session session;
	
	/**
	 * data must not be null, since its toJSON builds the param part.
	 */
	public static RequestResult execute (Session session, String interface_path, DataStruct data, RequestCallback callback) {
		// instancia
		RequestRoutine instance = new RequestRoutine ();
		
		instance.session = session;
		
		// callback
		instance.callback = callback;
		
		// resultado
		instance.result = new RequestResult ();
		
		// lista de multipar
		HttpMultipart multipar[] = {
				new HttpMultipart ("param", data.toJSON(), "application/json; charset=UTF-8")
		};
		
		// montar url
		String url = Constants.UrlServer + "/" + interface_path;
		
		// enviar requisicao
		HttpJsonResult.request ("GET", url, null, multipar, instance);

		return instance.result;
		
	}

	@Override
	public void callBack (int code, String message, Dicto dicto) {
		
		result.setCode (code);
		result.setMessage (message);
		
		// copia pares rotulo/valor das linhas do resultado
		if (dicto != null) {
			for (int i = 0; i < dicto.count (); i++) {
				// Width is the same for every row, so a table narrower than two columns adds no
				// pairs; columns 0 and 1 give label and value, and a repeated label keeps the last
				// row's value.
				if (dicto.width () >= 2) {
					String label = dicto.getString (i, 0);
					String value = dicto.getString (i, 1);
					result.addResult (label, value);
				}
			}	
		}
		
		// retirar a barreira
		result.decrement ();

		if (callback != null) {
			callback.callBack (session, result);
		}


	}
	
}
