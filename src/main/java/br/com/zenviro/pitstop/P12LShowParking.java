/*
 * Displays one parking record with its address, opening hours, photo and four yes/no feature
 * icons, and offers update and delete actions. Both entry points first register the instance with
 * panel.begin: showOnUiThread posts run to the UI thread, while show calls it directly. run stores
 * the record as session.current_parking, fills the views, wires the handlers and ends with
 * panel.activate. Every handler acts only while panel.isActive reports this screen and calls
 * panel.inactivate first. Going back, or a successful delete, leads to the parking list.
 */
package br.com.zenviro.pitstop;

import android.BackPressedListener;
import android.ImageTool;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import base.Session;
import base.Work;

import interfaceParam.P12LShowParkingData;

import record.ParkingRecord;

import request.parking.RemoveParking;

import rule.base.CallbackBitmap;
import rule.base.CallbackRule;

import util.Dicto;

// PitStop
public class P12LShowParking extends P12LShowParkingData implements Runnable {
	private static final String currentClass = P12LShowParking.class.getSimpleName();
	/**
	 * Index of this screen in the view stack, used for every panel call and for the photo
	 * callback's check that this screen is still shown.
	 */
	public static ViewStack.Index viewStack = ViewStack.Index.i12l_show_parking;
	private Session session;

    /**
     * Private: instances are made only through showOnUiThread or show, which also register them
     * with the panel.
     */
    private P12LShowParking(Session session, ParkingRecord parking) {
    	this.session = session;
		this.parking = parking;
    }

	public void showOnUIThread(Session session, ViewStackData data) {
		P12LShowParking.showOnUiThread(session, ((P12LShowParkingData) data).parking);
	}

	public void pushProgress(int progress) {
	}

	public static void showOnUiThread(Session session, ParkingRecord parking) {
		P12LShowParking obj = new P12LShowParking(session, parking);
		session.panel.begin(obj, P12LShowParking.viewStack);
		MapsActivity activity = (MapsActivity) session.getActivity();
		activity.runOnUiThread(obj);
	}

	/**
	 * Calls run directly instead of posting it, so the caller must already be on the UI thread,
	 * since run inflates and changes views.
	 */
	public static void show(MapsActivity activity, ParkingRecord parking) {
		Session session = MapsActivity.session;
		P12LShowParking obj = new P12LShowParking(session, parking);
		session.panel.begin(obj, P12LShowParking.viewStack);
		obj.run();
	}

