/*
 * Lists the user's parking requests that are in progress. showOnUiThread registers the screen with
 * an empty list, posts run so the screen appears at once, and starts a polling request with the
 * user's token. The request reports to callback, which rebuilds requestList and, if this screen is
 * still current, runs run again to redraw it. Back presses and the back button both go to the
 * parking list, and only when the panel is active.
 */
package br.com.zenviro.pitstop;

import android.BackPressedListener;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import base.Session;
import base.Work;

import interfaceParam.P12DProgressSelectData;

import java.util.ArrayList;

import record.RequestingRecord;

import request.park.ParkEstacionamentoPolling;

import rule.base.CallbackRule;

import util.Dicto;

/**
 * Acts as its own request callback and its own UI runnable, so the list that callback fills is the
 * one run shows.
 */
public class P12DProgressSelect extends P12DProgressSelectData implements CallbackRule, Runnable {
//	================
//	Member variables
//	================
	
    private static final String currentClass = P12DProgressSelect.class.getSimpleName();
    private Session session;

//	==========================
//	Constructors and factories
//	==========================

    public P12DProgressSelect() { }

//	===============
//	Member methods
//	===============

    @Override
    public void showOnUIThread(Session session, ViewStackData data) {
        // Restoring from the view stack starts a fresh screen and poll, so the passed data is not
        // used.
        P12DProgressSelect.showOnUiThread(session);
    }

    @Override
    public void pushProgress(int progress) { }

    public static void showOnUiThread(Session session) {
        final P12DProgressSelect instance = new P12DProgressSelect();
        instance.session = session;
        // Starts as an empty list so that the first run shows an empty list, not a null adapter.
        instance.requestList = new ArrayList<RequestingRecord>();
		session.panel.begin(instance, ViewStack.Index.i12d_progress_select);
        MapsActivity activity = (MapsActivity) session.getActivity();
        activity.runOnUiThread(instance);
        Work work = new Work(session, P12DProgressSelect.currentClass);
        ParkEstacionamentoPolling.execute(work, session.getUserRecord().token, instance);
        // Work is released right after execute returns, so the request must not rely on it staying
        // held until callback runs.
        work.release();
    }

	@Override
	public void callback(Work work,	int code, String message, Dicto dicto) {
        // A 200 response with no data goes to the error branch too, with whatever message came
        // with it.
        if (code == 200 && dicto != null) {
            // A new list replaces the old one instead of clearing it, so an adapter built by an
            // earlier run keeps its own list.
            this.requestList = new ArrayList<RequestingRecord>();
            for (int i=0; i < dicto.width(); i++) {
                // Entries are read from row 0, one per column. For example, width 3 reads (0,0),
                // (0,1) and (0,2), and any null entry is skipped.
                Dicto requestDicto = dicto.getDicto(0, i);
                if (requestDicto != null) {
                    final RequestingRecord request = new RequestingRecord();
                    request.fromDataStruct(requestDicto);
                    this.requestList.add(request);
                }
            }
			// If the user has already left this screen, the list is kept but not drawn.
			if (this.session.panel.isCurrent(ViewStack.Index.i12d_progress_select)) {
				MapsActivity activity = (MapsActivity) this.session.getActivity();
				activity.runOnUiThread(this);
			}
		}
		else {
			P00BErrorConfirm.showOnUiThread(this.session, message);
		}
	}

	@Override
	public void run() {
		MapsActivity activity = (MapsActivity) this.session.getActivity();

		this.session.panel.building(this, ViewStack.Index.i12d_progress_select);

    	this.session.current_view = R.layout.i12d_progress_select;
		activity.setContentView(R.layout.i12d_progress_select);

        ImageView backButton = (ImageView) activity.findViewById(R.id.progressSelectBack);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (P12DProgressSelect.this.session.panel.isActive(ViewStack.Index.i12d_progress_select)) {
                    P12DProgressSelect.this.session.panel.inactivate();
                    P12AListParking.showOnUiThread(P12DProgressSelect.this.session);
                }
            }
        });

        ListView listview = (ListView) activity.findViewById(R.id.progressSelectListview);
        // Item clicks go to the activity itself; session.operation is set to OPERATION_PROGRESS
        // here as part of building this screen.
        listview.setAdapter(new ProgressAdapter(activity, this.requestList));
        listview.setOnItemClickListener(activity);
        session.operation = MapsActivity.OPERATION_PROGRESS;
        // The hardware back press follows the same guarded path as the on-screen back button.
        activity.setBackPressed(new BackPressedListener() {
            @Override
            public void callback(final MapsActivity activity) {
                if (P12DProgressSelect.this.session.panel.isActive(ViewStack.Index.i12d_progress_select)) {
                    P12DProgressSelect.this.session.panel.inactivate();
                    P12AListParking.showOnUiThread(P12DProgressSelect.this.session);
                }
            }
        } );

		// Activated only after the adapter and listeners are in place, so the isActive checks
		// reject taps that come earlier.
		this.session.panel.activate();
	}
	
}
