/*
 * Starts geo-positioning after a 5-second delay and marks the session as running on the first
 * location fix. The same Runnable instance runs twice: first on a new thread with action_wait,
 * where it sleeps and then switches its action and posts itself to the UI thread, and then on the
 * UI thread with action_start, where it starts the GPS and registers itself as a listener.
 * onLocationChanged handles only the first fix, because it removes the listener before updating
 * the session.
 */
package br.com.zenviro.pitstop;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import base.Project;
import base.Session;

public class P01XStartLocation implements LocationListener, Runnable {
    private static final String currentClass = P01XStartLocation.class.getSimpleName();

    private static final int action_wait  = 0;
    private static final int action_start = 1;

    private Session session;
    private int action;

    private P01XStartLocation(Session psession, int paction) {
        session = psession;
        action = paction;
    }

    public static void execute(Session psession) {
        Project.message(psession, currentClass, " #####----->>>>> execute");
        P01XStartLocation instance = new P01XStartLocation(psession, action_wait);
        new Thread(instance).start();
    }

    @Override
    public void run() {
        Project.message(MapsActivity.session, currentClass, " #####----->>>>> run");

        if (action == action_wait) {
            // Special: wait 5 seconds to proceed
            try {
                // An interrupt is swallowed, so the code simply proceeds to start positioning
                // early.
                Thread.sleep(5000);
            } catch (InterruptedException ie) {
            }

            // Start waiting geo-position
            action = action_start;
            // The action was switched to action_start just above, so when this same instance runs
            // on the UI thread it takes the other branch instead of sleeping again.
            MapsActivity activity = (MapsActivity)session.getActivity();
            activity.runOnUiThread(this);

        } else if (action == action_start) {
            // Attempting to get geo-position
            session.gps.run();
            // The listener is added after gps.run() is started, on the UI thread.
            session.gps.addListener(this);
        }
    }

    @Override
    public void onLocationChanged(Location loc) {
        Project.message(session, currentClass, " #####----->>>>> onLocationChanged lat " + loc.getLatitude() + " lon " + loc.getLongitude());
        // Unregisters at once so later fixes do not reach this instance; only the first fix flips
        // the session state.
        session.gps.removeListener(this);

        session.setGeoPosRunning();
    }

    @Override
    public void onProviderDisabled(String arg0) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }
}
