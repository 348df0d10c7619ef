/*
 * Shows the payments of one month for the vehicle and returns to the yearly vehicle payment screen
 * on back. The year-month given at construction is split into year and month for the request. The
 * callback parses each entry into a MonthPayRecord, shifts its date and fills the list on the UI
 * thread if the view is still current. The entry points, the panel guard and the build order in
 * run match those of the yearly screens.
 */
package br.com.zenviro.pitstop;

import android.BackPressedListener;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import base.Session;
import base.Work;

import interfaceParam.P13EMonthVehicPayData;

import java.util.ArrayList;
import java.util.List;

import record.MonthPayRecord;

import request.history.ListarHistoricoMesRequest;

import rule.base.CallbackRule;

import util.Dicto;
import util.GregorianDate;

public class P13EMonthVehicPay extends P13EMonthVehicPayData implements Runnable, AdapterView.OnItemClickListener {
	public static ViewStack.Index viewStack = ViewStack.Index.i13e_month_vehicle_pay;
	private static final String currentClass = P13EMonthVehicPay.class.getSimpleName();
	private Session session;

	/**
	 * yearmonth is stored in an inherited field so that showOnUIThread can read it back from the
	 * saved data when the screen is shown again.
	 */
	public P13EMonthVehicPay(Session session, String yearmonth) {
		this.session = session;
		this.yearmonth = yearmonth;
	}

	@Override
	public void pushProgress(int progress){
	}

	@Override
	public void showOnUIThread(Session session, ViewStackData data) {
		// The saved data must be a P13EMonthVehicPayData, because its yearmonth is the only value
		// needed to rebuild the view.
		showOnUiThread( session, ((P13EMonthVehicPayData)data).yearmonth );
	}

	public static void showOnUiThread( Session session, String yearmonth ) {
		P13EMonthVehicPay history = new P13EMonthVehicPay(session, yearmonth);
		session.panel.begin( history, viewStack );
		MapsActivity activity = (MapsActivity)session.getActivity();
		activity.runOnUiThread( history );
		history.request();
	}

	public static void show(MapsActivity activity, String yearmonth ) {
		Session session = MapsActivity.session;
		P13EMonthVehicPay history = new P13EMonthVehicPay(session, yearmonth);
		session.panel.begin( history, viewStack );
		history.run();
		history.request();
	}

	private void request() {
		final MapsActivity activity = (MapsActivity)session.getActivity();
		final P13EMonthVehicPay self = this;
		Work work = new Work( session, currentClass );
		// A day of 1 is appended so the year-month string parses as a full date. Only the year and
		// the month are passed to the request.
		GregorianDate gd = new GregorianDate( 1,this.yearmonth + "-1" );
		// The booleans here are false and then true, and the -1 values match those of the yearly
		// requests.
		ListarHistoricoMesRequest.execute( work, session.getUserRecord().token, gd.getYear(), gd.getMonth(), false, -1, -1, true, new CallbackRule() {
			@Override
			public void callback(Work work, int status, String message, Dicto dicto) {
				if (status != 200) {
					P00BErrorConfirm.showOnUiThread( session, message );
				} else if (dicto != null && dicto.width() > 0) {
					int count;
					int width;
					Dicto item;
					MonthPayRecord record;
					List<MonthPayRecord> list = new ArrayList<>();
					width = dicto.width();
					for( int i=0; i<width; i++ ) {
						item = dicto.getDicto(0,i);
						record = new MonthPayRecord();
						count = item.count();
						// date, total and idpay are read from column 1 of their rows. Other keys
						// are ignored, and missing keys leave the defaults.
						for( int j=0; j<count; j++ ) {
							switch( item.getString(j,0) ) {
								case "date" : record.date = item.getString(j,1); break;
								case "total": record.total = item.getDouble(j,1); break;
								case "idpay": record.idpay = item.getInteger(j,1); break;
							}
						}
						// shift the received date back by three hours
						record.date = new GregorianDate( 1, record.date ).add( 0,0,0,-3,0, 0).toString(5);
						list.add( record );
					}
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// The list is replaced only while the panel still reports this view as
							// current.
							if (session.panel.isCurrent( viewStack )) {
								ListView list = activity.findViewById(R.id.monthVehicPayList);
								list.setAdapter(new MonthVehicPayAdapter(activity, list1));
								list.setOnItemClickListener(self);
							}
						}
						List<MonthPayRecord> list1;
						Runnable init(List<MonthPayRecord> list) { list1 = list; return this; }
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
		session.current_view = R.layout.i13e_month_vehicle_pay;
		activity.setContentView( R.layout.i13e_month_vehicle_pay );
		ImageView button = activity.findViewById(R.id.monthVehicPayBack);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (session.panel.isActive( viewStack )) {
					session.panel.inactivate();
					// Back leads to the yearly vehicle payment list rather than to the main
					// screen.
					P13AHistVehicPay.showOnUiThread( session );
				}
			}
		});
		activity.setBackPressed(new BackPressedListener() {
			@Override
			public void callback(MapsActivity activity) {
				if (session.panel.isActive( viewStack )) {
					session.panel.inactivate();
					P13AHistVehicPay.showOnUiThread( session );
				}
			}
		});
		session.panel.activate();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		session.panel.isActive( viewStack );
	}
}
