/*
 * Shows map markers for records read once from Firebase Realtime Database and acts on a tapped
 * marker's info window. onCreate builds the progress dialog, reads the post type and starts the
 * location helper. If a location is already available, it fills latitude and longitude through
 * onLocationChanged. When the map is ready, onMapReady picks a database path from the post type,
 * adds a marker per usable record, counts nearby records to choose a zoom, and centres the camera.
 * A tapped info window either dials a phone, opens the list screen for a district, or fetches one
 * donor through fetchDonorDetails and opens the calling screen or a sign-up prompt.
 */
package com.ralnevik.badhan.bloodbankbd;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import location.LocationHelper;

public class MapsActivity extends androidx.fragment.app.FragmentActivity implements OnMapReadyCallback, LocationListener, LocationHelper.LocationCallback
{
    /**
     * Set only in onMapReady and null before it.
     */
    private GoogleMap googleMap;
    ProgressDialog progressDialog;
    /**
     * These are reused on every loop pass in onDataChange, so after the loop they hold the last
     * record's values. The camera move checks longitudeText on that basis.
     */
    String longitudeText,latitudeText,locationText;
    /**
     * Read from the "post" extra in onCreate, defaulting to 1. Types 6 and 7 select other database
     * paths and marker texts, and type 1 appends the record key to the snippet. Any other value
     * uses the default donor path without the key line.
     */
    int postType;
    String bloodGroup;
    private LocationHelper locationHelper;
    LocationManager locationManager;
    Location lastLocation;
    /**
     * The user's position, 0.0 until onLocationChanged sets it. It is the centre of the nearby box
     * and the camera target.
     */
    double longitude,latitude;
    /**
     * Filled by fetchDonorDetails and passed on as extras to the calling screen. profileKey is set
     * by loadProfileKey.
     */
    String phoneNumber,district,status,address,upazila,donorName,profileKey;
    /**
     * locationAvailable changes only through the LocationHelper callbacks below. onCreate reads it
     * together with useLocation right after checkLocation.
     */
    boolean useLocation=true,locationAvailable=false;

    /**
     * Called by LocationHelper. Only the flag changes here, so losing location does not reset
     * latitude or longitude.
     */
    @Override
    public void onLocationLost() { locationAvailable=false; }

    @Override
    public void onLocationFound(boolean gps) { locationAvailable=true; }

    /**
     * Creates the helper with this activity as the callback target, then asks it to check
     * location.
     */
    public void initLocationHelper() {
        locationHelper = new LocationHelper(this);
        locationHelper.checkLocation();

        useLocation = true;
    }

