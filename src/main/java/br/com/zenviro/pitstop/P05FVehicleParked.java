/*
 * Shows the screen for a vehicle that is parked right now. A static entry point builds an instance
 * from the parking, vehicle, transaction token and start time, starts the panel for it and posts
 * it to the UI thread, where run() hands off to show(). show() fills the layout, adds a map
 * fragment holding this one parking and wires the chat and release buttons. It also starts a
 * background thread that refreshes the elapsed time once a second while this panel stays current.
 * Button handlers act only while the panel is active and inactivate it first, and show() activates
 * it after all wiring is done.
 */
package br.com.zenviro.pitstop;

import android.BackPressedListener;
import android.ImageTool;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import base.Session;
import base.Work;

import interfaceParam.P05FVehicleParkedData;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import record.GeoPositionRecord;
import record.GeoRouteList;
import record.GeoRouteRecord;
import record.ParkingRecord;
import record.VehicleRecord;

import request.park.ParkStatus;

import rule.base.CallbackBitmap;
import rule.base.CallbackRule;

import util.Dicto;
import util.GregorianDate;
import util.StringTool;

public class P05FVehicleParked extends P05FVehicleParkedData implements rule.base.CallbackRule, Runnable {
    private static final String currentClass = P05FVehicleParked.class.getSimpleName();

    private Session session;

    /**
     * Route data for run() to add to the session's map route; showOnUiThread sets it to null, so
     * the first run builds the screen instead.
     */
    private GeoRouteList location;

    /**
     * Rebuilds the screen from stored stack data by casting it and passing its four fields to the
     * static entry point, which creates a fresh instance.
     */
    @Override
    public void showOnUIThread(Session session, ViewStackData data) {
        P05FVehicleParked.showOnUiThread(session,
                ((P05FVehicleParkedData)data).parking,
                ((P05FVehicleParkedData)data).vehicle,
                ((P05FVehicleParkedData)data).tokenTransaction,
                ((P05FVehicleParkedData)data).start_time);
    }

    @Override
    public void pushProgress(int progress) {
        // Only progress code 8 is handled. It opens the departure confirmation with a null start
        // time, which that screen replaces with the current moment, so its countdown starts from
        // now.
        if(progress == 8) {
            P05GDepartingConfirm.showOnUiThread(this.session,
                    this.parking, this.vehicle, this.tokenTransaction, null);
        }
    }

    public static void showOnUiThread(Session session,
                                      ParkingRecord parking, VehicleRecord vehicle,
                                      String tokenTransaction, GregorianDate start_time) {

        P05FVehicleParked instance = new P05FVehicleParked();

        instance.session = session;
        instance.parking = parking;
        instance.vehicle = vehicle;
        instance.tokenTransaction = tokenTransaction;
        instance.start_time = start_time;


        // A null start time means parking starts now; the timer thread reads start_time without a
        // null check.
        if(instance.start_time == null) {
            instance.start_time = new GregorianDate(new Date());
        }

        instance.location = null;

        // The panel is begun before the instance is posted, so run() and show() execute only after
        // the panel has this screen's index.
        session.panel.begin(instance, ViewStack.Index.i05f_vehicle_parked);

        MapsActivity activity = (MapsActivity) session.getActivity();
        activity.runOnUiThread(instance);

    }

    public void run() {

        MapsActivity activity = (MapsActivity) session.getActivity();


        // With route data, every position of the first route is appended to session.map_route and
        // the field is cleared. A non-null but empty list leaves the screen untouched, and with no
        // route data the screen is built.
        if(this.location != null) {

            if (this.location.count() > 0) {

                GeoRouteRecord route = this.location.get(0);

                for(int i = 0; i < route.count(); ++i) {
                    GeoPositionRecord pos = route.get(i);
                    session.map_route.add(pos);
                }

                this.location = null;

                if(this.session.panel.isCurrent(ViewStack.Index.i05f_vehicle_parked)) {
                    // The repost runs this method again with location now null, so that pass
                    // builds the screen, but only while this panel is still current.
                    activity.runOnUiThread(this);
                }
            }
        } else {
            this.show();
        }
    }


    public void show() {

        MapsActivity activity = (MapsActivity) this.session.getActivity();

        // building is called before the layout and handlers are set up, and activate at the end
        // enables the handlers, which all test isActive.
        this.session.panel.building(this, ViewStack.Index.i05f_vehicle_parked);

        this.session.current_view = R.layout.i05f_vehicle_parked;
        activity.setContentView(R.layout.i05f_vehicle_parked);

        this.session.current_parking = this.parking;
        this.session.current_token = this.tokenTransaction;

        List<ParkingRecord> parking_local = new ArrayList<>();
        parking_local.add(this.parking);

        ParkingMapFragment mapFrag = new ParkingMapFragment();
        // The map fragment gets a one-element list with only this parking, and it is given the
        // static MapsActivity.session.
        mapFrag.setSession(MapsActivity.session, parking_local, false);

        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.vehicleParkedMap, mapFrag);
        transaction.commit();


        // The back-press callback is empty, so this screen takes no action of its own on back.
        BackPressedListener listener = new BackPressedListener() {
            @Override
            public void callback(MapsActivity activity) {

            }

        };
        activity.setBackPressed(listener);


