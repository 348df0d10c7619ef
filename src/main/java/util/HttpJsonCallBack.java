/*
 * Receives a status code, a message and the parsed JSON Dicto, null on failure.
 */
package util;

public interface HttpJsonCallBack {
	void callBack(final int code,final String message,final Dicto dicto);
}
