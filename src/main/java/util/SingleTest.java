package util;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Class to verify the execution of unique labelled task. The labels for the
 * tasks are inserted, then the test is started and the task with the checked
 * labels. At any moment the ending method give a report.
 */
public class SingleTest {

	/**
	 * Internal map with the labels to test.
	 */
	private final Map<String, Integer> map;

	/**
	 * Error message.
	 */
	private String error = "";

	/**
	 * Constructor.
	 */
	public SingleTest() {
		map = new HashMap<>();
	}

	/**
	 * Inserts a label.
	 *
	 * @param label label to check.
	 */
	public void insert(String label) {
		map.put(label, 0);
	}

	/**
	 * Starts the test.
	 */
	public void start() {
		// Keys are collected first so the map is written only after its key set has been iterated.
		// Every inserted label starts unchecked again.
		Set<String> tosetzero = new HashSet<>();
		for (String label : map.keySet()) {
			tosetzero.add(label);
		}
		for (String label : tosetzero) {
			map.put(label, 0);
		}
		error = "";
	}

	/**
	 * Checks a label.
	 *
	 * @param label label to check.
	 */
	public void check(String label) {
		// A label checked twice, or never inserted, sets the error. Only the first error is kept.
		Integer n = map.get(label);
		if (n != null) {
			if (n == 0) {
				map.put(label, 1);
			} else if (error.isEmpty()) {
				error = "Label " + label + " duplicated!";
			}
		} else if (error.isEmpty()) {
			error = "Label " + label + " invalid!";
		}
	}

	/**
	 * Returns the error message.
	 *
	 * @return error message.
	 */
	public String getError() {
		// Unchecked labels are reported only when no earlier error exists, and only the first
		// found in map order. An empty map with no checks gives an empty string.
		if (error.isEmpty()) {
			for (String key : map.keySet()) {
				Integer n = map.get(key);
				if (n == 1) {
					continue;
				} else {
					error = "Label " + key + " not found!";
					break;
				}
			}
		}
		return error;
	}
}