    @Override
    public void onMapReady(GoogleMap m) {
        googleMap = m;                  //Get google maps variable

        // Only the default branch uses this extra, as the child node under DonorDetails/MapFinal.
        // Types 6 and 7 read the whole node and take the group from each record instead.
        String groupExtra=getIntent().getStringExtra("group");    //Get blood group from intent
        DatabaseReference databaseLocation ;
        if(postType == 6){
            databaseLocation = FirebaseDatabase.getInstance().getReference("Thalassemia/Patient");
        }
        else if(postType == 7){
            databaseLocation = FirebaseDatabase.getInstance().getReference("Volunteer/Member");
        }
        else databaseLocation = FirebaseDatabase.getInstance().getReference("DonorDetails/MapFinal").child(groupExtra);

        // Shown before the single read starts. Both onCancelled and onDataChange dismiss it.
        progressDialog.show();
        // A one-element array lets the anonymous listener increment the count, since a captured
        // local int must be effectively final.
        final int[] nearbyCount = {0};

        // A single-value listener delivers one snapshot and then stops listening, so the markers
        // reflect the data as it was when the map opened and are never refreshed.
        databaseLocation.addListenerForSingleValueEvent(new ValueEventListener()
        {
            @Override
            public void onCancelled(DatabaseError databaseError) {
                progressDialog.dismiss();
                Toast.makeText(MapsActivity.this, "Could not load data ! Please try again.", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onDataChange(DataSnapshot dataSnapshot)
            {
                String snippet;
                // Each child is one record mapped to GetterSetterUpdate, taken in the snapshot's
                // child order.
                for (DataSnapshot d : dataSnapshot.getChildren())
                {
                    GetterSetterUpdate post = d.getValue(GetterSetterUpdate.class);
                    locationText = post.getLoc();
                    longitudeText = post.getLon();
                    latitudeText = post.getLat();

                    // The snippet starts as the blood group, which also selects the icon. Types 6
                    // and 7 use each record's own bG, while other types use the single group
                    // extra, so all their markers share one icon.
                    if (postType == 6 || postType == 7)
                        snippet = post.getbG();

                    else snippet = getIntent().getStringExtra("group");

                    // A record needs both coordinate strings, each at least two characters long. A
                    // record that fails this check gets no marker and is not counted. A string
                    // that passes but is not a number makes parseDouble throw
                    // NumberFormatException.
                    if(longitudeText!=null && latitudeText!=null && latitudeText.length() >=2 && longitudeText.length()>=2)
                    {
                        // A record is "nearby" when it lies strictly within 0.1 degree of the user
                        // on both axes. For example, with the user at latitude 23.80, a record at
                        // 23.75 passes this test and one at 23.91 does not. The count only affects
                        // the zoom; every valid record still gets a marker.
                        if(latitude-0.1<Double.parseDouble(latitudeText) && Double.parseDouble(latitudeText)<latitude+0.1)
                            if(longitude-0.1<Double.parseDouble(longitudeText) && Double.parseDouble(longitudeText)<longitude+0.1)
                            {
                                nearbyCount[0]++;
                            }
                        LatLng markerPosition = new LatLng(Double.parseDouble(latitudeText), Double.parseDouble(longitudeText));

                        // Only the eight groups below get a marker, and any other value is
                        // skipped. A null snippet throws here, since switching on a null String raises
                        // NullPointerException.
                        switch (snippet)
                        {
                            // For types 6 and 7 the group text is replaced: type 6 uses only the
                            // phone, and type 7 uses the is value and the phone on separate lines.
                            // The record's name goes to title instead of its location. The eight
                            // cases differ only in the icon.
                            case "O+":
                                if(postType == 6 || postType == 7) {
                                    snippet = postType == 6 ?post.getPhN() :post.getIs()+"\n"+post.getPhN();
                                    locationText=post.getName();
                                }
                                // Type 1 adds d.getKey() as a further line of the text passed to snippet.
                                if(postType == 1) snippet=snippet+"\n"+d.getKey();
                                // onInfoWindowClick later splits this snippet on newlines, so the
                                // line layout built here must stay in step with that code.
                                googleMap.addMarker(new MarkerOptions()
                                        .position(markerPosition)
                                        .title(locationText)
                                        .snippet(snippet)
                                        .icon(BitmapDescriptorFactory.fromResource(R.mipmap.marker_op)));
                                break;
                            case "O-":
                                if(postType == 6 || postType == 7) {
                                    snippet = postType == 6 ?post.getPhN() :post.getIs()+"\n"+post.getPhN();
                                    locationText=post.getName();
                                }
                                if(postType == 1) snippet=snippet+"\n"+d.getKey();
                                googleMap.addMarker(new MarkerOptions()
                                        .position(markerPosition)
                                        .title(locationText)
                                        .snippet(snippet)
                                        .icon(BitmapDescriptorFactory.fromResource(R.mipmap.marker_on)));
                                break;
                            case "AB+":
                                if(postType == 6 || postType == 7) {
                                    snippet = postType == 6 ?post.getPhN() :post.getIs()+"\n"+post.getPhN();
                                    locationText=post.getName();                                }
                                if(postType == 1) snippet=snippet+"\n"+d.getKey();
                                googleMap.addMarker(new MarkerOptions()
                                        .position(markerPosition)
                                        .title(locationText)
                                        .snippet(snippet)
                                        .icon(BitmapDescriptorFactory.fromResource(R.mipmap.marker_abp)));
                                break;
                            case "AB-":
                                if(postType == 6 || postType == 7) {
                                    snippet = postType == 6 ?post.getPhN() :post.getIs()+"\n"+post.getPhN();
                                    locationText=post.getName();                                }
                                if(postType == 1) snippet=snippet+"\n"+d.getKey();
                                googleMap.addMarker(new MarkerOptions()
                                        .position(markerPosition)
                                        .title(locationText)
                                        .snippet(snippet)
                                        .icon(BitmapDescriptorFactory.fromResource(R.mipmap.marker_abn)));
                                break;
                            case "A+":
                                if(postType == 6 || postType == 7) {
                                    snippet = postType == 6 ?post.getPhN() :post.getIs()+"\n"+post.getPhN();
                                    locationText=post.getName();                                }
                                if(postType == 1) snippet=snippet+"\n"+d.getKey();
                                googleMap.addMarker(new MarkerOptions()
                                        .position(markerPosition)
                                        .title(locationText)
                                        .snippet(snippet)
                                        .icon(BitmapDescriptorFactory.fromResource(R.mipmap.marker_ap)));
                                break;
                            case "A-":
                                if(postType == 6 || postType == 7) {
                                    snippet = postType == 6 ?post.getPhN() :post.getIs()+"\n"+post.getPhN();
                                    locationText=post.getName();                                }
                                if(postType == 1) snippet=snippet+"\n"+d.getKey();
                                googleMap.addMarker(new MarkerOptions()
                                        .position(markerPosition)
                                        .title(locationText)
                                        .snippet(snippet)
                                        .icon(BitmapDescriptorFactory.fromResource(R.mipmap.marker_an)));
                                break;
                            case "B+":
                                if(postType == 6 || postType == 7) {
                                    snippet = postType == 6 ?post.getPhN() :post.getIs()+"\n"+post.getPhN();
                                    locationText=post.getName();                                }
                                if(postType == 1) snippet=snippet+"\n"+d.getKey();
                                googleMap.addMarker(new MarkerOptions()
                                        .position(markerPosition)
                                        .title(locationText)
                                        .snippet(snippet)
                                        .icon(BitmapDescriptorFactory.fromResource(R.mipmap.marker_bp)));
                                break;
                            case "B-":
                                if(postType == 6 || postType == 7) {
                                    snippet = postType == 6 ?post.getPhN() :post.getIs()+"\n"+post.getPhN();
                                    locationText=post.getName();                                }
                                if(postType == 1) snippet=snippet+"\n"+d.getKey();
                                googleMap.addMarker(new MarkerOptions()
                                        .position(markerPosition)
                                        .title(locationText)
                                        .snippet(snippet)
                                        .icon(BitmapDescriptorFactory.fromResource(R.mipmap.marker_bn)));
                                break;
                        }
                    }
                }
                // The loading dialog is dismissed here, after every record has been handled, or
                // when the read fails.
                progressDialog.dismiss();
                // The zoom level follows the nearby count: 0 to 100 gives 11, 101 to 200 gives 12,
                // 201 to 300 gives 13, and more than 300 keeps 14. For example, 150 nearby records
                // give zoom 12.
                int zoom = 14;
                if (nearbyCount[0] <= 100) {
                    zoom = 11;
                } else if (nearbyCount[0] <= 200) {
                    zoom = 12;
                } else if (nearbyCount[0] <= 300) {
                    zoom = 13;
                }
                // The camera centres on the user's position, not on any marker. The move is
                // skipped when the snapshot had no children or the last record had no longitude
                // text.
                if (longitudeText != null) {
                    googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude) , zoom));
                }
            }
        });
        // Registered right after the read starts, before any marker exists, and it applies to
        // every marker added later.
        m.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                // marker.getSnippet() is split on newlines. Element 0 is sent as "group" and element 1 is
                // used as the donor key below, so the lookup path needs at least two lines.
                String d = getIntent().getStringExtra("district"), p = getIntent().getStringExtra("pass");
                String[] snippetLines;
                String s = marker.getSnippet();
                snippetLines = s.split("\n");
                // The list intent is built on every tap but started only in the district branch.
                // It always carries "post" 5, whatever postType is.
                Intent intentPhoneBook = new Intent(MapsActivity.this, ListActivity.class);
                intentPhoneBook.putExtra("locationMap", marker.getTitle());
                intentPhoneBook.putExtra("group", snippetLines[0]);
                intentPhoneBook.putExtra("district", d);
                intentPhoneBook.putExtra("post", 5);
                intentPhoneBook.putExtra("pass", p);

