/*
 * Carries an asynchronous result made of a code, a message and a status, along with a Semaphore
 * that the waiting side blocks on through waitfor_bottom. The Semaphore is incremented once at
 * construction. increment and decrement delegate to it, and every setter returns this for
 * chaining.
 */
package util;

// 异步回调，带回调值，带lock

public class BooleanResult {

	/**
	 * Incremented once at creation, so a single decrement from the producer balances it.
	 */
	private final Semaphore semaphore = new Semaphore().increment();

	private int code = 0;

	private String message = "";

	private boolean status = false;

	/////////////////////////////////////////////////////////////

	public BooleanResult increment() {
		semaphore.increment();
		return this;
	}

	public BooleanResult decrement() {
		semaphore.decrement();
		return this;
	}

	public BooleanResult waitfor_bottom() {
		semaphore.waitfor_bottom();
		return this;
	}

	/////////////////////////////////////////////////////////////
	
	public BooleanResult setCode(int code) {
		this.code = code;
		return this;
	}

	public BooleanResult setMessage(String message) {
		this.message = message;
		return this;
	}

	public BooleanResult setStatus(boolean status) {
		this.status = status;
		return this;
	}

	/////////////////////////////////////////////////////////////
	
	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public boolean getStatus() {
		return status;
	}

}
