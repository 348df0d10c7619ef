// Stand-in for the Google Maps SDK's GoogleMap: no tiles are drawn; the map keeps its markers,
// polylines, camera, UI settings and listeners. moveCamera/animateCamera set the camera at once
// and then, posted to the main thread, call the CancelableCallback (if any) and the camera-idle
// listener; an animation given a duration posts them when that time has passed, as the real map
// does. setOnMapLoadedCallback calls back once, posted to the main thread. A marker tap is
// made by the host or a test with clickMarker(Marker).
package com.google.android.gms.maps;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public final class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;

    private static final float MIN_ZOOM = 2.0f;
    private static final float MAX_ZOOM = 21.0f;
    /** Width of the whole world in dp at zoom 0 (Web Mercator tiles). */
    private static final double WORLD_DP = 256.0;

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    private static final Timer ANIMATIONS = new Timer("map-animations", true);

    private final MapView view;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private final List<CancelableCallback> pendingFinish = new ArrayList<>();
    private CameraPosition camera = new CameraPosition(new LatLng(0.0, 0.0), MIN_ZOOM, 0.0f, 0.0f);
    private int mapType = MAP_TYPE_NORMAL;
    private boolean myLocationEnabled = false;
    private boolean idlePending = false;
    private OnCameraIdleListener cameraIdleListener;
    private OnMapLoadedCallback mapLoadedCallback;
    private OnMarkerClickListener markerClickListener;

    GoogleMap(MapView view) {
        this.view = view;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options);
        polylines.add(polyline);
        return polyline;
    }

    /** Removes every marker and polyline. */
    public void clear() {
        markers.clear();
        polylines.clear();
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void moveCamera(CameraUpdate update) {
        camera = resolve(update);
        cameraMoved(null);
    }

    public void animateCamera(CameraUpdate update) {
        animateCamera(update, 0, null);
    }

    /** Jumps straight to the end of the animation; the idle comes when the duration is over. */
    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        camera = resolve(update);
        if (durationMs <= 0) {
            cameraMoved(callback);
            return;
        }
        ANIMATIONS.schedule(new TimerTask() {
            @Override
            public void run() {
                mainHandler.post(() -> cameraMoved(callback));
            }
        }, durationMs);
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMapType(int type) {
        mapType = type;
    }

    public int getMapType() {
        return mapType;
    }

    /** As in the SDK, needs ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION to be granted. */
    public void setMyLocationEnabled(boolean enabled) {
        if (enabled
                && view.getContext().checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && view.getContext().checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("my location requires permission ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION");
        }
        myLocationEnabled = enabled;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        cameraIdleListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    /** The callback is called once, on the main thread, after this call returns. */
    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        mapLoadedCallback = callback;
        if (callback != null) {
            mainHandler.post(() -> {
                OnMapLoadedCallback current = mapLoadedCallback;
                mapLoadedCallback = null;
                if (current != null) {
                    current.onMapLoaded();
                }
            });
        }
    }

    /** Host/test hook: the markers now on the map, in the order they were added. */
    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(new ArrayList<>(markers));
    }

    /** Host/test hook: the polylines now on the map, in the order they were added. */
    public List<Polyline> getPolylines() {
        return Collections.unmodifiableList(new ArrayList<>(polylines));
    }

    /**
     * Host/test hook: taps a marker that is on the map. The OnMarkerClickListener gets it; if
     * there is none or it returns false, the default happens: the camera centres on the marker.
     * Returns whether the listener consumed the tap.
     */
    public boolean clickMarker(Marker marker) {
        if (!markers.contains(marker)) {
            throw new IllegalArgumentException("marker is not on the map: " + marker);
        }
        boolean consumed = markerClickListener != null && markerClickListener.onMarkerClick(marker);
        if (!consumed) {
            // This is only the centring part of the SDK default; no info window is shown.
            camera = new CameraPosition(marker.getPosition(), camera.zoom, camera.tilt, camera.bearing);
            cameraMoved(null);
        }
        return consumed;
    }

    /** Moves that follow each other before the main thread runs give a single idle call. */
    private void cameraMoved(CancelableCallback callback) {
        // A callback cut short by a later move still gets onFinish here, whereas the SDK calls
        // onCancel for an interrupted animation.
        if (callback != null) {
            pendingFinish.add(callback);
        }
        if (idlePending) {
            return;
        }
        idlePending = true;
        mainHandler.post(() -> {
            idlePending = false;
            List<CancelableCallback> finished = new ArrayList<>(pendingFinish);
            pendingFinish.clear();
            for (CancelableCallback each : finished) {
                each.onFinish();
            }
            if (cameraIdleListener != null) {
                cameraIdleListener.onCameraIdle();
            }
        });
    }

    private CameraPosition resolve(CameraUpdate update) {
        if (update.position != null) {
            CameraPosition p = update.position;
            return new CameraPosition(p.target, clampZoom(p.zoom), p.tilt, p.bearing);
        }
        DisplayMetrics metrics = view.getResources().getDisplayMetrics();
        int width = update.width;
        int height = update.height;
        if (width <= 0 || height <= 0) {
            width = view.getWidth();
            height = view.getHeight();
        }
        if (width <= 0 || height <= 0) {
            // Not laid out yet: the screen size stands in for the view size.
            width = metrics.widthPixels;
            height = metrics.heightPixels;
        }
        double density = metrics.density > 0 ? metrics.density : 1.0;
        double usableWidthDp = Math.max(1, width - 2 * update.padding) / density;
        double usableHeightDp = Math.max(1, height - 2 * update.padding) / density;

        LatLngBounds bounds = update.bounds;
        double lngSpan = bounds.northeast.longitude - bounds.southwest.longitude;
        if (lngSpan < 0) {
            lngSpan += 360.0;
        }
        double latSpan = mercatorY(bounds.northeast.latitude) - mercatorY(bounds.southwest.latitude);

        double zoom = MAX_ZOOM;
        if (lngSpan > 0) {
            zoom = Math.min(zoom, log2(usableWidthDp / (WORLD_DP * lngSpan / 360.0)));
        }
        if (latSpan > 0) {
            zoom = Math.min(zoom, log2(usableHeightDp / (WORLD_DP * latSpan / (2.0 * Math.PI))));
        }
        return new CameraPosition(bounds.getCenter(), clampZoom((float) zoom), 0.0f, 0.0f);
    }

    private static double mercatorY(double latitude) {
        double lat = Math.toRadians(Math.max(-85.05112878, Math.min(85.05112878, latitude)));
        return Math.log(Math.tan(Math.PI / 4.0 + lat / 2.0));
    }

    private static double log2(double x) {
        return Math.log(x) / Math.log(2.0);
    }

    private static float clampZoom(float zoom) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }
}
