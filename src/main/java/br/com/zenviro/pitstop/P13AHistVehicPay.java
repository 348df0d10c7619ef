/*
 * Lists payment entries, each with a year-month, a count and a total, and opens the detail for a
 * month when its row is tapped. Both entry points register the instance with panel.begin, build
 * the screen through run (posted to the UI thread, or called directly by show), and then call
 * request. request asks the history service for the list using the user token and turns each
 * returned row into a YearPayRecord. It then hands the list to the UI thread, which attaches it
 * only if this screen is still current. Buttons lead back to the main screen, or on to the parking
 * payment and vehicle occupancy histories.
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

import interfaceParam.P13AHistVehicPayData;

import java.util.ArrayList;
import java.util.List;

import record.YearPayRecord;

import request.history.ListarHistoricoRequest;

import rule.base.CallbackRule;

import util.Dicto;

// PitStop
public class P13AHistVehicPay extends P13AHistVehicPayData implements Runnable, AdapterView.OnItemClickListener {
	private static final String currentClass = P13AHistVehicPay.class.getSimpleName();
	public static ViewStack.Index viewStack = ViewStack.Index.i13a_hist_vehicle_pay;
	private Session session;

    public P13AHistVehicPay(Session session) {
		this.session = session;
	}

	public void showOnUIThread(Session session, ViewStackData data) {
		P13AHistVehicPay.showOnUiThread(session);
	}

	public void pushProgress(int progress) {
	}

	public static void showOnUiThread(Session session) {
		P13AHistVehicPay obj = new P13AHistVehicPay(session);
		session.panel.begin(obj, P13AHistVehicPay.viewStack);
		MapsActivity activity = (MapsActivity) session.getActivity();
		activity.runOnUiThread(obj);
		// request is started right after run is posted, without waiting for the layout, so its
		// callback posts its own UI update instead of touching views directly.
		obj.request();
	}

	public static void show(MapsActivity activity) {
		Session session = MapsActivity.session;
		P13AHistVehicPay obj = new P13AHistVehicPay(session);
		session.panel.begin(obj, P13AHistVehicPay.viewStack);
		obj.run();
		obj.request();
	}

	private void request() {
		MapsActivity activity = (MapsActivity) session.getActivity();
		Work work = new Work(session, P13AHistVehicPay.currentClass);
		ListarHistoricoRequest.execute(work, session.getUserRecord().token, false, -1, -1, true, new CallbackRule() {
			public void callback(Work work, int result, String message, Dicto params) {
				if (result != 200) {
					P00BErrorConfirm.showOnUiThread(P13AHistVehicPay.this.session, message);
				}
				else if (params != null && params.width() > 0) {
					final List<YearPayRecord> list = new ArrayList<YearPayRecord>();
					for (int i = 0; i < params.width(); i++) {
						Dicto reg = params.getDicto(0, i);
						YearPayRecord rec = new YearPayRecord();
						// each row holds key/value pairs: column 0 is the key, column 1 the value
						for (int j = 0; j < reg.count(); j++) {
							// Unknown keys are ignored, and a missing key leaves its field at the
							// default; a row with only yearmonth yields count and total at their
							// defaults.
							switch (reg.getString(j, 0)) {
								case "yearmonth":
									rec.date = reg.getString(j, 1);
									break;
								case "count":
									rec.count = reg.getInteger(j, 1);
									break;
								case "total":
									rec.total = reg.getDouble(j, 1);
									break;
							}
						}
						list.add(rec);
					}

					activity.runOnUiThread(new Runnable() {
						public void run() {
							// The list is attached only if this screen is still the current one,
							// since the user may have navigated away while the request ran.
							if (P13AHistVehicPay.this.session.panel.isCurrent(viewStack)) {
								ListView listview = (ListView) activity.findViewById(R.id.histVehicPayList);
								listview.setAdapter(new YearVehicPayAdapter(activity, list));
								listview.setOnItemClickListener(P13AHistVehicPay.this);
							}
						}
					});
				}
			}
		});
		work.release();
	}

	public void run() {
		MapsActivity activity = (MapsActivity) session.getActivity();
		session.panel.building(this, P13AHistVehicPay.viewStack);

		session.current_view = R.layout.i13a_hist_vehicle_pay;
		activity.setContentView(R.layout.i13a_hist_vehicle_pay);

		// The back arrow and the system back press both return to the main screen.
		ImageView button1 = (ImageView) activity.findViewById(R.id.histVehicPayBack);
		button1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (session.panel.isActive(P13AHistVehicPay.viewStack)) {
					session.panel.inactivate();
					P03AMain.execute(session);
				}
			}
		});

		activity.setBackPressed(new BackPressedListener() {
			public void callback(MapsActivity activity) {
				if (session.panel.isActive(P13AHistVehicPay.viewStack)) {
					session.panel.inactivate();
					P03AMain.execute(session);
				}
			}
		});

		Button button2 = (Button) activity.findViewById(R.id.histVehicPayPark);
		button2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (session.panel.isActive(P13AHistVehicPay.viewStack)) {
					session.panel.inactivate();
					// show runs the other history screen directly, which works here because click
					// handlers run on the UI thread.
					P13BHistParkPay.show(activity);
				}
			}
		});

		Button button3 = (Button) activity.findViewById(R.id.histVehicPayOccup);
		button3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (session.panel.isActive(P13AHistVehicPay.viewStack)) {
					session.panel.inactivate();
					P13CHistVehicOccup.show(activity);
				}
			}
		});

		session.panel.activate();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (session.panel.isActive(viewStack)) {
			session.panel.inactivate();
			// The tapped row's yearmonth string is passed as the date for the month detail screen.
			YearPayRecord reg = (YearPayRecord) parent.getAdapter().getItem(position);
			P13EMonthVehicPay.showOnUiThread(session, reg.date);
		}
	}
}
