/*
 * Shows a map screen, backed by a ParkingMapFragment with an empty parking list, whose back icon
 * and done button both return to the main screen via P03AMain.execute. showOnUiThread posts run to
 * the UI thread, while show calls run directly and so must itself be called on the UI thread. Both
 * register the instance with session.panel.building first, and run calls building again before
 * setting the layout and ends with activate.
 */
package br.com.zenviro.pitstop;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.fragment.app.FragmentTransaction;

import base.Project;
import base.Session;

import interfaceParam.P08AStreetAddData;

import java.util.ArrayList;
import java.util.List;

import record.ParkingRecord;

public class P08AStreetAdd extends P08AStreetAddData implements Runnable {
    private static final String currentClass = P08AStreetAdd.class.getSimpleName();

    private Session session;

    @Override
    public void showOnUIThread(Session session, ViewStackData data) {
        showOnUiThread(session);
    }

    @Override
    public void pushProgress(int progress) {

    }

    public static void showOnUiThread(Session session) {
        Project.message(session, currentClass, "showOnUiThread");

        P08AStreetAdd obj = new P08AStreetAdd();
        obj.session = session;

        session.panel.building(obj, ViewStack.Index.i08a_street_add);

        MapsActivity activity = (MapsActivity)session.getActivity();
        activity.runOnUiThread(obj);
    }

    /**
     * Takes the session from the static MapsActivity.session; the activity argument is not used.
     */
    public static void show(MapsActivity activity) {
        Session session = MapsActivity.session;

        P08AStreetAdd obj = new P08AStreetAdd();
        obj.session = session;

        session.panel.building(obj, ViewStack.Index.i08a_street_add);
        obj.run();
    }


    public void run() {
        final MapsActivity activity = (MapsActivity)session.getActivity();

        session.panel.building(this, ViewStack.Index.i08a_street_add);

        session.current_view = R.layout.i08a_street_add;
        activity.setContentView(R.layout.i08a_street_add);

        List<ParkingRecord> parking_local = new ArrayList<>();

        // The fragment receives a new empty list, so this screen hands it no parking records; the
        // false flag is passed as given.
        ParkingMapFragment map = new ParkingMapFragment();
        map.setSession(session, parking_local, false);

        // The fragment is added only after setContentView so the streetAddMap container exists;
        // commit schedules the add rather than performing it before run returns.
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.streetAddMap, map);
        transaction.commit();

        ImageView button = (ImageView) activity.findViewById(R.id.streetAddBack);
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Back and done behave the same: both go straight to P03AMain without popping or
                // inactivating the panel.
                P03AMain.execute(session);
            }
        });

        Button button2 = (Button)activity.findViewById(R.id.streetAddDone);
        button2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                P03AMain.execute(session);
            }
        });

        session.panel.activate();
    }
}
