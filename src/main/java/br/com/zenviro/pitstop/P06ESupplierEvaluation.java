/*
 * Lets the user rate a finished transaction on a 0 to 5 scale, with a comment, and shows the
 * amount, the other user's photo and name and the vehicle. showOnUiThread registers a new instance
 * with the panel and then chains two requests: the reservation lookup by transaction token fills
 * idres and price, and only when a price is found does it request the occupation times by idres,
 * which fill the four date fields. Every callback path, whether it succeeds or fails, ends by
 * posting the instance to the UI thread, where run builds the screen from whatever was loaded. The
 * panel's active flag is switched off on the first back press or button press, so a later press is
 * ignored until activate is called again.
 */
package br.com.zenviro.pitstop;

import android.BackPressedListener;
import android.ImageTool;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import base.Session;
import base.Work;

import interfaceParam.P06ESupplierEvaluationData;

import java.util.HashMap;
import java.util.Map;

import record.RequestingRecord;

import request.avaliacao.Avaliacao;
import request.data.OccupationRequest;
import request.data.ReservedRequest;

import rule.base.CallbackBitmap;
import rule.base.CallbackRule;
import rule.record.OccupationRule;

import util.Dicto;
import util.StringTool;

public class P06ESupplierEvaluation extends P06ESupplierEvaluationData implements Runnable {
	/**
	 * Simple class name passed as the tag of every Work task created here.
	 */
	private static final String currentClass = P06ESupplierEvaluation.class.getSimpleName();
	private Session session;

	/**
	 * Occupation times taken from the response rows named parking_cus, depart_cus, parking_sup and
	 * depart_sup; a field stays null when its row is absent, and run passes all four to
	 * OccupationRule as they are.
	 */
	public String date_start_cus;
	public String date_end_cus;
	public String date_start_sup;
	public String date_end_sup;
	/**
	 * Reservation price; it is set to -1 before parsing, so a response without a price row is
	 * detected as "not found".
	 */
	public double price;
	/**
	 * Reservation id from the "idres" row, sent as "idresfk" in the occupation request; it stays 0
	 * if the row is absent.
	 */
	public int idres;


	/**
	 * Rebuilds the screen from saved view stack data by repeating the full two-request load with
	 * the stored request.
	 */
	@Override
	public void showOnUIThread(Session session, ViewStackData view) {
		P06ESupplierEvaluationData view_data = (P06ESupplierEvaluationData) view;
		showOnUiThread(session, view_data.request_2);
	}

	/**
	 * This screen has no progress to show.
	 */
	@Override
	public void pushProgress( int progress ) {
	}

