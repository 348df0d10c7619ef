/*
 * Runs a background loop that, once a second, updates the countdown on the park-begin screen and
 * polls the server with the device position while the parking flow is on screen. execute starts
 * the loop on a new thread. Each tick computes the seconds left until start_time; when i05a is
 * current, it posts a separate instance in action_show mode to the UI thread to write the count
 * into parkingBeginCount. The loop stops when the count reaches zero on i05a, or when the panel
 * shows a screen other than i05a, i05b, i05c or i05f. Polls go through P05XParkPolling, whose
 * replies may switch screens.
 */
package br.com.zenviro.pitstop;

import android.widget.TextView;

import base.Session;

import java.util.Date;

import record.ParkingRecord;
import record.RequestingRecord;
import record.VehicleRecord;

import util.GregorianDate;

public class P05XToDestination implements Runnable {
    private static final String currentClass = P05XToDestination.class.getSimpleName();

    /**
     * run serves two roles: action_count_down is the background loop, and action_show is the
     * one-off UI update that the loop posts.
     */
    private static final int action_count_down = 1;
    private static final int action_show = 2;

    private String tokenTransaction;

    private ParkingRecord parking;
    private VehicleRecord vehicle;

    private GregorianDate start_time;

    private int action;
    /**
     * Seconds left, computed by the loop and copied into each action_show instance.
     */
    private int count;

    private Session session;

    public static void execute(Session session, ParkingRecord park, VehicleRecord vehicle, String tokenTransaction, GregorianDate start_time) {
        P05XToDestination instance = new P05XToDestination();

        instance.session = session;

        instance.tokenTransaction = tokenTransaction;
        instance.parking = park;
        instance.vehicle = vehicle;

        instance.start_time = start_time;

        instance.action = action_count_down;

        new Thread(instance).start();
    }

    @Override
    public void run() {
        if (action == action_show) {
            final MapsActivity mainActivity = (MapsActivity)session.getActivity();

            // The screen is checked again on the UI thread, because it may have changed after the
            // loop posted this instance.
            ViewStack.Index prerequisites = session.panel.getCurrentIndex();

            if (prerequisites == ViewStack.Index.i05a_park_begin) {
                TextView countView = (TextView)mainActivity.findViewById(R.id.parkingBeginCount);
                countView.setText("" + count);
            }

        } else if (action == action_count_down) {
            // An origin at Integer.MIN_VALUE makes the first distance huge, so the first tick
            // always polls; a position of (-8.0, -35.0) gives a distance of about 3.0e9.
            double lat_org = Integer.MIN_VALUE;
            double lon_org = Integer.MIN_VALUE;

            double lat_cur = 0.0;
            double lon_cur = 0.0;
            double dist = 0.0;

            do {
                try { Thread.sleep(1000); } catch (InterruptedException ex) { ex.printStackTrace(); }

                GregorianDate current_time = new GregorianDate(new Date());
                count = (int)((start_time.toDouble() - current_time.toDouble()) * 86400.0);
                if (count < 0) {
                    count = 0;
                }

                MapsActivity mainActivity = (MapsActivity)session.getActivity();
                ViewStack.Index prerequisites = session.panel.getCurrentIndex();
                // Only i05a shows the count, and there a zero count ends the loop and with it the
                // polling.
                if (prerequisites == ViewStack.Index.i05a_park_begin) {
                    if (count == 0) {
                        break;
                    }

                    // A fresh instance carries the count to the UI thread, since Android views may
                    // be changed only there, while this loop keeps running.
                    P05XToDestination instance = new P05XToDestination();

                    instance.session = session;

                    instance.tokenTransaction = tokenTransaction;
                    instance.parking = parking;
                    instance.vehicle = vehicle;

                    instance.action = action_show;
                    instance.count = count;

                    mainActivity.runOnUiThread(instance);
                } else if ((prerequisites == ViewStack.Index.i05b_to_dest_far) || (prerequisites == ViewStack.Index.i05c_to_dest_near) || (prerequisites == ViewStack.Index.i05f_vehicle_parked)) {
                } else {
                    // Reached on any screen other than i05a, i05b, i05c or i05f, and ends the
                    // loop; the three screens i05b, i05c and i05f skip the countdown but keep
                    // polling.
                    break;
                }

                lat_cur = MapsActivity.session.gps.getLatitude();
                lon_cur = MapsActivity.session.gps.getLongitude();

                // poll again only once the position has moved noticeably
                dist = Math.sqrt((lat_cur - lat_org) * (lat_cur - lat_org) + (lon_cur - lon_org) * (lon_cur - lon_org));

                // The threshold is compared in the raw latitude and longitude units that gps
                // returns.
                if (dist > 0.0002) {
                    lat_org = lat_cur;
                    lon_org = lon_cur;

                    RequestingRecord requesting = new RequestingRecord();
                    requesting.tokentransaction = tokenTransaction;
                    requesting.lat = MapsActivity.session.gps.getLatitude();
                    requesting.lon = MapsActivity.session.gps.getLongitude();

                    // The reply arrives in P05XParkPolling.callback, which may change screens and
                    // so end this loop on a later tick.
                    P05XParkPolling.execute(session, parking, vehicle, requesting);
                }
            } while (true);
        }
    }
}
