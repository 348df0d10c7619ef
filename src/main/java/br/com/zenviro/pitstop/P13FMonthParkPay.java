/*
 * Shows one month's parking payments as a list, filled from the month-history request. A static
 * entry point creates the screen, registers it with the session panel, builds the layout through
 * run() and then calls request(). The request callback turns each returned record into a
 * MonthPayRecord and hands the list to an adapter on the UI thread. The inherited yearmonth field,
 * set in the constructor, is the only input the request needs. The static viewStack index ties
 * every panel check to this screen. The back button and the system back key both return to the
 * payment history screen.
 */
package br.com.zenviro.pitstop;

import android.BackPressedListener;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import base.Session;
import base.Work;

import interfaceParam.P13FMonthParkPayData;

import java.util.ArrayList;
import java.util.List;

import record.MonthPayRecord;

import request.history.ListarHistoricoMesRequest;

import rule.base.CallbackRule;

import util.Dicto;
import util.GregorianDate;

public class P13FMonthParkPay extends P13FMonthParkPayData implements Runnable,
                                                                      AdapterView.OnItemClickListener {
    /**
     * Passed to the Work that request() creates.
     */
    private final static String currentClass = P13FMonthParkPay.class
            .getSimpleName();

    /**
     * Index of this screen on the panel's view stack; begin, building, isActive and isCurrent are
     * all called with it.
     */
    public static ViewStack.Index viewStack = ViewStack.Index.i13f_month_park_pay;

    private Session session;

    /**
     * ym is a year-month string; request() appends "-1" to it, so it must parse as a date once a
     * day is added.
     */
    public P13FMonthParkPay(Session s, String ym) {
        session = s;
        yearmonth = ym;
    }

    /**
     * Re-creates the screen from saved stack data, reading only its yearmonth; a new instance is
     * built rather than reusing vsd.
     */
    @Override
    public void showOnUIThread(Session s, ViewStackData vsd) {
        P13FMonthParkPayData data = (P13FMonthParkPayData) vsd;
        showOnUiThread(s, data.yearmonth);
    }

    /**
     * No progress is shown for this screen.
     */
    @Override
    public void pushProgress(int step) {
    }

    /**
     * run() is only posted to the UI thread, while request() starts at once on the calling thread,
     * so the reply can arrive before the layout exists; the isCurrent check in the reply handler
     * covers that case.
     */
    public static void showOnUiThread(Session s, String ym) {
        P13FMonthParkPay l = new P13FMonthParkPay(s, ym);
        s.panel.begin(l, viewStack);
        MapsActivity act = (MapsActivity) s.getActivity();
        act.runOnUiThread(l);
        l.request();
    }

    /**
     * Builds the layout synchronously before requesting, so it expects to be called on the UI
     * thread; ma is unused and the session comes from MapsActivity's static field.
     */
    public static void show(final MapsActivity ma, String ym) {
        Session s = MapsActivity.session;
        P13FMonthParkPay l = new P13FMonthParkPay(s, ym);
        s.panel.begin(l, viewStack);
        l.run();
        l.request();
    }

    private void request() {
        final MapsActivity act = (MapsActivity) session.getActivity();
        Work w = new Work(session, currentClass);
        final P13FMonthParkPay l = this;
        // Adding day 1 makes the year-month parseable; only its year and month are sent.
        GregorianDate gymd = new GregorianDate(1, yearmonth + "-1");
        ListarHistoricoMesRequest.execute(w, session.getUserRecord().token, gymd.getYear(),
                gymd.getMonth(), true, -1, -1, true, new CallbackRule() {
                    @Override
                    public void callback(Work work, int rc, String msg, final Dicto d) {
                        // Any status other than 200 shows the server message in an error dialog
                        // and leaves the list unset.
                        if (rc != 200) {
                            P00BErrorConfirm.showOnUiThread(session, msg);
                        } else if (d != null && d.width() > 0) {
                            // Build the list of payment records in the form the list adapter
                            // expects
                            final List<MonthPayRecord> monthParkPayRecord = new ArrayList<>();
                            for (int i = 0; i < d.width(); i++) {
                                // Each column of row 0 holds one payment. Inside it, column 0 of
                                // each row is a field name and column 1 is its value. Names not in
                                // the switch are skipped, and a missing name leaves that field at
                                // its default.
                                Dicto dpay = d.getDicto(0, i);
                                MonthPayRecord r = new MonthPayRecord();
                                for (int f = 0; f < dpay.count(); f++) {
                                    switch ((String) dpay.getString(f, 0)) {
                                        case "idpay":
                                            r.idpay = dpay.getInteger(f, 1);
                                            break;
                                        case "fee":
                                            r.fee = dpay.getDouble(f, 1);
                                            break;
                                        case "total":
                                            r.total = dpay.getDouble(f, 1);
                                            break;
                                        case "date":
                                            r.date = dpay.getString(f, 1);
                                            break;
                                    }
                                }
                                // The list shows the amount net of the fee, e.g. total 12.5 with
                                // fee 2.5 is stored as 10.0.
                                r.total = r.total - r.fee;
                                // shift the timestamp by -3 hours (UTC-3)
                                r.date = new GregorianDate(1, r.date).add(0, 0, 0, -3, 0, 0).toString(5);
                                monthParkPayRecord.add(r);
                            }
                            // Views may only be changed on the UI thread, so the adapter is set
                            // from a posted Runnable.
                            act.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Skips the update if the user has already left this screen,
                                    // since its list would no longer be in the current layout.
                                    if (session.panel.isCurrent(viewStack)) {
                                        ListView lv = (ListView) act.findViewById(R.id.monthParkPayList);
                                        lv.setAdapter(new MonthParkPayAdapter(act, monthParkPayRecord));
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
     * The panel is told building() before the views are set up and activate() after the handlers
     * are wired.
     */
    public void run() {
        final MapsActivity act = (MapsActivity) session.getActivity();
        session.panel.building(this, viewStack);
        session.current_view = R.layout.i13f_month_park_pay;
        act.setContentView(R.layout.i13f_month_park_pay);

        ImageView mb = (ImageView) act.findViewById(R.id.monthParkPayBack);
        // Acts only while this screen is active, and inactivates the panel before moving to the
        // payment history screen, so a second tap during the switch does nothing.
        mb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (session.panel.isActive(viewStack)) {
                    session.panel.inactivate();
                    P13BHistParkPay.showOnUiThread(session);
                }
            }
        });
        // The system back key behaves the same as the back button.
        act.setBackPressed(new BackPressedListener() {
            @Override
            public void callback(MapsActivity act) {
                if (session.panel.isActive(viewStack)) {
                    session.panel.inactivate();
                    P13BHistParkPay.showOnUiThread(session);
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
