// Stand-in for the old Places API's Place (play-services-places is not served and its server
// can't be had): the address typed into the picker stand-in and the device's last known location.
package com.google.android.gms.location.places;

import com.google.android.gms.maps.model.LatLng;

/**
 * A class made from its two values; the real Place is an interface.
 */
public final class Place {
    private final CharSequence name;
    private final LatLng latLng;

    public Place(CharSequence name, LatLng latLng) {
        this.name = name;
        this.latLng = latLng;
    }

    public CharSequence getName() {
        return name;
    }

    public LatLng getLatLng() {
        return latLng;
    }
}