        ImageView button2 = (ImageView) activity.findViewById(R.id.vehicleParkedChat);
        View.OnClickListener liberaListener2 = new View.OnClickListener() {
            public void onClick(View v) {
                // Inactivating before the chat opens makes a second tap do nothing while the
                // message screen is prepared.
                if(session.panel.isActive(ViewStack.Index.i05f_vehicle_parked)) {

                    session.panel.inactivate();
                    session.panel.push();
                    P07AMessage.prepare(MapsActivity.session, parking, vehicle);
                }
            }
        };
        button2.setOnClickListener(liberaListener2);


        String link = "";
        String name = "";

        String address = "";
        String evaluation = "";

        if(this.parking != null) {
            // Street and number are joined with a space, e.g. "Rua A" and "12" give "Rua A 12".
            address = this.parking.endereco + " " +  this.parking.numero;
            if(this.parking.usuario != null) {
                if (this.parking.usuario.foto != null && this.parking.usuario.foto.length() > 0) {
                    link = this.parking.usuario.foto;
                }
                name = this.parking.usuario.nome;
                // A NaN rating leaves the evaluation text empty rather than formatting it.
                if (!Double.isNaN(this.parking.usuario.avaliacao)) {
                    evaluation = StringTool.money(this.parking.usuario.avaliacao);
                }
            }
        }

        if(link.length() > 0) {
            final MapsActivity final_activity = activity;

            ImageTool.loadUserBitmap(this.session, link, new CallbackBitmap() {
                @Override
                public void receiveBitmap(Bitmap bitmap) {
                    // The photo arrives asynchronously, so it is applied only if this screen is
                    // still the current one; otherwise the bitmap is dropped.
                    if(session.panel.getCurrentIndex() == ViewStack.Index.i05f_vehicle_parked) {
                        Bitmap localimg = ImageTool.getRoundedRectBitmap(bitmap, 200, -1);
                        ImageView image = (ImageView) final_activity.findViewById(R.id.vehicleParkedPhoto);
                        image.setImageBitmap(localimg);
                    }

                }
            });


        }

        TextView tv = (TextView) activity.findViewById(R.id.vehicleParkedName);
        tv.setText(name);

        tv = (TextView) activity.findViewById(R.id.vehicleParkedAddress);
        tv.setText(address);

        tv = (TextView) activity.findViewById(R.id.vehicleParkedEval);
        tv.setText(evaluation);


        Button button1 = (Button) activity.findViewById(R.id.vehicleParkedFree);

        View.OnClickListener updateListener = new View.OnClickListener() {
            public void onClick(View v) {
                if(session.panel.isActive(ViewStack.Index.i05f_vehicle_parked)) {

                    // The panel stays inactive while the confirm dialog is up; Cancel reactivates
                    // it and OK reports the departure.
                    session.panel.inactivate();
                    P00EAlertOkCancel.showOnUiThread(
                            P05FVehicleParked.this.session,

                            "Confirma que o veículo não está estacionado?", 10,

                            new P00MessageListener() {
                                @Override
                                public void messageDismiss(DismissReason reason) {
                                    if(reason == DismissReason.ok) {
                                        Work task = new Work(session, currentClass);
                                        // Reports status "departing" for this transaction. A 200
                                        // reply moves to the departure wait screen, and any other
                                        // code shows the server message in an error dialog.
                                        ParkStatus.execute(task, session.getUserRecord().token, tokenTransaction, "departing", new CallbackRule() {

                                            @Override
                                            public void callback(Work task, int code, String message, Dicto content) {
                                                if (code != 200) {

                                                    P00BErrorConfirm.showOnUiThread(session, message);
                                                } else {
                                                    P05HDepartingWait.showOnUiThread(session, parking, vehicle, tokenTransaction, null);
                                                }
                                            }
                                        });
                                        task.release();
                                    } else {
                                        session.panel.activate();
                                    }
                                }
                            });
                }
            }
        };
        button1.setOnClickListener(updateListener);


        // Updates the elapsed parking time every second while this screen is current
        Thread x = new Thread(new Runnable() {
            @Override
            public void run() {
                // The loop ends at its next check after another screen becomes current. The posted
                // update checks again because the screen can change between computing and showing
                // the text.
                while(session.panel.isCurrent(ViewStack.Index.i05f_vehicle_parked)) {

                    MapsActivity activity = (MapsActivity) session.getActivity();

                    double count = ((new GregorianDate(new Date())).toDouble() * 86400.0) - (start_time.toDouble() * 86400.0);

                    final String countText = StringTool.timerToString(count);

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (session.panel.isCurrent(ViewStack.Index.i05f_vehicle_parked)) {
                                TextView tv = (TextView) activity.findViewById(R.id.vehicleParkedTimer);
                                if (tv != null) {
                                    tv.setText(countText);
                                }
                            }
                        }
                    });

                    // Interruption is ignored, so only a change of current screen stops the
                    // thread.
                    try {Thread.sleep(1000);} catch (InterruptedException e) {}

                }
            }
        });
        x.start();

        this.session.panel.activate();

    }

    @Override
    public void callback(Work task, int code, String message, Dicto dicto) {
        // A failed reply shows the server message. A successful one returns to the main screen
        // only if this screen is still current, so a reply after navigating away does nothing.
        if (code != 200) {
            P00BErrorConfirm.showOnUiThread(this.session, message);
        } else {
            if(this.session.panel.getCurrentIndex() == ViewStack.Index.i05f_vehicle_parked) {
                P03AMain.execute(this.session);
            }
        }
    }
}
