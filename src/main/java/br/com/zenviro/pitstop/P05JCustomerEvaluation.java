/*
 * Shows the screen where the customer scores a finished parking from 0 to 5, adds an optional
 * comment and sends both to the server. The static showOnUiThread creates an instance holding the
 * parking and the transaction token. It registers the instance with session.panel.begin and posts
 * it to the UI thread, where run builds the layout, wires six score buttons and activates the
 * panel last. The instance method showOnUIThread, which receives a ViewStackData, delegates to the
 * static one. Each button deactivates the panel and then calls commandEvaluate. On an error reply
 * the panel is reopened; otherwise the screen is popped and control passes to
 * P02XRequestTasks.checkPendingsOrP03AMain.
 */
package br.com.zenviro.pitstop;

import android.BackPressedListener;
import android.ImageTool;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import base.Session;
import base.Work;

import interfaceParam.P05JCustomerEvaluationData;

import record.ParkingRecord;

import request.avaliacao.Avaliacao;

import rule.base.CallbackBitmap;
import rule.base.CallbackRule;

import util.Dicto;

/**
 * The same object is both the entry registered with the panel and the Runnable posted to the UI
 * thread; parking and tokenTransaction come from P05JCustomerEvaluationData.
 */
public class P05JCustomerEvaluation extends P05JCustomerEvaluationData implements Runnable {
    /**
     * Labels the Work created for each evaluation request.
     */
    private static final String currentClass = P05JCustomerEvaluation.class.getSimpleName();

    /**
     * Set by showOnUiThread before the instance is posted, so run and its listeners can rely on
     * it.
     */
    private Session session;

    @Override
    public void showOnUIThread(Session session, ViewStackData data) {
        // Casts the generic data back to this screen's type and rebuilds through the static entry
        // point, which creates a new instance rather than reusing this one.
        showOnUiThread(session, ((P05JCustomerEvaluationData)data).parking, ((P05JCustomerEvaluationData)data).tokenTransaction);
    }

    @Override
    public void pushProgress(int progress) {
    }

    /**
     * All fields are filled in before begin and before posting, so run always sees parking and
     * tokenTransaction; view work happens only in run.
     */
    public static void showOnUiThread(Session session, final ParkingRecord parking, final String tokenTransaction) {
        final P05JCustomerEvaluation instance = new P05JCustomerEvaluation();

        instance.session = session;

        instance.parking = parking;
        instance.tokenTransaction = tokenTransaction;
        // begin registers the instance under i05j_customer_evaluation before any view exists; run
        // then calls building for the same index.
        session.panel.begin(instance, ViewStack.Index.i05j_customer_evaluation);

        final MapsActivity mainActivity = (MapsActivity)session.getActivity();
        mainActivity.runOnUiThread(instance);
    }

