/*
 * Collects a blood donor's details on one screen, validates them and writes the donor to Firebase
 * Realtime Database under several index nodes. onCreate reads intent extras to pick one of two
 * modes. The default mode writes under DonorDetails and keeps the shared counters under Info in
 * step. The mode chosen by post == 8 writes under Services/Data/<phone> and records a last
 * donation date instead of a checkbox status. Location comes from the Places autocomplete fragment
 * or from PlacePicker; both fill locationField, latitude and longitude, and LocationHelper
 * callbacks switch locationReady. The submit listener reads every field, validates them, and only
 * then reuses one generated key across all target nodes.
 */
package com.ralnevik.badhan.bloodbankbd;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.ui.PlacePicker;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.AutocompleteSupportFragment;
import com.google.android.libraries.places.widget.listener.PlaceSelectionListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.onesignal.OneSignal;

import java.util.Arrays;
import java.util.Calendar;

import location.LocationHelper;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

public class RegisterActivity extends AppCompatActivity implements
        LocationHelper.LocationCallback {

    /**
     * These defaults stay until a place is picked. "90.0" has four characters, so the submit check
     * longitude.length() < 5 treats it as not yet picked and opens the place picker.
     */
    String donationStatus = "Can't Donate Now !", latitude = "24.0", longitude = "90.0";
    /**
     * total and limit come from the intent in post 8 mode and feed the admin record. totalUsers
     * and totalDonors mirror the Info counters through the value listeners set up in onCreate.
     */
    int total, limit, totalUsers, totalDonors;
    boolean firstTime = false, locationReady = false, locationPermissionGranted = false;
    /**
     * REQUEST_CODE ties the PlacePicker launch to onActivityResult, and post holds the mode read
     * from the intent. lastDonationDays and todayDays hold day counts built by the approximate
     * formula in the date listener.
     */
    int REQUEST_CODE = 1,post = 0, lastDonationDays = 0, day, month, year, todayDays;
    boolean dateSelected = false;
    /**
     * In post 8 mode name, district, location, email, pass and donorPhone hold intent extras used
     * for the admin record. They are separate from the submit handler's locals of the same names.
     */
    String donorPhone, pass, name, district, location, email, phoneNum, profileKey, donorKey;
    Button submitButton, alreadyButton, guestButton, dateButton;
    EditText nameField, phoneField, locationField, upazilaField;
    Spinner districtSpinner, bloodGroupSpinner;
    CheckBox donateCheckBox;
    DatePickerDialog datePicker;
    Boolean hasInternet = true;
    public LocationHelper locationHelper;

    DatabaseReference donorListRef, donorBgRef, donorRef, mapRef,donorDistrictRef,infoRef;

    @Override
    public void onLocationLost() {
        // Cleared when LocationHelper reports loss, which makes submit and openPlacePicker re-run
        // the location check instead of saving.
        locationReady = false;
    }

    @Override
    public void onLocationFound(boolean isLocationOn) {
        // Set whether or not isLocationOn is true; the parameter is not read.
        locationReady = true;
    }

    public void checkNetwork() {
        // If the service is unavailable, hasInternet is left unchanged and keeps its last value,
        // which starts as true.
        ConnectivityManager connectivityManager = (ConnectivityManager)
                getSystemService(CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            // Devices without Wi-Fi or mobile data return null for that network type
            hasInternet = (wifi != null && wifi.isConnected()) || (mobile != null && mobile.isConnected());
        }
    }

    public void checkLocationPermission() {
        // Holding either permission counts as granted; both are requested with code 101 only when
        // neither is held. locationPermissionGranted is only ever set to true here, so after a
        // fresh request it stays false until this method runs again with the permission already
        // held.
        if (ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(getApplicationContext(),
                        Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(
                    this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION}, 101);
        } else {
            locationPermissionGranted = true;
            Toast.makeText(this, "Location ON", Toast.LENGTH_SHORT).show();
        }


        // A new LocationHelper is created on every call, and the location check runs even when
        // permission was just requested. Its callbacks are what set or clear locationReady.
        locationHelper = new LocationHelper(this);
        locationHelper.checkLocation();

    }

    /**
     * Gives the space to one row only. In post 8 mode the date row gets weight 1 and the checkbox
     * row 0; otherwise the weights are reversed, so the unused row collapses inside its
     * LinearLayout.
     */
    public void adjustLayoutWeights() {
        LinearLayout layoutCheckBox = (LinearLayout) findViewById(R.id.layoutCkeckBox);
        LinearLayout layoutDate = (LinearLayout) findViewById(R.id.layoutDate);

        LinearLayout.LayoutParams paramsCheckBox = (LinearLayout.LayoutParams) layoutCheckBox.getLayoutParams();
        LinearLayout.LayoutParams paramsDate = (LinearLayout.LayoutParams) layoutDate.getLayoutParams();

        if (post == 8) {
            paramsCheckBox.weight = 0;
            paramsDate.weight = 1;
        } else {
            paramsCheckBox.weight = 1;
            paramsDate.weight = 0;
        }
        layoutCheckBox.setLayoutParams(paramsCheckBox);
        layoutDate.setLayoutParams(paramsDate);
    }

    /**
     * Limits the autocomplete result to ID, name and coordinates. A selection writes the name into
     * locationField and the coordinates into latitude and longitude, the same fields
     * onActivityResult fills from PlacePicker.
     */
    public void setupAutocomplete() {
        //Setup Autocomplete :
        String apiKey = getString(R.string.google_maps_key);
        // Initialize the SDK
        if (!Places.isInitialized()) {
            // Only the first call initializes the SDK; later visits reuse the existing setup.
            Places.initialize(getApplicationContext(), apiKey);
        }

        // Initialize the Autocomplete fragment
        AutocompleteSupportFragment autocompleteFragment =
                (AutocompleteSupportFragment) getSupportFragmentManager()
                        .findFragmentById(R.id.autocomplete_fragment);
        autocompleteFragment.setHint("Donor's address");
        autocompleteFragment.setPlaceFields(Arrays.asList(
                Place.Field.ID,
                Place.Field.NAME,
                Place.Field.LAT_LNG));

        // Add a listener to receive the selected place
        autocompleteFragment.setOnPlaceSelectedListener(new PlaceSelectionListener() {
            @Override
            public void onPlaceSelected(Place place) {
                // Handle the selected place
                locationField.setText(place.getName());
                // Coordinates are only overwritten when present. A place without LAT_LNG keeps the
                // previous values, possibly the 24.0/90.0 defaults that the submit handler sends
                // back to the picker.
                if (place.getLatLng() != null) {
                    longitude = String.valueOf(place.getLatLng().longitude);
                    latitude = String.valueOf(place.getLatLng().latitude);
                }
            }

            @Override
            public void onError(Status status) {
                Toast.makeText(RegisterActivity.this, "Invalid Location" + status,
                        Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Launches PlacePicker only when both location flags are set. Otherwise it re-runs
     * checkLocationPermission and calls itself once if that call set both flags before returning.
     * If they are still unset, it returns without opening anything and the user has to try again.
     */
    public void openPlacePicker() {
        if (locationReady && locationPermissionGranted) {
            PlacePicker.IntentBuilder builder = new
                    PlacePicker.IntentBuilder();
            try {
                startActivityForResult(builder.build(RegisterActivity.this), REQUEST_CODE);
            } catch (GooglePlayServicesRepairableException |
                    GooglePlayServicesNotAvailableException e) {
                // When Play services cannot provide the picker, the user gets a toast and the
                // stored address is left as it was.
                e.printStackTrace();
                Toast.makeText(this, "Place picker is not available now ! Please try again later.", Toast.LENGTH_LONG).show();
            }
        } else {
            checkLocationPermission();
            if (locationReady && locationPermissionGranted) {
                openPlacePicker();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only results for REQUEST_CODE with RESULT_OK are read, so cancelling the picker leaves
        // the address text and coordinates unchanged.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            com.google.android.gms.location.places.Place place = PlacePicker.getPlace(this, intent);
            locationField.setText(place.getName());
            latitude = String.valueOf(place.getLatLng().latitude);
            longitude = String.valueOf(place.getLatLng().longitude);
        }
    }

    /**
     * Stores the registered donor's profile in the private myPrefsKey file; onCreate reads
     * keyProfile back from the same file with "0" as the default. apply queues the write, so the
     * values are visible in memory at once and reach disk later.
     */
    public void saveProfile(String keyProfile, String profileName, String profileDistrict,
                            String profileLocation, String profileBloodGroup, String profilePhoneNum,
                            String profileStatus) {

        SharedPreferences mPrefs =
                getSharedPreferences("myPrefsKey", Context.MODE_PRIVATE);

        SharedPreferences.Editor prefsEditor = mPrefs.edit();
        prefsEditor.putString("keyProfile", keyProfile);
        prefsEditor.putString("profileName", profileName);
        prefsEditor.putString("profileDistrict", profileDistrict);
        prefsEditor.putString("profileLocation", profileLocation);
        prefsEditor.putString("profileBloodGroup", profileBloodGroup);
        prefsEditor.putString("profilePhoneNum", profilePhoneNum);
        prefsEditor.putString("profileStatus", profileStatus);

        prefsEditor.apply();

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        // locationField is bound before any location setup because the autocomplete listener
        // writes into it.
        locationField = (EditText) findViewById(R.id.editTextLocation);
        checkLocationPermission();
        // Autocomplete is set up only if onLocationFound already ran during checkLocation.
        // Otherwise the fragment gets no hint, place fields or listener.
        if (locationReady) {
            setupAutocomplete();
        }

        final Intent intent = getIntent();

        String from = intent.getStringExtra("first");
        // Only the extra value "onetime" marks a first-run registration. After a successful save,
        // that run updates the Info counters, saves the profile and moves on to MainActivity.
        if (from != null && from.equals("onetime")) {
            firstTime = true;
        }

        SharedPreferences prefs =
                getSharedPreferences("myPrefsKey", Context.MODE_PRIVATE);
        // "0" means no profile has been saved yet; the submit handler uses it to decide whether to
        // tag the OneSignal user.
        profileKey = prefs.getString("keyProfile", "0");

        //If user click add button from profile or manager activity:

        post = intent.getIntExtra("post", 0);
        adjustLayoutWeights();
        // post 8 mode receives the account details from the launching screen. They are used for
        // the per-phone database paths and the admin record rather than for the form.
        if (post == 8) {
            donorPhone = intent.getStringExtra("phoneNum");
            pass = intent.getStringExtra("pass");
            name = intent.getStringExtra("name");
            district = intent.getStringExtra("dis");
            location = intent.getStringExtra("loc");
            email = intent.getStringExtra("e");
            limit = intent.getIntExtra("limit", 0);
            total = intent.getIntExtra("total", 0);

        } else {
            phoneNum = intent.getStringExtra("phoneNum");
            if (phoneNum == null) {
                phoneNum = " ";
            }
        }
        nameField = (EditText) findViewById(R.id.editTextName);
        phoneField = (EditText) findViewById(R.id.editTextPhoneNum);
        bloodGroupSpinner = (Spinner) findViewById(R.id.spinnerBloodGroup);
        districtSpinner = (Spinner) findViewById(R.id.spinnerDistricts);
        submitButton = (Button) findViewById(R.id.buttonSubmit);
        donateCheckBox = (CheckBox) findViewById(R.id.checkBox);
        upazilaField = (EditText) findViewById(R.id.editTextUpazila);
        alreadyButton = (Button) findViewById(R.id.buttonAlready);
        dateButton = (Button) findViewById(R.id.buttonDate);
        guestButton = (Button) findViewById(R.id.buttonGuest);

        //Firebase Referances of this activity
        if (post == 8) {
            // Every target node is nested under the phone number from the intent, so entries added
            // in this mode are grouped per phone. donorDistrictRef is only created in this branch,
            // and the submit handler writes to it only in this mode.
            phoneNum = donorPhone;
            donorListRef = FirebaseDatabase.getInstance().getReference("Services/Data").child(phoneNum).child("DonorListFinal");
            donorBgRef = FirebaseDatabase.getInstance().getReference("Services/Data").child(phoneNum).child("DonorBgFinal");
            donorRef = FirebaseDatabase.getInstance().getReference("Services/Data").child(phoneNum).child("DonorFinal");
            mapRef = FirebaseDatabase.getInstance().getReference("Services/Data").child(phoneNum).child("MapFinal");
            donorDistrictRef = FirebaseDatabase.getInstance().getReference("Services/Data").child(phoneNum).child("DonorDisFinal");
            // The sign-in and guest shortcuts are hidden in this mode, and the submit button is
            // relabelled.
            alreadyButton.setVisibility(View.INVISIBLE);
            guestButton.setVisibility(View.INVISIBLE);
            submitButton.setText("Add");
        } else {
            donorListRef = FirebaseDatabase.getInstance().getReference("DonorDetails/DonorListFinal");
            donorBgRef = FirebaseDatabase.getInstance().getReference("DonorDetails/DonorBgFinal");
            donorRef = FirebaseDatabase.getInstance().getReference("DonorDetails/DonorFinal");
            mapRef = FirebaseDatabase.getInstance().getReference("DonorDetails/MapFinal");
            infoRef = FirebaseDatabase.getInstance().getReference("Info");
            // The counters are stored as strings, so each change is cast to String and parsed.
            // Keeping the fields current lets the submit handler write the incremented value back.
            infoRef.child("TotalUser").addValueEventListener(new ValueEventListener() {
                @Override
                public void onCancelled(DatabaseError databaseError) {

                }

                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    String strUserCount = (String) dataSnapshot.getValue();
                    totalUsers = Integer.parseInt(strUserCount);
                }
            });

            infoRef.child("TotalDonor").addValueEventListener(new ValueEventListener() {
                @Override
                public void onCancelled(DatabaseError databaseError) {

                }

                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    String strUserCount = (String) dataSnapshot.getValue();
                    totalDonors = Integer.parseInt(strUserCount);
                }
            });

        }

        // The field always starts with the "+880" prefix and the cursor at its end. The submit
        // handler relies on this when it strips the first four characters.
        phoneField.setText("+880");
        Selection.setSelection(phoneField.getText(), phoneField.getText().length());
        phoneField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // If an edit breaks the prefix, for example deleting a digit leaves "+88", the
                // whole field is reset to "+880" and any digits after it are lost. The nested
                // setText re-enters this watcher, but the new text passes the check, so it stops
                // after one round.
                if (!s.toString().startsWith("+880")) {
                    phoneField.setText("+880");
                    Selection.setSelection(phoneField.getText(), phoneField.getText().length());
                }
            }
        });
        // Both spinners are filled from array resources. Position 0 counts as "not chosen" in the
        // submit validation.
        try {
            //Setup Districts Spinner:
            ArrayAdapter<CharSequence> adapterDistrict = ArrayAdapter.createFromResource
                    (this, R.array.districts,
                            R.layout.spinneer_style);

            districtSpinner.setAdapter(adapterDistrict);

            //Setup Blood Group Spinner:
            ArrayAdapter<CharSequence> adapterBloodGroup = ArrayAdapter.createFromResource
                    (this, R.array.bloodGroup,
                            R.layout.spinneer_style);

            bloodGroupSpinner.setAdapter(adapterBloodGroup);
        } catch (Exception e) {
            Toast.makeText(this, "Invalid District && Blood Group !",
                    Toast.LENGTH_SHORT).show();
        }


        alreadyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent nextActivity = new Intent(RegisterActivity.this,
                        SignInActivity.class);
                nextActivity.putExtra("send", 99999);
                // Connectivity is checked at click time. Without it the user stays on this screen
                // and gets a toast.
                checkNetwork();
                if (hasInternet == true) {
                    startActivity(nextActivity);
                } else {
                    Toast.makeText(RegisterActivity.this, "Check your internet connection and try again.",
                            Toast.LENGTH_LONG).show();
                }
            }
        });
        guestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent nextActivity = new Intent(RegisterActivity.this,
                        MainActivity.class);
                nextActivity.putExtra("send", 99999);
                checkNetwork();
                if (hasInternet == true) {
                    startActivity(nextActivity);
                } else {
                    Toast.makeText(RegisterActivity.this, "Check your internet connection and try again.",
                            Toast.LENGTH_LONG).show();
                }

            }
        });

        dateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // calender part :
                Calendar cal = Calendar.getInstance();
                int itsDay = cal.get(Calendar.DAY_OF_MONTH);
                int itsMonth = cal.get(Calendar.MONTH) + 1;
                int itsYear = cal.get(Calendar.YEAR);

                // Day counts use the approximation year*365 + year/4 + (int)(month*30.5) + day.
                // For 15 March 2024: 2024/4 = 506 and (int)(3*30.5) + 15 = 106, so todayDays =
                // 738760 + 106 + 506 = 739372. onDateSet uses the same formula.
                int itsYearDays = itsYear / 4; //leap year days
                int itsTimePart = (int) (itsMonth * 30.5) + itsDay;
                todayDays = itsYear * 365 + (itsTimePart + itsYearDays);

                datePicker = new DatePickerDialog(RegisterActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int i, int i1, int i2) {
                        day = i2;
                        // DatePicker months are zero-based, so i1 is incremented before use. For
                        // the same reason the dialog opens on today with itsMonth - 1.
                        month = ++i1;
                        year = i;

                        int yearDays = i / 4;
                        int timePart = (int) (month * 30.5) + day;
                        lastDonationDays = (int) (year * 365 + (timePart + yearDays));

                        dateButton.setText(" " + day + "/" + month + "/" + year);
                        // The count is positive for any year from 1 on, so picking any date sets
                        // dateSelected, which post 8 validation requires.
                        if (lastDonationDays > 0) {
                            dateSelected = true;
                        }
                    }
                }, itsYear, itsMonth - 1, itsDay);
                datePicker.show();

            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Permissions are requested if neither is held, but the handler does not wait for
                // the answer and carries on immediately.
                if (ContextCompat.checkSelfPermission(getApplicationContext(),
                        Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(getApplicationContext(),
                                Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(RegisterActivity.this,
                            new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                                    Manifest.permission.ACCESS_COARSE_LOCATION},
                            101);
                }
                String name = nameField.getText().toString().trim(),
                        district = districtSpinner.getSelectedItem().toString().trim(),
                        bloodGroup = bloodGroupSpinner.getSelectedItem().toString().trim(),
                        phoneNumber = phoneField.getText().toString().trim(),
                        upazila = upazilaField.getText().toString().trim(),
                        location = locationField.getText().toString().trim();

                AlphaAnimation buttonClick = new AlphaAnimation(1F, .1F);
                view.startAnimation(buttonClick);

                // In post 8 mode the status is the day count as text, for example "739372", rather
                // than a label. Otherwise the checkbox chooses between the two labels.
                donationStatus = (post == 8)
                        ? ("" + lastDonationDays) //Add from database manager
                        : (donateCheckBox.isChecked())
                        ? "Ready to Donate" //Checked Ready to Donate
                        : "Can't Donate Now !";  //Checked can't donate

                // Drops the "+880" prefix so only the local digits are validated; for example
                // "+8801712345678" leaves "1712345678".
                phoneNumber = phoneNumber.substring(4);
                checkNetwork();
                if (hasInternet == true) {

                    // A donor is saved only if a date is set (post 8 only), name, location and
                    // upazila are non-empty, both spinners are past position 0, and the local part
                    // is exactly 10 digits between 1300000000 and 1999999999. That range means a
                    // leading 1 followed by 3 to 9. Short-circuit order keeps parseDouble from
                    // running until the length and digit checks pass.
                    if ((post == 8 && !(dateSelected)) || TextUtils.isEmpty(name) || phoneNumber.length() != 10 || !TextUtils.isDigitsOnly(phoneNumber) || !(Double.parseDouble(phoneNumber) >= 1300000000.0) || !(Double.parseDouble(phoneNumber) <= 1999999999.0) || (districtSpinner.getSelectedItemPosition() == 0 || bloodGroupSpinner.getSelectedItemPosition() == 0) || TextUtils.isEmpty(location) || TextUtils.isEmpty(upazila)) {

                        // Errors are reported one at a time in this order: name, phone, address,
                        // then district, blood group and date when upazila is filled, or else the
                        // upazila itself.
                        if (TextUtils.isEmpty(name)) {
                            nameField.setError("Invalid Username !");
                            Toast.makeText(RegisterActivity.this, "Invalid Username !", Toast.LENGTH_SHORT).show();
                        } else if (phoneNumber.length() != 10 || !TextUtils.isDigitsOnly(phoneNumber) || Double.parseDouble(phoneNumber) < 1300000000.0 || Double.parseDouble(phoneNumber) > 1999999999.0) {
                            phoneField.setError("Invalid Phone Number");


                            Toast.makeText(RegisterActivity.this, "Invalid Phone Number  !", Toast.LENGTH_SHORT).show();
                        } else if (TextUtils.isEmpty(location)) {
                            Toast.makeText(RegisterActivity.this, "Please Pick Your Address !", Toast.LENGTH_SHORT).show();
                            // An empty address opens the place picker directly, subject to the
                            // same location flags.
                            openPlacePicker();
                        } else if (!TextUtils.isEmpty(upazila)) {
                            if (districtSpinner.getSelectedItemPosition() == 0) {
                                // performClick opens the spinner's dropdown so the user can choose
                                // right away.
                                districtSpinner.performClick();
                                Toast.makeText(RegisterActivity.this, "invalid District  !", Toast.LENGTH_SHORT).show();
                            } else if (bloodGroupSpinner.getSelectedItemPosition() == 0) {

                                bloodGroupSpinner.performClick();
                                Toast.makeText(RegisterActivity.this, "Invalid Blood Group  !", Toast.LENGTH_SHORT).show();
                            } else if (!dateSelected && post == 8) {
                                dateButton.performClick();
                                Toast.makeText(RegisterActivity.this, "Set Last Donation !", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(RegisterActivity.this, "Something wrong  !", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            upazilaField.setError("Invalid Upazila !");
                            Toast.makeText(RegisterActivity.this, "Invalid Upazila !", Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        // The prefix is put back so the stored number is in full "+880" form.
                        phoneNumber = "+880" + phoneNumber;
                        // The District tag is set only while no profile key has been saved on this
                        // device.
                        if(profileKey.equals("0")){
                            OneSignal.getUser().addTag("District",district);
                        }
                        //Check if location denied :
                        if (!locationReady) {
                            locationHelper = new LocationHelper(RegisterActivity.this);
                            locationHelper.checkLocation();
                            return;
                        } else if (longitude.length() < 5) {
                            openPlacePicker();
                            return;
                        } else {
                            // One push key is generated and reused for every node, so the same
                            // donor can be found by key under each index: blood group then
                            // district, blood group, the flat list, district in post 8 mode, and
                            // the map node. The writes are issued without completion listeners and
                            // the handler does not wait for them.
                            donorKey = donorListRef.push().getKey();
                            GetterSetterUpdate updateData = new GetterSetterUpdate
                                    (donorKey, name, district, bloodGroup, phoneNumber, donationStatus, upazila,
                                            location, latitude, longitude);

                            //Add new entry to DonorListFinal
                            donorListRef.child(bloodGroup).child(district).child(donorKey).setValue(updateData);

                            //Add new entry to DonorBgUnder bloodGroup
                            donorBgRef.child(bloodGroup).child(donorKey).setValue(updateData);

                            //Add new entry to DonorFinal
                            donorRef.child(donorKey).setValue(updateData);

                            if (post == 8) {
                                donorDistrictRef.child(district).child(donorKey).setValue(updateData);
                            }
                            //Add new entry to mapView
                            GetterSetterUpdate updateMapData = new GetterSetterUpdate
                                    (location, latitude, longitude);
                            mapRef.child(bloodGroup).child(donorKey).setValue(updateMapData);

                            //Admin Part :
                            DatabaseReference adminRef = FirebaseDatabase.getInstance().getReference
                                    ("Services/adminInfo");
                            // The admin record is built from the intent fields, not the validated
                            // locals, and pre-increments total on every successful save. Two adds
                            // in one session therefore raise it by two. It is written only in post
                            // 8 mode.
                            GetterSetterPrivate updatePrivateData = new GetterSetterPrivate
                                    (RegisterActivity.this.name, RegisterActivity.this.district,
                                            RegisterActivity.this.location, donorPhone, limit, ++total, pass, email);
                            //Push to database :
                            if (post == 8) {
                                adminRef.child(donorPhone).setValue(updatePrivateData);
                            }


                            //Next Activity:
                            Intent nextActivity = new Intent(RegisterActivity.this, MainActivity.class);
                            nextActivity.putExtra("phoneNumber", phoneNumber);
                            // On a first-run registration TotalUser is written as the last value
                            // seen plus one. TotalDonor changes only when the ready-to-donate box
                            // is checked, and then the profile is saved locally.
                            if (firstTime) {
                                infoRef.child("TotalUser").setValue(String.valueOf(++totalUsers));
                                if(donateCheckBox.isChecked()) {
                                    infoRef.child("TotalDonor").setValue(String.valueOf(++totalDonors));
                                }
                                // Saving donorKey as keyProfile means later starts read a non-"0"
                                // profileKey and skip the OneSignal District tag.
                                saveProfile(donorKey, name, district, location, bloodGroup, phoneNumber, donationStatus);
                                Toast.makeText(RegisterActivity.this, "Login Successful.", Toast.LENGTH_LONG).show();
                                startActivity(nextActivity);
                            } else {
                                // For repeated adds, only name, upazila and phone are reset. The
                                // spinners, address, coordinates and date keep their values for
                                // the next entry.
                                nameField.setText("");
                                upazilaField.setText("");
                                phoneField.setText("+880");
                                Toast.makeText(RegisterActivity.this, "Successfully Added", Toast.LENGTH_LONG).show();
                            }
                        }

                    }
                } else {
                    Toast.makeText(RegisterActivity.this, "Check your internet connection and try again.",
                            Toast.LENGTH_LONG).show();
                }
            }
        });
    }

}
