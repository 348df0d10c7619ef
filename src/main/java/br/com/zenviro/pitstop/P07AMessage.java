/*
 * Shows the message thread between a parking spot and a vehicle: it lists the messages, sends new
 * ones, and fills the header with the counterpart's details and both parties' photos.
 * showOnUiThread creates the instance and posts run, which builds the layout and handlers and then
 * starts three asynchronous chains. commandLoadMessages fetches the list; loadParking leads on to
 * showParking, loadParkingUser, showParkingUser and the owner's photo; loadVehicle leads on to
 * showVehicle, loadVehicleUser and that user's photo. Load steps skip their request when the data
 * is already present, and show steps first check that this screen is still the panel's current
 * one. A successful send reloads the whole list.
 */
package br.com.zenviro.pitstop;

import android.BackPressedListener;
import android.ImageTool;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import base.Project;
import base.Session;
import base.Work;

import interfaceParam.P07AMessageData;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import record.MessageRecord;
import record.ParkingRecord;
import record.UserRecord;
import record.VehicleRecord;

import request.data.ParkingRequest;
import request.data.UserRequest;
import request.data.VehicleRequest;
import request.park.ParkMessage;
import request.park.ParkMessageList;

import rule.base.CallbackBitmap;
import rule.base.CallbackRule;

import util.Dicto;

public class P07AMessage extends P07AMessageData implements Runnable {
    private static final String currentClass = P07AMessage.class.getSimpleName();

    private Session session;

    /**
     * Starts as the list passed to showOnUiThread (empty when coming from prepare) and is replaced
     * by a new list each time commandLoadMessages succeeds.
     */
    private List<MessageRecord> messages;

    /**
     * Owner of the vehicle, fetched by loadVehicleUser; once non-null, later calls skip the
     * request and go straight to the photo.
     */
    private UserRecord vehicleUser = null;
    /**
     * Written by both header chains: showParking sets it true when the current user owns the
     * parking, and showVehicle sets it false when the current user owns the vehicle and true
     * otherwise. It picks which text appears and which ImageView each photo goes to, and a photo
     * step sees whichever chain wrote it last. Example: current user 5, parking owner 5, vehicle
     * owner 9 gives true in both, so the vehicle fills the header, the owner's photo goes to
     * messagePhotoYou and the vehicle user's to messagePhotoOther.
     */
    private Boolean otherVehicle = false;

    /**
     * Rounded photo caches; once a download has set one, the load methods show it without
     * downloading again.
     */
    private Bitmap bitmapPark = null;
    private Bitmap bitmapVehic = null;

    String title = "";
    String subtitle = "";

    @Override
    public void showOnUIThread(Session session, ViewStackData data) {
        // Rebuilds the screen from the stored parking and vehicle, starting again from an empty
        // message list.
        prepare(session, ((P07AMessageData)data).parking, ((P07AMessageData)data).vehicle);
    }

    @Override
    public void pushProgress(int progress) {

    }


    /**
     * Entry point with no messages yet: run shows an empty list and then requests the real one.
     */
    public static void prepare(Session session, ParkingRecord parking, VehicleRecord vehicle) {
        showOnUiThread(session, new ArrayList<MessageRecord>(), parking, vehicle);
    }

    public static void showOnUiThread(Session session, List<MessageRecord> messages, ParkingRecord parking, VehicleRecord vehicle) {
        P07AMessage obj = new P07AMessage();
        obj.session = session;
        obj.parking = parking;
        obj.vehicle = vehicle;
        obj.messages = messages;
        session.panel.begin(obj, ViewStack.Index.i07a_message);
        // Reads both ids, so parking and vehicle must be non-null here or this throws
        // NullPointerException.
        System.out.println("######------ P07AMessage parking " + parking.id + " vehicle "+vehicle.idvehic);
        MapsActivity activity = (MapsActivity)session.getActivity();
        activity.runOnUiThread(obj);
    }


