/*
 * Holds one buffered notification, its sign and parameter map, until CNBuffer.flush passes it to
 * Work.notify.
 */
package notify;

import java.util.Map;

public class CNNotifyItem {
	private String sign;
	private Map<String, String> param;

	public CNNotifyItem(String sign, Map<String, String> param) {
		this.sign = sign;
		this.param = param;
	}

	public Map<String, String> getParam() {
		return param;
	}

	public String getSign() {
		return sign;
	}

}
