/*
 * Persists the last map position as a file named "DevicePositionData" and restores it into the
 * session, doing the file work on a background thread. The file holds three doubles (latitude,
 * longitude and the save time) in ByteBuffer's default big-endian order. Loading accepts only a
 * file of exactly that size and reads back just the first two values. Saving is skipped while
 * either coordinate is NaN, so an unknown position never overwrites a stored one.
 */
package br.com.zenviro.pitstop;

import android.FileToolAndroid;

import base.Project;
import base.Session;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.Date;

import util.FileTool;
import util.GregorianDate;

public class P01XPersistLocation implements Runnable {
    private static final String currentClass =  P01XPersistLocation.class.getSimpleName();

    private static final int action_load = 1;
    private static final int action_save = 2;

    private Session session;
    private int action;

    private P01XPersistLocation(Session psession, int paction) {
        session = psession;
        action = paction;
    }

    public static void load(Session psession) {
        Project.message(psession, currentClass, " #####----->>>>> load");
        P01XPersistLocation instance = new P01XPersistLocation(psession, action_load);
        new Thread(instance).start();
    }

    public static void save(Session psession) {
        Project.message(psession, P01XPersistLocation.class.getSimpleName(), " #####----->>>>> save");
        P01XPersistLocation instance = new P01XPersistLocation(psession, action_save);
        new Thread(instance).start();
    }

    @Override
    public void run() {
        if (action == action_load) {
            // Restore latitude/longitude
            byte[] data;
            MapsActivity activity = (MapsActivity)session.getActivity();
            File file = FileToolAndroid.persistFile(activity, "DevicePositionData");

            if (file != null && file.exists()) {
                final int max_expected = 10000;
                data = FileTool.loadData(file, max_expected );
                // 3*Double.BYTES is 24 bytes: 8 for latitude, 8 for longitude and 8 for the
                // timestamp. A file of any other size leaves the session coordinates untouched.
                if (data != null && data.length == (3*Double.BYTES)) {

                    // wrap uses big-endian order, the same default order allocate uses in save, so
                    // the doubles come back in the order they were written.
                    ByteBuffer bb = ByteBuffer.wrap(data);
                    double lat   = bb.getDouble();
                    double lon   = bb.getDouble();

                    session.map_latitude = lat;
                    session.map_longitude = lon;

                    // The third double, the save time, is never read here, so the age of the
                    // stored position has no effect on loading.
                    Project.message(session, P01XPersistLocation.class.getSimpleName(), " #####----->>>>> load lat " + lat + ", lon " + lon);
                }
            }

        } else if (action == action_save) {
            // NaN marks a coordinate that is not yet known, so the save runs only when both
            // latitude and longitude hold real values.
            if (Double.isNaN(session.map_latitude) != true
             && Double.isNaN(session.map_longitude) != true) {

                ByteBuffer bb = ByteBuffer.allocate(3*Double.BYTES);
                bb.putDouble(session.map_latitude);
                bb.putDouble(session.map_longitude);
                // The current time, converted by GregorianDate to a double, fills the third slot
                // so the file keeps the fixed 24-byte size that load checks for.
                GregorianDate epoch = new GregorianDate(new Date());
                bb.putDouble(epoch.toDouble());

                MapsActivity activity = (MapsActivity)session.getActivity();
                File file = FileToolAndroid.persistFile(activity, "DevicePositionData");
                if (file != null) {
                    File dir = new File(file.getParent());
                    if (FileTool.createDirectory(dir))
                        FileTool.saveData(file, bb.array());
                }
            }
        }
    }
}
