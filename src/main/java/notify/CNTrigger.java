package notify;

import util.StringTool;

/**
 * One registration of a listener for a sign, with its line and group.
 */
public class CNTrigger {

	private final String line; // The lines "." and "*" run at once, ""
								// on its own thread, others on a named queue.
	private final String group; // Empty means to do no matter what.
	private final CNListen listen; // Who is listen to this trigger
	private final String label; // An information help for debug
	private final String id; // A random id for this trigger

	public CNTrigger(String line, String group, CNListen listen, String label) {
		this.line = line;
		this.group = group;
		this.listen = listen;
		this.label = label;
		// A 20-digit random id; nothing here ensures it is unique.
		this.id = StringTool.randomNumber(20);
	}

	public String getLine() {
		return line;
	}

	public CNListen getListen() {
		return listen;
	}

	public String getLabel() {
		return label;
	}

	public String getId() {
		return id;
	}

	public String getGroup() {
		return group;
	}

}
