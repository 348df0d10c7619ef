/*
 * Shows the screen for a reservation whose vehicle is on its way to the parking spot. The static
 * showOnUiThread stores the session and request on a new instance, registers it with
 * session.panel, then queues run on the UI thread. run fills in the parking address, the driver
 * and vehicle cards and a one-spot map, and wires the back, chat, abort and parked controls. Each
 * handler acts only while session.panel reports this screen's index active, and it inactivates the
 * panel before acting; cancel branches call activate to restore it. Confirming the parked button
 * sends the "parking" status and moves on to P12FProgressParking.
 */
package br.com.zenviro.pitstop;

import android.BackPressedListener;
import android.ImageTool;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import base.Session;
import base.Work;

import interfaceParam.P12EProgressOnWayData;

import java.util.ArrayList;
import java.util.List;

import record.ParkingRecord;
import record.RequestingRecord;

import request.park.ParkStatus;

import rule.base.CallbackBitmap;
import rule.base.CallbackRule;

import util.Dicto;

public class P12EProgressOnWay extends P12EProgressOnWayData implements Runnable {

    /**
     * Tag passed to each Work created here, taken from the class's simple name.
     */
    private static final String currentClass = P12EProgressOnWay.class.getSimpleName();
    /**
     * Set only by the static showOnUiThread before the instance is posted to the UI thread. run
     * and every listener dereference it, so an instance must come from that method.
     */
    private Session session;



    /**
     * Rebuilds the screen from stored view-stack data. current_instance must be a
     * P12EProgressOnWayData or the cast throws ClassCastException, and only its request_2 is
     * carried over.
     */
    @Override
    public void showOnUIThread(Session session,ViewStackData current_instance) {
        P12EProgressOnWay.showOnUiThread(session,((P12EProgressOnWayData)current_instance).request_2);
    }

    @Override
    public void pushProgress(int progress) {

    }

    /**
     * Entry point for other screens. begin registers the new instance under i12e_progress_map
     * before run is queued, and run later calls building with the same index. The request must
     * hold a non-null estacionamento, because run reads its address and hands it to the map and
     * chat without checks.
     */
    public static void showOnUiThread(Session session, RequestingRecord request )
    {
        P12EProgressOnWay instance = new P12EProgressOnWay();
        instance.session = session;
        instance.request_2 = request;
        session.panel.begin(instance,ViewStack.Index.i12e_progress_map);

        MapsActivity activity = (MapsActivity)session.getActivity();
        activity.runOnUiThread(instance);
    }