	public static void showOnUiThread(final Session session, RequestingRecord request) {
		final P06ESupplierEvaluation instance = new P06ESupplierEvaluation();
		instance.session = session;
		instance.request_2 = request;
		// The instance is registered under this screen's index before any request starts; run
		// later calls building with the same index once the data is in.
		session.panel.begin(instance, ViewStack.Index.i06e_supplier_evaluation );

		final Map<String,String> param = new HashMap<String, String>();
		param.put("tokentransaction", request.tokentransaction);

		Work task = new Work( session, currentClass );
		ReservedRequest.get(task, param, new CallbackRule() {
			@Override
			public void callback(Work task, int code, String message, Dicto response) {
				// On a failed lookup the error is shown and the screen is still built, with price
				// and dates left unset.
				if (code != 200) {
					P00BErrorConfirm.showOnUiThread(session, "Os dados da reserva não puderam ser carregados!", 20000);

					MapsActivity mainActivity = (MapsActivity) session.getActivity();
					mainActivity.runOnUiThread(instance);
				}
				else {
					instance.price = -1;

					if(response.count() > 0){
						// The first cell holds a nested table of name/value rows: column 0 is the
						// field name and column 1 its value. Unknown names are skipped, and on a
						// duplicate name the last row wins.
						Dicto reserv = response.getDicto(0,0);

						for (int row = 0; row < reserv.count(); row++) {
							String name = reserv.getString(row, 0);

							if (name.equals("idres")){
								instance.idres = reserv.getInteger(row, 1);
							}
							else if (name.equals("price")){
								instance.price = reserv.getDouble(row, 1);
							}
						}
					}

					// A price still below zero means no price row was found (or a negative price
					// arrived); an error is shown but the screen is built anyway.
					if (instance.price < 0) {
						P00BErrorConfirm.showOnUiThread(session, "Os dados da reserva não foram encontrados!", 20000);

						MapsActivity mainActivity = (MapsActivity) session.getActivity();
						mainActivity.runOnUiThread(instance);
					}
					else {
						final Map<String,String> param = new HashMap<String, String>();

						param.put( "idresfk", "" + instance.idres);

						Work task3 = new Work( session, currentClass );

						// This request is nested in the first callback so it starts only after
						// idres has been parsed.
						OccupationRequest.get(task3, param, new CallbackRule() {
							@Override
							public void callback(Work task, int code, String message, Dicto response) {
								if (code != 200) {
									P00BErrorConfirm.showOnUiThread(session, "Os dados da ocupação não puderam ser carregados!", 20000);

									MapsActivity mainActivity = (MapsActivity) session.getActivity();
									mainActivity.runOnUiThread(instance);
								}
								else {
									if(response.count() > 0){
										// Same name/value row layout as the reservation response,
										// here holding the parking and departure times of both
										// parties.
										Dicto hours = response.getDicto(0,0);

										for (int row = 0; row < hours.count(); row++) {
											String name = hours.getString(row, 0);

											if (name.equals("parking_cus")){
												instance.date_start_cus = hours.getString(row, 1);
											}
											else if (name.equals("parking_sup")){
												instance.date_start_sup = hours.getString(row, 1);
											}
											else if (name.equals("depart_cus")){
												instance.date_end_cus = hours.getString(row, 1);
											}
											else if (name.equals("depart_sup")){
												instance.date_end_sup = hours.getString(row, 1);
											}
										}
									}

									// Posted only after all four time fields are filled, so run
									// sees the loaded values.
									MapsActivity mainActivity = (MapsActivity) session.getActivity();
									mainActivity.runOnUiThread(instance);
								}
							}
						});

						task3.release();
					}
				}
			}
		});

		task.release();

	}

