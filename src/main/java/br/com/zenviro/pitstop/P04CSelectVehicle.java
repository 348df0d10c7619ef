/*
 * Lets the user pick one of their vehicles for a parking, in either the garage flow or the street
 * flow depending on `garage`. `request` registers the screen, posts `run` to show an empty list,
 * and starts a `ListVehicle` call that reports back to `callback`. `callback` parses the vehicles
 * and queues their photos for caching, then posts `run` again to show the list. If the list is
 * empty, it asks whether to add a vehicle instead. Picking a row stores it in
 * `session.current_vehicle` and returns to the park detail or street detail screen for
 * `session.current_parking`. The other two entry points skip the request and show a list the
 * caller already has.
 */
package br.com.zenviro.pitstop;

import android.BackPressedListener;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import base.Project;
import base.Session;
import base.Work;

import interfaceParam.P04CSelectVehicleData;

import java.util.ArrayList;
import java.util.List;

import record.ParkingRecord;
import record.VehicleRecord;

import request.vehicle.CacheImageVehicle;
import request.vehicle.ListVehicle;

import rule.base.CallbackRule;

import util.Dicto;

public class P04CSelectVehicle extends P04CSelectVehicleData implements CallbackRule, Runnable,
        AdapterView.OnItemClickListener {

    private static final String currentClass = P04CSelectVehicle.class.getSimpleName();

    private Session session;
    /**
     * The rows shown by the adapter; `callback` replaces this list object, and `run` must run
     * again before the screen reflects the change.
     */
    private List<VehicleRecord> vehicles;

    /**
     *
     *  View show call interface
     *
     *
     */

    @Override
    public void showOnUIThread(final Session session, ViewStackData dataView) {
        // Restoring from the view stack always fetches the vehicles again through `request`; the
        // cast assumes the saved data belongs to this screen.
        request(session, ((P04CSelectVehicleData)dataView).parking, ((P04CSelectVehicleData)dataView).garage);
    }

    /**
     *
     *  Dummy interface
     */
    @Override
    public void pushProgress(final int progress) {
    }



    /**
     *
     *  Request
     *
     */

    public static void request(Session session, ParkingRecord parking, boolean garage) {
        P04CSelectVehicle instance = new P04CSelectVehicle();
        instance.session = session;
        instance.parking = parking;

        // Starts as an empty list so the first `run`, posted before any results arrive, can build
        // an adapter without a null list.
        instance.vehicles = new ArrayList<VehicleRecord>();

        instance.garage = garage;

        session.panel.begin(instance, ViewStack.Index.i04c_select_vehicle);
        MapsActivity activity = (MapsActivity)session.getActivity();
        activity.runOnUiThread(instance);

        Work task = new Work(session, instance.getClass().getSimpleName());
        // This instance is the callback target, so the server's answer arrives in `callback`
        // below.
        ListVehicle.execute(task, session.getUserRecord().token, 0, instance);
        task.release();
    }

    @Override
    public void callback(final Work work, final int error, final String message, final Dicto dicto) {
        // Any status other than 200 only shows the server message; the current list and screen
        // stay as they are.
        if (error != 200) {
            P00BErrorConfirm.showOnUiThread(session, message);
        } else {
            // A fresh list object is built, so the adapter created by the earlier `run` is not fed
            // these items; posting `run` again builds a new adapter over them.
            vehicles = new ArrayList<VehicleRecord>();
            // One record per entry, read at index (0, i): a `dicto` whose width is 3 yields three
            // vehicles, and a width of 0 yields an empty list, which leads to the add-vehicle
            // prompt.
            for (int i = 0; i < dicto.width(); ++i) {
                VehicleRecord vehicle = new VehicleRecord();
                Dicto item = dicto.getDicto(0, i);
                vehicle.fromDataStruct(item);
                vehicles.add(vehicle);
            }

            // Each non-empty photo field of each vehicle is queued for caching on the same `work`;
            // the null callback means nothing here waits for the caching to finish.
            for (VehicleRecord vehicle : vehicles) {
                if (vehicle.photo1 != null && vehicle.photo1.length() > 0) {
                    CacheImageVehicle.execute(work, vehicle.photo1, null);
                }
                if (vehicle.photo2 != null && vehicle.photo2.length() > 0) {
                    CacheImageVehicle.execute(work, vehicle.photo2, null);
                }
                if (vehicle.photo3 != null && vehicle.photo3.length() > 0) {
                    CacheImageVehicle.execute(work, vehicle.photo3, null);
                }
                if (vehicle.photo4 != null && vehicle.photo4.length() > 0) {
                    CacheImageVehicle.execute(work, vehicle.photo4, null);
                }
            }

            // The request may finish after the user has navigated away; the list and prompt are
            // shown only while this screen is still current.
            if (session.panel.isCurrent(ViewStack.Index.i04c_select_vehicle)) {
                if (vehicles.size() > 0) {
                    MapsActivity activity = (MapsActivity) session.getActivity();
                    activity.runOnUiThread(this);
                } else {
                    if (session.panel.isCurrent(ViewStack.Index.i04c_select_vehicle)) {
                        // Asks whether to add a new vehicle. Confirming opens `P11BAddVehicle`
                        // with mode 2 for garage or 3 for street; cancelling returns to the detail
                        // screen of `session.current_parking`.
                        P00EAlertOkCancel.showOnUiThread(session,
                                "Deseja incluir um novo veículo?", 10, new P00MessageListener() {
                                    @Override
                                    public void messageDismiss(DismissReason dismiss) {
                                        if (dismiss == DismissReason.ok) {
                                            session.panel.activate();
                                            if (garage) {
                                                P11BAddVehicle.showOnUiThread(session, 2);
                                            }
                                            else {
                                                P11BAddVehicle.showOnUiThread(session, 3);
                                            }
                                        } else {
                                            session.panel.activate();
                                            if (garage) {
                                                P04AParkDetail.show((MapsActivity) session.getActivity(), session.current_parking, true);
                                            }
                                            else {
                                                P04BStreetDetail.show((MapsActivity) session.getActivity(), session.current_parking);
                                            }
                                        }
                                    }
                                }
                        );
                    }
                }
            }
        }
    }

    /**
     * Shows an already-fetched list without contacting the server; `run` is posted to the UI
     * thread.
     */
    public static void showOnUiThread(final Session session, ParkingRecord parking, List<VehicleRecord> list, boolean garage) {
        Project.message(session, P04CSelectVehicle.class.getSimpleName(), "showOnUiThread");
        P04CSelectVehicle instance = new P04CSelectVehicle();
        instance.session = session;
        instance.parking = parking;
        instance.garage = garage;
        instance.vehicles = list;
        session.panel.begin(instance, ViewStack.Index.i04c_select_vehicle);
        MapsActivity activity = (MapsActivity)session.getActivity();
        activity.runOnUiThread(instance);
    }

    /**
     * Same as `showOnUiThread` but runs `run` synchronously, so it must be called on the UI
     * thread; the session comes from `MapsActivity.session`.
     */
    public static void show(MapsActivity activity, ParkingRecord parking, List<VehicleRecord> list, boolean garage) {
        Session session = MapsActivity.session;
        Project.message(session, P04CSelectVehicle.class.getSimpleName(), "showOnUiThread");
        P04CSelectVehicle instance = new P04CSelectVehicle();
        instance.session = session;
        instance.parking = parking;
        instance.garage = garage;
        instance.vehicles = list;
        instance.session.panel.begin(instance, ViewStack.Index.i04c_select_vehicle);
        instance.run();
    }

    public void run() {

        final MapsActivity activity = (MapsActivity)session.getActivity();

        session.panel.building(this, ViewStack.Index.i04c_select_vehicle);

        session.current_view = R.layout.i04c_select_vehicle;

        activity.setContentView(R.layout.i04c_select_vehicle);

        session.current_parking = parking;

        // Every `run` rewrites `session.operation`, recording for other code whether the garage
        // flow or the street flow is in progress.
        if (garage) {
            session.operation = MapsActivity.OPERATION_GARAGE_VEHICLE;
        }
        else {
            session.operation = MapsActivity.OPERATION_STREET_VEHICLE;
        }

        ImageView imageView = (ImageView)activity.findViewById(R.id.parkingVehicleBack);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back returns to the detail screen of the flow it came from; the active check
                // lets only the first tap navigate.
                if (session.panel.isActive(ViewStack.Index.i04c_select_vehicle)) {
                    session.panel.inactivate();
                    if (garage) {
                        P04AParkDetail.show(activity, session.current_parking, true);
                    }
                    else {
                        P04BStreetDetail.show(activity, session.current_parking);
                    }
                }
            }
        });

        activity.setBackPressed(new BackPressedListener() {
            @Override
            public void callback(final MapsActivity activity) {
                if (session.panel.isActive(ViewStack.Index.i04c_select_vehicle)) {
                    session.panel.inactivate();
                    if (garage) {
                        P04AParkDetail.show(activity, session.current_parking, true);
                    }
                    else {
                        P04BStreetDetail.show(activity, session.current_parking);
                    }
                }
            }
        });

        ListView view = (ListView)activity.findViewById(R.id.parkingVehicleListview);

        // The adapter is built over whatever list `vehicles` holds at this moment.
        VehicleAdapter adapter = new VehicleAdapter(activity, vehicles);

        view.setAdapter(adapter);

        view.setOnItemClickListener(this);

        session.panel.activate();
    }

    /**
     *
     *  Listview
     *
     */

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Ignores taps while the screen is building or after another handler has already navigated
        // away.
        if (session.panel.isActive(ViewStack.Index.i04c_select_vehicle) == false) {
            return;
        }

        VehicleRecord vehicle = (VehicleRecord)parent.getAdapter().getItem(position);
        // The chosen vehicle is published for the next screens; the period dialog reads
        // `session.current_vehicle` when it builds a request.
        session.current_vehicle = vehicle;

        // Deactivating before navigating stops a second quick tap from opening the detail screen
        // twice.
        session.panel.inactivate();
        if (garage) {
            P04AParkDetail.show((MapsActivity)session.getActivity(), session.current_parking, true);
        }
        else {
            P04BStreetDetail.show((MapsActivity)session.getActivity(), session.current_parking);
        }
    }
}
