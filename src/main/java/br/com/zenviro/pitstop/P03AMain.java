/*
 * Builds and runs the main map screen that browses parking places one at a time. execute creates
 * an instance with an empty list, registers it on session.panel under i03a_main and posts run to
 * the UI thread. run rebuilds the layout, resets the session's request state, points
 * session.parking_list at the instance list and wires the search field, menu, filter, arrows, park
 * button and pending alert. It then picks a street or garage carousel from the type of the
 * selected item, adds a ParkingMapFragment, sets stage 2 and activates the panel. callback appends
 * parking records from a 200 result and posts run again while this screen is still current, so the
 * screen is rebuilt with the data. The static showGarageItem clamps session.index_park, sets arrow
 * visibility and fills the carousel; the arrow clicks call it again with the new index.
 */
package br.com.zenviro.pitstop;

import android.ImageTool;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentTransaction;

import base.Session;
import base.Work;

import interfaceParam.P03AMainData;

import java.util.ArrayList;
import java.util.List;

import record.ParkingRecord;

import rule.base.CallbackBitmap;
import rule.base.CallbackRule;

import util.BooleanResult;
import util.Dicto;
import util.StringTool;

/**
 * One instance per display of the screen; its fields are the state that run, callback and the
 * listeners share.
 */
public class P03AMain extends P03AMainData implements CallbackRule, Runnable
{
    private static final String currentClass = P03AMain.class.getSimpleName();

    /**
     * The panel index for this screen; isActive and isCurrent compare against it before listeners
     * or callbacks touch the views.
     */
    public static ViewStack.Index viewStack = ViewStack.Index.i03a_main;

    private Session session;
    /**
     * Starts empty in execute; callback appends to it, and run publishes the same object as
     * session.parking_list, so the arrows and showGarageItem read these records.
     */
    private List<ParkingRecord> list;
    private View carousel;

    public static void execute(Session session)
    {
        P03AMain instance = new P03AMain();

        instance.list = new ArrayList<ParkingRecord>();
        instance.session = session;

        // The screen is registered with the panel before run is posted; run then calls building
        // and ends with activate.
        session.panel.begin(instance, viewStack);

        MapsActivity mainActivity = (MapsActivity)session.getActivity();
        // run creates views and listeners, and Android views may only be touched on the UI thread.
        mainActivity.runOnUiThread(instance);

    }

    public void pushProgress(int status_effect)
    {
    }

    /**
     * The data argument is not used; a fresh instance with an empty list is built, so records from
     * an earlier instance are not carried over.
     */
    public void showOnUIThread(Session session, ViewStackData data)
    {
        P03AMain.execute(session);
    }

    /**
     * On 200 with a non-null result, entries are appended, so a second success adds to the first;
     * null entries are skipped. Any other outcome, including 200 with a null result, shows message
     * in the error dialog.
     */
    public void callback(Work work, int code, String message, Dicto result)
    {
        MapsActivity mainActivity = (MapsActivity)session.getActivity();

        if ((code == 200) && (result != null))
        {
            for (int i = 0; i < result.width(); i++)
            {
                Dicto dicto = result.getDicto(0, i);
                if (dicto != null)
                {
                    ParkingRecord item = new ParkingRecord();
                    item.fromDataStruct(dicto);
                    list.add(item);
                }
            }

            // recupera a view, se ainda é a current
            if (session.panel.isCurrent(viewStack))
                mainActivity.runOnUiThread(this);
        }
        else
        {
            P00BErrorConfirm.showOnUiThread(session, message);
        }
    }

