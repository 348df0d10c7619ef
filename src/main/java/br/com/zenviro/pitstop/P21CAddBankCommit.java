/*
 * Sends the account holder and bank record as an insert request, then posts a swap to a
 * placeholder layout. A success reply reloads the bank list. A failure shows the error message,
 * and dismissing that dialog reopens the add form with the same wu, wba and withuser, so the
 * entered values are shown again.
 */
package br.com.zenviro.pitstop;

import base.Session;
import base.Work;

import record.WirecardUserBankRecord;

import request.payment.SupplierBankInsertRequest;

import rule.base.CallbackRule;

import util.Dicto;

public class P21CAddBankCommit implements CallbackRule, Runnable, P00MessageListener {

	private final static String currentClass = P21CAddBankCommit.class.getSimpleName();
	
	private WirecardUserBankRecord record;
	private Session session;
	private boolean withuser;
	
	private P21CAddBankCommit(Session session, WirecardUserBankRecord record, boolean withuser) {
		this.session = session;
		this.record = record;
		this.withuser = withuser;
	}
	
	public static void execute(Session session, WirecardUserBankRecord record, boolean withuser) {
		P21CAddBankCommit obj = new P21CAddBankCommit(session, record, withuser);
		Work work = new Work(session, currentClass);
		SupplierBankInsertRequest.execute(work, session.getUserRecord().token, record.wu, record.wba, obj);
		work.release();
		
		// A second instance with the same data is used as the UI runnable; replies go to the first
		// one passed to the request.
		obj = new P21CAddBankCommit(session, record, withuser);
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
			P00BErrorConfirm.showOnUiThread(session, message, this);
		} else {
			P21AListBank.request(session);
		}
	}

	@Override
	public void messageDismiss(DismissReason reason) {
		// record.wba holds the values that passed validation, so the reopened form is prefilled
		// with them.
		P21CAddBank.showOnUiThread(session, record.wu, record.wba, withuser);
	}
	
}
