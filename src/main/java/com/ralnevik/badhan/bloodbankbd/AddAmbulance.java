/*
 * Collects an ambulance entry (name, district from a spinner, upazila and phone) and stores it
 * under the Ambulance node of Firebase Realtime Database. A tap on submit reads the fields and
 * refreshes internetConnected through checkConnection. If a name is given and a real district is
 * chosen, it reads the whole Ambulance node once. The entry is written under a new push key only
 * if no stored child has the same phone number; otherwise a toast reports the duplicate.
 */
package com.ralnevik.badhan.bloodbankbd;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import com.google.firebase.database.ValueEventListener;
import com.google.firebase.database.DatabaseError;

public class AddAmbulance extends AppCompatActivity {
    EditText nameField;
    EditText phoneField;
    EditText upazilaField;
    Spinner districtSpinner;
    Button submitButton;
    DatabaseReference ambulanceRef;
    String pushKey;
    /**
     * Starts true and only checkConnection overwrites it, so if the connectivity service is
     * unavailable the last value (initially true) is kept.
     */
    boolean internetConnected=true;
    public void checkConnection(){

        ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conMgr != null) {
            NetworkInfo netInfo = conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobileInfo = conMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

            // Either transport is enough: Wi-Fi down but mobile data connected still gives true.
            // Only these two network types are looked at.
            internetConnected = (netInfo != null && netInfo.isConnected()) || (mobileInfo != null && mobileInfo.isConnected());
        }


    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_ambulance);

        ambulanceRef = FirebaseDatabase.getInstance().getReference("Ambulance");
        nameField = (EditText) findViewById(R.id.editTextName);
        phoneField = (EditText) findViewById(R.id.editTextPhoneNum);
        districtSpinner = (Spinner) findViewById(R.id.spinnerDistricts);
        upazilaField = (EditText) findViewById(R.id.editTextUpazila);


        submitButton = (Button) findViewById(R.id.buttonSubmit);

        //tint the field backgrounds gray
        nameField.getBackground().mutate().setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_ATOP);
        // mutate() gives each field its own drawable state, so the gray filter does not spread to
        // other views that share the same background drawable.
        phoneField.getBackground().mutate().setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_ATOP);
        try {
            ArrayAdapter<CharSequence> districtAdapter = ArrayAdapter.createFromResource(this,
                    R.array.districts, R.layout.spinneer_style);
            districtSpinner.setAdapter(districtAdapter);


        } catch (Exception e) {
            // Reached only if building the district adapter from the resource throws.
            Toast.makeText(this, "Invalid District && Blood Group !", Toast.LENGTH_SHORT).show();
        }


        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = nameField.getText().toString().trim();
                // The text is read at click time and these locals are captured by the listener
                // below, so edits made while the database read is pending do not change what gets
                // written.
                String district = districtSpinner.getSelectedItem().toString().trim();
                String upazila = upazilaField.getText().toString().trim();
                String phone = phoneField.getText().toString().trim();

                Animation alphaAnimation = new AlphaAnimation(1f, 0.1f);

                v.startAnimation(alphaAnimation);
                checkConnection();
                if (internetConnected) {

                    if (!TextUtils.isEmpty(name)) {

                        // A district equal to the text "Select District" counts as no choice. An
                        // empty name or that choice ends the click with no message.
                        if (!district.equals("Select District")) {

                            // A single-value read fetches the current snapshot once, so the
                            // duplicate scan sees the list as it is now and the listener is not
                            // kept afterwards.
                            ambulanceRef.addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onCancelled(DatabaseError error) {


                                }

                                @Override
                                public void onDataChange(DataSnapshot snapshot) {
                                    // the new entry is written only after every stored entry was checked for the same phone number
                                    for (DataSnapshot ds : snapshot.getChildren()) {
                                        GetterSetter getterSetter = ds.getValue(GetterSetter.class);
                                        // Comparison is exact on the trimmed text: "12345" and
                                        // "+88012345" count as different numbers.
                                        if (phone.equals(getterSetter.getPhoneNum())) {
                                            Toast.makeText(AddAmbulance.this, "Already Added ! ", Toast.LENGTH_LONG).show();
                                            // return leaves onDataChange, so nothing is written
                                            // for a duplicate.
                                            return;

                                        }
                                    }
                                    // push() makes a new unique child key; the same key is stored
                                    // inside the entry and used as its child name, so the record
                                    // carries its own id.
                                    pushKey = ambulanceRef.push().getKey();
                                    GetterSetter ambulance = new GetterSetter(pushKey, name, district, upazila, phone);
                                    // The write is not awaited; the success toast below appears as
                                    // soon as the write is issued.
                                    ambulanceRef.child(pushKey).setValue(ambulance);


                                    Toast.makeText(AddAmbulance.this, "Successfully Added", Toast.LENGTH_LONG).show();
                                }


                            });

                        }

                    }

                } else
                    Toast.makeText(AddAmbulance.this, "Check your internet connection and try again.", Toast.LENGTH_LONG).show();
            }
        });


    }
}
