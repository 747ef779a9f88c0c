/*
 * Registers a blood donor, either the user themself or, when the intent extra "post" is 8, a donor
 * added under a group account's phone number, and writes the same donor record to several Firebase
 * Realtime Database nodes. onCreate reads the intent extras to pick the mode and the database
 * paths, can start phone OTP verification through Firebase Auth, and wires the buttons. The submit
 * listener checks, in order, internet, otpVerified, every form field, enabled location and a
 * picked place before anything is written. LocationHelper callbacks set locationEnabled, and the
 * Places autocomplete fragment fills latitude and longitude, which submit then reads. The
 * TotalUser and TotalDonor counters are mirrored by live listeners and incremented after a
 * successful write.
 */
package com.ralnevik.badhan.bloodbankbd;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.AutocompleteSupportFragment;
import com.google.android.libraries.places.widget.listener.PlaceSelectionListener;
import com.google.firebase.FirebaseException;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthOptions;
import com.google.firebase.auth.PhoneAuthProvider;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.Arrays;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import location.LocationHelper;
import com.onesignal.OneSignal;

/**
 * Implements LocationHelper.LocationCallback so the helper can report location state back through
 * onLocationFound and onLocationLost.
 */
public class RegisterActivity3 extends AppCompatActivity implements LocationHelper.LocationCallback {
    /**
     * A new helper is created every time location has to be rechecked, both here in
     * requestLocationPermission and again in the submit step.
     */
    public LocationHelper gpsHelper;
    /**
     * Assigned only when requestType is not 8, and the submit step only writes to them in that
     * same mode.
     */
    DatabaseReference loginRef, deviceRef;
    /**
     * In mode 8 these point under Services/Data/<group phone>, otherwise under DonorDetails;
     * donorDistrictRef is set only in mode 8 and infoRef only in the other mode.
     */
    DatabaseReference userRef, donorBgRef, donorRef, mapRef,donorDistrictRef,infoRef;
    /**
     * In mode 8 district, location, donorName, donorPhoneNum, password and email describe the
     * group account taken from the intent and go to adminInfo; they are not the form values, which
     * submit reads into locals of the same names. donorStatus keeps this default in mode 8 and is
     * replaced by the "isDonor" extra otherwise.
     */
    String district, location, bloodGroup, donorName, donorStatus="Can't Donate Now !", donorPhoneNum, password, email,deviceId;
    /**
     * These defaults stay until a place is picked. Submit requires longitude to be at least 5
     * characters, so "90.0" (4 characters) blocks saving, while a picked value such as "90.4125"
     * passes.
     */
    String latitude="24.0",longitude="90.0";
    String uid;
    String userName, phoneNum, profileKey;
    Button submitButton, alreadyButton, dateButton, guestButton;
    EditText nameInput, phoneInput, upazilaInput, locationInput, passwordInput, confirmPasswordInput ;
    EditText otpInput;
    TextView otpTimerText;
    CountDownTimer otpTimer;
    Spinner bloodGroupSpinner, districtSpinner;
    /**
     * requestType comes from the "post" extra, and 8 selects the group mode. bloodGroupPos and
     * districtPos preselect the spinners, and totalUsers and totalDonors mirror the Info counters.
     */
    int pickedYear, pickedMonth, pickedDay, bloodGroupPos, districtPos, requestType = 0,totalUsers,totalDonors;
    boolean isOneTime = false;
    boolean locationEnabled=false;
    boolean locationGranted =false;
    /**
     * Both serials are rough day counts built with the same formula in the date button handler, so
     * the picked date and today can be compared.
     */
    int lastDonationSerial = 0, todaySerial;
    /**
     * Read from the intent in mode 8; totalDonations is pre-incremented each time the adminInfo
     * record is built on submit.
     */
    int donationLimit, totalDonations;
    DatePickerDialog datePickerDialog;
    /**
     * Must be true before submit accepts a mode 8 entry; it is set once a date is picked.
     */
    boolean lastDonationSet=false;
    /**
     * Taken from the "phoneVerification" extra in both modes. When false, the OTP section is
     * collapsed and otpVerified is forced true.
     */
    boolean phoneVerification = false; // OTP verification
    // OTP verification starts
    Boolean internetConnected = true;
    /**
     * Submit refuses to save while this is false. It only becomes true after a successful Firebase
     * sign-in or when OTP is turned off.
     */
    Boolean otpVerified = false;
    private FirebaseAuth firebaseAuth;
    /**
     * Set in onCodeSent; until then verifyOtp rejects any typed code because a credential cannot
     * be built without it.
     */
    private String verificationId;
    /**
     * Receives the results of verifyPhoneNumber started by sendOtp; each outcome feeds either
     * verifyOtp or signInWithCredential.
     */
    private PhoneAuthProvider.OnVerificationStateChangedCallbacks verificationCallbacks = new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
        // initializing our callbacks for on
        // verification callbacks method.
        @Override
        public void onVerificationCompleted(PhoneAuthCredential phoneAuthCredential) {
            // below method is used when
            // OTP is sent from Firebase
            String code = phoneAuthCredential.getSmsCode();
            // With an SMS code the flow goes through verifyOtp, which needs verificationId from
            // onCodeSent; without one the credential is signed in directly.
            if (code != null) {
                // if the code is not null then
                // we are setting that code to
                // our OTP edittext field.
                otpInput.setText(code);

                // after setting this code
                // to OTP edittext field we
                // are calling our verifycode method.
                verifyOtp(code);
            } else { // verified on the device without an SMS code
                signInWithCredential(phoneAuthCredential);
            }
        }

