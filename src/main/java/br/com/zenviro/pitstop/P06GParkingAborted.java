/*
 * Shows the screen for an aborted parking request, filling it from the RequestingRecord in request
 * with the parking spot's photo and location and with the vehicle's photo, brand, model and
 * license. The static showOnUiThread creates the instance, registers it with session.panel.begin
 * and posts it to the UI thread. There run builds the layout, wires the handlers, starts the photo
 * downloads and lastly calls session.panel.activate. The back icon, the system back press and the
 * confirmation button all take the same steps: inactivate and pop the panel, then hand control to
 * P02XRequestTasks.checkPendingsOrRecall.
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

import interfaceParam.P06GParkingAbortedData;

import record.RequestingRecord;

import rule.base.CallbackBitmap;

public class P06GParkingAborted extends P06GParkingAbortedData implements Runnable {
    private static final String currentClass = P06GParkingAborted.class.getSimpleName();

    /**
     * Set by showOnUiThread before the instance is posted; run and every click handler read it.
     */
    private Session session;

    @Override
    public void showOnUIThread(Session session, ViewStackData data) {
        // Builds a fresh instance from the request stored in data instead of reusing this object;
        // data must be a P06GParkingAbortedData or the cast throws ClassCastException.
        showOnUiThread(session, ((P06GParkingAbortedData)data).request);
    }

    @Override
    public void pushProgress(int progress) {

    }

    public static void showOnUiThread(Session session, RequestingRecord request) {
        P06GParkingAborted obj = new P06GParkingAborted();
        obj.session = session;
        obj.request = request;
        // Panel calls go in the order begin here, then building and activate inside run, with
        // activate as the very last step of run.
        session.panel.begin(obj, ViewStack.Index.i06g_parking_aborted);
        MapsActivity activity = (MapsActivity)session.getActivity();
        // run touches views, so it is posted to the UI thread rather than called directly.
        activity.runOnUiThread(obj);
    }

    public void run() {
        MapsActivity activity = (MapsActivity)session.getActivity();
        session.panel.building(this, ViewStack.Index.i06g_parking_aborted);

        session.current_view = R.layout.i06g_parking_aborted;
        // setContentView must come before the findViewById calls below, since they look up ids
        // inside this layout.
        activity.setContentView(R.layout.i06g_parking_aborted);

        ImageView button = null;

        button = (ImageView) activity.findViewById(R.id.parkingAbortedBack);
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Acts only while the panel reports this screen active; it inactivates first, then
                // pops, then lets P02XRequestTasks choose what to show next.
                if (session.panel.isActive(ViewStack.Index.i06g_parking_aborted)) {
                    session.panel.inactivate();
                    session.panel.pop();
                    P02XRequestTasks.checkPendingsOrRecall(session);
                }
            }
        });

        // The system back press takes exactly the same steps as the back icon.
        activity.setBackPressed(new BackPressedListener() {
            @Override
            public void callback(MapsActivity activity) {
                if (session.panel.isActive(ViewStack.Index.i06g_parking_aborted)) {
                    session.panel.inactivate();
                    session.panel.pop();
                    P02XRequestTasks.checkPendingsOrRecall(session);
                }
            }
        });

        // These start empty so that, when request.estacionamento is null, both text views are set
        // to empty strings and no photo is requested.
        String urlParkPhoto ="";
        String parkTitle = "";
        String parkSubtitle = "";

        if (request.estacionamento != null) {
            urlParkPhoto = ImageTool.photoParking(request.estacionamento);
            parkTitle = request.estacionamento.endereco + " "+request.estacionamento.numero;
            parkSubtitle = request.estacionamento.cidade + " / " + request.estacionamento.estado;
        }


        // A download starts only for a non-null, non-empty URL; its result arrives later through
        // the callback, after run has returned.
        if ((urlParkPhoto != null) && (urlParkPhoto.length() > 0)) {

            ImageTool.loadParkingBitmap(session, urlParkPhoto, new CallbackBitmap() {
                @Override
                public void receiveBitmap(Bitmap bitmap) {

                    // Only update the image if this screen is still showing
                    if (session.panel.getCurrentIndex() == ViewStack.Index.i06g_parking_aborted) {
                        ImageView imageview = (ImageView) activity.findViewById(R.id.parkingAbortedParkPhoto);
                        imageview.setImageBitmap(bitmap);
                    }

                }
            });
        }

        TextView textview = null;

        textview = (TextView) activity.findViewById(R.id.parkingAbortedParkTitle);
        textview.setText(parkTitle);

        textview = (TextView) activity.findViewById(R.id.parkingAbortedParkSubtitle);
        textview.setText(parkSubtitle);

        String urlUserPhoto ="";
        String userTitle = "";
        String userSubtitle = "";

        // Same pattern for the vehicle: the title is brand and model joined by one space and the
        // subtitle is the license; all three stay empty when request.veiculo is null.
        if (request.veiculo != null) {
            urlUserPhoto = ImageTool.photoVehicle(request.veiculo);
            userTitle = request.veiculo.brand + " " + request.veiculo.model;
            userSubtitle = request.veiculo.license;
        }

        if ((urlUserPhoto != null) && (urlUserPhoto.length() > 0)) {

            ImageTool.loadVehicleBitmap(session, urlUserPhoto, new CallbackBitmap() {
                @Override
                public void receiveBitmap(Bitmap bitmap) {

                    // Only update the image if this screen is still showing
                    if (session.panel.getCurrentIndex() == ViewStack.Index.i06g_parking_aborted) {
                        ImageView imageview = (ImageView) activity.findViewById(R.id.parkingAbortedVehicPhoto);
                        imageview.setImageBitmap(bitmap);
                    }

                }
            });
        }


        textview = (TextView) activity.findViewById(R.id.parkingAbortedVehicTitle);
        textview.setText(userTitle);

        textview = (TextView) activity.findViewById(R.id.parkingAbortedVehicSubtitle);
        textview.setText(userSubtitle);

        // Confirmation takes the same steps as back: inactivate, pop, then
        // P02XRequestTasks.checkPendingsOrRecall.
        Button button2 = (Button) activity.findViewById(R.id.parkingAbortedConfirmation);
        button2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (session.panel.isActive(ViewStack.Index.i06g_parking_aborted)) {
                    session.panel.inactivate();

                    session.panel.pop();
                    P02XRequestTasks.checkPendingsOrRecall(session);
                }
            }
        });

        session.panel.activate();
    }
}
