/*
 * Shows the screen for a parked vehicle that is leaving, with a countdown and a way to undo the
 * departure. The static showOnUiThread stores the request and a start time, using now when none is
 * given, registers the page with the panel and posts run to the UI thread. run fills the user,
 * vehicle and parking sections, wires back, chat and cancel buttons, then starts a background
 * thread. Once a second that thread writes the seconds left until start_time plus base_delay, and
 * it stops when this screen is no longer current or the deadline is more than five seconds past.
 * pushProgress lets other code end this state: code 3 goes to progress selection, and codes 2 and
 * 4 show an alert and return to the parked screen.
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

import interfaceParam.P12HProgressDepartingData;

import java.util.Date;

import record.RequestingRecord;

import request.park.ParkStatus;

import rule.base.CallbackBitmap;
import rule.base.CallbackRule;

import util.BooleanResult;
import util.Dicto;
import util.GregorianDate;
import util.StringTool;

/**
 * Implementation of P12HProgressDepartingData class
 *
 */
public class P12HProgressDeparting extends P12HProgressDepartingData implements Runnable {
    private static final String currentClass = P12HProgressDeparting.class.getSimpleName();
    /**
     * Seconds added to start_time to get the deadline the countdown runs toward.
     */
    private static final int base_delay = 90;
    private Session session;

    /**
     * Set ready call to prepare and show framemanager's view on UI tread
     * @param session reference to session
     * @param proto previous view prototype
     */
    public void showOnUIThread(Session session, ViewStackData proto) {
        // The prototype's start_time is passed on, so a rebuilt screen keeps counting toward the
        // original deadline instead of restarting.
        P12HProgressDeparting.showOnUiThread(session, ((P12HProgressDepartingData)proto).request_2, ((P12HProgressDepartingData)proto).start_time);
    }

    /**
     * Push progress call
     * @param direction progress code
     */
    public void pushProgress(int direction) {
        // Code 3 clears the token and opens progress selection; codes 2 and 4 differ only in the
        // alert text; any other code does nothing.
        if (direction == 3) {
            session.current_token = null;
            P12DProgressSelect.showOnUiThread(session);
        }
        else if (direction == 2) {
            P00DAlertConfirm.showOnUiThread(session, "O motorista não está disponível para atender sua requisição!", new P00MessageListener() {
                public void messageDismiss(DismissReason reason) {
                    session.current_token = null;
                    // Whatever the dismiss reason, the token is cleared and the parked screen is
                    // shown again for the same request.
                    P12GProgressParked.showOnUiThread(session, request_2);
                }
            });
        }
        else if (direction == 4) {
            P00DAlertConfirm.showOnUiThread(session, "O motorista não confirmou que a vaga está liberada!", new P00MessageListener() {
                public void messageDismiss(DismissReason reason) {
                    session.current_token = null;
                    P12GProgressParked.showOnUiThread(session, request_2);
                }
            });
        }
    }

    /**
     * Prepare the view
     * @param session session reference
     * @param request request raw data
     * @param time start time of the departure
     */
    public static void showOnUiThread(Session session, RequestingRecord request, GregorianDate time) {
        P12HProgressDeparting page = new P12HProgressDeparting();
        page.session = session;
        page.request_2 = request;
        page.start_time = time;
        // A null time means a fresh departure, so the countdown starts from the current moment.
        if (time == null) {
            page.start_time = new GregorianDate(new Date());
        }
        session.panel.begin(page, ViewStack.Index.i12h_progress_departing);
        MapsActivity activity = (MapsActivity) session.getActivity();
        activity.runOnUiThread(page);
    }

