/*
 * Receives the session and the filled RequestResult once a RequestRoutine call completes.
 */
package request;

import base.Session;

public interface RequestCallback {
	void callBack (Session session, RequestResult result);
}