                if (postType == 6 || postType == 7) {
                    String[] temp;
                    Intent iCall;
                    // For type 7, marker.getSnippet() must hold an availability line and then the phone on
                    // the next line.
                    if (postType == 7)
                    {
                        // hour runs from 0 to 23 and comes from the device clock in the default
                        // time zone.
                        Calendar calendar=Calendar.getInstance();
                        int hour=calendar.get(Calendar.HOUR_OF_DAY);
                        temp = marker.getSnippet().split("\n");
                        String time = temp[0];
                        String phone = temp[1];
                        // The last character is dropped before the comparison, so the stored line
                        // must be "Any Time" followed by exactly one more character. An empty time
                        // line makes this substring throw.
                        String timeAnyCheck=time.substring(0,time.length()-1);
                        if(timeAnyCheck.equals("Any Time"))
                        {
                            iCall = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phone, null));
                        }
                        else   //a time range is given
                        {
                            // The time range uses fixed positions: start hour in chars 0–1, an
                            // AM/PM letter at 3, end hour in 8–9, and an AM/PM letter at 11, e.g.
                            // "10 PM - 02 AM". PM hours get 12 added, except 12 itself; 12 AM is 0.
                            int startTime, endTime;
                            startTime = Integer.parseInt(time.substring(0, 2));
                            endTime = Integer.parseInt(time.substring(8, 10));
                            if (time.charAt(3) == 'P' && startTime != 12) startTime += 12;
                            if (time.charAt(11) == 'P' && endTime != 12) endTime += 12;
                            if (time.charAt(3) == 'A' && startTime == 12) startTime = 0;
                            if (time.charAt(11) == 'A' && endTime == 12) endTime = 0;
                            // the range runs past midnight
                            if (time.charAt(3) == 'P' && time.charAt(11) == 'A') {
                                // For example, "10 PM - 02 AM" gives start 22 and end 2+24 = 26.
                                // At 01:00, hour becomes 25, which lies within 22 to 26, so the
                                // dialer opens. At 21:00, hour becomes 45, past 26, so the toast
                                // shows.
                                endTime += 24;
                                if (hour < startTime) hour += 24;
                            }
                            // Both ends are inclusive on whole hours. With "09 AM - 05 PM", which
                            // gives 9 to 17, the dialer stays available until 17:59.
                            if (hour >= startTime && hour <= endTime) {
                                iCall = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phone, null));
                            } else {
                                Toast.makeText(MapsActivity.this, "Not Available at this moment.", Toast.LENGTH_LONG).show();
                                // Returning here skips startActivity, so no dialer opens.
                                return;
                            }
                        }
                    }
                    else
                    {
                        // Type 6 dials the whole of marker.getSnippet() as the number.
                        iCall = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", marker.getSnippet(), null));
                    }
                    startActivity(iCall);
                }
                else {
                    // A marker whose marker.getTitle() equals one of these district names exactly, case
                    // included, opens the district list. Any other marker starts a donor lookup by
                    // key.
                    final List<String> districtList = Arrays.asList("Bagerhat", "Bandarban", "Barguna", "Barisal", "Bhola", "Bogra", "Brahmanbaria",
                            "Chandpur", "Chapainababganj", "Chittagong", "Chuadanga", "Comilla", "Cox's Bazar", "Dhaka", "Dinajpur", "Faridpur", "Feni", "Gaibandha",
                            "Gazipur", "Gopalganj", "Habiganj", "Jamalpur", "Jessore", "Jhalokati", "Jhenaidah", "Joypurhat", "Khagrachhari", "Khulna", "Kishoregonj",
                            "Kurigram", "Kushtia", "Lakshmipur", "Lalmonirhat", "Madaripur", "Magura", "Manikganj", "Maulvibazar", "Meherpur", "Munshiganj", "Mymensingh",
                            "Naogaon", "Narail", "Narayanganj", "Narsingdi", "Natore", "Netrakona", "Nilphamari", "Noakhali", "Pabna", "Panchagarh", "Patuakhali", "Pirojpur",
                            "Rajbari", "Rajshahi", "Rangamati", "Rangpur", "Satkhira", "Shariatpur", "Sherpur", "Sirajganj", "Sunamganj", "Sylhet", "Tangail", "Thakurgaon");
                    if (districtList.contains(marker.getTitle())) {
                        startActivity(intentPhoneBook);
                    } else {
                        // The dialog shown here is dismissed in fetchDonorDetails once data
                        // arrives or the read fails.
                        progressDialog.show();
                        // Element 1 is the record key that type 1 appended to the snippet when the
                        // markers were built.
                        fetchDonorDetails(snippetLines[1]);
                    }
                }



            }
        });
    }
    @Override
    public void onLocationChanged(final Location location)
    {
        // Called directly from onCreate with the last known location. A null location falls back
        // to the coordinates saved under profileLocation, and when none are saved the "0.0"
        // defaults give 0,0.
        if(location!=null)
        {
            longitude = location.getLongitude();
            latitude = location.getLatitude();
        }
        else
        {
            // Mode 0 is MODE_PRIVATE. The stored values are strings and must parse as doubles, or
            // parseDouble throws.
            SharedPreferences SP = getSharedPreferences("profileLocation",0);
            String myLong=SP.getString("profileLong", "0.0");
            String myLat=SP.getString("profileLat","0.0");
            longitude = Double.parseDouble(myLong);
            latitude = Double.parseDouble(myLat);
        }
    }
    /**
     * The provider callbacks do nothing, so provider changes never update the fields.
     */
    @Override
    public void onProviderDisabled(String provider)
    {
    }

    @Override
    public void onProviderEnabled(String provider)
    {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras)
    {
    }
    public void loadProfileKey()
    {
        // A missing key yields "0", which fails the length check in fetchDonorDetails and leads to
        // the sign-up dialog.
        SharedPreferences SP = getSharedPreferences("myPrefsKey",0);
        profileKey=SP.getString("keyProfile","0");
    }
    /**
     * Dismisses the loading dialog, then shows a prompt that cannot be cancelled by tapping
     * outside. Sign Up opens RegisterActivity2 with "first" set, and No only closes the prompt,
     * leaving the user on the map.
     */
    public void showSignUpDialog()
    {
        progressDialog.dismiss();
        AlertDialog.Builder info = new AlertDialog.Builder(MapsActivity.this);
        info.setCancelable(false);
        info.setTitle("Attention ! ");
        info.setIcon(R.drawable.bloodline_logo);
        info.setMessage("You have to SignUp in order to see the phone number");
        info.setPositiveButton(" Sign Up ", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent goReg2 = new Intent(MapsActivity.this, RegisterActivity2.class);
                goReg2.putExtra("first","onetime");
                MapsActivity.this.startActivity(goReg2);
            }
        }).setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) { }
        }).show();
    }
    public void fetchDonorDetails(String uuid)
    {
        // Reads one donor node under DonorDetails/DonorFinal by key. The key comes from the second
        // line of the tapped marker's snippet.
        DatabaseReference databasePhone = FirebaseDatabase.getInstance().getReference().child("DonorDetails/DonorFinal").child(uuid);
        databasePhone.addListenerForSingleValueEvent(new ValueEventListener()
        {
            @Override
            public void onCancelled(DatabaseError databaseError) {
                progressDialog.dismiss();
                Toast.makeText(MapsActivity.this, "Could not load data ! Please try again.", Toast.LENGTH_LONG).show();
            }
            @Override
            public void onDataChange(DataSnapshot dataSnapshot)
            {
                // Each value is cast to String. A missing child gives null, which is passed on as
                // a null extra.
                donorName = (String) dataSnapshot.child("name").getValue();
                status = (String) dataSnapshot.child("is").getValue();
                phoneNumber = (String) dataSnapshot.child("phN").getValue();
                address = (String) dataSnapshot.child("loc").getValue();
                district = (String) dataSnapshot.child("dis").getValue();
                upazila = (String) dataSnapshot.child("upz").getValue();
                bloodGroup = (String) dataSnapshot.child("bG").getValue();
                Intent openCallActivity=new Intent(MapsActivity.this, CallingActivity.class);
                openCallActivity.putExtra("name",donorName);
                openCallActivity.putExtra("group",bloodGroup);
                openCallActivity.putExtra("district",district);
                openCallActivity.putExtra("status",status);
                openCallActivity.putExtra("phone",phoneNumber);
                openCallActivity.putExtra("address",address);
                openCallActivity.putExtra("upazila",upazila);
                openCallActivity.putExtra("post",postType);
                progressDialog.dismiss();
                loadProfileKey();
                // A saved profile key longer than five characters counts as signed up. For
                // example, the default "0" has length 1 and gets the sign-up prompt. The donor
                // data has already been fetched before this check in either case.
                if(profileKey.length()>5)
                {
                    MapsActivity.this.startActivity(openCallActivity);
                }
                else
                    showSignUpDialog();
            }
        });
    }
    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);

        // getMapAsync returns at once, and onMapReady arrives later on the main thread. That
        // callback reads progressDialog and postType, which are set on the following lines.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading...");
        progressDialog.setCanceledOnTouchOutside(false);

        postType=getIntent().getIntExtra("post",1);

        // The location branch below depends on the flag this call may set through onLocationFound.
        initLocationHelper();

        // This runs only if onLocationFound has already been called by the time checkLocation() returns.
        // Otherwise latitude and longitude stay at 0.0 here.
        if (locationAvailable && useLocation)
        {
            locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            // Permission is requested only when neither fine nor coarse is granted. In that case
            // lastLocation stays null for this call, so onLocationChanged below uses the saved
            // profile coordinates.
            if (ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
            {
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION}, 101);
            } else
                 {
                    // Only the network provider's cached fix is used. It may be null, which also
                    // leads to the saved-coordinate fallback.
                    lastLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                }
            onLocationChanged(lastLocation);
         }

    }
}
