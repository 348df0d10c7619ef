/*
 * Hosts the app as its single activity: it builds the shared static Session, obtains runtime
 * permissions, then creates the GPS tracker and Places client and runs the startup chain. It
 * routes list taps by session.operation, launches the camera and sends the returned photo to the
 * upload step that matches the request code. It also saves the location on pause and restores it
 * on resume. The session.external_task flag links captureImage and onStart, so returning from the
 * camera keeps the current session instead of starting over.
 */
package br.com.zenviro.pitstop;

import android.BackPressedListener;
import android.FileToolAndroid;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import base.Global;
import base.Project;
import base.Session;
import base.Work;

import com.google.android.libraries.places.api.Places;

import java.io.File;

import record.PagamentoPendenteRecord;
import record.ParkingRecord;
import record.RequestingRecord;
import record.VehicleRecord;

public class MapsActivity extends FragmentActivity
		implements AdapterView.OnItemClickListener, P00MessageListener {

	/**
	 * Request codes for startActivityForResult; onActivityResult accepts only these, and
	 * advanceAfterPicture maps each NEW code to slot 0 and codes 1 to 4 to slots 1 to 4.
	 */
	public static final int IMAGE_USER_CAPTURE = 1;
	public static final int IMAGE_VEHICLE_NEW_CAPTURE = 2;
	public static final int IMAGE_VEHICLE_1_CAPTURE = 3;
	public static final int IMAGE_VEHICLE_2_CAPTURE = 4;
	public static final int IMAGE_VEHICLE_3_CAPTURE = 5;
	public static final int IMAGE_VEHICLE_4_CAPTURE = 6;
	public static final int IMAGE_PARKING_NEW_CAPTURE = 7;
	public static final int IMAGE_PARKING_1_CAPTURE = 8;
	public static final int IMAGE_PARKING_2_CAPTURE = 9;
	public static final int IMAGE_PARKING_3_CAPTURE = 10;
	public static final int IMAGE_PARKING_4_CAPTURE = 11;
	/**
	 * Values compared with session.operation in onItemClick, separate from the request codes, so a
	 * shared number such as 3 does not clash.
	 */
	public static final int OPERATION_DETAIL = 3;
	public static final int OPERATION_PENDING = 4;
	public static final int OPERATION_MESSAGE = 8;
	public static final int OPERATION_PROGRESS = 9;
	public static final int OPERATION_GARAGE_VEHICLE = 6;
	public static final int OPERATION_STREET_VEHICLE = 7;

	/**
	 * Static so helper classes reach the current session through MapsActivity.session; it is
	 * replaced on every start except a return from the camera.
	 */
	public static Session session;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

	}

	@Override
	protected void onStart() {

		super.onStart();

		// Example: captureImage sets external_task to 1 and the camera covers this activity; on
		// return onStart sees 1, keeps the session and resets the flag to 0. Any other start
		// builds a fresh session.
		if(session == null || session.external_task != 1) {

			session = new Session(Global.create());

			session.setActivity(this);

			Project.message(session, getClass().getSimpleName(), " #####----->>>>> onStart ");

			P01ALoading.showOnUiThread(session);

			//---- Request Permissions

			String[] permission = new String[] {
					android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
					android.Manifest.permission.READ_EXTERNAL_STORAGE,
					android.Manifest.permission.ACCESS_COARSE_LOCATION,
					android.Manifest.permission.ACCESS_FINE_LOCATION,
					android.Manifest.permission.CAMERA,
					android.Manifest.permission.ACCESS_NETWORK_STATE,
					android.Manifest.permission.INTERNET
			};

			// Stops at the first permission not yet granted, because one missing permission is
			// enough to request the whole set.
			boolean todos_permitidos = true;

			for(int i = 0;i < permission.length;i++) {

				int status = ContextCompat.checkSelfPermission(this,permission[i]);

				if(status != PackageManager.PERMISSION_GRANTED) {
					todos_permitidos = false;
					break;
				}

			}

			if(todos_permitidos) {

				afterAllPermissions();

			} else {

				// The answer arrives in onRequestPermissionsResult, which does not check request
				// code 0.
				ActivityCompat.requestPermissions(this, permission, 0);

			}

		} else {

			session.external_task = 0;

		}

	}

	private static String apiKey = "YOUR_API_KEY";

	/**
	 * Runs only once every permission is granted. session.gps is assigned before the P01X steps,
	 * and the GPS tracker's last-location callback reads it.
	 */
	private void afterAllPermissions(){

		session.gps = new GPSLocation(this);

		Places.initialize(getApplicationContext(), apiKey);

		session.placesClient = Places.createClient(this);

		P01XInvalidateCaches.execute(session);

		P01XPersistFilters.load(session);

		P01XStartLocation.execute(session);

		P01XListCharacteristics.execute(session);

		P01XCheckLastUser.execute(session);

	}

	@Override
	protected void onResume() {
		super.onResume();
		Project.message(session, getClass().getSimpleName(), " #####----->>>>> onResume ");
		// Restores the location saved by onPause; onStart has already set the session by now.
		P01XPersistLocation.load(session);

	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Project.message(session, getClass().getSimpleName(), " #####----->>>>> onRestart ");
	}

	@Override
	protected void onPause() {
		super.onPause();
		Project.message(session, getClass().getSimpleName(), " #####----->>>>> onPause ");
		P01XPersistLocation.save(session);
	}

	@Override
	protected void onStop() {
		super.onStop();
		Project.message(session, getClass().getSimpleName(), " #####----->>>>> onStop ");

	}

	/**
	 * Each denied permission shows its own error dialog with this activity as listener, and
	 * messageDismiss then closes the app. afterAllPermissions runs only if nothing was denied;
	 * with empty arrays the loop does nothing and startup goes ahead.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode,
	        String[] permissions, int[] grantResults) {

		boolean success = true;

		for(int i = 0;i < permissions.length;i++) {

	    	if(grantResults[i] == PackageManager.PERMISSION_GRANTED){
				Project.show("MapsActivity", 4, "Permission granted " + permissions[i]);
			} else {
				Project.show("MapsActivity", 2, "Permission rejected " + permissions[i]);
				P00BErrorConfirm.showOnUiThread(session,getString(R.string.appCloseNoResource),this);
				success = false;
			}

	    }

		if(success) {

			afterAllPermissions();

		}

	}

	@Override
	public void onBackPressed() {

		// A screen takes over the back key through setBackPressed; with no handler set the
		// activity finishes.
		if(session.backPressed == null)
			finish();
		else
			session.backPressed.callback(this);

	}

	public void setBackPressed(BackPressedListener backpressed) {
	    session.backPressed = backpressed;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

	   	super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == IMAGE_USER_CAPTURE || requestCode == IMAGE_VEHICLE_1_CAPTURE ||
				requestCode == IMAGE_VEHICLE_2_CAPTURE || requestCode == IMAGE_VEHICLE_3_CAPTURE ||
				requestCode == IMAGE_VEHICLE_4_CAPTURE || requestCode == IMAGE_VEHICLE_NEW_CAPTURE ||
				requestCode == IMAGE_PARKING_1_CAPTURE || requestCode == IMAGE_PARKING_2_CAPTURE ||
				requestCode == IMAGE_PARKING_3_CAPTURE || requestCode == IMAGE_PARKING_4_CAPTURE ||
				requestCode == IMAGE_PARKING_NEW_CAPTURE) {

			// Wraps the handling in a Work named after this method and releases it after either
			// outcome.
			Work task = new Work(session,"onActivityResult");

			if (resultCode == RESULT_OK) {
				
				// captureImage sets mLocationForPhotos, so null means no capture was prepared in
				// this session.
				if(session.mLocationForPhotos == null)
					P00BErrorConfirm.show(this, "O arquivo da foto não existe!");
				else
					advanceAfterPicture(requestCode);
				
			} else {
			    P00BErrorConfirm.show(this, "A foto não foi capturada resultcode = " + resultCode);
			}

			task.release();

		}

	}

	/**
	 * Example: IMAGE_PARKING_3_CAPTURE (10) commits the file at mLocationForPhotos to slot 3 of
	 * session.current_parking. The NEW codes use slot 0, and IMAGE_USER_CAPTURE uploads the user
	 * picture instead.
	 */
	private void advanceAfterPicture(int requestCode) {

		Session session = MapsActivity.session;

		if(requestCode == IMAGE_USER_CAPTURE) {

			P10XUploadUserPicture.execute(session,session.mLocationForPhotos.getPath());

		} else if(requestCode == IMAGE_VEHICLE_NEW_CAPTURE) {

			P11CVehicleImageCommit.execute(session,session.mLocationForPhotos.getPath(),0,
					session.current_vehicle);

		} else if(requestCode == IMAGE_VEHICLE_1_CAPTURE) {

			P11CVehicleImageCommit.execute(session,session.mLocationForPhotos.getPath(),1,
					session.current_vehicle);

		} else if(requestCode == IMAGE_VEHICLE_2_CAPTURE) {

			P11CVehicleImageCommit.execute(session,session.mLocationForPhotos.getPath(),2,
					session.current_vehicle);

		} else if(requestCode == IMAGE_VEHICLE_3_CAPTURE) {

			P11CVehicleImageCommit.execute(session,session.mLocationForPhotos.getPath(),3,
					session.current_vehicle);

		} else if(requestCode == IMAGE_VEHICLE_4_CAPTURE) {

			P11CVehicleImageCommit.execute(session,session.mLocationForPhotos.getPath(),4,
					session.current_vehicle);

		} else if(requestCode == IMAGE_PARKING_NEW_CAPTURE) {

			P12CParkingImageCommit.execute(session,session.mLocationForPhotos.getPath(),0,
					session.current_parking);

		} else if(requestCode == IMAGE_PARKING_1_CAPTURE) {

			P12CParkingImageCommit.execute(session,session.mLocationForPhotos.getPath(),1,
					session.current_parking);

		} else if(requestCode == IMAGE_PARKING_2_CAPTURE) {

			P12CParkingImageCommit.execute(session,session.mLocationForPhotos.getPath(),2,
					session.current_parking);

		} else if(requestCode == IMAGE_PARKING_3_CAPTURE) {

			P12CParkingImageCommit.execute(session,session.mLocationForPhotos.getPath(),3,
					session.current_parking);

		} else if(requestCode == IMAGE_PARKING_4_CAPTURE) {

			P12CParkingImageCommit.execute(session,session.mLocationForPhotos.getPath(),4,
					session.current_parking);

		}

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);

		// Re-attaches the session's current view after a configuration change, so the same screen
		// stays shown.
		setContentView(session.current_view); 

	}

	@Override
	public void onItemClick(AdapterView<?> tapped_adapter_view, View view, int i, long l) {

		Session session = MapsActivity.session;

		// The operation decides which record type the tapped adapter holds, so each cast matches
		// only when the shown list was built for that operation. Other values, including
		// OPERATION_MESSAGE, ignore taps.
		if(session.operation == OPERATION_DETAIL) {

			ParkingRecord parking = (ParkingRecord) (tapped_adapter_view.getAdapter()).getItem(i);

			P12BUpdateParking.show(this,parking);

		} else if(session.operation == OPERATION_PENDING) {

			PagamentoPendenteRecord pending = (PagamentoPendenteRecord) (tapped_adapter_view.getAdapter()).getItem(i);

			P16PreprocessPayment.execute(session,pending);

		} else if(session.operation == OPERATION_GARAGE_VEHICLE) {

			VehicleRecord vehicle = (VehicleRecord) (tapped_adapter_view.getAdapter()).getItem(i);

			// Both vehicle operations store the chosen vehicle in the session before opening the
			// detail for session.current_parking.
			session.current_vehicle = vehicle;

			P04AParkDetail.show(this,session.current_parking,true);

		} else if(session.operation == OPERATION_STREET_VEHICLE) {

			VehicleRecord vehicle = (VehicleRecord) (tapped_adapter_view.getAdapter()).getItem(i);

			session.current_vehicle = vehicle;

			P04BStreetDetail.show(this,session.current_parking);

		} else if(session.operation == OPERATION_PROGRESS) {

			RequestingRecord requesting = (RequestingRecord) (tapped_adapter_view.getAdapter()).getItem(i);

			// Only "onway" opens the on-way progress screen; any other status opens the parked
			// screen.
			switch (requesting.occupation_stat) {

				case "onway":

					P12EProgressOnWay.showOnUiThread(session,requesting);

					break;

				default:

					P12GProgressParked.showOnUiThread(session,requesting);

					break;

			}

		}

	}

	/**
	 * image_area becomes the request code and comes back in onActivityResult, so it must be one of
	 * the IMAGE_ constants.
	 */
	public void captureImage(int image_area) {

		Project.message(session, getClass().getSimpleName(), " #####----->>>>> captureImage start ");

		Session session = MapsActivity.session;

		if(!getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {

			Project.message(session, getClass().getSimpleName(), " #####----->>>>> captureImage no camera ");

			P00BErrorConfirm.show(this, "Não existe câmera!");

		} else {

			Work task = new Work(session, "captureImage");

			// Set before the camera covers this activity, so onStart on return keeps the session.
			session.external_task = 1;

			File photoFile = FileToolAndroid.cachedFile(this,"cameraPicture");

			System.out.println("########## Camera picture capture: " + photoFile.getAbsolutePath());

			if (photoFile != null) {

				// The authority string must match the FileProvider declared for the app. The
				// camera writes to this content URI, while the file URI kept in the session
				// supplies the path that advanceAfterPicture uploads.
				Uri photoURI = FileProvider.getUriForFile(this,
						"br.com.zenviro.pitstop.fileprovider",
						photoFile);

				session.mLocationForPhotos = Uri.fromFile(photoFile);

				Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

				takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);

				// Without an app that handles ACTION_IMAGE_CAPTURE no camera starts, and
				// onActivityResult is not called for this request.
				if (takePictureIntent.resolveActivity(getPackageManager()) != null) {

					Project.message(session, getClass().getSimpleName(), " #####----->>>>> CAMERA START");

					startActivityForResult(takePictureIntent, image_area);

					Project.message(session, getClass().getSimpleName(), " #####----->>>>> CAMERA END");

				}

				task.release();

			}

		}

		Project.message(session, getClass().getSimpleName(), " #####----->>>>> captureImage end ");

	}

	/**
	 * Reports whether the input method manager is active, and false when the service is
	 * unavailable.
	 */
	public boolean checkSoftKeyboard() {

		InputMethodManager imm = (InputMethodManager) getSystemService(
				Context.INPUT_METHOD_SERVICE);

		if(imm != null)
			return imm.isActive();
		else
			return false;

	}

	public void hideSoftKeyboard() {

		InputMethodManager imm = (InputMethodManager) getSystemService(
				Context.INPUT_METHOD_SERVICE);

		if(imm != null) {
			View v = getCurrentFocus();
			// With no focused view, a new unattached View stands in; any NullPointerException from
			// hiding is ignored.
			if(v == null)
				v = new View(this);
			try {
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			} catch (NullPointerException e) {
			}
		}

	}

	public void showSoftKeyboard(View view) {

		InputMethodManager imm = (InputMethodManager) getSystemService(
				Context.INPUT_METHOD_SERVICE);

		if(imm != null) {

			// Falls back to the focused view; with neither view, nothing is shown.
			if(view == null)
				view = getCurrentFocus();

			if(view != null) {

				try {
					imm.showSoftInputFromInputMethod(view.getWindowToken(), 0);
				} catch (NullPointerException e) {
				}

				imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);

			}

		}

	}

	/**
	 * Closes the activity and ends the process for every dismiss reason; this activity is the
	 * listener passed to the permission error dialog.
	 */
	@Override
	public void messageDismiss(DismissReason reason) {
		finish();
		System.exit(0);
	}

}
