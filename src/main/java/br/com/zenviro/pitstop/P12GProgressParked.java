/*
 * Shows the screen for a request whose vehicle is parked, and lets the user report that it has
 * left. The static showOnUiThread builds a page holding the session and request, registers it with
 * the session's panel under the parked index, and posts it to the activity's UI thread, where run
 * inflates the layout and wires its listeners. run fills the user, vehicle and parking sections
 * from the request and sets session.current_token to the request's transaction token. Each
 * listener acts only while the panel is active for this index and inactivates it first, so a
 * second tap during a transition is ignored. The departed button confirms, sends a "departing"
 * status and on a 200 result opens the departing screen.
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
import base.Work;

import interfaceParam.P12GProgressParkedData;

import record.RequestingRecord;

import request.park.ParkStatus;

import rule.base.CallbackBitmap;
import rule.base.CallbackRule;

import util.Dicto;
import util.StringTool;

/**
 * Implementation of P12GProgressParkedData class
 *
 */
public class P12GProgressParked extends P12GProgressParkedData implements Runnable {
    /**
     * Tag passed to the Work created for the "departing" status call.
     */
    private static final String currentClass = P12GProgressParked.class.getSimpleName();
    /**
     * Set only by the static showOnUiThread before run is posted; run and every listener
     * dereference it.
     */
    private Session session;

    /**
     * Set ready call to prepare and show framemanager's view on UI tread
     * @param session reference to session
     * @param proto previous view prototype
     */
    public void showOnUIThread(Session session, ViewStackData proto) {
        // Rebuilds the screen from a prototype by reusing its request; a prototype that is not a
        // P12GProgressParkedData throws ClassCastException.
        P12GProgressParked.showOnUiThread(session, ((P12GProgressParkedData)proto).request_2);
    }

    /**
     * Push progress call
     * @param direction progress code
     */
    public void pushProgress(int direction) {
    }

    /**
     * Prepare the view
     * @param session session reference
     * @param request request raw data
     */
    public static void showOnUiThread(Session session, RequestingRecord request) {
        // The fields are filled before begin and before the post, because run reads session and
        // request_2 as soon as the UI thread picks it up.
        P12GProgressParked page = new P12GProgressParked();
        page.session = session;
        page.request_2 = request;
        session.panel.begin(page, ViewStack.Index.i12g_progress_parked);
        MapsActivity activity = (MapsActivity) session.getActivity();
        activity.runOnUiThread(page);
    }