    @Override
    public void run(){

        // Every view lookup below assumes setContentView has just inflated this layout, so these
        // calls must stay in this order.
        MapsActivity activity = (MapsActivity)session.getActivity();
        session.panel.building(this,ViewStack.Index.i12e_progress_map);
        session.current_view = R.layout.i12e_progress_onway;
        activity.setContentView(R.layout.i12e_progress_onway);

        // The back icon and the system back key do the same thing: pop this screen off the panel
        // stack, clear the session's transaction token and return to the progress selection
        // screen.
        ImageView backButton = (ImageView) activity.findViewById(R.id.progressOnWayBack);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if( session.panel.isActive(ViewStack.Index.i12e_progress_map)) {
                    session.panel.inactivate();
                    session.panel.pop();
                    session.current_token=null;
                    P12DProgressSelect.showOnUiThread(session);
                }

            }
        });

        activity.setBackPressed(new BackPressedListener() {
            @Override
            public void callback(MapsActivity activity) {
                if( session.panel.isActive(ViewStack.Index.i12e_progress_map)) {
                    session.panel.inactivate();
                    session.panel.pop();
                    session.current_token=null;
                    P12DProgressSelect.showOnUiThread(session);
                }
            }
        });

        // Unlike back, chat pushes rather than pops, so this screen stays on the stack beneath the
        // message screen opened for this parking and vehicle.
        final ImageView chatButton = (ImageView) activity.findViewById(R.id.progressOnWayChat);
        chatButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if( session.panel.isActive(ViewStack.Index.i12e_progress_map)) {
                    session.panel.inactivate(); //so preservando ViewStack para ecossistema
                    session.panel.push(); //guarda o mapa para voltar ao contesto da tela
                    P07AMessage.prepare(MapsActivity.session,request_2.estacionamento,request_2.veiculo);
                }
            }
        });


        TextView address = activity.findViewById(R.id.progressOnWayParkingAddress);
        address.setText(request_2.estacionamento.endereco);

        {
            // Driver card. The fields start empty, so with no usuario both labels stay blank and
            // no photo is requested. The subtitle is the fixed text "1 min", not computed from any
            // position.
            String photo="";
            String title="";
            String subtitle="";
            if(request_2.usuario!=null) {

                if( request_2.usuario.foto!=null && request_2.usuario.foto.length()>0)
                    photo = request_2.usuario.foto;
                title = request_2.usuario.nome;
                subtitle = "1 min";
            }


            if( photo!=null && photo.length()>0 ){

                // The bitmap arrives asynchronously. It is rounded by ImageTool and applied only
                // if this screen is still the panel's current index, so a late result never writes
                // into another screen's layout.
                ImageTool.loadUserBitmap(session, photo, new CallbackBitmap() {
                    @Override
                    public void receiveBitmap(Bitmap bitmap) {
                        if( session.panel.getCurrentIndex()==ViewStack.Index.i12e_progress_map) { //so se a tela atual for
                            bitmap =ImageTool.getRoundedRectBitmap(bitmap,200,Color.WHITE);
                            ImageView image = activity.findViewById(R.id.progressOnWayDriverPhoto);
                            image.setImageBitmap(bitmap);
                        }

                    }
                });

            }

            TextView titletext = activity.findViewById(R.id.progressOnWayDriverName);
            titletext.setText(title);

            TextView subtitletext = activity.findViewById(R.id.progressOnWayDriverForecast);
            subtitletext.setText(subtitle);
        }




        {

            String photo="";
            String title="";
            String subtitle="";
            // The vehicle card follows the same pattern, and the check below also accepts a null
            // result from photoVehicle.
            if( request_2.veiculo!=null) {

                photo = ImageTool.photoVehicle(request_2.veiculo);
                title = request_2.veiculo.brand+" "+request_2.veiculo.model;
                subtitle = request_2.veiculo.license;
            }


            if( photo!=null && photo.length()>0 ){

                ImageTool.loadVehicleBitmap(session, photo, new CallbackBitmap() {
                    @Override
                    public void receiveBitmap(Bitmap bitmap) {
                        if( session.panel.getCurrentIndex()==ViewStack.Index.i12e_progress_map) { //so se a tela atual for
                            bitmap =ImageTool.getRoundedRectBitmap(bitmap,200,Color.WHITE);
                            ImageView image = activity.findViewById(R.id.progressOnWayVehiclePhoto);
                            image.setImageBitmap(bitmap);
                        }

                    }
                });

            }

            TextView titletext = activity.findViewById(R.id.progressOnWayVehicleModel);
            titletext.setText(title);

            TextView subtitletext = activity.findViewById(R.id.progressOnWayVehicleLicence);
            subtitletext.setText(subtitle);
        }


        // The map fragment receives a one-element list holding only this reservation's parking,
        // and it is added into the progressOnWayMap container.
        List<ParkingRecord> parking_local = new ArrayList<>();
        parking_local.add(request_2.estacionamento);
        ParkingMapFragment mapFrag = new ParkingMapFragment();
        mapFrag.setSession(MapsActivity.session,parking_local,false);

        FragmentManager fm = activity.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(R.id.progressOnWayMap,mapFrag);
        ft.commit();


        Button abort = activity.findViewById(R.id.progressOnWayAbort);
        abort.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if( session.panel.isActive(ViewStack.Index.i12e_progress_map)) {
                    // On OK, cancellation is handed to P05XCancel with the transaction token and
                    // the panel is left inactive. Any other dismissal reason reactivates this
                    // screen.
                    session.panel.inactivate();

                    P00EAlertOkCancel.showOnUiThread(session, "Realmente deseja concelar a operação?", 10, new P00MessageListener() {

                        @Override
                        public void messageDismiss(DismissReason reason) {
                            if( reason== DismissReason.ok){

                                P05XCancel.execute(session,request_2.tokentransaction);

                            }else{
                                session.panel.activate();
                            }
                        }
                    });
                }

            }
        });

        Button parking = activity.findViewById(R.id.progressOnWayParking);
        parking.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if( session.panel.isActive(ViewStack.Index.i12e_progress_map)) {
                    // Asks for confirmation that the reserved vehicle really parked before the
                    // status change is sent; a dismissal other than OK reactivates the screen.
                    session.panel.inactivate();
                    P00EAlertOkCancel.showOnUiThread(session, "O veículo que fez a reserva realmente estacionou na sua vaga?", 10, new P00MessageListener() {
                        @Override
                        public void messageDismiss(DismissReason reason) {
                            if( reason== DismissReason.ok){

                                // The status change to "parking" is sent, and the next screen
                                // opens in the callback only on 200; any other code shows the
                                // error. A null start_time makes that screen start its countdown
                                // now.
                                Work task = new Work( session,currentClass);
                                ParkStatus.execute( task,session.getUserRecord().token, request_2.tokentransaction, "parking", new CallbackRule() {

                                    @Override
                                    public void callback(Work task, int code, String description, Dicto response) {
                                        if( code!=200){
                                            P00BErrorConfirm.showOnUiThread(session,description);
                                            return;
                                        }
                                        session.panel.inactivate();
                                        P12FProgressParking.showOnUiThread(session,request_2,null);
                                    }
                                });
                                task.release();
                            } else{
                                session.panel.activate();
                            }
                        }
                    });
                }
            }
        });

        // The panel is activated only after all views and listeners exist, and the handlers above
        // check isActive before doing anything.
        session.panel.activate();
    }







}
