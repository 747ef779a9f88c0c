// Stand-in for Google Maps' CameraUpdate (no map renderer here): the place and zoom the camera is
// asked to move to, kept so the map's camera can be read.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
    public final LatLng target;
    public final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