    /***
     * Requisição de dados complementares
     */
    private void loadParking() {
        // Nothing happens when parking is null or its id is -1. A non-null endereco counts as a
        // complete record, so the request is skipped and the chain goes straight to showParking.
        if ((parking != null) && (parking.id != -1)) {
            if (parking.endereco != null) {
                showParking();
            } else {
                Project.message(session, currentClass, "loadParking");

                Work work = new Work(session, currentClass);

                Map<String,String> get = new HashMap<>();
                get.put("idpark", ""+parking.id);

                // A non-OK code shows an error dialog; an OK code with an empty result does
                // nothing, and in both cases the owner chain stops here.
                ParkingRequest.get(work, get, new CallbackRule() {
                    @Override
                    public void callback(Work work, int code, String message, Dicto dicto) {
                        if (code != HttpURLConnection.HTTP_OK) {
                            P00BErrorConfirm.showOnUiThread(session, "Não foi possível carregar dados da vaga!");
                        } else {
                            if ((dicto.count() > 0) && (dicto.width() > 0)) {
                                parking.fromDataStruct(dicto.getDicto(0, 0));
                                showParking();
                            }
                        }
                    }
                });

                work.release();
            }
        }
    }

    private void showParking() {
        MapsActivity activity = (MapsActivity)session.getActivity();
        // When another screen is current, nothing is written and the owner chain stops, so a late
        // response never touches a different layout.
        if (session.panel.getCurrentIndex() == ViewStack.Index.i07a_message) {

            if ((parking != null) && (parking.endereco != null)) {
                // parking.usuario must be non-null here. Example: current user 5 and
                // parking.usuario.id 5 give otherVehicle true, so the address stays hidden and
                // messageAddress is left to showVehicle, which writes the license there.
                if (parking.usuario.id==session.getUserRecord().id)
                    otherVehicle=true;
                else
                    otherVehicle=false;
                if (!otherVehicle) {
                    // View writes are posted with runOnUiThread, so they run on the UI thread
                    // whether this method is reached from run or from a request callback.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            TextView textview = (TextView) activity.findViewById(R.id.messageAddress);
                            textview.setText(parking.endereco);
                        }
                    });
                }
            }
            // Called whether or not the address was shown, so the owner chain always continues
            // while this screen is current.
            loadParkingUser();
        }
    }

    private void loadParkingUser() {
        // Mirrors loadParking: a missing owner or id -1 stops the chain, and a non-null nome skips
        // the request.
        if ((parking != null) && (parking.usuario != null) && (parking.usuario.id != -1)) {
            if (parking.usuario.nome != null) {
                showParkingUser();
            } else {
                Project.message(session, currentClass, "loadParkingUser");

                Work work = new Work(session, currentClass);

                Map<String,String> get = new HashMap<>();
                get.put("iduser", ""+parking.usuario.id);

                UserRequest.get(work, get, new CallbackRule() {
                    @Override
                    public void callback(Work work, int code, String message, Dicto dicto) {
                        if (code != HttpURLConnection.HTTP_OK) {
                            P00BErrorConfirm.showOnUiThread(session, "Não foi possível carregar dados da vaga!");
                        } else {
                            if ((dicto.count() > 0) && (dicto.width() > 0)) {
                                parking.usuario.fromDataStruct(dicto.getDicto(0, 0));
                                showParkingUser();
                            }
                        }
                    }
                });

                work.release();
            }
        }
    }


    private void showParkingUser() {
        final MapsActivity activity = (MapsActivity)session.getActivity();
        if (session.panel.getCurrentIndex() == ViewStack.Index.i07a_message) {

            if ((parking != null) && (parking.usuario != null) && (parking.usuario.nome != null)) {

                // The owner's name is shown only when the current user is not the owner; otherwise
                // showVehicle fills messageName with the vehicle instead.
                if (!otherVehicle) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            TextView textview;
                            textview = (TextView) activity.findViewById(R.id.messageName);

                            textview.setText(parking.usuario.nome);
                        }
                    });
                }
            }

            loadParkingUserPhoto();
        }
    }


    private void loadParkingUserPhoto() {
        final MapsActivity activity = (MapsActivity)session.getActivity();

        // bitmapPark is only set inside the download callback, so a non-null value is reused. With
        // no photo URL nothing is loaded and the ImageView keeps what it already shows.
        if (bitmapPark != null) {
            showParkingUserPhoto();
        } else {
            if ((parking.usuario != null)
                    && (parking.usuario.foto != null)
                    && (parking.usuario.foto.length() > 0)) {

                ImageTool.loadUserBitmap(session, parking.usuario.foto, new CallbackBitmap() {
                    @Override
                    public void receiveBitmap(Bitmap bitmap) {

                        if (session.panel.getCurrentIndex() == ViewStack.Index.i07a_message) {
                            // The rounded copy, not the raw download, is what gets cached and
                            // shown.
                            bitmapPark = ImageTool.getRoundedRectBitmap(bitmap, 200, -1);
                            showParkingUserPhoto();
                        }
                    }
                });

            }
        }
    }

    private void showParkingUserPhoto() {
        final MapsActivity activity = (MapsActivity)session.getActivity();
        if ((session.panel.getCurrentIndex() == ViewStack.Index.i07a_message) && (bitmapPark != null)) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ImageView imageview;
                    // When the current user owns the parking, the owner's photo belongs on the
                    // "you" side, otherwise on the "other" side.
                    if (otherVehicle)
                        imageview = (ImageView) activity.findViewById(R.id.messagePhotoYou);
                    else
                        imageview = (ImageView) activity.findViewById(R.id.messagePhotoOther);
                    imageview.setImageBitmap(bitmapPark);
                }
            });
        }
    }

    private void loadVehicle() {
        // Mirrors loadParking for the vehicle: id -1 stops the chain, and a non-null model counts
        // as a complete record.
        if ((vehicle != null) && (vehicle.idvehic != -1)) {
            if (vehicle.model != null) {
                showVehicle();
            } else {
                Project.message(session, currentClass, "loadVehicle");

                Work work = new Work(session, currentClass);

                Map<String, String> get = new HashMap<>();
                get.put("idvehic", "" + vehicle.idvehic);

                VehicleRequest.get(work, get, new CallbackRule() {
                    @Override
                    public void callback(Work work, int code, String message, Dicto dicto) {

                        if (code != HttpURLConnection.HTTP_OK) {
                            P00BErrorConfirm.showOnUiThread(session, "Não foi possível carregar dados da vaga!");
                        } else {
                            if ((dicto.count() > 0) && (dicto.width() > 0)) {

                                vehicle.fromDataStruct(dicto.getDicto(0, 0));
                                showVehicle();
                            }
                        }
                    }
                });

                work.release();
            }
        }
    }

    private void showVehicle() {
        final MapsActivity activity = (MapsActivity)session.getActivity();

        if (session.panel.getCurrentIndex() == ViewStack.Index.i07a_message) {

            if ((vehicle != null) && (vehicle.model != null)) {
                // Example: if current user 9 owns the vehicle, otherVehicle becomes false and the
                // header keeps the parking address and owner name; for any other user it becomes
                // true, brand plus model replace the name and the license replaces the address.
                if (vehicle.iduser==session.getUserRecord().id)
                    otherVehicle=false;
                else
                    otherVehicle=true;
                if (otherVehicle) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String temp = vehicle.brand + " " + vehicle.model;
                            TextView textview = (TextView) activity.findViewById(R.id.messageName);
                            textview.setText(temp);

                            textview = (TextView) activity.findViewById(R.id.messageAddress);
                            textview.setText(vehicle.license);

                        }
                    });
                }
            }

            // Continues to the vehicle's owner whether or not the vehicle text was shown.
            loadVehicleUser();
        }
    }

    private void loadVehicleUser() {

        if ((vehicle != null) && (vehicle.iduser != -1)) {

            // Only an owner id of -1 skips the lookup entirely; a cached vehicleUser goes straight
            // to the photo step.
            if (vehicleUser != null) {

                loadVehicleUserPhoto();

            } else {
                Project.message(session, currentClass, "loadVehicleUser");

                Work work = new Work(session, currentClass);

                Map<String, String> get = new HashMap<>();
                get.put("iduser", "" + vehicle.iduser);

                UserRequest.get(work, get, new CallbackRule() {
                    @Override
                    public void callback(Work work, int code, String message, Dicto dicto) {

                        if (code != HttpURLConnection.HTTP_OK) {
                            P00BErrorConfirm.showOnUiThread(session, "Não foi possível carregar dados da vaga!");
                        } else {
                            if ((dicto.count() > 0) && (dicto.width() > 0)) {

                                // A new UserRecord is built because the vehicle carries only the
                                // owner's id.
                                vehicleUser = new UserRecord();
                                vehicleUser.fromDataStruct(dicto.getDicto(0, 0));

                                loadVehicleUserPhoto();
                            }
                        }
                    }
                });
                work.release();
            }
        }
    }


    private void loadVehicleUserPhoto() {

        final MapsActivity activity = (MapsActivity)session.getActivity();

        if (bitmapVehic != null) {

            showVehicleUserPhoto();

        } else {
            if ((vehicleUser != null)
                    && (vehicleUser.foto != null)
                    && (vehicleUser.foto.length() > 0)) {

                ImageTool.loadUserBitmap(session, vehicleUser.foto, new CallbackBitmap() {
                    @Override
                    public void receiveBitmap(Bitmap bitmap) {

                        if (session.panel.getCurrentIndex() == ViewStack.Index.i07a_message) {
                            bitmapVehic = ImageTool.getRoundedRectBitmap(bitmap, 200, -1);
                            showVehicleUserPhoto();
                        }
                    }
                });

            }
        }
    }

    private void showVehicleUserPhoto() {
        final MapsActivity activity = (MapsActivity)session.getActivity();

        if ((session.panel.getCurrentIndex() == ViewStack.Index.i07a_message) && (bitmapVehic != null)) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ImageView imageview;
                    // Mirror of showParkingUserPhoto: when the current user owns the parking, the
                    // vehicle user's photo goes to the "other" side.
                    if (otherVehicle)
                        imageview = (ImageView) activity.findViewById(R.id.messagePhotoOther);
                    else
                        imageview = (ImageView) activity.findViewById(R.id.messagePhotoYou);
                    imageview.setImageBitmap(bitmapVehic);
                }
            });
        }
    }


    private void commandLoadMessages(final Session session) {
        Project.message(session, currentClass, "commandSend");

        final Work work = new Work(session, currentClass);

        // Asks for the messages of this parking and vehicle pair with the current user's token,
        // sending both ids as decimal strings.
        ParkMessageList.execute(work,
                session.getUserRecord().token,
                ""+parking.id,
                ""+vehicle.idvehic,
                new CallbackRule() {
            @Override
            public void callback(Work work, int code, String message, Dicto dicto) {

                if (code != HttpURLConnection.HTTP_OK) {
                    P00BErrorConfirm.showOnUiThread(session, "Não foi possível carregar as mensagens!");
                } else {
                    // A fresh list is built rather than appended to, so each reload replaces the
                    // whole thread; entries are read one per index from 0 to dicto.width() - 1, in
                    // that order.
                    messages = new ArrayList<>();

                    for (int i = 0; i < dicto.width(); i++) {
                        Dicto d = dicto.getDicto(0, i);
                        MessageRecord m = new MessageRecord();
                        m.fromDataStruct(d);

                        messages.add(m);
                    }

                    final MapsActivity activity = (MapsActivity)session.getActivity();
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            // Checked inside the posted Runnable because the screen can change
                            // between the response arriving and the UI thread running this.
                            if (session.panel.getCurrentIndex() != ViewStack.Index.i07a_message)
                                return;
                            ListView listview = (ListView) activity.findViewById(R.id.messageListview);
                            listview.setAdapter(new MessageAdapter(activity, messages));
                            listview.setOnItemClickListener(activity);
                            // session.operation is set again along with each new adapter, as run
                            // does for the first one.
                            session.operation = MapsActivity.OPERATION_MESSAGE;
                        }
                    });
                }
            }
        });

        work.release();
    }

    /***
     * Comando de envio da mensagem
     * @param session
     * @param parking
     * @param vehicle
     * @param text
     */
    private void commandSend(final Session session, final ParkingRecord parking, final VehicleRecord vehicle, String text) {
        Project.message(session, currentClass, "commandSend");

        P07AMessage obj = new P07AMessage();
        obj.session = session;
        obj.parking = parking;
        obj.vehicle = vehicle;

        Work work = new Work(session, currentClass);

        // On success the list is reloaded only if this screen is still current, so the sent
        // message appears once it comes back from the server.
        ParkMessage.execute(work,
                session.getUserRecord().token,
                ""+parking.id,
                ""+vehicle.idvehic,
                "",
                text,
                new CallbackRule() {
            @Override
            public void callback(Work work, int code, String message, Dicto dicto) {

                if (code != HttpURLConnection.HTTP_OK) {
                    P00BErrorConfirm.showOnUiThread(session, "Não foi possível enviar a mensagem!");

                } else {
                    if (session.panel.getCurrentIndex() == ViewStack.Index.i07a_message) {
                        commandLoadMessages(session);
                    }
                }
            }
        });

        work.release();
    }


    public void run() {

        final MapsActivity activity = (MapsActivity)session.getActivity();
        session.panel.building(this, ViewStack.Index.i07a_message);

        session.current_view = R.layout.i07a_message;
        activity.setContentView(R.layout.i07a_message);

        // Exposes this thread's parking through the session before any handler can run.
        session.current_parking = parking;

        ImageView button = (ImageView) activity.findViewById(R.id.messageBack);
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (session.panel.isActive(ViewStack.Index.i07a_message)) {
                    session.panel.inactivate();

                    // The keyboard is hidden before the pop, whenever the activity reports it
                    // open.
                    if (activity.checkSoftKeyboard())
                        activity.hideSoftKeyboard();

                    session.panel.pop();
                    // If the loading screen is now on top, P02XRequestTasks.checkPendingsOrRecall
                    // picks what comes next; any other screen is redrawn through
                    // session.panel.recall.
                    if (session.panel.getCurrentIndex() == ViewStack.Index.i01a_loading) {
                        P02XRequestTasks.checkPendingsOrRecall(session);
                    } else {
                        session.panel.recall(session);
                    }
                }
            }
        });

        activity.setBackPressed(new BackPressedListener() {
            @Override
            public void callback(MapsActivity activity) {
                if (session.panel.isActive(ViewStack.Index.i07a_message)) {
                    session.panel.inactivate();

                    if (activity.checkSoftKeyboard())
                        activity.hideSoftKeyboard();

                    session.panel.pop();
                    if (session.panel.getCurrentIndex() == ViewStack.Index.i01a_loading) {
                        P02XRequestTasks.checkPendingsOrRecall(session);
                    } else {
                        session.panel.recall(session);
                    }
                }
            }
        });

        // The first adapter wraps messages as passed in, the empty list when coming from prepare;
        // commandLoadMessages later swaps in the fetched list.
        ListView listview = (ListView) activity.findViewById(R.id.messageListview);
        listview.setAdapter(new MessageAdapter(activity, messages));
        listview.setOnItemClickListener(activity);
        session.operation = MapsActivity.OPERATION_MESSAGE;

        Button button2 = (Button) activity.findViewById(R.id.messageButton);
        button2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (session.panel.isActive(ViewStack.Index.i07a_message)) {

                    if (activity.checkSoftKeyboard())
                        activity.hideSoftKeyboard();

                    UserRecord user = session.getUserRecord();
                    // Nothing is sent without a user record. The field is cleared before the
                    // request, so the typed text is gone even if sending fails.
                    if (user != null) {
                        String content = "";
                        EditText textedit = (EditText)activity.findViewById(R.id.messageContent);
                        content = textedit.getText().toString();

                        textedit.setText("");

                        // The static MapsActivity.session is passed here rather than this screen's
                        // session field.
                        commandSend(MapsActivity.session, parking, vehicle, content);
                    }
                }
            }
        });

        // The three requests start one after another without waiting; their callbacks may arrive
        // in any order, and each show step rechecks the current screen.
        commandLoadMessages(session);


        loadParking();
        loadVehicle();

        // activate is the last step, after every handler is wired and every request has been
        // started.
        session.panel.activate();
    }

}
