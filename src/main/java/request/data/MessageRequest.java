/*
 * Routes GET and PUT for data/message through Request.execute and returns its DictoResult. The
 * parameter map becomes the JSON param part, and the rule callback is passed on unchanged.
 */
package request.data;

import base.Work;

import java.util.Map;

import protocol.data.MessageProtocol;

import request.Request;

import rule.base.CallbackRule;

import util.DictoResult;

public class MessageRequest implements MessageProtocol {
	public static DictoResult get (Work task, Map <String, String> parameter, CallbackRule callback) {
		return Request.execute (task, "GET", "data/message", parameter, callback);
	}
	public static DictoResult put (Work task, Map <String, String> parameter, CallbackRule callback) {
		return Request.execute (task, "PUT", "data/message", parameter, callback);
	}
}
