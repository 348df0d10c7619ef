/*
 * Adapts HttpAccess to JSON by decoding the raw body and parsing it into a Dicto. The asynchronous
 * request passes an instance as the HttpAccess callback. That callback picks the charset from the
 * Content-Type header and forwards status, message and the parsed Dicto to the caller's callback
 * on the worker thread. The blocking request always decodes as ISO-8859-1.
 */
package util;

import java.io.InputStream;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class HttpJson implements HttpAccessCallBack {
	private HttpJsonCallBack callback;

	public static void request(final String method,final String url,final String header[],final HttpMultipart content[],final HttpJsonCallBack callback)
		{
			final HttpJson http=new HttpJson();
			http.callback=callback;
			HttpAccess.request(method,url,header,content,http);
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
	public void callBack(int code,String message,Map<String,List<String>> header,InputStream is)
		{
			// No body stream means the connection failed or the status was an error, so it is
			// forwarded with a null Dicto.
			if (is==null)
				this.callback.callBack(code,message,null);
			else
				{
					// Only a charset parameter equal to UTF-8, in any case, replaces the
					// ISO-8859-1 default. For example, "application/json; charset=utf-8" splits at
					// ";", trims to "charset=utf-8" and sets "utf-8". The header name must match
					// "Content-Type" exactly, and null keys are skipped.
					String charset = "ISO-8859-1";
					for (String i1 : header.keySet())
						{
							if (i1==null)
								continue;
							switch (i1)
								{
									case "Content-Type":
										{
											List<String> header_field=header.get(i1);
											if (header_field==null)
												break;
											for (String i2 : header_field)
												{
													String i2_items[]=i2.split(";");
													for (String i3 : i2_items)
														{
															i3=i3.trim();
															if (i3.startsWith("charset="))
																{
																	String i3_temp=i3.substring(8);
																	switch (i3_temp.toUpperCase(Locale.ROOT))
																		{
																			case "UTF-8":
																				charset=i3_temp;
																				break;
																			default:
																				break;
																		}
																}
														}
												}
											break;
										}
								}
						}
					byte[] data=FileTool.loadData(is);
					JsonTool json=new JsonTool();
					json.process(data,charset);
					Dicto dicto_result=json.getDicto();
					this.callback.callBack(code,message,dicto_result);
				}
		}
}
