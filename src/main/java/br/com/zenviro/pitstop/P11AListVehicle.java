/*
 * Shows the user's vehicles in a list. `request` registers the screen, posts `run` to draw it with
 * an empty list, and then sends `ListVehicle`. `callback` parses the reply, sets the first active
 * vehicle as the session's current one if none is set, starts caching each photo, and redraws when
 * vehicles were loaded and this screen is still current. `show` draws a list the caller already
 * has. Tapping a row opens that vehicle, the add button opens the add form with
 * `returnCode_ListVehicle`, and back goes to the main screen.
 */
package br.com.zenviro.pitstop;

import android.BackPressedListener;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import base.Session;
import base.Work;

import interfaceParam.P11AListVehicleData;

import java.util.ArrayList;
import java.util.List;

import record.VehicleRecord;

import request.vehicle.CacheImageVehicle;
import request.vehicle.ListVehicle;

import rule.base.CallbackRule;

import util.Dicto;

public class P11AListVehicle extends P11AListVehicleData implements CallbackRule, java.lang.Runnable, AdapterView.OnItemClickListener {

    private static final String currentClass = P11AListVehicle.class.getSimpleName();
    /**
     * This index is passed to every `panel` call made by this screen.
     */
    public  static ViewStack.Index viewStack = ViewStack.Index.i11a_list_vehicle;

    private Session             session;
    private List<VehicleRecord> vehicles;

    public void showOnUIThread(Session session, ViewStackData data) {
        request(session);
    }

    public void pushProgress(int progress) {
    }

    public static void request(Session session) {

        P11AListVehicle instance = new P11AListVehicle();
        instance.session = session;
        // The list starts empty, so the `run` posted below draws an empty list until the reply
        // arrives.
        instance.vehicles = new ArrayList<VehicleRecord>();

        session.panel.begin(instance, viewStack);
        MapsActivity activity = (MapsActivity) session.getActivity();
        activity.runOnUiThread(instance);

        // The request is sent on the calling thread right after `run` is posted, so drawing and
        // loading are not ordered against each other.
        Work task = new Work(MapsActivity.session, instance.getClass().getSimpleName());
        ListVehicle.execute(task, session.getUserRecord().token, 0, instance);
        task.release();
    }

    public void callback(Work task, int code, String message, Dicto dicto) {
        if (code != 200) {
            P00BErrorConfirm.showOnUiThread(session, message);
        } else {
            List<VehicleRecord> loaded = new ArrayList<VehicleRecord>();
            // Each of the `dicto.width()` entries is read from row 0. A width of 3 reads columns
            // 0, 1 and 2, in order.
            for (int i=0; i<dicto.width(); i++) {
                VehicleRecord vehicle = new VehicleRecord();
                Dicto item = dicto.getDicto(0, i);
                vehicle.fromDataStruct(item);
                loaded.add(vehicle);

                // Only the first vehicle with `active == 1` is taken, and only when
                // `current_vehicle` is null. A vehicle already set stays, even if it is missing
                // from this list.
                if (vehicle.active == 1 && session.current_vehicle == null)
                    session.current_vehicle = vehicle;
            }
            // The field is replaced only after the whole reply is parsed, so `run` never sees a
            // half-filled list.
            vehicles = loaded;

            for (VehicleRecord vehicle : vehicles) {
                if (vehicle.photo1 != null && vehicle.photo1.length() > 0) {
                    // The cache requests pass a null callback, so nothing waits for them. All four
                    // photo slots are treated the same way.
                    CacheImageVehicle.execute(task, vehicle.photo1, null);
                }

                if (vehicle.photo2 != null && vehicle.photo2.length() > 0) {
                    CacheImageVehicle.execute(task, vehicle.photo2, null);
                }

                if (vehicle.photo3 != null && vehicle.photo3.length() > 0) {
                    CacheImageVehicle.execute(task, vehicle.photo3, null);
                }

                if (vehicle.photo4 != null && vehicle.photo4.length() > 0) {
                    CacheImageVehicle.execute(task, vehicle.photo4, null);
                }
            }

            // An empty reply triggers no redraw, so the empty list drawn first stays on screen.
            if (vehicles.size() > 0 && session.panel.isCurrent(viewStack)) {
                MapsActivity activity = (MapsActivity) session.getActivity();
                activity.runOnUiThread(this);
            }
        }
    }

    /**
     * `run` executes on the caller's thread, so this must be called from the UI thread, with the
     * list already loaded.
     */
    public static void show(MapsActivity activity, List<VehicleRecord> vehicles) {
        P11AListVehicle instance = new P11AListVehicle();
        instance.session = MapsActivity.session;
        instance.vehicles = vehicles;
        instance.session.panel.begin(instance, viewStack);
        instance.run();
    }

    public void run() {
        MapsActivity activity = (MapsActivity) session.getActivity();
        session.panel.building(this, viewStack);

        session.current_view = R.layout.i11a_list_vehicle;
        activity.setContentView(R.layout.i11a_list_vehicle);

        ImageView backButton = (ImageView) activity.findViewById(R.id.vehicleShowBack);
        backButton.setOnClickListener(new View.OnClickListener() {
                                          public void onClick(View view) {
                                              if (session.panel.isActive(viewStack)) {
                                                  session.panel.inactivate();
                                                  P03AMain.execute(MapsActivity.session);
                                              }
                                          }
                                      }
        );

        activity.setBackPressed(new BackPressedListener() {
                                    @Override
                                    public void callback(MapsActivity activity) {
                                        if (session.panel.isActive(viewStack)) {
                                            session.panel.inactivate();
                                            P03AMain.execute(MapsActivity.session);
                                        }
                                    }
                                }
        );

        ListView listview = (ListView) activity.findViewById(R.id.vehicleShowListview);
        // The adapter gets the same list object that `vehicles` holds.
        listview.setAdapter(new VehicleAdapter(activity, vehicles));
        listview.setOnItemClickListener(this);

        Button addButton = (Button) activity.findViewById(R.id.vehicleShowAdd);
        addButton.setOnClickListener(new View.OnClickListener() {
                                         public void onClick(View view) {
                                             if (session.panel.isActive(viewStack)) {
                                                 session.panel.inactivate();

                                                 // nova inclusao de veiculo (este caminho nao volta rota nem pkdetail)
                                                 P11BAddVehicle.show(activity, P11BAddVehicle.returnCode_ListVehicle);
                                             }
                                         }
                                     }
        );

        session.panel.activate();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (session.panel.isActive(viewStack)) {
            session.panel.inactivate();
            // The record is read back from the adapter at the tapped position, not from
            // `vehicles`.
            VehicleRecord vehicle = (VehicleRecord) parent.getAdapter().getItem(position);
            P11DShowVehicle.showOnUiThread(session, vehicle);
        }
    }
}
