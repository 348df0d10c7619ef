/*
 * Shows the photo screen for one parking record, with four photo slots. Each slot has a large
 * image and a small button. Both entry points build an instance, register it with
 * session.panel.begin and then call run: showOnUiThread can be called from any thread because it
 * posts to the UI thread, while show runs in place. run inflates the layout, fills each slot whose
 * foto, foto1, foto2 or foto3 field is non-empty from the bitmap cache, and wires every tap. The
 * panel is marked building first and activated last, and each handler checks isActive and
 * inactivates the panel before acting, so a single tap is handled until the panel is activated
 * again.
 */
package br.com.zenviro.pitstop;

import android.FileToolAndroid;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.res.ResourcesCompat;

import base.Session;

import interfaceParam.P12CParkingImageData;

import record.ParkingRecord;

/**
 * Runnable so that one instance can be posted with runOnUiThread; the parking field it shows comes
 * from P12CParkingImageData.
 */
public class P12CParkingImage extends P12CParkingImageData implements Runnable {
//	================
//	Member variables
//	================
	
    private static final String currentClass = P12CParkingImage.class.getSimpleName();
    /**
     * Set only by the two static factories; run and every click handler read it, so an instance
     * built with the public constructor alone cannot run.
     */
    private Session session;

//	==========================
//	Constructors and factories
//	==========================

    public P12CParkingImage() { }

//	===============
//	Member methods
//	===============

	@Override
	public void showOnUIThread(Session session, ViewStackData data) {
		// Used when the view stack restores this screen; the cast assumes the stored data was
		// saved by this screen and still carries its parking record.
		P12CParkingImage.showOnUiThread(session, ((P12CParkingImageData) data).parking);
	}
	
	/**
	 * Left empty because this screen reports no progress.
	 */
	@Override
	public void pushProgress(int progress) { }
	
	/**
	 * Calling begin before posting run means the panel already knows this screen while run is
	 * still waiting in the UI queue.
	 */
	public static void showOnUiThread(Session session, ParkingRecord parking) {
		final P12CParkingImage instance = new P12CParkingImage();
		instance.session = session;
		instance.parking = parking;
		session.panel.begin(instance, ViewStack.Index.i12c_parking_image);
		MapsActivity activity = (MapsActivity) session.getActivity();
		activity.runOnUiThread(instance);
	}

    /**
     * Takes the session from the static MapsActivity.session rather than from the activity
     * argument, and runs synchronously, so the caller must already be on the UI thread because run
     * replaces the content view.
     */
    public static void show(MapsActivity activity, ParkingRecord parking) {
        Session session = MapsActivity.session;
        final P12CParkingImage instance = new P12CParkingImage();
        instance.session = session;
        instance.parking = parking;
        session.panel.begin(instance, ViewStack.Index.i12c_parking_image);
        instance.run();
    }
	
