/*
 * Last tutorial page, with the same lifecycle as the other pages. The constructor calls
 * panel.begin. run calls panel.building, sets the layout, wires its handlers and activates the
 * panel. Back press and a right swipe return to P01CHowToRent. The jump text and the button go to
 * P02ALogin. No left swipe is handled, because no page follows this one. The touch handlers test
 * isActive(viewStack) and inactivate the panel first, so a repeated gesture during the change is
 * ignored.
 */
package br.com.zenviro.pitstop;

import android.BackPressedListener;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.Project;
import base.Session;

import interfaceParam.P01DHowToStreetData;

public class P01DHowToStreet extends P01DHowToStreetData implements Runnable {
    private static final String currentClass = P01DHowToStreet.class.getSimpleName();

    public static ViewStack.Index viewStack = ViewStack.Index.i01d_how_to_street;

    private Session session;
    private P01DHowToStreet( Session session ){
        this.session = session;
        session.panel.begin(this, viewStack);
    }

    @Override
    public void showOnUIThread(Session session, ViewStackData data) {
        P01DHowToStreet.showOnUiThread( session );
    }

    @Override
    public void pushProgress(int progress) {
    }

    public static void showOnUiThread( Session session ){
        P01DHowToStreet load = new P01DHowToStreet( session );
        MapsActivity activity = ( MapsActivity ) session.getActivity();
        activity.runOnUiThread( load );
    }

    /**
     * Runs on the caller's thread, so it must be called from the UI thread. The session is
     * MapsActivity.session.
     */
    public static void show( MapsActivity activity ){
        P01DHowToStreet load = new P01DHowToStreet( MapsActivity.session );
        load.run();
    }

    public void run(){
        MapsActivity activity = ( MapsActivity ) session.getActivity();
        session.panel.building(this, viewStack);
        session.current_view = R.layout.i01d_how_to_street;
        activity.setContentView( R.layout.i01d_how_to_street );
        Project.message( session, currentClass, " #####----->>>>> show" );
        // Back returns to the middle page directly, without the isActive test that the touch
        // handlers use.
        activity.setBackPressed(
            new BackPressedListener() {
                @Override
                public void callback( MapsActivity activity ) {
                    P01CHowToRent.show( activity );
                }
            }
        );

        TextView text = ( TextView ) activity.findViewById( R.id.howToStreetJump );
        text.setOnClickListener(
            new View.OnClickListener(){
                @Override
                public void onClick( View v ) {
                    // Inactivating before show makes a quick second tap fail this test until the
                    // login screen activates the panel.
                    if ( P01DHowToStreet.this.session.panel.isActive(viewStack) ){
                        P01DHowToStreet.this.session.panel.inactivate();
                        P02ALogin.show( activity );
                    }
                }
            }
        );

        Button button = ( Button ) activity.findViewById( R.id.howToStreetButton );
        button.setOnClickListener(
            new View.OnClickListener(){
                @Override
                public void onClick( View v ) {
                    if ( P01DHowToStreet.this.session.panel.isActive(viewStack) ){
                        P01DHowToStreet.this.session.panel.inactivate();
                        P02ALogin.show( activity );
                    }
                }
            }
        );

        // Only a right swipe is wired, leading back to P01CHowToRent.
        LinearLayout view = ( LinearLayout ) activity.findViewById( R.id.howToStreetContent );
        view.setOnTouchListener(
            new OnSwipeTouchListener( activity ) {
                @Override
                public void onSwipeRight() {
                    if ( P01DHowToStreet.this.session.panel.isActive(viewStack) ){
                        P01DHowToStreet.this.session.panel.inactivate();
                        P01CHowToRent.show( activity );
                    }
                }
            }
        );

        // Activated after every handler is set, because each handler tests this state.
        session.panel.activate();
    }
}
