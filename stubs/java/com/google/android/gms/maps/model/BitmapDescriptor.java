// Stand-in for Google Maps' BitmapDescriptor: the Play services app cannot run here; only keeps
// what the icon was made from (a drawable resource id or a bitmap). Nothing is drawn.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    final int resourceId;
    final Bitmap bitmap;

    BitmapDescriptor(int resourceId, Bitmap bitmap) {
        this.resourceId = resourceId;
        this.bitmap = bitmap;
    }
}
