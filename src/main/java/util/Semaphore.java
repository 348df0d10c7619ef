package util;

public class Semaphore {

	private int count = 0;

	private final Mutex lock = new Mutex();

	private final Mutex waitfor_bottom = new Mutex();

	/**
	 * Increment the counter.
	 *
	 * @return return the instance (allows to chain methods).
	 */
	public Semaphore increment() {
		lock.acquire();
		// The first increment from zero takes waitfor_bottom, so callers of waitfor_bottom() wait
		// until decrement brings the count back to zero.
		if (count == 0) {
			waitfor_bottom.acquire();
		}
		++count;
		lock.release();
		return this;
	}

	/**
	 * Decrement the counter.
	 *
	 * @return return the instance.
	 */
	public Semaphore decrement() {
		lock.acquire();
		--count;
		/**
		 * if the count reaches zero, the waitfor_bottom is released.
		 */
		if (count == 0) {
			waitfor_bottom.release();
		}
		lock.release();
		return this;
	}

	/**
	 * Retrieve the current counter value.
	 *
	 * @return return de value of the counter.
	 */
	public int getCount() {
		return count;
	}

	/**
	 * method to be called by the waiting threads to wait until the semaphore
	 * reaches zero.
	 *
	 * @return return the instance to allow chaining methods.
	 */
	public Semaphore waitfor_bottom() {
		// Acquiring and releasing at once lets every waiter pass once the count reaches zero,
		// without any of them keeping the mutex.
		waitfor_bottom.acquire();
		waitfor_bottom.release();
		return this;
	}
}
