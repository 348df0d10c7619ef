/*
 * Shows a right-aligned, untitled dialog where the user picks one of six values for
 * session.filter_type, saves the choice through P01XPersistFilters and returns to the P03GFilter
 * screen. Callers use show, which runs on the calling thread, or showOnUIThread, which posts a
 * fresh instance to the activity's UI thread; both give it the static MapsActivity.session. run
 * registers the view with session.panel, attaches every listener, and only then activates the
 * panel and shows the dialog. Each exit path (a row tap, back press or cancel) checks that the
 * panel is active for i03h_filter_type, inactivates it, reopens P03GFilter and dismisses the
 * dialog.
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

import interfaceParam.P03HFilterTypeData;

public class P03HFilterType extends P03HFilterTypeData implements Runnable, DialogInterface.OnCancelListener {

    private static final String currentClass = P03HFilterType.class.getSimpleName();

    /**
     * Comes from the static MapsActivity.session, not from the Session passed to showOnUIThread;
     * run dereferences it at once, so it must be set before run.
     */
    private Session session;
    /**
     * Kept as a field so the back-press and click handlers created in run can dismiss the dialog
     * that run built.
     */
    private Dialog dialog;

    @Override
    public void showOnUIThread(Session s, ViewStackData d) {
        // A new instance is posted, not this one, and the argument s is used only to reach the
        // activity whose UI thread runs it.
        P03HFilterType dialogOnUIThread = new P03HFilterType();
        dialogOnUIThread.session = MapsActivity.session;
        final MapsActivity mainActivity = (MapsActivity) s.getActivity();
        mainActivity.runOnUiThread(dialogOnUIThread);
    }
    @Override
    public void pushProgress(int percentage) {}

    public static void show(MapsActivity activity) {
        P03HFilterType dialogRegular = new P03HFilterType();
        dialogRegular.session = MapsActivity.session;
        // run builds and shows a Dialog directly, so this entry point must be called from the UI
        // thread.
        dialogRegular.run();
    }

    @Override
    public void run() {
        final MapsActivity activity = (MapsActivity) session.getActivity();
        // Registers this instance under i03h_filter_type before the dialog exists; every isActive
        // check below tests against this same index.
        session.panel.building(this, ViewStack.Index.i03h_filter_type);

        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.i03h_filter_type);

        // An outside touch cancels the dialog rather than just dismissing it, so it goes through
        // onCancel and still reopens P03GFilter.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnCancelListener(this);
        dialog.getWindow().setGravity(Gravity.RIGHT);

        // Replaces the activity's back handler; the callback's own activity parameter shadows the
        // outer final variable.
        activity.setBackPressed(new BackPressedListener() {
            @Override
            public void callback(MapsActivity activity) {
                if (session.panel.isActive(ViewStack.Index.i03h_filter_type)) {
                    session.panel.inactivate();
                    P03GFilter.show(activity);
                    dialog.dismiss();
                }
            }
        });

        LinearLayout text1 = (LinearLayout) dialog.findViewById(R.id.filterTypeAll);
        text1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every row handler follows the same order: inactivate the panel, store the row's
                // code, persist, reopen P03GFilter, then dismiss. The codes run from 0 for
                // filterTypeAll to 5 for filterTypeYear, so a tap on filterTypeWeek stores 3.
                if (session.panel.isActive(ViewStack.Index.i03h_filter_type)) {
                    session.panel.inactivate();
                    session.filter_type = 0;
                    P01XPersistFilters.save(session);
                    P03GFilter.show(activity);
                    dialog.dismiss();
                }
            }
        });

        LinearLayout text2 = (LinearLayout) dialog.findViewById(R.id.filterTypeOnce);
        text2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (session.panel.isActive(ViewStack.Index.i03h_filter_type)) {
                    session.panel.inactivate();
                    session.filter_type = 1;
                    P01XPersistFilters.save(session);
                    P03GFilter.show(activity);
                    dialog.dismiss();
                }
            }
        });

        LinearLayout text3 = (LinearLayout) dialog.findViewById(R.id.filterTypeDay);
        text3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (session.panel.isActive(ViewStack.Index.i03h_filter_type)) {
                    session.panel.inactivate();
                    session.filter_type = 2;
                    P01XPersistFilters.save(session);
                    P03GFilter.show(activity);
                    dialog.dismiss();
                }
            }
        });

        LinearLayout text4 = (LinearLayout) dialog.findViewById(R.id.filterTypeWeek);
        text4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (session.panel.isActive(ViewStack.Index.i03h_filter_type)) {
                    session.panel.inactivate();
                    session.filter_type = 3;
                    P01XPersistFilters.save(session);
                    P03GFilter.show(activity);
                    dialog.dismiss();
                }
            }
        });

        LinearLayout text5 = (LinearLayout) dialog.findViewById(R.id.filterTypeMonth);
        text5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (session.panel.isActive(ViewStack.Index.i03h_filter_type)) {
                    session.panel.inactivate();
                    session.filter_type = 4;
                    P01XPersistFilters.save(session);
                    P03GFilter.show(activity);
                    dialog.dismiss();
                }
            }
        });

        LinearLayout text6 = (LinearLayout) dialog.findViewById(R.id.filterTypeYear);
        text6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (session.panel.isActive(ViewStack.Index.i03h_filter_type)) {
                    session.panel.inactivate();
                    session.filter_type = 5;
                    P01XPersistFilters.save(session);
                    P03GFilter.show(activity);
                    dialog.dismiss();
                }
            }
        });

        // Activation comes after building and after all listeners are attached, immediately before
        // the dialog is shown.
        session.panel.activate();
        dialog.show();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // The dialog parameter shadows the field and is the dialog being cancelled; this path
        // leaves filter_type unchanged and saves nothing.
        if (session.panel.isActive(ViewStack.Index.i03h_filter_type)) {
            session.panel.inactivate();
            MapsActivity activity = (MapsActivity) session.getActivity();
            P03GFilter.show(activity);
            dialog.dismiss();
        }
    }
}
