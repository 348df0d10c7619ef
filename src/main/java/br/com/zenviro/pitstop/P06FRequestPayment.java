/*
 * Shows a payment summary for a request: a parking photo, the address, the departure date and an
 * amount computed locally from the request's times and the parking rate. The screen is built at
 * once, with no network call. Both the button and the back press send a "success" payment status
 * through commandPay. The reply goes to a fresh instance's callback, which pops the screen only if
 * it is still current.
 */
package br.com.zenviro.pitstop;

import android.BackPressedListener;
import android.ImageTool;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import base.Session;
import base.Work;

import interfaceParam.P06FRequestPaymentData;

import record.RequestingRecord;

import request.payment.PaymentStatus;

import rule.base.CallbackBitmap;
import rule.base.CallbackRule;

import util.Dicto;
import util.GregorianDate;
import util.StringTool;

public class P06FRequestPayment extends P06FRequestPaymentData implements CallbackRule, Runnable {
	private static final String currentClass = P06FRequestPayment.class.getSimpleName();
	private Session session;


	@Override
	public void showOnUIThread( Session session, ViewStackData view ) {
		P06FRequestPaymentData view_data = (P06FRequestPaymentData) view;
		showOnUiThread(session, view_data.request_2);
	}

	/**
	 * This view has no progress to show.
	 */
	@Override
	public void pushProgress( int progress ) {
	}

	/**
	 * No data is fetched first; the instance is registered and posted straight to the UI thread.
	 */
	public static void showOnUiThread(final Session session, RequestingRecord request) {
		final P06FRequestPayment instance = new P06FRequestPayment();
		instance.session = session;
		instance.request_2 = request;
		session.panel.begin( instance, ViewStack.Index.i06f_supplier_payment );
		MapsActivity activity = (MapsActivity) session.getActivity();
		activity.runOnUiThread( instance );
	}

	public void run() {
		final MapsActivity activity = (MapsActivity) session.getActivity();
		session.panel.building( this, ViewStack.Index.i06f_supplier_payment );
		session.current_view = R.layout.i06f_customer_payment;
		activity.setContentView(R.layout.i06f_customer_payment);
		// Back press does not simply leave: while the panel is active, it sends the same payment
		// command as the button.
		activity.setBackPressed( new BackPressedListener() {
			@Override
			public void callback(MapsActivity activity) {
				if (session.panel.isActive( ViewStack.Index.i06f_supplier_payment)) {
					session.panel.inactivate();
					commandPay( session, request_2.tokentransaction );
				}
			}
		} );

		String url = ImageTool.photoParking( request_2.estacionamento );

		if(url != null && url.length() > 0) {
			ImageTool.loadParkingBitmap( session, url, new CallbackBitmap() {
				@Override
				public void receiveBitmap(Bitmap bitmap) {
					if(session.panel.getCurrentIndex() == ViewStack.Index.i06f_supplier_payment) {
						Bitmap circle = ImageTool.getRoundedRectBitmap( bitmap, 200, Color.WHITE );

						ImageView img = (ImageView) activity.findViewById( R.id.i06fParkingPhoto );
						img.setImageBitmap( circle );
					}
				}
			} );
		}

		TextView title = (TextView) activity.findViewById(R.id.i06fParkingTitle);
		title.setText( request_2.estacionamento.endereco + " " +  request_2.estacionamento.numero);

		TextView subtitle = (TextView) activity.findViewById(R.id.i06fParkingSubtitle);
		subtitle.setText( request_2.estacionamento.cidade + " / " + request_2.estacionamento.estado);

		TextView date = (TextView) activity.findViewById(R.id.i06fParkingDate);
		date.setText( request_2.estacionamento.datasaida);

		TextView payment = (TextView) activity.findViewById(R.id.i06fValue);
		payment.setText("Total: R$ " + StringTool.money(calculatePrice(request_2)));

		Button button = (Button) activity.findViewById(R.id.i06fButton);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (session.panel.isActive(ViewStack.Index.i06f_supplier_payment)) {
					session.panel.inactivate();
					commandPay(session, request_2.tokentransaction);
				}
			}
		});

		session.panel.activate();

	}

	/**
	 * Bills whole hours from the average of the customer and supplier stays. The date difference
	 * is treated as days, hence the multiplication by 24. A spare fraction above 0.08333 hour
	 * (five minutes) adds one more hour. For example, an average of 2h10m gives 2.1667, which
	 * rounds up to 3 hours and, at a rate of 5.0, a total of 15.0; an average of 2h04m gives
	 * 2.0667, which stays at 2 hours.
	 */
	public double calculatePrice(RequestingRecord request){
		double total = 0.0;

		if (request != null){
			double tempoCus = 0;
			double tempoSup = 0;
			double tempoMedio = 0;
			int anzCelHoras = 0;

			if (request.date_parking_cus != null && request.date_depart_cus != null) {
				GregorianDate parking = new GregorianDate( 1, request.date_parking_cus );
				GregorianDate depart = new GregorianDate( 1, request.date_depart_cus );

				tempoCus = depart.toDouble() - parking.toDouble();
			}

			if (request.date_parking_sup != null && request.date_depart_sup != null) {
				GregorianDate parking = new GregorianDate( 1, request.date_parking_sup );
				GregorianDate depart = new GregorianDate( 1, request.date_depart_sup );

				tempoSup = depart.toDouble() - parking.toDouble();
			}

			// A stay whose dates are missing keeps a duration of 0, so the other stay is used
			// alone; the two are averaged only when both are positive.
			if (tempoCus <= 0) tempoMedio = tempoSup;
			else if (tempoSup <= 0) tempoMedio = tempoCus;
			else tempoMedio = (tempoCus + tempoSup) / 2;

			tempoMedio *= 24;

			anzCelHoras = (int)tempoMedio;

			if (tempoMedio - anzCelHoras > 0.08333) {
				anzCelHoras++;
			}

			// Without parking data, or with a null request, the total stays 0.
			if (request.estacionamento != null)
				total = anzCelHoras * request.estacionamento.valor;

		}

		return total;
	}

	/**
	 * A new instance is created only to carry the session into the callback. The method is static
	 * so the back press and the button can share it.
	 */
	public static void commandPay( final Session session, String tokentransaction ) {
		P06FRequestPayment instance = new P06FRequestPayment();
		instance.session = session;

		Work task = new Work( session, currentClass );
		PaymentStatus.execute( task, session.getUserRecord().token, tokentransaction, "success", instance );
		task.release();
	}

	/**
	 * Reply to the payment status call. Errors are shown only if this screen is current. On
	 * success, again only if it is current, the token is cleared, the screen is popped and pending
	 * tasks are rechecked.
	 */
	public void callback( Work task, int code, String message, Dicto response ) {
		MapsActivity activity = (MapsActivity) session.getActivity();

		if (code != 200 ) {
			// only give the error if this fragment is the current one
			if (session.panel.getCurrentIndex() == ViewStack.Index.i06f_supplier_payment) {
				P00BErrorConfirm.showOnUiThread(session, message);
			}
		}
		else {
			if (session.panel.getCurrentIndex() == ViewStack.Index.i06f_supplier_payment) {
				session.current_token = null;
				session.panel.pop();
				P02XRequestTasks.checkPendingsOrRecall(session);
			}
		}
	}

}
