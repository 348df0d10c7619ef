/*
 * Wraps java.util.concurrent.Semaphore so acquire needs no checked-exception handling; an
 * interrupted wait just returns.
 */
package notify;

import java.util.concurrent.Semaphore;

public class CNSemaphore {

	Semaphore semaphore;

	public CNSemaphore(int start) {
		semaphore = new Semaphore(start);
	}

	public void acquire() {
		try {
			semaphore.acquire();
		} catch (InterruptedException e) {
			// Ignore
		}
	}

	public void release() {
		semaphore.release();

	}

}
