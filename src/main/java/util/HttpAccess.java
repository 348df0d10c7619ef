/*
 * Sends one HTTP or HTTPS request on its own thread and passes the response to a callback. The
 * static request methods fill the instance fields and start the thread. run turns the content
 * parts into an ordered payload list, then the connect path sets the method and headers, writes
 * the payload and reads status, headers and body stream. The blocking request makes the instance
 * its own callback, stores the body in result_data and releases a semaphore that the calling
 * thread waits on. Each connect path calls the callback once from its finally block, on success or
 * failure.
 */
package util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

/**
 * Each instance serves a single request: its fields are set before start and then read by the
 * worker thread.
 */
public class HttpAccess extends Thread implements HttpAccessCallBack {
	public static final String DELETE="DELETE";
	private static final String USER_AGENT="curl/7.54.0";
	public static final String GET="GET";
	public static final String HEAD="HEAD";
	public static final String POST="POST";
	public static final String PUT="PUT";
	private static final boolean debug=false;
	private static final String LINE_FEED="\r\n";
	private final boolean ignoreInvalidCertificate;
	/**
	 * Generated in run only when there are two or more parts; it stays null otherwise and
	 * properties does not use it.
	 */
	private String boundary;
	private HttpAccessCallBack callBack;
	/**
	 * The three kinds are handled apart: text is encoded inline, while arrays and streams are
	 * wrapped with file-style headers when sent as multipart.
	 */
	private HttpMultipart content[];
	/**
	 * Set only by the blocking request; the asynchronous path leaves it null because this
	 * instance's callBack is not used there.
	 */
	private Semaphore semaphore;
	private String header[];
	private String method;
	/**
	 * Filled by callBack for the blocking request; it is an empty array when no body stream was
	 * available.
	 */
	private byte[] result_data;
	/**
	 * Null when no content was given, so no output is enabled and no body headers are set. An
	 * empty content array gives an empty list: output is still enabled but nothing is written.
	 */
	private List<HttpPayload> payload=null;
	private String url;

	//----------------------------------------------------------------------------------------------------

	//CREATION

	public HttpAccess()
		{
			super();
			ignoreInvalidCertificate=true;
		}

	/**
	 * Returns at once. The callback runs later on the new thread, and the stream it receives is
	 * closed as soon as it returns, so the callback must read it before returning.
	 */
	public static void request(final String method,final String url,final String header[],final HttpMultipart content[],
			final HttpAccessCallBack callBack)
		{
			final HttpAccess access=new HttpAccess();
			access.callBack=callBack;
			access.method=method;
			access.url=url;
			access.header=header;
			access.content=content;
			access.start();
		}

	/**
	 * Blocks the caller until the worker has finished. The semaphore is incremented before start
	 * so the wait cannot end before callBack decrements it. A failure also yields an empty array.
	 */
	public static byte[] request(final String method,final String url,final String header[],final HttpMultipart content[])
		{
			final HttpAccess access=new HttpAccess();
			access.callBack=access;

			access.method=method;
			access.url=url;
			access.header=header;
			access.content=content;
			access.semaphore=new Semaphore().increment();
			access.start();
			access.semaphore.waitfor_bottom();
			return access.result_data;
		}

	//THREAD

	@Override
	public void run()
		{
			// Preprocess the content, if any.
			if (content!=null)
				{
					payload=new ArrayList<HttpPayload>();
					// Two or more parts are sent as multipart/form-data; a single part is sent as
					// the raw body with its own content type.
					if (content.length>1)
						{
							boundary=StringTool.randomAlphaUpDownNumber(30); // Just generate some unique random value.
							// Write multipart data.
							for (final HttpMultipart page : content)
								{
									switch (page.getKind())
										{
											case HttpMultipart.kind_text:
												// A text part becomes one UTF-8 chunk: its header
												// block, then the value and a CRLF.
												payload.add(new HttpPayload(StringTool.toUtf8(HttpAccess.addMultipartFormField(boundary,page.getName(),page.getValue(),page.getContentType())),null));
												break;
											case HttpMultipart.kind_array:
												// An array or stream part takes three chunks: a
												// header block ending in a blank line, the data, and
												// the CRLF that ends the part before the next
												// delimiter.
												payload.add(new HttpPayload(HttpAccess.addMultipartFile(boundary,page.getName(),page.getFile(),page.getContentType()).getBytes(),null));
												payload.add(new HttpPayload(page.getArray(),page.getContentType()));
												payload.add(new HttpPayload(LINE_FEED.getBytes(),null));
												break;
											case HttpMultipart.kind_stream:
												payload.add(new HttpPayload(HttpAccess.addMultipartFile(boundary,page.getName(),page.getFile(),page.getContentType()).getBytes(),null));
												payload.add(new HttpPayload(page.getInputStream(),page.getSize(),page.getContentType()));
												payload.add(new HttpPayload(LINE_FEED.getBytes(),null));
												break;
										}
								}
							// The closing delimiter goes last, after every part.
							payload.add(new HttpPayload(addMultipartFinish(boundary).getBytes(),null));
						}
					else if (content.length==1)
						switch (content[0].getKind())
							{
								case HttpMultipart.kind_text:
									// For a lone text part only the value and a trailing CRLF are
									// sent; the name is not part of the body.
									payload.add(new HttpPayload(StringTool.toUtf8(addPostFormField(content[0].getName(),content[0].getValue())),content[0].getContentType()));
									break;
								case HttpMultipart.kind_array:
									payload.add(new HttpPayload(content[0].getArray(),content[0].getContentType()));
									break;
								case HttpMultipart.kind_stream:
									payload.add(new HttpPayload(content[0].getInputStream(),content[0].getSize(),content[0].getContentType()));
									break;
							}
				}
			// Connect.
			boolean secure=url.startsWith("https");
			if (secure)
				run_secure();
			else
				run_insecure();
		}

