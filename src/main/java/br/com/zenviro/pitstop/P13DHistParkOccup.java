/*
 * Lists yearly occupancy for parks, opens P13HMonthParkOccup for a chosen row, and switches to the
 * vehicle occupancy or park payment screens. Each static entry point creates a fresh instance,
 * calls begin on the panel, runs the UI build, and then requests history. The callback parses each
 * month into a YearOccupRecord. It then applies the list only while this view is current on the
 * panel.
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

import interfaceParam.P13DHistParkOccupData;

import java.util.ArrayList;
import java.util.List;

import record.YearOccupRecord;

import request.history.ListarHistoricoRequest;

import rule.base.CallbackRule;

import util.Dicto;

public class P13DHistParkOccup extends P13DHistParkOccupData implements Runnable, AdapterView.OnItemClickListener {
	public static ViewStack.Index viewStack = ViewStack.Index.i13d_hist_park_occup;
	private static final String currentClass = P13DHistParkOccup.class.getSimpleName();
	private Session session;

	public P13DHistParkOccup(Session session) {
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
	 * The build is posted to the UI thread, and request starts at once without waiting for it.
	 */
	public static void showOnUiThread( Session session ) {
		P13DHistParkOccup history = new P13DHistParkOccup(session);
		session.panel.begin( history, viewStack );
		MapsActivity activity = (MapsActivity)session.getActivity();
		activity.runOnUiThread( history );
		history.request();
	}
	
	public static void show(MapsActivity activity ) {
		Session session = MapsActivity.session;
		P13DHistParkOccup history = new P13DHistParkOccup(session);
		session.panel.begin( history, viewStack );
		history.run();
		history.request();
	}

	private void request() {
		final MapsActivity activity = (MapsActivity)session.getActivity();
		final P13DHistParkOccup self = this;
		Work work = new Work( session, currentClass );
		// First flag true and last flag false. The yearly vehicle occupancy screen passes false
		// twice, and the yearly park payment screen passes true twice.
		ListarHistoricoRequest.execute( work, session.getUserRecord().token, true, -1, -1, false, new CallbackRule() {
			@Override
			public void callback(Work work, int status, String message, Dicto dicto) {
				if (status != 200) {
					P00BErrorConfirm.showOnUiThread( session, message );
				} else if (dicto != null && dicto.width() > 0) {
					int count;
					int width;
					Dicto item;
					YearOccupRecord record;
					List<YearOccupRecord> list = new ArrayList<>();
					width = dicto.width();
					// Each of the width columns becomes one record. Within a column, rows pair a
					// key in column 0 with a value in column 1, and unmatched keys are skipped.
					for( int i=0; i<width; i++ ) {
						item = dicto.getDicto(0,i);
						record = new YearOccupRecord();
						count = item.count();
						for( int j=0; j<count; j++ ) {
							switch( item.getString(j,0) ) {
								case "yearmonth" : record.date = item.getString(j,1); break;
								case "duration": record.duration = item.getDouble(j,1); break;
								case "count": record.count = item.getInteger(j,1); break;
							}
						}
						list.add( record );
					}
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// The parsed list is dropped if the panel no longer shows this view
							// when the UI thread runs this.
							if (session.panel.isCurrent( viewStack )) {
								ListView list = activity.findViewById(R.id.histParkOccupList);
								list.setAdapter(new YearParkOccupAdapter(activity, list1));
								list.setOnItemClickListener(self);
							}
						}
						List<YearOccupRecord> list1;
						// list1 carries the records into run, whose local ListView named list
						// would otherwise hide the outer list.
						Runnable init(List<YearOccupRecord> list) { list1 = list; return this; }
					}.init(list) );
				}
			}
		} );
		work.release();
	}

	@Override
	public void run() {
		final MapsActivity activity = (MapsActivity)session.getActivity();
		// The panel is put into the building state first, and activate at the end turns the
		// guarded handlers on.
		session.panel.building( this, viewStack );
		session.current_view = R.layout.i13d_hist_park_occup;
		activity.setContentView( R.layout.i13d_hist_park_occup );
		ImageView button = activity.findViewById(R.id.histParkOccupBack);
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
		// These handlers use show rather than showOnUiThread because click listeners already run
		// on the UI thread.
		Button vehic = activity.findViewById(R.id.histParkOccupVehic);
		vehic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (session.panel.isActive( viewStack )) {
					session.panel.inactivate();
					P13CHistVehicOccup.show( activity );
				}
			}
		});
		 Button payment = activity.findViewById(R.id.histParkOccupPay);
		 payment.setOnClickListener(new View.OnClickListener() {
			 @Override
			 public void onClick(View v) {
				 if (session.panel.isActive( viewStack )) {
					 session.panel.inactivate();
					 P13BHistParkPay.show( activity );
				 }
			 }
		 });
		session.panel.activate();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (session.panel.isActive( viewStack )) {
			session.panel.inactivate();
			YearOccupRecord record = (YearOccupRecord)parent.getAdapter().getItem(position);
			// Passes the chosen row's year-month string on to the monthly park occupancy screen.
			P13HMonthParkOccup.showOnUiThread( session, record.date );
		}
	}
}
