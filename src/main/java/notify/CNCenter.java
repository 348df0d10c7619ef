/*
 * Routes notifications by sign to registered listeners. listen and release edit per-sign trigger
 * lists under triggerSemaphore; notify copies the matching triggers into CNMessage objects under
 * that lock, then delivers outside it. Each trigger's line picks how: a callback on the caller's
 * thread, a new CNThread, or a per-line CNQueue in queueMap guarded by queueSemaphore, so messages
 * on one named line run one after another. The class implements CNListen itself so unitTest can
 * register it.
 */
package notify;

import base.Project;
import base.Work;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import util.MessageVector;

public class CNCenter implements CNListen {

	private static final String currentClass = CNCenter.class.getSimpleName();

	private boolean check = false;

	/**
	 * notify calls back on the caller's thread for line_at_end and line_imediate; line_shared
	 * gives each message its own queue and thread; any other value names a shared serial queue.
	 */
	public static final String line_at_end = ".";
    public static final String line_shared = "";
    public static final String group_exclusive = "";
    public static final String line_imediate = "*";

	/**
	 * Lists keep registration order, which decides which trigger of a group receives a
	 * notification.
	 */
	private final Map<String, List<CNTrigger>> triggerMap = new HashMap<String, List<CNTrigger>>();
	private final CNSemaphore triggerSemaphore = new CNSemaphore(1);

	/**
	 * take drops a line's entry once its queue is drained, and notify creates a new one on demand.
	 */
	private final Map<String, CNQueue> queueMap = new HashMap<String, CNQueue>();
	private final CNSemaphore queueSemaphore = new CNSemaphore(1);

	public void notify(Work request, String sign, Map<String, String> param, boolean debug) {

		Project.debug();

		List<CNMessage> local = null;
		triggerSemaphore.acquire();

		List<CNTrigger> list = triggerMap.get(sign);
		if (list != null) {

			local = new ArrayList<CNMessage>();

			Iterator<CNTrigger> iter = list.iterator();
			while (iter.hasNext()) {
				CNTrigger original = iter.next();

				CNMessage another = new CNMessage();
				another.setLine(original.getLine());
				another.setGroup(original.getGroup());
				another.setListen(original.getListen());
				another.setLabel(original.getLabel());
				another.setRequest(request);
				another.setSign(sign);
				another.setParam(param);

				local.add(another);
			}
		}
		// The lock is released before any callback, since a one-permit semaphore is not reentrant:
		// a synchronous callback that calls listen or release would otherwise block forever.
		triggerSemaphore.release();

		if (local != null) {

			// A non-empty group is delivered only to its first listener
			Set<String> share = new HashSet<String>();
			Iterator<CNMessage> iter = local.iterator();
			while (iter.hasNext()) {
				CNMessage cnmessage = iter.next();

				boolean exec= false;

				// Example: triggers A (group g), B (group g) and C (group of length zero) give
				// calls to A and C; the set is rebuilt per call, so the next notify picks A again.
				String group= cnmessage.getGroup();
				if ( group.length() == 0) {
					exec= true;
				} else {
					if ( !share.contains( group )) {
						exec= true;
						share.add( group );
					}
				}

				if ( exec ) {

					String line = cnmessage.getLine();
					// With debug set, every delivery runs here on the calling thread; an exception
					// from such a callback leaves notify unhandled and skips the remaining
					// messages.
					if (line.equals(line_imediate) || debug ) {

						Project.debug();
						cnmessage.getListen().callback(request, sign, param);

					} else if (line.equals(line_at_end)) {

						Project.debug();
						cnmessage.getListen().callback(request, sign, param);

					} else if (line.equals(line_shared )) {

						Project.debug();
						// This queue is never put in queueMap, so such deliveries can run at the
						// same time as each other.
						CNQueue queue = new CNQueue();
						queue.insert(cnmessage);
						CNThread thread = new CNThread(queue);
						thread.start();
 
					} else {

						// A named line serialises its messages: a thread starts only when none
						// drains the queue, else the running one picks it up.
						Project.debug();
						queueSemaphore.acquire();
						CNQueue queue = queueMap.get(line);
						if (queue == null) {
							queue = new CNQueue();
							queueMap.put(line, queue);
						}
	
						queue = queueMap.get(line);
						if (queue != null) {
	
							// After the running thread takes its last item, idle stays false until
							// its next take finds the list drained and resets it, so a message
							// inserted in between is picked up by that same thread.
							queue.acquire();
							if (queue.idle()) {
	
								queue.insert(cnmessage);
	
								CNThread thread = new CNThread(queue);
								thread.start();
	
							} else {
								queue.insert(cnmessage);
							}
							queue.release();
						}
						queueSemaphore.release();
					}
	
				}
			}
		}
	}

	/**
	 * Returns the next message on a named line, or null for an unknown or drained line; a drained
	 * queue is removed from queueMap.
	 */
	public CNMessage take(String line) {
		CNMessage cnmessage = null;

		queueSemaphore.acquire();
		CNQueue queue = queueMap.get(line);
		if (queue != null) {
			cnmessage = queue.take();
			if (cnmessage == null) {
				queueMap.remove(line);
			}
		}
		queueSemaphore.release();

		return cnmessage;
	}

    /**
     * Registering the same routine twice makes two triggers and two deliveries per notify, unless
     * they share a non-empty group.
     */
    public void listen(String sign, String line, String group, CNListen routine, String label ) {
		triggerSemaphore.acquire();

		List<CNTrigger> list = triggerMap.get(sign);
		if (list == null) {
			list = Collections.synchronizedList(new ArrayList<CNTrigger>());
			triggerMap.put(sign, list);
		}

		Project.debug();
		list.add(new CNTrigger(line, group, routine, label));

		triggerSemaphore.release();
	}

	/**
	 * Removes only the first trigger under sign whose listener is routine by reference, whatever
	 * its line or group; an emptied list stays in triggerMap.
	 */
	public void release(String sign, CNListen routine) {
		triggerSemaphore.acquire();

		List<CNTrigger> list = triggerMap.get(sign);
		if (list != null) {

			for ( int i = 0; i < list.size(); i++ ) {

				CNTrigger cur = list.get(i);
				if (cur.getListen() == routine) {
					Project.debug();
					list.remove(i);
					break;
				}
			}
		}

		triggerSemaphore.release();
	}

	/**
	 * With debug true the callback runs synchronously, so check is set before the result goes to
	 * msg.
	 */
	public static void unitTest(Work request, MessageVector msg) {

		CNCenter collab = new CNCenter();
		collab.listen("unittest", line_imediate, group_exclusive, collab, "unittest");
		collab.notify(request, "unittest", new HashMap<String, String>(), true);
		collab.release("unittest", collab);

		if (!collab.isCheck()) {
			msg.setMessage(currentClass, true, "Check error");
		} else {
			msg.setMessage(currentClass, false, "OK");
		}
	}

	@Override
	public void callback(Work request, String sign, Map<String, String> param) {
		setCheck(true);
	}

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}

}
