/*
 * Receives one request's status code, message, response headers and body stream.
 */
package util;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

public interface HttpAccessCallBack {
	void callBack(final int code,final String message,final Map<String,List<String>> header,final InputStream is);
}
