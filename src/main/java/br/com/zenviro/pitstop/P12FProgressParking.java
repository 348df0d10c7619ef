/*
 * Shows the waiting screen after the vehicle is reported parked, until the driver's answer arrives
 * or a countdown runs out. showOnUiThread stamps a start time when none is given, registers the
 * instance with session.panel and queues run on the UI thread. run sets session.current_token to
 * the transaction, fills the user, vehicle and parking cards, and wires back, chat and undo. It
 * then starts a background thread that ticks once a second. pushProgress reacts to progress codes
 * 2, 3 and 4 with a dialog and a jump to the parked or on-way screen. Because start_time is kept
 * in the stored data, rebuilding the screen resumes the same countdown.
 */
package br.com.zenviro.pitstop;

import android.BackPressedListener;
import android.FileToolAndroid;
import android.ImageTool;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import base.Session;
import base.Work;

import interfaceParam.P12FProgressParkingData;

import java.util.Date;

import record.RequestingRecord;

import request.park.ParkStatus;
import request.user.CacheImageUser;

import rule.base.CallbackBitmap;
import rule.base.CallbackRule;

import util.BooleanResult;
import util.Dicto;
import util.GregorianDate;
import util.StringTool;

public class P12FProgressParking extends P12FProgressParkingData implements Runnable {

    /**
     * Tag for the Work tasks created here.
     */
    private static final String currentClass = P12FProgressParking.class.getSimpleName();
    /**
     * Assigned only in the static showOnUiThread. The countdown thread, pushProgress and all
     * listeners read it.
     */
    private Session session;

    /**
     * Seconds added to start_time to set the countdown length. The label starts near 90, and the
     * pending check fires once count drops below -5, about 95 seconds after start_time.
     */
    private static final int base_delay = 90;

    /**
     * Rebuild path. It passes the stored start_time, so the countdown continues from the original
     * moment instead of restarting. current_instance must be a P12FProgressParkingData.
     */
    @Override
    public void showOnUIThread(Session session,ViewStackData current_instance) {

        P12FProgressParkingData page = (P12FProgressParkingData)current_instance;
        P12FProgressParking.showOnUiThread(session,page.request_2,page.start_time);

    }

    /**
     * Code 3 (driver confirmed) and code 2 (driver unavailable, arrival taken as confirmed) both
     * lead to the parked screen. Code 4 (not confirmed) returns to the on-way screen, and any
     * other value is ignored. Each path clears current_token only after its dialog is dismissed.
     */
    @Override
    public void pushProgress(int progress) {
        if( progress==3){
            P00DAlertConfirm.showOnUiThread(session,"O motorista confirmou a chegada!",new P00MessageListener(){
                @Override
                public void messageDismiss(DismissReason reason){
                    session.current_token=null;
                    P12GProgressParked.showOnUiThread(session,request_2);
                }
            });
        }else if( progress==2) {
            P00DAlertConfirm.showOnUiThread(session,"O motorista não está disponível para atender sua requisição! A chegada está confirmada!",new P00MessageListener(){
                @Override
                public void messageDismiss(DismissReason reason){
                    session.current_token=null;
                    P12GProgressParked.showOnUiThread(session,request_2);
                }
            });
        }
        else if( progress==4){
            P00DAlertConfirm.showOnUiThread(session,"O motorista não confirmou chagada!",new P00MessageListener(){
                @Override
                public void messageDismiss(DismissReason reason){
                    session.current_token=null;
                    P12EProgressOnWay.showOnUiThread(session,request_2);
                }
            });
        }
    }

    /**
     * A null start_time, as sent by the on-way screen, becomes the current moment and so starts a
     * full countdown. A non-null value is kept as given, which is how a rebuild resumes.
     */
    public static void showOnUiThread(Session session, RequestingRecord request , GregorianDate start_time )
    {
        P12FProgressParking instance = new P12FProgressParking();
        instance.session = session;
        instance.request_2 = request;
        instance.start_time = start_time;
        if( start_time==null) {
            instance.start_time = new GregorianDate(new Date());
        }
        session.panel.begin(instance,ViewStack.Index.i12f_progress_parking);

        MapsActivity activity = (MapsActivity)session.getActivity();
        activity.runOnUiThread(instance);
    }


