/*
 * Shows and edits the signed-in donor's profile, backed by the myPrefsKey preferences and the
 * Firebase Realtime Database. onCreate reads the profile id, district and blood group from
 * preferences, loads the donor record from the DonorFinal node into a one-row list, and wires the
 * notification switch and the last-donation date pickers. Tapping the row opens showUpdateDialog,
 * where the user edits fields and picks a place through openPlacePicker and onActivityResult, then
 * either rewrites or deletes the donor's copies under DonorListFinal, DonorBgFinal, DonorFinal and
 * MapFinal. The latitude, longitude and profileLocationButton fields carry a picked place from the
 * picker result into the update handler. onStart recomputes the days left until the next donation
 * from the saved date.
 */
package com.ralnevik.badhan.bloodbankbd;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlacePicker;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.onesignal.OneSignal;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import location.LocationHelper;

/**
 * Passes itself to LocationHelper as its callback, so onLocationFound and onLocationLost set the
 * locationAvailable flag that openPlacePicker checks.
 */
public class ProfileActivity extends AppCompatActivity implements LocationHelper.LocationCallback {

    public LocationHelper locationHelper;
    public Button profileLocationButton;
    /**
     * latitude and longitude start at 23.0 and 90.0. A stored record with coordinates, or a picked
     * place, overwrites them; otherwise these defaults are what the update handler writes.
     */
    String profileId, profileDistrict, profileBloodGroup,profileLocation,latitude = "23.0",longitude = "90.0";
    ListView donorListView;
    /**
     * Raw list of GetterSetterUpdate objects. Each load clears or starts it empty and adds the
     * single record read for profileId, and the item click casts its entries back.
     */
    List donorList;
    /**
     * onCreate points these at parent nodes. The update and delete handlers reassign them, first
     * to the donor's own child nodes for removal, then the update handler points them back at
     * parent nodes for writing.
     */
    DatabaseReference donorListRef, donorBgRef,donorRef,mapRef;
    ProgressDialog progressDialog;
    TextView dateTextView;
    Button dateButton;
    DatePickerDialog datePickerDialog;
    Switch notificationSwitch;
    /**
     * lastDonationDays and todayDays are approximate day numbers from the formula used in
     * onCreate. Their difference is the number of days since the last donation.
     */
    int lastDonationDay, lastDonationMonth, lastDonationYear, lastDonationDays, todayDays;
    Boolean notificationEnabled = true;
    boolean locationAvailable = false;
    boolean locationPermission = false;
    /**
     * Request code for the place picker, matched in onActivityResult. The permission request uses
     * 101 instead.
     */
    int requestCode = 1;
    Calendar calendar;
    /**
     * Starts as true. Only checkInternetConnection changes it, and it keeps its old value when no
     * ConnectivityManager is returned.
     */
    Boolean internetConnected = true;
    /**
     * The flag is set whether or not GPS is on.
     */
    @Override
    public void onLocationFound(boolean gpsOn) {
        locationAvailable = true;
    }

    @Override
    public void onLocationLost() {
        // Cleared so the next openPlacePicker call takes the permission and location branch again
        // instead of starting the picker.
        locationAvailable = false;
    }

