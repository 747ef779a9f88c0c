// Part of the stand-in for the old Places API's PlacePicker (play-services-places is not served and
// its server can't be had): a text field and an OK button. OK returns the typed address with the
// device's last known location; an empty address, or no known location, is refused.
package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;

import standin.LastLocation;

public class PlacePickerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        final EditText address = new EditText(this);
        address.setHint("Address");
        layout.addView(address);
        Button ok = new Button(this);
        ok.setText("OK");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pick(address);
            }
        });
        layout.addView(ok);
        setContentView(layout);
    }

    private void pick(EditText address) {
        String name = address.getText().toString().trim();
        LatLng location = LastLocation.of(this);
        if (name.isEmpty()) {
            address.setError("Type an address");
        } else if (location == null) {
            Toast.makeText(this, "No location known yet, turn location on", Toast.LENGTH_LONG).show();
        } else {
            setResult(RESULT_OK, new Intent()
                    .putExtra(PlacePicker.EXTRA_NAME, name)
                    .putExtra(PlacePicker.EXTRA_LATITUDE, location.latitude)
                    .putExtra(PlacePicker.EXTRA_LONGITUDE, location.longitude));
            finish();
        }
    }
}
