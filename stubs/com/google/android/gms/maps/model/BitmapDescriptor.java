// Stand-in for Google Maps' BitmapDescriptor (no map renderer here): the image resource a marker
// is drawn with.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
