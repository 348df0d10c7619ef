/*
 * Shows the screen for a driver whose parking request was accepted and who is still far from the
 * spot. A static entry point builds an instance, registers it with session.panel and posts it to
 * the UI thread. There, run either draws the screen or, when a directions result is pending,
 * copies that route into session.map_route and posts itself again. The screen requests a route
 * only when session.map_route holds no points and no polyline, then shows the owner and address
 * and wires abort, chat, navigate and a hidden switch to the near screen. Each handler checks that
 * the panel is active and inactivates it before acting, so one tap starts one action.
 */
package br.com.zenviro.pitstop;

import android.BackPressedListener;
import android.ImageTool;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import base.Session;

import interfaceParam.P05BToDestConfirmedData;

import java.util.ArrayList;
import java.util.List;

import record.GeoPositionRecord;
import record.GeoRouteList;
import record.GeoRouteRecord;
import record.ParkingRecord;
import record.UserRecord;
import record.VehicleRecord;

import request.googleapi.Directions;

import rule.base.CallbackBitmap;

public class P05BToDestFar extends P05BToDestConfirmedData implements Runnable
{
    private static final String currentClass = P05BToDestFar.class.getSimpleName();

    private Session session;
    /**
     * Route result returned by Directions.execute for a helper instance created in show. It is
     * null on the instance that draws the screen, which is how run tells the two roles apart.
     */
    private GeoRouteList location;

    /**
     * Rebuilds the screen from saved stack data by casting it to P05BToDestConfirmedData and
     * passing its parking, vehicle and token to the static entry point, so a restore follows the
     * same path as a first show.
     */
    @Override
    public void showOnUIThread(Session session, ViewStackData data)
    {
        showOnUiThread(session,
                       ((P05BToDestConfirmedData) data).parking,
                       ((P05BToDestConfirmedData) data).vehicle,
                       ((P05BToDestConfirmedData) data).tokenTransaction);
    }

    /**
     * Handles status pushes for the transaction. Any code other than 6 or 7 is ignored and the
     * screen stays as it is.
     */
    @Override
    public void pushProgress(int progress)
    {
        if(progress == 6) // CANCELADO
        {
            // The panel is inactivated before the alert so this screen's buttons do nothing while
            // it is open. Once the alert is dismissed, for whatever reason, the transaction is
            // cancelled through P05XCancel.
            session.panel.inactivate();
            P00DAlertConfirm.showOnUiThread(session,
                                            "O proprietário da vaga cancelou sua reserva! Não haverá nenhuma cobrança. Solicite uma nova vaga!",
                                            new P00MessageListener()
            {
                @Override
                public void messageDismiss(DismissReason reason)
                {
                    P05XCancel.execute(MapsActivity.session, tokenTransaction);
                }
            });
        }
        else if(progress == 7) // ESTACIONADO
        {
            // Passes the same parking, vehicle and token to the parking confirmation screen, with
            // null as its last argument.
            session.panel.inactivate();
            P05DParkingConfirm.showOnUiThread(MapsActivity.session,
                                              parking,
                                              vehicle,
                                              tokenTransaction,
                                              null);
        }
    }

    /**
     * location starts null so the first run draws the screen. panel.begin records the index before
     * the post, and run draws only if that index is still current, so a screen replaced before the
     * post runs is never drawn.
     */
    public static void showOnUiThread(Session session, ParkingRecord parking, VehicleRecord vehicle, String tokenTransaction)
    {
        P05BToDestFar instance = new P05BToDestFar();

        instance.session             = session;
        instance.parking             = parking;
        instance.vehicle             = vehicle;
        instance.tokenTransaction    = tokenTransaction;
        instance.location            = null;

        session.panel.begin(instance, ViewStack.Index.i05b_to_dest_far);

        MapsActivity activity = (MapsActivity) session.getActivity();
        activity.runOnUiThread(instance);
    }

    /**
     * With a route pending, it takes only the first route (location.get(0)) and appends each of
     * its positions to session.map_route in order, then sets that route's polyline. It then clears
     * location and posts itself again, so the next pass takes the draw branch. With location null,
     * it draws the screen if it is still current. A non-null location with zero routes does
     * nothing and is not posted again.
     */
    @Override
    public void run()
    {
        MapsActivity activity = (MapsActivity) session.getActivity();

        if(location != null)
        {
            if(location.count() > 0)
            {
                GeoRouteRecord route = location.get(0);
                for(int i = 0; i < route.count(); i++)
                {
                    GeoPositionRecord pos = route.get(i);
                    session.map_route.add(pos);
                }

                session.map_route.setPolyline(route.getPolyline());

                location = null;
                activity.runOnUiThread(this);
            }
        }
        else
        {
            if(session.panel.isCurrent(ViewStack.Index.i05b_to_dest_far)) show();
        }
    }

