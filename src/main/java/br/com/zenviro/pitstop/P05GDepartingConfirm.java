/*
 * Shows the screen where the driver confirms leaving a parking within a countdown. The static
 * entry point stores the parking, vehicle, token and start time, defaulting that time to now, then
 * begins the panel and posts the instance to the UI thread. run() fills the owner's name, photo
 * and address, wires chat, cancel and confirm buttons, activates the panel and starts a countdown
 * thread. Cancel reports "refusing" and returns to the parked screen, and confirm reports
 * "departing" and goes to the main screen. Server progress 1 or 2 ends the wait through an alert,
 * and the countdown leaves the screen by itself once it runs out.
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

import interfaceParam.P05GDepartingConfirmData;

import java.util.Date;

import record.ParkingRecord;
import record.UserRecord;
import record.VehicleRecord;

import request.park.ParkStatus;

import rule.base.CallbackBitmap;
import rule.base.CallbackRule;

import util.Dicto;
import util.GregorianDate;

public class P05GDepartingConfirm extends P05GDepartingConfirmData implements Runnable {
    private static final String currentClass = P05GDepartingConfirm.class.getSimpleName();
    /**
     * Countdown length in seconds from start_time; the thread leaves the screen once the count is
     * more than five seconds past zero.
     */
    private static final int base_delay = 90;


    private Session session;


    /**
     * Rebuilds the screen from stored stack data by casting it and passing its four fields to the
     * static entry point.
     */
    @Override
    public void showOnUIThread(Session session, ViewStackData data) {
        P05GDepartingConfirm.showOnUiThread(session,
                ((P05GDepartingConfirmData)data).parking, ((P05GDepartingConfirmData)data).vehicle,
                ((P05GDepartingConfirmData)data).tokenTransaction,
                ((P05GDepartingConfirmData)data).start_time);
    }


    @Override
    public void pushProgress(int progress) {

        // Progress 1 means the owner reports the spot still occupied. After the alert the parked
        // screen reopens with a null start time, so its elapsed timer restarts from now. Progress
        // codes other than 1 and 2 are ignored.
        if(progress == 1) {

            P00DAlertConfirm.showOnUiThread(this.session,
                    "O proprietário confirmou que a vaga ainda não foi liberada!",
                    new P00MessageListener() {
                        @Override
                        public void messageDismiss(DismissReason reason) {
                            // Dismissal moves on whatever the reason, but only while this screen
                            // is still active.
                            if(session.panel.isActive(ViewStack.Index.i05g_departing_confirm)) {
                                session.panel.inactivate();

                                P05FVehicleParked.showOnUiThread(
                                        session,
                                        parking, vehicle,
                                        tokenTransaction, null);

                            }
                        }
                    });
        } else if(progress == 2) {

            // Progress 2 means the spot was already freed. After the alert the customer payment
            // screen opens with the parking and token only, without the vehicle.
            P00DAlertConfirm.showOnUiThread(this.session,
                    "A vaga já foi liberada!",
                    new P00MessageListener() {
                        @Override
                        public void messageDismiss(DismissReason reason) {
                            if(session.panel.isActive(ViewStack.Index.i05g_departing_confirm)) {
                                session.panel.inactivate();

                                P05ICustomerPayment.showOnUiThread(
                                        session,
                                        parking, tokenTransaction);

                            }
                        }
                    });
        }

    }


    public static void showOnUiThread(Session session,
                                      ParkingRecord parking, VehicleRecord vehicle,
                                      String tokenTransaction, GregorianDate start_time) {

        P05GDepartingConfirm instance = new P05GDepartingConfirm();

        instance.session = session;

        instance.parking = parking;
        instance.vehicle = vehicle;
        instance.start_time = start_time;

        // A null start time starts the countdown now, as when the parked screen opens this one on
        // progress 8.
        if(instance.start_time == null) {
            instance.start_time = new GregorianDate(new Date());
        }
        instance.tokenTransaction = tokenTransaction;

        // The panel is begun before the instance is posted, so run() executes only after the panel
        // has this screen's index.
        session.panel.begin(instance, ViewStack.Index.i05g_departing_confirm);

        MapsActivity activity = (MapsActivity) session.getActivity();

        activity.runOnUiThread(instance);

    }


    public void run() {

        MapsActivity activity = (MapsActivity) session.getActivity();

        // building is called before the layout and handlers are set up; activate further down then
        // enables the handlers, which all test isActive.
        this.session.panel.building(this, ViewStack.Index.i05g_departing_confirm);

        this.session.current_view = R.layout.i05g_departing_confirm;
        activity.setContentView(R.layout.i05g_departing_confirm);

        this.session.current_parking = this.parking;
        this.session.current_token = this.tokenTransaction;

        UserRecord usuario = null;
        // The owner comes from the parking just stored on the session; a null parking or owner
        // leaves name and photo at their layout defaults.
        if(this.session.current_parking != null) {
             usuario = this.session.current_parking.usuario;
        }

        if(usuario != null && usuario.nome != null) {
            TextView nome = (TextView) activity.findViewById(R.id.departingConfirmName);
            nome.setText(usuario.nome);
        }

        if(usuario != null && usuario.foto != null && usuario.foto.length() > 0) {
            final MapsActivity final_activity = activity;
            ImageTool.loadUserBitmap(this.session, usuario.foto, new CallbackBitmap() {
                @Override
                public void receiveBitmap(Bitmap bitmap) {
                    // The photo arrives asynchronously, so it is applied only if this screen is
                    // still current; otherwise the bitmap is dropped.
                    if(session.panel.getCurrentIndex() == ViewStack.Index.i05g_departing_confirm) {
                        Bitmap localimg = ImageTool.getRoundedRectBitmap(bitmap, 200, -1);
                        ImageView image = (ImageView) final_activity.findViewById(R.id.departingConfirmPhoto);
                        image.setImageBitmap(localimg);
                    }
                }
            });
        }

        // Only the street is shown here, without the number that the parked screen appends.
        if(parking.endereco != null) {
            TextView nome = (TextView) activity.findViewById(R.id.departingConfirmAddress);
            nome.setText(parking.endereco);
        }

        // The back-press callback does nothing, so back has no effect of its own on this screen.
        BackPressedListener listener = new BackPressedListener() {
            @Override
            public void callback(MapsActivity activity) {
                if(session.panel.isActive(ViewStack.Index.i05g_departing_confirm)) {
                    // None action
                }
            }

        };
        activity.setBackPressed(listener);


        ImageView button2 = (ImageView) activity.findViewById(R.id.departingConfirmChat);
        View.OnClickListener liberaListener2 = new View.OnClickListener() {
            public void onClick(View v) {
                if(session.panel.isActive(ViewStack.Index.i05g_departing_confirm)) {

                    // Inactivating before the chat opens makes a second tap do nothing while the
                    // message screen is prepared.
                    session.panel.inactivate();
                    session.panel.push();
                    P07AMessage.prepare(MapsActivity.session, parking, vehicle);
                }
            }
        };
        button2.setOnClickListener(liberaListener2);


        Button button3 = (Button) activity.findViewById(R.id.departingConfirmCancel);
        View.OnClickListener liberaListener3 = new View.OnClickListener() {
            public void onClick(View v) {
                if(session.panel.isActive(ViewStack.Index.i05g_departing_confirm)) {

                    // The panel stays inactive while the dialog is up; Cancel reactivates it and
                    // OK reports that the vehicle is still parked.
                    session.panel.inactivate();
                    P00EAlertOkCancel.showOnUiThread(session,
                            "Confirma que ainda está estacionado?", 10,

                            new P00MessageListener() {
                                @Override
                                public void messageDismiss(DismissReason reason) {
                                    if(reason == DismissReason.ok) {
                                        Work work = new Work(session, currentClass);
                                        // Reports "refusing". On 200 the parked screen reopens
                                        // with a null start time, restarting its elapsed timer;
                                        // any other code shows the server message.
                                        ParkStatus.execute(work, session.getUserRecord().token, tokenTransaction, "refusing", new CallbackRule() {

                                            @Override
                                            public void callback(Work task, int code, String message, Dicto content) {
                                                if (code != 200) {

                                                    P00BErrorConfirm.showOnUiThread(session, message);
                                                } else {

                                                    P05FVehicleParked.showOnUiThread(session, parking, vehicle, tokenTransaction, null);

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
        };
        button3.setOnClickListener(liberaListener3);

        Button button4 = (Button) activity.findViewById(R.id.departingConfirmOk);
        View.OnClickListener liberaListener4 = new View.OnClickListener() {
            public void onClick(View v) {
                if(session.panel.isActive(ViewStack.Index.i05g_departing_confirm)) {

                    // Same guard as the cancel button; the confirm dialog asks whether the spot
                    // was already freed.
                    session.panel.inactivate();
                    P00EAlertOkCancel.showOnUiThread(session,
                            "Confirma que já liberou a vaga?", 10,

                            new P00MessageListener() {
                                @Override
                                public void messageDismiss(DismissReason reason) {
                                    if(reason == DismissReason.ok) {
                                        Work work = new Work(session, currentClass);
                                        // Reports "departing". On 200 the flow goes straight to
                                        // the main screen; any other code shows the server
                                        // message.
                                        ParkStatus.execute(work, session.getUserRecord().token, tokenTransaction, "departing", new CallbackRule() {

                                            @Override
                                            public void callback(Work task, int code, String message, Dicto content) {
                                                if (code != 200) {

                                                    P00BErrorConfirm.showOnUiThread(session, message);
                                                } else {


                                                    P03AMain.execute(session);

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
        };
        button4.setOnClickListener(liberaListener4);

        // Activation comes before the countdown thread starts, so the buttons respond while the
        // count runs.
        this.session.panel.activate();


        // Counts down the confirmation delay; a few seconds after it expires, leaves the screen
        Thread x = new Thread(new Runnable() {
            @Override
            public void run() {
                // The loop runs only while this screen is current, so leaving it by any button or
                // progress alert stops the countdown at its next check.
                while(session.panel.isCurrent(ViewStack.Index.i05g_departing_confirm)) {

                    MapsActivity activity = (MapsActivity) session.getActivity();

                    // Remaining seconds are base_delay plus start minus now, both scaled by 86400;
                    // 30 seconds after start this gives 90 - 30 = 60.
                    double count = base_delay + (start_time.toDouble() * 86400.0) - (new GregorianDate(new Date()).toDouble() * 86400.0);

                    // The screen is left only once the count falls below -5, that is, more than 95
                    // seconds after start. At 96 seconds the count is -6, so the pending-task
                    // check runs and the loop stops without touching the UI again.
                    if(count < -5.0) {
                        P02XRequestTasks.checkPendingsOrP03AMain(session);
                        break;
                    }

                    // Casting truncates toward zero, so 59.7 shows "59" and anything between -1
                    // and 1 shows "0". Past that the text goes negative, e.g. "-3", until the exit
                    // check fires.
                    final String countText = (int) count + "";

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (session.panel.isCurrent(ViewStack.Index.i05g_departing_confirm)) {
                                TextView tv = (TextView) activity.findViewById(R.id.departingConfirmCount);
                                if (tv != null) {
                                    tv.setText(countText);
                                }
                            }
                        }
                    });

                    // Interruption is ignored, so only a change of current screen or the timeout
                    // stops the thread.
                    try {Thread.sleep(1000);} catch (InterruptedException e) {}

                }
            }
        });
        x.start();

    }
}
