/*
 * Shows a centered dialog with the daily, weekly, monthly and yearly prices of a parking and
 * starts a request for the period the user picks. The private constructor registers each instance
 * with `session.panel`. `run` builds the dialog, routes the back key, the back icon and cancelling
 * back to `P04AParkDetail`, and gives a listener only to periods whose price is not zero. A chosen
 * period builds a `RequestingRecord` from `session.current_parking`, the GPS position and
 * `session.current_vehicle`, then hands it to `P05AParkingBegin.prepare`. Each handler checks
 * `panel.isActive` and deactivates the panel before acting, so only the first action taken in the
 * dialog has any effect.
 */
package br.com.zenviro.pitstop;

import android.BackPressedListener;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import base.Session;

import interfaceParam.P04DPeriodSelectData;

import record.ParkingRecord;
import record.RequestingRecord;

import util.StringTool;

public class P04DPeriodSelect extends P04DPeriodSelectData
                              implements Runnable, DialogInterface.OnCancelListener {

    private static final String currentClass = P04DPeriodSelect.class.getSimpleName();

    /**
     * The view-stack slot used in every panel call in this class.
     */
    public static ViewStack.Index viewStack = ViewStack.Index.i04d_period_select;

    private Session session;
    private Dialog dialog;

    /**
     * Every instance is registered with the panel as soon as it is built, so the `building` and
     * `activate` calls in `run` apply to a screen that has already begun.
     */
    private P04DPeriodSelect(final Session session, ParkingRecord parking, RequestingRecord request) {
        this.session = session;
        this.parking = parking;
        this.request = request;
        session.panel.begin(this, viewStack);
    }

    /**
     *
     *  View show call interface
     *
     *
     */

    @Override
    public void showOnUIThread(final Session session, ViewStackData dataView) {
        // Restoring from saved data; the cast assumes the data was stored by this dialog.
        showOnUIThread(session,
                ((P04DPeriodSelectData)dataView).parking,
                ((P04DPeriodSelectData)dataView).request);
    }

    /**
     *
     *  Dummy interface
     */
    @Override
    public void pushProgress(final int progress) {
    }



    /**
     * Builds a new instance bound to `MapsActivity.session`, and posts its `run` to the UI thread
     * of the given session's activity.
     */
    public void showOnUIThread(final Session session, ParkingRecord parking, RequestingRecord request) {
        P04DPeriodSelect instance = new P04DPeriodSelect(MapsActivity.session, parking, request);
        MapsActivity activity = (MapsActivity)session.getActivity();
        activity.runOnUiThread(instance);
    }

    /**
     * Runs synchronously, so callers must already be on the UI thread.
     */
    public static void show(MapsActivity activity, ParkingRecord parking, RequestingRecord request) {
        P04DPeriodSelect instance = new P04DPeriodSelect(MapsActivity.session, parking, request);
        instance.run();
    }

    public void run() {

        final MapsActivity activity = (MapsActivity)session.getActivity();

        session.panel.building(this, viewStack);

        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.i04d_period_select);
        // Touching outside the dialog cancels it, which calls `onCancel` below, because this
        // instance is the cancel listener.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnCancelListener(this);
        Window wnd = dialog.getWindow();
        wnd.setGravity(Gravity.CENTER);

        // The back key, the back icon and cancelling all dismiss the dialog and reopen
        // `P04AParkDetail` for the same parking in its garage mode.
        activity.setBackPressed(new BackPressedListener() {
            @Override
            public void callback(final MapsActivity activity) {
                if (session.panel.isActive(viewStack)) {
                    session.panel.inactivate();
                    dialog.dismiss();
                    P04AParkDetail.show(activity, parking, true);
                }
            }
        });

        ImageView backBut = (ImageView)dialog.findViewById(R.id.i04d_back);

        backBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (session.panel.isActive(viewStack)) {
                    session.panel.inactivate();
                    dialog.dismiss();
                    P04AParkDetail.show(activity, parking, true);
                }
            }
        });

        TextView dayView = (TextView)dialog.findViewById(R.id.i04d_day);

        // A price of 0 means the period is unavailable: the text says so, and the button gets no
        // listener, so tapping it does nothing. For example, with a daily price of 0 only the
        // other periods can start a request.
        if (parking.valor_diaria == 0) {
            dayView.setText(activity.getString(R.string.unavilableText));
        } else {
            dayView.setText(activity.getString(R.string.moneyPrefixText) + StringTool.money(parking.valor_diaria));
            Button daily_but = (Button)dialog.findViewById(R.id.detailParkDaily);
            daily_but.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (session.panel.isActive(viewStack)) {
                        // The request depends on `session.current_vehicle`, which is set when a
                        // vehicle is picked; if it is null, reading `idvehic` throws
                        // `NullPointerException`.
                        RequestingRecord request = new RequestingRecord();

                        request.tipo = "diaria";
                        request.reservation_stat = "pending";
                        request.estacionamentoid = session.current_parking.id;
                        request.estacionamento = session.current_parking;
                        // The position is read from the GPS when the button is tapped, not when
                        // the dialog opens.
                        request.lat = session.gps.getLatitude();
                        request.lon = session.gps.getLongitude();
                        request.idvehic = session.current_vehicle.idvehic;
                        request.veiculo = session.current_vehicle;
                        // The panel is deactivated and the dialog dismissed before handing over,
                        // so another period button or a cancel cannot start a second request.
                        session.panel.inactivate();
                        dialog.dismiss();
                        P05AParkingBegin.prepare(MapsActivity.session,
                                session.current_parking, session.current_vehicle, request);
                    }
                }
            });
        }

        TextView weekView = (TextView)dialog.findViewById(R.id.i04d_week);
        // Same pattern as the daily price, but the request type is `semanal`.
        if (parking.valor_semanal == 0) {
            weekView.setText(activity.getString(R.string.unavilableText));
        } else {
            weekView.setText(activity.getString(R.string.moneyPrefixText) + StringTool.money(parking.valor_semanal));
            Button week_but = (Button)dialog.findViewById(R.id.detailParkWeekly);
            week_but.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (session.panel.isActive(viewStack)) {
                        RequestingRecord request = new RequestingRecord();
                        request.tipo = "semanal";
                        request.reservation_stat = "pending";
                        request.estacionamentoid = session.current_parking.id;
                        request.estacionamento = session.current_parking;
                        request.lat = session.gps.getLatitude();
                        request.lon = session.gps.getLongitude();
                        request.idvehic = session.current_vehicle.idvehic;
                        request.veiculo = session.current_vehicle;
                        session.panel.inactivate();
                        dialog.dismiss();
                        P05AParkingBegin.prepare(MapsActivity.session,
                                session.current_parking, session.current_vehicle, request);
                    }
                }
            });
        }

        TextView monthView = (TextView)dialog.findViewById(R.id.i04d_month);
        // Same pattern as the daily price, but the request type is `mensal`.
        if (parking.valor_mensal == 0) {
            monthView.setText(activity.getString(R.string.unavilableText));
        } else {
            monthView.setText(activity.getString(R.string.moneyPrefixText) + StringTool.money(parking.valor_mensal));
            Button month_but = (Button)dialog.findViewById(R.id.detailParkMonthly);
            month_but.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (session.panel.isActive(viewStack)) {
                        RequestingRecord request = new RequestingRecord();
                        request.tipo = "mensal";
                        request.reservation_stat = "pending";
                        request.estacionamentoid = session.current_parking.id;
                        request.estacionamento = session.current_parking;
                        request.lat = session.gps.getLatitude();
                        request.lon = session.gps.getLongitude();
                        request.idvehic = session.current_vehicle.idvehic;
                        request.veiculo = session.current_vehicle;
                        session.panel.inactivate();
                        dialog.dismiss();
                        P05AParkingBegin.prepare(MapsActivity.session,
                                session.current_parking, session.current_vehicle, request);
                    }
                }
            });
        }

        TextView yearView = (TextView)dialog.findViewById(R.id.i04d_year);
        // Same pattern as the daily price, but the request type is `anual`.
        if (parking.valor_anual == 0) {
            yearView.setText(activity.getString(R.string.unavilableText));
        } else {
            yearView.setText(activity.getString(R.string.moneyPrefixText) + StringTool.money(parking.valor_anual));
            Button year_but = (Button)dialog.findViewById(R.id.detailParkYearly);
            year_but.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (session.panel.isActive(viewStack)) {
                        RequestingRecord request = new RequestingRecord();
                        request.tipo = "anual";
                        request.reservation_stat = "pending";
                        request.estacionamentoid = session.current_parking.id;
                        request.estacionamento = session.current_parking;
                        request.lat = session.gps.getLatitude();
                        request.lon = session.gps.getLongitude();
                        request.idvehic = session.current_vehicle.idvehic;
                        request.veiculo = session.current_vehicle;
                        session.panel.inactivate();
                        dialog.dismiss();
                        P05AParkingBegin.prepare(MapsActivity.session,
                                session.current_parking, session.current_vehicle, request);
                    }
                }
            });
        }

        // The panel is activated before the dialog appears, so handlers respond from the first
        // moment the dialog is visible.
        session.panel.activate();
        dialog.show();
    }

    /**
     *
     *  Dialog
     *
     */


    @Override
    public void onCancel(final DialogInterface dialog) {
        // Cancelling (an outside touch or a back press that the dialog handles) returns to the
        // park detail screen. The check skips this when a period button or back handler has
        // already deactivated the panel.
        if (session.panel.isActive(viewStack)) {
            session.panel.inactivate();
            dialog.dismiss();
            P04AParkDetail.show((MapsActivity)session.getActivity(), parking, true);
        }

    }
}
