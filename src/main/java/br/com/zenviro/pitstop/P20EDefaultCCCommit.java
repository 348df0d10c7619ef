/*
 * Sends a card-selection request for the given card record's wcid with the signed-in user's token,
 * then posts a swap to a placeholder layout. One object serves as the request callback, the UI
 * runnable and the error-dialog listener. Both a success reply and the dismissal of an error
 * dialog lead back to the card list through P20AListCC.request.
 */
package br.com.zenviro.pitstop;

import base.Session;
import base.Work;

import record.WirecardUserCCRecord;

import request.payment.CustomerCCSelectRequest;

import rule.base.CallbackRule;

import util.Dicto;

public class P20EDefaultCCCommit implements CallbackRule, Runnable, P00MessageListener {

	private final static String currentClass = P20EDefaultCCCommit.class.getSimpleName();
	
	private WirecardUserCCRecord record;
	private Session session;
	
	private P20EDefaultCCCommit(Session session, WirecardUserCCRecord record) {
		this.session = session;
		this.record = record;
	}
	
	public static void execute(Session session, WirecardUserCCRecord record) {
		P20EDefaultCCCommit obj = new P20EDefaultCCCommit(session, record);
		Work work = new Work(session, currentClass);
		// The same obj receives the reply in callback, so its session is the one the error dialog
		// and the list refresh use.
		CustomerCCSelectRequest.execute(work, session.getUserRecord().token, record.wcc.wcid, obj);
		work.release();
		MapsActivity activity = (MapsActivity) session.getActivity();
		activity.runOnUiThread(obj);
	}
	
	public void run() {
		MapsActivity activity = (MapsActivity) session.getActivity();
		session.current_view = R.layout.i99_dumy;
		activity.setContentView(R.layout.i99_dumy);
	}
	
	public void callback(Work work, int code, String message, Dicto obj) {
		if (code != 200) {
			// Passing this as listener routes the dialog's dismissal to messageDismiss, which
			// reloads the card list.
			P00BErrorConfirm.showOnUiThread(session, message, this);
		} else {
			P20AListCC.request(session);
		}
	}

	public void messageDismiss(DismissReason reason) {
		P20AListCC.request(session);
	}
	
}
