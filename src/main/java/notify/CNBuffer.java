/*
 * Collects notifications for later delivery: addParam fills a current parameter map, notify(sign)
 * queues a snapshot of it, and flush hands the queued items to Work.notify in arrival order.
 */
package notify;

import base.Work;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CNBuffer {
	private Map<String, String> param = new HashMap<String, String>();
	private final List<CNNotifyItem> queue = new ArrayList<CNNotifyItem>();

	public void flush(Work task, boolean debug) {
		while (queue.size() > 0) {
			CNNotifyItem item = queue.remove(0);
			// The map is replaced only here, once per queued item, so parameters pile up across
			// notify calls until a non-empty flush: addParam a, notify x, addParam b, notify y
			// gives x {a} and y {a, b}.
			param = new HashMap<String, String>();
			task.notify(item.getSign(), item.getParam(), debug);
		}
	}

	public void addParam(String key, String value) {
		param.put(key, value);
	}

	/**
	 * A missing key gives an empty string, never null.
	 */
	public String getParam(String key) {
		String result = param.get(key);
		if (result == null) {
			return "";
		} else {
			return result;
		}
	}

	public void notify(String sign) {
		Map<String, String> local = new HashMap<String, String>();
		Iterator<String> iter = param.keySet().iterator();
		while (iter.hasNext()) {
			String key = iter.next();
			String value = param.get(key);
			// Keys added with a null value are left out of the snapshot.
			if (value != null) {
				local.put(key, value);
			}
		}
		queue.add(new CNNotifyItem(sign, local));
	}

}
