/*
 * Shows a modal OK/Cancel alert over the current screen and reports to an optional listener how it
 * was closed. Each static variant saves the panel's current index, inactivates the panel, fills a
 * new instance and then either posts it to the UI thread or runs it at once. run builds the dialog
 * and routes OK, Cancel, back press, touch outside and an optional timer into onDismiss, then
 * reactivates the panel. onDismiss closes the dialog and hands the reason to the listener. The
 * returned DismissAlerts wraps the same instance.
 */
package br.com.zenviro.pitstop;

import android.BackPressedListener;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import base.Project;
import base.Session;

import java.util.Timer;
import java.util.TimerTask;

@SuppressWarnings("ALL")
public class P00EAlertOkCancel implements Runnable, Dialog.OnCancelListener, DismissListener {
    private static final String currentClass = P00EAlertOkCancel.class.getSimpleName();

    public static ViewStack.Index viewStack = ViewStack.Index.i00e_alert_ok_cancel;

    private Dialog dialog;
    /**
     * Set true only at the end of run and cleared first thing in onDismiss. Every close path wired
     * in run, and onCancel, checks it, so only the first of them reaches onDismiss.
     */
    private boolean active = false;
    private Session session;
    private String message;
    private ViewStack.Index last;
    private P00MessageListener listener;
    /**
     * Seconds until the alert closes itself with DismissReason.timeout; 0 or less starts no timer.
     */
    private int timeout;

    public static DismissAlerts showOnUiThread( Session session, String message ){
        return P00EAlertOkCancel.showOnUiThread( session, message, 0, null );
    }

    public static DismissAlerts showOnUiThread( Session session, String message, int timeout ){
        return P00EAlertOkCancel.showOnUiThread( session, message, timeout, null );
    }

    public static DismissAlerts showOnUiThread( Session session, String message, P00MessageListener listener ){
        return P00EAlertOkCancel.showOnUiThread( session, message, 0, listener );
    }

    /**
     * The index is read before inactivate so it names the screen under the alert. The panel stays
     * inactive until run reactivates it on the UI thread. This returns at once, so the wrapped
     * instance's dialog is still null until the posted run executes.
     */
    public static DismissAlerts showOnUiThread( Session session, String message, int timeout, P00MessageListener listener ){
        ViewStack.Index last = session.panel.getCurrentIndex();
        session.panel.inactivate();

        Project.message( session, currentClass, "showOnUiThread" );
        P00EAlertOkCancel show = new P00EAlertOkCancel();
        show.session = session;
        show.message = message;
        show.last = last;
        show.listener = listener;
        show.timeout = timeout;
        MapsActivity activity = ( MapsActivity ) session.getActivity();
        activity.runOnUiThread( show );

        return new DismissAlerts( show );
    }

    public static DismissAlerts show( MapsActivity activity, String message ){
        return P00EAlertOkCancel.show( activity, message, 0, null );
    }

    public static DismissAlerts show( MapsActivity activity, String message, int timeout ){
        return P00EAlertOkCancel.show( activity, message, timeout, null );
    }

    public static DismissAlerts show( MapsActivity activity, String message, P00MessageListener listener ){
        return P00EAlertOkCancel.show( activity, message, 0, listener );
    }

    /**
     * Runs run on the calling thread, so it must be called from the UI thread. The session comes
     * from MapsActivity.session, not from the activity argument.
     */
    public static DismissAlerts show( MapsActivity activity, String message, int timeout, P00MessageListener listener ){
        Session session = MapsActivity.session;
        ViewStack.Index last = session.panel.getCurrentIndex();
        session.panel.inactivate();

        P00EAlertOkCancel show = new P00EAlertOkCancel();
        show.session = session;
        show.message = message;
        show.last = last;
        show.listener = listener;
        show.timeout = timeout;
        show.run();
        return new DismissAlerts( show );
    }

    @Override
    public void run() {
        MapsActivity activity = ( MapsActivity ) session.getActivity();
        Project.message( session, currentClass, " #####----->>>>> run " + message );
        dialog = new Dialog( activity );
        dialog.requestWindowFeature( Window.FEATURE_NO_TITLE );
        dialog.setContentView( R.layout.i00e_alert_ok_cancel );
        // Touching outside the dialog cancels it, which reaches onCancel and ends as
        // DismissReason.cancel.
        dialog.setCanceledOnTouchOutside( true );
        dialog.setOnCancelListener( this );
        Window window = dialog.getWindow();
        window.setGravity( Gravity.CENTER );
        // A transparent window background leaves only what the layout itself draws.
        window.setBackgroundDrawable( new ColorDrawable( Color.TRANSPARENT ) );
        TextView text = (TextView) dialog.findViewById( R.id.i00e_text );
        text.setText( message );

        Button ok_but = ( Button ) dialog.findViewById( R.id.i00e_ok );
        ok_but.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick( View view ) {
                    if ( active )
                        onDismiss( DismissReason.ok );
                }
            }
        );

        Button cancel_but = ( Button ) dialog.findViewById( R.id.i00e_cancel );
        cancel_but.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick( View view ) {
                    if ( active )
                        onDismiss( DismissReason.cancel );
                }
            }
        );

        // Replaces the activity's back-press handler, so while the alert is active a back press
        // closes it as a cancel.
        activity.setBackPressed(
            new BackPressedListener() {
                @Override
                public void callback( MapsActivity activity ) {
                    if ( active )
                        onDismiss( DismissReason.cancel );
                }
            }
        );

        // Kept in a named local because inside the TimerTask and Runnable below `this` would mean
        // those anonymous classes.
        final P00EAlertOkCancel cancel = this;

        if ( timeout > 0 ) {
            // The delay is in milliseconds, so a timeout of 3 schedules the task after 3000 ms.
            // Each timed alert gets its own Timer.
            new Timer().schedule(
                new TimerTask() {
                    @Override
                    public void run() {
                        // Runs on the Timer's background thread, so the dismiss is posted to the UI
                        // thread; the active check there skips the call when the user already closed the alert.
                        ( ( MapsActivity ) session.getActivity() ).runOnUiThread(
                            new Runnable() {
                                @Override
                                public void run() {
                                    if ( active ) {
                                        cancel.onDismiss( DismissReason.timeout );
                                    }
                                }
                            }
                        );
                    }
                }, timeout * 1000
            );
        }

        // The panel is activated and active is set before show, so the first click already passes
        // the checks above.
        session.panel.activate();
        active = true;
        dialog.show();
    }

    @Override
    public void onCancel( DialogInterface dialog ) {
        if ( active ) {
            onDismiss( DismissReason.cancel );
        }
    }

    @Override
    public void onDismiss( DismissReason reason ) {
        // Cleared before anything else so that a later click, back press, cancel or timer tick for
        // this alert is ignored.
        active = false;

        // The dismiss runs with the panel inactive. The panel is reactivated before the listener
        // is called, so the listener sees an active panel.
        session.panel.inactivate();
        dialog.dismiss();
        session.panel.activate();

        if ( listener != null ){
            listener.messageDismiss( reason );
        }
    }
}
