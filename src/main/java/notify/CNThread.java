/*
 * Drains one CNQueue on its own thread: each pass takes a message under the queue's lock, runs its
 * listener, then releases its Work, stopping once take returns null.
 */
package notify;

import base.Project;
import base.Work;

import java.util.Map;

public class CNThread extends Thread {

	private final CNQueue queue;

	public CNThread(CNQueue queue) {
		this.queue = queue; 

		setName(getClass().getSimpleName()); 
	}

	@Override
	public void run() {

		while (true) {

			queue.acquire();
			CNMessage cnmessage = queue.take();
			queue.release();

			if (cnmessage == null) {
				break;
			}

			String sign = cnmessage.getSign();
			Map<String, String> param = cnmessage.getParam();

			Work task = cnmessage.getRequest();
			try {
				cnmessage.getListen().callback(task, sign, param);
				task.release();
			} catch (Exception e) {
				Project.error(task, getClass().getSimpleName(), e.getMessage());
			}
		}
	}

}
