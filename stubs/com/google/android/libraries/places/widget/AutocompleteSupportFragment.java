// Stand-in for Google Places' AutocompleteSupportFragment (the Places server can't be had here):
// a text field and an OK button. On OK the typed address becomes the place's name and the device's
// last known location its coordinates, each only if its field was asked for; an empty entry, or
// Places not initialized, is reported through onError.
package com.google.android.libraries.places.widget;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.listener.PlaceSelectionListener;

import java.util.ArrayList;
import java.util.List;

import standin.LastLocation;

public class AutocompleteSupportFragment extends Fragment {
    private EditText input;
    private CharSequence hint;
    private List<Place.Field> fields = new ArrayList<>();
    private PlaceSelectionListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout row = new LinearLayout(inflater.getContext());
        input = new EditText(inflater.getContext());
        input.setHint(hint);
        row.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button ok = new Button(inflater.getContext());
        ok.setText("OK");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                select(input.getText().toString().trim());
            }
        });
        row.addView(ok);
        return row;
    }

    public void setHint(CharSequence hint) {
        this.hint = hint;
        if (input != null) {
            input.setHint(hint);
        }
    }

    public void setPlaceFields(List<Place.Field> placeFields) {
        fields = new ArrayList<>(placeFields);
    }

    public void setOnPlaceSelectedListener(PlaceSelectionListener listener) {
        this.listener = listener;
    }

    private void select(String address) {
        if (listener == null) {
            return;
        }
        if (!Places.isInitialized()) {
            listener.onError(new Status(CommonStatusCodes.DEVELOPER_ERROR, "Places is not initialized"));
        } else if (address.isEmpty()) {
            listener.onError(new Status(CommonStatusCodes.ERROR, "No address entered"));
        } else {
            // ID may be asked for but is never returned, because this Place has no ID. LAT_LNG
            // yields null while no location is known, where the real Place carries the
            // coordinates.
            listener.onPlaceSelected(new Place(fields.contains(Place.Field.NAME) ? address : null,
                    fields.contains(Place.Field.LAT_LNG) ? LastLocation.of(requireContext()) : null));
        }
    }
}