    public void run()
    {
        final MapsActivity activity = (MapsActivity)this.session.getActivity();
        boolean streetdetail = false;

        this.session.panel.building(this, viewStack);

        this.session.current_view = R.layout.i03a_main;
        // setContentView replaces the whole view tree, so each run recreates every view and
        // listener below; current_view records the layout now shown.
        activity.setContentView(R.layout.i03a_main);

        // The previous request token, coordinates and route are cleared, so each display of this
        // screen starts without a selected destination.
        this.session.current_token = null;
        this.session.request_latitude = 0.0;
        this.session.request_longitude = 0.0;
        this.session.map_route.clear();
        this.session.parking_list = this.list;

        // esconde o soft keyboard
        if (activity.checkSoftKeyboard())
            activity.hideSoftKeyboard();

        activity.setBackPressed(null);

        final EditText edittext = activity.findViewById(R.id.mainAddress);
        // onTextChanged fires on every edit, so typing "Rua" starts P03DSearch three times, with
        // "R", "Ru" and "Rua", each time with the current GPS position; an emptied field starts
        // nothing.
        edittext.addTextChangedListener(new TextWatcher()
        {
            public void afterTextChanged(Editable s)
            {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                EditText editText = activity.findViewById(R.id.mainAddress);

                if (editText.getText().length() > 0)
                {
                    P03DSearch.execute(session, editText.getText().toString(), session.gps.getLatitude(), session.gps.getLongitude());
                }
            }
        });

        edittext.setOnKeyListener(new View.OnKeyListener()
        {
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                // Only the down event of Enter is handled; the panel is inactivated while the
                // keyboard is hidden and then activated again. Returning false lets the field
                // still handle the key.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER)
                {
                    if (session.panel.isActive(viewStack))
                    {
                        session.panel.inactivate();
                        if (activity.checkSoftKeyboard())
                            activity.hideSoftKeyboard();
                        session.panel.activate();
                    }
                }
                return false;
            }
        });

