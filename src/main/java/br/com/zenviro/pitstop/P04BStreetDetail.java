/*
 * Shows the detail screen for one street parking entry, with the owner's name, rating and photos.
 * Both entry points build an instance that holds the session and the parking record and register
 * it with `session.panel.begin`. They then run it, either posted to the UI thread or called
 * directly. `run` marks the panel as building, replaces the activity layout, publishes the parking
 * as `session.current_parking`, fills in the views and wires the handlers, and only then activates
 * the panel. Every handler first checks that this screen is still active, so taps made while the
 * screen is building or after it has been left are ignored.
 */
package br.com.zenviro.pitstop;

import android.BackPressedListener;
import android.ImageTool;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import base.Session;

import interfaceParam.P04BStreetDetailData;

import record.ParkingRecord;
import record.UserRecord;

import rule.base.CallbackBitmap;

import util.StringTool;

public class P04BStreetDetail extends P04BStreetDetailData implements Runnable {

    private static final String currentClass = P04BStreetDetail.class.getSimpleName();

    private Session session;

    /**
     *
     *  View show call interface
     *
     *
     */

    @Override
    public void showOnUIThread(final Session session, ViewStackData dataView) {
        // Restores the screen from saved view-stack data; the cast assumes `dataView` was stored
        // by this screen, and any other type throws `ClassCastException`.
        showOnUiThread(session, ((P04BStreetDetailData)dataView).parking);
    }

    /**
     *
     *  Dummy interface
     */
    @Override
    public void pushProgress(final int progress) {
    }



    /**
     * Can be called from any thread: registration with the panel happens on the caller's thread,
     * while `run`, which touches views, is posted to the UI thread.
     */
    public static void showOnUiThread(final Session session, ParkingRecord parking) {
        P04BStreetDetail instance = new P04BStreetDetail();
        instance.session = session;
        instance.parking = parking;
        session.panel.begin(instance, ViewStack.Index.i04b_street_detail);
        MapsActivity activity = (MapsActivity)session.getActivity();
        activity.runOnUiThread(instance);
    }

    /**
     * Runs `run` synchronously, so callers must already be on the UI thread; the session comes
     * from the static `MapsActivity.session`.
     */
    public static void show(MapsActivity activity, ParkingRecord parking) {
        Session session = MapsActivity.session;
        P04BStreetDetail instance = new P04BStreetDetail();
        instance.session = session;
        instance.parking = parking;
        session.panel.begin(instance, ViewStack.Index.i04b_street_detail);
        instance.run();
    }

    public void run() {

        final MapsActivity activity = (MapsActivity)session.getActivity();

        // Building comes before the layout swap and `activate` comes last, so input that arrives
        // while the views are being wired fails the `isActive` checks.
        session.panel.building(this, ViewStack.Index.i04b_street_detail);
        session.current_view = R.layout.i04b_street_detail;

        activity.setContentView(R.layout.i04b_street_detail);

        // Other screens read this later; the vehicle picker, for example, navigates back using
        // `session.current_parking`.
        session.current_parking = parking;

        String photoUrl = null;
        if (parking != null) {
            photoUrl = ImageTool.photoParking(parking);
        }

        // If there is no parking or the URL is null or empty, no load starts and the layout's
        // default image stays.
        if (photoUrl != null && photoUrl.length() > 0) {
            ImageTool.loadParkingBitmap(session, parking.foto, new CallbackBitmap() {

                @Override
                public void receiveBitmap(final Bitmap bitmap) {
                    // The bitmap arrives later, possibly after the user has left; this check stops
                    // it from writing into another screen's layout.
                    if (session.panel.getCurrentIndex() == ViewStack.Index.i04b_street_detail) {
                        ImageView imageView = (ImageView)activity.findViewById(R.id.detailStreetPhoto);
                        imageView.setImageBitmap(bitmap);
                    }
                }
            });
        }

        UserRecord user = null;
        if (parking != null) user = parking.usuario;

        if (user != null) {
            if (user.nome != null && user.nome.isEmpty() == false) {
                TextView textView = (TextView)activity.findViewById(R.id.detailStreetName);
                textView.setText(user.nome);
            }

            // A rating of NaN means no rating, and the view keeps its layout text.
            if (Double.isNaN(user.avaliacao) == false) {
                TextView textView = (TextView)activity.findViewById(R.id.detailStreetEval);
                textView.setText(StringTool.money(user.avaliacao));
            }

            if (user.foto != null && user.foto.length() > 0) {
                ImageTool.loadUserBitmap(session, user.foto, new CallbackBitmap() {

                    @Override
                    public void receiveBitmap(final Bitmap bitmap) {
                        if (session.panel.getCurrentIndex() == ViewStack.Index.i04b_street_detail) {
                            // The avatar is passed through `ImageTool.getRoundedRectBitmap` before
                            // it is shown.
                            final Bitmap bitmapCircle = ImageTool.getRoundedRectBitmap(bitmap, 200, 0xFFFFFFFF);
                            ImageView imageView = (ImageView)activity.findViewById(R.id.detailStreetUser);
                            imageView.setImageBitmap(bitmapCircle);
                        }
                    }
                });
            }

        }

        ImageView imageView = (ImageView)activity.findViewById(R.id.detailStreetBack);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back icon, the system back key and the vehicle icon all do the same thing:
                // deactivate this screen and return to `P03AMain`. The check means only the first
                // of several quick taps navigates.
                if (session.panel.isActive(ViewStack.Index.i04b_street_detail)) {
                    session.panel.inactivate();
                    P03AMain.execute(MapsActivity.session);
                }
            }
        });

        activity.setBackPressed(new BackPressedListener() {
            @Override
            public void callback(final MapsActivity activity) {
                if (session.panel.isActive(ViewStack.Index.i04b_street_detail)) {
                    session.panel.inactivate();
                    P03AMain.execute(MapsActivity.session);
                }
            }
        });

        imageView = (ImageView)activity.findViewById(R.id.detailStreetVehicle);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (session.panel.isActive(ViewStack.Index.i04b_street_detail)) {
                    session.panel.inactivate();
                    P03AMain.execute(MapsActivity.session);
                }
            }
        });

        Button button = (Button)activity.findViewById(R.id.detailStreetButton);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (session.panel.isActive(ViewStack.Index.i04b_street_detail)) {
                }
            }
        });

        // From here on the click handlers respond.
        session.panel.activate();
    }

}
