/*
 * Form for entering a new bank account, prefilled from wba. withuser decides where back goes: to
 * P22BUserAddress when true, or otherwise to the bank detail screen for the given wu and wba. The
 * write button checks bank, agency, account, name and tax number in that order. The first parse
 * that fails shows an error and stops. When all pass, a new record goes to P21CAddBankCommit
 * together with withuser, and on failure that class reopens this form with the same wu, wba and
 * withuser.
 */
package br.com.zenviro.pitstop;

import android.BackPressedListener;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import base.Session;

import interfaceParam.P21CAddBankData;

import java.util.ArrayList;
import java.util.List;

import record.WirecardBankRecord;
import record.WirecardCreditCardRecord;
import record.WirecardUserBankRecord;
import record.WirecardUserRecord;

public class P21CAddBank extends P21CAddBankData implements Runnable {

	private final static String currentClass = P21CAddBank.class.getSimpleName();
	
	public static ViewStack.Index viewStack = ViewStack.Index.i21c_bank_add;
	
	private Session session;

	/**
	 * wu, wba and withuser are fields of P21CAddBankData; showOnUIThread reads them back from the
	 * stack entry to rebuild the form.
	 */
	private P21CAddBank(Session session, WirecardUserRecord wu, WirecardBankRecord wba, boolean withuser) {
		this.session = session;
		this.wu = wu;
		this.wba = wba;
		this.withuser = withuser;
		session.panel.begin(P21CAddBank.this, viewStack);
	}
	
	@Override
	public void showOnUIThread(Session session, ViewStackData stack) {
		P21CAddBank.showOnUiThread(session, ((P21CAddBankData)stack).wu, ((P21CAddBankData)stack).wba, ((P21CAddBankData)stack).withuser);
	}

	@Override
	public void pushProgress(int percent) {
	}

	public static void showOnUiThread(Session session, WirecardUserRecord wu, WirecardBankRecord wba, boolean withuser) {
		P21CAddBank execute = new P21CAddBank(session, wu, wba, withuser);
		MapsActivity activity = (MapsActivity) session.getActivity();
		activity.runOnUiThread(execute);
	}
	
	public static void show(MapsActivity activity, WirecardUserRecord wu, WirecardBankRecord wba, boolean withuser) {
		P21CAddBank execute = new P21CAddBank(MapsActivity.session, wu, wba, withuser);
		execute.run();
	}

