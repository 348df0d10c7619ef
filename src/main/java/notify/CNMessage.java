package notify;

import java.util.Map;

import base.Work;

/**
 * One notification queued for delivery: a trigger's line, group, listen and label, with the
 * request, sign and parameters of the notify that produced it.
 */
public class CNMessage {

	/**
	 * The text fields start empty rather than null; listen, request and param stay null until
	 * their setters run.
	 */
	private String line = "";
	private String group = "";
	private CNListen listen;
	private String label = "";
	private Work request;
	private String sign = "";
	private Map<String, String> param;

	public void setLine(String line) {
		this.line = line;
	}

	public String getLine() {
		return line;
	}

	public void setGroup(String group) {
		this.group = group;
	}

	public String getGroup() {
		return group;
	}

	public void setListen(CNListen listen) {
		this.listen = listen;
	}

	public CNListen getListen() {
		return listen;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setRequest(Work request) {
		this.request = request;
	}

	public Work getRequest() {
		return request;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getSign() {
		return sign;
	}

	public void setParam(Map<String, String> param) {
		// Keeps the caller's map itself, so later changes to that map show here.
		this.param = param;
	}

	public Map<String, String> getParam() {
		return param;
	}
}
