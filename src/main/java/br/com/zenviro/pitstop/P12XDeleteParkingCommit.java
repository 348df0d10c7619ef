/*
 * Removes a parking by sending an update that marks it inactive, then shows the server error or
 * returns to the parking list.
 */
package br.com.zenviro.pitstop;

import base.Session;
import base.Work;

import record.ParkingRecord;

import request.parking.UpdateParking;

import rule.base.CallbackRule;

import util.Dicto;

// PitStop
public class P12XDeleteParkingCommit implements CallbackRule {
	private static final String currentClass = P12XDeleteParkingCommit.class.getSimpleName();
	private Session session;
	private double lat = 0.0;
	private double lon = 0.0;

	public static void execute(Session session, ParkingRecord parking) {
		P12XDeleteParkingCommit obj = new P12XDeleteParkingCommit();
		obj.session = session;

		// deletion is done by marking the parking as inactive
		ParkingRecord reg = new ParkingRecord();
		reg.id = parking.id;
		reg.ativo = 0;

		Work work = new Work(session, P12XDeleteParkingCommit.currentClass);
		UpdateParking.execute(work, reg, obj);
		work.release();
	}

	/**
	 * Any result other than 200 counts as a failure and shows the returned message.
	 */
	public void callback(Work work, int result, String message, Dicto params) {
		if (result != 200) {
			P00BErrorConfirm.showOnUiThread(session, message);
		} else {
			P12AListParking.showOnUiThread(session);
		}
	}
}