	@Override
	public void run() {
		final MapsActivity activity = (MapsActivity) session.getActivity();
		session.panel.building(P21CAddBank.this, viewStack);
		// The layout is i21c_bank_edit; the title set below is the only thing this method changes
		// to show add mode.
		session.current_view = R.layout.i21c_bank_edit;
		activity.setContentView(R.layout.i21c_bank_edit);
		
		ImageView imageview = (ImageView) activity.findViewById(R.id.bankEditBack);
		imageview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (session.panel.isActive(viewStack)) {
					session.panel.inactivate();
					if (activity.checkSoftKeyboard()) activity.hideSoftKeyboard();
					if (withuser) {
						P22BUserAddress.showOnUiThread(session, wu, null, wba, 2);						
					} else {
						WirecardUserBankRecord wuba = new WirecardUserBankRecord();
						wuba.wba = wba;
						wuba.wu = wu;
						P21BShowBank.showOnUiThread(session, wuba);						
					}
				}
			}
		});
		
		TextView title = (TextView) activity.findViewById(R.id.bankEditTitle);
		title.setText(R.string.bank_edit_title_add);
		
		EditText bank = (EditText) activity.findViewById(R.id.bankEditBank);
		bank.requestFocus();
		// The bank field is filled only when parseBank accepts the stored value, and element 0 of
		// its output is shown.
		if (wba.banknumber != null) {
			List<String> list = new ArrayList<String>();
			if (WirecardBankRecord.parseBank(wba.banknumber, list)) {
				bank.setText(list.get(0));
			}
		}
		
		// Both parts must be non-null and at least one non-empty: "1234" with "" shows "1234-",
		// while two empty strings leave the field blank.
		if (wba.agencynumber != null && wba.agencychecknumber != null) {
			if (wba.agencynumber.length() > 0 || wba.agencychecknumber.length() > 0) {
				EditText agency = (EditText) activity.findViewById(R.id.bankEditAgency);
				agency.setText(wba.agencynumber + "-" + wba.agencychecknumber);			
			}
		}
		
		if (wba.accountchecknumber != null && wba.accountnumber != null) {
			if (wba.accountchecknumber.length() > 0 || wba.accountnumber.length() > 0) {
				EditText account = (EditText) activity.findViewById(R.id.bankEditAccount);
				account.setText(wba.accountnumber + "-" + wba.accountchecknumber);			
			}
		}
		
		if (wba.fullname != null) {
			EditText name = (EditText) activity.findViewById(R.id.bankEditName);
			name.setText(wba.fullname);						
		}
		
		// Prefill parses with WirecardCreditCardRecord.parseTaxnumber and shows element 1 of its
		// output.
		if (wba.taxnumber != null) {
			List<String> list = new ArrayList<String>();
			if (WirecardCreditCardRecord.parseTaxnumber(wba.taxnumber, list)) {
				EditText taxdoc = (EditText) activity.findViewById(R.id.bankEditTaxdoc);
				taxdoc.setText(list.get(1));							
			}
		}
		
		activity.setBackPressed(new BackPressedListener() {
			@Override
			public void callback(MapsActivity activity) {
				if (session.panel.isActive(viewStack)) {
					session.panel.inactivate();
					if (activity.checkSoftKeyboard()) activity.hideSoftKeyboard();
					if (withuser) {
						P22BUserAddress.showOnUiThread(session, wu, null, wba, 2);						
					} else {
						WirecardUserBankRecord wuba = new WirecardUserBankRecord();
						wuba.wba = wba;
						wuba.wu = wu;
						P21BShowBank.showOnUiThread(session, wuba);						
					}
				}
			}
		});
		
		Button button = (Button) activity.findViewById(R.id.bankEditWrite);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (session.panel.isActive(viewStack)) {
					session.panel.inactivate();
					if (activity.checkSoftKeyboard()) activity.hideSoftKeyboard();
					// A fresh WirecardBankRecord is filled, so the wba used for prefill is left
					// unchanged, while wu is passed on as the same object.
					WirecardUserBankRecord wuba = new WirecardUserBankRecord();
					wuba.wba = new WirecardBankRecord();
					wuba.wu = wu;
					EditText bank = (EditText) activity.findViewById(R.id.bankEditBank);
					List<String> list = new ArrayList<String>();
					// Each parse writes its parts into a new list. The nested else branches make
					// each field be read only after the previous one passed.
					if (!WirecardBankRecord.parseBank(bank.getText().toString(), list)) {
						P00BErrorConfirm.showOnUiThread(session, activity.getString(R.string.invalidBank));
					} else {
						wuba.wba.banknumber = list.get(0);
						EditText agency = (EditText) activity.findViewById(R.id.bankEditAgency);
						list = new ArrayList<String>();
						if (!WirecardBankRecord.parseAgency(agency.getText().toString(), list)) {
							P00BErrorConfirm.showOnUiThread(session, activity.getString(R.string.invalidAgency));						
						} else {
							// parseAgency and parseAccount each return the number at index 0 and
							// the check digit at index 1.
							wuba.wba.agencynumber = list.get(0);
							wuba.wba.agencychecknumber = list.get(1);
							EditText account = (EditText) activity.findViewById(R.id.bankEditAccount);
							list = new ArrayList<String>();
							if (!WirecardBankRecord.parseAccount(account.getText().toString(), list)) {
								P00BErrorConfirm.showOnUiThread(session, activity.getString(R.string.invalidAccount));						
							} else {
								wuba.wba.accountnumber = list.get(0);
								wuba.wba.accountchecknumber = list.get(1);
								EditText name = (EditText) activity.findViewById(R.id.bankEditName);
								list = new ArrayList<String>();
								if (!WirecardBankRecord.parseName(name.getText().toString(), list)) {
									P00BErrorConfirm.showOnUiThread(session, activity.getString(R.string.invalidName));						
								} else {
									wuba.wba.fullname = list.get(0); 
									EditText taxdoc = (EditText) activity.findViewById(R.id.bankEditTaxdoc);
									list = new ArrayList<String>();
									if (!WirecardBankRecord.parseTaxnumber(taxdoc.getText().toString(), list)) {
										P00BErrorConfirm.showOnUiThread(session, activity.getString(R.string.invalidTaxNumber));
									} else {
										// The tax type is not entered by the user; it comes from
										// the taxType string resource.
										wuba.wba.taxtype = activity.getString(R.string.taxType);
										wuba.wba.taxnumber = list.get(0);
										// withuser is passed on so that, after a failed insert,
										// the reopened form keeps the same back destination.
										boolean withUser = P21CAddBank.this.withuser;
										P21CAddBankCommit.execute(session, wuba, withUser);
									}
								}
							}
						}
					}
				}
			}
		});
		
		session.panel.activate();
		
	}

}
