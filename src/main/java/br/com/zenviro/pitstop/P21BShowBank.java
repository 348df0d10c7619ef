/*
 * Read-only detail screen for one bank account, showing bank, agency, account and holder name from
 * wuba.wba. Both the back image and the device back button return to the list through
 * P21AListBank.request, which fetches it again from the server. Update opens P21CUpdateBank with
 * the same record, and delete hands it to P21DDeleteBankCommit. When the screen is restored from
 * the view stack, it is rebuilt from the wuba kept in P21BShowBankData.
 */
package br.com.zenviro.pitstop;

import android.BackPressedListener;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import base.Session;

import interfaceParam.P21BShowBankData;

import record.WirecardUserBankRecord;

public class P21BShowBank extends P21BShowBankData implements Runnable {

	private final static String currentClass = P21BShowBank.class.getSimpleName();
	
	public static ViewStack.Index viewStack = ViewStack.Index.i21b_bank_show;
	
	private Session session;

	/**
	 * wuba is the field inherited from P21BShowBankData, which showOnUIThread casts the stack
	 * entry back to.
	 */
	private P21BShowBank(Session session, WirecardUserBankRecord ba) {
		this.session = session;
		wuba = ba;
		session.panel.begin(P21BShowBank.this, viewStack);
	}
	
	@Override
	public void showOnUIThread(Session session, ViewStackData stack) {
		P21BShowBank.showOnUiThread(session, ((P21BShowBankData)stack).wuba);
	}

	public void pushProgress(int percent) {
	}

	/**
	 * Posts run to the UI thread, so callers off that thread can use it. show calls run directly,
	 * so its caller must already be on the UI thread.
	 */
	public static void showOnUiThread(Session session, WirecardUserBankRecord ba) {
		P21BShowBank execute = new P21BShowBank(session, ba);
		MapsActivity activity = (MapsActivity) session.getActivity();
		activity.runOnUiThread(execute);
	}
	
	public static void show(MapsActivity activity, WirecardUserBankRecord ba) {
		P21BShowBank execute = new P21BShowBank(MapsActivity.session, ba);
		execute.run();
	}

	public void run() {
		final MapsActivity activity = (MapsActivity) session.getActivity();
		session.panel.building(P21BShowBank.this, viewStack);
		session.current_view = R.layout.i21b_bank_show;
		activity.setContentView(R.layout.i21b_bank_show);
		
		ImageView imageview = (ImageView) activity.findViewById(R.id.bankShowBack);
		imageview.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (session.panel.isActive(viewStack)) {
					session.panel.inactivate();
					// The soft keyboard is hidden before leaving so it does not stay open over the
					// next screen.
					if (activity.checkSoftKeyboard()) activity.hideSoftKeyboard();
					P21AListBank.request(session);
				}
			}
		});
		
		activity.setBackPressed(new BackPressedListener() {
			public void callback(MapsActivity activity) {
				if (session.panel.isActive(viewStack)) {
					session.panel.inactivate();
					if (activity.checkSoftKeyboard()) activity.hideSoftKeyboard();
					P21AListBank.request(session);
				}
			}
		});
		
		Button button = (Button) activity.findViewById(R.id.bankShowUpdate);
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				session.panel.inactivate();
				if (activity.checkSoftKeyboard()) activity.hideSoftKeyboard();
				P21CUpdateBank.showOnUiThread(session, wuba);
			}
		});
		
		button = (Button) activity.findViewById(R.id.bankShowDelete);
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				session.panel.inactivate();
				if (activity.checkSoftKeyboard()) activity.hideSoftKeyboard();
				P21DDeleteBankCommit.execute(session, wuba);
			}
		});
		
		TextView bank = (TextView) activity.findViewById(R.id.bankShowBank);
		bank.setText(wuba.wba.banknumber);
		
		TextView agency = (TextView) activity.findViewById(R.id.bankShowAgency);
		// Number and check digit are joined with a hyphen: "1234" and "5" show as "1234-5".
		agency.setText(wuba.wba.agencynumber + "-" + wuba.wba.agencychecknumber);
		
		TextView account = (TextView) activity.findViewById(R.id.bankShowAccount);
		account.setText(wuba.wba.accountnumber + "-" + wuba.wba.accountchecknumber);
		
		TextView name = (TextView) activity.findViewById(R.id.bankShowName);
		name.setText(wuba.wba.fullname);
		
		// Activating last means the back checks above pass only once the whole view is built.
		session.panel.activate();
		
	}

}