    public void run() {
        MapsActivity activity = (MapsActivity) session.getActivity();
        session.panel.building(this, ViewStack.Index.i12g_progress_parked);
        // The layout id and the token are recorded on the session; leaving by back clears the
        // token, while opening the chat keeps it.
        session.current_view = R.layout.i12g_progress_parked;
        activity.setContentView(R.layout.i12g_progress_parked);
        session.current_token = request_2.tokentransaction;

        ImageView back_button = (ImageView)activity.findViewById(R.id.progressParkedBack);
        back_button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The guard makes the tap a no-op unless this screen is the active panel entry,
                // and inactivate blocks repeats until the next screen takes over.
                if (session.panel.isActive(ViewStack.Index.i12g_progress_parked)) {
                    session.panel.inactivate();
                    session.current_token = null;
                    P12DProgressSelect.showOnUiThread(session);
                }
            }
        });
        // The hardware back key takes the same path as the back image: clear the token and return
        // to the progress selection screen.
        activity.setBackPressed(new BackPressedListener() {
            public void callback(MapsActivity activity) {
                if (session.panel.isActive(ViewStack.Index.i12g_progress_parked)) {
                    session.panel.inactivate();
                    session.current_token = null;
                    P12DProgressSelect.showOnUiThread(session);
                }
            }
        });

        ImageView chat_button = (ImageView)activity.findViewById(R.id.progressParkedChat);
        chat_button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (session.panel.isActive(ViewStack.Index.i12g_progress_parked)) {
                    session.panel.inactivate();
                    // The panel is pushed rather than left, and the message screen is opened with
                    // the request's parking and vehicle through the static MapsActivity.session.
                    session.panel.push();
                    P07AMessage.prepare(MapsActivity.session, request_2.estacionamento, request_2.veiculo);
                }
            }
        });

        // User
        String photo = "";
        // Each section starts from empty strings, so a missing usuario leaves both text views
        // blank and skips the photo load.
        String title = "";
        String subtitle = "";
        if (request_2.usuario != null) {
            if (request_2.usuario.foto != null && request_2.usuario.foto.length() > 0) {
                photo = request_2.usuario.foto;
            }
            title = request_2.usuario.nome;
            // The rating is formatted with StringTool.money and prefixed with a fixed label.
            subtitle = "avaliação " + StringTool.money(request_2.usuario.avaliacao);
        }
        // Only a non-empty foto starts a download; a null or empty one leaves the image view as
        // the layout defines it.
        if (photo.length() > 0) {
            ImageTool.loadUserBitmap(session, photo, new CallbackBitmap() {
                @Override
                public void receiveBitmap(Bitmap bitmap) {
                    // The bitmap arrives later, so it is applied only if the panel's current index
                    // is still this screen; otherwise the result is dropped.
                    if (session.panel.getCurrentIndex() == ViewStack.Index.i12g_progress_parked) {
                        Bitmap rounded = ImageTool.getRoundedRectBitmap(bitmap, 200, -1);
                        ImageView image_view = (ImageView) activity.findViewById(R.id.progressParkedUserPhoto);
                        image_view.setImageBitmap(rounded);
                    }
                }
            });
        }
        TextView title_view = (TextView) activity.findViewById(R.id.progressParkedUserTitle);
        title_view.setText(title);
        TextView subtitle_view = (TextView) activity.findViewById(R.id.progressParkedUserSubtitle);
        subtitle_view.setText(subtitle);

        // Vehicle
        photo = "";
        title = "";
        subtitle = "";
        if (request_2.veiculo != null) {
            // photoVehicle can yield null, which the check below treats like an empty path.
            photo = ImageTool.photoVehicle(request_2.veiculo);
            title = request_2.veiculo.brand + " " + request_2.veiculo.model;
            subtitle = request_2.veiculo.license;
        }
        if (photo != null && photo.length() > 0) {
            ImageTool.loadVehicleBitmap(session, photo, new CallbackBitmap() {
                @Override
                public void receiveBitmap(Bitmap bitmap) {
                    if (session.panel.getCurrentIndex() == ViewStack.Index.i12g_progress_parked) {
                        Bitmap rounded = ImageTool.getRoundedRectBitmap(bitmap, 200, -1);
                        ImageView image_view = (ImageView) activity.findViewById(R.id.progressParkedVehicPhoto);
                        image_view.setImageBitmap(rounded);
                    }
                }
            });
        }
        TextView v_title_view = (TextView) activity.findViewById(R.id.progressParkedVehicTitle);
        v_title_view.setText(title);
        TextView v_subtitle_view = (TextView) activity.findViewById(R.id.progressParkedVehicSubtitle);
        v_subtitle_view.setText(subtitle);


        // Vaga
        photo = "";
        title = "";
        subtitle = "";
        if (request_2.estacionamento != null) {
            photo = ImageTool.photoParking(request_2.estacionamento);
            title = request_2.estacionamento.endereco + " " + request_2.estacionamento.numero;
            subtitle = request_2.estacionamento.cidade + " / " + request_2.estacionamento.estado;
        }
        if (photo != null && photo.length() > 0) {
            ImageTool.loadParkingBitmap(session, photo, new CallbackBitmap() {
                @Override
                public void receiveBitmap(Bitmap bitmap) {
                    if (session.panel.getCurrentIndex() == ViewStack.Index.i12g_progress_parked) {
                        Bitmap rounded = ImageTool.getRoundedRectBitmap(bitmap, 200, -1);
                        ImageView image_view = (ImageView) activity.findViewById(R.id.progressParkedParkPhoto);
                        image_view.setImageBitmap(rounded);
                    }
                }
            });
        }
        TextView pa_title_view = (TextView) activity.findViewById(R.id.progressParkedParkTitle);
        pa_title_view.setText(title);
        TextView pa_subtitle_view = (TextView) activity.findViewById(R.id.progressParkedParkSubtitle);
        pa_subtitle_view.setText(subtitle);

        // Departed button
        Button departed_button = (Button)activity.findViewById(R.id.progressParkedDeparted);
        departed_button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (session.panel.isActive(ViewStack.Index.i12g_progress_parked)) {
                    session.panel.inactivate();
                    // Asks for confirmation that the vehicle is no longer parked; the listener
                    // receives how the dialog was dismissed.
                    P00EAlertOkCancel.showOnUiThread(session, "Confirma que o veículo não está mais estacionado?", 10, new P00MessageListener() {
                        public void messageDismiss(DismissReason reason) {
                            if (reason == DismissReason.ok) {
                                Work work = new Work(session, currentClass);
                                // Sends the "departing" status for this request's transaction,
                                // authenticated with the user's token.
                                ParkStatus.execute(work, session.getUserRecord().token, request_2.tokentransaction, "departing", new CallbackRule() {
                                    public void callback(Work work, int index, String status, Dicto values) {
                                        // Any result code other than 200 shows the returned status
                                        // text in an error dialog.
                                        if (index != 200) {
                                            P00BErrorConfirm.showOnUiThread(session, status);
                                        }
                                        else {
                                            // A null start time makes the departing screen stamp
                                            // the current time as the start of its countdown.
                                            P12HProgressDeparting.showOnUiThread(session, request_2, null);
                                        }
                                    }
                                });
                                // The Work is released as soon as execute returns.
                                work.release();
                            }
                            else {
                                // Any dismissal other than ok re-activates the panel so the
                                // screen's buttons respond again.
                                session.panel.activate();
                            }
                        }
                    });
                }
            }
        });

        // Activated only after every listener is wired, so no guard passes while the view is being
        // built.
        session.panel.activate();
    }
}
