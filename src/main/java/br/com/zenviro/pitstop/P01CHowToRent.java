/*
 * Middle tutorial page, with the same lifecycle as the other pages. The constructor calls
 * panel.begin, and run calls panel.building, sets the layout, wires its handlers and then
 * activates the panel. Back press and a right swipe return to P01BHowToFind, and a left swipe
 * moves to P01DHowToStreet. The jump text and the button go to P02ALogin. The touch handlers test
 * isActive(viewStack) and inactivate the panel before moving, so one gesture opens at most one new
 * screen.
 */
package br.com.zenviro.pitstop;

import android.BackPressedListener;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.Project;
import base.Session;

import interfaceParam.P01CHowToRentData;

public class P01CHowToRent extends P01CHowToRentData implements Runnable {
    private static final String currentClass = P01CHowToRent.class.getSimpleName();
    public static ViewStack.Index viewStack = ViewStack.Index.i01c_how_to_rent;
    private Session session;

    private P01CHowToRent( Session session ){
        this.session = session;
        session.panel.begin(this, viewStack);
    }

    @Override
    public void showOnUIThread(Session session, ViewStackData data) {
        P01CHowToRent.showOnUiThread( session );
    }

    @Override
    public void pushProgress(int progress) {
    }

    public static void showOnUiThread( Session session ){
        P01CHowToRent load = new P01CHowToRent( session );
        MapsActivity activity = ( MapsActivity ) session.getActivity();
        activity.runOnUiThread( load );
    }

    /**
     * Runs on the caller's thread, so it must come from the UI thread. The session is
     * MapsActivity.session.
     */
    public static void show( MapsActivity activity ){
        P01CHowToRent load = new P01CHowToRent( MapsActivity.session );
        load.run();
    }

    public void run(){
        MapsActivity activity = ( MapsActivity ) session.getActivity();
        session.panel.building(this, viewStack);
        session.current_view = R.layout.i01c_how_to_rent;
        activity.setContentView( R.layout.i01c_how_to_rent );
        Project.message( session, currentClass, " #####----->>>>> show" );
        // Back goes straight to the first page through show. This handler runs without the
        // isActive test that the touch handlers use.
        activity.setBackPressed(
            new BackPressedListener() {
                @Override
                public void callback( MapsActivity activity ) {
                    P01BHowToFind.show( activity );
                }
            }
        );

        TextView text = ( TextView ) activity.findViewById( R.id.howToRentJump );
        text.setOnClickListener(
            new View.OnClickListener(){
                @Override
                public void onClick( View v ) {
                    // Only taken while this page's index is active. Inactivating here makes a
                    // second tap before login activates fail the test.
                    if ( P01CHowToRent.this.session.panel.isActive(viewStack) ){
                        P01CHowToRent.this.session.panel.inactivate();
                        P02ALogin.show( activity );
                    }
                }
            }
        );

        Button button = ( Button ) activity.findViewById( R.id.howToRentButton );
        button.setOnClickListener(
            new View.OnClickListener(){
                @Override
                public void onClick( View v ) {
                    if ( P01CHowToRent.this.session.panel.isActive(viewStack) ){
                        P01CHowToRent.this.session.panel.inactivate();
                        P02ALogin.show( activity );
                    }
                }
            }
        );

        // Swipes move through the tutorial in order. From this middle page, left goes forward to
        // P01DHowToStreet and right goes back to P01BHowToFind.
        LinearLayout view = ( LinearLayout ) activity.findViewById( R.id.howToRentContent );
        view.setOnTouchListener(
            new OnSwipeTouchListener( activity ) {
                @Override
                public void onSwipeLeft() {
                    if ( P01CHowToRent.this.session.panel.isActive(viewStack) ){
                        P01CHowToRent.this.session.panel.inactivate();
                        P01DHowToStreet.show( activity );
                    }
                }

                @Override
                public void onSwipeRight() {
                    if ( P01CHowToRent.this.session.panel.isActive(viewStack) ){
                        P01CHowToRent.this.session.panel.inactivate();
                        P01BHowToFind.show( activity );
                    }
                }
            }
        );

        // Activated only after all handlers are wired, since each handler checks this state before
        // acting.
        session.panel.activate();
    }
}
