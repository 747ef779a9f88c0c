/*
 * Runs one form that registers either a thalassemia patient (post extra 6, the default) or a
 * volunteer (7), and picks the matching Firebase Realtime Database paths for that type in
 * onCreate. The place and its latitude/longitude strings come from a Places autocomplete fragment
 * or a PlacePicker result, while LocationHelper callbacks set locationEnabled and
 * checkLocationPermission sets permissionGranted. On submit the fields are validated; a valid
 * entry is written under one push key to four branches, and an invalid one either prompts sign-up,
 * when no profile key is stored, or points at the first bad field.
 */
package com.ralnevik.badhan.bloodbankbd;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.api.Status;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.AutocompleteSupportFragment;
import com.google.android.libraries.places.widget.listener.PlaceSelectionListener;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.Arrays;

import location.LocationHelper;
import com.google.android.gms.location.places.ui.PlacePicker;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.onesignal.OneSignal;

public class ThalassemiaActivity extends AppCompatActivity implements LocationHelper.LocationCallback {

    /**
     * Assigned in onCreate only when postType is 6 or 7; the Thalassemia/... or Volunteer/...
     * roots receive the list-by-group-and-district, list-by-group, flat and map copies of each
     * entry.
     */
    DatabaseReference patientListRef, patientListBgRef, patientRef, patientMapRef;
    EditText nameField, phoneField, upazilaField, patientDetailsField, locationField;
    Button submitButton, alreadyButton;
    Spinner districtSpinner, bloodGroupSpinner;
    String pushKey;
    /**
     * Overwritten on every submit with the details text plus a type marker, so this initial text
     * is never what gets saved.
     */
    String donationStatus = "Can't Donate Now !";
    String profilePhone, profileKey;
    public LocationHelper locationHelper;
    /**
     * Fallback coordinates used until a place is picked; both are kept as strings because they are
     * sent to GetterSetterUpdate and saved to preferences as text.
     */
    String latitude = "24.0";
    String longitude = "90.0";
    /**
     * Set true in onCreate when the launching intent has first=onetime.
     */
    boolean fromSignUp = false;   // when actively choose from sign up
    boolean locationEnabled = false, permissionGranted = false;
    /**
     * postType is 6 for patients and 7 for volunteers and drives the labels, layout weights,
     * database paths and details marker; requestCode tags the PlacePicker launch so
     * onActivityResult can recognise its result.
     */
    int postType = 6, requestCode = 1;
    TextView timePickerView;
    /**
     * Starts true and is refreshed by checkInternetConnection right before each action that needs
     * the network.
     */
    boolean internetConnected = true;

    /**
     * LocationHelper callback; clearing the flag makes submit recheck location instead of writing,
     * and makes launchPlacePicker go through checkLocationPermission first.
     */
    @Override
    public void onLocationLost() {
        locationEnabled = false;
    }

    /**
     * gpsOn is not looked at; any found location marks location as usable.
     */
    @Override
    public void onLocationFound(boolean gpsOn) {
        locationEnabled = true;
    }