    private void show()
    {
        final MapsActivity activity = (MapsActivity) session.getActivity();
        // building marks this instance as the one constructing the panel. The activate call at the
        // end of show ends that phase; the handlers below act only while the panel is active.
        session.panel.building(this, ViewStack.Index.i05b_to_dest_far);

        session.current_view         = R.layout.i05b_to_dest_far;
        activity.setContentView(R.layout.i05b_to_dest_far);

        // The parking and token are stored in the session so that code reading
        // session.current_parking, including the owner lookup below, sees this transaction.
        session.current_parking      = parking;
        session.current_token        = tokenTransaction;

        // A route is fetched only while the session holds none, so redrawing the screen reuses the
        // stored route. The request runs on a separate instance passed to Directions.execute. When
        // that instance's run finds location set, it fills session.map_route and then redraws this
        // screen.
        if(session.map_route.count() == 0 &&
           session.map_route.getPolyline() == null)
        {
            P05BToDestFar instance = new P05BToDestFar();
            instance.session = session;
            instance.parking = parking;
            instance.vehicle = vehicle;
            instance.tokenTransaction = tokenTransaction;

            instance.location = Directions.execute(session.gps.getLatitude(),
                                                   session.gps.getLongitude(),
                                                   parking.lat,
                                                   parking.lon,
                                                   instance);
        }

        final UserRecord current  = session.current_parking.usuario;
        if(current != null)
        {
            if(current.nome != null)
            {
                TextView nome = activity.findViewById(R.id.toDestFarName);
                nome.setText(current.nome);
            }

            if(current.foto != null && current.foto.length() > 0)
            {
                // The bitmap may arrive after the user has left this screen. So it is rounded
                // (200, white) and shown only while this screen is still the panel's current
                // index.
                ImageTool.loadUserBitmap(session, current.foto, new CallbackBitmap()
                {
                    @Override
                    public void receiveBitmap(Bitmap bitmap)
                    {
                        if(session.panel.getCurrentIndex() == ViewStack.Index.i05b_to_dest_far)
                        {
                            bitmap = ImageTool.getRoundedRectBitmap(bitmap, 200, Color.WHITE);
                            ImageView image = activity.findViewById(R.id.toDestFarPhoto);
                            image.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        }

        if(parking.endereco != null)
        {
            TextView nome = activity.findViewById(R.id.toDestFarAddress);
            nome.setText(parking.endereco);
        }

        // The map fragment gets a one-element list holding just this spot; the false flag goes to
        // setSession unchanged.
        List<ParkingRecord> parking_local = new ArrayList<>();
        parking_local.add(parking);

        ParkingMapFragment mapFrag = new ParkingMapFragment();
        mapFrag.setSession(MapsActivity.session, parking_local, false);
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.toDestFarMap, mapFrag);
        transaction.commit();

        ImageView button = activity.findViewById(R.id.toDestFarAbort);
        button.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Inactivating before the confirmation blocks repeated taps. Only an ok dismissal
                // cancels the transaction through P05XCancel.
                if(session.panel.isActive(ViewStack.Index.i05b_to_dest_far))
                {
                    session.panel.inactivate();
                    P00EAlertOkCancel.showOnUiThread(session,
                                                     "Realmente deseja concelar a operação?",
                                                     10,
                                                     new P00MessageListener()
                    {
                        @Override
                        public void messageDismiss(DismissReason reason)
                        {
                            if(reason == DismissReason.ok)
                            {
                                P05XCancel.execute(MapsActivity.session, tokenTransaction);
                            }
                        }
                    });
                }
            }
        });

        // Back is ignored while on this screen
        activity.setBackPressed(new BackPressedListener()
        {
            @Override
            public void callback(MapsActivity activity)
            {
            }
        });

        // Chat pushes this screen onto the panel stack before P07AMessage.prepare, so this screen
        // stays on the stack while the message screen is prepared.
        button = activity.findViewById(R.id.toDestFarChat);
        button.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(session.panel.isActive(ViewStack.Index.i05b_to_dest_far))
                {
                    session.panel.inactivate();
                    session.panel.push();
                    P07AMessage.prepare(MapsActivity.session, parking, vehicle);
                }
            }
        });

        button = activity.findViewById(R.id.toDestFarNavigate);
        button.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(session.panel.isActive(ViewStack.Index.i05b_to_dest_far))
                {
                    session.panel.inactivate();

                    try
                    {
                        // Builds a Waze deep link to the spot; if no app handles it, the exception
                        // is caught and the panel is made active again.
                        String url = "waze://?ll=" + parking.lat + "," + parking.lon + "&navigate=yes";
                        Intent waze = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        activity.startActivity(waze);
                    }
                    catch(Exception e)
                    {
                        session.panel.activate();
                    }
                }
            }
        });

        // A Space with a click listener acts as a hidden trigger. It moves to the near-destination
        // screen with the same parking, vehicle and token.
        Space space = activity.findViewById(R.id.toDestFarHidden);
        space.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(session.panel.isActive(ViewStack.Index.i05b_to_dest_far))
                {
                    session.panel.inactivate();
                    P05CToDestNear.showOnUiThread(session, parking, vehicle, tokenTransaction);
                }
            }
        });
        
        // The acceptance notice is shown before the panel is activated, so the handlers respond
        // only after every listener above is set.
        P00DAlertConfirm.show(activity, "Seu pedido foi aceito. Dirija até o estacionamento selecionado e não se esqueça de confirmar a chegada!", 10);
        session.panel.activate();
    }
}
