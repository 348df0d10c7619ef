/*
 * Routes GET, PUT and DELETE for data/occupation through Request.execute and returns its
 * DictoResult. The parameter map becomes the JSON param part.
 */
package request.data;

import base.Work;

import java.util.Map;

import protocol.data.OccupationProtocol;

import request.Request;

import rule.base.CallbackRule;

import util.DictoResult;

public class OccupationRequest implements OccupationProtocol {
	public static DictoResult get (Work task, Map <String, String> parameter, CallbackRule callback) {
		return Request.execute (task, "GET", "data/occupation", parameter, callback);
	}
	public static DictoResult put (Work task, Map <String, String> parameter, CallbackRule callback) {
		return Request.execute (task, "PUT", "data/occupation", parameter, callback);
	}
	/**
	 * DELETE uses the same JSON param body as the other verbs.
	 */
	public static DictoResult delete (Work task, Map <String, String> parameter, CallbackRule callback) {
		return Request.execute (task, "DELETE", "data/occupation", parameter, callback);
	}
}
