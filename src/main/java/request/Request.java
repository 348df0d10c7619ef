/*
 * Sends one HTTP call whose parameters travel as a single JSON part, and hands the answer to an
 * optional rule callback and to a DictoResult. execute fills a fresh instance's session, callback
 * and result, and callBack, invoked by HttpJsonResult, reads them back, so each call needs its own
 * instance.
 */
package request;

import base.Constants;

import base.Session;
import base.Work;

import java.util.Map;

import rule.base.CallbackRule;

import util.DataStruct;
import util.Dicto;
import util.DictoResult;
import util.HttpJsonCallBack;
import util.HttpJsonResult;
import util.HttpMultipart;

public class Request implements HttpJsonCallBack {
	
	private CallbackRule callback;
	private DictoResult result;
	private Session session;
	
	/**
	 * parameter must not be null; each entry is copied into a DataStruct, so {id=5} becomes the
	 * JSON sent as part param to UrlServer/uri.
	 */
	public static DictoResult execute (Work task, String method, String uri, Map <String, String> parameter, CallbackRule callback) {
		
		// nova instancia
		Request instance = new Request ();
		instance.session = task.getSession ();
		instance.callback = callback;
		
		// resultado
		DictoResult result;
		instance.result = result = new DictoResult ();
		
		// parametros
		DataStruct data = new DataStruct ();
		
		// monta parametros
		for (String key : parameter.keySet ()) {
			String value = parameter.get (key);
			data.setData (key, value);
		}
		
		// parametros
		HttpMultipart multipart[] = {
				new HttpMultipart ("param", data.toJSON (), "application/json; charset=UTF-8")
		};

		// url da requisição
		String url = Constants.UrlServer + "/" + uri;
		
		HttpJsonResult.request (method, url, null, multipart, instance);
		
		// This is the same object that callBack later fills, returned once HttpJsonResult.request
		// returns.
		return result;
	}
	
	@Override
	public void callBack (int code, String message, Dicto dicto) {
		
		if (callback != null) {
			Work task = new Work (session, getClass ().getSimpleName ());
			callback.callback (task, code, message, dicto);
			task.release ();
		}
		
		// Runs after any rule callback, so the result is filled and decremented only after that
		// callback returns.
		result.setCode (code).setMessage (message).setDicto (dicto).decrement ();
	}
	
}
