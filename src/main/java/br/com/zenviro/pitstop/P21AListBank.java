/*
 * Lists the user's registered bank accounts. request shows the screen at once with an empty list,
 * then sends a bank report request. Its callback turns each returned entry into a
 * WirecardUserBankRecord and, if this screen is still current, appends the rows on the UI thread
 * and rebuilds the view. Tapping a row opens the detail screen. The add button opens the bank form
 * when an account holder exists, or otherwise the user data form prefilled from the session user.
 * Every handler checks session.panel.isActive and inactivates the panel before acting, so a
 * repeated tap during a transition does nothing.
 */
package br.com.zenviro.pitstop;

import android.BackPressedListener;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import base.Session;
import base.Work;

import interfaceParam.P21AListBankData;

import java.util.ArrayList;
import java.util.List;

import record.UserRecord;
import record.WirecardBankRecord;
import record.WirecardUserBankRecord;
import record.WirecardUserRecord;

import request.payment.SupplierBankReportRequest;

import rule.base.CallbackRule;

import util.Dicto;

public class P21AListBank extends P21AListBankData implements CallbackRule, Runnable, AdapterView.OnItemClickListener {

	private final static String currentClass = P21AListBank.class.getSimpleName();
	
	public static ViewStack.Index viewStack = ViewStack.Index.i21a_bank_list;
	
	private Session session;

	/**
	 * wuba_list comes from P21AListBankData, and the adapter built in run reads this same list
	 * object.
	 */
	private P21AListBank(Session session, List<WirecardUserBankRecord> list) {
		this.session = session;
		wuba_list = list;
		session.panel.begin(P21AListBank.this, viewStack);
	}
	
	@Override
	public void showOnUIThread(Session session, ViewStackData stack) {
		P21AListBank.request(session);
	}

	public void pushProgress(int percent) {
	}

	public static void request(Session session) {
		// One instance is both the runnable that draws the empty screen and the request callback,
		// so rows added in callback land in the list that screen shows.
		P21AListBank execute = new P21AListBank(session, new ArrayList<WirecardUserBankRecord>());
		MapsActivity activity = (MapsActivity) session.getActivity();
		activity.runOnUiThread(execute);
		Work work = new Work(MapsActivity.session, currentClass);
		SupplierBankReportRequest.execute(work, session.getUserRecord().token, execute);
		work.release();
	}
	
	public void callback(Work work, int code, String message, Dicto obj) {
		if (code != 200) {
			P00BErrorConfirm.showOnUiThread(session, message);
		} else {
			if (obj != null) {
				final List<WirecardUserBankRecord> rows = new ArrayList<WirecardUserBankRecord>();
				// Each of the obj.width() entries is read with getDicto(0, k), and the same Dicto
				// fills both wu and wba; a width of 3 gives three rows.
				for(int k=0 ; k<obj.width() ; ++k) {
					WirecardUserBankRecord element = new WirecardUserBankRecord();
					element.wu = new WirecardUserRecord();
					element.wba = new WirecardBankRecord();
					Dicto cc = obj.getDicto(0, k);
					element.wu.fromDicto(cc);
					element.wba.fromDicto(cc);
					rows.add(element);					
				}
				// With no rows the empty screen drawn by request stays. If the user has moved to
				// another screen, the fetched rows are dropped.
				if (rows.size() > 0 && session.panel.isCurrent(viewStack)) {
					MapsActivity activity = (MapsActivity) session.getActivity();
					activity.runOnUiThread(new Runnable() {
						public void run() {
							// The list is changed on the UI thread and run then rebuilds the
							// layout and adapter from it.
							wuba_list.addAll(rows);
							P21AListBank.this.run();
						}
					});
				}				
			}
		}
	}

	public static void show(MapsActivity activity, List<WirecardUserBankRecord> list) {
		P21AListBank execute = new P21AListBank(MapsActivity.session, list);
		execute.run();
	}

	public void run() {
		final MapsActivity activity = (MapsActivity) session.getActivity();
		// Handlers registered below only act after session.panel.activate runs at the end of this
		// method.
		session.panel.building(P21AListBank.this, viewStack);
		session.current_view = R.layout.i21a_bank_list;
		activity.setContentView(R.layout.i21a_bank_list);
		
		ImageView imageview;
		
		imageview = (ImageView) activity.findViewById(R.id.bankListBack);
		imageview.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				if (session.panel.isActive(viewStack)) {
					session.panel.inactivate();
					P03AMain.execute(session);
				}
			}
		});
		
		activity.setBackPressed(new BackPressedListener() {
			public void callback(MapsActivity activity) {
				if (session.panel.isActive(viewStack)) {
					session.panel.inactivate();
					P03AMain.execute(session);
				}
			}
		});
		
		Button button;
		button = (Button) activity.findViewById(R.id.bankListAdd);
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				if (session.panel.isActive(viewStack)) {
					session.panel.inactivate();
					
					// When accounts exist, the first row's account holder is reused and withuser
					// is false. In that case the add form's back action goes to the bank detail
					// screen, not to the user forms.
					if (wuba_list.size() > 0) {
						WirecardUserRecord wu = wuba_list.get(0).wu;
						P21CAddBank.show(activity, wu, new WirecardBankRecord(), false);
					} else {
						WirecardUserRecord wu = new WirecardUserRecord();
						UserRecord user = session.getUserRecord();
						if (user != null) {
							List<String> list = new ArrayList<String>();
							// parseName puts the first name at index 0 and the last name at index
							// 1, and its fields are copied only when it returns true.
							if (WirecardUserRecord.parseName(user.nome, list)) {
								wu.name = list.get(0);
								wu.lastname = list.get(1);
							}
							wu.emailaddress = user.email;
							list = new ArrayList<String>();
							// Only element 1 of the parsed tax number is stored.
							if (WirecardUserRecord.parseTaxnumber(user.cpf, list)) {
								wu.taxnumber = list.get(1);
							}
							list = new ArrayList<String>();
							if (WirecardUserRecord.parsePhone(user.telefone, list)) {
								wu.phonecountry = list.get(0);
								wu.phonearea = list.get(1);
								wu.phonenumber = list.get(2);
							}
						}
						P22AUserData.show(activity, wu, null, new WirecardBankRecord(), 2);
					}
				}
			}
		});

		ListView listview = (ListView) activity.findViewById(R.id.bankListListview);
		listview.setAdapter(new WirecardBankAdapter(activity, wuba_list));
		listview.setOnItemClickListener(this);
		
		session.panel.activate();
		
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (session.panel.isActive(viewStack)) {
			session.panel.inactivate();
			MapsActivity activity = (MapsActivity) session.getActivity();
			// The record is taken from the adapter, which wraps wuba_list.
			WirecardUserBankRecord ba = (WirecardUserBankRecord) parent.getAdapter().getItem(position);
			P21BShowBank.show(activity, ba);
		}
	}

}