    @Override
    public void run(){

        MapsActivity activity = (MapsActivity)session.getActivity();
        session.panel.building(this, ViewStack.Index.i12f_progress_parking);
        session.current_view = R.layout.i12f_progress_parking;
        activity.setContentView(R.layout.i12f_progress_parking);

        // The transaction token stays in the session while this screen is shown. The back icon,
        // the back key and the pushProgress handlers set it to null again.
        session.current_token = request_2.tokentransaction;

        // Back here returns to the on-way screen without popping the panel stack.
        ImageView backButton = (ImageView) activity.findViewById(R.id.progressParkingBack);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if( session.panel.isActive(ViewStack.Index.i12f_progress_parking)) {
                    session.panel.inactivate();
                    session.current_token=null;
                    P12EProgressOnWay.showOnUiThread(session,request_2);
                }

            }
        });

        activity.setBackPressed(new BackPressedListener() {
            @Override
            public void callback(MapsActivity activity) {
                if( session.panel.isActive(ViewStack.Index.i12f_progress_parking)) {
                    session.panel.inactivate();
                    session.current_token=null;
                    P12EProgressOnWay.showOnUiThread(session,request_2);
                }
            }
        });



        final ImageView chatButton = (ImageView) activity.findViewById(R.id.progressParkingChat);
        chatButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if( session.panel.isActive(ViewStack.Index.i12f_progress_parking)) {
                    session.panel.inactivate(); //so preservando ViewStack para ecossistema
                    session.panel.push(); //guarda o mapa para voltar ao contesto da tela
                    P07AMessage.prepare(MapsActivity.session,request_2.estacionamento,request_2.veiculo);
                }
            }
        });


        {
            // User card. The subtitle is the rating word followed by avaliacao formatted through
            // StringTool.money, and without usuario both labels stay empty.
            String user_photo="";
            String user_title="";
            String user_subtitle="";
            if( request_2.usuario!=null ) {


                if( request_2.usuario.foto!=null && request_2.usuario.foto.length()>0){
                    user_photo = request_2.usuario.foto;
                }

                user_title = request_2.usuario.nome;
                user_subtitle =  "avaliação "+ StringTool.money(request_2.usuario.avaliacao);
            }


            // user_photo is never null here, because it starts empty and is replaced only by a
            // non-empty value.
            if( user_photo.length()>0 ){
                // Tries the local cache first. Only on a miss is CacheImageUser asked to fetch the
                // file, and the callback then reloads it from the cache by the same path.
                Bitmap bitmap = FileToolAndroid.loadCachedBitmap(activity,user_photo);
                if( bitmap!=null){
                    bitmap =ImageTool.getRoundedRectBitmap(bitmap,200,Color.WHITE);
                    ImageView image = activity.findViewById(R.id.progressParkingUserPhoto);
                    image.setImageBitmap(bitmap);
                }else{
                    Work task = new Work( session,currentClass );
                    // Final copy so the anonymous callback can read the path.
                    final String photoPath = user_photo;
                    CacheImageUser.execute( task,user_photo, new CallbackRule(){
                        @Override
                        public void callback(Work task, int code, String description, Dicto response) {
                            // The fetch callback ignores code. It hops to the UI thread, rechecks
                            // that this screen is current, and shows the photo only if the cache
                            // now returns a bitmap.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if( session.panel.isCurrent(ViewStack.Index.i12f_progress_parking)){
                                        Bitmap bitmap = FileToolAndroid.loadCachedBitmap(activity,photoPath);
                                        if( bitmap!=null){
                                            bitmap =ImageTool.getRoundedRectBitmap(bitmap,200,Color.WHITE);
                                            ImageView image = activity.findViewById(R.id.progressParkingUserPhoto);
                                            image.setImageBitmap(bitmap);
                                        }
                                    }
                                }
                            });

                        }
                    });
                    task.release();
                }
            }

            TextView titletext = activity.findViewById(R.id.progressParkingUserTitle);
            titletext.setText(user_title);

            TextView subtitletext = activity.findViewById(R.id.progressParkingUserSubtitle);
            subtitletext.setText(user_subtitle);
        }





        {


            String vehic_photo="";
            String vehic_title="";
            String vehic_subtitle="";

            // The vehicle card uses the asynchronous loader rather than the cache-first path used
            // for the user photo.
            if( request_2.veiculo!=null ) {


                vehic_photo = ImageTool.photoVehicle(request_2.veiculo);
                vehic_title = request_2.veiculo.brand+" "+request_2.veiculo.model;
                vehic_subtitle =  request_2.veiculo.license;
            }


            if( vehic_photo!=null && vehic_photo.length()>0 ){

                ImageTool.loadVehicleBitmap(session, vehic_photo, new CallbackBitmap() {
                    @Override
                    public void receiveBitmap(Bitmap bitmap) {
                        if( session.panel.getCurrentIndex()==ViewStack.Index.i12f_progress_parking) { //so se a tela atual for
                            bitmap =ImageTool.getRoundedRectBitmap(bitmap,200,Color.WHITE);
                            ImageView image = activity.findViewById(R.id.progressParkingVehicPhoto);
                            image.setImageBitmap(bitmap);
                        }

                    }
                });

            }

            TextView titletext = activity.findViewById(R.id.progressParkingVehicTitle);
            titletext.setText(vehic_title);

            TextView subtitletext = activity.findViewById(R.id.progressParkingVehicSubtitle);
            subtitletext.setText(vehic_subtitle);
        }





        {


            String park_photo="";
            String park_title="";
            String park_subtitle="";
            // Parking card. The title joins street and number with a space, and the subtitle joins
            // city and state with " / "; both stay empty when estacionamento is null.
            if( request_2.estacionamento!=null ) {


                park_photo = ImageTool.photoParking(request_2.estacionamento);
                park_title = request_2.estacionamento.endereco+" "+request_2.estacionamento.numero;
                park_subtitle = request_2.estacionamento.cidade+" / "+request_2.estacionamento.estado;
            }



            if( park_photo!=null && park_photo.length()>0 ){

                ImageTool.loadParkingBitmap(session, park_photo, new CallbackBitmap() {
                    @Override
                    public void receiveBitmap(Bitmap bitmap) {
                        if( session.panel.getCurrentIndex()==ViewStack.Index.i12f_progress_parking) { //so se a tela atual for
                            bitmap =ImageTool.getRoundedRectBitmap(bitmap,200,Color.WHITE);
                            ImageView image = activity.findViewById(R.id.progressParkingParkPhoto);
                            image.setImageBitmap(bitmap);
                        }

                    }
                });

            }

            TextView wtitle = activity.findViewById(R.id.progressParkingParkTitle);
            wtitle.setText(park_title);

            TextView wsubtitle = activity.findViewById(R.id.progressParkingParkSubtitle);
            wsubtitle.setText(park_subtitle);
        }


        Button cancel = activity.findViewById(R.id.progressParkingCancel);
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if( session.panel.isActive(ViewStack.Index.i12f_progress_parking)) {
                    // Undo asks for confirmation that the vehicle is not parked yet. OK sends the
                    // "undo" status; anything else reactivates the screen.
                    session.panel.inactivate();

                    P00EAlertOkCancel.showOnUiThread(session, "Confirma que o veículo ainda não está estacionado?", 10, new P00MessageListener() {
                        @Override
                        public void messageDismiss(DismissReason reason) {
                            if (reason == DismissReason.ok) {
                                //undo

                                Work task = new Work( session,currentClass);
                                // "undo" reverts the parking status. On 200 the on-way screen
                                // opens again, and any other code shows the server description.
                                ParkStatus.execute( task,session.getUserRecord().token, request_2.tokentransaction, "undo", new CallbackRule(){

                                    @Override
                                    public void callback( Work task, int code, String description, Dicto response) {
                                        if( code!=200){
                                            session.panel.activate();
                                            P00BErrorConfirm.showOnUiThread(session,description);
                                        }else{
                                            P12EProgressOnWay.showOnUiThread(session,request_2);
                                        }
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

        // The countdown thread starts after activation. Its loop runs only while isCurrent reports
        // this screen, so it stops by itself within about a second after another screen replaces
        // it.
        session.panel.activate();

        // contagem regressiva; ao expirar, verifica as pendencias
        new Thread(new Runnable() {

            @Override
            public void run(){

                // Each pass re-reads the activity from the session, computes the remaining seconds
                // and either updates the label or finishes.
                while( session.panel.isCurrent(ViewStack.Index.i12f_progress_parking)) {

                    final MapsActivity activity = (MapsActivity)session.getActivity();

                    double count = ((start_time.toDouble()*+86400.0 + base_delay) -
                                ((new GregorianDate(new Date())).toDouble())*86400.0);

                    // The label keeps counting into negatives down to -5. At 93.7 s after start,
                    // count is -3.7 and shows "-3", since the int cast truncates toward zero. At
                    // 96 s, count is -6, so pendings are checked once and the loop ends. If
                    // checkPendings reports false, the selection screen is shown; otherwise
                    // nothing more is done here.
                    if( count < -5){
                        BooleanResult result = P02XRequestTasks.checkPendings(session);
                        // This runs on the countdown thread, so any wait inside waitfor_bottom
                        // happens off the UI thread.
                        result.waitfor_bottom();
                        if( !result.getStatus() ) {
                            P12DProgressSelect.showOnUiThread(session);
                        }
                        break;
                    }else{

                        final String count_string = ""+((int)count);

                        // The label update is posted to the UI thread, and isCurrent is checked
                        // again there because the screen may change between the loop test and the
                        // post. The null check covers a layout without the label.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                if( session.panel.isCurrent(ViewStack.Index.i12f_progress_parking) ){

                                    TextView text = activity.findViewById(R.id.progressParkingCount);
                                    if( text!=null) {
                                        text.setText(count_string);
                                    }
                                }

                            }
                        });

                        try {
                            // One-second tick. An interrupt just shortens the wait, and the loop
                            // then rechecks isCurrent.
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            //ignorar abortado
                        }
                    }
                }
            }
        }).start();
    }
   

}
