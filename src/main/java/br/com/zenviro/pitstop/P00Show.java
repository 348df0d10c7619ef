/*
 * Shows a plain message box with a single OK button. showOnUiThread posts an instance to the UI
 * thread, and its run forwards to the static show. show builds an AlertDialog on the activity and
 * the button only dismisses it. Unlike the OK/Cancel alert, it changes no panel state and reports
 * nothing back.
 */
package br.com.zenviro.pitstop;

import android.app.AlertDialog;
import android.content.DialogInterface;

import base.Project;
import base.Session;

@SuppressWarnings("ALL")
public class P00Show implements Runnable {
    private static final String currentClass = P00Show.class.getSimpleName();

    private Session session;
    private String message;

    public static void showOnUiThread( Session session, String message ){
        Project.message( session, currentClass, "showOnUiThread" );
        P00Show show = new P00Show();
        show.session = session;
        show.message = message;
        MapsActivity activity = ( MapsActivity ) session.getActivity();
        activity.runOnUiThread( show );
    }

    @Override
    public void run() {
        MapsActivity activity = ( MapsActivity ) session.getActivity();
        P00Show.show( activity, message );
    }

    /**
     * Must run on the UI thread. The session taken from MapsActivity is used only for logging.
     */
    public static void show( MapsActivity activity, String message ){
        Session session = MapsActivity.session;
        Project.message( session, currentClass, "show" );

        AlertDialog dialog = new AlertDialog.Builder( activity ).create();
        dialog.setMessage( message );
        dialog.setButton(
            AlertDialog.BUTTON_POSITIVE, "OK",
            new DialogInterface.OnClickListener() {
                public void onClick( DialogInterface dialog, int whitch ) {
                    dialog.dismiss();
                }
            }
        );
        dialog.show();
    }
}
