/*
 * Routes GET, PUT and DELETE for data/parking through Request.execute and returns its DictoResult.
 * The parameter map becomes the JSON param part.
 */
package request.data;

import base.Work;

import java.util.Map;

import protocol.data.ParkingProtocol;

import request.Request;

import rule.base.CallbackRule;

import util.DictoResult;

public class ParkingRequest implements ParkingProtocol {
	public static DictoResult get (Work task, Map <String, String> parameter, CallbackRule callback) {
		return Request.execute (task, "GET", "data/parking", parameter, callback);
	}
	public static DictoResult put (Work task, Map <String, String> parameter, CallbackRule callback) {
		return Request.execute (task, "PUT", "data/parking", parameter, callback);
	}
	/**
	 * DELETE uses the same JSON param body as the other verbs.
	 */
	public static DictoResult delete (Work task, Map <String, String> parameter, CallbackRule callback) {
		return Request.execute (task, "DELETE", "data/parking", parameter, callback);
	}
}
