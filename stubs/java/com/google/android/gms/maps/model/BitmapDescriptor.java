// Stand-in for Google Play services (play-services-maps), which needs the Play services app of a
// phone: an image for a marker or a ground overlay.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    private final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /** The image itself; the stand-in lets a run read it. */
    public Bitmap getBitmap() {
        return bitmap;
    }
}