	@Override
	public void run() {
        // Captured as final so that the anonymous listeners below can reach the activity after run
        // has returned.
        final MapsActivity activity = (MapsActivity) this.session.getActivity();

        this.session.panel.building(this, ViewStack.Index.i12c_parking_image);

    	// current_view is updated together with setContentView so that session state names the
    	// layout that is on screen.
    	this.session.current_view = R.layout.i12c_parking_image;
		activity.setContentView(R.layout.i12c_parking_image);

        // Button handlers read session.current_parking at tap time instead of this.parking, so
        // they see whatever record the session holds when the user taps.
        this.session.current_parking = this.parking;

        // The back button goes to the update screen for the same record without checking the panel
        // state, unlike the slot handlers below.
        ImageView backButton = (ImageView) activity.findViewById(R.id.parkingPictBack);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                P12BUpdateParking.show(activity, P12CParkingImage.this.parking);
            }
        });

        // A slot counts as filled only when its field is non-null and non-empty; if the cache
        // returns null the image and button are left as the layout defines them.
        if ((this.parking.foto != null) && (this.parking.foto.length() > 0)) {
            Bitmap bitmap = FileToolAndroid.loadCachedBitmap(activity, this.parking.foto);
            if (bitmap != null) {
                ImageView image = (ImageView) activity.findViewById(R.id.parkingPictImage1);
                image.setImageBitmap(bitmap);
                Resources res = activity.getResources();
                // The cast requires img05003 to be a bitmap resource, otherwise a
                // ClassCastException is thrown here; the same drawable marks the button of every
                // filled slot.
                Drawable draw = ResourcesCompat.getDrawable(res, R.drawable.img05003, null);
                Bitmap placeholder = ((BitmapDrawable) draw).getBitmap();
                ImageView imgBut = (ImageView) activity.findViewById(R.id.parkingPictButton1);
                imgBut.setImageBitmap(placeholder);
            }
        }

        // Second slot: foto1 goes to image 2 and button 2, so the field suffix is one lower than
        // the view number.
        if ((this.parking.foto1 != null) && (this.parking.foto1.length() > 0)) {
            Bitmap bitmap = FileToolAndroid.loadCachedBitmap(activity, this.parking.foto1);
            if (bitmap != null) {
                ImageView image = (ImageView) activity.findViewById(R.id.parkingPictImage2);
                image.setImageBitmap(bitmap);
				Resources res = activity.getResources();
				Drawable draw = ResourcesCompat.getDrawable(res, R.drawable.img05003, null);
				Bitmap placeholder = ((BitmapDrawable) draw).getBitmap();
				ImageView imgBut = (ImageView) activity.findViewById(R.id.parkingPictButton2);
				imgBut.setImageBitmap(placeholder);
            }
        }

        // foto3 goes to image 4 and button 4; slot 3 (foto2) is filled further down, after its
        // listener is set.
        if ((this.parking.foto3 != null) && (this.parking.foto3.length() > 0)) {
            Bitmap bitmap = FileToolAndroid.loadCachedBitmap(activity, this.parking.foto3);
            if (bitmap != null) {
                ImageView image = (ImageView) activity.findViewById(R.id.parkingPictImage4);
                image.setImageBitmap(bitmap);
				Resources res = activity.getResources();
				Drawable draw = ResourcesCompat.getDrawable(res, R.drawable.img05003, null);
				Bitmap placeholder = ((BitmapDrawable) draw).getBitmap();
				ImageView imgBut = (ImageView) activity.findViewById(R.id.parkingPictButton4);
				imgBut.setImageBitmap(placeholder);
            }
        }

        /*
         * Image 1
         */

        ImageView image1 = (ImageView) activity.findViewById(R.id.parkingPictImage1);
        // Tapping any image always starts a new capture for its slot, even when a photo is already
        // shown; the capture code tells the activity which slot the result belongs to.
        image1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If the panel is not active, because the screen is still building or another
                // action is already running, the tap is ignored.
                if (P12CParkingImage.this.session.panel.isActive(ViewStack.Index.i12c_parking_image)) {
                    P12CParkingImage.this.session.panel.inactivate();
                    activity.captureImage(MapsActivity.IMAGE_PARKING_1_CAPTURE);
                }
            }
        });

        /*
         * Image 2
         */

        ImageView image2 = (ImageView) activity.findViewById(R.id.parkingPictImage2);
        image2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (P12CParkingImage.this.session.panel.isActive(ViewStack.Index.i12c_parking_image)) {
                    P12CParkingImage.this.session.panel.inactivate();
                    activity.captureImage(MapsActivity.IMAGE_PARKING_2_CAPTURE);
                }
            }
        });

        /*
         * Image 3
         */

        ImageView image3 = (ImageView) activity.findViewById(R.id.parkingPictImage3);
        image3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (P12CParkingImage.this.session.panel.isActive(ViewStack.Index.i12c_parking_image)) {
                    P12CParkingImage.this.session.panel.inactivate();
                    activity.captureImage(MapsActivity.IMAGE_PARKING_3_CAPTURE);
                }
            }
        });
        // Unlike the other slots, this one changes only the image; button 3 gets its marker in the
        // block after its listener.
        if ((this.parking.foto2 != null) && (this.parking.foto2.length() > 0)) {
            Bitmap bitmap = FileToolAndroid.loadCachedBitmap(activity, this.parking.foto2);
            if (bitmap != null) {
                image3.setImageBitmap(bitmap);
            }
        }

        /*
         * Image 4
         */

        ImageView image4 = (ImageView) activity.findViewById(R.id.parkingPictImage4);
        image4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (P12CParkingImage.this.session.panel.isActive(ViewStack.Index.i12c_parking_image)) {
                    P12CParkingImage.this.session.panel.inactivate();
                    activity.captureImage(MapsActivity.IMAGE_PARKING_4_CAPTURE);
                }
            }
        });

        /*
         * Button 1
         */

        ImageView imgBut1 = (ImageView) activity.findViewById(R.id.parkingPictButton1);
        // Each button toggles its slot: when the slot is filled, the photo is cleared; when it is
        // empty, the camera opens.
        imgBut1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (P12CParkingImage.this.session.panel.isActive(ViewStack.Index.i12c_parking_image)) {
                    P12CParkingImage.this.session.panel.inactivate();
                    if ((P12CParkingImage.this.session.current_parking.foto != null) && (P12CParkingImage.this.session.current_parking.foto.length() > 0)) {
                        // The update record carries only the id and the one photo field, so the
                        // commit changes that single slot. For example, tapping button 1 with foto
                        // set sends {id, foto=""}.
                        ParkingRecord parking = new ParkingRecord();
                        parking.id = P12CParkingImage.this.session.current_parking.id;
                        parking.foto = "";
                        P12BUpdateParkingCommit.execute(P12CParkingImage.this.session, parking);
                    }
                    else {
                        // Empty slot: same capture code as image 1, so the result lands in foto.
                        activity.captureImage(MapsActivity.IMAGE_PARKING_1_CAPTURE);
                    }
                }
            }
        });
        // Repeats the marker that the block near the top already set when the cache hit; here it
        // is set whenever foto is non-empty, even if the bitmap could not be loaded.
        if ((this.parking.foto != null) && (this.parking.foto.length() > 0)) {
			Resources res = activity.getResources();
			Drawable draw = ResourcesCompat.getDrawable(res, R.drawable.img05003, null);
			Bitmap placeholder = ((BitmapDrawable) draw).getBitmap();
			imgBut1.setImageBitmap(placeholder);
        }

        /*
         * Button 2
         */

        ImageView imgBut2 = (ImageView) activity.findViewById(R.id.parkingPictButton2);
        // Same toggle for foto1, using capture code 2.
        imgBut2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (P12CParkingImage.this.session.panel.isActive(ViewStack.Index.i12c_parking_image)) {
                    P12CParkingImage.this.session.panel.inactivate();
                    if ((P12CParkingImage.this.session.current_parking.foto1 != null) && (P12CParkingImage.this.session.current_parking.foto1.length() > 0)) {
                        ParkingRecord parking = new ParkingRecord();
                        parking.id = P12CParkingImage.this.session.current_parking.id;
                        parking.foto1 = "";
                        P12BUpdateParkingCommit.execute(P12CParkingImage.this.session, parking);
                    }
                    else {
                        activity.captureImage(MapsActivity.IMAGE_PARKING_2_CAPTURE);
                    }
                }
            }
        });
        if ((this.parking.foto1 != null) && (this.parking.foto1.length() > 0)) {
			Resources res = activity.getResources();
			Drawable draw = ResourcesCompat.getDrawable(res, R.drawable.img05003, null);
			Bitmap placeholder = ((BitmapDrawable) draw).getBitmap();
			imgBut2.setImageBitmap(placeholder);
        }

        /*
         * Button 3
         */

        ImageView imgBut3 = (ImageView) activity.findViewById(R.id.parkingPictButton3);
        // Same toggle for foto2, using capture code 3.
        imgBut3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (P12CParkingImage.this.session.panel.isActive(ViewStack.Index.i12c_parking_image)) {
                    P12CParkingImage.this.session.panel.inactivate();
                    if ((P12CParkingImage.this.session.current_parking.foto2 != null) && (P12CParkingImage.this.session.current_parking.foto2.length() > 0)) {
                        ParkingRecord parking = new ParkingRecord();
                        parking.id = P12CParkingImage.this.session.current_parking.id;
                        parking.foto2 = "";
                        P12BUpdateParkingCommit.execute(P12CParkingImage.this.session, parking);
                    }
                    else {
                        activity.captureImage(MapsActivity.IMAGE_PARKING_3_CAPTURE);
                    }
                }
            }
        });
        if ((this.parking.foto2 != null) && (this.parking.foto2.length() > 0)) {
			Resources res = activity.getResources();
			Drawable draw = ResourcesCompat.getDrawable(res, R.drawable.img05003, null);
			Bitmap placeholder = ((BitmapDrawable) draw).getBitmap();
			imgBut3.setImageBitmap(placeholder);
        }

        /*
         * Button 4
         */

        ImageView imgBut4 = (ImageView) activity.findViewById(R.id.parkingPictButton4);
        // Same toggle for foto3, using capture code 4.
        imgBut4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (P12CParkingImage.this.session.panel.isActive(ViewStack.Index.i12c_parking_image)) {
                    P12CParkingImage.this.session.panel.inactivate();
                    if ((P12CParkingImage.this.session.current_parking.foto3 != null) && (P12CParkingImage.this.session.current_parking.foto3.length() > 0)) {
                        ParkingRecord parking = new ParkingRecord();
                        parking.id = P12CParkingImage.this.session.current_parking.id;
                        parking.foto3 = "";
                        P12BUpdateParkingCommit.execute(P12CParkingImage.this.session, parking);
                    }
                    else {
                        activity.captureImage(MapsActivity.IMAGE_PARKING_4_CAPTURE);
                    }
                }
            }
        });
        if ((this.parking.foto3 != null) && (this.parking.foto3.length() > 0)) {
			Resources res = activity.getResources();
			Drawable draw = ResourcesCompat.getDrawable(res, R.drawable.img05003, null);
			Bitmap placeholder = ((BitmapDrawable) draw).getBitmap();
			imgBut4.setImageBitmap(placeholder);
        }

		// Activation comes last, so a tap that arrives while listeners and images are still being
		// set up fails the isActive check.
		this.session.panel.activate();
	}
	
}
