/*
 * Log of broadcast strings with absolute indices. signalOffset counts entries dropped from the
 * front, so index i is stored at position i - signalOffset. When more than 200 entries are held,
 * fix keeps the newer half and adds the dropped count to the offset.
 */
package util;

import java.util.ArrayList;
import java.util.List;

// 广播信号缓存，超过200条时丢弃较早的一半，signalOffset记录丢弃的数量

public class BroadcastBuffer {

	private long signalOffset = 0;
	private List<String> signalArray = new ArrayList<>();

	////////////////////////////////////////////////////

	public synchronized void broadcastSignal(String str) {

		signalArray.add(str);

		if (signalArray.size() > 200)
			fix();
	}

	public synchronized long baseSignal() {
		return signalOffset;
	}

	public synchronized long currentSignal() {
		return signalOffset + signalArray.size();
	}

	public synchronized int countSignal() {
		return signalArray.size();
	}
	
	public synchronized String getSignal(long index) {

		if (index >= signalOffset) {

			long l = index - signalOffset;

			if (l < signalArray.size()) {
				return signalArray.get((int)l);
			}
		}

		// Returns null for indices already dropped or not yet written.
		return null;
	}

	public void fix() {

		int size = signalArray.size();
		// With size 201, newsize is 101 and dif is 100. The oldest 100 entries are dropped and the
		// offset grows by 100.
		int newsize = (size - 1) / 2 + 1;
		int dif = size - newsize;

		List<String> local = new ArrayList<>();

		for (int i = dif; i < size; i++)
			local.add(signalArray.get(i));

		signalArray = local;
		signalOffset += dif;
	}
}