        // Only a toast is shown; otpVerified stays false, so submit remains blocked until a later
        // code succeeds.
        @Override
        public void onVerificationFailed(FirebaseException e) {
            // displaying error message with firebase exception.
            Toast.makeText(RegisterActivity3.this, e.getMessage(), Toast.LENGTH_LONG).show();
        }

        // The id stored here is paired with the typed code in verifyOtp to build the credential.
        @Override
        public void onCodeSent(String s, PhoneAuthProvider.ForceResendingToken forceResendingToken) {
            super.onCodeSent(s, forceResendingToken);
            // when we receive the OTP it
            // contains a unique id which
            // we are storing in our string
            // which we have already created.
            verificationId = s;
        }
    };

    /**
     * Sign-in completes asynchronously, and otpVerified flips only inside the listener, so a
     * submit pressed before completion still sees false.
     */
    private void signInWithCredential(PhoneAuthCredential credential) {
        // inside this method we are checking if
        // the code entered is correct or not.
        firebaseAuth.signInWithCredential(credential)
                .addOnCompleteListener(new OnCompleteListener() {
                    @Override
                    public void onComplete(Task task) {
                        // On failure the exception message is shown and otpVerified is left
                        // unchanged.
                        if (task.isSuccessful()) {
                            // if the code is correct and the task is successful
                            // we are marking the OTP as verified.
                            otpVerified = true;


                        } else {
                            // if the code is not correct then we are
                            // displaying an error message to the user.
                            Toast.makeText(RegisterActivity3.this, task.getException().getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }

    /**
     * Called from the OTP field watcher and from onVerificationCompleted; it turns the code into a
     * credential and hands it to signInWithCredential.
     */
    private void verifyOtp(String code) {
        if (verificationId == null) { // the OTP is not sent yet
            Toast.makeText(RegisterActivity3.this, "Please wait for the OTP !", Toast.LENGTH_SHORT).show();
            return;
        }
        // below line is used for getting getting
        // credentials from our verification id and code.
        PhoneAuthCredential credential = PhoneAuthProvider.getCredential(verificationId, code);

        // after getting credential we are
        // calling sign in method.
        signInWithCredential(credential);
    }

    /**
     * The number is sent exactly as it appeared in the phone field; the 60 second timeout belongs
     * to Firebase, while the activity's own timer triggers a resend after five minutes.
     */
    private void sendOtp(String number) {

       PhoneAuthProvider.verifyPhoneNumber(PhoneAuthOptions.newBuilder(firebaseAuth)
                        .setPhoneNumber(number)
                        .setTimeout(60L, TimeUnit.SECONDS)
                        .setActivity(this)
                        .setCallbacks(verificationCallbacks)
                        .build()
        );



    }

    //Location
    @Override
    public void onLocationLost() {
        // Only the flag changes here; the next submit sees false and reruns the location check
        // instead of saving.
        locationEnabled = false;
    }

    @Override
    public void onLocationFound(boolean isEnabled) {
        // The isEnabled argument is ignored; any call marks location as enabled.
        locationEnabled = true;
    }

    /**
     * Reports connected when either Wi-Fi or mobile data is connected. If the manager is null, the
     * previous value (initially true) is kept.
     */
    public void checkInternetConnection() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(
                Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            internetConnected = (wifiInfo != null && wifiInfo.isConnected())
                    || (mobileInfo != null && mobileInfo.isConnected());
        }
    }

    /**
     * Starts a LocationHelper check when location is not yet known, then requests both location
     * permissions with request code 101 if neither is held. locationGranted is set only when a
     * permission is already held and locationEnabled is already true at that moment.
     */
    public void requestLocationPermission() {
        if (!locationEnabled) {
            gpsHelper = new LocationHelper(this);
            gpsHelper.checkLocation();//go to onLocationFound method
        }
        if (ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Permission is not granted
            ActivityCompat.requestPermissions(
                    this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION},
                    101);
        } else {
            if(locationEnabled){
                locationGranted =true;
                Toast.makeText(this ,"Location ON",Toast.LENGTH_SHORT ).show();
            }
        }
    }
    /**
     * Returns 0 for null or empty text and -1 for text that does not parse. Both values fall
     * outside the phone range that submit accepts, so a bad entry is rejected rather than thrown.
     */
    double parseSafeDouble(String strVal){
        double val = 0;
        if(strVal!=null && strVal.length()>0){
            try {
                val=Double.parseDouble(strVal);
            }catch (Exception e){
                val=-1;
            }
        }
        return val;
    }
    /**
     * Initializes Places once with the maps key resource, then configures the fragment declared in
     * the layout. Requesting LAT_LNG among the fields is what lets onPlaceSelected read
     * coordinates.
     */
    public void setupPlacesAutocomplete() {
        String placesApiKey = getString(R.string.google_maps_key);
        if (!Places.isInitialized()) {
            Places.initialize(getApplicationContext(), placesApiKey);
        }
        AutocompleteSupportFragment autocompleteFragment =
                (AutocompleteSupportFragment) getSupportFragmentManager().findFragmentById(R.id.autocomplete_fragment);

        autocompleteFragment.setHint("Your Address");

        autocompleteFragment.setPlaceFields(Arrays.asList(Place.Field.ID,
                Place.Field.NAME, Place.Field.LAT_LNG));

        // Set up a PlaceSelectionListener to handle the response.
        autocompleteFragment.setOnPlaceSelectedListener(new PlaceSelectionListener() {
            @Override
            public void onError(@NonNull Status status) {

                // The status is appended to the message, and coordinates keep their previous
                // values.
                Toast.makeText(RegisterActivity3.this, "Invalid Location" + status, Toast.LENGTH_LONG).show();

            }

            @Override
            public void onPlaceSelected(@NonNull Place place) {
                // The place name fills the address field that submit validates. Coordinates are
                // only updated when the place has a LatLng, otherwise the defaults remain and
                // submit reports an invalid location.
                locationInput.setText(place.getName());
                if (place.getLatLng()!= null) {
                    longitude =String.valueOf(place.getLatLng().longitude);
                    latitude =String.valueOf( place.getLatLng().latitude);
                    // Persisted in a separate preferences file; note the argument order is
                    // longitude first.
                    saveLocationPrefs(longitude,latitude);
                }

            }


        });
    }
    // save data locally to continue without login
    public void saveProfilePrefs(String key, String name, String district, String location, String group, String phone, String available) {
        // This is the same "myPrefsKey" file that onCreate reads "keyProfile" from, so after this
        // runs profileKey is no longer the "0" default on the next visit.
        SharedPreferences.Editor editor = getSharedPreferences("myPrefsKey", MODE_PRIVATE).edit();
        editor.putString("keyProfile", key);
        editor.putString("profileName",name);
        editor.putString("profileDistrict",district);
        editor.putString("profileLocation",location);
        editor.putString("profileBloodGroup",group);
        editor.putString("profilePhoneNum",phone);
        editor.putString("profileStatus",available);
        editor.apply();
    }   public void saveLocationPrefs(String longi,String lati) {
        SharedPreferences.Editor editor = getSharedPreferences("profileLocation", MODE_PRIVATE).edit();
        editor.putString("profileLong",longi);
        editor.putString("profileLat",lati);
        editor.apply();
    }



    /**
     * Order matters: views used by the location and OTP code are bound first, the intent chooses
     * the mode, then database refs and listeners are attached according to that mode.
     */
    @SuppressLint("HardwareIds")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register3);
        // ANDROID_ID becomes the key for the DetectDevice record written on submit.
        deviceId= Settings.Secure.getString(getContentResolver(),Settings.Secure.ANDROID_ID);
        locationInput = findViewById(R.id.editTextLocation);
        otpTimerText = findViewById(R.id.textViewOtp);
        // Autocomplete is set up only if location is already enabled once this call returns;
        // otherwise the address picker is not configured on this screen.
        requestLocationPermission();
        if(locationEnabled) {
            setupPlacesAutocomplete();
        }
        Intent intentTemp = getIntent();
        String fromTemp = intentTemp.getStringExtra("first");
        if(fromTemp!=null&& fromTemp.equals("onetime")){
            isOneTime =true;
        }
        SharedPreferences prefs = getSharedPreferences("myPrefsKey", MODE_PRIVATE);
        // "0" means no saved profile, and submit uses that to tag an anonymous user with a
        // district.
        profileKey = prefs.getString("keyProfile", "0");
        Intent intent = getIntent();
        requestType = intent.getIntExtra("post", 0);
        // Mode 8 reads the group account's details; the other mode reads prefilled form values for
        // the user's own registration.
        if (requestType == 8) {
            donorPhoneNum = intent.getStringExtra("phoneNum");
            password = intent.getStringExtra("pass");
            donorName = intent.getStringExtra("name");
            district = intent.getStringExtra("dis");
            location = intent.getStringExtra("loc");
            email = intent.getStringExtra("e");
            donationLimit = intent.getIntExtra("limit", 0);
            totalDonations = intent.getIntExtra("total", 0);
            phoneVerification = intent.getBooleanExtra("phoneVerification",false); // otp
        } else {
            userName = intent.getStringExtra("name");
            bloodGroup = intent.getStringExtra("bloodGroup");
            donorStatus = intent.getStringExtra("isDonor");
            phoneNum = intent.getStringExtra("phoneNum");
            bloodGroupPos = intent.getIntExtra("groupPos", 0);
            districtPos = intent.getIntExtra("districtPos", 0);
            phoneVerification = intent.getBooleanExtra("phoneVerification",false); // otp
            // A space is shown instead of null; the +880 watcher is attached later, so this text
            // stays until the first edit replaces it with the prefix.
            if (phoneNum == null) {
                phoneNum = " ";
            }
        }


        nameInput = findViewById(R.id.editTextName);
        phoneInput= findViewById(R.id.editTextPhoneNum);
        bloodGroupSpinner = findViewById(R.id.spinnerBloodGroup);
        districtSpinner = findViewById(R.id.spinnerDistricts);
        submitButton = findViewById(R.id.buttonSubmit);
        upazilaInput = findViewById(R.id.editTextUpazila);
        passwordInput=findViewById(R.id.editTextPass1);
        confirmPasswordInput=findViewById(R.id.editTextPass2);
        alreadyButton = findViewById(R.id.buttonAlready);
        dateButton = findViewById(R.id.buttonDate);
        guestButton=findViewById(R.id.buttonGuest);

        nameInput.setText(userName);
        phoneInput.setText(phoneNum);
        // The OTP goes to the number in the phone field at this point. Later edits to that field
        // change neither the target number nor the resend.
        if(phoneVerification){ // OTP Verification Preparation
            firebaseAuth = FirebaseAuth.getInstance();

            otpInput = findViewById(R.id.idEdtOtp);
            final String num = phoneInput.getText().toString();
            sendOtp(num);
            // 300000 ms with 1000 ms ticks. For 185000 ms left the text reads "3:5", since minutes
            // are 185000/60000 = 3 and seconds are 185 % 60 = 5, with no zero padding.
            otpTimer = new CountDownTimer(300000, 1000) { //5 minutes
                public void onTick(long millisUntilFinished) {
                    long timeMin = millisUntilFinished/ 60000;
                    long timeSec = (millisUntilFinished / 1000 )%60;
                    otpTimerText.setText(" ( Remaining: "+timeMin+":"+timeSec+" )");
                }

                // Resends to the same number, but the timer is not restarted, so there is only one
                // automatic resend.
                public void onFinish() {
                   sendOtp(num);
                }
            }.start();
            otpInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // An empty field just shows a hint. Six or more characters trigger
                    // verification, and every further keystroke triggers it again.
                    if (TextUtils.isEmpty(otpInput.getText().toString())) {
                        Toast.makeText(RegisterActivity3.this, "Please enter OTP", Toast.LENGTH_SHORT).show();
                    }else {
                        if(otpInput.getText().toString().length()>=6) {
                            verifyOtp(otpInput.getText().toString());
                        }
                    }
                }

            });
        }else{
            // Without OTP, the OTP layout gets weight 0 and the other layout gets 1.5, which hides
            // the OTP block. This runs before the first layout pass, so the changed params take
            // effect.
            @SuppressLint("WrongViewCast") LinearLayout linearLayout1 = findViewById(R.id.layoutOTP);
            @SuppressLint("WrongViewCast") LinearLayout linearLayout2 = findViewById(R.id.layoutNonOTP);
            LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) linearLayout1.getLayoutParams();
            LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) linearLayout2.getLayoutParams();
            params1.weight = 0.0f;
            params2.weight = 1.5f;
            // Lets submit pass its OTP gate. otpInput stays unbound in this mode, but the branch
            // that uses it is then never reached.
            otpVerified = true;

        }
        // phoneNum is replaced by the group phone, so every ref is scoped under that number.
        // Sign-in and guest navigation are hidden and the button reads "Add".
        if (requestType == 8) {
            phoneNum = donorPhoneNum;
            userRef = FirebaseDatabase.getInstance().getReference("Services/Data").child(phoneNum).child("DonorListFinal");
            donorBgRef = FirebaseDatabase.getInstance().getReference("Services/Data").child(phoneNum).child("DonorBgFinal");
            donorRef = FirebaseDatabase.getInstance().getReference("Services/Data").child(phoneNum).child("DonorFinal");
            mapRef = FirebaseDatabase.getInstance().getReference("Services/Data").child(phoneNum).child("MapFinal");
            donorDistrictRef = FirebaseDatabase.getInstance().getReference("Services/Data").child(phoneNum).child("DonorDisFinal");
            alreadyButton.setVisibility(View.INVISIBLE);
            guestButton.setVisibility(View.INVISIBLE);
            submitButton.setText("Add");
        } else {
            // Own-registration mode writes to the shared DonorDetails nodes plus the login, device
            // and Info nodes.
            loginRef = FirebaseDatabase.getInstance().getReference("login");
            deviceRef=FirebaseDatabase.getInstance().getReference("DetectDevice");
            userRef = FirebaseDatabase.getInstance().getReference("DonorDetails/DonorListFinal");
            donorBgRef = FirebaseDatabase.getInstance().getReference("DonorDetails/DonorBgFinal");
            donorRef = FirebaseDatabase.getInstance().getReference("DonorDetails/DonorFinal");
            mapRef = FirebaseDatabase.getInstance().getReference("DonorDetails/MapFinal");
            infoRef=FirebaseDatabase.getInstance().getReference("Info");
            // The counter is stored as a string and parsed on every change, so totalUsers tracks
            // the server value until submit increments it.
            infoRef.child("TotalUser").addValueEventListener(new ValueEventListener() {
                @Override
                public void onCancelled(DatabaseError error) {

                }

                @Override
                public void onDataChange(DataSnapshot snapshot) {
                    String totalUsersString = (String) snapshot.getValue();
                    totalUsers = Integer.parseInt(totalUsersString);
                }
            });
            // Same pattern for the donor counter, read by the submit step's TotalDonor update.
            infoRef.child("TotalDonor").addValueEventListener(new ValueEventListener() {
                @Override
                public void onCancelled(DatabaseError error) {

                }

                @Override
                public void onDataChange(DataSnapshot snapshot) {
                    String totalDonorString = (String) snapshot.getValue();
                    totalDonors = Integer.parseInt(totalDonorString);
                }
            });
        }

        // Number format start
        Selection.setSelection(phoneInput.getText(),phoneInput.getText().length());
        // Keeps the phone text starting with +880. Any edit that breaks the prefix, for example
        // deleting to "+88", resets the field to exactly "+880" with the cursor at the end.
        // Resetting re-enters this watcher, but "+880" passes the check, so it does not loop.
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void afterTextChanged(Editable s) {
                if(!s.toString().startsWith("+880")){
                    phoneInput.setText("+880");
                    Selection.setSelection(phoneInput.getText(),phoneInput.getText().length());

                }

            }

        });
        // Positions from the intent preselect the spinners; if any step throws, a toast is shown
        // and the spinners may be left unset.
        try {
            ArrayAdapter<CharSequence> districtAdapter = ArrayAdapter.createFromResource(this, R.array.districts, R.layout.spinneer_style);
            districtSpinner.setAdapter(districtAdapter);

            ArrayAdapter<CharSequence> groupAdapter = ArrayAdapter.createFromResource(this, R.array.bloodGroup, R.layout.spinneer_style);
            bloodGroupSpinner.setAdapter(groupAdapter);

            districtSpinner.setSelection(districtPos);
            bloodGroupSpinner.setSelection(bloodGroupPos);
        }catch (Exception e){
            Toast.makeText(this,"Invalid District && Blood Group !",Toast.LENGTH_SHORT).show();
        }


        //return button
        alreadyButton.setOnClickListener(new View.OnClickListener() {
            // Goes to sign-in only when a connection is detected, passing the same "send" value as
            // the guest button.
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RegisterActivity3.this, SignInActivity.class);
                intent.putExtra("send", 99999);
                checkInternetConnection();
                if(internetConnected){
                    startActivity(intent);
                }else{
                    Toast.makeText(RegisterActivity3.this,"Check your internet connection and try again.",Toast.LENGTH_LONG).show();
                }
            }
        });

        //guest button
        guestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guest entry skips registration and opens MainActivity, again only when online.
                Intent intent = new Intent(RegisterActivity3.this, MainActivity.class);
                intent.putExtra("send", 99999);
                checkInternetConnection();
                if(internetConnected){
                    startActivity(intent);
                }else{
                    Toast.makeText(RegisterActivity3.this,"Check your internet connection and try again.",Toast.LENGTH_LONG).show();
                }
            }
        });
        // Last Donation set button
        dateButton.setOnClickListener(v1 -> {
            // todaySerial = year*365 + (int)(month*30.5) + day + year/4. For 10 March 2024 that is
            // 738760 + 91 + 10 + 506 = 739367.
            Calendar calendar = Calendar.getInstance();
            final int day = calendar.get(Calendar.DAY_OF_MONTH);
            final int month = calendar.get(Calendar.MONTH) + 1;
            final int year = calendar.get(Calendar.YEAR);
            int leapYear= year/4;
            todaySerial=(year*365)+((int) (month*30.5))+day+leapYear;
            // DatePickerDialog months are zero-based, which is why month-1 is passed in and 1 is
            // added back in the callback.
            datePickerDialog = new DatePickerDialog(RegisterActivity3.this,
                    new DatePickerDialog.OnDateSetListener() {

                        @Override
                        public void onDateSet(DatePicker view, int pickedYear1, int pickedMonth1, int dayOfMonth) {
                           pickedDay = dayOfMonth;
                           pickedMonth =pickedMonth1+1;
                           pickedYear =pickedYear1;
                           // Uses the same formula as todaySerial, so the two values are
                           // comparable. Any real year gives a positive serial, so picking a date
                           // sets lastDonationSet.
                           lastDonationSerial=(pickedYear1*365)+((int) (pickedMonth*30.5))+pickedDay+(pickedYear1/4);
                            dateButton.setText(" " + pickedDay + "/" + pickedMonth + "/" + pickedYear);
                            if (lastDonationSerial>0) {
                                lastDonationSet=true;
                            }
                        }
                    }, year, month-1, day);

            datePickerDialog.show();
        });
        // Main Submit Button Location grant
        submitButton.setOnClickListener(v -> {
            // The permission request does not pause this handler; validation and saving continue
            // with whatever location state already exists.
            if (ContextCompat.checkSelfPermission(getApplicationContext(),
                    Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(getApplicationContext(),
                    Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // Permission is not granted
                ActivityCompat.requestPermissions(
                        RegisterActivity3.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.ACCESS_COARSE_LOCATION},
                        101);
            }

            String name = nameInput.getText().toString().trim(); //or with StringUtils
            String district = districtSpinner.getSelectedItem().toString().trim();
            String bloodGroup = bloodGroupSpinner.getSelectedItem().toString().trim();
            String userPhoneNum = phoneInput.getText().toString().trim();
            String pass1 = passwordInput.getText().toString().trim();
            String pass2 = confirmPasswordInput.getText().toString().trim();
            String upazilla = upazilaInput.getText().toString().trim();
            String location = locationInput.getText().toString().trim();

            Animation startAnimation = new AlphaAnimation(1.0f, 0.1f);
            v.startAnimation(startAnimation);
            // Bangladeshi number check: digits after the "+880" prefix
            String toParseVal = userPhoneNum.length() >= 4 ? userPhoneNum.substring(4) : "";
            checkInternetConnection();
            double phoneNumVal= parseSafeDouble(toParseVal);

            // Internet is checked first, then OTP, then the fields; only the first failing gate
            // shows its message.
            if (!internetConnected) {
                Toast.makeText(this, "Check your internet connection and try again.", Toast.LENGTH_LONG).show();
            } else if(!otpVerified){
                otpInput.setError("Invalid OTP");
                Toast.makeText(this, "Invalid OTP!", Toast.LENGTH_LONG).show();
            } else if ((requestType == 8 && !lastDonationSet) || TextUtils.isEmpty(name)
                    || ((toParseVal.length()!=10))
                    || (!(phoneNumVal >= 1_300_000_000) || !(phoneNumVal <= 1_999_999_999))
                    || (district.equals("Select District"))
                    || (bloodGroup.equals("Select Blood Group"))
                    || TextUtils.isEmpty(location)
                    || TextUtils.isEmpty(upazilla)
                    || ((pass1.length()<5) || (pass2.length()<5))
                    || (!pass1.equals(pass2))) {

                // Reports only the first failing field, in its own order: name, last donation,
                // address, upazila, the two passwords, phone, district. Blood group is left to the
                // final else because it is the only condition not yet tested.
                if (TextUtils.isEmpty(name)){
                    Toast.makeText(this, "Invalid Username !", Toast.LENGTH_SHORT).show();
                }else if ((!lastDonationSet)&&requestType==8) {
                    Toast.makeText(this, "Set Last Donation !", Toast.LENGTH_SHORT).show();
                }else if (TextUtils.isEmpty(location)){
                    locationInput.setError("Invalid Address");
                    Toast.makeText(this, "Please Pick Your Address !", Toast.LENGTH_SHORT).show();
                }else if (TextUtils.isEmpty(upazilla)){
                    upazilaInput.setError("Invalid Upazila/University/Organization");
                    Toast.makeText(this, "Invalid Upazila/university !", Toast.LENGTH_SHORT).show();
                }else if (pass1.length()<5){
                    passwordInput.setError("Password is too short");
                    Toast.makeText(this, "Password is too short !", Toast.LENGTH_SHORT).show();
                }else if (pass2.length()<5){
                    confirmPasswordInput.setError("Password is too short");
                    Toast.makeText(this, "Password is too short !", Toast.LENGTH_SHORT).show();
                }else if (!pass1.equals(pass2)){
                    confirmPasswordInput.setError("New password & Confirm Password should be same");
                    Toast.makeText(this, "New password & Confirm Password should be same !", Toast.LENGTH_SHORT).show();
                }else if (TextUtils.isEmpty(upazilla)){
                    upazilaInput.setError("Invalid Upazila/University/Organization");
                    Toast.makeText(this, "Invalid Upazila/university !", Toast.LENGTH_SHORT).show();
                }
                else if ((toParseVal.length()!=10)||((phoneNumVal < 1_300_000_000) || (phoneNumVal > 1_999_999_999))){

                    Toast.makeText(this, "Invalid Phone Number  !", Toast.LENGTH_SHORT).show();
                } else if ((district.equals("Select District"))){
                    Toast.makeText(this, "invalid District  !", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, "invalid Blood Group  !", Toast.LENGTH_SHORT).show();
                }
            } else {
                // The phone is rebuilt as "+880" plus the ten checked digits, so the stored number
                // always has that exact shape.
                String district1 = districtSpinner.getSelectedItem().toString().trim();
                String bloodGroup1 = bloodGroupSpinner.getSelectedItem().toString().trim();
                String userPhoneNum1 = "+880"+ toParseVal;
                String pass_1 = passwordInput.getText().toString().trim();
                String upazilla1 = upazilaInput.getText().toString().trim();
                String location1 = locationInput.getText().toString().trim();
                //Save anonymous users
                if(profileKey.equals("0")){
                    // Runs only when no local profile exists; it tags the OneSignal user with the
                    // chosen district.
                    OneSignal.getUser().addTag("District", district1);
                }

                // Reruns the location check and stops; the user has to press submit again once
                // location is reported as enabled.
                if (!locationEnabled){
                    gpsHelper = new LocationHelper(this);
                    gpsHelper.checkLocation();//go to onLocationFound method
                    return;
                }
                if(longitude.length()>= 5) { // longitude stays at its short default until a place is picked
                    // One push key serves as the uid across every node written below, so the
                    // records can be matched to each other.
                    uid = userRef.push().getKey();
                    GetterSetterUpdate donorData = new GetterSetterUpdate(uid, name, district1, bloodGroup1, userPhoneNum1, donorStatus, upazilla1, location1, latitude, longitude);
                    // The same record is stored three ways: by blood group then district, by blood
                    // group, and flat by uid. The district-keyed copy exists only in mode 8.
                    userRef.child(bloodGroup1).child(district1).child(uid).setValue(donorData);
                    donorBgRef.child(bloodGroup1).child(uid).setValue(donorData);
                    donorRef.child(uid).setValue(donorData);
                    if (requestType == 8) {
                        donorDistrictRef.child(district1).child(uid).setValue(donorData);
                    }

                    // The map entry holds only the address and coordinates, grouped by blood
                    // group.
                    GetterSetterUpdate mapData = new GetterSetterUpdate(location1, latitude, longitude);
                    // Writing on the map
                    mapRef.child(bloodGroup1).child(uid).setValue(mapData);

                    DatabaseReference adminInfoRef = FirebaseDatabase.getInstance().getReference("Services/adminInfo");
                    // Built in both modes but written only in mode 8. It uses the group account
                    // fields, not the form values, and ++totalDonations raises the count on every
                    // saved donor.
                    GetterSetterPrivate groupData = new GetterSetterPrivate(donorName, this.district, this.location, donorPhoneNum, donationLimit, ++totalDonations, password, email);
                    if (requestType == 8) {
                        adminInfoRef.child(donorPhoneNum).setValue(groupData);
                    }

                    if (requestType != 8) { // a group's donor gets no login, device record or profile
                        // Writing on login table
                        GetterSetter loginData = new GetterSetter(uid, userPhoneNum1, PasswordHash.of(pass_1));
                        loginRef.child(uid).setValue(loginData);
                        // Writing on Device id table
                        GetterSetterUpdate1 deviceData = new GetterSetterUpdate1(uid,deviceId, userPhoneNum1);
                        deviceRef.child(String.valueOf(deviceId.charAt(0))).child(deviceId).setValue(deviceData); //grouped under the 1st char of deviceId
                    }
                    Intent mainIntent = new Intent(RegisterActivity3.this, MainActivity.class);
                    mainIntent.putExtra("phoneNumber", userPhoneNum1);
                    //Info part

                    if(totalUsers>=1000) {
                        infoRef.child("TotalUser").setValue(String.valueOf(++totalUsers));
                    }
                    // In mode 8 donorStatus keeps its default text, so only the user counter can
                    // change there.
                    if(donorStatus.equals("Ready to Donate")&&totalDonors>=1000){
                        infoRef.child("TotalDonor").setValue(String.valueOf(++totalDonors));
                    }

                    if (requestType != 8) {
                        // Only an own registration is saved locally, which later makes profileKey
                        // non-"0".
                        saveProfilePrefs(uid,name,district1,location1,bloodGroup1,userPhoneNum1,donorStatus);
                    }
                    Toast.makeText(RegisterActivity3.this, "Login Successful.", Toast.LENGTH_LONG).show();
                    startActivity(mainIntent);
                }else {
                    // Reached when no place with coordinates was picked, since longitude is still
                    // the short default.
                    Toast.makeText(RegisterActivity3.this, "Invalid Location", Toast.LENGTH_LONG).show();

                }

            }
        });

    }

    /**
     * Cancels the OTP timer so its onFinish cannot resend a code after the activity is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (otpTimer != null) {
            otpTimer.cancel();
        }
    }

}
