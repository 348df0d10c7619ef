/*
 * Drives the waiting screen after a parking request: prepare() sends the begin request and, on
 * success, stores the returned transaction token in the session and opens the screen. show() draws
 * the owner's photo, name and address, a map of the single spot, and cancel and chat buttons, and
 * it requests a route from the GPS position when the session has none. While this instance is the
 * current view, two background threads run once per second: one counts down base_delay seconds,
 * and the other sends polling requests after the user moves. pushProgress() reacts to codes 2, 3
 * and 4.
 */
package br.com.zenviro.pitstop;

import android.BackPressedListener;
import android.ImageTool;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import base.Project;
import base.Session;
import base.Work;

import interfaceParam.P05AParkingBeginData;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import record.GeoPositionRecord;
import record.GeoRouteList;
import record.GeoRouteRecord;
import record.ParkingRecord;
import record.RequestingRecord;
import record.UserRecord;
import record.VehicleRecord;

import request.googleapi.Directions;
import request.park.ParkBegin;

import rule.base.CallbackBitmap;
import rule.base.CallbackRule;

import util.Dicto;
import util.GregorianDate;

public class P05AParkingBegin
    extends
        P05AParkingBeginData
    implements
        Runnable
{
    /**
     * Used as the log tag and as the Work task name.
     */
    private static final String currentClass = P05AParkingBegin.class.getSimpleName();
    private Session      session;
    /**
     * The route reply; it is set only on the helper instance that show() creates, and run()
     * consumes it and then resets it to null.
     */
    private GeoRouteList location;
    @Override
    public void showOnUIThread(Session session, ViewStackData data){
        // Restores the screen from saved panel data through the static showOnUiThread, which
        // builds a new instance.
        showOnUiThread(
            session,
            ((P05AParkingBeginData)data).parking,
            ((P05AParkingBeginData)data).vehicle,
            ((P05AParkingBeginData)data).tokenTransaction,
            ((P05AParkingBeginData)data).start_time
        );
    }
    /**
     * Codes 2, 3 and 4 each inactivate the panel first, and any other value is ignored. Code 3
     * clears the token and moves on to the destination screen with the same parking, vehicle and
     * token. Codes 2 and 4 show an alert and clear the token only when it is dismissed, then
     * return to the main screen.
     */
    @Override
    public void pushProgress(int increment) {
        if ( increment == 3 || increment == 2 || increment == 4 ) {
            this.session.panel.inactivate();
        }
        if ( increment == 3 ) {
            this.session.current_token = null;
            P05CToDestNear.showOnUiThread(
                this.session,
                this.parking,
                this.vehicle,
                this.tokenTransaction);
        } else if ( increment == 2) {
            P00DAlertConfirm.showOnUiThread(
                    this.session,
                    "O proprietário da vaga não está disponível para atender sua requisição! Solicite uma nova vaga!",
                    new P00MessageListener() {
                        @Override
                        public void messageDismiss(DismissReason reason) {
                            P05AParkingBegin.this.session.current_token = null;
                            P03AMain.execute(P05AParkingBegin.this.session);
                        }
                });
        } else if ( increment == 4 ) {
            P00DAlertConfirm.showOnUiThread(
                    this.session,
                    "O proprietário da vaga não pode atender sua requisição! Solicite uma nova vaga!",
                    new P00MessageListener() {
                        @Override
                        public void messageDismiss(DismissReason reason) {
                            P05AParkingBegin.this.session.current_token = null;
                            P03AMain.execute(P05AParkingBegin.this.session);
                        }
                });
        }
    }
    /**
     * Seconds allowed after start_time before the countdown expires.
     */
    private static final int base_delay = 90;
    /**
     * Sends the begin request, and the screen is built only on a 200 reply. The token comes from
     * row 0, column 1 of the reply, and start_time is set to the moment the reply arrives. The
     * task is released as soon as execute returns, without waiting for the callback.
     */
    public static void prepare(
        final Session session,
        final ParkingRecord parking,
        final VehicleRecord vehicle,
        RequestingRecord request )
    {
        Work task = new Work(session,currentClass);
        ParkBegin.execute(
            task,
            session.getUserRecord().token,
            request,
            new CallbackRule() {
                @Override
                public void callback(Work task, int errorCode, String errorMessage, Dicto dicto) {
                    Project.message(session, currentClass, "task");
                    if ( errorCode != 200 ) {
                        P00BErrorConfirm.showOnUiThread(session,errorMessage);
                    } else {
                        Project.message(session,currentClass,"prepare");
                        P05AParkingBegin server=new P05AParkingBegin();
                        server.session=session;
                        server.parking=parking;
                        server.vehicle=vehicle;
                        server.start_time=new GregorianDate((new Date()));
                        server.tokenTransaction=dicto.getString(0,1);
                        session.current_token=server.tokenTransaction;

                        session.panel.begin(server,ViewStack.Index.i05a_park_begin);
                        MapsActivity activity = (MapsActivity)session.getActivity();
                        activity.runOnUiThread(server);
                    }
                }
        });
        task.release();
    }


    /**
     * A null start_time restarts the countdown from now. location is cleared so that run() skips
     * the route branch and goes straight to drawing.
     */
    public static void showOnUiThread(
        Session session,
        ParkingRecord parking,
        VehicleRecord vehicle,
        String tokenTransaction,
        GregorianDate start_time) {
        P05AParkingBegin server=new P05AParkingBegin();
        server.session=session;
        server.parking=parking;
        server.vehicle=vehicle;
        server.start_time=start_time;
        if ( start_time == null ) {
            server.start_time=new GregorianDate((new Date()));
        }
        server.tokenTransaction=tokenTransaction;
        server.location=null;
        server.session.panel.begin(server,ViewStack.Index.i05a_park_begin);
        MapsActivity activity = (MapsActivity)session.getActivity();
        activity.runOnUiThread(server);
    }

    /**
     * With a route reply, the points and polyline of the first route are copied into
     * session.map_route, location is cleared, and the instance re-posts itself so the second pass
     * draws the screen. A reply with no routes stops here. Without a reply, the screen is drawn
     * only if the panel still points at it.
     */
    public void run() {
        MapsActivity activity = (MapsActivity)this.session.getActivity();
        if ( this.location != null ) {
            if ( this.location.count() > 0 ){
                GeoRouteRecord gsr = this.location.get(0);
                for(int k=0;k<gsr.count();k++) {
                    GeoPositionRecord gpr = gsr.get(k);
                    this.session.map_route.add(gpr);
                }
                this.session.map_route.setPolyline(gsr.getPolyline());
                this.location=null;
                activity.runOnUiThread(this);
            }
        } else {
            if ( this.session.panel.isCurrent(ViewStack.Index.i05a_park_begin)  ) {
                show();
            }
        }
    }



    private void show(){
        MapsActivity activity = (MapsActivity)this.session.getActivity();

        this.session.panel.building(this,ViewStack.Index.i05a_park_begin);
        this.session.current_view = R.layout.i05a_park_begin;
        activity.setContentView(R.layout.i05a_park_begin);

        this.session.current_parking = this.parking;
        this.session.current_vehicle = this.vehicle;
        this.session.current_token   = this.tokenTransaction;

        // A route is requested only when the session holds neither points nor a polyline. The
        // helper instance copies this screen's fields and is passed as the receiver. When its
        // run() later executes with a route, it fills map_route and then reaches show(), which
        // skips this block.
        if ( this.session.map_route.count() == 0 && this.session.map_route.getPolyline() == null )  {
            P05AParkingBegin routes = new P05AParkingBegin();
            routes.session=this.session;
            routes.parking=this.parking;
            routes.vehicle=this.vehicle;
            routes.start_time=this.start_time;
            routes.tokenTransaction=this.tokenTransaction;
            routes.location= Directions.execute(
                    this.session.gps.getLatitude(),
                    this.session.gps.getLongitude(),
                    this.parking.lat,
                    this.parking.lon,routes);
        }

        // These defaults leave the labels empty when the parking has no owner record, and the
        // address is filled only together with a known owner.
        String url_image  = "";
        String user_name  = "";
        String user_addr  = "";
        UserRecord current = this.session.current_parking.usuario;
        if ( current != null ) {
            if ( current.foto != null && current.foto.length() > 0 ) {
                url_image  = current.foto;
            }
            user_name  = current.nome;
            user_addr  = this.parking.endereco;
        }
        // The photo loads asynchronously, so the callback checks the panel index first: the user
        // may have left before the bitmap arrives, and findViewById would then search a different
        // layout.
        if ( url_image.length() > 0 ) {
            final MapsActivity mainActivity = activity;
            ImageTool.loadUserBitmap(this.session, url_image,
                    new CallbackBitmap() {
                        @Override
                        public void receiveBitmap(Bitmap bitmap) {
                            if (P05AParkingBegin.this.session.panel.getCurrentIndex() == ViewStack.Index.i05a_park_begin) {
                                Bitmap localimg = ImageTool.getRoundedRectBitmap(bitmap, 200, -1);
                                ImageView imgview = (ImageView)mainActivity.findViewById(R.id.parkingBeginPhoto);
                                imgview.setImageBitmap(localimg);
                            }
                        }
                    });
        }
        TextView user_name_view=(TextView)activity.findViewById(R.id.parkingBeginName);
        user_name_view.setText(user_name);
        TextView user_addr_view=(TextView)activity.findViewById(R.id.parkingBeginAddress);
        user_addr_view.setText(user_addr);


        // The map fragment takes a list, so the single parking is wrapped in a one-element list.
        final List<ParkingRecord> parking_local = new ArrayList<ParkingRecord>();
        parking_local.add(this.parking);
        // ADD MAP
        ParkingMapFragment mapFrag = new ParkingMapFragment();
        mapFrag.setSession(MapsActivity.session, parking_local, false);
        FragmentManager sfm = activity.getSupportFragmentManager();
        FragmentTransaction sfmTran= sfm.beginTransaction();
        sfmTran.add(R.id.parkingBeginMap, mapFrag);
        sfmTran.commit();

        Button button2=(Button)activity.findViewById(R.id.parkingBeginCancel);
        button2.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                // The panel is inactivated while the confirm dialog is open, so a second tap fails
                // the isActive check. Declining reactivates the panel; accepting cancels the
                // transaction by its token.
                if ( P05AParkingBegin.this.session.panel.isActive(ViewStack.Index.i05a_park_begin) ) {
                    P05AParkingBegin.this.session.panel.inactivate();
                    P00EAlertOkCancel.showOnUiThread(
                        P05AParkingBegin.this.session,
                        "Realmente deseja concelar a operação?",
                        10,
                        new P00MessageListener() {
                            @Override
                            public void messageDismiss(DismissReason reason) {
                                if (reason == DismissReason.ok) {
                                    P05XCancel.execute(MapsActivity.session,P05AParkingBegin.this.tokenTransaction);
                                } else {
                                    P05AParkingBegin.this.session.panel.activate();
                                }
                            }
                        });
                }
            }
        });


        // BACK PRESSED LISTENER
        activity.setBackPressed(new BackPressedListener() {
            // The hardware back key is ignored here, so the user can leave only through cancel,
            // chat or the flow itself.
            public void callback(MapsActivity activity) {
                // don't do anything here
            }
        });

        ImageView button3=(ImageView)activity.findViewById(R.id.parkingBeginChat);
        button3.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                if ( P05AParkingBegin.this.session.panel.isActive(ViewStack.Index.i05a_park_begin) ) {
                    // Inactivating before the chat opens stops other buttons here from firing
                    // during the switch.
                    P05AParkingBegin.this.session.panel.inactivate();
                    P05AParkingBegin.this.session.panel.push();
                    P07AMessage.prepare(MapsActivity.session, P05AParkingBegin.this.parking, P05AParkingBegin.this.vehicle);

                }
            }
        });
        // Activated only after every listener is set, so the isActive guards pass only on a
        // complete screen.
        session.panel.activate();

        // COUNT TARGET
        new Thread(new Runnable(){
            public void run() {
                // Checking getCurrentView() against this instance ends the loop when a different
                // screen, or a different instance of this screen, becomes current.
                while (P05AParkingBegin.this.session.panel.isCurrent(ViewStack.Index.i05a_park_begin)
                        && P05AParkingBegin.this.session.panel.getCurrentView() == P05AParkingBegin.this) {
                    final MapsActivity activity = (MapsActivity)P05AParkingBegin.this.session.getActivity();
                    GregorianDate now  = new GregorianDate((new Date()));
                    // Both dates are multiplied by 86400, the seconds in a day, so remn is the
                    // number of seconds left. Example: a start 30 s ago gives 90 + start − now =
                    // 90 − 30 = 60, shown as "60".
                    double        remn = base_delay + (double)P05AParkingBegin.this.start_time.toDouble() * 86400.0;
                    remn -= 86400.0 * (double)now.toDouble();
                    // The count runs about 5 s past zero and shows small negatives; the int cast
                    // truncates, so −4.7 shows "-4". At about 95 s after start, control passes to
                    // checkPendingsOrP03AMain and the thread stops.
                    if ( remn < -5 ) {
                        P02XRequestTasks.checkPendingsOrP03AMain(P05AParkingBegin.this.session);
                        break;
                    }
                    final String countText = "" + (int)remn;
                    activity.runOnUiThread(new Runnable(){
                        public void run() {
                            // Checked again on the UI thread because the screen may change between
                            // posting and running; countView can also be null on another layout.
                            if ( P05AParkingBegin.this.session.panel.isCurrent(ViewStack.Index.i05a_park_begin) ) {
                                TextView countView = (TextView)activity.findViewById(R.id.parkingBeginCount);
                                if ( countView != null ) {
                                    countView.setText(countText);
                                }
                            }
                        }
                    });
                    // An interrupt only shortens the pause; the loop condition still decides when
                    // to stop.
                    try {
                        Thread.sleep(1000);
                    } catch (java.lang.InterruptedException ie) {
                    }

                }
            }
        }).
        start();

        // CHECK IF KEEP GOING
        new Thread(new Runnable(){
            public void run() {
                // Starting at Integer.MIN_VALUE makes the first distance huge, so the first pass,
                // after a one-second sleep, always sends a poll.
                double lat_org=Integer.MIN_VALUE;
                double lon_org=Integer.MIN_VALUE;
                while ( true ) {
                    try {
                        Thread.sleep(1000);
                    } catch (java.lang.InterruptedException ie) {
                    }
                    if ( P05AParkingBegin.this.session.panel.isCurrent(ViewStack.Index.i05a_park_begin)
                            && P05AParkingBegin.this.session.panel.getCurrentView() == P05AParkingBegin.this ) {
                        double lat_cur=MapsActivity.session.gps.getLatitude();
                        double lon_cur=MapsActivity.session.gps.getLongitude();
                        // The distance is in raw degrees of latitude and longitude, not metres. A
                        // poll is sent only after a move of more than 0.0002 degrees from the last
                        // polled point.
                        double distance = Math.sqrt(
                                (lat_cur-lat_org) * (lat_cur-lat_org) +
                                             (lon_cur-lon_org) * (lon_cur-lon_org)
                                );
                        if ( distance > 0.0002) {
                            lat_org=lat_cur;
                            lon_org=lon_cur;
                            // The request carries the token and a fresh GPS reading, which can
                            // differ slightly from the lat_cur and lon_cur used for the distance
                            // check.
                            RequestingRecord request = new RequestingRecord();
                            request.tokentransaction = P05AParkingBegin.this.tokenTransaction;
                            request.lat = MapsActivity.session.gps.getLatitude();
                            request.lon = MapsActivity.session.gps.getLongitude();
                            P05XParkPolling.execute(P05AParkingBegin.this.session,parking,vehicle,request);
                        }
                    } else {
                        // This loop and the countdown both stop once the panel moves off this
                        // screen, to another screen or to another P05A.
                        break;
                    }
                }
            }
        }).
                start();

    }


}
