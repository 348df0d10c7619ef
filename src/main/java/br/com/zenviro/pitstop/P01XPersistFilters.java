/*
 * Saves the session's six search filters to a persisted file named "FilterData" and restores them,
 * doing the file work on a background thread. load and save each create an instance tagged with an
 * action code and start a new thread, and run() branches on that code. Loading first resets the
 * filters to defaults and overwrites them only from a file of exactly six bytes. Saving packs each
 * filter into one signed byte, in the same order that loading reads them. Each call starts its own
 * thread, so a load and a save started close together run in no fixed order.
 */
package br.com.zenviro.pitstop;

import android.FileToolAndroid;

import base.Project;
import base.Session;

import java.io.File;

import util.FileTool;

public class P01XPersistFilters implements Runnable {
    private static final String currentClass =  P01XPersistFilters.class.getSimpleName();

    /**
     * Action codes that tell run() which branch to take; the private constructor fixes one per
     * instance.
     */
    private static final int action_load = 1;
    private static final int action_save = 2;

    private Session session;
    private int action;

    private P01XPersistFilters(Session psession, int paction) {
        session = psession;
        action = paction;
    }

    public static void load(Session psession) {
        Project.message(psession, currentClass, " #####----->>>>> load");
        P01XPersistFilters instance = new P01XPersistFilters(psession, action_load);
        new Thread(instance).start();
    }

    public static void save(Session psession) {
        Project.message(psession, currentClass, " #####----->>>>> save");
        P01XPersistFilters instance = new P01XPersistFilters(psession, action_save);
        new Thread(instance).start();
    }

    @Override
    public void run() {
        // On load, defaults are written first (type 0, order 1, the other four -1), so a missing,
        // unreadable or wrongly sized file still leaves the session with defined filters.
        if (action == action_load) {
            // Restore filters
            session.filter_type = 0;
            session.filter_ensurance = -1;
            session.filter_roof = -1;
            session.filter_access = -1;
            session.filter_large = -1;
            session.filter_order = 1;

            byte[] data;
            MapsActivity activity = (MapsActivity)session.getActivity();
            File file = FileToolAndroid.persistFile(activity, "FilterData");

            if (file != null && file.exists()) {
                // Upper bound on the bytes loadData may read; a valid file is far smaller than
                // this.
                final int max_expected = 10000;
                data = FileTool.loadData(file, max_expected );
                // Any length other than 6 is ignored and the defaults stay; a 5-byte file, for
                // example, restores nothing.
                if (data != null && data.length == 6) {
                    // Each byte is read back as a signed value, so -1 saved as 0xFF comes back as
                    // -1.
                    session.filter_type = data[0];
                    session.filter_ensurance = data[1];
                    session.filter_roof = data[2];
                    session.filter_access = data[3];
                    session.filter_large = data[4];
                    session.filter_order = data[5];
                }
            }

        } else if (action == action_save) {
            byte[] data = new byte[6];
            // The (byte) cast keeps only the low 8 bits, so a filter round-trips only if it lies
            // in -128..127; 200 would be stored as -56.
            data[0] = (byte)session.filter_type;
            data[1] = (byte)session.filter_ensurance;
            data[2] = (byte)session.filter_roof;
            data[3] = (byte)session.filter_access;
            data[4] = (byte)session.filter_large;
            data[5] = (byte)session.filter_order;

            MapsActivity activity = (MapsActivity)session.getActivity();
            File file = FileToolAndroid.persistFile(activity, "FilterData");
            if (file != null) {
                // The parent directory is created first because saveData writes into it; if
                // createDirectory returns false, nothing is saved.
                File dir = new File(file.getParent());
                if (FileTool.createDirectory(dir))
                    FileTool.saveData(file, data);
            }
        }
    }
}
