/*
 * Shows a screen where the user confirms ("departing") or refuses ("refusing") a parking request,
 * and runs a countdown that closes the screen on its own. showOnUiThread builds an instance
 * holding the session, request record and start time, registers it on the panel stack and posts it
 * to the UI thread. There run inflates the layout, fills the user, parking and vehicle sections,
 * wires the buttons and starts a background timer thread. Every path that leaves the screen pops
 * the panel and then calls P02XRequestTasks.checkPendingsOrRecall; confirm and refuse first send a
 * ParkStatus update. The panel's active flag gates each tap, and isCurrent or the current index
 * gates each late callback.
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

import interfaceParam.P06DSupplierDepartedData;

import java.util.Date;

import record.RequestingRecord;

import request.park.ParkStatus;

import rule.base.CallbackBitmap;
import rule.base.CallbackRule;

import util.Dicto;
import util.GregorianDate;
import util.StringTool;

/**
 * Implements Runnable so that showOnUiThread can post the instance itself to the UI thread, where
 * run builds the whole screen.
 */
public class P06DSupplierDeparted extends P06DSupplierDepartedData implements Runnable
{
    /**
     * Simple class name, passed as the tag of each Work created for a ParkStatus call.
     */
    private static final String currentClass = P06DSupplierDeparted.class.getSimpleName();

    //-------------------------------------------------------------------------------------------
    private Session session;

    //-------------------------------------------------------------------------------------------
    private static final int base_delay = 90;  // segundos

    @Override
    public void showOnUIThread(Session session, ViewStackData state_data)
    {
        // Rebuilds the screen from saved state data, reusing its request_2 and start_time, so the
        // countdown resumes from the original start instead of granting a fresh 90 seconds.
        P06DSupplierDeparted.showOnUiThread(session, ((P06DSupplierDepartedData)state_data).request_2, ((P06DSupplierDepartedData)state_data).start_time);
    }

    //-------------------------------------------------------------------------------------------
    @Override
    public void pushProgress(int event_code)
    {
        // Events pushed from outside this screen: 1 means the driver reports the spot is not yet
        // free, 2 means the time limit was reached; any other code is ignored.
        if(event_code == 1) // reject
        {
            P00DAlertConfirm.showOnUiThread(this.session, "O motorista informou que ainda não liberou a vaga!", 10, new P00MessageListener()
            {
                @Override
                public void messageDismiss(DismissReason reason)
                {
                    // The alert may be dismissed after the user has already left this screen, so
                    // the pop happens only if this panel is still the current index.
                    if(P06DSupplierDeparted.this.session.panel.getCurrentIndex() == ViewStack.Index.i06d_supplier_departed)
                    {
                        P06DSupplierDeparted.this.session.current_token = null;
                        P06DSupplierDeparted.this.session.panel.pop();

                        P02XRequestTasks.checkPendingsOrRecall(P06DSupplierDeparted.this.session);
                    }
                }
            });
        }
        else if(event_code == 2)// time limit
        {
            // Same handling as code 1, with an expiry message.
            P00DAlertConfirm.showOnUiThread(this.session, "O prazo de liberação expirou!", 10, new P00MessageListener()
            {
                @Override
                public void messageDismiss(DismissReason reason)
                {
                    if(P06DSupplierDeparted.this.session.panel.getCurrentIndex() == ViewStack.Index.i06d_supplier_departed)
                    {
                        P06DSupplierDeparted.this.session.current_token = null;
                        P06DSupplierDeparted.this.session.panel.pop();

                        P02XRequestTasks.checkPendingsOrRecall(P06DSupplierDeparted.this.session);
                    }
                }
            });
        }
    }

    //-------------------------------------------------------------------------------------------
    public static void showOnUiThread(Session session, RequestingRecord request_state, GregorianDate start_time)
    {
        // A new instance is built for each show; no state is carried over from a previous display
        // apart from the arguments.
        P06DSupplierDeparted instance = new P06DSupplierDeparted();

        instance.session = session;
        instance.request_2 = request_state;
        instance.start_time = start_time;

        // A null start time means a new request, so the countdown starts from now.
        if(start_time == null) instance.start_time = new GregorianDate(new Date());

        // Registers the panel before the UI work is posted; run later calls building and, once
        // every listener is wired, activate.
        session.panel.begin(instance, ViewStack.Index.i06d_supplier_departed);

        MapsActivity mainActivity = (MapsActivity) session.getActivity();
        mainActivity.runOnUiThread(instance);
    }

