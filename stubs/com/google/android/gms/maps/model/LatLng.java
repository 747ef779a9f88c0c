// Stand-in for Google Maps' LatLng (play-services-maps needs Google Play services): a latitude and
// longitude pair, as the map and place stand-ins use it.
package com.google.android.gms.maps.model;

public final class LatLng {
    public final double latitude;
    public final double longitude;

    /**
     * Stores both values as given, where the real LatLng clamps latitude and wraps longitude.
     */
    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
