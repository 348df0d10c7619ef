/*
 * Shows the screen for a driver who is near the reserved spot and lets them confirm that they have
 * parked. A static entry point builds an instance, registers it with session.panel and posts it to
 * the UI thread. There, run either draws the screen or loads a pending directions result into
 * session.map_route and posts itself again. Besides owner, address, map, abort, chat and navigate,
 * the screen has a start button that sends status "parking" through ParkStatus and, on success,
 * moves to the parking wait screen. pushProgress leaves the screen on progress codes 6 and 7.
 * Every handler acts only while the panel is active and inactivates it first.
 */
package br.com.zenviro.pitstop;

import android.BackPressedListener;
import android.ImageTool;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import base.Session;
import base.Work;

import interfaceParam.P05CToDestNearData;

import java.util.ArrayList;
import java.util.List;

import record.GeoPositionRecord;
import record.GeoRouteList;
import record.GeoRouteRecord;
import record.ParkingRecord;
import record.UserRecord;
import record.VehicleRecord;

import request.googleapi.Directions;
import request.park.ParkStatus;

import rule.base.CallbackBitmap;
import rule.base.CallbackRule;

import util.Dicto;

public class P05CToDestNear extends P05CToDestNearData implements Runnable
{
    private static final String currentClass = P05CToDestNear.class.getSimpleName();

    private Session session;
    /**
     * Route result from Directions.execute, set only on the helper instance created in show. A
     * null value means this instance draws the screen.
     */
    private GeoRouteList location;

    /**
     * Restores the screen from saved stack data by casting it to P05CToDestNearData and reusing
     * the static entry point.
     */
    @Override
    public void showOnUIThread(Session session, ViewStackData data)
    {
        showOnUiThread(session,
                       ((P05CToDestNearData) data).parking,
                       ((P05CToDestNearData) data).vehicle,
                       ((P05CToDestNearData) data).tokenTransaction);
    }

    /**
     * Same handling as on the far screen: 6 shows the cancellation notice and then cancels through
     * P05XCancel, 7 opens parking confirmation. Every other code is ignored.
     */
    @Override
    public void pushProgress(int progress)
    {
        if(progress == 6) // CANCELADO
        {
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
            session.panel.inactivate();
            P05DParkingConfirm.showOnUiThread(MapsActivity.session,
                                              parking,
                                              vehicle,
                                              tokenTransaction,
                                              null);
        }
    }

    /**
     * location is null here so the first run draws the screen. The index is registered before the
     * post, so run draws only if no other screen became current in between.
     */
    public static void showOnUiThread(Session session, ParkingRecord parking, VehicleRecord vehicle, String tokenTransaction)
    {
        P05CToDestNear instance = new P05CToDestNear();

        instance.session             = session;
        instance.parking             = parking;
        instance.vehicle             = vehicle;
        instance.tokenTransaction    = tokenTransaction;
        instance.location            = null;

        session.panel.begin(instance, ViewStack.Index.i05c_to_dest_near);

        MapsActivity activity = (MapsActivity) session.getActivity();
        activity.runOnUiThread(instance);
    }

