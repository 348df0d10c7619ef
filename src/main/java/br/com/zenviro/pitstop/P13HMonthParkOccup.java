/*
 * Lists one month of parking occupation records, each with an id, a duration and a date. A static
 * entry point constructs the screen with a year-month, registers it with the panel, builds the
 * layout via run() and calls request(). The request callback parses the reply into
 * MonthOccupRecord objects and, on the UI thread, fills the list only if this screen is still
 * current. It uses the same month-history request as the other month screens, with different flag
 * arguments. Back, by button or system key, returns to the parking occupation history screen.
 */
package br.com.zenviro.pitstop;

import android.BackPressedListener;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import base.Session;
import base.Work;

import interfaceParam.P13HMonthParkOccupData;

import java.util.ArrayList;
import java.util.List;

import record.MonthOccupRecord;

import request.history.ListarHistoricoMesRequest;

import rule.base.CallbackRule;

import util.Dicto;
import util.GregorianDate;

public class P13HMonthParkOccup extends P13HMonthParkOccupData implements Runnable,
                                                                           AdapterView.OnItemClickListener {
    /**
     * Passed to the Work that request() creates.
     */
    private final static String currentClass = P13HMonthParkOccup.class
            .getSimpleName();

    /**
     * Panel index for this screen, used by every begin, building, isActive and isCurrent call
     * here.
     */
    public static ViewStack.Index viewStack = ViewStack.Index.i13h_month_park_occup;

    private Session session;

    /**
     * ym is a year-month string; request() appends "-1" so it parses as a date.
     */
    public P13HMonthParkOccup(Session s, String ym) {
        session = s;
        yearmonth = ym;
    }

    /**
     * Restores the screen from saved stack data, using only its yearmonth.
     */
    @Override
    public void showOnUIThread(Session s, ViewStackData vsd) {
        P13HMonthParkOccupData data = (P13HMonthParkOccupData) vsd;
        showOnUiThread(s, data.yearmonth);
    }

    @Override
    public void pushProgress(int step) {
    }

    /**
     * Posts run() to the UI thread but calls request() right away on the calling thread. The reply
     * handler therefore cannot assume the layout is already built.
     */
    public static void showOnUiThread(Session s, String ym) {
        P13HMonthParkOccup l = new P13HMonthParkOccup(s, ym);
        s.panel.begin(l, viewStack);
        MapsActivity act = (MapsActivity) s.getActivity();
        act.runOnUiThread(l);
        l.request();
    }

    /**
     * Builds the layout synchronously, so it must run on the UI thread; ma is not used.
     */
    public static void show(final MapsActivity ma, String ym) {
        Session s = MapsActivity.session;
        P13HMonthParkOccup l = new P13HMonthParkOccup(s, ym);
        s.panel.begin(l, viewStack);
        l.run();
        l.request();
    }

    private void request() {
        final MapsActivity act = (MapsActivity) session.getActivity();
        Work w = new Work(session, currentClass);
        final P13HMonthParkOccup l = this;
        // Day 1 is added only so the year-month parses; just the year and month are sent.
        GregorianDate gymd = new GregorianDate(1, yearmonth + "-1");
        ListarHistoricoMesRequest.execute(w, session.getUserRecord().token, gymd.getYear(),
                gymd.getMonth(), true, -1, -1, false, new CallbackRule() {
                    @Override
                    public void callback(Work work, int rc, String msg, final Dicto d) {
                        // On any status other than 200, the message is shown in an error dialog
                        // and no list is built.
                        if (rc != 200) {
                            P00BErrorConfirm.showOnUiThread(session, msg);
                        } else if (d != null && d.width() > 0) {
                            // Build the list of occupation records in the form the list adapter
                            // expects
                            final List<MonthOccupRecord> monthParkOccupRecord = new ArrayList<>();
                            for (int i = 0; i < d.width(); i++) {
                                // Each column of row 0 is one occupation. Inside it, rows are
                                // name/value pairs in columns 0 and 1. Unmatched names are
                                // ignored, and missing ones leave defaults.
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
                                monthParkOccupRecord.add(r);
                            }
                            // The list is updated from a Runnable posted to the UI thread.
                            act.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Guards against the user having navigated away before the
                                    // reply arrived.
                                    if (session.panel.isCurrent(viewStack)) {
                                        ListView lv = (ListView) act.findViewById(R.id.monthParkOccupList);
                                        lv.setAdapter(new MonthParkOccupAdapter(act, monthParkOccupRecord));
                                        // Clicks on list items go to this object's onItemClick.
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
     * Sets current_view before inflating the layout. building() and activate() bracket the view
     * setup.
     */
    public void run() {
        final MapsActivity act = (MapsActivity) session.getActivity();
        session.panel.building(this, viewStack);
        session.current_view = R.layout.i13h_month_park_occup;
        act.setContentView(R.layout.i13h_month_park_occup);

        ImageView mb = (ImageView) act.findViewById(R.id.monthParkOccupBack);
        // Works only while this screen is active; inactivating first means a quick second tap does
        // not start another switch to the parking occupation history screen.
        mb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (session.panel.isActive(viewStack)) {
                    session.panel.inactivate();
                    P13DHistParkOccup.showOnUiThread(session);
                }
            }
        });
        // The system back key does the same as the back button.
        act.setBackPressed(new BackPressedListener() {
            @Override
            public void callback(MapsActivity act) {
                if (session.panel.isActive(viewStack)) {
                    session.panel.inactivate();
                    P13DHistParkOccup.showOnUiThread(session);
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
