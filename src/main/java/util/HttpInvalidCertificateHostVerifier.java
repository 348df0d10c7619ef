/*
 * Host name check that accepts every host name for every TLS session.
 */
package util;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

public class HttpInvalidCertificateHostVerifier implements HostnameVerifier {
	public boolean verify(String paramString,SSLSession paramSSLSession)
		{
			return true;
		}
}