	/**
	 * Runs on the UI thread. It builds the layout, shows the data loaded by showOnUiThread and
	 * wires the input handlers, and only calls activate at the end.
	 */
	public void run() {
		final MapsActivity activity = (MapsActivity) session.getActivity();
		session.panel.building( this, ViewStack.Index.i06e_supplier_evaluation );
		session.current_view = R.layout.i06e_payment_evaluate;
		activity.setContentView(R.layout.i06e_payment_evaluate);
		// Back press leaves without sending a rating: it acts only while the panel is active,
		// deactivates it so a repeat press is ignored, hides the keyboard, pops this screen and
		// rechecks pending tasks.
		activity.setBackPressed(new BackPressedListener() {
			@Override
			public void callback(MapsActivity activity) {
				if (session.panel.isActive( ViewStack.Index.i06e_supplier_evaluation)) {
					session.panel.inactivate();

					if( activity.checkSoftKeyboard()) {
						activity.hideSoftKeyboard();
					}

					session.panel.pop();
					P02XRequestTasks.checkPendingsOrRecall(session);
				}
			}
		} );

		// OccupationRule works out a total and a fee from the four times and the price. The amount
		// shown is total minus fee; for example, a total of 50.00 and a fee of 5.00 display the
		// money format of 45.00.
		OccupationRule occupationRule = new OccupationRule(date_start_cus, date_start_sup, date_end_cus, date_end_sup, price, -3);
		occupationRule.calculateTotalAndFee();

		TextView payment = (TextView) activity.findViewById(R.id.supplierEvaluationValue);
		payment.setText("Total: R$ " + StringTool.money(occupationRule.total - occupationRule.fee));

		String url = "";
		String name = "";

		// The photo URL is used only when foto is non-empty. The name stays empty when the request
		// has no usuario.
		if( request_2.usuario != null ) {
			if( request_2.usuario.foto != null && request_2.usuario.foto.length() > 0 ) {
				url = request_2.usuario.foto;
			}

			name = request_2.usuario.nome;
		}

		if(url.length() > 0) {
			ImageTool.loadUserBitmap( session, url, new CallbackBitmap() {
				@Override
				public void receiveBitmap(Bitmap bitmap) {
					// The bitmap arrives later, so it is applied only if this screen is still the
					// current one; otherwise it is dropped.
					if(session.panel.getCurrentIndex() == ViewStack.Index.i06e_supplier_evaluation) {
						Bitmap circle = ImageTool.getRoundedRectBitmap( bitmap, 200, Color.WHITE );

						ImageView img = (ImageView) activity.findViewById( R.id.supplierEvaluationUserPhoto);
						img.setImageBitmap( circle );
					}
				}
			} );
		}

		TextView user_name = (TextView) activity.findViewById(R.id.supplierEvaluationUserName);
		user_name.setText( name );

		url = "";
		String vehicle = "";
		String licence = "";

		// With no veiculo, the URL, model and licence stay empty and no photo load starts.
		if (request_2.veiculo != null) {
			url = ImageTool.photoVehicle( request_2.veiculo );
			vehicle = request_2.veiculo.brand + " " + request_2.veiculo.model;
			licence = request_2.veiculo.license;
		}

		// photoVehicle can return null, hence the null check before the length test.
		if (url != null && url.length() > 0) {
			ImageTool.loadVehicleBitmap( session, url, new CallbackBitmap() {
				@Override
				public void receiveBitmap(Bitmap bitmap) {
					if(session.panel.getCurrentIndex() == ViewStack.Index.i06e_supplier_evaluation) {
						Bitmap circle = ImageTool.getRoundedRectBitmap( bitmap, 200, Color.WHITE );

						ImageView img = (ImageView) activity.findViewById( R.id.supplierEvaluationVehicPhoto );
						img.setImageBitmap( circle );
					}
				}
			} );
		}

		TextView vehicle_name = (TextView) activity.findViewById(R.id.supplierEvaluationVehicModel);
		vehicle_name.setText( vehicle );

		TextView vehic_licence = (TextView) activity.findViewById(R.id.supplierEvaluationLicence);
		vehic_licence.setText( licence );

		// Each of the six buttons sends its own number, 0 to 5, as the score. Apart from that
		// number, the handlers are identical.
		Button button0 = (Button) activity.findViewById(R.id.supplierEvaluation0);
		button0.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (session.panel.isActive( ViewStack.Index.i06e_supplier_evaluation)) {
					session.panel.inactivate();

					if( activity.checkSoftKeyboard()) {
						activity.hideSoftKeyboard();
					}

					// The comment is read at click time, so it holds whatever the user typed
					// before pressing.
					final EditText edittext = (EditText) activity.findViewById(R.id.supplierEvaluationComments);
					String comment = edittext.getText().toString();

					commandEvaluate( MapsActivity.session, request_2.tokentransaction, 0, comment );
				}
			}
		} );

		Button button1 = (Button) activity.findViewById(R.id.supplierEvaluation1);
		button1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (session.panel.isActive( ViewStack.Index.i06e_supplier_evaluation)) {
					session.panel.inactivate();

					if( activity.checkSoftKeyboard()) {
						activity.hideSoftKeyboard();
					}

					final EditText edittext = (EditText) activity.findViewById(R.id.supplierEvaluationComments);
					String comment = edittext.getText().toString();

					commandEvaluate( MapsActivity.session, request_2.tokentransaction, 1, comment );
				}
			}
		} );

		Button button2 = (Button) activity.findViewById(R.id.supplierEvaluation2);
		button2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (session.panel.isActive( ViewStack.Index.i06e_supplier_evaluation)) {
					session.panel.inactivate();

					if( activity.checkSoftKeyboard()) {
						activity.hideSoftKeyboard();
					}

					final EditText edittext = (EditText) activity.findViewById(R.id.supplierEvaluationComments);
					String comment = edittext.getText().toString();

					commandEvaluate( MapsActivity.session, request_2.tokentransaction, 2, comment );
				}
			}
		} );

		Button button3 = (Button) activity.findViewById(R.id.supplierEvaluation3);
		button3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (session.panel.isActive( ViewStack.Index.i06e_supplier_evaluation)) {
					session.panel.inactivate();

					if( activity.checkSoftKeyboard()) {
						activity.hideSoftKeyboard();
					}

					final EditText edittext = (EditText) activity.findViewById(R.id.supplierEvaluationComments);
					String comment = edittext.getText().toString();

					commandEvaluate( MapsActivity.session, request_2.tokentransaction, 3, comment );
				}
			}
		} );

		Button button4 = (Button) activity.findViewById(R.id.supplierEvaluation4);
		button4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (session.panel.isActive( ViewStack.Index.i06e_supplier_evaluation)) {
					session.panel.inactivate();

					if( activity.checkSoftKeyboard()) {
						activity.hideSoftKeyboard();
					}

					final EditText edittext = (EditText) activity.findViewById(R.id.supplierEvaluationComments);
					String comment = edittext.getText().toString();

					commandEvaluate( MapsActivity.session, request_2.tokentransaction, 4, comment );
				}
			}
		} );

		Button button5 = (Button) activity.findViewById(R.id.supplierEvaluation5);
		button5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (session.panel.isActive( ViewStack.Index.i06e_supplier_evaluation)) {
					session.panel.inactivate();

					if( activity.checkSoftKeyboard()) {
						activity.hideSoftKeyboard();
					}

					final EditText edittext = (EditText) activity.findViewById(R.id.supplierEvaluationComments);
					String comment = edittext.getText().toString();

					commandEvaluate( MapsActivity.session, request_2.tokentransaction, 5, comment );
				}
			}
		} );

		// Activated last, so no handler acts on input until every view and listener is in place.
		session.panel.activate();
	}

	/**
	 * Sends the rating and comment, with the logged-in user's token and the transaction token, and
	 * then moves the panel on according to the reply.
	 */
	private static void commandEvaluate( final Session session, String tokenTransaction, final double value, String comment ) {
		Work task = new Work( session, currentClass );

		Avaliacao.execute( task, task.getSession().getUserRecord().token, tokenTransaction, value, comment, new CallbackRule() {
			@Override
			public void callback( Work task, final int code, final String message, Dicto response ) {
				// Replies that arrive after the user has left this screen are ignored.
				if (session.panel.isCurrent(ViewStack.Index.i06e_supplier_evaluation)) {
					if( code != 200 ) {
						// On failure the server message is shown and the panel is reactivated so
						// the user can press a rating again.
						P00BErrorConfirm.showOnUiThread(session, message);
						session.panel.activate();
					}
					else {
						// On success this screen is popped. If the one beneath is the
						// departing-progress screen, it is popped as well and P12DProgressSelect
						// is shown; otherwise the current token is cleared and pending tasks are
						// rechecked.
						session.panel.pop();
						if (session.panel.isCurrent(ViewStack.Index.i12h_progress_departing)) {
							session.panel.pop();
							P12DProgressSelect.showOnUiThread(session);
						} else {
							session.current_token = null;
							P02XRequestTasks.checkPendingsOrRecall(session);
						}
					}
				}
			}
		} );

		task.release();
	}


}
