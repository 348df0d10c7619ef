/*
 * Decides when the main screen may open based on geo-positioning. execute opens it at once when
 * positioning is running or a latitude is already known, for example one restored from the saved
 * position; otherwise it starts a thread that polls the session state every 500 ms. Alerts appear
 * only from the third pass on, each kind at most once, and a new alert first dismisses the one
 * before it. When positioning reaches running, the thread dismisses any alert, opens the main
 * screen and ends. Dismissing the "positioning off" error ends the application.
 */
package br.com.zenviro.pitstop;

import base.Project;
import base.Session;

public class P02XCheckGeoPos implements Runnable, P00MessageListener {
    private static final String currentClass = P02XCheckGeoPos.class.getSimpleName();

    private Session session;

    public static void execute(Session psession) {
        Project.message(psession, P02XCheckGeoPos.class.getSimpleName(), " #####----->>>>> execute");

        if (psession.isGeoPosRunning()) {
            P03AMain.execute(psession);

        } else if (Double.isNaN(psession.map_latitude) != true) {
            // A known latitude is enough to proceed even while positioning is not running, since
            // the map already has a place to show.
            P03AMain.execute(psession);

        } else {
            P02XCheckGeoPos instance = new P02XCheckGeoPos();
            instance.session = psession;

            new Thread(instance).start();
        }
    }

    @Override
    public void run() {

        boolean showing_unknown = false;
        boolean showing_down = false;

        DismissAlerts dismiss = null;

        // The loop has no exit other than reaching the running state, so the thread keeps polling
        // until then.
        for (int i=0; ; i++) {

            if (session.isGeoPosUnknown()) {
                // The check runs before each sleep, so i >= 2 means about 1 second (two sleeps of
                // 500 ms) has passed before the first alert; a fix within that time opens the main
                // screen with no alert.
                if (showing_unknown == false && i >= 2) {
                    // Flags are never reset, so a state that goes unknown, then down, then unknown
                    // again shows the unknown alert only once.
                    showing_unknown = true;
                    if (dismiss != null) dismiss.dismiss(DismissReason.ok);

                    dismiss = P00CAlert.showOnUiThread(session, "Geo-posicionamento não está respondendo! Aguardando ...");
                }

            } else if (session.isGeoPosDown()) {
                if (showing_down == false && i >= 2) {
                    showing_down = true;
                    if (dismiss != null) dismiss.dismiss(DismissReason.ok);

                    dismiss = P00BErrorConfirm.showOnUiThread(session, "O aplicativo necessita de Geo-posicionamento! Ative-o para prosseguir!", this);
                }

            } else if (session.isGeoPosRunning()) {
                if (dismiss != null) dismiss.dismiss(DismissReason.ok);
                P03AMain.execute(session);
                return;
            }

            try {
                Thread.sleep(500);
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public void messageDismiss(DismissReason reason) {

        // Any dismissal of the error confirm, whatever the reason, finishes the activity and exits
        // the process.
        MapsActivity activity = (MapsActivity)session.getActivity();
        activity.finish();
        System.exit(0);
    }
}
