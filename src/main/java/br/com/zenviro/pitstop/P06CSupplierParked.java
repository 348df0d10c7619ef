/*
 * Shows the screen where a supplier confirms or rejects that a requested vehicle has parked, and
 * counts down the time left to decide. The static showOnUiThread fills a new instance and pushes
 * it onto session.panel, then posts it to the UI thread, where run() inflates the layout, fills in
 * user, parking and vehicle details and wires the buttons. Every handler gates on session.panel
 * being active, or being current, so a double tap or a late callback cannot act twice or act on
 * another screen. A background thread polls once a second to refresh the countdown and pops the
 * screen once the window has run out, while pushProgress reacts to outside progress codes with an
 * alert.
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

import interfaceParam.P06CSupplierParkedData;

import java.util.Date;

import record.RequestingRecord;

import request.park.ParkStatus;

import rule.base.CallbackBitmap;
import rule.base.CallbackRule;

import util.Dicto;
import util.GregorianDate;
import util.StringTool;

/**
 * Acts as both the view-stack entry and the Runnable posted to the UI thread, so run() executes
 * with the fields set by showOnUiThread.
 */
public class P06CSupplierParked extends P06CSupplierParkedData implements Runnable {

    /**
     * Passed as the name of each Work task created for the status requests.
     */
    private static final String currentClass = P06CSupplierParked.class.getSimpleName();
    /**
     * Length in seconds of the approval window measured from start_time; the countdown shows
     * start_time plus this value minus the current time.
     */
    private static final int base_delay = 90; // segundos

    /**
     * Set only by the static showOnUiThread; run() and every listener read the panel, the activity
     * and the tokens through it.
     */
    private Session session;

    /**
     * Rebuilds the screen from stored stack data by casting it and forwarding its request and
     * start time; since a stored start_time is non-null it is kept, so the countdown carries on
     * instead of restarting.
     */
    @Override
    public void showOnUIThread(Session session, ViewStackData data) {
        this.showOnUiThread(session, ((P06CSupplierParkedData) data).request_2, ((P06CSupplierParkedData) data).start_time);
    }

    /**
     * Handles outside progress codes: 1 means the driver reported not having parked yet, 2 means
     * the approval time ran out; any other value does nothing.
     */
    @Override
    public void pushProgress(int progress) {
        if (progress == 1) {
            P00DAlertConfirm.showOnUiThread(this.session, "O motorista informou que ainda não estacionou!", 10, new P00MessageListener() {
                @Override
                public void messageDismiss(DismissReason dismissReason) {
                    // The alert can be dismissed after the user has left this screen, so it only
                    // clears the token and pops when this screen is still the current index.
                    if (P06CSupplierParked.this.session.panel.getCurrentIndex() == ViewStack.Index.i06c_supplier_parked) {
                        P06CSupplierParked.this.session.current_token = null;
                        P06CSupplierParked.this.session.panel.pop();
                        P02XRequestTasks.checkPendingsOrRecall(P06CSupplierParked.this.session);
                    }
                }
            });
        }
        else if (progress == 2) {
            // O tempo do processo esgotou
            P00DAlertConfirm.showOnUiThread(this.session, "O prazo de aprovação expirou!", 10, new P00MessageListener() {
                @Override
                public void messageDismiss(DismissReason dismissReason) {
                    if (P06CSupplierParked.this.session.panel.getCurrentIndex() == ViewStack.Index.i06c_supplier_parked) {
                        P06CSupplierParked.this.session.current_token = null;
                        P06CSupplierParked.this.session.panel.pop();
                        P02XRequestTasks.checkPendingsOrRecall(P06CSupplierParked.this.session);
                    }
                }
            });
        }
    }

    /**
     * Entry point: sets the session, request and start time on a new instance, registers it on the
     * panel, then hands it to the UI thread, where run() builds the views.
     */
    public static void showOnUiThread(Session session, RequestingRecord request, GregorianDate start_time) {
        P06CSupplierParked instance = new P06CSupplierParked();

        instance.session = session;
        instance.request_2 = request;
        instance.start_time = start_time;

        // With no start time the window starts now, giving the full base_delay seconds.
        if (start_time == null)
            instance.start_time = new GregorianDate(new Date());

        // Insere a tela na pilha
        session.panel.begin(instance, ViewStack.Index.i06c_supplier_parked);

        // Roda uma transação na thread de UI
        MapsActivity mainActivity = (MapsActivity) session.getActivity();
        mainActivity.runOnUiThread(instance);
    }

