/*
 * First of three tutorial pages. Constructing an instance registers it with panel.begin. run
 * rebuilds the layout and wires the jump text and the button to P02ALogin and a left swipe to
 * P01CHowToRent, then activates the panel. Each of these handlers first tests isActive(viewStack)
 * and inactivates the panel before navigating. So a second tap or swipe during the change finds
 * the panel inactive and starts no second screen.
 */
package br.com.zenviro.pitstop;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.Project;
import base.Session;

import interfaceParam.P01BHowToFindData;

public class P01BHowToFind extends P01BHowToFindData implements Runnable {
    private static final String currentClass = P01BHowToFind.class.getSimpleName();
    public static ViewStack.Index viewStack = ViewStack.Index.i01b_how_to_find;
    private Session session;

    private P01BHowToFind( Session session ){
        this.session = session;
        session.panel.begin(this, viewStack);
    }

    @Override
    public void showOnUIThread(Session session, ViewStackData data) {
        P01BHowToFind.showOnUiThread( session );
    }

    @Override
    public void pushProgress(int progress) {
    }

    public static void showOnUiThread( Session session ){
        P01BHowToFind load = new P01BHowToFind( session );
        MapsActivity activity = ( MapsActivity ) session.getActivity();
        activity.runOnUiThread( load );
    }

    /**
     * Runs on the caller's thread, so it must be called from the UI thread. The instance uses
     * MapsActivity.session rather than anything from the activity argument.
     */
    public static void show( MapsActivity activity ){
        P01BHowToFind load = new P01BHowToFind( MapsActivity.session );
        load.run();
    }

    @Override
    public void run(){
        MapsActivity activity = ( MapsActivity ) session.getActivity();
        session.panel.building(this, viewStack);
        session.current_view = R.layout.i01b_how_to_find;
        activity.setContentView( R.layout.i01b_how_to_find );
        Project.message( session, P01BHowToFind.class.getSimpleName(), " #####----->>>>> show" );
        // With no back handler, the first page gives back press no screen action of its own.
        activity.setBackPressed( null );

        TextView text = ( TextView ) activity.findViewById( R.id.howToFindJump );
        text.setOnClickListener(
            new View.OnClickListener(){
                @Override
                public void onClick( View v ) {
                    // Inactivating before show means that repeated taps arriving before the next
                    // page activates the panel fail this test.
                    if ( P01BHowToFind.this.session.panel.isActive(viewStack) ){
                        P01BHowToFind.this.session.panel.inactivate();
                        P02ALogin.show( activity );
                    }
                }
            }
        );

        Button button = ( Button ) activity.findViewById( R.id.howToFindButton );
        button.setOnClickListener(
            new View.OnClickListener(){
                @Override
                public void onClick( View v ) {
                    if ( P01BHowToFind.this.session.panel.isActive(viewStack) ){
                        P01BHowToFind.this.session.panel.inactivate();
                        P02ALogin.show( activity );
                    }
                }
            }
        );

        // Only a left swipe is handled here, since no page comes before this one.
        LinearLayout view = ( LinearLayout ) activity.findViewById( R.id.howToFindContent );
        view.setOnTouchListener(
            new OnSwipeTouchListener( activity ) {
                @Override
                public void onSwipeLeft() {
                    if ( P01BHowToFind.this.session.panel.isActive(viewStack) ){
                        P01BHowToFind.this.session.panel.inactivate();
                        P01CHowToRent.show( activity );
                    }
                }
            }
        );

        // Activated last, after every listener is set, because that is the state each handler
        // tests.
        session.panel.activate();
    }
}
