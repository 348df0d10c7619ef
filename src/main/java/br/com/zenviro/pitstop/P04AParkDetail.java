/*
 * Shows the detail screen for one parking spot: its photo, address, owner, rating, feature icons,
 * the user's current vehicle and credit card, and an hourly and a daily price, each with a booking
 * button. Each entry point builds an instance, registers it with session.panel through begin, then
 * runs it either directly or posted to the UI thread, and run fills the layout and wires every
 * listener before calling activate last. The click handlers, the back-press callback and the async
 * image callbacks all read shared Session state (panel, current_parking, current_vehicle,
 * current_creditcard, gps), and the handlers act only while the panel reports this view active.
 * The booking buttons are gated in a fixed order: no vehicle, then the user owning the spot, then
 * no card, then no price.
 */
package br.com.zenviro.pitstop;

import android.BackPressedListener;
import android.ImageTool;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import base.Project;
import base.Session;
import base.Work;

import interfaceParam.P04AParkDetailData;

import record.ParkingRecord;
import record.RequestingRecord;
import record.UserRecord;

import request.favorite.FavoriteAddRequest;
import request.favorite.FavoriteRemoveRequest;

import rule.base.CallbackBitmap;
import rule.base.CallbackRule;

import util.Dicto;
import util.StringTool;

/**
 * Screen object that is also the Runnable posted to the UI thread; the parking record it shows
 * comes from the inherited data class.
 */
