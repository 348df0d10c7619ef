/*
 * Shows the waiting screen after a departure is announced. showOnUiThread copies parking, vehicle,
 * token and start time into a new instance, registers it with session.panel and posts it to the UI
 * thread. There, run builds the layout, fills the name, photo and address, and wires the back,
 * chat and cancel handlers. A background thread then refreshes a countdown every second while this
 * screen stays current. pushProgress reacts to status codes: 2 and 3 lead to customer payment, and
 * 4 shows an alert and then returns to the parked-vehicle screen.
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

import interfaceParam.P05HDepartingWaitData;

import java.util.Date;

import record.ParkingRecord;
import record.UserRecord;
import record.VehicleRecord;

import request.park.ParkStatus;

import rule.base.CallbackBitmap;
import rule.base.CallbackRule;

import util.Dicto;
import util.GregorianDate;

// Message of departing wait

public class P05HDepartingWait extends P05HDepartingWaitData implements Runnable {
    /**
     * Set by showOnUiThread before run executes; the handlers and the countdown thread all reach
     * the panel and the activity through it.
     */
    private Session session;
    private static final String currentClass = P05HDepartingWait.class.getSimpleName();
    /**
     * Seconds added to start_time to get the countdown's zero point; a wait that starts at
     * 12:00:00 reaches 0 at 12:01:30.
     */
    private static final int base_delay = 90;

    //---------------------------------------------------------------------------------
    // Override
    public void showOnUIThread(Session session, ViewStackData viewStackData) {
        // Rebuilds the screen from saved stack data by casting it to P05HDepartingWaitData;
        // start_time is passed along, so a restored screen keeps its original countdown.
        showOnUiThread(session,
                ((P05HDepartingWaitData)viewStackData).parking,
                ((P05HDepartingWaitData)viewStackData).vehicle,
                ((P05HDepartingWaitData)viewStackData).tokenTransaction,
                ((P05HDepartingWaitData)viewStackData).start_time);
    }

    //---------------------------------------------------------------------------------
    // Override
    public void pushProgress(int status_code) {
        // Any other code is ignored. Code 3 also clears session.current_token before the payment
        // screen opens, while code 2 keeps it.
        if (status_code == 3) {
            session.panel.inactivate();
            session.current_token = null;
            P05ICustomerPayment.showOnUiThread(session, parking, tokenTransaction);
        } else if (status_code == 2) {
            session.panel.inactivate();
            P05ICustomerPayment.showOnUiThread(session, parking, tokenTransaction);

        } else if (status_code == 4) {
            // Inactivating first makes the guarded handlers ignore taps while the alert is
            // visible.
            session.panel.inactivate();
            P00DAlertConfirm.showOnUiThread(session, "O proprietário discordou que a vaga já não foi liberada!",
                    new P00MessageListener () {
                        public void messageDismiss(DismissReason reason) {
                            P05FVehicleParked.showOnUiThread(session, parking, vehicle, tokenTransaction, null);
                        }
                    });

        }
    }

    //---------------------------------------------------------------------------------
    // Disparador
    public static void showOnUiThread (Session session, ParkingRecord parking,
                      VehicleRecord vehicle, String tokenTransaction, GregorianDate start_time) {
        // Cria a instância que implementa os dados
        P05HDepartingWait instance = new P05HDepartingWait();
        instance.session = session;
        instance.parking = parking;
        instance.vehicle = vehicle;
        instance.start_time = start_time;
        // Without a given start time, such as on first entry, the countdown starts from now.
        if (start_time == null)
            instance.start_time = new GregorianDate(new Date());
        instance.tokenTransaction = tokenTransaction;

        // Proteção
        session.panel.begin(instance, ViewStack.Index.i05h_departing_wait);

        // Executa o comando
        MapsActivity activity = (MapsActivity) session.getActivity();
        // run touches views, so it must execute on the UI thread.
        activity.runOnUiThread(instance);
    }

    //---------------------------------------------------------------------------------
    // Override
    public void run () {
        MapsActivity activity = (MapsActivity) session.getActivity();

        // Proteção
        session.panel.building(this, ViewStack.Index.i05h_departing_wait);

        // Define a session e carrega a interface
        session.current_view = R.layout.i05h_departing_wait;
        activity.setContentView(R.layout.i05h_departing_wait);

        // Published on the session so that other code sees the parking and the transaction now
        // being waited on.
        session.current_parking = parking;
        session.current_token = tokenTransaction;

        // Reads the owner through session.current_parking, which was just set to parking.
        UserRecord user = session.current_parking.usuario;

        // Nome do parceiro
        if (user != null && user.nome != null) {
            TextView text = (TextView)activity.findViewById(R.id.departingWaitName);
            text.setText(user.nome);
        }

        // Carrega a imagem do usuário
        if (user != null && user.foto != null && user.foto.length() > 0) {
            ImageTool.loadUserBitmap(session, user.foto, new CallbackBitmap() {
                public void receiveBitmap (Bitmap bitmap) {
                    // The bitmap arrives asynchronously, so views are touched only if this screen
                    // is still the current one.
                    if (session.panel.getCurrentIndex() == ViewStack.Index.i05h_departing_wait) {
                        Bitmap bitmap2 = ImageTool.getRoundedRectBitmap(bitmap,200, Color.WHITE);
                        ImageView image = (ImageView) activity.findViewById(R.id.departingWaitPhoto);
                        image.setImageBitmap(bitmap2);
                    }
                }
            });
        }

        // Endereço da interface
        if (parking.endereco != null) {
            TextView text = (TextView)activity.findViewById(R.id.departingWaitAddress);
            text.setText(parking.endereco);
        }

        // Botão de voltar
        activity.setBackPressed(new BackPressedListener () {
            public void callback (MapsActivity activity) {
                session.panel.isActive(ViewStack.Index.i05h_departing_wait);
            }
        });

        // Botão de chat
        ImageView button = (ImageView) activity.findViewById(R.id.departingWaitChat);
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick (View view) {
                // isActive is false while a dialog has the panel inactivated, so repeated taps are
                // dropped. push keeps this screen on the stack so that the chat can return to it.
                if (session.panel.isActive(ViewStack.Index.i05h_departing_wait)) {
                    session.panel.inactivate();
                    session.panel.push();
                    P07AMessage.prepare(MapsActivity.session, parking, vehicle);
                }
            }
        });

        // Botão de cancelamento da saída
        Button button2 = (Button)activity.findViewById(R.id.departingWaitCancel);
        button2.setOnClickListener(new View.OnClickListener () {
            public void onClick (View view) {
                if (session.panel.isActive(ViewStack.Index.i05h_departing_wait)) {
                    session.panel.inactivate();
                    // Inactivates before the dialog so that other taps on this screen are ignored
                    // until the user answers.
                    P00EAlertOkCancel.showOnUiThread(session,
                            "Confirma que o veículo ainda está estacionado?", 10,
                            new P00MessageListener () {
                                public void messageDismiss(DismissReason reason) {
                                    if (reason == DismissReason.ok) {
                                        Work work = new Work(session, currentClass);
                                        // Sends an "undo" status for this transaction with the
                                        // logged user's token. A 200 reply returns to the
                                        // parked-vehicle screen; any other reply shows the
                                        // server's description.
                                        ParkStatus.execute(work, session.getUserRecord().token,
                                                tokenTransaction, "undo", new CallbackRule () {
                                            public void callback (Work work, int status_code,
                                                                  String description, Dicto result) {
                                                if (status_code != 200) {
                                                    P00BErrorConfirm.showOnUiThread(session, description);
                                                } else {
                                                    P05FVehicleParked.showOnUiThread(session, parking, vehicle, tokenTransaction, null);
                                                }
                                            }
                                        });

                                        work.release();
                                    } else {
                                        // Cancelling the dialog re-enables this screen's handlers.
                                        session.panel.activate();
                                    }
                                }
                            });
                }
            }
        });

        // Ativa a tela
        session.panel.activate();

        // Roda a contagem de segundos
        new Thread (new Runnable() {
            public void run() {
                // Stops as soon as another screen becomes current, so the thread does not outlive
                // the view it updates.
                while (session.panel.isCurrent(ViewStack.Index.i05h_departing_wait)) {
                    MapsActivity activity = (MapsActivity) session.getActivity();

                    double difference = start_time.toDouble() * 86400
                            + base_delay
                            - (new GregorianDate(new Date())).toDouble() * 86400;

                    // Leaves only once the count is more than 5 seconds past zero, so the display
                    // can show 0 down to -5 first. For example, -5.4 exits here while -5.0 is
                    // still shown.
                    if (difference < -5) {
                        // Runs on this background thread, not on the UI thread.
                        P02XRequestTasks.checkPendingsOrP03AMain(session);
                        break;
                    }

                    // The int cast truncates toward zero, e.g. 59.7 shows "59" and -0.6 shows "0".
                    final String countText = "" + (int) difference;

                    activity.runOnUiThread(new Runnable () {
                        public void run() {
                            // Checked again because the screen may change between posting and
                            // running this runnable.
                            if (session.panel.isCurrent(ViewStack.Index.i05h_departing_wait)) {
                                TextView text = (TextView) activity.findViewById(R.id.departingWaitCount);
                                if (text != null)
                                    text.setText(countText);
                            }
                        }
                    });

                    try {
                        // One tick per second. An interrupt only shortens this sleep; the loop
                        // keeps going.
                        Thread.sleep(1000);
                    } catch (InterruptedException exception) {
                    }
                }
            }
        }).start();



    }

}
