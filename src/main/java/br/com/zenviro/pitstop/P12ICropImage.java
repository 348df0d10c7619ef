/*
 * Shows a captured photo full-screen and lets the user save it, retake it or cancel, routing each
 * choice by the request code the photo was taken with. showOnUiThread fills a new instance and
 * registers it with session.panel.begin, then posts run to the activity's UI thread. run calls
 * panel.building, inflates the layout, decodes the file into the large image view, wires the
 * handlers and ends with panel.activate. Every handler acts only while panel.isActive reports this
 * screen, and calls panel.inactivate before doing anything else. Saving hands the file to an
 * upload or commit step, and cancelling returns to the screen the photo was requested from.
 */
package br.com.zenviro.pitstop;

import android.BackPressedListener;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import base.Project;
import base.Session;

import interfaceParam.P12ICropImageData;

import java.io.File;

import util.FileTool;

// PitStop
public class P12ICropImage extends P12ICropImageData implements Runnable {
	private static final String currentClass = P12ICropImage.class.getSimpleName();
	private Session session;

	/**
	 * Rebuilds the screen from saved view-stack data by casting it to this screen's data type and
	 * reusing the static entry point, so the photo path and request code come back unchanged.
	 */
	public void showOnUIThread(Session session, ViewStackData data) {
		P12ICropImage.showOnUiThread(session, ((P12ICropImageData) data).photoPath, ((P12ICropImageData) data).requestCode);
	}

	public void pushProgress(int progress) {
	}

	/**
	 * Can be called from any thread: it registers the new instance with panel.begin before posting
	 * run, which then calls panel.building for the same index on the UI thread.
	 */
	public static void showOnUiThread(Session session, String photoPath, int requestCode) {
		P12ICropImage obj = new P12ICropImage();
		obj.session = session;
		obj.photoPath = photoPath;
		obj.requestCode = requestCode;
		session.panel.begin(obj, ViewStack.Index.i12i_crop_image);
		MapsActivity activity = (MapsActivity) session.getActivity();
		activity.runOnUiThread(obj);
	}

	public static void show(MapsActivity activity, String photoPath, int requestCode) {
		Session session = MapsActivity.session;
	}

	public void run() {
		MapsActivity activity = (MapsActivity) session.getActivity();
		session.panel.building(this, ViewStack.Index.i12i_crop_image);

		session.current_view = R.layout.i12i_crop_image;
		activity.setContentView(R.layout.i12i_crop_image);
		Project.message(session, P12ICropImage.class.getSimpleName(), "show code " + requestCode + " path " + photoPath);

		// Reads the whole photo file into memory and then decodes it; when decoding yields null,
		// the large image view keeps whatever the layout gives it.
		byte[] data = FileTool.loadData(new File(photoPath), 10000000);
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
		if (bitmap != null) {
			ImageView image = (ImageView) activity.findViewById(R.id.cropImageLarge);
			image.setImageBitmap(bitmap);
		}

		// The back arrow and the system back press share one action: leave this screen and reopen
		// the camera capture with the same request code, so a retaken photo is routed exactly as
		// this one would have been.
		ImageView button1 = (ImageView) activity.findViewById(R.id.cropImageBack);
		button1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (session.panel.isActive(ViewStack.Index.i12i_crop_image)) {
					session.panel.inactivate();
					activity.captureImage(requestCode);
				}
			}
		});

		activity.setBackPressed(new BackPressedListener() {
			public void callback(MapsActivity activity) {
				if (session.panel.isActive(ViewStack.Index.i12i_crop_image)) {
					session.panel.inactivate();
					activity.captureImage(requestCode);
				}
			}
		});

		// request code 1 is the user picture, 2-6 vehicle pictures, 7-11 parking pictures
		Button button2 = (Button) activity.findViewById(R.id.cropImageSave);
		button2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (session.panel.isActive(ViewStack.Index.i12i_crop_image)) {
					session.panel.inactivate();
					// Maps each request code to a commit target: code 1 uploads the user picture.
					// Codes 2 to 6 commit vehicle image slot requestCode minus 2, so code 4 gives
					// slot 2. Codes 7 to 11 commit parking image slot requestCode minus 7, so code
					// 9 gives slot 2. The owner comes from session.current_vehicle or
					// session.current_parking.
					if (requestCode == 1) {
						P10XUploadUserPicture.execute(session, photoPath);
					}
					else if (requestCode == 2) {
						P11CVehicleImageCommit.execute(session, photoPath, 0, session.current_vehicle);
					}
					else if (requestCode == 3) {
						P11CVehicleImageCommit.execute(session, photoPath, 1, session.current_vehicle);
					}
					else if (requestCode == 4) {
						P11CVehicleImageCommit.execute(session, photoPath, 2, session.current_vehicle);
					}
					else if (requestCode == 5) {
						P11CVehicleImageCommit.execute(session, photoPath, 3, session.current_vehicle);					}
					else if (requestCode == 6) {
						P11CVehicleImageCommit.execute(session, photoPath, 4, session.current_vehicle);
					}
					else if (requestCode == 7) {
						P12CParkingImageCommit.execute(session, photoPath, 0, session.current_parking);
					}
					else if (requestCode == 8) {
						P12CParkingImageCommit.execute(session, photoPath, 1, session.current_parking);
					}
					else if (requestCode == 9) {
						P12CParkingImageCommit.execute(session, photoPath, 2, session.current_parking);
					}
					else if (requestCode == 10) {
						P12CParkingImageCommit.execute(session, photoPath, 3, session.current_parking);
					}
					else if (requestCode == 11) {
						P12CParkingImageCommit.execute(session, photoPath, 4, session.current_parking);
					}
				}
			}
		});

		Button button3 = (Button) activity.findViewById(R.id.cropImageCancel);
		button3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (session.panel.isActive(ViewStack.Index.i12i_crop_image)) {
					session.panel.inactivate();
					// Cancel returns without saving: code 1 goes to the profile, code 2 to the
					// vehicle update screen and codes 3 to 6 to the vehicle image screen. Code 7
					// goes to the parking update screen and codes 8 to 11 to the parking image
					// screen. A code outside 1 to 11 matches no branch, so no screen follows.
					if (requestCode == 1) {
						P10AMyProfile.showOnUiThread(session);
					}
					else if (requestCode == 2) {
						P11BUpdateVehicle.showOnUiThread(session, session.current_vehicle);
					}
					else if (requestCode == 3) {
						P11CVehicleImage.showOnUiThread(session, session.current_vehicle);
					}
					else if (requestCode == 4) {
						P11CVehicleImage.showOnUiThread(session, session.current_vehicle);
					}
					else if (requestCode == 5) {
						P11CVehicleImage.showOnUiThread(session, session.current_vehicle);
					}
					else if (requestCode == 6) {
						P11CVehicleImage.showOnUiThread(session, session.current_vehicle);
					}
					else if (requestCode == 7) {
						P12BUpdateParking.showOnUiThread(session, session.current_parking);
					}
					else if (requestCode == 8) {
						P12CParkingImage.showOnUiThread(session, session.current_parking);
					}
					else if (requestCode == 9) {
						P12CParkingImage.showOnUiThread(session, session.current_parking);
					}
					else if (requestCode == 10) {
						P12CParkingImage.showOnUiThread(session, session.current_parking);
					}
					else if (requestCode == 11) {
						P12CParkingImage.showOnUiThread(session, session.current_parking);
					}
				}
			}
		});
		// Marks the screen active as the last step of run, after the layout and every handler are
		// in place; the handlers above test panel.isActive before acting.
		session.panel.activate();
	}
}
