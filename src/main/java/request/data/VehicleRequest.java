/*
 * Routes GET, PUT and DELETE for data/vehicle through Request.execute and returns its DictoResult.
 * The parameter map becomes the JSON param part.
 */
package request.data;

import base.Work;

import java.util.Map;

import protocol.data.VehicleProtocol;

import request.Request;

import rule.base.CallbackRule;

import util.DictoResult;

public class VehicleRequest implements VehicleProtocol {
	public static DictoResult get (Work task, Map <String, String> parameter, CallbackRule callback) {
		return Request.execute (task, "GET", "data/vehicle", parameter, callback);
	}
	public static DictoResult put (Work task, Map <String, String> parameter, CallbackRule callback) {
		return Request.execute (task, "PUT", "data/vehicle", parameter, callback);
	}
	/**
	 * DELETE uses the same JSON param body as the other verbs.
	 */
	public static DictoResult delete (Work task, Map <String, String> parameter, CallbackRule callback) {
		return Request.execute (task, "DELETE", "data/vehicle", parameter, callback);
	}
}
