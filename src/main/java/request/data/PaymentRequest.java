/*
 * Routes GET, PUT and DELETE for data/payment through Request.execute and returns its DictoResult.
 * The parameter map becomes the JSON param part.
 */
package request.data;

import base.Work;

import java.util.Map;

import protocol.data.PaymentProtocol;

import request.Request;

import rule.base.CallbackRule;

import util.DictoResult;

public class PaymentRequest implements PaymentProtocol {
	public static DictoResult get (Work task, Map <String, String> parameter, CallbackRule callback) {
		return Request.execute (task, "GET", "data/payment", parameter, callback);
	}
	public static DictoResult put (Work task, Map <String, String> parameter, CallbackRule callback) {
		return Request.execute (task, "PUT", "data/payment", parameter, callback);
	}
	/**
	 * DELETE uses the same JSON param body as the other verbs.
	 */
	public static DictoResult delete (Work task, Map <String, String> parameter, CallbackRule callback) {
		return Request.execute (task, "DELETE", "data/payment", parameter, callback);
	}
}
