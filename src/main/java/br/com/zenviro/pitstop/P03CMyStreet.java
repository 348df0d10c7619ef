package br.com.zenviro.pitstop;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import base.Session;

import interfaceParam.P03CMyStreetData;

/** my street and spaces */
public class P03CMyStreet extends P03CMyStreetData implements Runnable {
    /** current class name */
    private static final String currentClass = P03CMyStreet.class.getSimpleName();
    /** global session data */
    private Session session;

    /** this method is used by ViewStack at show and update system (multi-thread) */
    @Override
    public void showOnUIThread(Session session, ViewStackData data) {
        // The ViewStack data argument is ignored; the screen is rebuilt from the session alone.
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
        P03CMyStreet data = new P03CMyStreet();
        data.session = session;

        // begin build this screen
        session.panel.begin(data, ViewStack.Index.i03c_my_street);

        // this screen runs only on UI thread
        MapsActivity activity = (MapsActivity) session.getActivity();
        // The panel is begun on the calling thread, but the layout itself is only built when the
        // UI thread runs this object.
        activity.runOnUiThread(data);
    }

    /** this method show current screen */
    public static void show(MapsActivity activity) {
        // get data
        P03CMyStreet data = new P03CMyStreet();
        data.session = MapsActivity.session;

        // begin build this screen
        data.session.panel.begin(data, ViewStack.Index.i03c_my_street);
        // Builds synchronously on the caller's thread, so this entry point must only be called
        // from the UI thread.
        data.run();
    }

    /** this method update one screen */
    @Override
    public void run() {
        final MapsActivity activity = (MapsActivity) session.getActivity();
        // start from system
        {
            // update panel
            session.panel.building(this, ViewStack.Index.i03c_my_street);

            // show view
            session.current_view = R.layout.i03c_my_street;
            activity.setContentView(R.layout.i03c_my_street);

            // this button opens side menu
            ImageView menu = (ImageView) activity.findViewById(R.id.myStreetMenu);
            menu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each handler returns early unless this screen is active, then inactivates
                    // the panel so that only one navigation can start from a single screen state.
                    if (!session.panel.isActive(ViewStack.Index.i03c_my_street)) return;
                    session.panel.inactivate();
                    P09ASideMenu.show(activity, true);
                }
            });

            // this button add a street
            Button add = (Button) activity.findViewById(R.id.myStreetAdd);
            add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!session.panel.isActive(ViewStack.Index.i03c_my_street)) return;
                    session.panel.inactivate();
                    P08AStreetAdd.show(activity);
                }
            });

            // this button find a place
            Button find = (Button) activity.findViewById(R.id.myStreetFind);
            find.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!session.panel.isActive(ViewStack.Index.i03c_my_street)) return;
                    session.panel.inactivate();
                    P03AMain.execute(session);
                }
            });

            RelativeLayout layout = (RelativeLayout) activity.findViewById(R.id.myStreetContent);
            // Only a right swipe is handled, mirroring the left swipe on P03BMyParking that leads
            // to this screen.
            layout.setOnTouchListener(new OnSwipeTouchListener(activity) {
                @Override
                public void onSwipeRight() {
                    if (!session.panel.isActive(ViewStack.Index.i03c_my_street)) return;
                    session.panel.inactivate();

                    // swipe to right
                    P03BMyParking.show(activity);
                }
            });
        }
        // finalize
        session.panel.activate();
    }
}
