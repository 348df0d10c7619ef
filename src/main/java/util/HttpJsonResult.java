/*
 * Unwraps a JSON envelope with status, message and data fields on top of HttpJson. The caller gets
 * the envelope status as the code and the data entry as the Dicto. The blocking request returns
 * the whole parsed document without unwrapping it.
 */
package util;

public class HttpJsonResult implements HttpJsonCallBack {
	private HttpJsonCallBack callback;

	public static void request(final String method,final String url,final String header[],final HttpMultipart content[],final HttpJsonCallBack callback)
		{
			final HttpJsonResult http=new HttpJsonResult();
			http.callback=callback;
			HttpJson.request(method,url,header,content,http);
		}

	public static Dicto request(final String method,final String url,final String header[],final HttpMultipart content[])
		{
			byte[] data=HttpAccess.request(method,url,header,content);
			JsonTool json=new JsonTool();
			json.process(data,"ISO-8859-1");
			return json.getDicto();
		}

	// JSON CALLBACK

	@Override
	public void callBack(int code,String message,Dicto dicto)
		{
			if (dicto==null)
				this.callback.callBack(code,message,null);
			else
				{
					// The defaults keep the HTTP code and message when the envelope lacks a field.
					// For example, {"status":"0","message":"ok","data":{...}} gives a code parsed
					// from "0", message "ok" and the data Dicto; data stays null if absent.
					String status="" + code;
					Dicto data = null;
					//message can be null for HTTP exceptions
					for (int i=0;i<dicto.count();i++)
						{
							String name=dicto.getString(i,0);
							if (name==null)
								continue;
							switch (name)
								{
									case "status":
										status=dicto.getString(i,1);
										break;
									case "message":
										message=dicto.getString(i,1);
										break;
									case "data":
										data=dicto.getDicto(i,1);
										break;
								}
						}
					this.callback.callBack(StringTool.parseInt(status),message,data);
				}
		}

}
