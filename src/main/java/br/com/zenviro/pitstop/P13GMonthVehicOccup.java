/*
 * Lists one month of vehicle occupation records, each with an id, a duration and a date. The
 * static entry points create the screen, register it with the session panel and call run() to
 * inflate the layout and wire back navigation. They then call request(), whose reply is parsed
 * into MonthOccupRecord objects and shown through an adapter once the UI thread confirms this
 * screen is still current. The inherited yearmonth field selects the month. The static viewStack
 * index is what every panel check compares against. Back returns to the vehicle occupation history
 * screen.
 */
package br.com.zenviro.pitstop;

import android.BackPressedListener;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import base.Session;
import base.Work;

import interfaceParam.P13GMonthVehicOccupData;

import java.util.ArrayList;
import java.util.List;

import record.MonthOccupRecord;

import request.history.ListarHistoricoMesRequest;

import rule.base.CallbackRule;

import util.Dicto;
import util.GregorianDate;

public class P13GMonthVehicOccup extends P13GMonthVehicOccupData implements Runnable,
                                                                            AdapterView.OnItemClickListener {
    /**
     * Passed to the Work created for each request.
     */
    private final static String currentClass = P13GMonthVehicOccup.class
            .getSimpleName();

    /**
     * Identifies this screen to the panel in begin, building, isActive and isCurrent.
     */
    public static ViewStack.Index viewStack = ViewStack.Index.i13g_month_vehicle_occup;

    private Session session;

    /**
     * ym is a year-month string that request() completes with "-1" to parse it as the first day of
     * the month.
     */
    public P13GMonthVehicOccup(Session s, String ym) {
        session = s;
        yearmonth = ym;
    }

    /**
     * Rebuilds the screen from saved stack data using only its yearmonth.
     */
    @Override
    public void showOnUIThread(Session s, ViewStackData vsd) {
        P13GMonthVehicOccupData data = (P13GMonthVehicOccupData) vsd;
        showOnUiThread(s, data.yearmonth);
    }

    @Override
    public void pushProgress(int step) {
    }

    /**
     * For callers off the UI thread: run() is posted, but request() runs immediately on this
     * thread, so the reply may come before the layout is built.
     */
    public static void showOnUiThread(Session s, String ym) {
        P13GMonthVehicOccup l = new P13GMonthVehicOccup(s, ym);
        s.panel.begin(l, viewStack);
        MapsActivity act = (MapsActivity) s.getActivity();
        act.runOnUiThread(l);
        l.request();
    }

    /**
     * Runs the layout synchronously and then requests, so the caller must already be on the UI
     * thread; the ma parameter is not read.
     */
    public static void show(final MapsActivity ma, String ym) {
        Session s = MapsActivity.session;
        P13GMonthVehicOccup l = new P13GMonthVehicOccup(s, ym);
        s.panel.begin(l, viewStack);
        l.run();
        l.request();
    }

    private void request() {
        final MapsActivity act = (MapsActivity) session.getActivity();
        Work w = new Work(session, currentClass);
        final P13GMonthVehicOccup l = this;
        // Only the year and month of this parsed date are sent; the "-1" just makes the string a
        // full date.
        GregorianDate gymd = new GregorianDate(1, yearmonth + "-1");
        ListarHistoricoMesRequest.execute(w, session.getUserRecord().token, gymd.getYear(),
                gymd.getMonth(), false, -1, -1, false, new CallbackRule() {
                    @Override
                    public void callback(Work work, int rc, String msg, final Dicto d) {
                        // A non-200 status shows the returned message in an error dialog; an empty
                        // or null reply shows nothing.
                        if (rc != 200) {
                            P00BErrorConfirm.showOnUiThread(session, msg);
                        } else if (d != null && d.width() > 0) {
                            // Build the list of occupation records in the form the list adapter
                            // expects
                            final List<MonthOccupRecord> monthVehicOccupRecord = new ArrayList<>();
                            for (int i = 0; i < d.width(); i++) {
                                // One occupation per column of row 0. Its rows pair a field name
                                // in column 0 with a value in column 1. Unknown names are ignored,
                                // and absent ones keep the record defaults.
                                Dicto doccup = d.getDicto(0, i);
                                MonthOccupRecord r = new MonthOccupRecord();
                                for (int f = 0; f < doccup.count(); f++) {
                                    switch ((String) doccup.getString(f, 0)) {
                                        case "idoccup":
                                            r.idoccup = doccup.getInteger(f, 1);
                                            break;
                                        case "duration":
                                            r.duration = doccup.getDouble(f, 1);
                                            break;
                                        case "date":
                                            r.date = doccup.getString(f, 1);
                                            break;
                                    }
                                }
                                // shift the timestamp by -3 hours (UTC-3)
                                r.date = new GregorianDate(1, r.date).add(0, 0, 0, -3, 0, 0).toString(5);
                                monthVehicOccupRecord.add(r);
                            }
                            // The adapter must be set on the UI thread.
                            act.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Does nothing if another screen has replaced this one in the
                                    // meantime, because the list view would not exist in the
                                    // current layout.
                                    if (session.panel.isCurrent(viewStack)) {
                                        ListView lv = (ListView) act.findViewById(R.id.monthVehicOccupList);
                                        lv.setAdapter(new MonthVehicOccupAdapter(act, monthVehicOccupRecord));
                                        // List item clicks are routed to this object's
                                        // onItemClick.
                                        lv.setOnItemClickListener(l);
                                    }
                                }
                            });
                        }
                    }
                });
        w.release();
    }

    /**
     * Sets current_view before inflating, then wires the handlers; activate() is called last,
     * after building() opened the setup.
     */
    public void run() {
        final MapsActivity act = (MapsActivity) session.getActivity();
        session.panel.building(this, viewStack);
        session.current_view = R.layout.i13g_month_vehicle_occup;
        act.setContentView(R.layout.i13g_month_vehicle_occup);

        ImageView mb = (ImageView) act.findViewById(R.id.monthVehicOccupBack);
        // Handled only while this screen is active. Inactivating before the switch to the
        // occupation history screen makes a repeated tap a no-op.
        mb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (session.panel.isActive(viewStack)) {
                    session.panel.inactivate();
                    P13CHistVehicOccup.showOnUiThread(session);
                }
            }
        });
        // The system back key repeats the back button's action.
        act.setBackPressed(new BackPressedListener() {
            @Override
            public void callback(MapsActivity act) {
                if (session.panel.isActive(viewStack)) {
                    session.panel.inactivate();
                    P13CHistVehicOccup.showOnUiThread(session);
                }
            }
        });
        session.panel.activate();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, final View view, int pos, long id) {
        session.panel.isActive(viewStack);
    }
}