    /**
     * The first route's polyline is set before its positions are appended, the reverse of the far
     * screen. Clearing location and posting again makes the next pass redraw the screen. A
     * non-null location with no routes does nothing further.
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

                session.map_route.setPolyline(route.getPolyline());

                for(int i = 0; i < route.count(); i++)
                {
                    GeoPositionRecord pos = route.get(i);
                    session.map_route.add(pos);
                }

                location = null;
                activity.runOnUiThread(this);
            }
        }
        else
        {
            if(session.panel.isCurrent(ViewStack.Index.i05c_to_dest_near)) show();
        }
    }

    private void show()
    {
        final MapsActivity activity = (MapsActivity) session.getActivity();
        // building marks the panel as under construction until activate at the end of show.
        session.panel.building(this, ViewStack.Index.i05c_to_dest_near);

        session.current_view         = R.layout.i05c_to_dest_near;
        activity.setContentView(R.layout.i05c_to_dest_near);

        // Session fields are updated before the owner lookup below, which reads
        // session.current_parking.
        session.current_parking      = parking;
        session.current_token        = tokenTransaction;

        // Directions are requested only when session.map_route has no points and no polyline. For
        // example, arriving from the far screen, which already filled the route, makes no new
        // request.
        if(session.map_route.count() == 0 &&
           session.map_route.getPolyline() == null)
        {
            P05CToDestNear instance = new P05CToDestNear();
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
                TextView nome = activity.findViewById(R.id.toDestNearName);
                nome.setText(current.nome);
            }

            if(current.foto != null && current.foto.length() > 0)
            {
                // The photo arrives asynchronously, so it is applied only if this screen is still
                // the current index, rounded with 200 and white.
                ImageTool.loadUserBitmap(session, current.foto, new CallbackBitmap()
                {
                    @Override
                    public void receiveBitmap(Bitmap bitmap)
                    {
                        if(session.panel.getCurrentIndex() == ViewStack.Index.i05c_to_dest_near)
                        {
                            bitmap = ImageTool.getRoundedRectBitmap(bitmap, 200, Color.WHITE);
                            ImageView image = activity.findViewById(R.id.toDestNearPhoto);
                            image.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        }

        if(parking.endereco != null)
        {
            TextView nome = activity.findViewById(R.id.toDestNearAddress);
            nome.setText(parking.endereco);
        }

        // The map fragment is given a one-element list with just this spot.
        List<ParkingRecord> parking_local = new ArrayList<>();
        parking_local.add(parking);

        ParkingMapFragment mapFrag = new ParkingMapFragment();
        mapFrag.setSession(MapsActivity.session, parking_local, false);
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.toDestNearMap, mapFrag);
        transaction.commit();

        ImageView button = activity.findViewById(R.id.toDestNearAbort);
        button.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Only an ok dismissal cancels the transaction.
                if(session.panel.isActive(ViewStack.Index.i05c_to_dest_near))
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

        // Pushes this screen onto the panel stack before preparing the message screen, so this
        // screen stays on the stack.
        button = activity.findViewById(R.id.toDestNearChat);
        button.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(session.panel.isActive(ViewStack.Index.i05c_to_dest_near))
                {
                    session.panel.inactivate();
                    session.panel.push();
                    P07AMessage.prepare(MapsActivity.session, parking, vehicle);
                }
            }
        });

        button = activity.findViewById(R.id.toDestNearNavigate);
        button.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(session.panel.isActive(ViewStack.Index.i05c_to_dest_near))
                {
                    session.panel.inactivate();

                    try
                    {
                        String url = "waze://?ll=" + parking.lat + "," + parking.lon + "&navigate=yes";
                        Intent waze = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        activity.startActivity(waze);
                    }
                    catch(Exception e)
                    {
                    }
                }
            }
        });

        // Start asks for confirmation first. Only ok sends the status change, and any other
        // dismissal reactivates the panel so the screen responds again.
        Button start = activity.findViewById(R.id.toDestNearStart);
        start.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(session.panel.isActive(ViewStack.Index.i05c_to_dest_near))
                {
                    session.panel.inactivate();

                    P00EAlertOkCancel.showOnUiThread(session, "Confirma o estacionamento?", 10, new P00MessageListener()
                    {
                        @Override
                        public void messageDismiss(DismissReason reason)
                        {
                            if(reason == DismissReason.ok)
                            {
                                // The Work task is tagged with currentClass. ParkStatus receives
                                // the user's token, this transaction's token and the status
                                // "parking".
                                Work task = new Work(session, currentClass);
                                ParkStatus.execute(task, session.getUserRecord().token, tokenTransaction, "parking", new CallbackRule()
                                {
                                    @Override
                                    public void callback(Work task, int code, String message, Dicto dicto)
                                    {
                                        // A non-200 code shows the server message as an error. On
                                        // 200, the wait screen opens only if this screen is still
                                        // current, so a late reply does not replace a newer
                                        // screen.
                                        if(code != 200)
                                            P00BErrorConfirm.showOnUiThread(session, message);
                                        else
                                        {
                                            if(session.panel.getCurrentIndex() == ViewStack.Index.i05c_to_dest_near)
                                                P05EParkingWait.showOnUiThread(session, parking, vehicle, tokenTransaction, null);
                                        }
                                    }
                                });
                                task.release();
                            }
                            else session.panel.activate();
                        }
                    });
                }
            }
        });

        // Activating last makes the handlers above respond only after the whole screen is built.
        session.panel.activate();
    }
}