	public void run() {
		MapsActivity activity = (MapsActivity) session.getActivity();
		session.panel.building(this, P12LShowParking.viewStack);

		session.current_view = R.layout.i12l_show_parking;
		activity.setContentView(R.layout.i12l_show_parking);

		// The back arrow and the system back press do the same thing: hide the soft keyboard if it
		// is up, then return to the parking list.
		ImageView button1 = (ImageView) activity.findViewById(R.id.showParkBack);
		button1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (session.panel.isActive(P12LShowParking.viewStack)) {
					session.panel.inactivate();
					if (activity.checkSoftKeyboard())
						activity.hideSoftKeyboard();
					P12AListParking.showOnUiThread(session);
				}
			}
		});

		activity.setBackPressed(new BackPressedListener() {
			public void callback(MapsActivity activity) {
				if (session.panel.isActive(P12LShowParking.viewStack)) {
					session.panel.inactivate();
					if (activity.checkSoftKeyboard())
						activity.hideSoftKeyboard();
					P12AListParking.showOnUiThread(session);
				}
			}
		});

		// Stored on the session so that screens reached from here, such as the image commit steps
		// that read session.current_parking, act on this record.
		session.current_parking = parking;

		// The photo arrives through a callback, possibly after the user has moved on. It is
		// applied only if the panel's current index is still this screen, so a late image is not
		// placed into another screen's layout.
		ImageTool.loadParkingBitmap(session, parking, new CallbackBitmap() {
			public void receiveBitmap(Bitmap bitmap) {
				if (session.panel.getCurrentIndex() == viewStack) {
					ImageView image = (ImageView) activity.findViewById(R.id.showParkImage);
					image.setImageBitmap(bitmap);
				}
			}
		});

		TextView endereco = (TextView) activity.findViewById(R.id.showParkAddress);
		endereco.setText(parking.endereco);

		TextView numero = (TextView) activity.findViewById(R.id.showParkComplement);
		numero.setText(parking.numero);

		TextView cidade = (TextView) activity.findViewById(R.id.showParkCity);
		cidade.setText(parking.cidade);

		TextView estado = (TextView) activity.findViewById(R.id.showParkState);
		estado.setText(parking.estado);

		TextView abertura = (TextView) activity.findViewById(R.id.showParkWorkFrom);
		abertura.setText(parking.abertura);

		TextView fechamento = (TextView) activity.findViewById(R.id.showParkWorkTo);
		fechamento.setText(parking.fechamento);

		Bitmap bitmap;
		Resources res = activity.getResources();
		Drawable drawable;

		// Each feature flag picks one of two drawables: the value 1 selects one icon, and any
		// other value, including 0, selects the other. The same pattern repeats for cover,
		// accessibility and large vehicles. The cast to BitmapDrawable requires each of these
		// resources to be a bitmap drawable.
		if (parking.seguro == 1) {
			drawable = ResourcesCompat.getDrawable(res, R.drawable.img07010, null);
		} else {
			drawable = ResourcesCompat.getDrawable(res, R.drawable.img07001, null);
		}
		bitmap = ((BitmapDrawable) drawable).getBitmap();
		ImageView image = (ImageView) activity.findViewById(R.id.showParkSecurity);
		image.setImageBitmap(bitmap);

		res = activity.getResources();
		if (parking.cobertura == 1) {
			drawable = ResourcesCompat.getDrawable(res, R.drawable.img07011, null);
		} else {
			drawable = ResourcesCompat.getDrawable(res, R.drawable.img07002, null);
		}
		bitmap = ((BitmapDrawable) drawable).getBitmap();
		ImageView image2 = (ImageView) activity.findViewById(R.id.showParkRoof);
		image2.setImageBitmap(bitmap);

		res = activity.getResources();
		if (parking.acessibilidade == 1) {
			drawable = ResourcesCompat.getDrawable(res, R.drawable.img07013, null);
		} else {
			drawable = ResourcesCompat.getDrawable(res, R.drawable.img07004, null);
		}
		bitmap = ((BitmapDrawable) drawable).getBitmap();
		ImageView image3 = (ImageView) activity.findViewById(R.id.showParkAccessibility);
		image3.setImageBitmap(bitmap);

		res = activity.getResources();
		if (parking.carroGrande == 1) {
			drawable = ResourcesCompat.getDrawable(res, R.drawable.img07012, null);
		} else {
			drawable = ResourcesCompat.getDrawable(res, R.drawable.img07003, null);
		}
		bitmap = ((BitmapDrawable) drawable).getBitmap();
		ImageView image5 = (ImageView) activity.findViewById(R.id.showParkLarge);
		image5.setImageBitmap(bitmap);

		Button button2 = (Button) activity.findViewById(R.id.showParkUpdate);
		button2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (session.panel.isActive(P12LShowParking.viewStack)) {
					session.panel.inactivate();
					// show runs the update screen directly, which works here because click
					// handlers run on the UI thread.
					P12BUpdateParking.show((MapsActivity) session.getActivity(), parking);
				}
			}
		});

		Button button3 = (Button) activity.findViewById(R.id.showParkDelete);
		button3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (session.panel.isActive(P12LShowParking.viewStack)) {
					session.panel.inactivate();
					// Deletion needs confirmation, and the panel stays inactive while the dialog
					// is up. OK sends the removal request; any other dismissal reactivates this
					// screen.
					P00EAlertOkCancel.showOnUiThread(session, "Realmente deseja remover a vaga?", 10, new P00MessageListener() {
						@Override
						public void messageDismiss(DismissReason reason) {
							if (reason == DismissReason.ok) {
								Work work = new Work(session, P12LShowParking.currentClass);
								RemoveParking.execute(work, parking, new CallbackRule() {
									@Override
									public void callback(Work work, int result, String message, Dicto params) {
										// A failed removal shows the server message and
										// reactivates this screen once the error is dismissed;
										// success goes back to the parking list.
										if (result != 200) {
											P00BErrorConfirm.showOnUiThread(session, message, (DismissReason errorReason) -> {
												session.panel.activate();
											});
										} else {
											P12AListParking.showOnUiThread(session);
										}
									}
								});
								work.release();
							} else {
								session.panel.activate();
							}
						}
					});
				}
			}
		});

		session.panel.activate();
	}
}
