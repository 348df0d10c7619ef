/*
 * Shows parking places, user pins and an optional route on a Google map, and reloads nearby
 * parkings when the camera settles far from the last request. The host first hands over the shared
 * Session and list through setSession; the map is then created in onCreateView, and onMapReady
 * draws markers and the route from Session state. When there is no saved position, onMapReady,
 * onMapLoaded and onLocationChanged step through the animate counter to zoom towards the GPS fix.
 * onCameraIdle starts a ListAvailable request; its callback sorts the results off the UI thread,
 * stores them in temp_list and posts run, which redraws the markers and merges new records into
 * both lists.
 */
package br.com.zenviro.pitstop;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import base.Session;
import base.Work;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import record.GeoPositionRecord;
import record.ParkingRecord;
import record.ParkingRecordSort;
import record.PinRecord;

import request.parking.ListAvailable;

import rule.base.CallbackRule;

import util.Dicto;
import util.FloatTool;

/**
 * Acts as its own map, GPS, marker and request listener, and as the Runnable posted back to the UI
 * thread after a request completes.
 */
public class ParkingMapFragment extends Fragment implements OnMapReadyCallback, GoogleMap.OnCameraIdleListener, GoogleMap.OnMapLoadedCallback,
                                                            LocationListener, GoogleMap.OnMarkerClickListener, CallbackRule, Runnable {
    private         GoogleMap                               mMap;
    /**
     * Written by callback on the request thread and read by run on the UI thread; volatile so run
     * sees the newly built list reference.
     */
    private volatile List<ParkingRecord>                    temp_list;
    /**
     * Camera animation step: 2 means the view was fitted to the default bounds and still needs a
     * zoom to 10, 1 means a zoom to 15 is pending, 0 means none.
     */
    private         int                                     animate = 0;
    /**
     * Set by onMapLoaded; onLocationChanged only animates once the map has finished loading.
     */
    private         boolean                                 map_ready = false;
    /**
     * Only the main map reacts to marker taps and reloads parkings on camera idle.
     */
    private         boolean                                 mainMap;
    private         Session                                 session;
    /**
     * List shown in the garage panel; run adds each new record to it, skipping ids already
     * present.
     */
    private         List<ParkingRecord>                     parking_list;

    /**
     * Must be called before the map becomes ready, since onMapReady skips all drawing while
     * session is null.
     */
    public void setSession(Session session, List<ParkingRecord> parking_list, boolean mainMap) {
        MapsActivity activity = (MapsActivity)session.getActivity();

        this.session = session;
        this.parking_list = parking_list;
        // Shares the same list with the Session so onMapReady draws markers from it.
        session.parking_list = parking_list;
        this.mainMap = mainMap;
        // Registers for GPS updates; onLocationChanged removes the listener again after its first
        // fix.
        session.gps.addListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        System.out.println("### MAP ### ParkingMapFragment onStart");
        if (session != null) {
            MapsActivity activity = (MapsActivity) session.getActivity();
            // Re-registers on every start because onStop drops the listener.
            session.gps.addListener(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        System.out.println("### MAP ### ParkingMapFragment onStop");
        if (session != null) {
            MapsActivity activity = (MapsActivity) session.getActivity();
            session.gps.removeListener(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.map_fragment, container, false);
        MapView mMapView = (MapView) view.findViewById(R.id.mapView);
        // MapView needs its lifecycle calls forwarded; here it is created and resumed at once,
        // before the map is requested.
        mMapView.onCreate(savedInstanceState);
        mMapView.onResume();
        try {
            MapsInitializer.initialize(getActivity().getApplicationContext());
        } catch (Exception e)
            {e.printStackTrace();}
        // onMapReady runs later with the GoogleMap instance.
        mMapView.getMapAsync(this);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the stored route so a later map does not redraw it.
        MapsActivity.session.map_route.clear();
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        System.out.println("### MAP ### ParkingMapFragment onMarkerClick");
        // Finds the tapped parking by comparing coordinates within a tenth of a millionth of a
        // degree, then records and shows that index; a marker with no matching record, such as a
        // pin, changes nothing.
        if (mainMap) {
            LatLng latlon = marker.getPosition();
            int index = 0;

            for (ParkingRecord record : parking_list) {
                if (FloatTool.near(record.lat, latlon.latitude, 0.0000001) && FloatTool.near(record.lon, latlon.longitude, 0.0000001)) {
                    System.out.println("### MAP ### ParkingMapFragment onMarkerClick show image "+index+" photo "+record.foto);
                    session.index_park = index;
                    P03AMain.showGarageItem(parking_list, index);
                    break;
                }
                ++index;
            }
            // Returning false lets the map run its default marker behaviour; the non-main map
            // returns true, which consumes the tap.
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        CameraPosition cameraposition;
        CameraUpdate camera;

        System.out.println("### MAP ### ParkingMapFragment onMapReady "+googleMap.toString());
        mMap = googleMap;
        if (session == null) {
            System.out.println("### OnMapReady ### ParkingMapFragment onStop");
        } else {
            final MapsActivity activity = (MapsActivity) session.getActivity();

            // A NaN latitude means no position was saved: the camera fits the hard-coded box to
            // the screen and the resulting centre and zoom are stored, with animate set to 2 so
            // onMapLoaded zooms towards GPS.
            if (Double.isNaN(session.map_latitude)) {
                animate = 2;
                LatLng NE = new LatLng(6.0, -32.5);
                LatLng SW = new LatLng(-34.0, -75.0);
                LatLngBounds BRASIL = new LatLngBounds(SW, NE);
                int width = getResources().getDisplayMetrics().widthPixels;
                int height = getResources().getDisplayMetrics().heightPixels;
                googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(BRASIL, width, height, 0));

                cameraposition = googleMap.getCameraPosition();
                session.map_latitude = cameraposition.target.latitude;
                session.map_longitude = cameraposition.target.longitude;
                session.map_zoom = cameraposition.zoom;
            } else {
                // A saved position is restored as is, with zoom, bearing and tilt, and no GPS
                // animation follows.
                animate = 0;
                cameraposition = new CameraPosition.Builder()
                                    .target(new LatLng(session.map_latitude, session.map_longitude))
                                    .zoom(session.map_zoom)
                                    .bearing(session.map_bearing)
                                    .tilt(session.map_tilt)
                                    .build();
                camera = CameraUpdateFactory.newCameraPosition(cameraposition);
                googleMap.moveCamera(camera);
            }

            UiSettings uiSettings = googleMap.getUiSettings();
            uiSettings.setMyLocationButtonEnabled(true);

            googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            googleMap.getUiSettings().setMapToolbarEnabled(false);

            googleMap.setOnMarkerClickListener(this);

            googleMap.setMyLocationEnabled(true);
            googleMap.setOnMapLoadedCallback(this);
            googleMap.setOnCameraIdleListener(this);

            // Clears markers and lines left on the map before drawing the current state.
            mMap.clear();

            // Ids of the drawn parkings are collected here; run refills the same set after each
            // reload.
            session.request_list = new HashSet<Integer>();
            session.request_list.clear();
            if (session.parking_list != null) {

                for (ParkingRecord record : session.parking_list) {
                    session.request_list.add(record.id);
                    MarkerOptions markerOptions = new MarkerOptions()
                            .position(new LatLng(record.lat, record.lon))
                            .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.img03010)))
                            .title(record.endereco + " " + record.numero)
                            .anchor((float) 0.5, (float) 1.0);
                    googleMap.addMarker(markerOptions);
                }


            }

            for (PinRecord pin : session.pin_list) {
                MarkerOptions markerOptions = new MarkerOptions()
                        .position(new LatLng(pin.getLat(), pin.getLng()))
                        .title(pin.getLabel())
                        .anchor((float) 0.5, (float) 1.0);
                googleMap.addMarker(markerOptions);
            }

            // An encoded polyline takes precedence over the stored list of route points; either
            // way the camera is fitted to the route's bounding box with 50 pixels of padding.
            if (session.map_route.getPolyline() != null) {
                try {
                    // decode the encoded polyline and track its bounding box
                    String encodedPath = session.map_route.getPolyline();
                    PolylineOptions options = new PolylineOptions().width(5).color(Color.BLUE).geodesic(true);

                    // Each point is two variable-length numbers read from 5-bit chunks; a chunk of
                    // 0x1f or more means another follows, and each number is a delta added to the
                    // running lat or lng.
                    int len = encodedPath.length();
                    int index = 0;
                    int lat = 0, lng = 0;
                    Integer SW_lat = null, SW_lng = null, NE_lat=null, NE_lng=null;
                    while (index < len) {
                        int result = 1;
                        int shift = 0;
                        int b;
                        do {
                            b = encodedPath.charAt(index++) - 63 - 1;
                            result += b << shift;
                            shift += 5;
                        } while (b >= 0x1f);
                        // The low bit gives the sign: a result of 4 adds 2, while a result of 5
                        // adds ~2, that is -3.
                        lat += (result & 1) != 0 ? ~(result >> 1) : (result >> 1);
                        if (SW_lat == null || SW_lat > lat)
                            SW_lat = lat;
                        if (NE_lat == null || NE_lat < lat)
                            NE_lat = lat;

                        result = 1;
                        shift = 0;
                        do {
                            b = encodedPath.charAt(index++) - 63 - 1;
                            result += b << shift;
                            shift += 5;
                        } while (b >= 0x1f);
                        lng += (result & 1) != 0 ? ~(result >> 1) : (result >> 1);
                        if (SW_lng == null || SW_lng > lng)
                            SW_lng = lng;
                        if (NE_lng == null || NE_lng < lng)
                            NE_lng = lng;


                        // Coordinates are integers in units of 1e-5 degrees, so -2355000 becomes
                        // -23.55.
                        double dlat = ((double) lat) / ((double)100000.0);
                        double dlng = ((double) lng) / ((double)100000.0);
                        options.add(new LatLng(dlat, dlng));
                    }

                    mMap.addPolyline(options);
                    double dSW_lat = ((double) SW_lat) / ((double)100000.0);
                    double dSW_lng = ((double) SW_lng) / ((double)100000.0);
                    double dNE_lat = ((double) NE_lat) / ((double)100000.0);
                    double dNE_lng = ((double) NE_lng) / ((double)100000.0);

                    LatLngBounds bounds = new LatLngBounds(new LatLng(dSW_lat, dSW_lng), new LatLng(dNE_lat, dNE_lng));
                    mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 50));

                } catch (Exception e) {
                }
            } else if (session.map_route.count() > 0) {

                List<LatLng> latlnglist = new ArrayList<>();
                Double SW_lat = null;
                Double SW_lng = null;
                Double NE_lat = null;
                Double NE_lng = null;

                // Same bounding-box tracking as above, here on plain latitude and longitude
                // values.
                int max = session.map_route.count();
                for (int p = 0; p < max; ++p) {
                    GeoPositionRecord pos = session.map_route.get(p);
                    double lat = pos.getLatitude();
                    double lng = pos.getLongitude();

                    if (SW_lat==null || SW_lat > lat)
                        SW_lat = lat;
                    if (NE_lat == null || NE_lat < lat)
                        NE_lat = lat;
                    if (SW_lng==null || SW_lng > lng)
                        SW_lng = lng;
                    if (NE_lng == null || NE_lng < lng)
                        NE_lng = lng;

                    latlnglist.add(new LatLng(lat, lng));
                }
                mMap.addPolyline(new PolylineOptions().width(5).color(Color.BLUE).geodesic(true).addAll(latlnglist));
                LatLngBounds bounds = new LatLngBounds(new LatLng(SW_lat, SW_lng), new LatLng(NE_lat, NE_lng));
                mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 50));
            }
        }
    }

    /**
     * Jumps without animation, keeping the stored zoom, bearing and tilt; mMap must already be set
     * by onMapReady.
     */
    void moveCamera(double lat, double lon) {

        System.out.println("### MAP ### ParkingMapFragment moveCamera");
        CameraPosition cameraposition = new CameraPosition.Builder()
                                    .target(new LatLng(lat, lon))
                                    .zoom(session.map_zoom)
                                    .bearing(session.map_bearing)
                                    .tilt(session.map_tilt)
                                    .build();
        CameraUpdate camera = CameraUpdateFactory.newCameraPosition(cameraposition);
        mMap.moveCamera(camera);
    }

    @Override
    public void onLocationChanged(Location location) {
        System.out.println("### MAP ### ParkingMapFragment onLocationChanged lat "+location.getLatitude()+" lon "+location.getLongitude());
        CameraPosition.Builder builder;
        CameraPosition cameraposition;
        CameraUpdate camera;

        MapsActivity activity = (MapsActivity)session.getActivity();

        // Animates to the GPS fix at zoom 15 only if a zoom is still pending and the map has
        // loaded; either way the listener is removed, so this runs for the first update only.
        if (animate > 0 && map_ready) {
            animate = 0;

            builder = new CameraPosition.Builder().target(new LatLng(session.gps.getLatitude(), session.gps.getLongitude()));
            session.map_zoom = 15;
            cameraposition = builder
                    .zoom(15)
                    .bearing(session.map_bearing)
                    .tilt(session.map_tilt)
                    .build();
            camera = CameraUpdateFactory.newCameraPosition(cameraposition);
            mMap.animateCamera(camera, 2000, null);

            System.out.println("### MAP ### ANIMATE GPS");
        }
        session.gps.removeListener(this);
    }

    @Override
    public void onMapLoaded() {
        Double gps_lat, gps_lon;
        CameraPosition.Builder builder;
        CameraPosition cameraposition;
        CameraUpdate camera;

        System.out.println("### MAP ### ParkingMapFragment onMapLoaded");
        map_ready = true;
        gps_lat = session.gps.getLatitude();
        gps_lon = session.gps.getLongitude();

        // Step 1 is checked before step 2, so a call that turns 2 into 1 does not also run the
        // zoom to 15; that waits for the next load callback.
        if (animate == 1) {
            animate = 0;

            builder = new CameraPosition.Builder().target(new LatLng(gps_lat, gps_lon));
            session.map_zoom = 15;
            cameraposition = builder
                    .zoom(15)
                    .bearing(session.map_bearing)
                    .tilt(session.map_tilt)
                    .build();
            camera = CameraUpdateFactory.newCameraPosition(cameraposition);
            mMap.animateCamera(camera, 2000, null);

            System.out.println("### MAP ### ANIMATE 1 MAP LOADED");
        }
        // Step 2 needs a GPS fix; without one animate stays 2 and onLocationChanged does the zoom
        // to 15 instead.
        if (animate == 2 && !Double.isNaN(gps_lat) && !Double.isNaN(gps_lon)) {
            animate = 1;

            builder = new CameraPosition.Builder().target(new LatLng(session.gps.getLatitude(), session.gps.getLongitude()));
            session.map_zoom = 10;
            cameraposition = builder
                    .zoom(10)
                    .bearing(session.map_bearing)
                    .tilt(session.map_tilt)
                    .build();
            camera = CameraUpdateFactory.newCameraPosition(cameraposition);
            mMap.animateCamera(camera, 2000, null);

            // Clearing the flag and registering the callback again makes the next completed load
            // run step 1.
            map_ready = false;
            mMap.setOnMapLoadedCallback(this);

            System.out.println("### MAP ### ANIMATE 2 MAP LOADED");
        }
     }

    @Override
    public void onCameraIdle() {
        // Starts at 1.0 so that, when no request position is known, the check below always passes
        // and a request is sent.
        double distance = 1.0;
        System.out.println("### MAP ### ParkingMapFragment onCameraIdle");

        // Reloads only on the main map and only while the main panel is active.
        if (mainMap && session.panel.isActive(P03AMain.viewStack)) {
            MapsActivity activity = (MapsActivity) session.getActivity();

            // Get the position of the camera
            CameraPosition cameraposition = mMap.getCameraPosition();

            session.map_bearing = cameraposition.bearing;
            session.map_tilt = cameraposition.tilt;
            session.map_zoom = cameraposition.zoom;

            // With no request position yet, only zoom, bearing and tilt are saved here, not the
            // centre.
            if (Double.isNaN(session.request_latitude) || Double.isNaN(session.request_longitude)) {
            } else {
                session.map_latitude = cameraposition.target.latitude;
                session.map_longitude = cameraposition.target.longitude;
                // Plain distance in degrees; moving from (-23.550, -46.630) to (-23.554, -46.635)
                // gives about 0.0064, above 0.006, so a reload is sent.
                distance = Math.sqrt((session.map_latitude - session.request_latitude) * (session.map_latitude - session.request_latitude) + (session.map_longitude - session.request_longitude) * (session.map_longitude - session.request_longitude));
            }

            // distance in degrees from the last requested position
            if (distance > 0.006) {
                Work work;

                work = new Work(session, ParkingMapFragment.class.getSimpleName());
                // Results come back through callback with this fragment as the receiver.
                ListAvailable.execute(work, null, this);
                work.release();
            }
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void callback(Work work, int result, String error, Dicto dicto) {

        System.out.println("### MAP ### ParkingMapFragment callback");
        // Only a 200 result with data replaces the list; anything else leaves the map unchanged.
        if (result == 200 && dicto != null) {
            List<ParkingRecord> temp_list = new ArrayList<>();
            // Records are read from row 0, one per column, skipping empty entries.
            for (int i = 0; i < dicto.width(); ++i) {
                Dicto dg = dicto.getDicto(0, i);
                if (dg != null) {
                    ParkingRecord parkingrecord;
                    parkingrecord = new ParkingRecord();
                    parkingrecord.fromDataStruct(dg);
                    temp_list.add(parkingrecord);
                }
            }
            // Order 1 sorts by distance from the current GPS position, orders 2 and 3 by the price
            // of the filter type, up and down, and order 4 by evaluation. Any other value keeps the
            // order the server returned.
            if (session.filter_order == 1) {
                Collections.sort(temp_list, new ParkingRecordSort(session.gps.getLatitude(), session.gps.getLongitude()));
            } else if (session.filter_order == 2) {
                Collections.sort(temp_list, new ParkingRecordSort(session.filter_type, true));
            } else if (session.filter_order == 3) {
                Collections.sort(temp_list, new ParkingRecordSort(session.filter_type, false));
            } else if (session.filter_order == 4) {
                Collections.sort(temp_list, new ParkingRecordSort());
            }

            // The UI is updated only if the main panel is still active; otherwise the results stay
            // in temp_list.
            this.temp_list = temp_list;
            if (session.panel.isActive(P03AMain.viewStack)) {
                MapsActivity activity = (MapsActivity) work.getSession().getActivity();
                activity.runOnUiThread(this);
            }
        }
    }

    // UI Thread
    @Override
    public void run() {
        if (session.panel.isActive(P03AMain.viewStack)) {
            // Clears everything drawn, including the route, before redrawing parking markers and
            // pins.
            mMap.clear();

            session.request_list.clear();
            for (ParkingRecord record : temp_list) {
                session.request_list.add(record.id);
                MarkerOptions markerOptions = new MarkerOptions()
                        .position(new LatLng(record.lat, record.lon))
                        .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.img03010)))
                        .title(record.endereco + " " + record.numero)
                        .anchor((float) 0.5, (float) 1.0);
                mMap.addMarker(markerOptions);
                // Both lists are updated, but a list shared with the Session is updated only once.
                addRecord(parking_list, record);
                if (session.parking_list != parking_list)
                    addRecord(session.parking_list, record);
            }

            for (PinRecord pin : session.pin_list) {
                MarkerOptions markerOptions = new MarkerOptions()
                        .position(new LatLng(pin.getLat(), pin.getLng()))
                        .title(pin.getLabel())
                        .anchor((float) 0.5, (float) 1.0);
                mMap.addMarker(markerOptions);
            }

            // Keeps the selected index inside the list after a reload; an empty list yields -1,
            // and nothing is shown in that case.
            if (session.index_park >= session.parking_list.size())
                session.index_park = session.parking_list.size() - 1;

            if (parking_list != null && parking_list.size() > 0) {
                System.out.println("### MAP ### ParkingMapFragment run show image "+session.index_park);
                P03AMain.showGarageItem(parking_list, session.index_park);
            }
        }
    }

    /**
     * Linear scan by id, so each record is added once per list; the list must not be null.
     */
    void addRecord(List<ParkingRecord> list, ParkingRecord record) {
        for (ParkingRecord cur : list) {
            if (cur.id == record.id)
                return;
        }
        list.add(record);
    }
}
