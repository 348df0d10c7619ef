/*
 * Shows a right-aligned, untitled dialog with four sort choices for session.filter_order, saves
 * the chosen code through P01XPersistFilters and returns to P03GFilter. show runs run on the
 * calling thread, and showOnUIThread posts a new instance to the activity's UI thread; both use
 * the static MapsActivity.session. run registers the view as i03j_filter_order with session.panel,
 * attaches the listeners, then activates the panel and shows the dialog.
 */
package br.com.zenviro.pitstop;

import android.BackPressedListener;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import base.Session;

import interfaceParam.P03JFilterOrderData;

public class P03JFilterOrder extends P03JFilterOrderData implements Runnable, DialogInterface.OnCancelListener {

    private static final String currentClass = P03JFilterOrder.class.getSimpleName();

    /**
     * Set from the static MapsActivity.session by both entry points before run, which dereferences
     * it immediately.
     */
    private Session session;
    private Dialog dialog;

    @Override
    public void showOnUIThread(Session s, ViewStackData d) {
        P03JFilterOrder dialogOnUIThread = new P03JFilterOrder();
        // The fresh instance gets the static session, while s only supplies the activity whose UI
        // thread will run it.
        dialogOnUIThread.session = MapsActivity.session;
        final MapsActivity mainActivity = (MapsActivity) s.getActivity();
        mainActivity.runOnUiThread(dialogOnUIThread);
    }
    @Override
    public void pushProgress(int percentage) {}

    public static void show(MapsActivity activity) {
        P03JFilterOrder dialogRegular = new P03JFilterOrder();
        dialogRegular.session = MapsActivity.session;
        // Calls run in place, so the caller must already be on the UI thread for the Dialog to be
        // built and shown.
        dialogRegular.run();
    }

    @Override
    public void run() {
        final MapsActivity activity = (MapsActivity) session.getActivity();
        // The index given here is the one every row handler and onCancel later checks with
        // isActive.
        session.panel.building(this, ViewStack.Index.i03j_filter_order);

        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.i03j_filter_order);

        // An outside touch goes through onCancel, which reopens P03GFilter without changing
        // filter_order.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnCancelListener(this);
        dialog.getWindow().setGravity(Gravity.RIGHT);

        // This back handler has no isActive check, so a back press always inactivates the panel,
        // reopens P03GFilter and dismisses, whatever state the panel reports.
        activity.setBackPressed(new BackPressedListener() {
            @Override
            public void callback(MapsActivity activity) {
                session.panel.inactivate();
                P03GFilter.show(activity);
                dialog.dismiss();
            }
        });

        LinearLayout text1 = (LinearLayout) dialog.findViewById(R.id.filterOrderDistance);
        text1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Codes are 1 for filterOrderDistance, 2 for filterOrderPriceAsc, 3 for
                // filterOrderPriceDesc and 4 for filterOrderEval, and no row here stores 0. A tap
                // on filterOrderPriceDesc stores 3, persists it and then reopens P03GFilter.
                if (session.panel.isActive(ViewStack.Index.i03j_filter_order)) {
                    session.panel.inactivate();
                    session.filter_order = 1;
                    P01XPersistFilters.save(session);
                    P03GFilter.show(activity);
                    dialog.dismiss();
                }
            }
        });

        LinearLayout text2 = (LinearLayout) dialog.findViewById(R.id.filterOrderPriceAsc);
        text2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (session.panel.isActive(ViewStack.Index.i03j_filter_order)) {
                    session.panel.inactivate();
                    session.filter_order = 2;
                    P01XPersistFilters.save(session);
                    P03GFilter.show(activity);
                    dialog.dismiss();
                }
            }
        });

        LinearLayout text3 = (LinearLayout) dialog.findViewById(R.id.filterOrderPriceDesc);
        text3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (session.panel.isActive(ViewStack.Index.i03j_filter_order)) {
                    session.panel.inactivate();
                    session.filter_order = 3;
                    P01XPersistFilters.save(session);
                    P03GFilter.show(activity);
                    dialog.dismiss();
                }
            }
        });

        LinearLayout text4 = (LinearLayout) dialog.findViewById(R.id.filterOrderEval);
        text4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (session.panel.isActive(ViewStack.Index.i03j_filter_order)) {
                    session.panel.inactivate();
                    session.filter_order = 4;
                    P01XPersistFilters.save(session);
                    P03GFilter.show(activity);
                    dialog.dismiss();
                }
            }
        });

        // Activation follows building and all listener wiring, just before the dialog is shown.
        session.panel.activate();
        dialog.show();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Reached on an outside touch or another cancel; the dialog parameter shadows the field
        // and is the one being cancelled.
        if (session.panel.isActive(ViewStack.Index.i03j_filter_order)) {
            session.panel.inactivate();
            MapsActivity activity = (MapsActivity) session.getActivity();
            P03GFilter.show(activity);
            dialog.dismiss();
        }
    }
}