    @Override
    public void run() {
        final MapsActivity activity = (MapsActivity)session.getActivity();
        session.panel.building(this, ViewStack.Index.i05j_customer_evaluation);

        session.current_view = R.layout.i05j_customer_evaluate;
        activity.setContentView(R.layout.i05j_customer_evaluate);
        // The token is cleared when this layout is shown, and again after a successful evaluation.
        session.current_token = null;

        // back is ignored: an evaluation must be chosen
        activity.setBackPressed(new BackPressedListener() {
            @Override
            public void callback(final MapsActivity activity) {
            }
        });

        // The empty defaults leave the title and subtitle blank and skip the photo load when
        // parking is null.
        String load_filename = "";
        String parking_address1 = "";
        String parking_address2 = "";
        if (parking != null) {
            load_filename = ImageTool.photoParking(parking);
            // For example endereco "Rua A", numero "10", cidade "Cidade" and estado "UF" give "Rua
            // A 10" and "Cidade / UF".
            parking_address1 = parking.endereco + " " + parking.numero;
            parking_address2 = parking.cidade + " / " + parking.estado;
        }

        if ((load_filename != null) && (load_filename.length() > 0)) {
            // The callback checks the current index before touching the ImageView, so a bitmap
            // delivered after another screen took over is dropped.
            ImageTool.loadParkingBitmap(session, load_filename, new CallbackBitmap() {
                @Override
                public void receiveBitmap(Bitmap bitmap) {
                    if (session.panel.getCurrentIndex() == ViewStack.Index.i05j_customer_evaluation) {
                        Bitmap localimg = ImageTool.getRoundedRectBitmap(bitmap, 200, Color.WHITE);

                        ImageView image = (ImageView) activity.findViewById(R.id.customerEvaluationPhoto);
                        image.setImageBitmap(localimg);
                    }
                }
            });
        }

        TextView address1 = (TextView)activity.findViewById(R.id.customerEvaluationTitle);
        address1.setText(parking_address1);

        TextView address2 = (TextView)activity.findViewById(R.id.customerEvaluationSubtitle);
        address2.setText(parking_address2);

        // The six buttons differ only in the score they send: customerEvaluation0 through
        // customerEvaluation5 send 0.0 through 5.0.
        Button button = (Button) activity.findViewById(R.id.customerEvaluation0);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isActive followed by inactivate lets only the first tap through; a second tap on
                // any score button before the reply finds the panel inactive and is ignored.
                if (session.panel.isActive(ViewStack.Index.i05j_customer_evaluation)) {
                    session.panel.inactivate();
                    // The keyboard may still be open from typing the comment, so it is hidden
                    // before the request goes out.
                    if (activity.checkSoftKeyboard()) activity.hideSoftKeyboard();

                    EditText edit = (EditText)activity.findViewById(R.id.customerEvaluationComments);
                    // The comment is read at tap time, so an untouched field sends an empty
                    // string.
                    String comments = edit.getText().toString();

                    commandEvaluate(MapsActivity.session, tokenTransaction, 0.0, comments);
                }
            }
        });

        button = (Button) activity.findViewById(R.id.customerEvaluation1);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (session.panel.isActive(ViewStack.Index.i05j_customer_evaluation)) {
                    session.panel.inactivate();
                    if (activity.checkSoftKeyboard()) activity.hideSoftKeyboard();

                    EditText edit = (EditText)activity.findViewById(R.id.customerEvaluationComments);
                    String comments = edit.getText().toString();

                    commandEvaluate(MapsActivity.session, tokenTransaction, 1.0, comments);
                }
            }
        });

        button = (Button) activity.findViewById(R.id.customerEvaluation2);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (session.panel.isActive(ViewStack.Index.i05j_customer_evaluation)) {
                    session.panel.inactivate();
                    if (activity.checkSoftKeyboard()) activity.hideSoftKeyboard();

                    EditText edit = (EditText)activity.findViewById(R.id.customerEvaluationComments);
                    String comments = edit.getText().toString();

                    commandEvaluate(MapsActivity.session, tokenTransaction, 2.0, comments);
                }
            }
        });

        button = (Button) activity.findViewById(R.id.customerEvaluation3);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (session.panel.isActive(ViewStack.Index.i05j_customer_evaluation)) {
                    session.panel.inactivate();
                    if (activity.checkSoftKeyboard()) activity.hideSoftKeyboard();

                    EditText edit = (EditText)activity.findViewById(R.id.customerEvaluationComments);
                    String comments = edit.getText().toString();

                    commandEvaluate(MapsActivity.session, tokenTransaction, 3.0, comments);
                }
            }
        });

        button = (Button) activity.findViewById(R.id.customerEvaluation4);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (session.panel.isActive(ViewStack.Index.i05j_customer_evaluation)) {
                    session.panel.inactivate();
                    if (activity.checkSoftKeyboard()) activity.hideSoftKeyboard();

                    EditText edit = (EditText)activity.findViewById(R.id.customerEvaluationComments);
                    String comments = edit.getText().toString();

                    commandEvaluate(MapsActivity.session, tokenTransaction, 4.0, comments);
                }
            }
        });

        button = (Button) activity.findViewById(R.id.customerEvaluation5);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (session.panel.isActive(ViewStack.Index.i05j_customer_evaluation)) {
                    session.panel.inactivate();
                    if (activity.checkSoftKeyboard()) activity.hideSoftKeyboard();

                    EditText edit = (EditText)activity.findViewById(R.id.customerEvaluationComments);
                    String comments = edit.getText().toString();

                    commandEvaluate(MapsActivity.session, tokenTransaction, 5.0, comments);
                }
            }
        });

        // Activation comes last, so no listener acts while the layout and its handlers are still
        // being set up.
        session.panel.activate();
    }

    /**
     * Sends the score and comment through Avaliacao with the logged-in user's token and the
     * transaction token, then chooses the next screen from the reply.
     */
    private static void commandEvaluate(final Session session, String tokenTransaction, double score, String comments) {
        final Work task = new Work(session, currentClass);

        Avaliacao.execute(task, task.getSession().getUserRecord().token, tokenTransaction, score, comments, new CallbackRule() {
            @Override
            public void callback(final Work work, int result, String message, Dicto data) {
                // Replies are ignored unless this screen is still current on the panel.
                if (session.panel.isCurrent(ViewStack.Index.i05j_customer_evaluation)) {
                    if (result != 200) {
                        // On any status other than 200 the server message is shown and the panel
                        // is reactivated, so the user can pick a score again.
                        P00BErrorConfirm.showOnUiThread(session, message);
                        session.panel.activate();
                    } else {
                        // On success the token is cleared and this screen is popped before the
                        // next screen is chosen.
                        session.current_token = null;
                        session.panel.pop();

                        P02XRequestTasks.checkPendingsOrP03AMain(session);
                    }
                }
            }
        });

        // The release follows execute directly, without waiting for the callback.
        task.release();
    }
}
