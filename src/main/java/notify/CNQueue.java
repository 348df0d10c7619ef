package notify;

import java.util.ArrayList;
import java.util.List;

/**
 * Append-only list read from an offset; callers hold its semaphore around insert, count and take.
 */
public class CNQueue {

	private List<CNMessage> list = new ArrayList<CNMessage>();
	private final CNSemaphore semaphore = new CNSemaphore(1);
	private int offset = 0;

	public void insert( CNMessage message) {
		list.add(message);
	}

	/**
	 * True when no thread is draining: before the first insert, or once a drain has reset the list.
	 * An item being run has been taken, so count can be 0 while its thread still runs.
	 */
	public boolean idle() {
		return list.isEmpty();
	}

	public int count() {
		// Pending items are those past the read offset, e.g. 5 inserted and 3 taken gives 2.
		return list.size() - offset;
	}

	/**
	 * Returns null when drained, and on that call resets the list and offset to free taken items.
	 */
	public CNMessage take() {
		CNMessage message = null;
		if (offset < list.size()) {
			message = list.get(offset);
			offset++;
		} else if (offset > 0) {
			list = new ArrayList<CNMessage>();
			offset = 0;
		}
		return message;
	}

	public void acquire() {
		semaphore.acquire();
	}

	public void release() {
		semaphore.release();
	}

}
