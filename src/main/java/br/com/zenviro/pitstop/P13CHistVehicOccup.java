/*
 * Shows yearly occupancy totals for the vehicle, opens the monthly occupancy view for a chosen
 * year-month, and links to the park occupancy and vehicle payment screens. It follows the same
 * path as the other yearly history screens. A static entry point registers the view with
 * session.panel, run builds the layout and listeners, and request fills the list from the history
 * response. Each record takes a duration and a count; unlike the payment screen, no amount is
 * adjusted after parsing.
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

import interfaceParam.P13CHistVehicOccupData;

import java.util.ArrayList;
import java.util.List;

import record.YearOccupRecord;

import request.history.ListarHistoricoRequest;

import rule.base.CallbackRule;

import util.Dicto;

public class P13CHistVehicOccup extends P13CHistVehicOccupData implements Runnable, AdapterView.OnItemClickListener {
	public static ViewStack.Index viewStack = ViewStack.Index.i13c_hist_vehic_occup;
	private static final String currentClass = P13CHistVehicOccup.class.getSimpleName();
	private Session session;

	public P13CHistVehicOccup(Session session) {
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
	 * run is queued on the UI thread, while request begins immediately on the calling thread, so
	 * the response can come before the layout exists.
	 */
	public static void showOnUiThread( Session session ) {
		P13CHistVehicOccup history = new P13CHistVehicOccup(session);
		session.panel.begin( history, viewStack );
		MapsActivity activity = (MapsActivity)session.getActivity();
		activity.runOnUiThread( history );
		history.request();
	}

	/**
	 * Runs the layout build synchronously, which is valid only on the UI thread, for example
	 * inside a click listener.
	 */
	public static void show(MapsActivity activity ) {
		Session session = MapsActivity.session;
		P13CHistVehicOccup history = new P13CHistVehicOccup(session);
		session.panel.begin( history, viewStack );
		history.run();
		history.request();
	}

	private void request() {
		final MapsActivity activity = (MapsActivity)session.getActivity();
		final P13CHistVehicOccup self = this;
		Work work = new Work( session, currentClass );
		// Both flags are false here, while the park occupancy screen passes the first one as true.
		// The -1 arguments match those of the other yearly screens.
		ListarHistoricoRequest.execute( work, session.getUserRecord().token, false, -1, -1, false, new CallbackRule() {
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
					for( int i=0; i<width; i++ ) {
						item = dicto.getDicto(0,i);
						record = new YearOccupRecord();
						count = item.count();
						// Keys are matched per row against column 0, and their values are read
						// from column 1. A month with no duration or count row keeps the record's
						// default for that field.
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
							// This is skipped when another view has become current in the
							// meantime, so a late response cannot overwrite a different screen's
							// layout.
							if (session.panel.isCurrent( viewStack )) {
								ListView list = activity.findViewById(R.id.histVehicOccupList);
								list.setAdapter(new YearVehicOccupAdapter(activity, list1));
								list.setOnItemClickListener(self);
							}
						}
						List<YearOccupRecord> list1;
						// init stores the list in list1 and returns the Runnable itself. The field
						// is needed because run's own local named list would hide the outer
						// variable.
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
		// The view is marked as building before the layout is set, and activate comes only after
		// every listener is attached.
		session.panel.building( this, viewStack );
		session.current_view = R.layout.i13c_hist_vehicle_occup;
		activity.setContentView( R.layout.i13c_hist_vehicle_occup );
		ImageView button = activity.findViewById(R.id.histVehicOccupBack);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The back icon and the system back action do the same thing: both return to the
				// main screen through P03AMain.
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
		Button park = activity.findViewById(R.id.histVehicOccupPark);
		park.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (session.panel.isActive( viewStack )) {
					session.panel.inactivate();
					P13DHistParkOccup.show( activity );
				}
			}
		});
		Button payment = activity.findViewById(R.id.histVehicOccupPay);
		payment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (session.panel.isActive( viewStack )) {
					session.panel.inactivate();
					P13AHistVehicPay.show( activity );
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
			// The item's date string, taken from the yearmonth key, selects the month to show in
			// P13GMonthVehicOccup.
			P13GMonthVehicOccup.showOnUiThread( session, record.date );
		}
	}
}
