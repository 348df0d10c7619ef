/*
 * Holds an answer's code, message and label-to-string pairs, plus a Semaphore counter that
 * RequestRoutine decrements once the answer is copied in. Setters return this so calls can be
 * chained.
 */
package request;

import java.util.HashMap;
import java.util.Map;

import util.Semaphore;
import util.StringTool;

public class RequestResult {

	private int code;
	private String message;
	private final Map <String, String> map;
	private final Semaphore semaphore;
	
	public RequestResult () {
		code = 0;
		message = null;
		map = new HashMap <String, String> ();
		// Starts the counter one above a fresh Semaphore, matching the single decrement that
		// RequestRoutine.callBack makes.
		semaphore = new Semaphore ().increment ();
	}

	public RequestResult increment () {
		semaphore.increment ();
		return this;
	}
	
	public RequestResult decrement () {
		semaphore.decrement ();
		return this;
	}
		
	public RequestResult waitfor_bottom () {
		semaphore.waitfor_bottom ();
		return this;
	}
	
	public RequestResult setCode (int code) {
		this.code = code;
		return this;
	}

	public RequestResult setMessage (String message) {
		this.message = message;
		return this;
	}

	public int getCode () {
		return code;
	}
	
	public String getMessage () {
		return message;
	}

	public RequestResult addResult (String label, String value) {
		getMap ().put (label, value);
		return this;
	}
	
	public String getResult (String label) {
		return getMap ().get (label);
	}

	/**
	 * Passes 0 as the fallback to StringTool.parseInt, for example when the label is absent and
	 * get returns null.
	 */
	public int getResultInteger (String label) {
		return StringTool.parseInt (getMap ().get (label), 0);
	}

	/**
	 * Uses the same fallback of 0 as getResultInteger.
	 */
	public double getResultDouble (String label) {
		return StringTool.parseDouble (getMap ().get (label), 0);
	}

	public Map <String, String> getMap () {
		return map;
	}
	
}
