/*
 * Shows a static about screen that can only go back to the main screen. A static entry point
 * creates the object, assigns its session, registers it with the panel, and then runs run() posted
 * to the UI thread or directly. run() inflates the layout, wires both back paths and activates the
 * panel.
 */
package br.com.zenviro.pitstop;

import android.BackPressedListener;
import android.view.View;
import android.widget.ImageView;

import base.Session;

import interfaceParam.P15AAboutData;

public class P15AAbout extends P15AAboutData implements Runnable {
    @SuppressWarnings("unused")
    private final static String currentClass = P15AAbout.class.getSimpleName();

    /**
     * Set by the static entry points before run() is called.
     */
    private Session session;

    @Override
    public void showOnUIThread(Session s, ViewStackData vsd) {
        showOnUiThread(s);
    }

    @Override
    public void pushProgress(int i) {
    }

    /**
     * Posts run() to the UI thread, so it can be called from any thread.
     */
    public static void showOnUiThread(Session s) {
        P15AAbout d = new P15AAbout();
        d.session = s;
        s.panel.begin(d, ViewStack.Index.i15a_about);
        MapsActivity ma = (MapsActivity) s.getActivity();
        ma.runOnUiThread(d);
    }

    /**
     * Runs the layout setup synchronously, so the caller must be on the UI thread; ma is not used.
     */
    public static void show(final MapsActivity ma) {
        Session s = MapsActivity.session;
        P15AAbout d = new P15AAbout();
        d.session = s;
        s.panel.begin(d, ViewStack.Index.i15a_about);
        d.run();
    }

    /**
     * Records current_view, then inflates the layout. building() is called before the handlers are
     * wired and activate() after.
     */
    public void run() {
        MapsActivity ma = (MapsActivity) session.getActivity();
        session.panel.building(this, ViewStack.Index.i15a_about);
        session.current_view = R.layout.i15a_about;
        ma.setContentView(R.layout.i15a_about);

        ImageView mb = (ImageView) ma.findViewById(R.id.sobreBack);
        // Ignored unless this screen is active; inactivating before going to the main screen makes
        // a repeated tap do nothing.
        mb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (session.panel.isActive(ViewStack.Index.i15a_about)) {
                    session.panel.inactivate();
                    P03AMain.execute(session);
                }
            }
        });
        // The system back key mirrors the back button.
        ma.setBackPressed(new BackPressedListener() {
            @Override
            public void callback(MapsActivity ma) {
                if (session.panel.isActive(ViewStack.Index.i15a_about)) {
                    session.panel.inactivate();
                    P03AMain.execute(session);
                }
            }
        });
        session.panel.activate();
    }
}
