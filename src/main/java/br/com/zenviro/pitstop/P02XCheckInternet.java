/*
 * A single background watchdog that reports connectivity to the user while network requests are
 * under way. start launches it only when none exists; the static report methods, called from
 * request callbacks, set flags on that instance, and calls made while no instance exists are
 * dropped. The thread polls the flags every 100 ms and keeps at most one alert on screen,
 * replacing the previous one. It stops and clears the singleton once server success is reported,
 * so a later start launches a fresh watchdog. The dismissal listener exits the application only
 * when a failure flag is set.
 */
package br.com.zenviro.pitstop;

import base.Project;
import base.Session;

public class P02XCheckInternet implements Runnable, P00MessageListener {
    private static final String currentClass = P02XCheckInternet.class.getSimpleName();

    /**
     * The one live watchdog, or null; it is read and written only inside synchronized static
     * methods.
     */
    private static P02XCheckInternet instance = null;

    /**
     * The flags are only ever set to true, never cleared, so once a success flag is set it takes
     * priority over an earlier failure in run().
     */
    private boolean internet_fail_flag = false;
    private boolean internet_success_flag = false;
    private boolean server_fail_flag = false;
    private boolean server_success_flag = false;

    private Session session;

    public static synchronized void start(Session psession) {
        // A second start while a watchdog is running is a no-op, including the session it would
        // have passed.
        if (instance == null) {
            instance = new P02XCheckInternet();
            instance.session = psession;
            new Thread(instance).start();
        }
    }

    public static synchronized void internet_fail() {
        Project.message(MapsActivity.session, currentClass, " #####----->>>>> internet_fail");

        if (instance != null)
            instance.internet_fail_flag = true;
    }

    public static synchronized void internet_success() {
        Project.message(MapsActivity.session, currentClass, " #####----->>>>> internet_success");

        if (instance != null)
            instance.internet_success_flag = true;
    }

    public static synchronized void server_fail() {
        Project.message(MapsActivity.session, currentClass, " #####----->>>>> server_fail");

        if (instance != null) {
            // A reply from the server, good or bad, proves the internet is reachable, so both
            // server reports also set internet success.
            instance.internet_success_flag = true;
            instance.server_fail_flag = true;
        }
    }

    public static synchronized void server_success() {
        Project.message(MapsActivity.session, currentClass, " #####----->>>>> server_success");

        if (instance != null) {
            instance.internet_success_flag = true;
            instance.server_success_flag = true;
        }
    }

    private static synchronized void remove() {
        instance = null;
    }

    @Override
    public void run() {

        Project.message(session, currentClass, " #####----->>>>> run");

        boolean showing_unknown = false;
        boolean showing_down = false;
        boolean showing_srv_unknown = false;
        boolean showing_srv_down = false;

        DismissAlerts dismiss = null;

        // i counts the sleeps already done
        for (int i=1; ; i++) {

            // Sleeping first makes i equal the number of 100 ms sleeps done, so i >= 10 below
            // means about 1 second.
            try {
                Thread.sleep(100);
            } catch (Exception ignored) {
            }

            // Internet success is checked before internet failure, so a success that arrives after
            // a failure moves the watchdog to the server checks.
            if (internet_success_flag) {
                if (server_success_flag) {
                    if (dismiss != null) dismiss.dismiss(DismissReason.ok);
                    // The singleton is cleared before the thread ends, so a later start creates
                    // and runs a new watchdog.
                    remove();
                    return;

                } else if (server_fail_flag) {
                    // A server failure shows its error at once, with no 1-second delay, and only
                    // once per watchdog.
                    if (showing_srv_down == false) {
                        showing_srv_down = true;
                        if (dismiss != null) dismiss.dismiss(DismissReason.ok);

                        dismiss = P00BErrorConfirm.showOnUiThread(session, "O sistema Pitstop não está respondendo! Tente mais tarde!", this);
                    }

                } else {
                    // With internet up but no server answer yet, the informational alert appears
                    // after about 1 second and polling continues.
                    if (showing_srv_unknown == false && i >= 10) {
                        showing_srv_unknown = true;
                        if (dismiss != null) dismiss.dismiss(DismissReason.ok);

                        dismiss = P00DAlertConfirm.showOnUiThread(session, "O sistema Pitstop não está respondendo! O aplicativo vai continuar tentando acesso!");
                    }
                }

            } else if (internet_fail_flag) {

                if (showing_down == false) {
                    showing_down = true;
                    if (dismiss != null) dismiss.dismiss(DismissReason.ok);

                    dismiss = P00BErrorConfirm.showOnUiThread(session, "O aplicativo necessita de internet! Ative-a para prosseguir!", this);
                }

            } else if (showing_unknown == false && i >= 10) {
                // No report at all after about 1 second shows a waiting alert; the loop keeps
                // polling for a later success or failure.
                showing_unknown = true;
                if (dismiss != null) dismiss.dismiss(DismissReason.ok);

                dismiss = P00DAlertConfirm.showOnUiThread(session, "Internet não está respondendo! Aguardando ficar ativa!");
            }
        }
    }

    @Override
    public void messageDismiss(DismissReason reason) {

        // Only the error confirms are shown with this listener, and their dismissal exits the
        // application only if a failure flag is set at that moment.
        if (server_fail_flag || internet_fail_flag) {
            MapsActivity activity = (MapsActivity) session.getActivity();
            activity.finish();
            System.exit(0);
        }
    }
}
