/*
 * Shows the payment summary once the parking has ended. showOnUiThread chains two requests:
 * reservation data fetched by transaction token supplies idres and price, then occupation data
 * fetched by idres supplies four timestamps. A failed request or a missing reservation or
 * occupation shows an error and jumps to the customer evaluation screen. Only when both succeed is
 * the instance posted to the UI thread. There, run fills the owner's data, computes the date,
 * duration and total through OccupationRule, embeds a single-spot map, and routes both back and
 * confirm to commandPay. commandPay reports a "success" payment and moves on to evaluation when
 * the reply is 200.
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

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import base.Session;
import base.Work;

import interfaceParam.P05ICustomerPaymentData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import record.ParkingRecord;
import record.UserRecord;

import request.data.OccupationRequest;
import request.data.ReservedRequest;
import request.payment.PaymentStatus;

import rule.base.CallbackBitmap;
import rule.base.CallbackRule;
import rule.record.OccupationRule;

import util.Dicto;
import util.StringTool;

// Message of payment

public class P05ICustomerPayment extends P05ICustomerPaymentData implements Runnable {
    private Session session;
    private static final String currentClass = P05ICustomerPayment.class.getSimpleName();
    /**
     * Reservation id taken from the reply. It is -1 until found, and a value of 0 or less means
     * the reservation was not found.
     */
    private int idres;
    /**
     * Reservation price handed to OccupationRule; it stays 0.0 if the reply has no "price" key.
     */
    private double price;


    /**
     * Start and end timestamps from the occupation reply, in two variants each (keys ending in
     * _cus and _sup). Each stays null if its key is missing.
     */
    private String date_start_cus;
    private String date_start_sup;
    private String date_end_cus;
    private String date_end_sup;

    //---------------------------------------------------------------------------------
    // Override
    public void showOnUIThread(Session session, ViewStackData viewStackData) {
        // Rebuilds from saved stack data, which re-runs both requests instead of reusing the
        // earlier results.
        showOnUiThread(session, ((P05ICustomerPaymentData)viewStackData).parking,
                ((P05ICustomerPaymentData)viewStackData).tokenTransaction);
    }

    //---------------------------------------------------------------------------------
    // Override
    public void pushProgress(int status_code) {
    }

    //---------------------------------------------------------------------------------
    // Disparador
    public static void showOnUiThread (final Session session, final ParkingRecord parking,
                                             final String tokenTransaction) {
        // Cria a instância que implementa os dados
        final P05ICustomerPayment instance = new P05ICustomerPayment();
        instance.session = session;
        instance.parking = parking;
        instance.tokenTransaction = tokenTransaction;

        // Proteção
        session.panel.begin(instance, ViewStack.Index.i05i_customer_payment);

        // The reservation is looked up by the transaction token under the key "tokentransaction".
        Map<String, String> param = new HashMap<String, String>();
        param.put ("tokentransaction", tokenTransaction);

        Work work = new Work(session, currentClass);
        ReservedRequest.get(work, param, new CallbackRule() {
            public void callback (Work work, int status_code, String description, Dicto result) {
                if (status_code != 200) {
                    // Every failure path uses this same delay for the error message and then opens
                    // evaluation, so the user is never left on this screen.
                    int delay = 20000;
                    P00BErrorConfirm.showOnUiThread(session, "Os dados da reserva não puderam ser carregados!", delay);
                    P05JCustomerEvaluation.showOnUiThread(session, parking, tokenTransaction);
                } else {
                    // Reset before parsing so that a reply without an "idres" key is caught by the
                    // check below.
                    instance.idres = -1;

                    // Only the first row is read. Each entry holds its key in column 0 and its
                    // value in column 1, and unknown keys are skipped.
                    if (result.count() > 0) {
                        Dicto info = result.getDicto(0, 0);
                        for (int index = 0; index < info.count(); index++) {
                            String key = info.getString(index, 0);
                            if (key.equals("idres")) {
                                instance.idres = info.getInteger(index, 1);
                            } else if (key.equals("price")) {
                                instance.price = info.getDouble (index, 1);
                            }
                        }
                    }

                    // Covers both a missing key (still -1) and an id of zero.
                    if (instance.idres <= 0) {
                        int delay = 20000;
                        P00BErrorConfirm.showOnUiThread(session, "Os dados da reserva não foram encontrados!", delay);
                        P05JCustomerEvaluation.showOnUiThread(session, parking, tokenTransaction);
                    } else {

                        Map<String, String> param = new HashMap<String, String>();
                        // The occupation is queried by the reservation id, sent as text under
                        // "idresfk".
                        param.put ("idresfk", instance.idres + "");

                        Work work2 = new Work(session, currentClass);
                        OccupationRequest.get(work2, param, new CallbackRule() {
                            public void callback (Work work, int status_code, String description, Dicto result) {
                                if (status_code != 200) {
                                    int delay = 20000;
                                    P00BErrorConfirm.showOnUiThread(session, "Os dados da ocupação não puderam ser carregados!", delay);
                                    P05JCustomerEvaluation.showOnUiThread(session, parking, tokenTransaction);
                                } else {
                                    // If the occupation reply has no records, an error is shown
                                    // and the flow moves on to the customer evaluation screen.
                                    if (result.count() > 0) {
                                        Dicto info = result.getDicto(0, 0);
                                        for (int index = 0; index < info.count(); index++) {
                                            String key = info.getString(index, 0);
                                            if (key.equals("parking_cus")) {
                                                instance.date_start_cus = info.getString(index, 1);
                                            } else if (key.equals("parking_sup")) {
                                                instance.date_start_sup = info.getString(index, 1);
                                            } else if (key.equals("depart_cus")) {
                                                instance.date_end_cus = info.getString(index, 1);
                                            } else if (key.equals("depart_sup")) {
                                                instance.date_end_sup = info.getString(index, 1);
                                            }
                                        }

                                        // Executa o comando
                                        MapsActivity activity = (MapsActivity) session.getActivity();
                                        // The only path that reaches run, so the date fields are
                                        // filled before the screen is built.
                                        activity.runOnUiThread(instance);
                                    } else {
                                        int delay = 20000;
                                        P00BErrorConfirm.showOnUiThread(session, "Os dados da ocupação não foram encontrados!", delay);
                                        P05JCustomerEvaluation.showOnUiThread(session, parking, tokenTransaction);
                                    }
                                }
                            }
                        });

                        work2.release();
                    }
                }
            }
        });

        work.release();
    }

    //---------------------------------------------------------------------------------
    // Override
    public void run () {
        MapsActivity activity = (MapsActivity) session.getActivity();

        // Proteção
        session.panel.building(this, ViewStack.Index.i05i_customer_payment);

        // Define a session e carrega a interface
        session.current_view = R.layout.i05i_customer_payment;
        activity.setContentView(R.layout.i05i_customer_payment);

        session.current_parking = parking;
        // Cleared because the transaction is closing on this screen.
        session.current_token = null;

        String bitmapAddress = "";
        String nameString = "";
        String addressString = "";
        String evalString = "";

        // The owner's name and rating stay empty strings when the parking has no usuario.
        UserRecord partner = parking.usuario;
        if (partner != null) {
            nameString = partner.nome;

            // A NaN rating is shown as the fixed text "4.00"; any other value is formatted with
            // StringTool.money.
            if (!Double.isNaN(partner.avaliacao)) {
                evalString = StringTool.money(partner.avaliacao);
            } else {
                // When there is no owner, the name and rating stay as empty strings.
                evalString = "4.00";
            }
        }

        // This null check comes after parking.usuario has already been read above, so a null
        // parking would fail before reaching it.
        if (parking != null) {
            // Photo address derived from the parking; a null or empty result skips loading it.
            bitmapAddress = ImageTool.photoParking(parking);
            addressString = parking.endereco + " " + parking.numero;
        }

        if (bitmapAddress != null && bitmapAddress.length() > 0) {
            ImageTool.loadParkingBitmap(session, bitmapAddress, new CallbackBitmap() {
                public void receiveBitmap (Bitmap bitmap) {
                    // Sets the image only if this screen is still current when the bitmap arrives.
                    if (session.panel.getCurrentIndex() == ViewStack.Index.i05i_customer_payment) {
                        Bitmap bitmap2 = ImageTool.getRoundedRectBitmap(bitmap,200, Color.WHITE);
                        ImageView image = (ImageView) activity.findViewById(R.id.customerPaymentPhoto);
                        image.setImageBitmap(bitmap2);
                    }
                }
            });
        }

        // Título da janela
        TextView text = (TextView)activity.findViewById(R.id.customerPaymentName);
        text.setText(nameString);

        // Endereço da interface
        text = (TextView)activity.findViewById(R.id.customerPaymentAddress);
        text.setText(addressString);

        // Avaliação numérica
        text = (TextView)activity.findViewById(R.id.customerPaymentEval);
        text.setText(evalString);

        // calculateTotalAndFee must run before parking_date, duration and total are read below.
        OccupationRule occ_rule = new OccupationRule(
                date_start_cus, date_start_sup, date_end_cus, date_end_sup,
                price, -3.0);

        occ_rule.calculateTotalAndFee();

        text = (TextView)activity.findViewById(R.id.customerPaymentDate);
        text.setText(occ_rule.parking_date.toString(5,5));

        text = (TextView)activity.findViewById(R.id.customerPaymentDuration);
        // duration is multiplied by 3600 before formatting, so it is in hours; 1.5 becomes 5400
        // seconds.
        text.setText(StringTool.timerToString(occ_rule.duration * 3600));

        text = (TextView)activity.findViewById(R.id.customerPaymentTotal);
        // Example: a total of 12.5 is shown as "R$ " followed by StringTool.money(12.5).
        text.setText("R$ " + StringTool.money(occ_rule.total));


        // Fragment that draws a map
        List<ParkingRecord> parking_local = new ArrayList<ParkingRecord>();
        // A one-element list, so the map shows only this parking spot.
        parking_local.add (parking);

        ParkingMapFragment fragment = new ParkingMapFragment();
        fragment.setSession(MapsActivity.session, parking_local, false);
        FragmentManager manager = activity.getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // The map fragment goes into the customerPaymentMap container inside the layout that was
        // just set.
        transaction.add(R.id.customerPaymentMap, fragment);
        transaction.commit();


        // Botão de voltar
        activity.setBackPressed(new BackPressedListener () {
            public void callback (MapsActivity activity) {
                // Pressing back confirms the payment, just like the confirm button.
                commandPay();
            }
        });

        // Botão de confirmação
        final Button button = (Button)activity.findViewById(R.id.customerPaymentConfirm);
        button.setOnClickListener(new View.OnClickListener () {
            public void onClick (View view) {
                commandPay();
            }
        });

        // Ativa a tela
        session.panel.activate();
    }

    //---------------------------------------------------------------------------------
    private void commandPay () {
        // Guards against double submission: the first call inactivates the panel, so later taps
        // and back presses are ignored until it is reactivated.
        if (session.panel.isActive(ViewStack.Index.i05i_customer_payment)) {
            session.panel.inactivate();

            Work work = new Work(session, currentClass);
            // Reports this transaction's payment as "success" with the logged user's token.
            PaymentStatus.execute(work, session.getUserRecord().token, tokenTransaction,
                    "success", new CallbackRule() {
                        public void callback(Work work, int status_code, String description, Dicto result) {
                            if (status_code != 200) {
                                P00BErrorConfirm.showOnUiThread(session, description);
                                // After a failure the panel is reactivated if this screen is still
                                // the current one.
                                if (session.panel.getCurrentIndex() == ViewStack.Index.i05i_customer_payment)
                                    session.panel.activate();

                            } else {
                                // On a 200 reply the flow continues to the evaluation screen for
                                // the same parking and transaction.
                                P05JCustomerEvaluation.showOnUiThread(session, parking, tokenTransaction);
                            }


                        }
                    });

            work.release();
        }
    }
}