    /**
     * Counts the device as online when either the Wi-Fi or the mobile network reports connected;
     * if no ConnectivityManager is returned, internetConnected keeps its previous value.
     */
    public void checkInternetConnection() {
        NetworkInfo wifiNetworkInfo, mobileNetworkInfo;
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            wifiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            mobileNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

            if ((wifiNetworkInfo != null && wifiNetworkInfo.isConnected())
                    || (mobileNetworkInfo != null && mobileNetworkInfo.isConnected())) {
                internetConnected = true;
            } else {
                internetConnected = false;
            }
        }
    }

    /**
     * Requests both location permissions with code 101 only when neither is held, so holding just
     * coarse or just fine counts as granted. permissionGranted is set true only in the
     * already-granted branch, not when a request is started. Each call creates a new
     * LocationHelper, replacing the previous one, and runs checkLocation either way.
     */
    public void checkLocationPermission() {
        if (ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 101);
        } else {
            permissionGranted = true;
            Toast.makeText(this, "Location ON", Toast.LENGTH_SHORT).show();
        }
        locationHelper = new LocationHelper(this);
        locationHelper.checkLocation();
    }

    /**
     * Both values default to "0" when nothing is stored; a profileKey shorter than five characters
     * is later read as not signed up, and "0" exactly decides whether the OneSignal tag is added.
     */
    public void loadProfile() {
        SharedPreferences mSharedPreferences;
        mSharedPreferences = getSharedPreferences("myPrefsKey", Context.MODE_PRIVATE);
        profilePhone = mSharedPreferences.getString("profilePhoneNum", "0");
        profileKey = mSharedPreferences.getString("keyProfile", "0");
    }

    /**
     * Returns the parsed value, -1 for text that is not a number and 0 for null or empty text, so
     * both failure values fall below the 1300000000 phone bound; "1712345678" gives 1712345678.0.
     */
    double parseNumber(String s) {
        if (s != null && s.length() > 0) {
            try {
                return Double.parseDouble(s);
            } catch (Exception e) {
                return -1;
            }
        } else {
            return 0;
        }
    }

    /**
     * Position 0 of each spinner is a prompt and position 1 means any time. The dialog closes only
     * when both ends are chosen, but the result is written to the fields on every click, so a
     * click with a missing end writes a single space.
     */
    public void showTimeRangeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(ThalassemiaActivity.this);
        View view = getLayoutInflater().inflate(R.layout.time_range_layout, null);
        builder.setView(view);
        final Button buttonSet = (Button) view.findViewById(R.id.buttonSet);
        final AlertDialog dialog = builder.create();
        dialog.show();

        buttonSet.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onClick(View v) {
                String timeRange = " ";
                // Looked up on the dialog at click time, after show() has attached the inflated
                // view.
                Spinner spinnerStart = (Spinner) dialog.findViewById(R.id.spinnerStatus1);
                Spinner spinnerEnd = (Spinner) dialog.findViewById(R.id.spinnerStatus2);
                String startTime = spinnerStart.getSelectedItem().toString().trim();
                String endTime = spinnerEnd.getSelectedItem().toString().trim();
                if (spinnerStart.getSelectedItemPosition() == 0) {
                    Toast.makeText(ThalassemiaActivity.this, "Select Start Time!", Toast.LENGTH_LONG).show();
                } else {
                    if (spinnerEnd.getSelectedItemPosition() == 0) {
                        Toast.makeText(ThalassemiaActivity.this, "Select End Time!", Toast.LENGTH_LONG).show();
                    } else {
                        // Either end at position 1 makes the whole range "Any Time"; otherwise,
                        // for example, start "8 AM" and end "5 PM" give "8 AM - 5 PM".
                        if (spinnerStart.getSelectedItemPosition() == 1 || spinnerEnd.getSelectedItemPosition() == 1) {
                            timeRange = "Any Time";
                        } else {
                            timeRange = startTime + " - " + endTime;
                        }
                        dialog.dismiss();
                    }
                }
                // The range goes into patientDetailsField as well, so a volunteer's active period
                // is what submit checks and saves as details.
                patientDetailsField.setText(timeRange);
                timePickerView.setText(timeRange);
            }
        });
    }

    /**
     * Called from onCreate only when locationEnabled is already true. Initialises Places once with
     * the maps key and asks the fragment for only ID, name and coordinates.
     */
    public void setupPlacesAutocomplete() {
        String apiKey = getString(R.string.google_maps_key);
        if (!Places.isInitialized()) {
            Places.initialize(getApplicationContext(), apiKey);
        }
        // The cast and the calls after it expect activity_thalassemia to contain a fragment with
        // this ID.
        AutocompleteSupportFragment autocompleteSupportFragment = (AutocompleteSupportFragment) getSupportFragmentManager().findFragmentById(R.id.autocomplete_fragment);
        autocompleteSupportFragment.setHint("Address");
        autocompleteSupportFragment.setPlaceFields(Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.LAT_LNG));

        autocompleteSupportFragment.setOnPlaceSelectedListener(new PlaceSelectionListener() {
            @Override
            public void onPlaceSelected(@NonNull Place place) {
                // The name is set even when the place has no coordinates; the previous latitude
                // and longitude then stay, and nothing is saved.
                locationField.setText(place.getName());
                if (place.getLatLng() != null) {
                    longitude = String.valueOf(place.getLatLng().longitude);
                    latitude = String.valueOf(place.getLatLng().latitude);
                    saveLocation(longitude, latitude);
                }
            }

            @Override
            public void onError(@NonNull Status status) {
                // The Status object is appended to the message as its string form.
                Toast.makeText(ThalassemiaActivity.this, "Invalid Location" + status, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * The recursive call happens only when both flags are already true, so it takes the first
     * branch. Recursion is therefore at most one level deep. Play-services errors are logged and shown.
     */
    public void launchPlacePicker() {
        // Results come back through onActivityResult matched on requestCode.
        if(locationEnabled && permissionGranted) {
            PlacePicker.IntentBuilder builder = new PlacePicker.IntentBuilder();
            try {
                startActivityForResult(builder.build(ThalassemiaActivity.this), requestCode);
            } catch (GooglePlayServicesRepairableException e) {
                e.printStackTrace();
                Toast.makeText(ThalassemiaActivity.this, "Please update or enable Google Play services !", Toast.LENGTH_LONG).show();
            } catch (GooglePlayServicesNotAvailableException e) {
                e.printStackTrace();
                Toast.makeText(ThalassemiaActivity.this, "Google Play services is not available !", Toast.LENGTH_LONG).show();
            }
        } else {
            // checkLocationPermission may change both flags; the picker is retried only if both
            // are true right after it returns.
            checkLocationPermission();
            if(locationEnabled && permissionGranted) {
                launchPlacePicker();
            }
        }
    }

    /**
     * Only results with the stored request code and RESULT_OK are handled; unlike the autocomplete
     * listener, these coordinates are not written through saveLocation.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == this.requestCode && resultCode == RESULT_OK) {
            com.google.android.gms.location.places.Place place = PlacePicker.getPlace(this, intent);
            locationField.setText(place.getName());
            latitude = String.valueOf(place.getLatLng().latitude);
            longitude = String.valueOf(place.getLatLng().longitude);
        }
    }

    /**
     * Non-cancelable prompt whose message depends on postType. Sign Up opens RegisterActivity2
     * with first=onetime; No only dismisses the dialog and leaves the form as it was.
     */
    public void showSignUpDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ThalassemiaActivity.this);
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setTitle("Attention ! ");
        alertDialogBuilder.setIcon(R.drawable.bloodline_logo);

        if (postType == 7) {
            alertDialogBuilder.setMessage("You have to SignUp in order to be a Volunteer !");
        } else {
            alertDialogBuilder.setMessage("You have to SignUp in order to add Thalassemia Patient!");
        }

        alertDialogBuilder.setPositiveButton(" Sign Up ", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent signupIntent = new Intent(ThalassemiaActivity.this, RegisterActivity2.class);
                signupIntent.putExtra("first", "onetime");
                startActivity(signupIntent);
            }
        }).setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                return;
            }
        }).show();
    }

    /**
     * Weight 1.2 on one block and 0 on the other shows only the patient details block for postType
     * 6 or only the time range block for postType 7; for any other postType both keep their layout
     * weights.
     */
    public void updateLayoutWeights() {

        if (postType == 7) {
            alreadyButton.setText("Volunteer List");
        }
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        LinearLayout layoutOne = (LinearLayout) findViewById(R.id.patientDetailsLayout);
        LinearLayout layoutTwo = (LinearLayout) findViewById(R.id.pickRangeLayout);
        LinearLayout.LayoutParams paramsOne = (LinearLayout.LayoutParams) layoutOne.getLayoutParams();
        LinearLayout.LayoutParams paramsTwo = (LinearLayout.LayoutParams) layoutTwo.getLayoutParams();
        // The two ifs do not overlap, so exactly one assignment runs for 6 or 7 before the params
        // are applied.
        if (postType == 6) {
            paramsOne.weight = (float) 1.2;
            paramsTwo.weight = 0;
        }
        if (postType == 7) {
            paramsOne.weight = 0;
            paramsTwo.weight = (float) 1.2;
        }
        layoutOne.setLayoutParams(paramsOne);
        layoutTwo.setLayoutParams(paramsTwo);
    }

    /**
     * Stores the coordinates as strings in the profileLocation preferences; apply() writes in the
     * background without reporting errors.
     */
    public void saveLocation(String long1, String lat1) {
        SharedPreferences mSharedPreferences;
        mSharedPreferences = getSharedPreferences("profileLocation", Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = mSharedPreferences.edit();
        mEditor.putString("profileLong", long1);
        mEditor.putString("profileLat", lat1);
        mEditor.apply();
    }

    /**
     * postType must be read before updateLayoutWeights, the volunteer phone prefill and the click
     * handlers, since all of them branch on it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thalassemia);
        // Autocomplete is configured only if locationEnabled is already true at this point;
        // otherwise the fragment is left without hint, fields or listener.
        checkLocationPermission();
        if (locationEnabled) {
            setupPlacesAutocomplete();
        }

        // A missing extra gives null, which the null check turns into false rather than an
        // exception.
        String tempStr = getIntent().getStringExtra("first");
        if (tempStr != null && tempStr.equals("onetime")) {
            fromSignUp = true;
        }
        loadProfile();
        // Defaults to 6, so an intent without a post extra opens the patient form.
        postType = getIntent().getIntExtra("post", 6);
        if (postType == 6) {
            patientListRef = FirebaseDatabase.getInstance().getReference("Thalassemia/PatientList");
            patientListBgRef = FirebaseDatabase.getInstance().getReference("Thalassemia/PatientListBg");
            patientRef = FirebaseDatabase.getInstance().getReference("Thalassemia/Patient");
            patientMapRef = FirebaseDatabase.getInstance().getReference("Thalassemia/PatientMap");
        } else if (postType == 7) {
            patientListRef = FirebaseDatabase.getInstance().getReference("Volunteer/MemberList");
            patientListBgRef = FirebaseDatabase.getInstance().getReference("Volunteer/MemberListBg");
            patientRef = FirebaseDatabase.getInstance().getReference("Volunteer/Member");
            patientMapRef = FirebaseDatabase.getInstance().getReference("Volunteer/MemberMap");
        }

        nameField = (EditText) findViewById(R.id.editTextName);
        phoneField = (EditText) findViewById(R.id.editTextPhoneNum);
        bloodGroupSpinner = (Spinner) findViewById(R.id.spinnerBloodGroup);
        districtSpinner = (Spinner) findViewById(R.id.spinnerDistricts);
        submitButton = (Button) findViewById(R.id.buttonSubmit);
        upazilaField = (EditText) findViewById(R.id.editTextUpazila);
        alreadyButton = (Button) findViewById(R.id.buttonAlready);
        patientDetailsField = (EditText) findViewById(R.id.editTextPatientDetails);
        timePickerView = (TextView) findViewById(R.id.textViewTimePicker);
        locationField = (EditText) findViewById(R.id.editTextLocation);
        updateLayoutWeights();

        timePickerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimeRangeDialog();
            }
        });

        // Prefills the country prefix from the _880 resource and moves the cursor to its end so
        // typing continues after it.
        phoneField.setText(R.string._880);
        Selection.setSelection(phoneField.getText(), phoneField.getText().length());
        // Keeps the "+880" country prefix in the phone field
        phoneField.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit that removes the leading +880 resets the field to the prefix alone, so
                // deleting the plus sign also discards the typed digits.
                if (!s.toString().startsWith("+880")) {
                    phoneField.setText(R.string._880);
                    Selection.setSelection(phoneField.getText(), phoneField.getText().length());
                }
            }
        });

        // Volunteers register under their own profile phone, so the field is filled from
        // preferences and locked; a stored value not starting with +880 is replaced by the
        // watcher.
        if (postType == 7) {
            loadProfile();
            phoneField.setText(profilePhone);
            phoneField.setEnabled(false);
        }

        // If either array or the spinner layout cannot be loaded, a toast is shown and the
        // remaining spinner keeps no adapter.
        try {
            ArrayAdapter districtArrayAdapter = ArrayAdapter.createFromResource(ThalassemiaActivity.this, R.array.districts, R.layout.spinneer_style);
            districtSpinner.setAdapter(districtArrayAdapter);
            ArrayAdapter bloodGroupAdapter = ArrayAdapter.createFromResource(ThalassemiaActivity.this, R.array.bloodGroup, R.layout.spinneer_style);
            bloodGroupSpinner.setAdapter(bloodGroupAdapter);
        } catch (Exception e) {
            Toast.makeText(ThalassemiaActivity.this, "Invalid District && Blood Group !", Toast.LENGTH_SHORT).show();
        }

        // Opens the list with send=99999 and the current postType, and only when a network is
        // connected at click time.
        alreadyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent listIntent = new Intent(ThalassemiaActivity.this, ListActivity.class);
                listIntent.putExtra("send", 99999);
                listIntent.putExtra("post", postType);
                checkInternetConnection();
                if(internetConnected) {
                    startActivity(listIntent);
                } else {
                    Toast.makeText(ThalassemiaActivity.this, "Check your internet connection and try again.", Toast.LENGTH_LONG).show();
                }
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onClick(final View view) {

                // Requests permission again when neither is held but does not wait for an answer;
                // validation continues in the same click.
                if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(ThalassemiaActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 101);
                }

                // The spinners must have adapters here, since getSelectedItem() is converted with
                // toString() directly.
                final String nameString = nameField.getText().toString().trim();
                final String districtString = districtSpinner.getSelectedItem().toString().trim();
                final String bloodGroupString = bloodGroupSpinner.getSelectedItem().toString().trim();
                final String phoneString = phoneField.getText().toString().trim();
                final String upazilaString = upazilaField.getText().toString().trim();
                final String locationString = locationField.getText().toString().trim();
                // A patient's details "Needs blood monthly" are saved as "Needs blood monthly|",
                // and a volunteer's "Any Time" as "Any Time#".
                donationStatus = patientDetailsField.getText().toString().trim();
                donationStatus = donationStatus + (postType == 6 ? "|" : "#");

                view.startAnimation(new AlphaAnimation(1, (float) 0.1));
                // Drops the four-character +880 prefix kept by the watcher, so "+8801712345678"
                // leaves "1712345678", which parses to 1712345678.0.
                String phoneStringToSend = phoneString.substring(4);
                double first = parseNumber(phoneStringToSend);

                // The network is checked before validation, so offline users see only the
                // connection message and no field errors.
                checkInternetConnection();
                if(!internetConnected) {
                    Toast.makeText(ThalassemiaActivity.this, "Check your internet connection and try again.", Toast.LENGTH_LONG).show();
                    return;
                }

                // A valid phone is exactly 10 characters parsing to between 1300000000 and
                // 1999999999, that is, starting with 13 to 19. Location needs only to be non-empty
                // here, while details and upazila need at least two characters.
                if (TextUtils.isEmpty(nameString) ||
                        phoneStringToSend.length() != 10 || first < 1300000000 || first > 1999999999
                        || districtSpinner.getSelectedItemPosition() == 0
                        || bloodGroupSpinner.getSelectedItemPosition() == 0
                        || TextUtils.isEmpty(locationString)
                        || patientDetailsField.length() < 2 || upazilaString.length() < 2) {
                    // Without a stored profile key of at least five characters, any failing field
                    // leads to the sign-up prompt instead of a field error.
                    if (profileKey.length() < 5) {
                        Toast.makeText(ThalassemiaActivity.this, "You need to register first !", Toast.LENGTH_SHORT).show();
                        showSignUpDialog();
                    } else {
                        // Errors are reported one at a time in this order; the final else is
                        // reached only when details are too short and postType is neither 6 nor 7.
                        if (TextUtils.isEmpty(nameString)) {
                            nameField.setError("Invalid username");
                            Toast.makeText(ThalassemiaActivity.this, "Invalid Username !", Toast.LENGTH_SHORT).show();
                        } else if (phoneStringToSend.length() != 10 || first < 1300000000 || first > 1999999999) {
                            phoneField.setError("Invalid phone number");
                            Toast.makeText(ThalassemiaActivity.this, "Invalid Phone Number  !", Toast.LENGTH_SHORT).show();
                        } else if (locationString.length() < 2) {
                            launchPlacePicker();
                            Toast.makeText(ThalassemiaActivity.this, "Please Pick Your Address !", Toast.LENGTH_SHORT).show();
                        } else if (upazilaString.length() < 2) {
                            upazilaField.setError("Invalid Upazila/University/Organization !");
                            Toast.makeText(ThalassemiaActivity.this, "Invalid Upazila/University/Organization!", Toast.LENGTH_SHORT).show();
                        } else if (postType == 6 && patientDetailsField.length() < 2) {
                            patientDetailsField.setError("Invalid patient information");
                            Toast.makeText(ThalassemiaActivity.this, "Invalid patient information !", Toast.LENGTH_SHORT).show();
                        } else if (postType == 7 && patientDetailsField.length() < 2) {
                            showTimeRangeDialog();
                            patientDetailsField.setError("Invalid Active Time Period !");
                            Toast.makeText(ThalassemiaActivity.this, "Invalid Active Time Period !", Toast.LENGTH_SHORT).show();
                        } else if (districtSpinner.getSelectedItemPosition() == 0) {
                            districtSpinner.performClick();
                            Toast.makeText(ThalassemiaActivity.this, "Invalid District/City/State !", Toast.LENGTH_SHORT).show();
                        } else if (bloodGroupSpinner.getSelectedItemPosition() == 0) {
                            bloodGroupSpinner.performClick();
                            Toast.makeText(ThalassemiaActivity.this, "invalid Blood Group !", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(ThalassemiaActivity.this, "Something wrong !", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    // The number is rebuilt from the literal prefix and the checked ten digits
                    // rather than taken from the field text.
                    String tempStr = "+880" + phoneStringToSend;
                    // "0" is the loadProfile default, so the District tag is added through
                    // OneSignal only when no profile key is stored.
                    if (profileKey.equals("0")) {
                        OneSignal.getUser().addTag("District", districtString);
                    }
                    // Without a reported location nothing is written; a new LocationHelper is
                    // created and checked so that a later submit can succeed.
                    if(locationEnabled) {
                        // Longitude text shorter than five characters counts as not picked: the
                        // default "90.0" has four, so the picker opens, while a picked value such
                        // as "90.4125" passes.
                        if (longitude.length() < 5) {
                            launchPlacePicker();
                        } else {
                            // One push key from patientListRef is used for all four writes, so the
                            // copies of an entry share the same child key in every branch.
                            pushKey = patientListRef.push().getKey();
                            GetterSetterUpdate update = new GetterSetterUpdate(pushKey, nameString,
                                    districtString, bloodGroupString, tempStr, donationStatus, upazilaString, locationString,
                                    latitude, longitude);

                            // The full record is stored three times: under blood group and
                            // district, under blood group alone, and flat by key.
                            patientListRef.child(bloodGroupString).child(districtString).child(pushKey).setValue(update);
                            patientListBgRef.child(bloodGroupString).child(pushKey).setValue(update);
                            patientRef.child(pushKey).setValue(update);

                            // The map copy carries only the place name and coordinates, filed
                            // under blood group.
                            GetterSetterUpdate mapUpdate = new GetterSetterUpdate(locationString, latitude, longitude);
                            patientMapRef.child(bloodGroupString).child(pushKey).setValue(mapUpdate);

                            Toast.makeText(ThalassemiaActivity.this, "Successfully Added.", Toast.LENGTH_LONG).show();
                            Intent listIntent = new Intent(ThalassemiaActivity.this, ListActivity.class);
                            listIntent.putExtra("phoneNumber", tempStr);
                            listIntent.putExtra("post", postType);

                            // Volunteers leave the form for their list, opened with their number
                            // and postType; patients stay on the form to add another entry.
                            if (postType == 7) {
                                finish();
                                startActivity(listIntent);
                            }

                            // Only name, phone, upazila and details are reset; location,
                            // coordinates and spinner choices carry over to the next entry.
                            nameField.setText("");
                            phoneField.setText("+880");
                            upazilaField.setText("");
                            patientDetailsField.setText("");
                        }
                    } else {
                        locationHelper = new LocationHelper(ThalassemiaActivity.this);
                        locationHelper.checkLocation();
                    }
                }
            }
        });
    }
}
