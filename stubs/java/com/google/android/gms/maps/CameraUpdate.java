// Stand-in for the Google Maps SDK's CameraUpdate: a camera move made by CameraUpdateFactory and
// carried out by GoogleMap.moveCamera/animateCamera. It holds either a full camera position or a
// box to fit (with the view size in pixels, 0 meaning the map view's own size, and a padding).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {
    final CameraPosition position;
    final LatLngBounds bounds;
    final int width;
    final int height;
    final int padding;

    CameraUpdate(CameraPosition position) {
        this.position = position;
        this.bounds = null;
        this.width = 0;
        this.height = 0;
        this.padding = 0;
    }

    CameraUpdate(LatLngBounds bounds, int width, int height, int padding) {
        this.position = null;
        this.bounds = bounds;
        this.width = width;
        this.height = height;
        this.padding = padding;
    }
}
