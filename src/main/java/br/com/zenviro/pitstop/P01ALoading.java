/*
 * Displays the loading screen with the app version. The private constructor registers the screen
 * through panel.begin. run then calls panel.building, records and sets the layout, writes the
 * label as "version " followed by session.getVersion(), clears the back handler and activates the
 * panel. showOnUiThread posts run to the UI thread, while show runs it on the caller's thread.
 */
package br.com.zenviro.pitstop;

import android.widget.TextView;

import base.Project;
import base.Session;

import interfaceParam.P01ALoadingData;

public class P01ALoading extends P01ALoadingData implements Runnable {
    private static final String currentClass = P01ALoading.class.getSimpleName();

    public static ViewStack.Index viewStack = ViewStack.Index.i01a_loading;

    private Session session;

    private P01ALoading( Session session ){
        this.session = session;
        session.panel.begin(this, viewStack);
    }

    @Override
    public void showOnUIThread(Session session, ViewStackData data) {
        P01ALoading.showOnUiThread( session );
    }

    @Override
    public void pushProgress(int progress) {
    }

    public static void showOnUiThread( Session session ){
        P01ALoading load = new P01ALoading( session );
        MapsActivity activity = ( MapsActivity ) session.getActivity();
        activity.runOnUiThread( load );
    }

    public static void show( MapsActivity activity ){
        P01ALoading load = new P01ALoading( MapsActivity.session );
        load.run();
    }

    @Override
    public void run() {
        MapsActivity activity = ( MapsActivity ) this.session.getActivity();
        Session session = MapsActivity.session;
        session.panel.building(this, viewStack);
        session.current_view = R.layout.i01a_loading;
        activity.setContentView( R.layout.i01a_loading );
        Project.message( session, currentClass, " #####----->>>>> show" );

        String buffer = "version " + session.getVersion();
        TextView text = ( TextView ) activity.findViewById( R.id.i01a_version );
        text.setText( buffer );

        // Clearing the handler stops a back action left by an earlier screen from firing on the
        // loading screen.
        activity.setBackPressed( null );
        session.panel.activate();
    }
}
