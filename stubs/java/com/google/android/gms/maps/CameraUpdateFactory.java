// Stand-in for the Google Maps SDK's CameraUpdateFactory: makes CameraUpdates for a camera
// position or for a box to fit on screen.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newCameraPosition(CameraPosition cameraPosition) {
        if (cameraPosition == null) {
            throw new NullPointerException("cameraPosition");
        }
        return new CameraUpdate(cameraPosition);
    }

    /** Fits the box inside the map view (its size once laid out) less padding pixels each side. */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        // Needs no earlier MapsInitializer.initialize or map, unlike the SDK, which throws then.
        return new CameraUpdate(bounds, 0, 0, padding);
    }

    /** Fits the box inside a width x height pixel view less padding pixels each side. */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int width, int height, int padding) {
        if (width <= 0 || height <= 0) {
            throw new IllegalArgumentException("width and height must be positive");
        }
        return new CameraUpdate(bounds, width, height, padding);
    }
}
