package br.com.zenviro.pitstop;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import base.Session;

import interfaceParam.P03BMyParkingData;

/** my parking and spaces */
public class P03BMyParking extends P03BMyParkingData implements Runnable {
    /** current class name */
    private static final String currentClass = P03BMyParking.class.getSimpleName();

    /** global session data */
    private Session session;


    /** this method is used by ViewStack at show and update system (multi-thread) */
    @Override
    public void showOnUIThread(Session session, ViewStackData data) {
        // The ViewStack data argument is ignored, so a replayed screen is rebuilt from the session
        // alone.
        showOnUiThread(session);
    }

    /** this method is used by ViewStack at show and update system (multi-thread) */
    @Override
    public void pushProgress(int progress) {
    }

    /** this method show this current screen
     * (running on UI thread and synchronized) */
    public static void showOnUiThread(Session session) {
        // get data
        P03BMyParking data = new P03BMyParking();
        data.session = session;

        // begin build this screen
        session.panel.begin(data, ViewStack.Index.i03b_my_park);

        // this screen runs only on UI thread
        MapsActivity activity = (MapsActivity) session.getActivity();
        // Construction happens here but the layout is built later on the UI thread, after the
        // panel has already been begun for this screen.
        activity.runOnUiThread(data);
    }

    /** this method show current screen */
    public static void show(final MapsActivity activity) {
        // get data
        P03BMyParking data = new P03BMyParking();
        data.session = MapsActivity.session;

        // begin build this screen
        data.session.panel.begin(data, ViewStack.Index.i03b_my_park);
        // Runs the build directly on the calling thread, so this entry point must only be called
        // from the UI thread.
        data.run();
    }

    /** this method update one screen */
    @Override
    public void run() {
        // The activity comes from the session, so every handler below acts on the activity that
        // was current when the screen was built.
        final MapsActivity activity = (MapsActivity) session.getActivity();
        // start from system
        {
            // update panel
            session.panel.building(this, ViewStack.Index.i03b_my_park);

            // show view
            session.current_view = R.layout.i03b_my_parking;
            activity.setContentView(R.layout.i03b_my_parking);

            // this button opens side menu
            ImageView menu = (ImageView) activity.findViewById(R.id.myParkMenu);
            menu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every handler first checks that this screen is still active and then
                    // inactivates the panel before navigating, so a double tap or a late event
                    // cannot start a second transition.
                    if (!session.panel.isActive(ViewStack.Index.i03b_my_park)) return;
                    session.panel.inactivate();
                    P09ASideMenu.show(activity, true);
                }
            });

            Button add = (Button) activity.findViewById(R.id.myParkAdd);
            add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!session.panel.isActive(ViewStack.Index.i03b_my_park)) return;
                    session.panel.inactivate();
                    P12AListParking.showOnUiThread(session);
                }
            });

            Button find = (Button) activity.findViewById(R.id.myParkFind);
            find.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!session.panel.isActive(ViewStack.Index.i03b_my_park)) return;
                    session.panel.inactivate();
                    P03AMain.execute(session);
                }
            });

            // swipe to left goes to P03CMyStreet
            RelativeLayout layout = (RelativeLayout) activity.findViewById(R.id.myParkContent);
            // Only a left swipe is handled; other swipe directions keep the default behaviour of
            // the listener.
            layout.setOnTouchListener(new OnSwipeTouchListener(activity) {
                @Override
                public void onSwipeLeft() {
                    if (!session.panel.isActive(ViewStack.Index.i03b_my_park)) return;
                    session.panel.inactivate();
                    P03CMyStreet.show(activity);
                }
            });
        }
        // finalize
        session.panel.activate();
    }

}