public class P04AParkDetail extends P04AParkDetailData implements Runnable
{
private static final String currentClass = P04AParkDetail.class.getSimpleName();

/**
 * Panel index for this screen, used to register it and compared in every callback to decide
 * whether the screen still owns the display.
 */
public static ViewStack.Index viewStack = ViewStack.Index.i04a_park_detail;

private Session session;
private boolean recall;

/**
 * Restores the screen from a stack entry, always with recall true, by casting the entry to this
 * screen's data type and reusing the UI-thread entry point.
 */
@Override
public void showOnUIThread(Session session, ViewStackData data)
    {
    showOnUiThread(session, ((P04AParkDetailData) data).parking, true);
    }

@Override
public void pushProgress(int progress)
    {}

/**
 * Entry point for callers off the UI thread: the instance is registered with the panel here, on
 * the calling thread, and only the layout building in run is posted to the UI thread.
 */
public static void showOnUiThread(Session session, ParkingRecord parking, boolean recall)
    {
    Project.message(session, currentClass, "showOnUiThread");
    P04AParkDetail instance = new P04AParkDetail();
    instance.session = session;
    instance.parking = parking;
    instance.recall = recall;
    session.panel.begin(instance, viewStack);
    MapsActivity activity = (MapsActivity) session.getActivity();
    activity.runOnUiThread(instance);
    }

/**
 * Entry point for callers already on the UI thread: it takes the session from MapsActivity and
 * calls run synchronously instead of posting it.
 */
public static void show(MapsActivity activity, ParkingRecord parking, boolean recall)
    {
    Session session = MapsActivity.session;
    P04AParkDetail instance = new P04AParkDetail();
    instance.session = session;
    instance.parking = parking;
    instance.recall = recall;
    session.panel.begin(instance, viewStack);
    instance.run();
    }

@Override
public void run()
    {
    MapsActivity activity = (MapsActivity) session.getActivity();
    // Builds the screen, then stores the record in session.current_parking, which the booking
    // handlers below read at click time instead of the local parking field.
    session.panel.building(this, viewStack);
    session.current_view = R.layout.i04a_park_detail;
    activity.setContentView(R.layout.i04a_park_detail);
    session.current_parking = parking;
    
    // Picks the first non-null, non-empty photo among foto, foto1, foto2 and foto3 in that order;
    // if all four are empty, photo stays null and no image load starts.
    String photo = null;
    if (parking.foto != null && parking.foto.length() > 0)
        {
        photo = parking.foto;
        }
    else
        {
        if (parking.foto1 != null && parking.foto1.length() > 0)
            {
            photo = parking.foto1;
            }
        else
            {
            if (parking.foto2 != null && parking.foto2.length() > 0)
                {
                photo = parking.foto2;
                }
            else
                {
                if (parking.foto3 != null && parking.foto3.length() > 0)
                    {
                    photo = parking.foto3;
                    }
                }
            }
        }
    if (photo != null && photo.length() > 0)
        {
        ImageTool.loadParkingBitmap(session, photo, new CallbackBitmap()
            {
            @Override
            public void receiveBitmap(Bitmap bitmap)
                {
                // The bitmap arrives later, so it is applied only if this screen is still the
                // panel's current index; otherwise the layout may have been replaced and the view
                // lookup would not find this image view.
                if (session.panel.getCurrentIndex() == viewStack)
                    {
                    ImageView image = activity.findViewById(R.id.detailParkPhoto);
                    image.setImageBitmap(bitmap);
                    }
                }
            });
        }
    
    // Address is endereco plus a space plus numero; with only a number the text is just the
    // number, with only a street it keeps a trailing space, and with neither it is empty.
    StringBuilder buffer = new StringBuilder();
    if (parking.endereco != null && !parking.endereco.isEmpty())
        {
        buffer.append(parking.endereco);
        buffer.append(" ");
        }
    if (parking.numero != null && !parking.numero.isEmpty())
        {
        buffer.append(parking.numero);
        }
    TextView enderecoCmp = activity.findViewById(R.id.detailParkAddress);
    enderecoCmp.setText(buffer.toString());
    
    // One scratch flag is reused to compute three final flags, because the anonymous listeners
    // below can only capture final or effectively final locals.
    boolean blocktemp = false;
    UserRecord userRec = parking.usuario;
    if (userRec != null)
        {
        // The spot's owner being the logged-in user sets block_same, which later disables chat and
        // both booking buttons with the sameDriverOwner message.
        if (session.getUserRecord().id == userRec.id)
            {
            blocktemp = true;
            }
        if (userRec.nome != null && !userRec.nome.isEmpty())
            {
            TextView name = activity.findViewById(R.id.detailParkName);
            name.setText(userRec.nome);
            }
        // A rating of NaN marks it absent, so the rating view keeps its layout default.
        if (!Double.isNaN(userRec.avaliacao))
            {
            TextView eval = activity.findViewById(R.id.detailParkEval);
            eval.setText(StringTool.money(userRec.avaliacao));
            }
        if (userRec.foto != null && userRec.foto.length() > 0)
            {
            ImageTool.loadUserBitmap(session, userRec.foto, new CallbackBitmap()
                {
                @Override
                public void receiveBitmap(Bitmap bitmap)
                    {
                    // Same staleness check as the spot photo: the owner picture is rounded and set
                    // only while this screen is current.
                    if (session.panel.getCurrentIndex() == viewStack)
                        {
                        // round the image corners
                        Bitmap localimg = ImageTool.getRoundedRectBitmap(bitmap, 200, -1);
                        ImageView image = activity.findViewById(R.id.detailParkUser);
                        image.setImageBitmap(localimg);
                        }
                    }
                });
            }
        }
    
    final boolean block_same = blocktemp;
    
    // No selected credit card in the session blocks chat and booking; the card panel further down
    // is filled only when one exists.
    blocktemp = false;
    if (session.current_creditcard == null)
        {
        blocktemp = true;
        }
    final boolean block_creditcard = blocktemp;
    
    blocktemp = false;
    // No selected vehicle blocks chat and booking as well; it is checked first in every gate
    // below, so its message wins over the other two.
    if (session.current_vehicle == null)
        {
        blocktemp = true;
        }
    final boolean block_vehicle = blocktemp;
    
    Drawable drawable;
    Resources res = activity.getResources();
    
    // The star shows the filled or empty drawable from favorito; only the value 1 counts as a
    // favourite, any other value shows the empty star.
    if (parking.favorito == 1)
        {
        drawable = ResourcesCompat.getDrawable(res, R.drawable.img07016, null);
        }
    else
        {
        drawable = ResourcesCompat.getDrawable(res, R.drawable.img07007, null);
        }
    // The cast requires the drawable resource to decode as a BitmapDrawable, since its bitmap is
    // taken and set directly.
    Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
    ImageView starView = activity.findViewById(R.id.detailParkStar);
    starView.setImageBitmap(bitmap);
    
    // Each feature icon (insurance, roof, accessibility, large vehicle) is set only when its flag
    // equals 1; otherwise the view keeps whatever the layout defines.
    if (parking.seguro == 1)
        {
        drawable = ResourcesCompat.getDrawable(activity.getResources(), R.drawable.img07010, null);
        bitmap = ((BitmapDrawable) drawable).getBitmap();
        ImageView image = activity.findViewById(R.id.detailParkEnsurance);
        image.setImageBitmap(bitmap);
        }
    if (parking.cobertura == 1)
        {
        drawable = ResourcesCompat.getDrawable(activity.getResources(), R.drawable.img07011, null);
        bitmap = ((BitmapDrawable) drawable).getBitmap();
        ImageView image = activity.findViewById(R.id.detailParkRoof);
        image.setImageBitmap(bitmap);
        }
    if (parking.acessibilidade == 1)
        {
        drawable = ResourcesCompat.getDrawable(activity.getResources(), R.drawable.img07013, null);
        bitmap = ((BitmapDrawable) drawable).getBitmap();
        ImageView image = activity.findViewById(R.id.detailParkAccessibility);
        image.setImageBitmap(bitmap);
        }
    if (parking.carroGrande == 1)
        {
        drawable = ResourcesCompat.getDrawable(activity.getResources(), R.drawable.img07012, null);
        bitmap = ((BitmapDrawable) drawable).getBitmap();
        ImageView image = activity.findViewById(R.id.detailParkLarge);
        image.setImageBitmap(bitmap);
        }
    
    // Back arrow and the system back press (registered further down) do the same thing: deactivate
    // this screen and return to the main map screen.
    ImageView button1 = activity.findViewById(R.id.detailParkBack);
    button1.setOnClickListener(new View.OnClickListener()
        {
        @Override
        public void onClick(View view)
            {
            // Guards every handler: a click while the panel does not report this screen active,
            // such as before activate runs or after another screen takes over, does nothing.
            if (session.panel.isActive(viewStack))
                {
                session.panel.inactivate();
                
                P03AMain.execute(MapsActivity.session);
                }
            }
        });
    
    ImageView chatButton = activity.findViewById(R.id.detailParkChat);
    chatButton.setOnClickListener(new View.OnClickListener()
        {
        @Override
        public void onClick(View view)
            {
            if (session.panel.isActive(viewStack))
                {
                // The panel is deactivated and pushed before the checks, so this happens even when
                // an error dialog is shown instead of opening the message screen.
                session.panel.inactivate();
                session.panel.push();
                // Same gate order as the booking buttons: vehicle, then owner, then card; only
                // when all three pass does the message screen open with the spot and current
                // vehicle.
                if (block_vehicle)
                    {
                    P00BErrorConfirm.show((MapsActivity) session.getActivity(), activity.getString(R.string.noVehicle));
                    }
                else
                    {
                    if (block_same)
                        {
                        P00BErrorConfirm.show((MapsActivity) session.getActivity(), activity.getString(R.string.sameDriverOwner));
                        }
                    else
                        {
                        if (block_creditcard)
                            {
                            P00BErrorConfirm.show((MapsActivity) session.getActivity(), activity.getString(R.string.noCC));
                            }
                        else
                            {
                            P07AMessage.prepare(MapsActivity.session, parking, session.current_vehicle);
                            }
                        }
                    }
                }
            }
        });
    
    ImageView starButton = activity.findViewById(R.id.detailParkStar);
    starButton.setOnClickListener(new View.OnClickListener()
        {
        @Override
        public void onClick(View view)
            {
            if (session.panel.isActive(viewStack))
                {
                // Toggles the favourite by the value of favorito at click time: 1 sends a remove
                // request, anything else sends an add request; the screen is not deactivated, so
                // repeated clicks are handled.
                if (parking.favorito == 1)
                    {
                    Work task = new Work(session, currentClass);
                    FavoriteRemoveRequest.execute(task, session.getUserRecord().token, parking.id, new CallbackRule()
                        {
                        @Override
                        public void callback(Work task, int code, String message, Dicto dicto)
                            {
                            // Any code other than 200 shows the server message and leaves favorito
                            // and the star unchanged.
                            if (code != 200)
                                {
                                P00BErrorConfirm.showOnUiThread(session, message);
                                }
                            else
                                {
                                // On success the field change and star redraw are posted to the UI
                                // thread; favorito is updated even if the user has left, but the
                                // star is redrawn only while this screen is current.
                                activity.runOnUiThread(new Runnable()
                                    {
                                    @Override
                                    public void run()
                                        {
                                        parking.favorito = 0;
                                        if (session.panel.isCurrent(viewStack))
                                            {
                                            Drawable drawable = ResourcesCompat.getDrawable(activity.getResources(), R.drawable.img07007, null);
                                            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                                            ImageView starView = activity.findViewById(R.id.detailParkStar);
                                            starView.setImageBitmap(bitmap);
                                            }
                                        }
                                    });
                                }
                            }
                        });
                    // The Work handle is released right after the request call, on the clicking
                    // thread.
                    task.release();
                    }
                else
                    {
                    Work task = new Work(session, currentClass);
                    FavoriteAddRequest.execute(task, session.getUserRecord().token, parking.id, new CallbackRule()
                        {
                        @Override
                        public void callback(Work task, int code, String message, Dicto dicto)
                            {
                            if (code != 200)
                                {
                                P00BErrorConfirm.showOnUiThread(session, message);
                                }
                            else
                                {
                                activity.runOnUiThread(new Runnable()
                                    {
                                    @Override
                                    public void run()
                                        {
                                        // Mirror of the removal path: favorito becomes 1 and the
                                        // filled star is drawn if this screen is still current.
                                        parking.favorito = 1;
                                        if (session.panel.isCurrent(viewStack))
                                            {
                                            Drawable drawable = ResourcesCompat.getDrawable(activity.getResources(), R.drawable.img07016, null);
                                            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                                            ImageView starView = activity.findViewById(R.id.detailParkStar);
                                            starView.setImageBitmap(bitmap);
                                            }
                                        }
                                    });
                                }
                            }
                        });
                    task.release();
                    }
                }
            }
        });
    
    // System back press, registered on the activity, behaves like the back arrow while this screen
    // is active.
    activity.setBackPressed(new BackPressedListener()
        {
        @Override
        public void callback(MapsActivity activity)
            {
            if (session.panel.isActive(viewStack))
                {
                session.panel.inactivate();
                P03AMain.execute(MapsActivity.session);
                }
            }
        });

    // Tapping the vehicle row deactivates this screen and opens vehicle selection for this spot;
    // the card row below does the same for card selection.
    LinearLayout vehicle_but = activity.findViewById(R.id.detailParkVehicle);
    vehicle_but.setOnClickListener(new View.OnClickListener()
        {
        @Override
        public void onClick(View view)
            {
            if (session.panel.isActive(viewStack))
                {
                session.panel.inactivate();
                P04CSelectVehicle.request(MapsActivity.session, parking, true);
                }
            }
        });

    LinearLayout cc_but = activity.findViewById(R.id.detailParkCC);
    cc_but.setOnClickListener(new View.OnClickListener()
        {
        @Override
        public void onClick(View view)
            {
            if (session.panel.isActive(viewStack))
                {
                session.panel.inactivate();
                P04ESelectCC.request(MapsActivity.session, true);
                }
            }
        });

    // Vehicle panel is filled only when a vehicle is selected: its photo is loaded and rounded
    // like the owner picture, and model and plate are set when present.
    if (session.current_vehicle != null)
        {
        String photo1 = ImageTool.photoVehicle(session.current_vehicle);
        if (photo1 != null && photo1.length() > 0)
            {
            ImageTool.loadVehicleBitmap(session, photo1, new CallbackBitmap()
                {
                @Override
                public void receiveBitmap(Bitmap bitmap)
                    {
                    if (session.panel.getCurrentIndex() == viewStack)
                        {
                        // round the image corners
                        Bitmap localimg = ImageTool.getRoundedRectBitmap(bitmap, 200, -8594838);
                        ImageView image = activity.findViewById(R.id.i04a_vehicle_image);
                        image.setImageBitmap(localimg);
                        }
                    }
                });
            }
        if (session.current_vehicle.brand != null)
            {
            TextView model = activity.findViewById(R.id.i04a_vehicle_model);
            model.setText(session.current_vehicle.brand + " " + session.current_vehicle.model);
            }
        if (session.current_vehicle.license != null)
            {
            TextView placa = activity.findViewById(R.id.i04a_vehicle_plate);
            placa.setText(session.current_vehicle.license);
            }
        }

    // Card panel shows the stored card number and expiry as month, slash, year, using the values
    // exactly as held in the session.
    if (session.current_creditcard != null)
        {
        TextView number = activity.findViewById(R.id.i04a_cc_number);
        number.setText(session.current_creditcard.wcc.number);
        TextView expir = activity.findViewById(R.id.i04a_cc_date);
        expir.setText(session.current_creditcard.wcc.expirationmonth + "/" + session.current_creditcard.wcc.expirationyear);
        }

    TextView priceEvent = activity.findViewById(R.id.detailPriceEventual);
    Button event_but = activity.findViewById(R.id.detailParkEventual);
    // Each blocked case sets the unavailable text and a listener that only shows the matching
    // error; the checks are nested, so only the first failing condition decides the message.
    if (block_vehicle)
        {
        priceEvent.setText(activity.getString(R.string.unavilableText));
        event_but.setOnClickListener(new View.OnClickListener()
            {
            @Override
            public void onClick(View view)
                {
                if (session.panel.isActive(viewStack))
                    {
                    P00BErrorConfirm.show((MapsActivity) session.getActivity(), activity.getString(R.string.noVehicle));
                    }
                }
            });
        }
    else
        {
        if (block_same)
            {
            priceEvent.setText(activity.getString(R.string.unavilableText));
            event_but.setOnClickListener(new View.OnClickListener()
                {
                @Override
                public void onClick(View view)
                    {
                    if (session.panel.isActive(viewStack))
                        {
                        P00BErrorConfirm.show((MapsActivity) session.getActivity(), activity.getString(R.string.sameDriverOwner));
                        }
                    }
                });
            }
        else
            {
            if (block_creditcard)
                {
                priceEvent.setText(activity.getString(R.string.unavilableText));
                event_but.setOnClickListener(new View.OnClickListener()
                    {
                    @Override
                    public void onClick(View view)
                        {
                        if (session.panel.isActive(viewStack))
                            {
                            P00BErrorConfirm.show((MapsActivity) session.getActivity(), activity.getString(R.string.noCC));
                            }
                        }
                    });
                }
            else
                {
                // An hourly price of zero or below means the spot offers no hourly use, so the
                // button shows the notAvailable error instead.
                if (parking.valor_avulso <= 0.0)
                    {
                    priceEvent.setText(activity.getString(R.string.unavilableText));
                    event_but.setOnClickListener(new View.OnClickListener()
                        {
                        @Override
                        public void onClick(View view)
                            {
                            if (session.panel.isActive(viewStack))
                                {
                                P00BErrorConfirm.show((MapsActivity) session.getActivity(), activity.getString(R.string.notAvailable));
                                }
                            }
                        });
                    }
                else
                    {
                    // Label is the currency prefix, the hourly price formatted by
                    // StringTool.money, and a per-hour suffix.
                    priceEvent.setText(activity.getString(R.string.moneyPrefixText) + StringTool.money(parking.valor_avulso) + " / hora");
                    event_but.setOnClickListener(new View.OnClickListener()
                        {
                        @Override
                        public void onClick(View view)
                            {
                            if (session.panel.isActive(viewStack))
                                {
                                // Builds a pending request of type avulso carrying the spot and
                                // vehicle ids and objects plus the GPS position at click time, and
                                // hands it to the parking begin screen.
                                session.panel.inactivate();
                                RequestingRecord request = new RequestingRecord();
                                request.tipo = "avulso";
                                request.reservation_stat = "pending";
                                request.estacionamentoid = session.current_parking.id;
                                request.estacionamento = session.current_parking;
                                request.lat = session.gps.getLatitude();
                                request.lon = session.gps.getLongitude();
                                request.idvehic = session.current_vehicle.idvehic;
                                request.veiculo = session.current_vehicle;
                                P05AParkingBegin.prepare(MapsActivity.session, session.current_parking, session.current_vehicle, request);
                                }
                            }
                        });
                    }
                }
            }
        }
    // calculate daily price
    double priceDay = 0.0;
    // Daily price comes from the first positive rate in the order daily, weekly, monthly, yearly,
    // scaled to one day: weekly 70 gives 10, monthly 300 gives 10, yearly 3650 gives 10. If none
    // is positive, priceDay stays 0 and the period button is unavailable.
    if (parking.valor_diaria > 0.0)
        {
        priceDay = parking.valor_diaria;
        }
    else
        {
        if (parking.valor_semanal > 0.0)
            {
            // daily = weekly / 7
            priceDay = parking.valor_semanal / 7.0;
            }
        else
            {
            if (parking.valor_mensal > 0.0)
                {
                // daily = monthly / 30 days
                priceDay = parking.valor_mensal / 30.0;
                }
            else
                {
                if (parking.valor_anual > 0.0)
                    {
                    // daily = yearly / 365 days
                    priceDay = parking.valor_anual / 365.0;
                    }
                }
            }
        }

    // Period button uses the same gate order as the hourly button, with the derived daily price in
    // place of the hourly rate.
    TextView pricePeriod = activity.findViewById(R.id.detailPricePeriod);
    Button period_but = activity.findViewById(R.id.detailParkPeriod);
    if (block_vehicle)
        {
        pricePeriod.setText(activity.getString(R.string.unavilableText));
        period_but.setOnClickListener(new View.OnClickListener()
            {
            @Override
            public void onClick(View view)
                {
                if (session.panel.isActive(viewStack))
                    {
                    P00BErrorConfirm.show((MapsActivity) session.getActivity(), activity.getString(R.string.noVehicle));
                    }
                }
            });
        }
    else
        {
        if (block_same)
            {
            pricePeriod.setText(activity.getString(R.string.unavilableText));
            period_but.setOnClickListener(new View.OnClickListener()
                {
                @Override
                public void onClick(View view)
                    {
                    if (session.panel.isActive(viewStack))
                        {
                        P00BErrorConfirm.show((MapsActivity) session.getActivity(), activity.getString(R.string.sameDriverOwner));
                        }
                    }
                });
            }
        else
            {
            if (block_creditcard)
                {
                pricePeriod.setText(activity.getString(R.string.unavilableText));
                period_but.setOnClickListener(new View.OnClickListener()
                    {
                    @Override
                    public void onClick(View view)
                        {
                        if (session.panel.isActive(viewStack))
                            {
                            P00BErrorConfirm.show((MapsActivity) session.getActivity(), activity.getString(R.string.noCC));
                            }
                        }
                    });
                }
            else
                {
                if (priceDay <= 0.0)
                    {
                    pricePeriod.setText(activity.getString(R.string.unavilableText));
                    period_but.setOnClickListener(new View.OnClickListener()
                        {
                        @Override
                        public void onClick(View view)
                            {
                            if (session.panel.isActive(viewStack))
                                {
                                P00BErrorConfirm.show((MapsActivity) session.getActivity(), activity.getString(R.string.notAvailable));
                                }
                            }
                        });
                    }
                else
                    {
                    // Label shows the derived daily price, so a weekly-only spot at 70 reads as
                    // the prefix, the money format of 10, and a per-day suffix.
                    pricePeriod.setText(activity.getString(R.string.moneyPrefixText) + StringTool.money(priceDay) + " / dia");
                    period_but.setOnClickListener(new View.OnClickListener()
                        {
                        @Override
                        public void onClick(View view)
                            {
                            if (session.panel.isActive(viewStack))
                                {
                                // Builds a pending request of type semanal with the spot id,
                                // vehicle id and GPS position (without the spot and vehicle
                                // objects set on the hourly request) and opens period selection.
                                session.panel.inactivate();
                                RequestingRecord request = new RequestingRecord();
                                request.tipo = "semanal";
                                request.reservation_stat = "pending";
                                request.estacionamentoid = session.current_parking.id;
                                request.lat = session.gps.getLatitude();
                                request.lon = session.gps.getLongitude();
                                request.idvehic = session.current_vehicle.idvehic;
                                P04DPeriodSelect.show(activity, session.current_parking, request);
                                }
                            }
                        });
                    }
                }
            }
        }

    // Activation comes last, after every view and listener is set, so the isActive guards reject
    // clicks until the screen is fully built.
    session.panel.activate();
    }
}