    /**
     * Counts the device as online when either the Wi-Fi or the mobile network reports connected.
     * It queries each network type separately through getNetworkInfo, and a null NetworkInfo
     * counts as not connected.
     */
    public void checkInternetConnection () {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            internetConnected = (wifiInfo != null && wifiInfo.isConnected()) || (mobileInfo != null && mobileInfo.isConnected());
        }
    }

    /**
     * A fine or coarse grant is enough to set locationPermission. Without either, the system
     * prompt is shown, but the helper below is still created and checked in the same call.
     */
    public void requestLocationPermission() {
        if (ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            locationPermission = true;
        } else {
            ActivityCompat.requestPermissions(this, new String[]{
                    android.Manifest.permission.ACCESS_FINE_LOCATION,
                    android.Manifest.permission.ACCESS_COARSE_LOCATION}, 101);
        }
        // A new LocationHelper is built on every call, with this activity as its callback, and
        // checkLocation is run right away.
        locationHelper = new LocationHelper(this);
        locationHelper.checkLocation();
    }

    /**
     * Each missing key falls back to "0", whose length is 1. The length checks in onCreate and the
     * update handler therefore treat a missing or deleted profile as having no account.
     */
    public void loadProfilePreferences() {
        SharedPreferences sharedPreferences = getSharedPreferences("myPrefsKey", MODE_PRIVATE);
        profileId = sharedPreferences.getString("keyProfile", "0");
        profileDistrict = sharedPreferences.getString("profileDistrict", "0");
        profileBloodGroup = sharedPreferences.getString("profileBloodGroup", "0");
    }

    public void openPlacePicker(){
        // locationPermission is set only when checkSelfPermission already reports a grant. A grant
        // given in the system prompt is picked up on the next tap. The same goes for
        // locationAvailable, which is set through onLocationFound().
        if (locationAvailable && locationPermission) {
            PlacePicker.IntentBuilder builder = new PlacePicker.IntentBuilder();
            try {
                startActivityForResult(builder.build(ProfileActivity.this), requestCode);
            } catch (GooglePlayServicesRepairableException | GooglePlayServicesNotAvailableException e) {
                e.printStackTrace();
                Toast.makeText(this, "Place picker is not available now ! Please try again later.", Toast.LENGTH_LONG).show();
            }
        } else {
            // After asking again, the picker opens at once only if both flags already hold.
            requestLocationPermission();
            if (locationAvailable && locationPermission) {
                // This inner call sees both flags true and takes the first branch, so the
                // recursion is at most one level deep.
                openPlacePicker();
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only picker results with RESULT_OK are handled. A cancelled picker leaves the location
        // button and coordinates unchanged.
        if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK) {
            // The result is forwarded to the location helper before the place is read.
            locationHelper.onActivityResult(requestCode, resultCode);
            // The picked place supplies both the name shown on the button and the coordinates. The
            // coordinates are stored as strings in the latitude and longitude fields, which the
            // update handler later writes to Firebase.
            Place place = PlacePicker.getPlace(this, intent);
            String location = String.format("%s", place.getName());
            LatLng latlng = place.getLatLng();
            latitude=String.valueOf(latlng.latitude);
            longitude=String.valueOf(latlng.longitude);
            // Written to the separate profileLocation preferences file, and note that longitude
            // comes first in the argument order.
            saveLocation(longitude,latitude);
            // profileLocationButton is the button of the update dialog that is currently open, so
            // its text becomes the donorLocation that the update handler reads and checks.
            profileLocationButton.setText(location);
        }
    }

    /**
     * key101 holds the date as day/month/year text, key102 the remaining day count, and key103 the
     * day number of the donation. onStart reads all three back.
     */
    public void saveLastDonation(String date, int remaining, int days) {
        SharedPreferences.Editor editor = getSharedPreferences("myPrefsKey", MODE_PRIVATE).edit();
        editor.putString("key101", date);
        editor.putInt("key102", remaining);
        editor.putInt("key103", days);
        editor.apply();
    }

    /**
     * Overwrites the stored profile. keyProfile is the id that loadProfilePreferences and onCreate
     * use to decide whether an account exists.
     */
    public void saveProfile(String id, String name, String district, String location, String bloodGroup, String phoneNum, String status) {
        SharedPreferences.Editor editor = getSharedPreferences("myPrefsKey", MODE_PRIVATE).edit();
        editor.putString("keyProfile", id);
        editor.putString("profileName", name);
        editor.putString("profileDistrict", district);
        editor.putString("profileLocation", location);
        editor.putString("profileBloodGroup", bloodGroup);
        editor.putString("profilePhoneNum", phoneNum);
        editor.putString("profileStatus", status);
        editor.apply();
    }
    public void saveLocation(String longitude, String latitude) {
        SharedPreferences.Editor editor = getSharedPreferences("profileLocation", MODE_PRIVATE).edit();
        editor.putString("profileLong", longitude);
        editor.putString("profileLat", latitude);
        editor.apply();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        donorListView = findViewById(R.id.listViewProfile);
        donorList = new ArrayList<>();
        notificationSwitch = findViewById(R.id.notificationSwitch);
        dateTextView = findViewById(R.id.textViewDate);
        dateButton = findViewById(R.id.buttonDate);
        // Must run before the length checks below, which test the profileId it sets.
        loadProfilePreferences();
        // The references are built for ids of length 2 or more, but the record is read only for
        // ids of length 5 or more, further down.
        if (profileId.length()>=2) {
            donorListRef = FirebaseDatabase.getInstance().getReference().child("DonorDetails/DonorListFinal").child(profileBloodGroup).child(profileDistrict);
            donorBgRef = FirebaseDatabase.getInstance().getReference("DonorDetails/DonorBgFinal").child(profileBloodGroup);
            donorRef = FirebaseDatabase.getInstance().getReference("DonorDetails/DonorFinal");
            mapRef = FirebaseDatabase.getInstance().getReference("DonorDetails/MapFinal").child(profileBloodGroup);
        }
        // Shown until the record read finishes or fails, and dismissed at once when there is no
        // account.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading...");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        calendar = Calendar.getInstance();
        int date = calendar.get(Calendar.DATE);
        // Calendar months are 0-based, so one is added here for the formula. The date pickers
        // subtract it back when they set their start date.
        int month = calendar.get(Calendar.MONTH) + 1;
        int year = calendar.get(Calendar.YEAR);
        // approximate day number, used to count the days left until the next donation
        todayDays = year * 365 + (int) (30.5 * month) + date + year / 4;
        SharedPreferences shr = getSharedPreferences("myPrefsKey", MODE_PRIVATE);
        // The switch starts from the saved state and defaults to on when nothing is saved.
        notificationEnabled = shr.getBoolean("notificationState", true);
        notificationSwitch.setChecked(notificationEnabled);
        if (notificationEnabled) {
            notificationSwitch.setText("Blood Request Notification (ON)");
        } else {
            notificationSwitch.setText("Blood Request Notification (OFF)");
        }
        notificationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                checkInternetConnection();
                // When offline, no subscription call is made and neither notificationEnabled nor
                // the saved state changes. Only the no-connection messages are shown.
                if (internetConnected) {
                notificationEnabled = b;
                SharedPreferences.Editor prefsEditor = shr.edit();
                if (notificationEnabled) {
                    // Opting in or out of the OneSignal push subscription is paired with saving
                    // the same choice under notificationState, which onCreate reads on the next
                    // start.
                    OneSignal.getUser().getPushSubscription().optIn();
                    Snackbar.make(compoundButton, "Notification Turn ON ", BaseTransientBottomBar.LENGTH_LONG).setAction("Action", null).show();
                    Toast.makeText(ProfileActivity.this, "Notification Turn ON ", Toast.LENGTH_LONG).show();
                    notificationSwitch.setText("Blood Request Notification (ON)");
                    prefsEditor.putBoolean("notificationState", true);
                } else {
                    OneSignal.getUser().getPushSubscription().optOut();
                    Snackbar.make(compoundButton, "Notification Turn OFF !", BaseTransientBottomBar.LENGTH_LONG).setAction("Action", null).show();
                    Toast.makeText(ProfileActivity.this, "Notification Turn OFF !", Toast.LENGTH_LONG).show();
                    notificationSwitch.setText("Blood Request Notification (OFF)");
                    prefsEditor.putBoolean("notificationState", false);
                }
                prefsEditor.apply();
                } else {
                    Snackbar.make(compoundButton, "No Internet Connection !", BaseTransientBottomBar.LENGTH_LONG).setAction("Action", null).show();
                    Toast.makeText(ProfileActivity.this, "Check your internet connection and try again.", Toast.LENGTH_LONG).show();
                }
            }

        });

        dateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The picker opens on today's date as captured in onCreate, with month - 1 turning
                // it back into the picker's 0-based month.
                datePickerDialog = new DatePickerDialog(ProfileActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        lastDonationDay = dayOfMonth;
                        lastDonationMonth = month + 1;
                        lastDonationYear = year;
                        // Example: a donation on 1 Jan 2024 gives 738760 + 30 + 1 + 506 = 739297.
                        // With todayDays for 15 Mar 2024 = 738760 + 91 + 15 + 506 = 739372, the
                        // difference is 75 days.
                        lastDonationDays = year * 365 + (int) (30.5 * lastDonationMonth) + dayOfMonth + year / 4;
                        String date = lastDonationDay + "/" + lastDonationMonth + "/" + lastDonationYear;
                        // The remaining count is 120 minus the days elapsed, for example 120 - 75
                        // = 45. A date more than 120 days back gives a negative count, which
                        // onStart shows as unset.
                        saveLastDonation(date, 120 - (todayDays - lastDonationDays), lastDonationDays);
                        dateTextView.setText("Remaining :" + (120 - (todayDays - lastDonationDays)) + " Days");
                        dateButton.setText("Last Donation : " + lastDonationDay + "/" + lastDonationMonth + "/" + lastDonationYear);
                    }
                }, year, month - 1, date);
                datePickerDialog.show();
                // These messages appear as soon as the dialog opens, before a date is chosen.
                Toast.makeText(ProfileActivity.this, "You will be Notify when you able to Donate Blood", Toast.LENGTH_LONG).show();
                Snackbar.make(v, "You will be Notify when you able to Donate Blood", BaseTransientBottomBar.LENGTH_LONG).setAction("Action", null).show();
            }
        });
        dateTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Same computation as the date button's picker. Only the label text differs, using
                // line breaks to match onStart.
                datePickerDialog = new DatePickerDialog(ProfileActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        lastDonationDay = dayOfMonth;
                        lastDonationMonth = month + 1;
                        lastDonationYear = year;
                        lastDonationDays = year * 365 + (int) (30.5 * lastDonationMonth) + dayOfMonth + year / 4;
                        String date = lastDonationDay + "/" + lastDonationMonth + "/" + lastDonationYear;
                        saveLastDonation(date, 120 - (todayDays - lastDonationDays), lastDonationDays);
                        dateTextView.setText("Remaining \n" + (120 - (todayDays - lastDonationDays)) + " Days");
                        dateButton.setText("Last Donation \n " + lastDonationDay + "/" + lastDonationMonth + "/" + lastDonationYear);
                    }
                }, year, month - 1, date);
                datePickerDialog.show();
                Toast.makeText(ProfileActivity.this, "You will be Notify when you able to Donate Blood", Toast.LENGTH_LONG).show();
                Snackbar.make(v, "You will be Notify when you able to Donate Blood", BaseTransientBottomBar.LENGTH_LONG).setAction("Action", null).show();
            }
        });
        // The record is read once from DonorFinal/profileId. Shorter ids, including the default
        // "0", skip the read and show the no-account message.
        if (profileId.length()>=5) {
            donorRef.child(profileId).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onCancelled(DatabaseError databaseError) {
                    progressDialog.dismiss();
                    Toast.makeText(ProfileActivity.this, "Could not load data ! Please try again.", Toast.LENGTH_LONG).show();
                }

                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // The record is mapped onto GetterSetterUpdate and becomes the single row of
                    // the list.
                    GetterSetterUpdate donorListFinal = dataSnapshot.getValue(GetterSetterUpdate.class);
                    donorList.add(donorListFinal);
                    // Stored coordinates replace the defaults only when the record has a latitude.
                    if (donorListFinal.getLat() != null) {
                        latitude = donorListFinal.getLat();
                        longitude = donorListFinal.getLon();
                    }
                    profileLocation= donorListFinal.getLoc();
                    ProfileListAdapter adapter = new ProfileListAdapter(ProfileActivity.this, donorList);
                    donorListView.setAdapter(adapter);
                    progressDialog.dismiss();
                }
            });
        } else {
            progressDialog.dismiss();
            Toast.makeText(ProfileActivity.this,"You do not have any account !",Toast.LENGTH_LONG).show();
        }
        // Opens the edit dialog with every field of the tapped record, including the blood group
        // and district that locate its current Firebase nodes.
        donorListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GetterSetterUpdate donorCheck = (GetterSetterUpdate) donorList.get(position);
                showUpdateDialog(donorCheck.getId(), donorCheck.getName(), donorCheck.getDis(), donorCheck.getbG(), donorCheck.getPhN(), donorCheck.getIs(), donorCheck.getUpz(), donorCheck.getLoc(), donorCheck.getLat(), donorCheck.getLon());
            }
        });
    }
    /**
     * Builds and shows the edit dialog for one donor. id, bGroup and dis identify the existing
     * nodes to remove or delete, while the spinners and text fields supply the new values.
     * ln_number is used as the name.
     */
    public void showUpdateDialog(final String id, final String ln_number, final String dis, final String bGroup, String phNumber, final String status, String upz, final String loc, String lat, String lon) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.update_profile_layout, null);
        dialogBuilder.setView(dialogView);
        final Button buttonUpdate = dialogView.findViewById(R.id.buttonUpdate);
        final Button buttonBack = dialogView.findViewById(R.id.buttonBack);
        final ImageView imageViewDelete = dialogView.findViewById(R.id.imageViewDelete);
        // Stored in a field rather than a local, so that onActivityResult can write the picked
        // place's name into this dialog.
        profileLocationButton=dialogView.findViewById(R.id.buttonProfileLocation);
        final AlertDialog b = dialogBuilder.create();
        b.show();
        final Spinner spinnerDonorStatus = dialogView.findViewById(R.id.spinnerStatus);
        final Spinner spinnerDonorBloodGroup = dialogView.findViewById(R.id.spinnerBloodGroupUp);
        final EditText editTextName = dialogView.findViewById(R.id.editTextNameUp);
        final EditText editTextUpz = dialogView.findViewById(R.id.editTextDonorUpz);
        final EditText editTextPhNum =  dialogView.findViewById(R.id.editTextPhoneNumUp);
        Spinner spinnerDistrict =dialogView.findViewById(R.id.spinnerDistrictsUp);
        // Reassembles the passed values into an object only to fill the form fields from its
        // getters.
        GetterSetterUpdate donorCheck = new GetterSetterUpdate(id,ln_number,dis,bGroup,phNumber,status,upz,loc,lat,lon);
        editTextPhNum.setText(donorCheck.getPhN());
        editTextName.setText(donorCheck.getName());
        editTextUpz.setText(donorCheck.getUpz());
        // Keeps the record's coordinates when it has them, so an update without a new pick writes
        // the same location back.
        if (donorCheck.getLat() != null) {
        latitude = donorCheck.getLat();
        longitude = donorCheck.getLon();
        }
        profileLocationButton.setText(donorCheck.getLoc());
        profileLocationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPlacePicker();
            }
        });
        // keep the country prefix in front of the phone number
        editTextPhNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void afterTextChanged(Editable editable) {
                // Any edit that removes the "+880" start resets the field to exactly that prefix
                // and moves the cursor to its end. The reset fires the watcher again, but the new
                // text passes the check, so it does not loop.
                if (!editable.toString().startsWith("+880")) {
                    editTextPhNum.setText("+880");
                    Selection.setSelection(editTextPhNum.getText(), editTextPhNum.getText().length());
                }
            }
        });
        buttonUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String donorStatus = spinnerDonorStatus.getSelectedItem().toString().trim();
                String donorBloodGroup = spinnerDonorBloodGroup.getSelectedItem().toString().trim();
                String donorName = editTextName.getText().toString().trim();
                String donorDistric = spinnerDistrict.getSelectedItem().toString().trim();
                String donorLocation = profileLocationButton.getText().toString().trim();
                String donorUpazila = editTextUpz.getText().toString().trim();
                String donorPhoneNum = editTextPhNum.getText().toString().trim();
                // Strips the four-character prefix. For example, "+8801712345678" (14 characters)
                // becomes "1712345678". Shorter input is left as is and then fails the length
                // check.
                if (donorPhoneNum.length() >= 10) {
                    donorPhoneNum = donorPhoneNum.substring(4);
                }
                // The 10-digit remainder must lie between 1300000000 and 1999999999, i.e. start
                // with 13 to 19. The length and digit tests come first, so parseDouble is reached
                // only for 10-digit strings.
                if (TextUtils.isEmpty(donorName) || donorPhoneNum.length() != 10 || !TextUtils.isDigitsOnly(donorPhoneNum) || (Double.parseDouble(donorPhoneNum) < 1300000000) || (Double.parseDouble(donorPhoneNum) > 1999999999) || donorDistric.equals("Select District") || donorBloodGroup.equals("Select Blood Group") || donorLocation.length()<2) {
                    String msg;
                    if(TextUtils.isEmpty(donorName)){
                        msg = "Invalid Username !";
                    } else if (!(donorPhoneNum.length() == 10) || !TextUtils.isDigitsOnly(donorPhoneNum) || (Double.parseDouble(donorPhoneNum) < 1300000000) || (Double.parseDouble(donorPhoneNum) > 1999999999)) {
                        msg = "Invalid Phone Number  !";
                    } else if (donorDistric.equals("Select District")) {
                        msg = "invalid District  !";
                    } else if (donorBloodGroup.equals("Select Blood Group")) {
                        msg="invalid Blood Group  !";
                    } else {
                        msg = "Please Pick Your Address !";
                    }
                    Toast.makeText(ProfileActivity.this,msg,Toast.LENGTH_SHORT).show();
                    return;
                }
                // The prefix is added back, so the stored number and the one saved to preferences
                // are both in the full "+880..." form.
                donorPhoneNum="+880"+donorPhoneNum;
                donorListRef = FirebaseDatabase.getInstance().getReference().child("DonorDetails/DonorListFinal").child(bGroup).child(dis).child(id);
                donorBgRef = FirebaseDatabase.getInstance().getReference("DonorDetails/DonorBgFinal").child(bGroup).child(id);
                donorRef = FirebaseDatabase.getInstance().getReference("DonorDetails/DonorFinal").child(id);
                mapRef = FirebaseDatabase.getInstance().getReference("DonorDetails/MapFinal").child(bGroup).child(id);
                // The old paths are built from the bGroup and dis the dialog opened with, and the
                // new ones from the spinners. When blood group and district are unchanged, both
                // sets address the same nodes. So the removeValue() calls on the old paths must stay ahead
                // of the setValue() calls on the new ones.
                donorListRef.removeValue();
                donorBgRef.removeValue();
                donorRef.removeValue();
                mapRef.removeValue();
                donorListRef = FirebaseDatabase.getInstance().getReference().child("DonorDetails/DonorListFinal").child(donorBloodGroup).child(donorDistric);
                donorBgRef = FirebaseDatabase.getInstance().getReference("DonorDetails/DonorBgFinal").child(donorBloodGroup);
                donorRef = FirebaseDatabase.getInstance().getReference("DonorDetails/DonorFinal");
                mapRef = FirebaseDatabase.getInstance().getReference("DonorDetails/MapFinal").child(donorBloodGroup);
                // The full record goes to three nodes: the per-group-and-district list, the
                // per-group list and the flat DonorFinal node, all keyed by the same id.
                GetterSetterUpdate donor = new GetterSetterUpdate(id,donorName, donorDistric, donorBloodGroup, donorPhoneNum, donorStatus, donorUpazila,donorLocation,latitude,longitude);
                donorListRef.child(id).setValue(donor);
                donorBgRef.child(id).setValue(donor);
                donorRef.child(id).setValue(donor);
                // The map node gets a smaller object with only the location name and the
                // coordinates.
                GetterSetterUpdate mapUpdate = new GetterSetterUpdate(donorLocation,latitude,longitude);
                mapRef.child(id).setValue(mapUpdate);
                // Tags the OneSignal user with the new district.
                OneSignal.getUser().addTag("District", donorDistric);
                Toast.makeText(ProfileActivity.this, "Successfully Updated", Toast.LENGTH_LONG).show();
                // Stores the new values and reloads them, so profileId, profileDistrict and
                // profileBloodGroup match what was just written before the list is reloaded.
                saveProfile(id, donorName, donorDistric, donorUpazila, donorBloodGroup, donorPhoneNum, donorStatus);
                loadProfilePreferences();
                if (profileId.length()>=2) {
                    // Emptied first so the reloaded record replaces the old row instead of being
                    // added after it.
                    donorList.clear();
                    donorRef.child(profileId).addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onCancelled(DatabaseError databaseError) {

                        }

                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            GetterSetterUpdate donorListFinal = dataSnapshot.getValue(GetterSetterUpdate.class);
                            donorList.add(donorListFinal);
                            if (donorListFinal.getLat() != null) {
                                latitude = donorListFinal.getLat();
                                longitude = donorListFinal.getLon();
                            }
                            profileLocation = donorListFinal.getLoc();
                            ProfileListAdapter adapter = new ProfileListAdapter(ProfileActivity.this, donorList);
                            donorListView.setAdapter(adapter);
                            progressDialog.dismiss();
                        }
                    });
                } else {
                    progressDialog.dismiss();
                    Toast.makeText(ProfileActivity.this, "You do not have any account !", Toast.LENGTH_LONG).show();
                }
                // The edit dialog closes right after the reload request, without waiting for the
                // read to finish.
                b.dismiss();
            }
        });
        buttonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes this activity and starts MainActivity.
                Intent intent = new Intent(ProfileActivity.this, MainActivity.class);
                finish();
                startActivity(intent);
            }
        });
        imageViewDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadProfilePreferences();
                // Deletion is offered only when the district and blood group spinners match the
                // values the dialog opened with. Those original values locate the nodes that are
                // removed.
                if (!spinnerDistrict.getSelectedItem().toString().equals(dis)) {
                    Toast.makeText(ProfileActivity.this, "Please Select Your Correct District", Toast.LENGTH_LONG).show();
                } else if (!spinnerDonorBloodGroup.getSelectedItem().toString().equals(bGroup)) {
                    if (!spinnerDistrict.getSelectedItem().toString().equals(bGroup)) {
                        Toast.makeText(ProfileActivity.this, "Please Select Your Correct Blood Group", Toast.LENGTH_LONG).show();
                    }
                } else {

                    AlertDialog.Builder materialAlertDialogBuilder = new AlertDialog.Builder(ProfileActivity.this)
                            .setTitle("Delete Your Account?")
                            .setPositiveButton("Sure", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // All four paths are built from the original blood group,
                                    // district and id. The removeValue calls on them are not
                                    // awaited before the dialog closes.
                                    donorListRef = FirebaseDatabase.getInstance().getReference().child("DonorDetails/DonorListFinal").child(bGroup).child(dis).child(id);
                                    donorBgRef = FirebaseDatabase.getInstance().getReference("DonorDetails/DonorBgFinal").child(bGroup).child(id);
                                    donorRef = FirebaseDatabase.getInstance().getReference("DonorDetails/DonorFinal").child(id);
                                    mapRef = FirebaseDatabase.getInstance().getReference("DonorDetails/MapFinal").child(bGroup).child(id);
                                    donorListRef.removeValue();
                                    donorBgRef.removeValue();
                                    donorRef.removeValue();
                                    mapRef.removeValue();
                                    b.dismiss();
                                    // Resets the stored profile to placeholders with id "0", so
                                    // later length checks treat the user as having no account.
                                    // Then SplashActivity is started.
                                    saveProfile("0", " ", " ", " ", " ", "+880", " ");
                                    Intent intent = new Intent(ProfileActivity.this, SplashActivity.class);
                                    startActivity(intent);
                                }
                            })
                            .setNegativeButton("Not Now", null);
                    materialAlertDialogBuilder.show();
                }
            }
        });
    }
    @Override
    protected void onStart() {
        super.onStart();
        // Recomputed here because the activity may come back to the foreground on a later day than
        // onCreate ran.
        calendar = Calendar.getInstance();
        int date = calendar.get(Calendar.DATE);
        int month = calendar.get(Calendar.MONTH) + 1;
        int year = calendar.get(Calendar.YEAR);
        todayDays = year * 365 + (int) (30.5 * month) + date + year / 4;
        SharedPreferences prefs = getSharedPreferences("myPrefsKey", MODE_PRIVATE);
        String lastDonationDate = prefs.getString("key101", "Last Donation");
        int remainingDays = prefs.getInt("key102", 0);
        // Falls back to "Last Donation" and zeros when no donation has been saved.
        int donationDayNumber = prefs.getInt("key103", 0);
        // The stored remaining count is rewritten only when it is larger than a freshly computed
        // one, which happens once days have passed since it was saved. With no saved donation,
        // donationDayNumber and remainingDays are both 0, so 120 - todayDays is hugely negative.
        // The condition then holds, and remainingDays becomes negative.
        if (remainingDays > (120 - (todayDays - donationDayNumber))) {
            // Example: 45 days were saved on the 15 Mar 2024 day number 739372. The next day gives
            // 739373 - 739297 = 76 elapsed, so the fresh count is 44, which is smaller than 45 and
            // replaces it.
            saveLastDonation(lastDonationDate, 120 - (todayDays - donationDayNumber), donationDayNumber);
            // Read back straight after apply(), whose edits are visible in the in-memory
            // preferences at once.
            lastDonationDate = prefs.getString("key101", "Last Donation");
            remainingDays = prefs.getInt("key102", 0);
        }
        // A count of zero or more is shown along with the saved date. A negative count, either
        // expired or never set, switches both views to the prompt to set a date.
        if (remainingDays >= 0) {
            dateTextView.setText("Remaining \n" + remainingDays + " Days");
            dateButton.setText("Last Donation \n " + lastDonationDate);
        } else {
            dateTextView.setText("Remaining \n ... ");
            dateButton.setText("Set Last Donation\n");
        }
    }
}
