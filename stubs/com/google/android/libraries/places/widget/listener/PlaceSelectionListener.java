// Stand-in for Google Places' PlaceSelectionListener (the Places server can't be had here): what
// the autocomplete stand-in reports a chosen place or an error to.
package com.google.android.libraries.places.widget.listener;

import com.google.android.gms.common.api.Status;
import com.google.android.libraries.places.api.model.Place;

public interface PlaceSelectionListener {
    void onPlaceSelected(Place place);

    void onError(Status status);
}