	//----------------------------------------------------------------------------------------------------

	private void run_secure()
		{
			// -1 means no status has been read yet; the catch uses this to tell a failed
			// connection from an HTTP error response.
			int code=-1;
			String message="Unknown";
			Map<String,List<String>> header=null;
			InputStream is=null;
			HttpsURLConnection connection=null;
			try
				{
					URL u=new URL(url);
					connection=(HttpsURLConnection) u.openConnection();
					setMethod(connection,method,payload);
					properties(connection,boundary,this.header,payload);
					addPayload(connection,payload);
					// The status is read before the body stream. If getInputStream then throws on
					// an error status, the callback still gets that status, message and headers,
					// with a null stream.
					code=connection.getResponseCode();
					message=connection.getResponseMessage();
					header=connection.getHeaderFields();
					is=connection.getInputStream();
				} catch (IOException e)
					{
						// Only failures before any status was read become code 1; later failures
						// keep the real HTTP status.
						if (code==-1)
							{
								code=1;
								message="IOException";
							}
					} finally
								{
									// Runs on failure as well, so header and stream may be null.
									// The stream is closed right after this call, so the callback
									// must consume it first.
									callBack.callBack(code,message,header,is);
									if (is!=null)
										try {
											is.close();
										} catch (IOException e) {
										}
									if (connection!=null)
										connection.disconnect();
								}
		}

	//----------------------------------------------------------------------------------------------------

	private void run_insecure()
		{
			// Same flow as run_secure, except that the failure message here includes the exception
			// text.
			int code=-1;
			String message="Unknown";
			Map<String,List<String>> header=null;
			InputStream is=null;
			HttpURLConnection connection=null;
			try
				{
					URL u=new URL(url);
					connection=(HttpURLConnection) u.openConnection();
					setMethod(connection,method,payload);
					properties(connection,boundary,this.header,payload);
					addPayload(connection,payload);
					code=connection.getResponseCode();
					message=connection.getResponseMessage();
					header=connection.getHeaderFields();
					is=connection.getInputStream();
				} catch (IOException e)
					{
						if (code==-1)
							{
								code=1;
								message="Servidor não responde: "+e;
							}
					} finally
						{
							callBack.callBack(code,message,header,is);
							if (is!=null)
								try {
									is.close();
								} catch (IOException e) {
								}
							if (connection!=null)
								connection.disconnect();
						}
		}

	//----------------------------------------------------------------------------------------------------

	private static void setMethod(HttpURLConnection connection,final String method,final List<HttpPayload> payload) throws ProtocolException
		{
			// Output is enabled whenever a payload list exists, even an empty one.
			if (payload!=null)
				connection.setDoOutput(true); // triggers POST
			connection.setRequestMethod(method);
		}

	//----------------------------------------------------------------------------------------------------

	private static void properties(HttpURLConnection connection,final String boundary,final String header[],final List<HttpPayload> payload) throws ProtocolException, IOException
		{
			// User-Agent is set first so a caller header with the same name replaces it. The body
			// headers set below replace any caller value of the same name.
			connection.setRequestProperty("User-Agent",USER_AGENT);
			extraProperties(connection,header);
			if (payload!=null)
				{
					connection.setUseCaches(false);
					if (payload.size()==1)
						{
							String content_type=payload.get(0).getContentType();
							if (content_type!=null && content_type.length()>0)
								connection.setRequestProperty("Content-Type",content_type);
							// Content-Length comes from the size of the single chunk.
							connection.setRequestProperty("Content-Length",""+(payload.get(0).getSize()));
							connection.setUseCaches(false);
							connection.setDoInput(true);
						}
					else if (payload.size()>1)
						{
							// The multipart length is the sum of every chunk: header blocks, data,
							// CRLFs and the closing delimiter. For example, chunks of 120, 5000, 2
							// and 36 bytes give 5158.
							long payload_size=0;
							for (HttpPayload chunk : payload)
								payload_size+=chunk.getSize();
							connection.setRequestProperty("Accept","*/*");
							connection.setRequestProperty("Expect","100-continue");
							connection.setRequestProperty("Content-Length",""+payload_size);
							connection.setRequestProperty("Content-Type","multipart/form-data; boundary="+boundary);
							connection.setDoInput(true);
						}
				}
		}

