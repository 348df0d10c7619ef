/*
 * Runs the form that creates a vehicle. The `returnCode` given to each entry point decides where
 * `Back` goes afterwards: parking detail, street detail, or the vehicle list. `run` sets a fresh
 * `VehicleRecord` as `session.current_vehicle`. The write button copies five text fields into it
 * and sends `CreateVehicle`. A successful reply clears `current_vehicle` and goes back. The
 * picture button starts an image capture with `IMAGE_VEHICLE_NEW_CAPTURE`. Every handler checks
 * `isActive`, then calls `inactivate` and hides the soft keyboard if shown.
 */
package br.com.zenviro.pitstop;

import android.BackPressedListener;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import base.Session;
import base.Work;

import interfaceParam.P11BAddVehicleData;

import record.VehicleRecord;

import request.vehicle.CreateVehicle;

import rule.base.CallbackRule;

import util.Dicto;

public class P11BAddVehicle extends P11BAddVehicleData implements CallbackRule, Runnable {

    /**
     * These values are tested in `Back`. Any value other than 2 or 3, including 1, leads to the
     * vehicle list.
     */
    public static final int returnCode_ListVehicle = 1;
    public static final int returnCode_ParkDetail  = 2;
    public static final int returnCode_StreetDetail = 3;

    private static final String currentClass = P11BAddVehicle.class.getSimpleName();
    public  static ViewStack.Index viewStack = ViewStack.Index.i11b_add_vehicle;

    private Session session;

    /**
     * `returnCode` is a field of `P11BAddVehicleData`, so it travels with the screen's data and
     * can be restored from it.
     */
    private P11BAddVehicle(Session session, int returnCode) {
        this.session = session;
        this.returnCode = returnCode;
    }

    @Override
    public void showOnUIThread(Session session, ViewStackData data) {
        // The data is cast to `P11BAddVehicleData` to rebuild the screen with the same return
        // destination; any other type throws `ClassCastException`.
        showOnUiThread(session, ((P11BAddVehicleData)data).returnCode);
    }

    @Override
    public void pushProgress(int progress) {
    }

    public static void showOnUiThread(Session session, int returnCode) {
        P11BAddVehicle instance = new P11BAddVehicle(session, returnCode);
        session.panel.begin(instance, viewStack);
        MapsActivity activity = (MapsActivity) session.getActivity();
        activity.runOnUiThread(instance);
    }

    /**
     * `run` executes on the caller's thread, so this must be called from the UI thread. The
     * session comes from `MapsActivity.session`.
     */
    public static void show(MapsActivity activity, int returnCode) {
        Session session = MapsActivity.session;
        P11BAddVehicle instance = new P11BAddVehicle(session, returnCode);
        session.panel.begin(instance, viewStack);
        instance.run();
    }

    /**
     * With 2, parking detail opens for `session.current_parking`. With 3, street detail opens for
     * that same value. Any other code reloads the list through `P11AListVehicle.request`, which
     * sends a new list request.
     */
    private void Back() {
        if (returnCode == returnCode_ParkDetail) {
            P04AParkDetail.show((MapsActivity) session.getActivity(), session.current_parking, true);
        } else if (returnCode == returnCode_StreetDetail) {
            P04BStreetDetail.show((MapsActivity) session.getActivity(), session.current_parking);
        } else {
            P11AListVehicle.request(session);
        }
    }

    public void run() {
        MapsActivity activity = (MapsActivity) session.getActivity();
        session.panel.building(this, viewStack);

        session.current_view = R.layout.i11b_add_vehicle;
        activity.setContentView(R.layout.i11b_add_vehicle);
        // Every build of the form replaces `current_vehicle` with an empty record; this is the
        // record the write handler fills and sends.
        session.current_vehicle = new VehicleRecord();

        ImageView backButton = (ImageView) activity.findViewById(R.id.addVehicleBack);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (session.panel.isActive(viewStack)) {
                    session.panel.inactivate();

                    if (activity.checkSoftKeyboard()) {
                        activity.hideSoftKeyboard();
                    }

                    Back();
                }
            }
        });

        TextView addVehicleTitle = (TextView) activity.findViewById(R.id.addVehicleTitle);
        addVehicleTitle.setText("NOVO VEÍCULO");

        activity.setBackPressed(new BackPressedListener() {
            @Override
            public void callback(MapsActivity activity) {
                if (session.panel.isActive(viewStack)) {
                    session.panel.inactivate();

                    if (activity.checkSoftKeyboard()) {
                        activity.hideSoftKeyboard();
                    }

                    Back();
                }
            }
        });

        // `this` inside the anonymous listener would be the listener, so the screen is captured to
        // serve as the request callback.
        final P11BAddVehicle callback = this;

        Button writeButton = (Button) activity.findViewById(R.id.addVehicleWrite);
        writeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (session.panel.isActive(viewStack)) {
                    session.panel.inactivate();

                    if (activity.checkSoftKeyboard()) {
                        activity.hideSoftKeyboard();
                    }

                    final EditText brand  = (EditText) activity.findViewById(R.id.vehicleManufact);
                    final EditText modelo = (EditText) activity.findViewById(R.id.vehicleModel);
                    final EditText placa  = (EditText) activity.findViewById(R.id.vehiclePlate);
                    final EditText cor    = (EditText) activity.findViewById(R.id.vehicleColor);
                    final EditText descricao = (EditText) activity.findViewById(R.id.vehicleInfo);

                    // Text is copied as typed, with no trimming or empty check here, so empty
                    // fields are sent as empty strings.
                    session.current_vehicle.brand   = brand.getText().toString();
                    session.current_vehicle.model   = modelo.getText().toString();
                    session.current_vehicle.license = placa.getText().toString();
                    session.current_vehicle.color   = cor.getText().toString();
                    session.current_vehicle.description = descricao.getText().toString();

                    // One `Work` is made per tap and released right after `execute` returns.
                    Work task = new Work(session, currentClass);
                    CreateVehicle.execute(task, session.getUserRecord().token, session.current_vehicle, callback);
                    task.release();
                }
            }
        });

        ImageView pictureButton = (ImageView) activity.findViewById(R.id.addVehiclePict);
        pictureButton.setOnClickListener(new View.OnClickListener() {
                                             @Override
                                             public void onClick(View view) {
                                                 if (session.panel.isActive(viewStack)) {
                                                     session.panel.inactivate();

                                                     if (activity.checkSoftKeyboard()) {
                                                         activity.hideSoftKeyboard();
                                                     }

                                                     // The panel stays inactive after the capture starts,
                                                     // so taps on this form are ignored until a screen
                                                     // activates again.
                                                     activity.captureImage(MapsActivity.IMAGE_VEHICLE_NEW_CAPTURE);
                                                 }
                                             }
                                         }
        );

        session.panel.activate();
    }

    /**
     * Any code other than 200 shows the server's message and leaves `current_vehicle` as filled. A
     * 200 reply acts only while this screen is current: it clears the record and returns to the
     * destination chosen by `returnCode`.
     */
    public void callback(Work task, int code, String message, Dicto dicto) {
        if (code != 200) {
            P00BErrorConfirm.showOnUiThread(session, message);
        } else {
            if (session.panel.getCurrentIndex() == viewStack) {

                MapsActivity activity = (MapsActivity) task.getSession().getActivity();

                session.current_vehicle = null;
                Back();
            }
        }
    }
}
