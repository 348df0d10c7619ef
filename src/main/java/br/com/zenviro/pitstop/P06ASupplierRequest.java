package br.com.zenviro.pitstop;

import android.BackPressedListener;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import base.Session;

import interfaceParam.P06ASupplierRequestData;

import java.util.List;

import record.RequestingRecord;

/**
 * List pending requests of supplier
 */
 public class P06ASupplierRequest extends P06ASupplierRequestData implements Runnable, AdapterView.OnItemClickListener {
	/*----------------
	Fields
	/*----------------*/
	private final static String currentClass = P06ASupplierRequest.class.getSimpleName();
	private Session session;

	/*----------------
	ViewStackData interface
	*----------------*/
	@Override
	public void pushProgress(int step) {

	}


	@Override
	public void showOnUIThread(Session session, ViewStackData data) {
		// Restores this screen from saved stack data; the cast assumes the stored data came from
		// this same screen type.
		P06ASupplierRequest.showOnUiThread(session, ((P06ASupplierRequestData) data).requests);
	}


	/*----------------
	showOnUiThread method
	*----------------*/
	static public void showOnUiThread(Session session, List<RequestingRecord> requests) {
		// create a new view
		P06ASupplierRequest instance = new P06ASupplierRequest();

		// initialize fields
		instance.session = session;
		// The list is kept as given and handed to the adapter in run(), so it must be set before
		// the Runnable is posted.
		instance.requests = requests;

		// push current state to stack
		session.panel.begin(instance, ViewStack.Index.i06a_supplier_request);

		// call the view
		MapsActivity mainActivity = (MapsActivity) session.getActivity();
		// Building the layout touches views, so it is deferred to the UI thread; begin() above has
		// already recorded this screen on the stack.
		mainActivity.runOnUiThread(instance);
	}


	/*----------------
	Runnable interface
	*----------------*/
	@Override
	public void run() {
		// get main activity
		MapsActivity mainActivity = (MapsActivity) session.getActivity();

		// local copy of the global session
		final Session session = MapsActivity.session;

		// notify building process for access control
		session.panel.building(this, ViewStack.Index.i06a_supplier_request);

		// view xml
		session.current_view = R.layout.i06a_supplier_request;
		mainActivity.setContentView(R.layout.i06a_supplier_request);

		// back button
		ImageView bk = (ImageView) mainActivity.findViewById(R.id.supplierRequestBack);
		bk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only acts while this screen is the active one, so a second tap during a
				// transition does nothing after inactivate().
				if (session.panel.isActive(ViewStack.Index.i06a_supplier_request))  {
					// inactivate all interface
					session.panel.inactivate();

					// call previous view
					session.panel.pop();
					session.panel.recall(session);
				}
			}
		});

		// system back button
		mainActivity.setBackPressed(new BackPressedListener() {
			@Override
			public void callback(MapsActivity mainActivity) {
				if (session.panel.isActive(ViewStack.Index.i06a_supplier_request))  {
					// inactivate all interface
					session.panel.inactivate();

					// call previous view
					session.panel.pop();
					session.panel.recall(session);
				}
			}
		});

		// create adapter and tie to listview
		ListView lv = (ListView) mainActivity.findViewById(R.id.supplierRequestListview);
		RequestingAdapter adapter = new RequestingAdapter(mainActivity, requests);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(this);

		// show the view
		session.panel.activate();
	}



	/*----------------
	AdapterView.OnItemClickListener interface
	*----------------*/
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
		// local copy of the global session
		final Session session = MapsActivity.session;

		// The isActive guard stops a double tap from popping the stack twice or dispatching two
		// requests.
		if (session.panel.isActive(ViewStack.Index.i06a_supplier_request))  {
			// inactivate interface
			session.panel.inactivate();

			// get selected item
			RequestingRecord request = (RequestingRecord) adapterView.getAdapter().getItem(i);

			// call next view
			session.panel.pop();
			// This screen is popped before dispatch, so going back from the next view skips this
			// list.
			P02XRequestTasks.dispatchSupplier(session, request);
		}
	}
}