    public void run() {
        MapsActivity activity = (MapsActivity) session.getActivity();
        session.panel.building(this, ViewStack.Index.i12h_progress_departing);
        session.current_view = R.layout.i12h_progress_departing;
        activity.setContentView(R.layout.i12h_progress_departing);
        session.current_token = request_2.tokentransaction;

        ImageView back_button = (ImageView)activity.findViewById(R.id.progressDepartingBack);
        back_button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (session.panel.isActive(ViewStack.Index.i12h_progress_departing)) {
                    session.panel.inactivate();
                    session.current_token = null;
                    // Back returns to the parked screen rather than to selection, since the
                    // request is still in progress.
                    P12GProgressParked.showOnUiThread(session, request_2);
                }
            }
        });
        activity.setBackPressed(new BackPressedListener() {
            public void callback(MapsActivity activity) {
                if (session.panel.isActive(ViewStack.Index.i12h_progress_departing)) {
                    session.panel.inactivate();
                    session.current_token = null;
                    P12GProgressParked.showOnUiThread(session, request_2);
                }
            }
        });

        // User
        String photo = "";
        String title = "";
        String subtitle = "";
        if (request_2.usuario != null) {
            if (request_2.usuario.foto != null && request_2.usuario.foto.length() > 0) {
                photo = request_2.usuario.foto;
            }
            title = request_2.usuario.nome;
            subtitle = "avaliação " + StringTool.money(request_2.usuario.avaliacao);
        }
        if (photo.length() > 0) {
            ImageTool.loadUserBitmap(session, photo, new CallbackBitmap() {
                @Override
                public void receiveBitmap(Bitmap bitmap) {
                    if (session.panel.getCurrentIndex() == ViewStack.Index.i12h_progress_departing) {
                        Bitmap rounded = ImageTool.getRoundedRectBitmap(bitmap, 200, -1);
                        ImageView image_view = (ImageView) activity.findViewById(R.id.progressDepartingUserPhoto);
                        image_view.setImageBitmap(rounded);
                    }
                }
            });
        }
        TextView title_view = (TextView) activity.findViewById(R.id.progressDepartingUserTitle);
        title_view.setText(title);
        TextView subtitle_view = (TextView) activity.findViewById(R.id.progressDepartingUserSubtitle);
        subtitle_view.setText(subtitle);

        // Vehicle
        photo = "";
        title = "";
        subtitle = "";
        if (request_2.veiculo != null) {
            photo = ImageTool.photoVehicle(request_2.veiculo);
            title = request_2.veiculo.brand + " " + request_2.veiculo.model;
            subtitle = request_2.veiculo.license;
        }
        if (photo != null && photo.length() > 0) {
            ImageTool.loadVehicleBitmap(session, photo, new CallbackBitmap() {
                @Override
                public void receiveBitmap(Bitmap bitmap) {
                    if (session.panel.getCurrentIndex() == ViewStack.Index.i12h_progress_departing) {
                        Bitmap rounded = ImageTool.getRoundedRectBitmap(bitmap, 200, -1);
                        ImageView image_view = (ImageView) activity.findViewById(R.id.progressDepartingVehicPhoto);
                        image_view.setImageBitmap(rounded);
                    }
                }
            });
        }
        TextView v_title_view = (TextView) activity.findViewById(R.id.progressDepartingVehicTitle);
        v_title_view.setText(title);
        TextView v_subtitle_view = (TextView) activity.findViewById(R.id.progressDepartingVehicSubtitle);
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
                    if (session.panel.getCurrentIndex() == ViewStack.Index.i12h_progress_departing) {
                        Bitmap rounded = ImageTool.getRoundedRectBitmap(bitmap, 200, -1);
                        ImageView image_view = (ImageView) activity.findViewById(R.id.progressDepartingParkPhoto);
                        image_view.setImageBitmap(rounded);
                    }
                }
            });
        }
        TextView pa_title_view = (TextView) activity.findViewById(R.id.progressDepartingParkTitle);
        pa_title_view.setText(title);
        TextView pa_subtitle_view = (TextView) activity.findViewById(R.id.progressDepartingParkSubtitle);
        pa_subtitle_view.setText(subtitle);

        // Like the parked screen, chat keeps the token, pushes the panel and opens the message
        // screen for the request's parking and vehicle.
        ImageView chat_button = (ImageView)activity.findViewById(R.id.progressDepartingChat);
        chat_button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (session.panel.isActive(ViewStack.Index.i12h_progress_departing)) {
                    session.panel.inactivate();
                    session.panel.push();
                    P07AMessage.prepare(MapsActivity.session, request_2.estacionamento, request_2.veiculo);
                }
            }
        });

        // Cancel button
        Button cancle_button = (Button)activity.findViewById(R.id.progressDepartingCancel);
        cancle_button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (session.panel.isActive(ViewStack.Index.i12h_progress_departing)) {
                    session.panel.inactivate();
                    // Asks for confirmation that the vehicle is still parked before sending the
                    // undo status.
                    P00EAlertOkCancel.showOnUiThread(session, "Confirma que o veículo ainda está estacionado?", 10, new P00MessageListener() {
                        public void messageDismiss(DismissReason reason) {
                            if (reason == DismissReason.ok) {
                                Work work = new Work(session, currentClass);
                                // The "undo" status reverts the departure for this transaction.
                                ParkStatus.execute(work, session.getUserRecord().token, request_2.tokentransaction, "undo", new CallbackRule() {
                                    public void callback(Work work, int index, String status, Dicto values) {
                                        // On failure the error is shown and the panel
                                        // re-activated, so the user stays on this screen and can
                                        // try again.
                                        if (index != 200) {
                                            P00BErrorConfirm.showOnUiThread(session, status);
                                            session.panel.activate();
                                        }
                                        else {
                                            // On success the parked screen is rebuilt from the
                                            // same request.
                                            P12GProgressParked.showOnUiThread(session, request_2);
                                        }
                                    }
                                });
                                work.release();
                            }
                            else {
                                // Dismissal without ok only re-activates the panel.
                                session.panel.activate();
                            }
                        }
                    });
                }
            }
        });

        session.panel.activate();

        // The countdown thread starts after activation and polls on its own thread, so the waits
        // below never block the UI thread.
        new Thread(new Runnable() {
            public void run() {
                while (true) {
                    // Leaving the screen by any path ends the loop on its next tick, because a new
                    // screen changes the panel's current index.
                    if (!session.panel.isCurrent(ViewStack.Index.i12h_progress_departing)) {
                        break;
                    }
                    MapsActivity activity = (MapsActivity) session.getActivity();
                    GregorianDate now = new GregorianDate(new Date());
                    double diff = start_time.toDouble()*86400.0 + (double)base_delay - now.toDouble()*86400.0;
                    // The five-second grace lets the display reach 0 and a few negative values
                    // before the screen gives up waiting.
                    if (diff < -5.0) { // Passed!
                        BooleanResult anticipated = P02XRequestTasks.checkPendings(session);
                        // Blocks this background thread until the pending-task check reports; a
                        // false status sends the user to progress selection, and a true one leaves
                        // navigation to that check.
                        anticipated.waitfor_bottom();
                        if (!anticipated.getStatus()) {
                            P12DProgressSelect.showOnUiThread(session);
                        }
                        break;
                    }
                    // The cast truncates toward zero: 59.7 shows as "59", and -4.9 shows as "-4".
                    final String text = "" + (int)diff;
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            // Checked again on the UI thread because the screen can change between
                            // posting and running; a missing count view is skipped.
                            if (session.panel.isCurrent(ViewStack.Index.i12h_progress_departing)) {
                                TextView view = (TextView)activity.findViewById(R.id.progressDepartingCount);
                                if (view != null) {
                                    view.setText(text);
                                }
                            }
                        }
                    });
                    // One-second tick; an interrupt only cuts the sleep short, and the loop
                    // continues.
                    try { Thread.sleep(1000); } catch(InterruptedException e) {}
                }
            }
        }).start();
    }
}
