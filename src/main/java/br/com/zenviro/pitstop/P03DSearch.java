package br.com.zenviro.pitstop;

import android.BackPressedListener;
import android.location.Address;
import android.location.Geocoder;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import base.Project;
import base.Session;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.net.FetchPlaceRequest;

import interfaceParam.P03DSearchData;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import record.GeoLocationList;
import record.GeoLocationRecord;
import record.GeoLocationSort;
import record.PinRecord;

import request.googleapi.Autocomplete;

/** search by address */
public class P03DSearch extends P03DSearchData implements Runnable, AdapterView.OnItemClickListener {
    /** current class name */
    private static final String currentClass = P03DSearch.class.getSimpleName();
    /**
     * Selects what run() does: action_location searches in the background, action_show builds the
     * screen, and action_update refreshes the list.
     */
    private static final int action_location = 1;
    private static final int action_show = 2;
    private static final int action_update = 3;
    /** global session data */
    private Session session;
    /** current action data */
    private int action;
    /** geolocation list found */
    private List<GeoLocationRecord> geolist;
    /** most recently started search; older searches do not update the list */
    private static volatile P03DSearch latestSearch;
    /** search that produced this update */
    private P03DSearch search;

    /** this method is used by ViewStack at show and update system (multi-thread) */
    @Override
    public void showOnUIThread(Session session, ViewStackData data) {
        // Replaying from ViewStack starts a fresh search with the saved address and position
        // instead of reusing an old result list.
        execute(session, ((P03DSearchData)data).address,
                ((P03DSearchData)data).lat, ((P03DSearchData)data).lon);
    }

    /** this method is used by ViewStack at show and update system (multi-thread) */
    @Override
    public void pushProgress(int progress) {
    }

    /** search places for the given address, sorted by distance to lat/lon,
     * and show the search screen. */
    public static void execute(Session session, String address, double lat, double lon) {
        MapsActivity activity = (MapsActivity) session.getActivity();
        // Two separate objects are used because the search runs on a background thread while the
        // screen is built on the UI thread.
        Project.message(session, currentClass, "execute");

        // get search info
        P03DSearch data = new P03DSearch();
        data.session = session;
        data.address = address;
        data.lat = lat;
        data.lon = lon;
        data.geolist = null;
        data.action = action_location;
        // The search starts before the screen is begun; its result is only shown if this screen is
        // still current when it finishes.
        latestSearch = data;
        new Thread(data).start();

        // show new pitstop search screen
        data = new P03DSearch();
        data.session = session;
        data.address = address;
        data.lat = lat;
        data.lon = lon;
        // The screen starts with an empty list and is filled later by an action_update run.
        data.geolist = new ArrayList<GeoLocationRecord>();
        session.panel.begin(data, ViewStack.Index.i03d_search);
        data.action = action_show;
        activity.runOnUiThread(data);
    }

    /** this method get address information. returns the list of
     * locations found, or null when the geocoder fails. */
    public static List<Address> getLocationFromAddress(MapsActivity activity, String strAddress) {
        // get geolocation from strAddress text address
        Geocoder coder = new Geocoder(activity);
        // Asks for at most 5 matches.
        try {
            // when IOException occurs, this is an wrong result
            return coder.getFromLocationName(strAddress, 5);
        } catch (IOException e) {
            // Callers must handle null here as well as an empty list.
            return null;
        }
    }

    /** this method update one screen */
    @Override
    public void run() {
        final MapsActivity activity = (MapsActivity) session.getActivity();
        if (action == action_show) {
            show();
        } else if (action == action_update) {
            update();
        } else if (action == action_location) {
            // waiting for search address
            GeoLocationList places = Autocomplete.execute(address, null);
            // Blocks this background thread until the autocomplete finishes, which is why this
            // branch never runs on the UI thread.
            places.wait_done();

            // get list of places
            List<GeoLocationRecord> list = new ArrayList<GeoLocationRecord>();
            for (int i = 0; i < places.count(); ++i) {
                GeoLocationRecord record = places.get(i);
                list.add(record);
            }

            // sort list
            Collections.sort(list, new GeoLocationSort(lat, lon));

            // show list on new search screen
            if (session.panel.isCurrent(ViewStack.Index.i03d_search)) {
                P03DSearch data = new P03DSearch();
                data.session = session;
                data.lat = lat;
                data.lon = lon;
                data.geolist = list;
                data.action = action_update;
                data.search = this;
                activity.runOnUiThread(data);
            }
        }
    }

