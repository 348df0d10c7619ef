/*
 * Shows a yearly list of payment totals, lets the user open one month, and links to two other
 * history screens. Each static entry point registers a new instance with session.panel, builds the
 * layout through run, and then calls request. request fetches the history, turns each entry into a
 * YearPayRecord and fills the ListView on the UI thread. Every navigation handler uses the same
 * guard: it acts only while the panel is active for this view, and it calls inactivate before
 * handing over to the next screen.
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

import interfaceParam.P13BHistParkPayData;

import java.util.ArrayList;
import java.util.List;

import record.YearPayRecord;

import request.history.ListarHistoricoRequest;

import rule.base.CallbackRule;

import util.Dicto;

public class P13BHistParkPay extends P13BHistParkPayData implements Runnable, AdapterView.OnItemClickListener {
	public static ViewStack.Index viewStack = ViewStack.Index.i13b_hist_park_pay;
	private static final String currentClass = P13BHistParkPay.class.getSimpleName();
	private Session session;

	public P13BHistParkPay(Session session) {
		this.session = session;
	}

	@Override
	public void pushProgress(int progress){
	}

	@Override
	public void showOnUIThread(Session session, ViewStackData data) {
		showOnUiThread( session );
	}

	/**
	 * Safe to call from a background thread: run is posted to the UI thread, but request starts at
	 * once on the caller's thread without waiting for the layout.
	 */
	public static void showOnUiThread( Session session ) {
		P13BHistParkPay history = new P13BHistParkPay(session);
		session.panel.begin( history, viewStack );
		MapsActivity activity = (MapsActivity)session.getActivity();
		activity.runOnUiThread( history );
		history.request();
	}

	/**
	 * Calls run directly, so the caller must already be on the UI thread, as the sibling screens'
	 * click handlers are.
	 */
	public static void show(MapsActivity activity ) {
		Session session = MapsActivity.session;
		P13BHistParkPay history = new P13BHistParkPay(session);
		session.panel.begin( history, viewStack );
		history.run();
		history.request();
	}

	private void request() {
		final MapsActivity activity = (MapsActivity)session.getActivity();
		final P13BHistParkPay self = this;
		Work work = new Work( session, currentClass );
		ListarHistoricoRequest.execute( work, session.getUserRecord().token, true, -1, -1, true, new CallbackRule() {
			@Override
			public void callback(Work work, int status, String message, Dicto dicto) {
				if (status != 200) {
					P00BErrorConfirm.showOnUiThread( session, message );
				} else if (dicto != null && dicto.width() > 0) {
					int count;
					int width;
					Dicto item;
					YearPayRecord record;
					double fee;
					List<YearPayRecord> list = new ArrayList<>();
					width = dicto.width();
					// Each column of the response holds one month. In each of its rows, column 0
					// is a key and column 1 is the value; any other key is ignored and that field
					// keeps its default.
					for( int i=0; i<width; i++ ) {
						item = dicto.getDicto(0,i);
						record = new YearPayRecord();
						// Reset for every month so that one month's fee is never subtracted from
						// the next.
						fee = 0;
						count = item.count();
						for( int j=0; j<count; j++ ) {
							switch( item.getString(j,0) ) {
								case "yearmonth" : record.date = item.getString(j,1); break;
								case "total": record.total = item.getDouble(j,1); break;
								case "count": record.count = item.getInteger(j,1); break;
								case "fee": fee = item.getDouble(j,1); break;
							}
						}
						// the listed total excludes the fee
						record.total -= fee;
						list.add( record );
					}
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// The user may have moved on while the request ran, so the list is
							// filled only if this view is still current.
							if (session.panel.isCurrent( viewStack )) {
								ListView list = activity.findViewById(R.id.histParkPayList);
								list.setAdapter(new YearParkPayAdapter(activity, list1));
								list.setOnItemClickListener(self);
							}
						}
						List<YearPayRecord> list1;
						// The records reach run through init and list1 because run declares its
						// own local named list for the ListView, which hides the outer one.
						Runnable init(List<YearPayRecord> list) { list1 = list; return this; }
					}.init(list) );
				}
			}
		} );
		work.release();
	}

	@Override
	public void run() {
		final MapsActivity activity = (MapsActivity)session.getActivity();
		session.panel.building( this, viewStack );
		session.current_view = R.layout.i13b_hist_park_pay;
		activity.setContentView( R.layout.i13b_hist_park_pay );
		ImageView button = activity.findViewById(R.id.histParkPayBack);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (session.panel.isActive( viewStack )) {
					session.panel.inactivate();
					P03AMain.execute(session);
				}
			}
		});
		activity.setBackPressed(new BackPressedListener() {
			@Override
			public void callback(MapsActivity activity) {
				if (session.panel.isActive( viewStack )) {
					session.panel.inactivate();
					P03AMain.execute(session);
				}
			}
		});
		Button vehic = activity.findViewById(R.id.histParkPayVehicle);
		vehic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (session.panel.isActive( viewStack )) {
					session.panel.inactivate();
					P13AHistVehicPay.show( activity );
				}
			}
		});
		Button occup = activity.findViewById(R.id.histParkPayOccup);
		occup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (session.panel.isActive( viewStack )) {
					session.panel.inactivate();
					P13DHistParkOccup.show(activity);
				}
			}
		});
		session.panel.activate();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (session.panel.isActive( viewStack )) {
			session.panel.inactivate();
			// The adapter holds the records built in request, and the record's date is the
			// year-month key that the monthly screen expects.
			YearPayRecord record = (YearPayRecord)parent.getAdapter().getItem(position);
			P13FMonthParkPay.showOnUiThread( session, record.date );
		}
	}
}
