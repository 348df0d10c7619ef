// Stand-in for the Google Maps SDK's BitmapDescriptor: a marker image; here it just holds the
// bitmap it was made from.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    private final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /** The bitmap given to BitmapDescriptorFactory.fromBitmap (may be null). */
    public Bitmap getBitmap() {
        return bitmap;
    }
}
