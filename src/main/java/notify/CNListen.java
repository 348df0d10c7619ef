/*
 * Receives one notification: the Work, the sign it was sent under, and its parameters.
 */
package notify;

import base.Work;

import java.util.Map;

public interface CNListen {

	public void callback(Work request, String sign, Map<String, String> param);

}