    // Run será chamado pela thread de UI
    @Override
    public void run() {
        // Runs on the UI thread because it calls setContentView and findViewById; building() must
        // come before the layout is set.
        MapsActivity activity = (MapsActivity) this.session.getActivity();

        // Constrói a activity
        session.panel.building(this, ViewStack.Index.i06c_supplier_parked);

        // Controla a tela atual
        session.current_view = R.layout.i06c_supplier_parked;
        activity.setContentView(R.layout.i06c_supplier_parked);
        // Marks this transaction as the session's current one; the completion and timeout paths
        // set it back to null.
        session.current_token = this.request_2.tokentransaction;

        // Volta
        ImageView back_button = (ImageView) activity.findViewById(R.id.supplierParkedBack);
        back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isActive then inactivate is the guard used by every button, so a second tap
                // while the first is being handled returns at once.
                if (!session.panel.isActive(ViewStack.Index.i06c_supplier_parked))
                    return;
                session.panel.inactivate();

                // Finaliza a activity e retorna para a activity anterior
                session.panel.pop();
                // Unlike the completion paths, going back leaves session.current_token as run()
                // set it.
                P02XRequestTasks.checkPendingsOrRecall(session);
            }
        });
        // The hardware back key follows the same path as the on-screen back arrow.
        activity.setBackPressed(new BackPressedListener() {
            @Override
            public void callback(MapsActivity activity) {
                if (!session.panel.isActive(ViewStack.Index.i06c_supplier_parked))
                    return;
                session.panel.inactivate();

                session.panel.pop();
                P02XRequestTasks.checkPendingsOrRecall(session);
            }
        });

        // Chat
        ImageView chat_button = (ImageView) activity.findViewById(R.id.supplierParkedChat);
        chat_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!session.panel.isActive(ViewStack.Index.i06c_supplier_parked))
                    return;
                session.panel.inactivate();

                // push rather than pop, so this screen stays on the stack beneath the chat opened
                // for this parking and vehicle.
                session.panel.push();
                P07AMessage.prepare(MapsActivity.session, request_2.estacionamento, request_2.veiculo);
            }
        });

        // Usuário
        String image = "";
        String title = "";
        String subtitle = "";
        // The photo is used only when non-empty; the rating is shown through StringTool.money.
        if (this.request_2.usuario != null) {
            if (this.request_2.usuario.foto != null && this.request_2.usuario.foto.length() > 0)
                image = this.request_2.usuario.foto;
            title = this.request_2.usuario.nome;
            subtitle = "avaliação " + StringTool.money(this.request_2.usuario.avaliacao);
        }
        // The bitmap arrives later, so the callback applies it only while this screen is still
        // current; otherwise the ImageView may belong to another layout.
        if (image != null && image.length() > 0) {
            ImageTool.loadUserBitmap(
                    this.session,
                    image,
                    new CallbackBitmap() {
                        @Override
                        public void receiveBitmap(android.graphics.Bitmap bitmap) {
                            if (session.panel.getCurrentIndex() == ViewStack.Index.i06c_supplier_parked) {
                                Bitmap localimg = ImageTool.getRoundedRectBitmap(bitmap, 200, -1);
                                ImageView iv = (ImageView) activity.findViewById(R.id.supplierParkedUserPhoto);
                                iv.setImageBitmap(localimg);
                            }
                        }
                    }
            );
        }
        TextView txtTitle = (TextView) activity.findViewById(R.id.supplierParkedUserTitle);
        txtTitle.setText(title);
        TextView txtSubtitle = (TextView) activity.findViewById(R.id.supplierParkedUserSubtitle);
        txtSubtitle.setText(subtitle);

        // Estacionamento
        image = "";
        title = "";
        subtitle = "";
        if (this.request_2.estacionamento != null) {
            // The parking address is shown as street and number, for example "Rua A 10", with
            // "city / state" as the subtitle.
            image = ImageTool.photoParking(this.request_2.estacionamento);
            title = this.request_2.estacionamento.endereco + " " + this.request_2.estacionamento.numero;
            subtitle = this.request_2.estacionamento.cidade + " / " + this.request_2.estacionamento.estado;
        }
        if (image != null && image.length() > 0) {
            ImageTool.loadParkingBitmap(
                    this.session,
                    image,
                    new CallbackBitmap() {
                        @Override
                        public void receiveBitmap(android.graphics.Bitmap bitmap) {
                            if (session.panel.getCurrentIndex() == ViewStack.Index.i06c_supplier_parked) {
                                Bitmap localimg = ImageTool.getRoundedRectBitmap(bitmap, 200, -1);
                                ImageView iv = (ImageView) activity.findViewById(R.id.supplierParkedParkPhoto);
                                iv.setImageBitmap(localimg);
                            }
                        }
                    }
            );
        }
        txtTitle = (TextView) activity.findViewById(R.id.supplierParkedParkTitle);
        txtTitle.setText(title);
        txtSubtitle = (TextView) activity.findViewById(R.id.supplierParkedParkSubtitle);
        txtSubtitle.setText(subtitle);

        // Veiculo
        image = "";
        title = "";
        subtitle = "";
        if (this.request_2.veiculo != null) {
            // Vehicle title is brand plus model, and the subtitle is the license plate.
            image = ImageTool.photoVehicle(this.request_2.veiculo);
            title = this.request_2.veiculo.brand + " " + this.request_2.veiculo.model;
            subtitle = this.request_2.veiculo.license;
        }
        if (image != null && image.length() > 0) {
            ImageTool.loadVehicleBitmap(
                    this.session,
                    image,
                    new CallbackBitmap() {
                        @Override
                        public void receiveBitmap(android.graphics.Bitmap bitmap) {
                            if (session.panel.getCurrentIndex() == ViewStack.Index.i06c_supplier_parked) {
                                Bitmap localimg = ImageTool.getRoundedRectBitmap(bitmap, 200, -1);
                                ImageView iv = (ImageView) activity.findViewById(R.id.supplierParkedVehicPhoto);
                                iv.setImageBitmap(localimg);
                            }
                        }
                    }
            );
        }
        txtTitle = (TextView) activity.findViewById(R.id.supplierParkedVehicTitle);
        txtTitle.setText(title);
        txtSubtitle = (TextView) activity.findViewById(R.id.supplierParkedVehicSubtitle);
        txtSubtitle.setText(subtitle);

        // Aprovar
        Button approve_button = (Button) activity.findViewById(R.id.supplierParkedApprove);
        approve_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirming first disables the panel; it is reactivated on Cancel or on a failed
                // request, and is left disabled on success because the screen is popped.
                if (!session.panel.isActive(ViewStack.Index.i06c_supplier_parked))
                    return;
                session.panel.inactivate();

                // Pede confirmação de que o veículo estacionou
                P00EAlertOkCancel.showOnUiThread(
                        session,
                        "Confirma que o veículo já estacionou?",
                        10,
                        new P00MessageListener() {
                            @Override
                            public void messageDismiss(DismissReason dismissReason) {
                                // Only an OK dismissal sends the "parking" status; any other
                                // reason just reactivates the screen.
                                if (dismissReason == DismissReason.ok) {
                                    // Confirma o estacionamento
                                    Work task = new Work(session, currentClass);
                                    ParkStatus.execute(
                                            task,
                                            session.getUserRecord().token,
                                            request_2.tokentransaction,
                                            "parking",
                                            new CallbackRule() {
                                                @Override
                                                public void callback(Work task, int code, String message, Dicto map) {
                                                    // The server reply is ignored once the user has left
                                                    // this screen, so a late response cannot pop a
                                                    // different screen.
                                                    if (session.panel.isCurrent(ViewStack.Index.i06c_supplier_parked)) {
                                                        // Code 200 means accepted: clear the token, close
                                                        // the screen and look for pending requests; any
                                                        // other code shows the server message and re-enables
                                                        // the buttons so the user can retry.
                                                        if (code == 200) {
                                                            session.current_token = null;
                                                            session.panel.pop();
                                                            P02XRequestTasks.checkPendingsOrRecall(
                                                                    session
                                                            );
                                                        }
                                                        else {
                                                            P00BErrorConfirm.showOnUiThread(
                                                                    session,
                                                                    message
                                                            );
                                                            session.panel.activate();
                                                        }
                                                    }
                                                }
                                            }
                                    );
                                    // release() runs right after execute returns, whatever the
                                    // callback later reports.
                                    task.release();
                                }
                                else {
                                    // Reativa a activity
                                    session.panel.activate();
                                }
                            }
                        }
                );
            }
        });

        // Recusar
        Button refuse_button = (Button) activity.findViewById(R.id.supplierParkedRefuse);
        refuse_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rejection follows the same flow as approval, but sends the "refusing" status.
                if (!session.panel.isActive(ViewStack.Index.i06c_supplier_parked))
                    return;
                session.panel.inactivate();

                // Pede confirmação da recusa
                P00EAlertOkCancel.showOnUiThread(
                        session,
                        "Discorda que o veículo já estacionou?",
                        10,
                        new P00MessageListener() {
                            @Override
                            public void messageDismiss(DismissReason dismissReason) {
                                // Only an OK dismissal sends the rejection; any other reason
                                // reactivates the screen.
                                if (dismissReason == DismissReason.ok) {
                                    // Recusa o estacionamento
                                    Work task = new Work(session, currentClass);
                                    ParkStatus.execute(
                                            task,
                                            session.getUserRecord().token,
                                            request_2.tokentransaction,
                                            "refusing",
                                            new CallbackRule() {
                                                @Override
                                                public void callback(Work task, int code, String message, Dicto map) {
                                                    // As with approval, a reply that arrives after
                                                    // leaving this screen is dropped.
                                                    if (session.panel.isCurrent(ViewStack.Index.i06c_supplier_parked)) {
                                                        // Success closes the screen the same way approval
                                                        // does; a failure shows the message and re-enables
                                                        // the buttons.
                                                        if (code == 200) {
                                                            session.current_token = null;
                                                            session.panel.pop();
                                                            P02XRequestTasks.checkPendingsOrRecall(
                                                                    session
                                                            );
                                                        }
                                                        else {
                                                            P00BErrorConfirm.showOnUiThread(
                                                                    session,
                                                                    message
                                                            );
                                                            session.panel.activate();
                                                        }
                                                    }
                                                }
                                            }
                                    );
                                    // As with approval, release() runs right after execute
                                    // returns.
                                    task.release();
                                }
                                else {
                                    // Reativa a activity
                                    session.panel.activate();
                                }
                            }
                        }
                );
            }
        });

        // Ativa a activity
        this.session.panel.activate();

        // Fica aguardando até estacionar
        Thread thread = new Thread(new Runnable() {
            // The loop lives off the UI thread so that sleeping does not block it; each tick posts
            // its text update back to the UI thread.
            @Override
            public void run() {
                // Ends on its own when any path (back, chat, approval, pushProgress) makes another
                // screen current.
                while (session.panel.isCurrent(ViewStack.Index.i06c_supplier_parked)) {
                    // The activity is fetched again on every tick instead of reusing the one
                    // captured in run().
                    MapsActivity activity = (MapsActivity) session.getActivity();

                    // Conta o tempo
                    double count = start_time.toDouble() * 24 * 60 * 60 + base_delay - new GregorianDate(new Date()).toDouble() * 24 * 60 * 60;
                    // Times out about 95 seconds after start_time. The margin lets the display
                    // reach 0 and show a few negative values before the screen is popped.
                    if (count < -5) {
                        // The screen is checked again because a button or alert may have closed it
                        // since the loop condition was tested.
                        if (session.panel.isCurrent(ViewStack.Index.i06c_supplier_parked)) {
                            session.current_token = null;
                            session.panel.pop();
                            P02XRequestTasks.checkPendingsOrRecall(session);
                        }
                        break;
                    }

                    // Atualiza a contagem
                    final String countText = "" + ((int)count);
                    activity.runOnUiThread(
                            new Runnable() {
                                @Override
                                public void run() {
                                    // The update runs later on the UI thread, so it checks again
                                    // that this layout is still shown; the null check covers a
                                    // missing view.
                                    if (session.panel.isCurrent(ViewStack.Index.i06c_supplier_parked)) {
                                        TextView text = (TextView) activity.findViewById(R.id.supplierParkedCount);
                                        if (text != null)
                                            text.setText(countText);
                                    }
                                }
                            }
                    );

                    // Pausa
                    try {
                        // One-second tick; an interrupt is swallowed and the loop simply checks
                        // its condition again.
                        Thread.sleep(1000);
                    }
                    catch (InterruptedException e) {}
                }
            }
        });
        // The thread is never kept or joined; it is stopped only by the loop condition or the
        // timeout break.
        thread.start();
    }
}