	//----------------------------------------------------------------------------------------------------

	private static void extraProperties(HttpURLConnection connection,final String header[])
		{
			if (header!=null)
				for (String i : header)
					{
						// Splits at the first colon only, so "Authorization: Bearer a:b" gives
						// name "Authorization" and, after trimming, value "Bearer a:b". Entries
						// without a colon are skipped, and the name is not trimmed.
						String temp[]=i.split(":",2);
						if (temp.length==2)
							connection.setRequestProperty(temp[0],temp[1].trim());
					}
		}

	//----------------------------------------------------------------------------------------------------

	//TO STRING

	public static String addMultipartFormField(final String boundary,final String name,final String value,final String contenttype)
		{
			// Builds one field: the delimiter line, Content-Disposition with the name, an optional
			// Content-Type line, a blank line, then the value and a CRLF.
			StringBuilder buffer=new StringBuilder();
			buffer.append("--");
			buffer.append(boundary);
			buffer.append(HttpAccess.LINE_FEED);
			buffer.append("Content-Disposition: form-data; name=\"");
			buffer.append(name);
			buffer.append("\"");
			buffer.append(HttpAccess.LINE_FEED);
			if (contenttype!=null && contenttype.length()>0)
				{
					buffer.append("Content-Type: ");
					buffer.append(contenttype);
					buffer.append(HttpAccess.LINE_FEED);
				}
			buffer.append(HttpAccess.LINE_FEED);
			buffer.append(addPostFormField(name,value));
			return buffer.toString();
		}

	//----------------------------------------------------------------------------------------------------

	public static String addPostFormField(final String name,final String value)
		{
			// The name is not used; the result is the value followed by a CRLF.
			return value+HttpAccess.LINE_FEED;
		}

	//----------------------------------------------------------------------------------------------------

	public static String addMultipartFile(final String boundary,final String fieldname,final String filename,final String contenttype)
		{
			// Header block only; the caller sends the file data and its closing CRLF as separate
			// chunks.
			return "--"+boundary+LINE_FEED+"Content-Disposition: form-data; name=\""+fieldname+"\"; filename=\""+filename+"\""+LINE_FEED+"Content-Type: "+contenttype+LINE_FEED+LINE_FEED;
		}

	//----------------------------------------------------------------------------------------------------

	public static String addMultipartFinish(final String boundary)
		{
			// The boundary followed by a trailing "--" ends the multipart body.
			return "--"+boundary+"--"+LINE_FEED;
		}

	//----------------------------------------------------------------------------------------------------

	private static void addPayload(HttpURLConnection connection,final List<HttpPayload> payload) throws IOException
		{
			if (payload!=null && !payload.isEmpty())
				{
					OutputStream output=null;
					InputStream inputstream=null;
					try
						{
							output=connection.getOutputStream();
							// Chunks are written in list order, and their total must match the
							// Content-Length computed in properties.
							for (HttpPayload chunk : payload)
								{
									final byte[] data=chunk.getArray();
									if (data!=null)
										{
											output.write(data,0,data.length);
											output.flush();
										}
									else
										{
											// Stream chunks are copied in 10240-byte blocks until
											// end of stream. The stream is then closed and nulled
											// so the finally block does not close it again.
											inputstream=chunk.getIs();
											final byte[] buffer=new byte[10240];
											int bytesRead=-1;
											while ((bytesRead=inputstream.read(buffer))!=-1)
												output.write(buffer,0,bytesRead);
											inputstream.close();
											inputstream=null;
											output.flush();
										}
								}
						} catch (IOException e)
							{
								// write errors are ignored; the response reports the failure
							} finally
								{
									// Closes a stream left open when a copy failed partway.
									// Closing output ends the request body before the response is
									// read.
									if (inputstream!=null)
										try {
											inputstream.close();
										} catch (IOException e) {}
									if (output!=null)
										try {
											output.close();
										} catch (IOException e) {}
								}
				}
		}

	//----------------------------------------------------------------------------------------------------

	@Override
	public void callBack(int code,String message,Map<String,List<String>> header,InputStream is)
		{
			// Reads the whole body into result_data before the connect path closes the stream; a
			// missing stream gives an empty array.
			if (is!=null)
				result_data=FileTool.loadData(is);
			else
				result_data=new byte[0];
			// Releases the thread blocked in the blocking request, so it must come after
			// result_data is set.
			semaphore.decrement();
		}
}
