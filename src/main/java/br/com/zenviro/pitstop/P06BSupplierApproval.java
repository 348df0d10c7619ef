package br.com.zenviro.pitstop;

import android.BackPressedListener;
import android.ImageTool;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import base.Session;
import base.Work;

import interfaceParam.P06BSupplierApprovalData;

import java.util.Date;

import record.RequestingRecord;

import request.park.ParkStatus;

import rule.base.CallbackBitmap;
import rule.base.CallbackRule;

import util.Dicto;
import util.GregorianDate;
import util.StringTool;

/**
 * Notify approval to fornecedor
 */
 public class P06BSupplierApproval extends P06BSupplierApprovalData implements Runnable {
	/*----------------
	Fields
	/*----------------*/
	private final static String currentClass = P06BSupplierApproval.class.getSimpleName();
	private Session session;
	private ViewStack.Index currentIndex = ViewStack.Index.i06b_supplier_approval;
	/**
	 * Approval window in seconds, counted from start_time by the countdown thread below.
	 */
	static private final int base_delay = 90;

	/*----------------
	ViewStackData interface
	*----------------*/
	@Override
	public void pushProgress(int progress) {
		// Progress codes 1 and 6 both mean the client stopped the rental, and 2 means the approval
		// window ran out; other codes are ignored.
		if (progress == 1 || progress == 6) {
			// The user stopped
			P00DAlertConfirm.showOnUiThread(session, "O cliente interrompeu o aluguel!", 10, new P00MessageListener() {
				@Override
				public void messageDismiss(DismissReason result) {
					// The dialog can be dismissed after the user has already left; the index check
					// keeps it from popping some other screen.
					if (session.panel.getCurrentIndex() == currentIndex) {
						session.current_token = null;
						session.panel.pop();
						P02XRequestTasks.checkPendingsOrP03AMain(session);
					}
				}
			});
		}
		else if (progress == 2) {
			// approval time expired
			P00DAlertConfirm.showOnUiThread(session, "O prazo de aprovação expirou!", 10, new P00MessageListener() {
				@Override
				public void messageDismiss(DismissReason result) {
					if (session.panel.getCurrentIndex() == currentIndex) {
						session.current_token = null;
						session.panel.pop();
						P02XRequestTasks.checkPendingsOrP03AMain(session);
					}
				}
			});
		}
	}



	@Override
	public void showOnUIThread(Session session, ViewStackData data) {
		// Passes the saved start_time back in, so a restored screen keeps its original countdown
		// and does not restart it.
		P06BSupplierApproval.showOnUiThread(session, ((P06BSupplierApprovalData) data).request_2, ((P06BSupplierApprovalData) data).start_time);
	}


	/*----------------
	showOnUiThread method
	Show approval to fornecedor
	@param request Request to show
	@param start_time Starting time of countdown
	*----------------*/
	static public void showOnUiThread(Session session, RequestingRecord request, GregorianDate start_time) {
		// create a new view
		P06BSupplierApproval instance = new P06BSupplierApproval();

		// initialize fields
		instance.session = session;
		instance.request_2 = request;

		instance.start_time = start_time;
		// A null start time means a fresh request, and the countdown then starts now.
		if (start_time == null) {
			instance.start_time = new GregorianDate(new Date());
		}

		// push current state to stack
		session.panel.begin(instance, instance.currentIndex);

		// call the view
		MapsActivity mainActivity = (MapsActivity) session.getActivity();
		mainActivity.runOnUiThread(instance);
	}


	/*----------------
	Runnable interface
	*----------------*/
	@Override
	public void run() {
		// get main activity
		final MapsActivity activity = (MapsActivity) session.getActivity();

		// notify building process for access control
		session.panel.building(this, currentIndex);

		// view xml
		session.current_view = R.layout.i06b_supplier_approval;
		activity.setContentView(R.layout.i06b_supplier_approval);

		// Marks this transaction as the one pending; every way out of the screen clears it again.
		session.current_token = request_2.tokentransaction;

		// back button
		ImageView bk = (ImageView) activity.findViewById(R.id.supplierApprovalBack);
		bk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (session.panel.isActive(currentIndex))  {
					// inactivate all interface
					session.panel.inactivate();

					// call previous view
					session.panel.pop();
					session.current_token = null;
					// Clears the pending token after the pop, then shows another pending request
					// if there is one, or else the previous view.
					P02XRequestTasks.checkPendingsOrRecall(MapsActivity.session);
				}
			}
		});

		// system back button
		activity.setBackPressed(new BackPressedListener() {
			@Override
			public void callback(MapsActivity mainActivity) {
				if (session.panel.isActive(currentIndex))  {
					// inactivate all interface
					session.panel.inactivate();

					// call previous view
					session.panel.pop();
					session.current_token = null;
					P02XRequestTasks.checkPendingsOrRecall(MapsActivity.session);
				}
			}
		});

		// chatwindow button
		ImageView chatwindow = (ImageView) activity.findViewById(R.id.supplierApprovalChat);
		chatwindow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (session.panel.isActive(currentIndex))  {
					// inactivate interface
					session.panel.inactivate();

					// call next view
					session.panel.push();
					// Pushes rather than pops, so this approval screen stays on the stack under
					// the chat.
					P07AMessage.prepare(MapsActivity.session, request_2.estacionamento, request_2.veiculo);
				}
			}
		});

		// user data
		{
			String photoUrl = "";
			String title = "";
			String subtitle = "";

			// with data loaded
			if (request_2.usuario != null) {
				// user photo
				if ((request_2.usuario.foto != null) && (request_2.usuario.foto.length() > 0)) {
					photoUrl = request_2.usuario.foto;
				}

				// user text
				title = request_2.usuario.nome;
				// Assumes avaliacao is numeric and formats it with the money helper, so it shows
				// with two decimals.
				subtitle = "avaliação " + StringTool.money(request_2.usuario.avaliacao);
			}

			// update user photo
			if (photoUrl.length() > 0) {
				ImageTool.loadUserBitmap(session, photoUrl, new CallbackBitmap() {
					@Override
					public void receiveBitmap(Bitmap bm) {
						// The bitmap arrives asynchronously; it is dropped if the user has already
						// left this screen.
						if (session.panel.getCurrentIndex() == currentIndex) {
							Bitmap bitmap = ImageTool.getRoundedRectBitmap(bm, 200, -1);
							ImageView img = (ImageView) activity.findViewById(R.id.supplierApprovalUserPhoto);
							img.setImageBitmap(bitmap);
						}
					}
				});
			}

			// update texts
			TextView txt1 = (TextView) activity.findViewById(R.id.supplierApprovalUserTitle);
			txt1.setText(title);
			TextView txt2 = (TextView) activity.findViewById(R.id.supplierApprovalUserSubtitle);
			txt2.setText(subtitle);
		}

		// vehicle data
		{
			String photoUrl = "";
			String title = "";
			String subtitle = "";

			// with data loaded
			if (request_2.veiculo != null) {
				// vehicle photo
				photoUrl = ImageTool.photoVehicle(request_2.veiculo);

				// vehicle text
				title = request_2.veiculo.brand + " " + request_2.veiculo.model;
				// Stays empty when veiculo is null, so the text views are cleared instead of
				// keeping old values.
				subtitle = request_2.veiculo.license;
			}

			// update vehicle photo
			if ((photoUrl != null) && (photoUrl.length() > 0)) {
				ImageTool.loadVehicleBitmap(session, photoUrl, new CallbackBitmap() {
					@Override
					public void receiveBitmap(Bitmap bm) {
						if (session.panel.getCurrentIndex() == currentIndex) {
							Bitmap bitmap = ImageTool.getRoundedRectBitmap(bm, 200, -1);
							ImageView img = (ImageView) activity.findViewById(R.id.supplierApprovalVehicPhoto);
							img.setImageBitmap(bitmap);
						}
					}
				});
			}

			// update texts
			TextView txt1 = (TextView) activity.findViewById(R.id.supplierApprovalVehicTitle);
			txt1.setText(title);
			TextView txt2 = (TextView) activity.findViewById(R.id.supplierApprovalVehicSubtitle);
			txt2.setText(subtitle);
		}

		// park data
		{
			String photoUrl = "";
			String title = "";
			String subtitle = "";

			// with data loaded
			if (request_2.estacionamento != null) {
				// park photo
				photoUrl = ImageTool.photoParking(request_2.estacionamento);

				// park text
				title = request_2.estacionamento.endereco + " " + request_2.estacionamento.numero;
				subtitle = request_2.estacionamento.cidade + " / " + request_2.estacionamento.estado;
			}

			// update park photo
			if ((photoUrl != null) && (photoUrl.length() > 0)) {
				ImageTool.loadParkingBitmap(session, photoUrl, new CallbackBitmap() {
					@Override
					public void receiveBitmap(Bitmap bm) {
						if (session.panel.getCurrentIndex() == currentIndex) {
							Bitmap bitmap = ImageTool.getRoundedRectBitmap(bm, 200, -1);
							ImageView img = (ImageView) activity.findViewById(R.id.supplierApprovalParkPhoto);
							img.setImageBitmap(bitmap);
						}
					}
				});
			}

			// update texts
			TextView txt1 = (TextView) activity.findViewById(R.id.supplierApprovalParkTitle);
			txt1.setText(title);
			TextView txt2 = (TextView) activity.findViewById(R.id.supplierApprovalParkSubtitle);
			txt2.setText(subtitle);
		}

		// approved button
		Button approved = (Button) activity.findViewById(R.id.supplierApprovalApproved);
		approved.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (session.panel.isActive(currentIndex)) {
					// inactivate interface
					session.panel.inactivate();

					// show confirmation box
					P00EAlertOkCancel.showOnUiThread(session, "Confirma a aprovação do aluguel?", 10, new P00MessageListener() {
						@Override
						public void messageDismiss(DismissReason result) {
							// Any dismissal other than ok, timeout included, rebuilds this screen
							// with the same start_time and does not go back.
							if (result == DismissReason.ok) {
								// create a control instance
								Work task = new Work(session, currentClass);

								// ask for the server
								ParkStatus.execute(task, session.getUserRecord().token, request_2.tokentransaction, "accepting", new CallbackRule() {
									@Override
									public void callback(Work task, int state, String message, Dicto data) {
										// The reply is ignored if the screen changed while the
										// request was in flight.
										if (session.panel.isCurrent(currentIndex)) {
											if (state != 200) {
												// show error
												P00BErrorConfirm.showOnUiThread(session, message);

												// reactivate user interface
												session.panel.activate();
											}
											else {
												// clean pending service
												session.current_token = null;

												// goes to next view
												session.panel.pop();
												// The token is cleared only on a 200 reply; after an
												// error the screen is activated again so the user
												// can retry.
												P02XRequestTasks.checkPendingsOrRecall(MapsActivity.session);
											}
										}
									}
								});

								// release
								task.release();
							}
							else {
								// reactivate the view and continue
								showOnUiThread(session, request_2, start_time);
							}
						}
					});
				}
			}
		});

		// refused button
		final Button refused = (Button) activity.findViewById(R.id.supplierApprovalRefused);
		refused.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (session.panel.isActive(currentIndex)) {
					// inactivate interface
					session.panel.inactivate();

					// show confirmation box
					P00EAlertOkCancel.showOnUiThread(session, "Confirma a recusa do aluguel?", 10, new P00MessageListener() {
						@Override
						public void messageDismiss(DismissReason result) {
							if (result == DismissReason.ok) {
								// create a control instance
								Work task = new Work(session, currentClass);

								// ask for the server
								ParkStatus.execute(task, session.getUserRecord().token, request_2.tokentransaction, "refusing", new CallbackRule() {
									@Override
									public void callback(Work task, int state, String message, Dicto data) {
										if (session.panel.isCurrent(currentIndex)) {
											if (state != 200) {
												// show error
												P00BErrorConfirm.showOnUiThread(session, message);

												// reactivate user interface
												session.panel.activate();
											}
											else {
												// clean pending request
												session.current_token = null;

												// goes to next view
												session.panel.pop();
												P02XRequestTasks.checkPendingsOrRecall(MapsActivity.session);
											}
										}
									}
								});

								// release
								task.release();
							}
							else {
								// reactivate the view and continue
								showOnUiThread(session, request_2, start_time);
							}
						}
					});
				}
			}
		});

		// ready to show
		session.panel.activate();

		// start thread for notifing count
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Loops once a second for as long as this screen stays current; leaving the screen,
				// or its rebuild as a new instance, ends the thread at its next check.
				while (session.panel.isCurrent(currentIndex) && session.panel.getCurrentView() == P06BSupplierApproval.this) {
					// control activity
					final MapsActivity activity = (MapsActivity)session.getActivity();

					// calculate current count
					double elapsedOfDay = base_delay;
					double start_of_day = start_time.toDouble();
					double current_of_day = new GregorianDate(new Date()).toDouble();

					double secsSinceBeggining = (start_of_day * 24 * 3600 + elapsedOfDay) - current_of_day * 24 * 3600;

					// finished approval time - Back to previous view
					if (secsSinceBeggining < -5) {
						// Clears the pending token and pops this screen like the other exits.
						if (session.panel.isCurrent(currentIndex)) {
							session.current_token = null;
							session.panel.pop();
							P02XRequestTasks.checkPendingsOrRecall(session);
						}
						break;
					}

					// The cast truncates toward zero, so values between -1 and 1 both display as
					// 0.
					final String countText = "" + (int) secsSinceBeggining;

					// update user interface
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (session.panel.isCurrent(currentIndex)) {
								TextView txt = (TextView) activity.findViewById(R.id.supplierApprovalCount);
								if (txt != null) {
									txt.setText(countText);
								}
							}
						}
					});


					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						// An interrupt only cuts the wait short; the loop condition alone decides
						// when the thread stops.
						; // do nothing
					}
				}

				// thread finished
			}
		}).start();
	}
}
