/*
 * Shows a static contact screen whose only action is going back to the main screen. The static
 * entry points create the object, set its session, register it with the panel, and then run run()
 * either posted to the UI thread or directly. run() inflates the layout, wires the back button and
 * system back key, and activates the panel.
 */
package br.com.zenviro.pitstop;

import android.BackPressedListener;
import android.view.View;
import android.widget.ImageView;

import base.Session;

import interfaceParam.P14AContactData;

public class P14AContact extends P14AContactData implements Runnable {
    @SuppressWarnings("unused")
    private final static String currentClass = P14AContact.class.getSimpleName();

    /**
     * Assigned by the static entry points right after construction, before run() needs it.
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
     * For callers off the UI thread: only run() is posted there.
     */
    public static void showOnUiThread(Session s) {
        P14AContact d = new P14AContact();
        d.session = s;
        s.panel.begin(d, ViewStack.Index.i14a_contact);
        MapsActivity ma = (MapsActivity) s.getActivity();
        ma.runOnUiThread(d);
    }

    /**
     * Calls run() directly, so the caller must be on the UI thread; ma is not read.
     */
    public static void show(final MapsActivity ma) {
        Session s = MapsActivity.session;
        P14AContact d = new P14AContact();
        d.session = s;
        s.panel.begin(d, ViewStack.Index.i14a_contact);
        d.run();
    }

    /**
     * Records current_view before inflating. building() and activate() bracket the handler setup.
     */
    public void run() {
        MapsActivity ma = (MapsActivity) session.getActivity();
        session.panel.building(this, ViewStack.Index.i14a_contact);
        session.current_view = R.layout.i14a_contact;
        ma.setContentView(R.layout.i14a_contact);

        ImageView mb = (ImageView) ma.findViewById(R.id.faleConoscoBack);
        // Acts only while this screen is active. Inactivating first stops a repeated tap from
        // starting a second move to the main screen.
        mb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (session.panel.isActive(ViewStack.Index.i14a_contact)) {
                    session.panel.inactivate();
                    P03AMain.execute(session);
                }
            }
        });
        // The system back key behaves like the back button.
        ma.setBackPressed(new BackPressedListener() {
            @Override
            public void callback(MapsActivity ma) {
                if (session.panel.isActive(ViewStack.Index.i14a_contact)) {
                    session.panel.inactivate();
                    P03AMain.execute(session);
                }
            }
        });
        session.panel.activate();
    }
}