    /** show screen.
     * (running on UI thread of activity) */
    private void show() {
        final MapsActivity activity = (MapsActivity) this.session.getActivity();
        // The session comes from MapsActivity here rather than from this.session; both are used in
        // the same screen.
        final Session session = MapsActivity.session;
        // start from UI
        {
            // update panel
            session.panel.building(this, ViewStack.Index.i03d_search);

            // this screen choose a address
            session.current_view = R.layout.i03d_search_near;
            activity.setContentView(R.layout.i03d_search_near);

            // this button backs to main screen
            ImageView back = (ImageView) activity.findViewById(R.id.searchNearBack);
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!session.panel.isActive(ViewStack.Index.i03d_search))
                        return;
                    session.panel.inactivate();
                    if (activity.checkSoftKeyboard())
                        activity.hideSoftKeyboard();
                    P03AMain.execute(session);
                }
            });
            activity.setBackPressed(new BackPressedListener() {
                @Override
                public void callback(MapsActivity activity) {
                    if (!session.panel.isActive(ViewStack.Index.i03d_search))
                        return;
                    session.panel.inactivate();
                    P03AMain.execute(session);
                }
            });

            // this text set address text to find
            EditText address = (EditText) activity.findViewById(R.id.searchNearAddress);
            address.setText(this.address);
            address.requestFocus();
            address.setSelection(address.getText().length());
            // Every keystroke starts a new background search thread; there is no debounce or
            // cancel.
            address.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // start from UI
                    {
                        EditText address = (EditText) activity.findViewById(R.id.searchNearAddress);

                        // search again with the new text
                        P03DSearch data = new P03DSearch();
                        data.session = session;
                        data.address = address.getText().toString();
                        data.lat = lat;
                        data.lon = lon;
                        data.geolist = null;
                        data.action = action_location;
                        latestSearch = data;
                        new Thread(data).start();
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            // this list of address found
            {
                ListView list = (ListView) activity.findViewById(R.id.searchNearListview);
                // The adapter is given the list this screen was created with, which is empty when
                // opened through execute().
                list.setAdapter(new AddressAdapter(activity, geolist, lat, lon));
                list.setOnItemClickListener(this);
            }

            // open keyboard
            activity.showSoftKeyboard(null);
        }
        // finalize
        session.panel.activate();
    }

    /** update screen.
     * (running on UI thread of activity) */
    private void update() {
        final MapsActivity activity = (MapsActivity) this.session.getActivity();
        final Session session = MapsActivity.session;
        // this list of address found
        if (search == latestSearch && session.panel.isActive(ViewStack.Index.i03d_search)) {
            ListView list = (ListView) activity.findViewById(R.id.searchNearListview);
            list.setAdapter(new AddressAdapter(activity, geolist, lat, lon));
            list.invalidateViews();
        }
    }

    /** list click listener. when some item is pressed, this method is called.
     * @see AdapterView.OnItemClickListener */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final Session session = MapsActivity.session;
        // get address from item
        GeoLocationRecord record = (GeoLocationRecord) parent.getAdapter().getItem(position);
        // A place ID needs an asynchronous fetch to get coordinates; other records carry their
        // coordinates directly.
        if (record.placesID != null) {
            List<Place.Field> placeFields = Arrays.asList(Place.Field.LAT_LNG, Place.Field.ADDRESS, Place.Field.NAME);
            // Construct a request object, passing the place ID and fields array.
            FetchPlaceRequest request = FetchPlaceRequest.builder(record.placesID, placeFields).build();
            session.placesClient.fetchPlace(request).addOnSuccessListener((response) -> {
                Place myPlace = response.getPlace();
                LatLng queriedLocation = myPlace.getLatLng();
                // Checked again inside the callback, because the user may have left the screen
                // while the fetch was in progress.
                if (queriedLocation != null && session.panel.isActive(ViewStack.Index.i03d_search)) {
                    session.panel.inactivate();
                    // show pin on map
                    session.pin_list.clear();
                    session.pin_list.add(
                            new PinRecord(
                                    queriedLocation.latitude,
                                    queriedLocation.longitude,
                                    myPlace.getName()));
                    session.map_latitude = queriedLocation.latitude;
                    session.map_longitude = queriedLocation.longitude;
                    P03AMain.execute(MapsActivity.session);
                }
            });
        } else if ((
                record.latitude != 0 && !Double.isNaN(record.latitude)
        ) || (
                record.longitude != 0 && !Double.isNaN(record.longitude))
        ) {
            if (session.panel.isActive(ViewStack.Index.i03d_search)) {
                session.panel.inactivate();
                // show pin on map
                session.map_latitude = record.latitude;
                session.map_longitude = record.longitude;
                P03AMain.execute(MapsActivity.session);
            }
        }
    }
}