    //-------------------------------------------------------------------------------------------
    @Override
    public void run()
    {
        final MapsActivity activity = (MapsActivity) this.session.getActivity();

        session.panel.building(this, ViewStack.Index.i06d_supplier_departed);

        // current_view is recorded alongside setContentView so both name the same layout.
        this.session.current_view = R.layout.i06d_supplier_departed;
        activity.setContentView(R.layout.i06d_supplier_departed);

        // The transaction token stays in the session while this screen is up; pushProgress, a
        // successful status update and timer expiry clear it, but the back arrow and the back
        // press do not.
        this.session.current_token = this.request_2.tokentransaction;

        ImageView supplierDepartedBack = (ImageView)activity.findViewById(R.id.supplierDepartedBack);
        supplierDepartedBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isActive followed by inactivate means a second tap before the panel is activated
                // again fails this check and does nothing.
                if(P06DSupplierDeparted.this.session.panel.isActive(ViewStack.Index.i06d_supplier_departed))
                {
                    P06DSupplierDeparted.this.session.panel.inactivate();

                    P06DSupplierDeparted.this.session.panel.pop();

                    P02XRequestTasks.checkPendingsOrRecall(P06DSupplierDeparted.this.session);
                }
            }
        });

        activity.setBackPressed(new BackPressedListener() {
            @Override
            public void callback(MapsActivity mainActivity) {
                if (P06DSupplierDeparted.this.session.panel.isActive(ViewStack.Index.i06d_supplier_departed)) {
                    P06DSupplierDeparted.this.session.panel.inactivate();

                    P06DSupplierDeparted.this.session.panel.pop();

                    P02XRequestTasks.checkPendingsOrRecall(P06DSupplierDeparted.this.session);
                }
            }
        });

        ImageView supplierDepartedChat = (ImageView)activity.findViewById(R.id.supplierDepartedChat);
        // Opens the chat for this parking and vehicle.
        supplierDepartedChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(P06DSupplierDeparted.this.session.panel.isActive(ViewStack.Index.i06d_supplier_departed))
                {
                    P06DSupplierDeparted.this.session.panel.inactivate();

                    // Pushes instead of popping, so this panel stays on the stack beneath the
                    // message screen.
                    P06DSupplierDeparted.this.session.panel.push();

                    P07AMessage.prepare(MapsActivity.session, P06DSupplierDeparted.this.request_2.estacionamento,
                            P06DSupplierDeparted.this.request_2.veiculo);
                }
            }
        });

        // Defaults are empty strings, so a missing user record leaves blank texts and skips the
        // photo load; the photo path is taken only when foto is non-null and non-empty.
        String photo_path = "", title = "", subtitle = "";
        if(this.request_2.usuario!=null)
        {
            if(this.request_2.usuario.foto!=null&&this.request_2.usuario.foto.length()>0) photo_path = this.request_2.usuario.foto;
            title = this.request_2.usuario.nome;
            // The rating is formatted with StringTool.money and prefixed with a label.
            subtitle = "avaliação " + StringTool.money(this.request_2.usuario.avaliacao);
        }

        if(photo_path.length()>0)
        {
            // The bitmap arrives asynchronously; the callback writes it only if this panel is
            // still the current index, so a late image never lands in another layout.
            ImageTool.loadUserBitmap(this.session, photo_path, new CallbackBitmap()
            {
                @Override
                public void receiveBitmap(Bitmap obj)
                {
                    if(P06DSupplierDeparted.this.session.panel.getCurrentIndex() == ViewStack.Index.i06d_supplier_departed)
                    {
                        Bitmap roundedBitmap = ImageTool.getRoundedRectBitmap(obj, 200, -1);
                        ImageView photo = (ImageView) activity.findViewById(R.id.supplierDepartedUserPhoto);
                        photo.setImageBitmap(roundedBitmap);
                    }
                }
            });
        }

        TextView ref = (TextView)activity.findViewById(R.id.supplierDepartedUserTitle);
        ref.setText(title);

        ref = (TextView)activity.findViewById(R.id.supplierDepartedUserSubtitle);
        ref.setText(subtitle);


        // Reset before the parking section so that a missing parking record shows blanks rather
        // than the user's values.
        photo_path = ""; title = ""; subtitle = "";
        if(this.request_2.estacionamento!=null)
        {
            photo_path = ImageTool.photoParking(this.request_2.estacionamento);
            // Title is street plus number; subtitle is city and state joined by " / ".
            title = this.request_2.estacionamento.endereco + " " + this.request_2.estacionamento.numero;
            subtitle = this.request_2.estacionamento.cidade + " / " + this.request_2.estacionamento.estado;
        }

        // photoParking may return null, hence the null test here, which the user branch does not
        // need because its default is an empty string.
        if(photo_path!=null&&photo_path.length()>0)
        {
            ImageTool.loadParkingBitmap(this.session, photo_path, new CallbackBitmap()
            {
                @Override
                public void receiveBitmap(Bitmap obj)
                {
                    if(P06DSupplierDeparted.this.session.panel.getCurrentIndex() == ViewStack.Index.i06d_supplier_departed)
                    {
                        Bitmap roundedBitmap = ImageTool.getRoundedRectBitmap(obj, 200, -1);
                        ImageView photo = (ImageView) activity.findViewById(R.id.supplierDepartedParkPhoto);
                        photo.setImageBitmap(roundedBitmap);
                    }
                }
            });
        }

        ref = (TextView)activity.findViewById(R.id.supplierDepartedParkTitle);
        ref.setText(title);

        ref = (TextView)activity.findViewById(R.id.supplierDepartedParkSubtitle);
        ref.setText(subtitle);



        // Same reset, for the vehicle section.
        photo_path = ""; title = ""; subtitle = "";
        if(this.request_2.veiculo!=null)
        {
            photo_path = ImageTool.photoVehicle(this.request_2.veiculo);
            // Title is brand plus model; the license plate is the subtitle.
            title = this.request_2.veiculo.brand + " " + this.request_2.veiculo.model;
            subtitle = this.request_2.veiculo.license;
        }

        if(photo_path!=null&&photo_path.length()>0)
        {
            ImageTool.loadVehicleBitmap(this.session, photo_path, new CallbackBitmap()
            {
                @Override
                public void receiveBitmap(Bitmap obj)
                {
                    if(P06DSupplierDeparted.this.session.panel.getCurrentIndex() == ViewStack.Index.i06d_supplier_departed)
                    {
                        Bitmap roundedBitmap = ImageTool.getRoundedRectBitmap(obj, 200, -1);
                        ImageView photo = (ImageView) activity.findViewById(R.id.supplierDepartedVehicPhoto);
                        photo.setImageBitmap(roundedBitmap);
                    }
                }
            });
        }

        ref = (TextView)activity.findViewById(R.id.supplierDepartedVehicTitle);
        ref.setText(title);

        ref = (TextView)activity.findViewById(R.id.supplierDepartedVehicSubtitle);
        ref.setText(subtitle);

        Button supplierDepartedApprove = (Button)activity.findViewById(R.id.supplierDepartedApprove);
        // Approval is a two-step action: inactivate, then ask for OK or Cancel; Cancel activates
        // the panel again so the buttons work.
        supplierDepartedApprove.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                if(P06DSupplierDeparted.this.session.panel.isActive(ViewStack.Index.i06d_supplier_departed))
                {
                    P06DSupplierDeparted.this.session.panel.inactivate();

                    P00EAlertOkCancel.showOnUiThread(P06DSupplierDeparted.this.session, "Confirma o estacionamento?", 10, new P00MessageListener() {
                        @Override
                        public void messageDismiss(DismissReason reason)
                        {
                            if(reason == DismissReason.ok)
                            {
                                Work task = new Work(P06DSupplierDeparted.this.session, currentClass);

                                // Sends the "departing" status with the user's token and this
                                // transaction's token; the callback does nothing if this panel is
                                // no longer current.
                                ParkStatus.execute(task, P06DSupplierDeparted.this.session.getUserRecord().token, P06DSupplierDeparted.this.request_2.tokentransaction, "departing", new CallbackRule() {
                                    @Override
                                    public void callback(Work task, int resultCode, String resultMessage, Dicto output) {
                                        if (P06DSupplierDeparted.this.session.panel.isCurrent(ViewStack.Index.i06d_supplier_departed)) {
                                            // On any result other than 200, the error is shown and
                                            // the panel activated so the user can retry; on 200
                                            // the token is cleared, the panel popped and pending
                                            // tasks rechecked.
                                            if (resultCode != 200) {
                                                P00BErrorConfirm.showOnUiThread(P06DSupplierDeparted.this.session, resultMessage);

                                                P06DSupplierDeparted.this.session.panel.activate();
                                            } else {
                                                // reseta o estacionamento selecionado pelo usuario!
                                                P06DSupplierDeparted.this.session.current_token = null;

                                                P06DSupplierDeparted.this.session.panel.pop();

                                                P02XRequestTasks.checkPendingsOrRecall(P06DSupplierDeparted.this.session);
                                            }
                                        }
                                    }
                                });

                                task.release();
                            }
                            else
                            {
                                P06DSupplierDeparted.this.session.panel.activate();
                            }
                        }
                    });
                }
            }
        });

        Button supplierDepartedRefuse = (Button)activity.findViewById(R.id.supplierDepartedRefuse);
        // Mirrors the approve flow, differing only in the prompt and the status string sent.
        supplierDepartedRefuse.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                if (P06DSupplierDeparted.this.session.panel.isActive(ViewStack.Index.i06d_supplier_departed))
                {
                    P06DSupplierDeparted.this.session.panel.inactivate();

                    P00EAlertOkCancel.showOnUiThread(P06DSupplierDeparted.this.session, "Confirma a recusa do estacionamento?", 10, new P00MessageListener() {
                        @Override
                        public void messageDismiss(DismissReason reason) {
                            if (reason == DismissReason.ok) {
                                Work task = new Work(P06DSupplierDeparted.this.session, currentClass);

                                // This sends "refusing", after the user confirmed the refusal.
                                ParkStatus.execute(task, P06DSupplierDeparted.this.session.getUserRecord().token, P06DSupplierDeparted.this.request_2.tokentransaction, "refusing", new CallbackRule() {
                                    @Override
                                    public void callback(Work task, int resultCode, String resultMessage, Dicto output) {
                                        if (P06DSupplierDeparted.this.session.panel.isCurrent(ViewStack.Index.i06d_supplier_departed))
                                        {
                                            if (resultCode != 200)
                                            {
                                                P00BErrorConfirm.showOnUiThread(P06DSupplierDeparted.this.session, resultMessage);

                                                P06DSupplierDeparted.this.session.panel.activate();
                                            }
                                            else
                                            {
                                                // reseta o estacionamento selecionado pelo usuario!
                                                P06DSupplierDeparted.this.session.current_token = null;

                                                P06DSupplierDeparted.this.session.panel.pop();

                                                P02XRequestTasks.checkPendingsOrRecall(P06DSupplierDeparted.this.session);
                                            }
                                        }
                                    }
                                });

                                task.release();
                            }
                            else {
                                P06DSupplierDeparted.this.session.panel.activate();
                            }
                        }
                    });
                }
            }
        });

        // Activated only after every listener is wired, so the isActive guards reject taps that
        // come earlier.
        session.panel.activate();

        // Background timer: the loop runs while this panel is current and ends either when another
        // panel takes its place or when the time runs out.
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                while (P06DSupplierDeparted.this.session.panel.isCurrent(ViewStack.Index.i06d_supplier_departed))
                {
                    final MapsActivity mainActivity = (MapsActivity) P06DSupplierDeparted.this.session.getActivity();

                    // se tiver expirado, volta
                    double generic_delay = P06DSupplierDeparted.this.start_time.toDouble()*86400 + (double) base_delay;
                    double generic_stamp = new GregorianDate(new Date()).toDouble()*86400;

                    double remain_seconds = generic_delay - generic_stamp;
                    // The -5 margin lets the counter show 0 down to -5 before closing; at 10:01:36
                    // the remainder is -6, so the screen is popped.
                    if(remain_seconds < -5)
                    {
                        // tempo expirou
                        if (P06DSupplierDeparted.this.session.panel.isCurrent(ViewStack.Index.i06d_supplier_departed))
                        {
                            P06DSupplierDeparted.this.session.current_token = null;

                            P06DSupplierDeparted.this.session.panel.pop();

                            P02XRequestTasks.checkPendingsOrRecall(P06DSupplierDeparted.this.session);
                        }

                        // Breaking here ends the thread, after this panel is popped and
                        // current_token cleared.
                        break;
                    }

                    // The cast truncates toward zero: 59.7 shows "59" and -4.8 shows "-4".
                    final String message = "" + (int) remain_seconds;
                    // View updates must run on the UI thread; the post re-checks isCurrent,
                    // because the panel may change between posting and running, and it skips a
                    // missing view.
                    mainActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (P06DSupplierDeparted.this.session.panel.isCurrent(ViewStack.Index.i06d_supplier_departed))
                            {
                                TextView ref = (TextView) mainActivity.findViewById(R.id.supplierDepartedCount);
                                if (ref != null) ref.setText(message);
                            }
                        }
                    });

                    try
                    {
                        // One-second tick; an interruption is swallowed, so the loop continues
                        // until its condition fails.
                        Thread.sleep(1000);
                    }
                    catch(InterruptedException e) { }
                }
            }
        }).start();
    } // run()
}
