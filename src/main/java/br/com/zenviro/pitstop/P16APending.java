/*
 * Shows the pending-payments screen and fills it from a server request. execute creates a page,
 * begins its panel, queues run on the UI thread to draw an empty list, and then sends the
 * pending-payment request with the page as its callback. callback rebuilds the pendings list from
 * the reply, starts an image cache request for each record that has a photo, and queues run again,
 * so the screen is redrawn with a new adapter over the new list. run wires the back arrow and the
 * system back key to return to the main screen, but only while this panel is active.
 */
package br.com.zenviro.pitstop;

import android.BackPressedListener;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import base.Session;
import base.Work;

import interfaceParam.P16APendingData;

import java.util.ArrayList;
import java.util.List;

import record.PagamentoPendenteRecord;

import request.parking.CacheImageParking;
import request.payment.ListPendingPayment;

import rule.base.CallbackRule;

import util.Dicto;

public class P16APending extends P16APendingData implements CallbackRule, Runnable {
    private static final String currentClass = P16APending.class.getSimpleName();

    @Override
    public void showOnUIThread(Session session,ViewStackData viewStackData){
        // Restoring this screen from the view stack ignores viewStackData and fetches the list
        // again through execute.
        execute(session);
    }

    @Override
    public void pushProgress(int pos){}


    /**
     * Records shown by the adapter; run reads this field each time it is called, so callback
     * replaces it before queuing run again.
     */
    private List<PagamentoPendenteRecord> pendings;

    public static void execute(Session session) {
        P16APending p16APending = new P16APending();
        p16APending.session = session;
        p16APending.pendings = new ArrayList<>();

        // The panel is begun here, before run marks it as building and then as active.
        session.panel.begin(p16APending, ViewStack.Index.i16a_pending_payments);
        MapsActivity activity =(MapsActivity) session.getActivity();
        // This first run draws the screen with the still empty list, so the screen is up while the
        // request is pending.
        activity.runOnUiThread(p16APending);

        // Request payment infos
        Work work = new Work(session,p16APending.getClass().getSimpleName());
        ListPendingPayment.execute(work, session.getUserRecord().token,p16APending);
        // callback receives a Work as a parameter, which it hands on to the image cache requests.
        work.release();
    }

    public void callback(Work work,int code,String message,Dicto dicto){
        MapsActivity mainActivity = (MapsActivity) session.getActivity();

        // On any code other than 200, the screen is redrawn with the list it already holds, and no
        // message is shown.
        if(code!=200){
            mainActivity.runOnUiThread(P16APending.this);
        } else {
            pendings = new ArrayList<>();

            // Each column of the reply's row 0 becomes one record; a width of 3 reads columns 0, 1
            // and 2 and gives three records.
            for(int i=0; i<dicto.width(); i++){
                Dicto flatton = dicto.getDicto(0, i);

                PagamentoPendenteRecord parking =   new PagamentoPendenteRecord();

                parking.fromDataStruct(flatton);

                pendings.add(parking);
            }

            for (PagamentoPendenteRecord pending : pendings) {
                // Only records with a non-empty photo name start a cache request; a null or empty
                // name is skipped.
                if (pending.foto!=null&&pending.foto.length() > 0)
                    CacheImageParking.execute(work, pending.foto, null);
            }

            // A successful reply with no records leaves the first, empty screen as it is, without
            // a redraw.
            if(pendings.size()>0)
                mainActivity.runOnUiThread(P16APending.this);
        }
    }

    private Session session;

    /**
     * Begins a page on the shared MapsActivity.session with an empty list; unlike execute, it
     * neither queues run nor requests data.
     */
    public static void show(MapsActivity mainActivity, List<PagamentoPendenteRecord> pendings) {
        Session session = MapsActivity.session;
        P16APending p16APending = new P16APending();
        p16APending.session=session;
        p16APending.pendings=new ArrayList<>();

        session.panel.begin(p16APending, ViewStack.Index.i16a_pending_payments);
    }

    @Override
    public void run() {
        MapsActivity mainActivity = (MapsActivity) session.getActivity();
        // The panel is marked as building here and activated only at the end, after the layout and
        // all listeners are in place.
        session.panel.building(this, ViewStack.Index.i16a_pending_payments);
        session.current_view = R.layout.i16a_pending_payments;

        mainActivity.setContentView(R.layout.i16a_pending_payments);

        ImageView back = (ImageView) mainActivity.findViewById(R.id.pagPendBack);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The isActive check means that, once inactivate has run, a second tap or back
                // press does not open the main screen again.
                if (session.panel.isActive(ViewStack.Index.i16a_pending_payments)) {
                    session.panel.inactivate();
                    P03AMain.execute(session);
                }
            }
        });

        mainActivity.setBackPressed(new BackPressedListener() {
            @Override
            public void callback(MapsActivity mainActivity) {
                if (session.panel.isActive(ViewStack.Index.i16a_pending_payments)) {
                    session.panel.inactivate();
                    P03AMain.execute(session);
                }
            }
        });

        ListView listview = (ListView) mainActivity.findViewById(R.id.pagPendListview);
        listview.setAdapter(new PendingAdapter(mainActivity, pendings));
        // Item clicks on the list are handled by MapsActivity itself.
        listview.setOnItemClickListener(mainActivity);

        // session.operation is set to OPERATION_PENDING each time the screen is built.
        session.operation=MapsActivity.OPERATION_PENDING;

        session.panel.activate();
    }
}