        ImageView menuView = activity.findViewById(R.id.mainMenu);
        menuView.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                if (session.panel.isActive(viewStack))
                {
                        session.panel.inactivate();
                        if (activity.checkSoftKeyboard())
                            activity.hideSoftKeyboard();
                        P09ASideMenu.show(activity, true);
                }
            }
        });

        // session.index_park survives rebuilds, so it is clamped into 0 to size-1 before use; for
        // example, 7 with 3 records becomes 2. A selected "flanela" record gets the street
        // carousel; an empty list keeps the garage carousel with no record shown.
        if (list.size() > 0)
        {
            if (this.session.index_park < 0)
                this.session.index_park = 0;
            if (this.session.index_park >= list.size())
                this.session.index_park = list.size() - 1;

            ParkingRecord item = list.get(this.session.index_park);
            if (item != null && item.tipo != null && item.tipo.equals("flanela"))
                streetdetail = true;
        }

        // carrega o carousel (garagens ou street)
        RelativeLayout mainList = activity.findViewById(R.id.mainList);

        if (streetdetail)
        {
            carousel = activity.getLayoutInflater().inflate(R.layout.available_street_view, null);
            mainList.addView(carousel);
        }
        else
        {
            carousel = activity.getLayoutInflater().inflate(R.layout.available_garage_view, null);
            mainList.addView(carousel);
        }

        if (list.size() > 0)
        {
            if (this.session.index_park < 0)
                this.session.index_park = 0;
            if (this.session.index_park >= list.size())
                this.session.index_park = list.size() - 1;

            // Fills the carousel and sets the arrows for the selected record; with an empty list
            // this is skipped and both arrows stay hidden.
            showGarageItem(list, this.session.index_park);
        }

        // carrega o fragment de mapa
        this.session.mapFrag = new ParkingMapFragment();
        // A new map fragment is made on each run and given the same list object as
        // session.parking_list; commit schedules the add into mainMap rather than running it at
        // once.
        this.session.mapFrag.setSession(session, this.session.parking_list, true);
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.mainMap, this.session.mapFrag);
        transaction.commit();

        ImageView mainConfig = activity.findViewById(R.id.mainConfig);
        mainConfig.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                if (session.panel.isActive(viewStack))
                {
                    session.panel.inactivate();
                    if (activity.checkSoftKeyboard())
                        activity.hideSoftKeyboard();
                    P03GFilter.show(activity);
                }
            }
        });

        ImageView main_left = activity.findViewById(R.id.mainLeft);
        // Both arrows start hidden; showGarageItem shows each one only when a record exists on
        // that side.
        main_left.setVisibility(View.INVISIBLE);

        main_left.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                if (session.panel.isActive(viewStack))
                {
                    if (activity.checkSoftKeyboard())
                        activity.hideSoftKeyboard();

                    // The index moves only while a record exists to the left; the redraw and the
                    // camera move use the new session.index_park.
                    if (session.index_park > 0)
                    {
                        session.index_park--;

                        // The click already runs on the UI thread, and runOnUiThread then runs the
                        // Runnable at once.
                        activity.runOnUiThread(new Runnable()
                        {
                            public void run()
                            {
                                P03AMain.showGarageItem(session.parking_list, session.index_park);

                                ParkingRecord item = session.parking_list.get(session.index_park);
                                session.mapFrag.moveCamera(item.lat, item.lon);
                            }
                        });
                    }
                }
            }
        });

        ImageView main_right = activity.findViewById(R.id.mainRight);
        main_right.setVisibility(View.INVISIBLE);

        main_right.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                if (session.panel.isActive(viewStack))
                {
                    if (activity.checkSoftKeyboard())
                        activity.hideSoftKeyboard();

                    // The upper bound is parking_list.size() - 1; for example, with 3 records the
                    // right arrow stops at index 2.
                    if (session.index_park < session.parking_list.size() - 1)
                    {
                        session.index_park++;

                        activity.runOnUiThread(new Runnable()
                        {
                            public void run()
                            {
                                P03AMain.showGarageItem(session.parking_list, session.index_park);

                                ParkingRecord item = session.parking_list.get(session.index_park);
                                session.mapFrag.moveCamera(item.lat, item.lon);
                            }
                        });
                    }
                }
            }
        });

        Button button = activity.findViewById(R.id.mainPark);
        button.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                if (session.panel.isActive(viewStack))
                {
                    session.panel.inactivate();
                    if (activity.checkSoftKeyboard())
                        activity.hideSoftKeyboard();
                    P03BMyParking.show(activity);
                }
            }
        });

        // configura a exibição de alerta de parking pendente
        if (session.alertCount > 0)
        {
            // The alert view is added only when session.alertCount is above 0.
            RelativeLayout mainAlert = activity.findViewById(R.id.mainAlert);

            mainAlert.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    if (session.panel.isActive(viewStack))
                    {
                        session.panel.inactivate();
                        if (activity.checkSoftKeyboard())
                            activity.hideSoftKeyboard();

                        // verifica se há reservas pendentes
                        BooleanResult resultPend = P02XRequestTasks.checkPendings(MapsActivity.session);
                        // After the panel is inactivated, the list screen is rebuilt only when
                        // checkPendings reports false; otherwise nothing further happens in this
                        // handler.
                        resultPend.waitfor_bottom();
                        if (resultPend.getStatus() == false)
                            // chama a listagem de parkings
                            P03AMain.execute(P03AMain.this.session);
                    }
                }
            });

            View findcar = activity.getLayoutInflater().inflate(R.layout.alert_view, null);
            mainAlert.addView(findcar);
        }

        // Stage 2 is set on the shared static status_stage before the panel is activated.
        Session.status_stage.setStage(2);

        // ativa o activity
        this.session.panel.activate();
    }

    /**
     * Static: it uses MapsActivity.session instead of a parameter, and it touches views, so
     * callers run it on the UI thread.
     */
    public static void showGarageItem(List<ParkingRecord> list, int index)
    {
        final Session session = MapsActivity.session;
        final MapsActivity activity = (MapsActivity)session.getActivity();

        // For example, with 3 records an index of 5 becomes 2 and -1 becomes 0; the result is
        // written back to session.index_park.
        if (index > list.size())
            index = list.size() - 1;
        if (index < 0)
            index = 0;
        session.index_park = index;

        // With 3 records, index 0 hides the left arrow and shows the right one, and index 2 shows
        // the left one and hides the right one; the right test uses session.parking_list, not the
        // list argument.
        ImageView main_left = activity.findViewById(R.id.mainLeft);
        if (session.index_park == 0)
        {
            main_left.setVisibility(View.INVISIBLE);
        }
        else
        {
            main_left.setVisibility(View.VISIBLE);
        }

        ImageView main_right = activity.findViewById(R.id.mainRight);
        if (session.index_park < session.parking_list.size() - 1)
        {
            main_right.setVisibility(View.VISIBLE);
        }
        else
        {
            main_right.setVisibility(View.INVISIBLE);
        }

        // linha de baixo, clicável
        RelativeLayout mainList = activity.findViewById(R.id.mainList);
        // The listener is replaced on each call and reads session.index_park when clicked, so it
        // opens the record selected at that moment.
        mainList.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                ParkingRecord item = session.parking_list.get(session.index_park);

                // abre o detalhe de acordo com o tipo de parking
                if (item.tipo != null && item.tipo.equals("flanela"))
                    P04BStreetDetail.show(activity, item);
                else
                    P04AParkDetail.show(activity, item, true);
            }
        });

        ParkingRecord item = list.get(index);

        if (item != null)
        {

            // preenche o carousel, de acordo com o tipo de parking
            // (the carousel built with the screen fits the item then shown: an item of the other
            // type gets its own carousel first)
            boolean street = item.tipo != null && item.tipo.equals("flanela");
            // The street layout is recognised by containing an availableStreetPrice view; for
            // example, a garage carousel still showing when a "flanela" record is selected is
            // replaced.
            if (street != (mainList.findViewById(R.id.availableStreetPrice) != null))
            {
                mainList.removeAllViews();
                mainList.addView(activity.getLayoutInflater().inflate(street ? R.layout.available_street_view : R.layout.available_garage_view, null));
            }
            if (item.tipo != null && item.tipo.equals("flanela"))
            {
                String path = null;

                if (item != null)
                    path = ImageTool.photoParking(item);

                if (path != null && path.length() > 0)
                {
                    // The bitmap arrives later and is applied only while i03a_main is the panel's
                    // current index; it is looked up by id at arrival, so it goes to the carousel
                    // showing then.
                    ImageTool.loadParkingBitmap(session, path, new CallbackBitmap()
                    {
                        public void receiveBitmap(Bitmap bitmap)
                        {
                            if (session.panel.getCurrentIndex() == ViewStack.Index.i03a_main)
                            {
                                ImageView street_photo = activity.findViewById(R.id.availableStreetImage);
                                street_photo.setImageBitmap(bitmap);
                            }
                        }
                    });
                }
                else
                    ((ImageView) mainList.findViewById(R.id.availableStreetImage)).setImageDrawable(null);

                // compõe o preço
                if (item != null && !Double.isNaN(item.valor))
                {
                    // With a NaN valor the text is not set, so the field keeps its earlier text.
                    TextView street_price = mainList.findViewById(R.id.availableStreetPrice);
                    street_price.setText(activity.getString(R.string.moneyPrefixText) + StringTool.money(item.valor));
                }
            }
            else
            {
                Resources resource  = activity.getResources();
                Drawable drawable;

                // favorito 1 picks one star drawable; any other value picks the other.
                if (item.favorito == 1)
                    drawable = ResourcesCompat.getDrawable(resource, R.drawable.img07016, null);
                else
                    drawable = ResourcesCompat.getDrawable(resource, R.drawable.img07007, null);

                Bitmap bitmap = ((BitmapDrawable)drawable).getBitmap();
                ImageView availableStar = mainList.findViewById(R.id.availableStar);
                availableStar.setImageBitmap(bitmap);

                String path = ImageTool.photoParking(item);

                if (path != null && path.length() > 0)
                {
                    ImageTool.loadParkingBitmap(session, path, new CallbackBitmap()
                    {
                        public void receiveBitmap(Bitmap bitmap)
                        {
                            if (session.panel.getCurrentIndex() == ViewStack.Index.i03a_main)
                            {
                                ImageView availableImage = activity.findViewById(R.id.availableImage);
                                availableImage.setImageBitmap(bitmap);
                            }
                        }
                    });
                }
                else
                    ((ImageView) mainList.findViewById(R.id.availableImage)).setImageDrawable(null);

                // period
                String start = item.abertura;
                // With abertura "08:00" and fechamento "18:00" the text reads "ABERTO DAS 08:00 ÀS
                // 18:00"; a null value would appear as "null" through string concatenation.
                String end = item.fechamento;
                TextView availablePeriod = mainList.findViewById(R.id.availablePeriod);
                availablePeriod.setText("ABERTO DAS " + start + " \u00c0S " + end);

                // fields
                if (!Double.isNaN(item.valor_avulso) && item.valor_avulso > 0)
                {
                    // The left column shows the avulso price only when it is a number above 0;
                    // otherwise both of its fields show "-".
                    TextView availableTypeLeft = mainList.findViewById(R.id.availableTypeLeft);
                    availableTypeLeft.setText("avulso");

                    TextView availablePriceLeft = mainList.findViewById(R.id.availablePriceLeft);
                    availablePriceLeft.setText(activity.getString(R.string.moneyPrefixText) + StringTool.money(item.valor_avulso));
                }
                else
                {
                    TextView availableTypeLeft = mainList.findViewById(R.id.availableTypeLeft);
                    availableTypeLeft.setText("-");

                    TextView availablePriceLeft = mainList.findViewById(R.id.availablePriceLeft);
                    availablePriceLeft.setText("-");
                }

                if (!Double.isNaN(item.valor_diaria) && item.valor_diaria > 0)
                {
                    // The right column shows the first of diaria, semanal, mensal and anual that
                    // is a number above 0; for example, diaria 0, semanal NaN and mensal 300 show
                    // "mensal" with the 300 price.
                    TextView availableTypeRight = mainList.findViewById(R.id.availableTypeRight);
                    availableTypeRight.setText("diaria");

                    TextView availablePriceRight = mainList.findViewById(R.id.availablePriceRight);
                    availablePriceRight.setText(activity.getString(R.string.moneyPrefixText) + StringTool.money(item.valor_diaria));
                }
                else if (!Double.isNaN(item.valor_semanal) && item.valor_semanal > 0)
                {
                    TextView availableTypeRight = mainList.findViewById(R.id.availableTypeRight);
                    availableTypeRight.setText("semanal");

                    TextView availablePriceRight = mainList.findViewById(R.id.availablePriceRight);
                    availablePriceRight.setText(activity.getString(R.string.moneyPrefixText) + StringTool.money(item.valor_semanal));
                }
                else if (!Double.isNaN(item.valor_mensal) && item.valor_mensal > 0)
                {
                    TextView availableTypeRight = mainList.findViewById(R.id.availableTypeRight);
                    availableTypeRight.setText("mensal");

                    TextView availablePriceRight = mainList.findViewById(R.id.availablePriceRight);
                    availablePriceRight.setText(activity.getString(R.string.moneyPrefixText) + StringTool.money(item.valor_mensal));
                }
                else if (!Double.isNaN(item.valor_anual) && item.valor_anual > 0)
                {
                    TextView availableTypeRight = mainList.findViewById(R.id.availableTypeRight);
                    availableTypeRight.setText("anual");

                    TextView availablePriceRight = mainList.findViewById(R.id.availablePriceRight);
                    availablePriceRight.setText(activity.getString(R.string.moneyPrefixText) + StringTool.money(item.valor_anual));
                }
                else
                {
                    TextView availableTypeRight = mainList.findViewById(R.id.availableTypeRight);
                    availableTypeRight.setText("-");

                    TextView availablePriceRight = mainList.findViewById(R.id.availablePriceRight);
                    availablePriceRight.setText("-");
                }
            }
        }
    }
}
