/*
 * Shares one GPS subscription among many location listeners and keeps the latest device
 * coordinates. These are saved to Preferences as "lat" and "lon", so the next instance starts from
 * them. Updates begin only after run() has lifted the initial block and at least one listener is
 * registered, and they stop when the last listener is removed. Each platform callback updates the
 * state and is then passed to a snapshot of the listeners, with listener changes and callbacks
 * synchronized on the instance.
 */
package br.com.zenviro.pitstop;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import base.Preferences;
import base.Project;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;

import java.util.ArrayList;
import java.util.List;

import util.StringTool;

public class GPSLocation implements LocationListener {

    /**
     * Last known latitude; 0 until a fix or a saved value exists.
     */
    private double device_latitude;
    private double device_longitude;

    private final List<LocationListener> location_list;
    /**
     * True from construction until run(); while it is set, addListener only records listeners and
     * does not start updates.
     */
    private boolean blocked;
    private final MapsActivity main;
    /**
     * Tracks whether updates are requested, so start() does not register twice and
     * removeListener() does not unregister when idle.
     */
    private final StatusLocation status_location;

    private FusedLocationProviderClient fusedLocationClient;

    public GPSLocation(MapsActivity main) {

        // A missing or unparsable saved value falls back to 0.
        device_latitude = StringTool.parseDouble(Preferences.get(main, "lat"), 0);

        device_longitude = StringTool.parseDouble(Preferences.get(main, "lon"), 0);

        location_list = new ArrayList<>();

        status_location = new StatusLocation();

        this.main = main;

        this.blocked = true;

        fusedLocationClient = LocationServices.getFusedLocationProviderClient(main);

        // Asks the fused provider for its cached fix, with the listener tied to the activity's
        // lifecycle; a null location, meaning no cached fix, is ignored. The result goes through
        // MapsActivity.session.gps, so the session must point at this instance by the time the
        // callback runs.
        fusedLocationClient.getLastLocation().addOnSuccessListener(main,new OnSuccessListener<Location>() {
            @Override
            public void onSuccess(Location location) {
                if(location != null){
                    MapsActivity.session.gps.onLocationChanged(location);
                }
            }
        });
    }

    public void start() {

        if (!status_location.getActive()) {

            Project.message(MapsActivity.session, getClass().getSimpleName(), " #####----->>>>> start");

            LocationManager lm = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);

            try {
                // Requests GPS fixes no more often than every 3000 ms and only after 20 m of
                // movement, delivered to this object. Any exception, such as a SecurityException
                // when location permission is missing, is swallowed.
                lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 3000, 20, this);
            } catch (Exception ex) {
            }

            // Set even when the request threw, so later start() calls do nothing until
            // removeListener clears the flag.
            status_location.setActive(true);

        }

    }

    /**
     * Lifts the block set in the constructor; if listeners were added while blocked, updates start
     * now.
     */
    public synchronized void run() {

        Project.message(MapsActivity.session, getClass().getSimpleName(), " #####----->>>>> run");

        blocked = false;

        if(location_list.size() > 0)
            start();

    }

    public double getLatitude() {
        return device_latitude;
    }

    public void setLatitude(double l) {
        this.device_latitude = l;
    }

    public void setLongitude(double l) {
        this.device_longitude = l;
    }

    public double getLongitude() {
        return device_longitude;
    }

    /**
     * Duplicates are kept, so a listener added twice gets each fix twice and must be removed
     * twice.
     */
    public synchronized void addListener(LocationListener listener) {

        Project.message(MapsActivity.session, getClass().getSimpleName(), " #####----->>>>> addListener");

        location_list.add(listener);

        if(!blocked) {
            start();
        }

    }

    public synchronized void removeListener(LocationListener listener) {

        location_list.remove(listener);

        // Updates stop only when the list becomes empty; removing a listener that was never added
        // changes nothing else.
        if (location_list.size() == 0 && status_location.getActive()) {

            Project.message(MapsActivity.session, getClass().getSimpleName(), " #####----->>>>> removeListener");

            status_location.setActive(false);

            LocationManager lm = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);

            lm.removeUpdates(this);

        }

    }

    @Override
    public synchronized void onLocationChanged(Location loc) {

        Project.message(MapsActivity.session, getClass().getSimpleName(), " #####----->>>>> onLocationChanged" +
                " lat " + loc.getLatitude() +
                " lon " + loc.getLongitude());

        MapsActivity.session.setGeoPosRunning();

        device_latitude = loc.getLatitude();

        device_longitude = loc.getLongitude();

        // Stored as decimal strings and read back by the constructor through
        // StringTool.parseDouble.
        Preferences.set(main, "lat", "" + device_latitude);

        Preferences.set(main, "lon", "" + device_longitude);

        // Iterates over a copy, so a listener can add or remove listeners from inside its callback
        // without a ConcurrentModificationException; the lock is reentrant, so those calls do not
        // block.
        List<LocationListener> local = new ArrayList<>();

        for(LocationListener item : location_list)
            local.add(item);

        for(LocationListener item : local)
            item.onLocationChanged(loc);

    }

    @Override
    public synchronized void onProviderEnabled(String provider) {

        Project.message(MapsActivity.session, getClass().getSimpleName(), " #####----->>>>> onProviderEnabled" +
                " provider " + provider);

        // Same snapshot rule as in onLocationChanged.
        List<LocationListener> local = new ArrayList<>();

        for(LocationListener item : location_list)
            local.add(item);

        for(LocationListener item : local)
            item.onProviderEnabled(provider);

    }

    @Override
    public synchronized void onProviderDisabled(String provider) {

        Project.message(MapsActivity.session, getClass().getSimpleName(), " #####----->>>>> onProviderDisabled" +
                " provider " + provider);

        List<LocationListener> local = new ArrayList<>();

        for(LocationListener item : location_list)
            local.add(item);

        for(LocationListener item : local)
            item.onProviderDisabled(provider);

    }

    @Override
    public synchronized void onStatusChanged(String provider, int status, Bundle extras) {

        Project.message(MapsActivity.session, getClass().getSimpleName(), " #####----->>>>> onStatusChanged" +
                " provider " + provider +
                " status " + status);

        List<LocationListener> local = new ArrayList<>();

        for(LocationListener item : location_list)
            local.add(item);

        for(LocationListener item : local)
            item.onStatusChanged(provider,status,extras);

    }

}
