// Stand-in for Google Maps' OnMapReadyCallback (play-services-maps draws nothing without Google
// Play services, which this host lacks): SupportMapFragment.getMapAsync hands the map to it.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
