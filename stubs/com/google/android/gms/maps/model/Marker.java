// Stand-in for Google Maps' Marker (no map renderer here): a marker on the stand-in GoogleMap, with
// the position, title, snippet and icon it was added with.
package com.google.android.gms.maps.model;

public final class Marker {
    private final LatLng position;
    private final String title;
    private final String snippet;
    private final int iconResourceId;

    public Marker(MarkerOptions options) {
        position = options.position;
        title = options.title;
        snippet = options.snippet;
        iconResourceId = options.icon == null ? 0 : options.icon.resourceId;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    /** The marker image's resource id, 0 for the default marker. */
    public int getIconResourceId() {
        return iconResourceId;
    }
}
