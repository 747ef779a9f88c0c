/*
 * Shows one of several Firebase lists, picked by the post extra kept in postType: donor records,
 * Post requests, the Organization, Ambulance, Thalassemia/Patient and Volunteer/Member nodes, a
 * group's donors under Services/Data, donors matching a phone number, or donors at one location.
 * onCreate reads the extras, points listReference at that type's node, then runs configureLayout
 * and loadList. loadList and the search button read the node once, fill donorList with
 * GetterSetterUpdate rows or itemList with GetterSetter rows, order them and set an adapter over
 * that list, which item clicks index by position. Edit and delete dialogs change a record under
 * each of its paths, then call loadList.
 */
package com.ralnevik.badhan.bloodbankbd;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import location.LocationHelper;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

public class ListActivity extends AppCompatActivity implements LocationHelper.LocationCallback {

    ListView listView;
    /**
     * Holds GetterSetter rows for postType 2, 3 and 4. It is a raw List, so every read casts. The
     * item click handler indexes it by the clicked position, so it must be the list the current
     * adapter was built on.
     */
    List itemList;
    /**
     * Holds GetterSetterUpdate rows for the donor-style types 1, 5, 6, 7, 8 and 9. Like itemList,
     * it is indexed by clicked position.
     */
    List donorList;
    /**
     * Node read by loadList. The search button replaces it with a district-specific node for
     * several types, and later loadList calls keep using that replacement.
     */
    DatabaseReference listReference;
    /**
     * Points at the Info node once loadRequestCounts or the post update dialog has run.
     */
    DatabaseReference infoReference;
    Spinner bloodGroupSpinner;
    Spinner districtSpinner;
    ImageView searchIcon;
    ImageView backIcon;
    ProgressDialog progressDialog;
    /**
     * Request and managed counters. loadList zeroes them and loadRequestCounts fills them from
     * Info asynchronously, while the search callback recounts them from one district's posts.
     */
    int managedCount = 0;
    int requestCount = 0;
    /**
     * Member and ready-donor totals, counted from every donor-style row read before any group or
     * district filter, and shown only to admins.
     */
    int memberCount = 0;
    int readyDonorCount = 0;
    String searchDistrict;
    /**
     * Post id saved on this device under keyPost and reread each time showPostOptions opens; a
     * match with the tapped post lets the user edit it.
     */
    String postKey = "0";
    /**
     * The pass2 extra, or null when it was not sent.
     */
    String coordinatorPassExtra;
    /**
     * Fixed value the pass2 extra is compared with. A match lets the ambulance add button through,
     * lets showPostOptions open the edit dialog, and makes that dialog's update and delete refuse.
     */
    String coordinatorPass = "12247247";
    String selectedBloodGroup;
    String selectedDistrict;
    String phoneNumExtra;
    String searchPhone;
    String profileLocation;
    String profileName;
    String profilePhoneNum;
    String profileKey;
    /**
     * Selects what the screen lists and which branch nearly every method takes. It is read from
     * the post extra in onCreate and defaults to 1.
     */
    int postType = 1;
    /**
     * Read from the limit extra in onCreate and again on each add click. The postType 8 add button
     * proceeds only while B is at least C.
     */
    int B;
    /**
     * Read from the total extra in onCreate, and replaced in onStart by the group's stored total
     * when that node holds a value.
     */
    int C;
    Button addButton;
    /**
     * groupPhone through groupEmail are set only for postType 8. groupPhone is the key of the
     * group's node under Services/Data and Services/adminInfo, so every path for that type is
     * built from it.
     */
    String groupPhone;
    String groupPass;
    String groupName;
    String groupDistrict;
    String groupLocation;
    String groupEmail;
    /**
     * Rebuilt by each checkLocationPermission call; its callbacks set locationOn.
     */
    public LocationHelper locationHelper;
    /**
     * isAdmin comes from the admin preference via loadAdminFlag and widens what lists show and
     * what clicks allow. callOpened is raised when a postType 8 call is started and cleared by the
     * add button; while it is raised, onStart skips reloading the list.
     */
    Boolean isAdmin = Boolean.FALSE, callOpened = Boolean.FALSE;
    boolean M = false;
    /**
     * Read by the map and add buttons right after checkLocationPermission; they only proceed while
     * it is true.
     */
    boolean locationOn = false;
    boolean locationPermissionGranted = false;

    /**
     * LocationHelper callbacks. They only toggle locationOn, which gates starting the map and add
     * screens.
     */
    @Override
    public void onLocationLost() {
        locationOn = false;
    }

    @Override
    public void onLocationFound(boolean isGPSEnabled) {
        locationOn = true;
    }

    /**
     * Asks for fine and coarse location only when neither is held, since either one is enough,
     * using request code 101. Whatever the answer, it then builds a new LocationHelper on this
     * activity and runs checkLocation, whose callbacks update locationOn.
     */
    public void checkLocationPermission() {
        if (ContextCompat.checkSelfPermission(this.getApplicationContext(), android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this.getApplicationContext(), android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest
                    .permission.ACCESS_COARSE_LOCATION}, 101);
        } else {
            locationPermissionGranted = true;
            Toast.makeText(this, "Location ON", Toast.LENGTH_SHORT).show();
        }
        locationHelper = new LocationHelper(this);
        locationHelper.checkLocation();

    }

    /**
     * Action dialog for one Post entry, opened by an item click when postType is 2. The SMS text
     * is built from the profile fields, so it reflects the last loadProfile call.
     */
    public void showPostOptions(final String id, final String donorName, final String district, String bloodGroup, String phoneNum,
                                final String bag, final String date, final String description) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.edit_or_call_layout, null);
        dialogBuilder.setView(dialogView);

        final Button editButton = dialogView.findViewById(R.id.buttonEdit);
        final Button callButton = dialogView.findViewById(R.id.buttonCall);
        final Button smsButton = dialogView.findViewById(R.id.buttonSms);
        final Button shareButton = dialogView.findViewById(R.id.buttonShare);
        final AlertDialog b = dialogBuilder.create();
        b.show();

       // The saved post key is reread here, so a post saved since the activity started is
       // recognised.
       SharedPreferences shared = getSharedPreferences("myPrefsKey", Context.MODE_PRIVATE);
        postKey = shared.getString("keyPost", "0");  // 0 is the default value
        final String phoneNumber = phoneNum;
        final String messageBg = bloodGroup;
        final String district1 = district;
        final String message = "I am Ready to Donate ( " + messageBg + " ) Blood  in "+district1+".Please Contact with me.\n\n" + profileName + "\n" + profileLocation + "\n" + profilePhoneNum + "\n\n\nBloodLine\n" +
                "https://play.google.com/store/apps/details?id=com.ralnevik.badhan.bloodbankbd";
        final String num = phoneNum;
        // ACTION_DIAL only opens the dialer with the number filled in; no call is placed.
        final Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", num, null));

        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadProfile();
               // Ownership check by text: profileKey must be longer than 12, and the last 10
               // characters of description must equal profileKey's characters 2 to 11. For
               // profileKey ab0123456789z, the description must end in 0123456789. Because &&
               // short-circuits, description is only sliced when profileKey is long enough.
               boolean valid=profileKey.length()>12&&description.substring(description.length()-10).equals(profileKey.substring(2,12));
                // Edit opens for the device's own post id, for an admin, or on the key match
                // above. Otherwise a pass2 extra equal to coordinatorPass also opens it, but
                // showUpdatePostDialog then refuses to change anything on that path.
                if (postKey.equals(id)||isAdmin||valid) {

                    b.dismiss();
                    showUpdatePostDialog(id, donorName, district, bloodGroup, phoneNum, date, description);

                }

                else if(coordinatorPass.equals(coordinatorPassExtra)){
                    b.dismiss();
                    showUpdatePostDialog(id, donorName, district, bloodGroup, phoneNum, date, description);
                }
                else
                    Toast.makeText(ListActivity.this, "You Can Edit Only Your Post!", Toast.LENGTH_SHORT).show();

            }
        });

        callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Posts whose bag status is Managed can no longer be called or texted.
                if(!bag.equals("Managed")){
                    b.dismiss();
                    startActivity(intent);
                }

                else
                    Toast.makeText(ListActivity.this, "Blood Already Managed", Toast.LENGTH_SHORT).show();
            }
        });
        smsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!bag.equals("Managed")){

                b.dismiss();
                // The sms: URI with an sms_body extra opens a messaging app with both the number
                // and the text filled in.
                Intent sendIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:" + phoneNumber));
                sendIntent.putExtra("sms_body", message);
                startActivity(sendIntent);}
                else
                    Toast.makeText(ListActivity.this,"Blood Already Managed",Toast.LENGTH_SHORT).show();
            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares a fixed text, restricted by setPackage to one app package. The snackbar
                // and toast are shown as soon as the chooser starts.
                Intent i = new Intent(Intent.ACTION_SEND);
                i.setType("text/plain");
                i.putExtra(Intent.EXTRA_TEXT, "  https://play.google.com/store/apps/details?id=com.ralnevik.badhan.bloodbankbd");
                i.setPackage("com.facebook.katana");
                startActivity(Intent.createChooser(i, "Title of the dialog the system will open"));
                 Snackbar.make(v, "Share With Your Friends & Help us to  Remove the Blood Crisis of Bangladesh .", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
                Toast.makeText(ListActivity.this, "Share With Your Friends & Help us to  Remove the Blood Crisis of Bangladesh .", Toast.LENGTH_LONG).show();
            }
        });

    }


    /**
     * isAdmin defaults to false when the admin preference is missing. onCreate and loadList call
     * this again before reading isAdmin, so a changed preference is picked up.
     */
    public void loadAdminFlag() {
        SharedPreferences admin = getSharedPreferences("admin", Context.MODE_PRIVATE);
        isAdmin = admin.getBoolean("admin", false);
    }



    /**
     * Loads the saved profile from preferences, and the defaults matter. profileKey falls back to
     * "0", whose length of 1 is below the 5 the item click handler needs before showing donor
     * details. The other fields fall back to a single space.
     */
    public void loadProfile() {
        SharedPreferences shared = getSharedPreferences("myPrefsKey", Context.MODE_PRIVATE);
        profileKey = shared.getString("keyProfile", "0");  // 0 is the default value
        profileLocation = shared.getString("profileLocation", " ");
        profileName = shared.getString("profileName", " ");
        profilePhoneNum = shared.getString("profilePhoneNum", " ");
    }

    /**
     * Starts two one-shot reads of the Info counters and returns at once. The values land in
     * requestCount and managedCount whenever Firebase answers. Until then both stay at the 0 that
     * loadList set, and that 0 is what the posts toast shows if the counters arrive later.
     */
    public void loadRequestCounts() {

        infoReference = FirebaseDatabase.getInstance().getReference("Info");
        infoReference.child("Request").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError databaseError) {

            }

            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // The counter is stored as text, so the node must hold a numeric string for
                // parseInt to succeed.
                String textValue = (String) snapshot.getValue();
                requestCount = Integer.parseInt(textValue);
            }
        });

        infoReference.child("Managed").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError databaseError) {

            }

            @Override
            public void onDataChange(DataSnapshot snapshot) {
                String textValue = (String) snapshot.getValue();
                managedCount = Integer.parseInt(textValue);


            }
        });

    }



    /**
     * Reloads the current list from listReference. It resets the counters and shows the progress
     * dialog, which only the data callbacks dismiss; the empty onCancelled handlers leave it
     * showing when a read is cancelled.
     */
    public void loadList() {


        managedCount = 0;
        requestCount = 0;
        memberCount = 0;
        readyDonorCount = 0;
        progressDialog.show();
        // When the group extra is present, the general branch keeps only rows of that blood group.
        final String group = getIntent().getStringExtra("group");
        // postType 5 takes the location branch at the end; every other type goes through the chain
        // below.
        if (postType != 5) {
            if (postType == 2) {

                loadRequestCounts();
                loadAdminFlag();
                // Admins get up to the last 50000 posts by key, everyone else the last 100.
                int limit;
                if (isAdmin)
                    limit = 50000;
                else
                    limit = 100;
                listReference.limitToLast(limit).addListenerForSingleValueEvent(new ValueEventListener() {

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }

                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        // donorList is cleared as well, leaving itemList as the only list the post
                        // adapter and item clicks use.
                        donorList.clear();
                        itemList.clear();
                        for (DataSnapshot data : snapshot.getChildren()) {
                            GetterSetter getterSetter = data.getValue(GetterSetter.class);
                            itemList.add(getterSetter);


                        }
                        progressDialog.dismiss();

                        // limitToLast returns rows in ascending key order, so reversing puts the
                        // last keys at the top.
                        Collections.reverse(itemList);
                        PostListAdapter adapter = new PostListAdapter(ListActivity.this, itemList);
                        listView.setAdapter(adapter);
                        Toast.makeText(ListActivity.this, "Total  Request  : " + requestCount + "\n" + "Total Managed : " + managedCount, Toast.LENGTH_LONG).show();
                    }
                });


            }


            else if (postType == 9 && isAdmin) {
                listReference.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }

                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        donorList.clear();
                        for (DataSnapshot data : snapshot.getChildren()) {
                            GetterSetterUpdate getterSetter = data.getValue(GetterSetterUpdate.class);
                            if (getterSetter != null) {
                                if (getterSetter.getPhN().equals(searchPhone))
                                    donorList.add(getterSetter);
                            }


                        }
                        progressDialog.dismiss();

                        // Matches are reversed so the rows read last come first.
                        Collections.reverse(donorList);
                        DonorListAdapter adapter = new DonorListAdapter(ListActivity.this, donorList);
                        listView.setAdapter(adapter);
                    }
                });


            } else {
                listReference.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }

                    @Override
                    public void onDataChange(DataSnapshot snapshot) {

                        donorList.clear();
                        itemList.clear();
                        for (DataSnapshot data : snapshot.getChildren()) {
                            Object object;

                            // Every donor-style row counts toward memberCount, and toward
                            // readyDonorCount when its status text is exactly Ready to Donate.
                            // Both counts happen before the group filter decides whether the row
                            // is listed.
                            if (postType == 1 || postType == 6 || postType == 7 || postType == 8) {
                                object = data.getValue(GetterSetterUpdate.class);
                                if (((GetterSetterUpdate) object).getIs().equals("Ready to Donate"))
                                    readyDonorCount++;
                                memberCount++;

                                if (group != null) {
                                    if (((GetterSetterUpdate) object).getbG().equals(group))
                                        donorList.add(object);
                                } else
                                    donorList.add(object);


                            } else {
                                object = data.getValue(GetterSetter.class);
                                if (group != null) {
                                    if (((GetterSetter) object).getBloodGroup().equals(group))
                                        itemList.add(object);
                                } else if (postType == 3 && !isAdmin) {
                                    if (((GetterSetter) object).getValid() != null)
                                        if (((GetterSetter) object).getValid().equals("True"))

                                            itemList.add(object);
                                } else if (postType == 3)

                                {
                                    if (((GetterSetter) object).getValid() != null)
                                        if (((GetterSetter) object).getValid().equals("False"))

                                            itemList.add(object);


                                } else {
                                    // Ambulance rows, and any other GetterSetter type reaching
                                    // here, are all listed.
                                    itemList.add(object);
                                }


                            }


                        }
                        progressDialog.dismiss();


                        // Donor lists are reversed for admins and for a group's own list (postType
                        // 8) and shuffled otherwise, so ordinary users see a new random order on
                        // every load.
                        if (postType == 1 || postType == 6 || postType == 7 || postType == 8) {
                            if (isAdmin || postType == 8) {
                                Collections.reverse(donorList);
                                if (isAdmin)
                                    Toast.makeText(ListActivity.this, "Total Member : " + memberCount + "\n\nTotal Donor : " + readyDonorCount, Toast.LENGTH_LONG).show();

                            } else
                                Collections.shuffle(donorList);

                            DonorListAdapter donorListAdapter = new DonorListAdapter(ListActivity.this, donorList);
                            listView.setAdapter(donorListAdapter);

                        }


                        // Organizations and ambulances follow the same rule: reversed for admins,
                        // shuffled for everyone else.
                        if (postType == 3 || postType == 4)

                        {
                            if (isAdmin) {
                                Collections.reverse(itemList);

                            } else {
                                Collections.shuffle(itemList);
                            }

                            OrganizationListAdapter adapter = new OrganizationListAdapter(ListActivity.this, itemList);
                            listView.setAdapter(adapter);

                        }

                    }
                });

            }

        } else {
            // postType 5 lists donors whose loc equals the locationMap extra. listReference is the
            // blood group and district node chosen in onCreate, and each row is compared exactly
            // after the ordered read.
            final String locationExtra = getIntent().getStringExtra("locationMap");
            listReference.orderByChild("loc").addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onCancelled(DatabaseError databaseError) {

                }

                @Override
                public void onDataChange(DataSnapshot snapshot) {
                    donorList.clear();
                    int i = 0;
                    for (DataSnapshot data : snapshot.getChildren()) {
                        GetterSetterUpdate getterSetter = data.getValue(GetterSetterUpdate.class);
                        if ((getterSetter.getLoc().equals(locationExtra))) {
                            donorList.add(getterSetter);
                            i++;
                        }

                    }
                    // When nothing in the district matches, the query widens to the whole blood
                    // group under DonorBgFinal. This time the server filters with equalTo on loc,
                    // and selectedBloodGroup must be set because it forms the path.
                    if (i == 0)
                        FirebaseDatabase.getInstance().getReference().child("DonorDetails/DonorBgFinal").child(selectedBloodGroup).orderByChild("loc").equalTo(locationExtra)
                                .addListenerForSingleValueEvent(new ValueEventListener() {
                                    @Override
                                    public void onCancelled(DatabaseError databaseError) {

                                    }

                                    @Override
                                    public void onDataChange(DataSnapshot snapshot) {
                                        // The fallback replaces donorList with every server match.
                                        // Both paths dismiss the progress dialog and order the
                                        // list the same way.
                                        donorList.clear();
                                        for (DataSnapshot data : snapshot.getChildren()) {
                                            GetterSetterUpdate getterSetter = data.getValue(GetterSetterUpdate.class);

                                            donorList.add(getterSetter);

                                        }
                                        progressDialog.dismiss();
                                        if (isAdmin)
                                            Collections.reverse(donorList);
                                        else
                                            Collections.shuffle(donorList);

                                        DonorListAdapter adapter = new DonorListAdapter(ListActivity.this, donorList);
                                        listView.setAdapter(adapter);

                                    }
                                });

                    else {
                        progressDialog.dismiss();
                        if (isAdmin)
                            Collections.reverse(donorList);
                        else
                            Collections.shuffle(donorList);
                        DonorListAdapter adapter = new DonorListAdapter(ListActivity.this, donorList);
                        listView.setAdapter(adapter);
                    }
                }
            });


        }


    }

    /**
     * Sets row weights from postType and the pass2 extra. It changes only weights, so what a row
     * looks like at weight 0 depends on the layout file.
     */
    public void configureLayout() {
        LinearLayout linearLayout1 = findViewById(R.id.listLayout);
        LinearLayout.LayoutParams layout11 = (LinearLayout.LayoutParams) linearLayout1.getLayoutParams();

        LinearLayout linearLayout2 = findViewById(R.id.addLayout);
        LinearLayout.LayoutParams layout2 = (LinearLayout.LayoutParams) linearLayout2.getLayoutParams();

        LinearLayout linearLayout3 = findViewById(R.id.layoutDistrict);
        LinearLayout.LayoutParams layout3 = (LinearLayout.LayoutParams) linearLayout3.getLayoutParams();

        LinearLayout linearLayout4 = findViewById(R.id.layoutBloodGroup);
        LinearLayout.LayoutParams layout4 = (LinearLayout.LayoutParams) linearLayout4.getLayoutParams();


        // Types 6 and 7 keep the layout's district and blood group weights. Every other type gives
        // the district row weight 4 and the blood group row 0.
        if (postType == 6 || postType == 7) ;

        else {
            layout3.weight = 4.0f;
            layout4.weight = 0.0f;
            linearLayout3.setLayoutParams(layout3);
            linearLayout4.setLayoutParams(layout4);
        }

        // A missing pass2 becomes an empty string, so pass2.equals below runs on a non-null value.
        String pass2 = getIntent().getStringExtra("pass2");
        if (pass2 == null)
            pass2 = "";

        // The add row is collapsed, and the list row given weight 10, for every type except 3, 6,
        // 7 and 8, and for 4 unless pass2 equals coordinatorPass. So postType 2 always collapses
        // it, and postType 4 opened without pass2 compares the empty string and collapses it too.
        if (!(postType == 3 || postType == 6 || postType == 7 || postType == 8) && !(postType == 4)

                || (postType == 4 && !pass2.equals(coordinatorPass)))

        {
            layout2.weight = 0.0f;

            layout11.weight = 10.0f;

            linearLayout1.setLayoutParams(layout11);
            linearLayout2.setLayoutParams(layout2);


        }

        // postType 8 overrides the 4 and 0 set above with 2.5 and 1.5, giving its blood group
        // spinner room again.
        if (postType == 8) {
            layout3.weight = 2.5f;
            layout4.weight = 1.5f;
            linearLayout3.setLayoutParams(layout3);
            linearLayout4.setLayoutParams(layout4);
        }


        // Button label per type. Types 1, 2, 5 and 9 fall through to Add, though their add row is
        // collapsed above.
        String addButtonText;
        if (postType == 8)
            addButtonText = "Add Donor";
        else if (postType == 7)
            addButtonText = "Be a Volunteer";
        else if (postType == 6)
            addButtonText = "Add Thalassemia Patient";
        else if (postType == 4)
            addButtonText = "Add Ambulance";
        else if (postType == 3)
            addButtonText = "Add Organization";
        else
            addButtonText = "Add";
        addButton.setText(addButtonText);

    }
    /**
     * Shown when a user without a saved profile key taps a donor. The dialog is not cancelable, so
     * back and outside taps do nothing and one of its two buttons must be chosen. It also closes
     * any progress dialog still showing.
     */
    public void showSignUpPrompt(){
        progressDialog.dismiss();
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(ListActivity.this);
        alertDialog.setCancelable(false);
        alertDialog.setTitle("Attention ! ");
        alertDialog.setIcon(R.drawable.bloodline_logo);
        alertDialog.setMessage("You have to SignUp in order to see the phone number");

        alertDialog.setPositiveButton(" Sign Up ", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                // Opens RegisterActivity2 with the first extra set to onetime; this activity stays
                // underneath.
                Intent intent = new Intent(ListActivity.this,RegisterActivity2.class);
                intent.putExtra("first","onetime");
                startActivity(intent);
            }
        });

        alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });


        alertDialog.show();
    }

    /**
     * Lets a volunteer delete their own entry. It is reached from the item click handler when the
     * tapped volunteer's phone equals the profile phone. Deletion needs a second confirmation,
     * then removes the record from four nodes keyed by blood group, district and id.
     */
    public void showVolunteerRemoveDialog(final String id, final String name, final String district, final String  bloodGroup, final String phoneNum, final String status,
                                          final String upazila, final String location, final String lat, final String lon) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.remove_volunteer, null);
        dialogBuilder.setView(dialogView);

        final Button backbutton = dialogView.findViewById(R.id.buttonBack);
        final Button deletebutton = dialogView.findViewById(R.id.buttonDelete);
        final AlertDialog b = dialogBuilder.create();

        b.show();

        backbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                b.dismiss();
            }
        });


        deletebutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                new AlertDialog.Builder(ListActivity.this)
                        .setTitle("Delete This Account?")
                        .setPositiveButton("Sure", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // A record lives under four paths: the group/district list, the
                                // group list, the flat list by id and the map list by group. Each
                                // is removed with the same group, district and id the entry was
                                // listed with.
                                if (postType == 6) {

                                    FirebaseDatabase database = FirebaseDatabase.getInstance();
                                    DatabaseReference firebaseDatabase = database.getReference("Thalassemia/PatientList");
                                    firebaseDatabase.child(bloodGroup).child(district).child(id).removeValue();

                                    DatabaseReference firebaseDatabase1 = database.getReference("Thalassemia/PatientListBg");
                                    firebaseDatabase1.child(bloodGroup).child(id).removeValue();

                                    DatabaseReference firebaseDatabase2 = database.getReference("Thalassemia/Patient");
                                    firebaseDatabase2.child(id).removeValue();

                                    DatabaseReference firebaseDatabase3 = database.getReference("Thalassemia/PatientMap");
                                    firebaseDatabase3.child(bloodGroup).child(id).removeValue();

                                }
                                if (postType == 7) {

                                    FirebaseDatabase database = FirebaseDatabase.getInstance();
                                    DatabaseReference firebaseDatabase = database.getReference("Volunteer/MemberList");
                                    firebaseDatabase.child(bloodGroup).child(district).child(id).removeValue();

                                    DatabaseReference firebaseDatabase1 = database.getReference("Volunteer/MemberListBg");
                                    firebaseDatabase1.child(bloodGroup).child(id).removeValue();

                                    DatabaseReference firebaseDatabase2 = database.getReference("Volunteer/Member");
                                    firebaseDatabase2.child(id).removeValue();

                                    DatabaseReference firebaseDatabase3 = database.getReference("Volunteer/MemberMap");
                                    firebaseDatabase3.child(bloodGroup).child(id).removeValue();

                                }


                                b.dismiss();
                                // Reloads so the list is rebuilt from listReference after the
                                // removals are issued.
                                loadList();

                            }
                        })
                        .setNegativeButton("Not Now", null)
                        .show();
            }


        });
    }

    /**
     * Edits or deletes one Post. With a pass2 extra equal to coordinatorPass, both buttons only
     * close the dialog with an error toast, so changes come only through the owner, key-match or
     * admin paths of showPostOptions.
     */
    public void showUpdatePostDialog(final String id, final String donorName, final String district, String bloodGroup, String phoneNum, String date, String description) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.update_layout, null);
        dialogBuilder.setView(dialogView);


        final Button deletebutton = dialogView.findViewById(R.id.buttonDelete);
        final Button updatebutton = dialogView.findViewById(R.id.buttonUpdate);
        final AlertDialog b = dialogBuilder.create();

        b.show();


        updatebutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (coordinatorPass.equals(coordinatorPassExtra)) {
                    b.dismiss();
                    Toast.makeText(ListActivity.this, "Something wrong! contact with admin.", Toast.LENGTH_LONG).show();

                } else {
                    Spinner spinnerStatus = dialogView.findViewById(R.id.spinnerStatus);
                    // The chosen status replaces the post's bag value. setValue overwrites the
                    // whole Post child with a GetterSetter rebuilt from the other fields passed
                    // in.
                    String textStatus = spinnerStatus.getSelectedItem().toString().trim();
                    FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
                    DatabaseReference databaseReference = firebaseDatabase.getReference("Post");
                    GetterSetter getterSetter = new GetterSetter(id, donorName, district, bloodGroup, phoneNum, textStatus, date, description);
                    databaseReference.child(id).setValue(getterSetter);
                    infoReference = FirebaseDatabase.getInstance().getReference("Info");
                    if (textStatus.equals("Managed"))
                        if (managedCount >= 200)
                            infoReference.child("Managed").setValue(String.valueOf(++managedCount));
                    // The reload starts before the dialog closes; the list and the counts come
                    // back asynchronously.
                    loadList();
                    b.dismiss();


                }
            }
        });
        deletebutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (coordinatorPass.equals(coordinatorPassExtra)) {
                    b.dismiss();
                    Toast.makeText(ListActivity.this, "Something wrong! contact with admin.", Toast.LENGTH_LONG).show();

                } else {

                    // Removes the post only; the Info counters are not touched.
                    FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
                    DatabaseReference databaseReference = firebaseDatabase.getReference("Post");
                    databaseReference.child(id).removeValue();
                    loadList();
                    b.dismiss();
                }
            }
        });


    }

    /**
     * Admin edit dialog for a donor-style record, also opened by the Update choice on a postType 8
     * row. It prefills name and phone and validates the form. It then removes the record from its
     * old paths and writes it under paths for the new blood group and district.
     */
    public void showUpdateProfileDialog(final String id, final String name, final String district, final String bloodGroup, final String phoneNum, final String status,
                                        final String upazila, final String location, final String lat, final String lon) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.update_profile_layout_admin, null);
        dialogBuilder.setView(dialogView);
       final LinearLayout linearLayout1 = dialogView.findViewById(R.id.layoutStatusUp);
        LinearLayout.LayoutParams layout11 = (LinearLayout.LayoutParams) linearLayout1.getLayoutParams();
        LinearLayout linearLayout2 = dialogView.findViewById(R.id.layoutDateUp);
        LinearLayout.LayoutParams layout2 = (LinearLayout.LayoutParams) linearLayout2.getLayoutParams();
        // Heights are pixel values: postType 8 hides the status row and shows the date row, other
        // types the reverse.
        if (postType == 8) {
            layout11.height = 0;

            layout2.height = 230;
        } else {
            layout11.height = 130;
            layout2.height = 0;
        }
        linearLayout1.setLayoutParams(layout11);

        linearLayout2.setLayoutParams(layout2);
        // One-element array shared with DatePickerClickListener as its totalDays. A picked date
        // lands here and, for postType 8, becomes the status text on update.
        final int[] dateValue = {0};

        Button dateSetButton = dialogView.findViewById(R.id.buttonDateUp);
        Spinner spinnerDate = dialogView.findViewById(R.id.spinnerStatus3);
        final CardView cardView=dialogView.findViewById(R.id.cardviewSetDate);
        spinnerDate.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View mView, int position, long id) {

                // Position 0 hides the date card and stores a fixed value. Any other position
                // shows the card and starts from the current status, which must then be an integer
                // string or parseInt throws.
                if (position == 0) {
                    cardView.setVisibility(View.INVISIBLE);
                    dateValue[0] = 737332;

                }

                else {
                    cardView.setVisibility(View.VISIBLE);
                    dateValue[0] = Integer.parseInt(status);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Do nothing.
            }
        });
        // The date button's listener writes the picked day count into dateValue through the shared
        // array.
        dateSetButton.setOnClickListener(new DatePickerClickListener(ListActivity.this, dateValue,dateSetButton));





        final Button backbutton = dialogView.findViewById(R.id.buttonBack);
        final Button updateProfileButton = dialogView.findViewById(R.id.buttonUpdate);
        final ImageView deleteImage = dialogView.findViewById(R.id.imageViewDelete);
        final AlertDialog b = dialogBuilder.create();
        b.show();
        final Spinner spinnerStatus = dialogView.findViewById(R.id.spinnerStatus);
        final Spinner spinnerBloodGroup = dialogView.findViewById(R.id.spinnerBloodGroupUp);
        final EditText name2 = dialogView.findViewById(R.id.editTextNameUp);
        final EditText phoneNumber = dialogView.findViewById(R.id.editTextPhoneNumUp);
        final Spinner spinnerDistricts = dialogView.findViewById(R.id.spinnerDistrictsUp);

        // Built only to prefill the form; the saved record is a new object built from the form's
        // values.
        final GetterSetterUpdate getterSetterUpdate = new GetterSetterUpdate(id, name, district, bloodGroup, phoneNum, status, upazila, location, lat, lon);
        phoneNumber.setText(getterSetterUpdate.getPhN());
        name2.setText(getterSetterUpdate.getName());
        backbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                b.dismiss();
            }
        });
        updateProfileButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String textDistrictUp;
                String textStatus;
                if(postType==8)
                    textStatus = dateValue[0]+"";
                else
                textStatus = spinnerStatus.getSelectedItem().toString().trim();


                String textBloodGroup = spinnerBloodGroup.getSelectedItem().toString().trim();
                String textName = name2.getText().toString().trim();
                textDistrictUp = spinnerDistricts.getSelectedItem().toString().trim();
                String textPhoneNum = phoneNumber.getText().toString().trim();
                // Drops the first four characters, the +880 prefix stored numbers carry, so
                // +8801300000000 leaves 1300000000. A number typed without the prefix loses real
                // digits and fails the check below.
                textPhoneNum = textPhoneNum.substring(Math.min(4, textPhoneNum.length()));
                // Accepts a name, exactly ten digits between 1300000000 and 1999999999 (so the
                // first two are 13 to 19), and a chosen district and blood group. matches runs
                // first and && stops on non-digits, so parseDouble only ever sees digit strings.
                if (!TextUtils.isEmpty(textName) && textPhoneNum.matches("\\d{10}") && Double.parseDouble(textPhoneNum) >= 1300000000 && Double.parseDouble(textPhoneNum) <= 1999999999 && !textDistrictUp.equals("Select District") && !textBloodGroup.equals("Select Blood Group")) {
                    // The prefix is put back before saving.
                    final String fullPhoneNumber = "+880" + textPhoneNum;
                    FirebaseDatabase firebaseDatabase;
                    DatabaseReference databaseReferenceDonor, databaseReferenceDonorBg, databaseReferenceDonorList,
                            databaseReferenceDonorMap,databaseReferenceDonorDis;


                    // The record is removed from paths built with the old blood group and
                    // district, then rewritten under paths built from the new ones, so a changed
                    // group or district moves it. When both are unchanged, the writes target the
                    // same paths after the removals, and the record ends up present.
                    if(postType==1||postType==9) {
                        firebaseDatabase = FirebaseDatabase.getInstance();
                        databaseReferenceDonorList = firebaseDatabase.getReference().child("DonorDetails/DonorListFinal").child(bloodGroup).child(district).child(id);
                        databaseReferenceDonorBg = firebaseDatabase.getReference("DonorDetails/DonorBgFinal").child(bloodGroup).child(id);
                        databaseReferenceDonor = firebaseDatabase.getReference("DonorDetails/DonorFinal").child(id);
                        databaseReferenceDonorMap = firebaseDatabase.getReference("DonorDetails/MapFinal").child(bloodGroup).child(id);

                        databaseReferenceDonorList.removeValue();

                        databaseReferenceDonorBg.removeValue();
                        databaseReferenceDonor.removeValue();
                        databaseReferenceDonorMap.removeValue();
                    }
                    // A group's records live under Services/Data and its groupPhone, with an extra
                    // DonorDisFinal copy by district that the search button reads for postType 8.
                    if(postType==8){
                        firebaseDatabase = FirebaseDatabase.getInstance();
                        databaseReferenceDonorList = firebaseDatabase.getReference("Services/Data").child(groupPhone).child("DonorListFinal").child(bloodGroup).child(district).child(id);
                        databaseReferenceDonorBg = firebaseDatabase.getReference("Services/Data").child(groupPhone).child("DonorBgFinal").child(bloodGroup).child(id);
                        databaseReferenceDonor = firebaseDatabase.getReference("Services/Data").child(groupPhone).child("DonorFinal").child(id);
                        databaseReferenceDonorMap = firebaseDatabase.getReference("Services/Data").child(groupPhone).child("MapFinal").child(bloodGroup).child(id);
                        databaseReferenceDonorDis=firebaseDatabase.getReference("Services/Data").child(groupPhone).child("DonorDisFinal").child(district).child(id);


                        databaseReferenceDonorList.removeValue();

                        databaseReferenceDonorBg.removeValue();
                        databaseReferenceDonor.removeValue();
                        databaseReferenceDonorMap.removeValue();
                        databaseReferenceDonorDis.removeValue();

                    }


                    if (postType == 1 || postType == 9) {
                        firebaseDatabase = FirebaseDatabase.getInstance();
                        databaseReferenceDonorList = firebaseDatabase.getReference().child("DonorDetails/DonorListFinal").child(textBloodGroup).child(textDistrictUp);
                        databaseReferenceDonorBg = firebaseDatabase.getReference("DonorDetails/DonorBgFinal").child(textBloodGroup);
                        databaseReferenceDonor = firebaseDatabase.getReference("DonorDetails/DonorFinal");
                        databaseReferenceDonorMap = firebaseDatabase.getReference("DonorDetails/MapFinal").child(textBloodGroup);
                        // Upazila, location and coordinates are kept from the existing record;
                        // only name, district, blood group, phone and status come from the form.
                        GetterSetterUpdate getterSetterUpdate1 = new GetterSetterUpdate(id, textName, textDistrictUp, textBloodGroup, fullPhoneNumber, textStatus, upazila, location, lat, lon);
                        databaseReferenceDonorList.child(id).setValue(getterSetterUpdate1);
                        databaseReferenceDonorBg.child(id).setValue(getterSetterUpdate1);
                        databaseReferenceDonor.child(id).setValue(getterSetterUpdate1);
                        // The map entry holds only the location and coordinates.
                        GetterSetterUpdate getterSetterUpdate2 = new GetterSetterUpdate(location, lat, lon);
                        databaseReferenceDonorMap.child(id).setValue(getterSetterUpdate2);
                    }

                    if(postType==8){
                        firebaseDatabase = FirebaseDatabase.getInstance();
                        databaseReferenceDonorList = firebaseDatabase.getReference("Services/Data").child(groupPhone).child("DonorListFinal").child(textBloodGroup).child(textDistrictUp);
                        databaseReferenceDonorBg = firebaseDatabase.getReference("Services/Data").child(groupPhone).child("DonorBgFinal").child(textBloodGroup);
                        databaseReferenceDonor = firebaseDatabase.getReference("Services/Data").child(groupPhone).child("DonorFinal");
                        databaseReferenceDonorMap = firebaseDatabase.getReference("Services/Data").child(groupPhone).child("MapFinal").child(textBloodGroup);
                        databaseReferenceDonorDis=firebaseDatabase.getReference("Services/Data").child(groupPhone).child("DonorDisFinal").child(textDistrictUp);
                        GetterSetterUpdate getterSetterUpdate1 = new GetterSetterUpdate(id, textName, textDistrictUp, textBloodGroup, fullPhoneNumber, textStatus, upazila, location, lat, lon);
                        databaseReferenceDonorList.child(id).setValue(getterSetterUpdate1);
                        databaseReferenceDonorBg.child(id).setValue(getterSetterUpdate1);
                        databaseReferenceDonor.child(id).setValue(getterSetterUpdate1);
                        databaseReferenceDonorDis.child(id).setValue(getterSetterUpdate1);
                        GetterSetterUpdate getterSetterUpdate2 = new GetterSetterUpdate(location, lat, lon);
                        databaseReferenceDonorMap.child(id).setValue(getterSetterUpdate2);
                    }








                    Toast.makeText(ListActivity.this, "Successfully Updated", Toast.LENGTH_LONG).show();

                    b.dismiss();
                    // The list is reloaded after the writes are issued.
                    loadList();

                } else {
                    // Reports the first failing check, in the same order as the combined condition
                    // above.
                    if (TextUtils.isEmpty(textName)) {
                        Toast.makeText(ListActivity.this, "Invalid Username !", Toast.LENGTH_SHORT).show();
                    } else if (!textPhoneNum.matches("\\d{10}") || Double.parseDouble(textPhoneNum) < 1300000000 || Double.parseDouble(textPhoneNum) > 1999999999)
                        Toast.makeText(ListActivity.this, "Invalid Phone Number  !", Toast.LENGTH_SHORT).show();
                    else if (textDistrictUp.equals("Select District"))
                        Toast.makeText(ListActivity.this, "invalid District  !", Toast.LENGTH_SHORT).show();
                    else
                        Toast.makeText(ListActivity.this, "invalid Blood Group  !", Toast.LENGTH_SHORT).show();
                }


            }
        });

        // Deleting asks for confirmation, then removes the record from every path its type uses,
        // built from the record's current blood group, district and id.
        deleteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                new AlertDialog.Builder(ListActivity.this)
                        .setTitle("Delete This Account?")
                        .setPositiveButton("Sure", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                FirebaseDatabase firebaseDatabase;
                                DatabaseReference databaseReferenceDonor, databaseReferenceDonorBg, databaseReferenceDonorList,
                                        databaseReferenceDonorMap,databaseReferenceDonorDis;
                                if (postType == 1||postType==9) {
                                    firebaseDatabase = FirebaseDatabase.getInstance();
                                    databaseReferenceDonorList = firebaseDatabase.getReference().child("DonorDetails/DonorListFinal").child(bloodGroup).child(district).child(id);
                                    databaseReferenceDonorBg = firebaseDatabase.getReference("DonorDetails/DonorBgFinal").child(bloodGroup).child(id);
                                    databaseReferenceDonor = firebaseDatabase.getReference("DonorDetails/DonorFinal").child(id);
                                    databaseReferenceDonorMap = firebaseDatabase.getReference("DonorDetails/MapFinal").child(bloodGroup).child(id);

                                    databaseReferenceDonorList.removeValue();

                                    databaseReferenceDonorBg.removeValue();
                                    databaseReferenceDonor.removeValue();
                                    databaseReferenceDonorMap.removeValue();
                                }

                                if(postType==8){
                                    firebaseDatabase = FirebaseDatabase.getInstance();
                                    databaseReferenceDonorList = firebaseDatabase.getReference("Services/Data").child(groupPhone).child("DonorListFinal").child(bloodGroup).child(district).child(id);
                                    databaseReferenceDonorBg = firebaseDatabase.getReference("Services/Data").child(groupPhone).child("DonorBgFinal").child(bloodGroup).child(id);
                                    databaseReferenceDonor = firebaseDatabase.getReference("Services/Data").child(groupPhone).child("DonorFinal").child(id);
                                    databaseReferenceDonorMap = firebaseDatabase.getReference("Services/Data").child(groupPhone).child("MapFinal").child(bloodGroup).child(id);
                                    databaseReferenceDonorDis=firebaseDatabase.getReference("Services/Data").child(groupPhone).child("DonorDisFinal").child(district).child(id);



                                    databaseReferenceDonorList.removeValue();

                                    databaseReferenceDonorBg.removeValue();
                                    databaseReferenceDonor.removeValue();
                                    databaseReferenceDonorMap.removeValue();
                                    databaseReferenceDonorDis.removeValue();

                                }


                                // Thalassemia and volunteer records use the same four-path layout
                                // as showVolunteerRemoveDialog.
                                if (postType == 6) {

                                    firebaseDatabase = FirebaseDatabase.getInstance();
                                    databaseReferenceDonorList = firebaseDatabase.getReference("Thalassemia/PatientList").child(bloodGroup).child(district).child(id);
                                    databaseReferenceDonorBg = firebaseDatabase.getReference("Thalassemia/PatientListBg").child(bloodGroup).child(id);
                                    databaseReferenceDonor = firebaseDatabase.getReference("Thalassemia/Patient").child(id);
                                    databaseReferenceDonorMap = firebaseDatabase.getReference("Thalassemia/PatientMap").child(bloodGroup).child(id);

                                    databaseReferenceDonorList.removeValue();
                                    databaseReferenceDonorBg.removeValue();
                                    databaseReferenceDonor.removeValue();
                                    databaseReferenceDonorMap.removeValue();

                                }
                                if (postType == 7) {

                                    firebaseDatabase = FirebaseDatabase.getInstance();
                                    databaseReferenceDonorList = firebaseDatabase.getReference("Volunteer/MemberList").child(bloodGroup).child(district).child(id);
                                    databaseReferenceDonorBg = firebaseDatabase.getReference("Volunteer/MemberListBg").child(bloodGroup).child(id);
                                    databaseReferenceDonor = firebaseDatabase.getReference("Volunteer/Member").child(id);
                                    databaseReferenceDonorMap = firebaseDatabase.getReference("Volunteer/MemberMap").child(bloodGroup).child(id);

                                    databaseReferenceDonorList.removeValue();

                                    databaseReferenceDonorBg.removeValue();
                                    databaseReferenceDonor.removeValue();
                                    databaseReferenceDonorMap.removeValue();

                                }

                                b.dismiss();
                                loadList();

                            }
                        })
                        .setNegativeButton("Not Now", null)
                        .show();
            }


        });
    }

    /**
     * Order matters here. The extras and admin flag are read before listReference is chosen, and
     * the admin flag is reloaded just before loadList, which reads it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading...");
        progressDialog.setCanceledOnTouchOutside(false);

        bloodGroupSpinner = findViewById(R.id.spinnerSelectedBloodGroup);
        districtSpinner = findViewById(R.id.spinnerSelectedDistrict);
        // If an array resource cannot be loaded, the spinner it was meant for stays without an
        // adapter and only a toast reports it.
        try {
            ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.districts, R.layout.spinneer_style);
            districtSpinner.setAdapter(adapter);
            ArrayAdapter<CharSequence> adapter2 = ArrayAdapter.createFromResource(this, R.array.bloodGroup3, R.layout.spinneer_style);
            bloodGroupSpinner.setAdapter(adapter2);
        } catch (Exception e) {
            Toast.makeText(ListActivity.this, "Invalid District && Blood Group !", Toast.LENGTH_SHORT).show();
        }
        searchIcon = findViewById(R.id.imageViewSearch);
        backIcon = findViewById(R.id.imageViewBack);
        addButton = findViewById(R.id.buttonAdd);

        listView = findViewById(R.id.listViewDonor);

        itemList = new ArrayList();
        donorList = new ArrayList();

        // The post extra decides everything that follows, and is 1 when absent.
        postType = getIntent().getIntExtra("post", 1);
        coordinatorPassExtra = getIntent().getStringExtra("pass2");
        selectedBloodGroup = getIntent().getStringExtra("group");
        selectedDistrict = getIntent().getStringExtra("district");

        // For postType 8 the phoneNum extra is the group's phone and keys all its paths. For other
        // types it goes to phoneNumExtra (a single space when absent), and searchPhone is read for
        // the postType 9 lookup.
        if (postType != 8) {
            phoneNumExtra = getIntent().getStringExtra("phoneNum");
            if (phoneNumExtra == null)
                phoneNumExtra = " ";
            searchPhone = getIntent().getStringExtra("searchPhone");
        } else {
            groupPhone = getIntent().getStringExtra("phoneNum");
            groupPass = getIntent().getStringExtra("pass");
            groupName = getIntent().getStringExtra("name");
            groupDistrict = getIntent().getStringExtra("dis");
            groupLocation = getIntent().getStringExtra("loc");
            groupEmail=getIntent().getStringExtra("e");
            B = getIntent().getIntExtra("limit", 0);
            C=getIntent().getIntExtra("total",0);
        }
        loadAdminFlag();

        // Only admins get the whole DonorFinal node for postType 9.
        if (postType == 9 && isAdmin)
            listReference = FirebaseDatabase.getInstance().getReference().child("DonorDetails/DonorFinal");
        else {
            if (postType == 1 && selectedBloodGroup == null) // the home counters' list: every donor
                listReference = FirebaseDatabase.getInstance().getReference().child("DonorDetails/DonorFinal");
            else if (postType == 1 || postType == 5) {
                // The group and district extras are both used as path segments, so postType 1 with
                // a group, and postType 5, need both.
                listReference = FirebaseDatabase.getInstance().getReference().child("DonorDetails/DonorListFinal").child(selectedBloodGroup).child(selectedDistrict);
            } else if (postType == 3)
                listReference = FirebaseDatabase.getInstance().getReference().child("Organization");
            else if (postType == 4)
                listReference = FirebaseDatabase.getInstance().getReference("Ambulance");
            else if (postType == 6) {

                listReference = FirebaseDatabase.getInstance().getReference("Thalassemia/Patient");
            } else if (postType == 7) {

                listReference = FirebaseDatabase.getInstance().getReference("Volunteer/Member");
            }
            else if(postType==8){
                // A group's list reads its own DonorFinal copy under Services/Data.
                listReference = FirebaseDatabase.getInstance().getReference("Services/Data").child(groupPhone).child("DonorFinal");
            }
            else if (postType == 2) {
                listReference = FirebaseDatabase.getInstance().getReference("Post");
                LinearLayout linearLayout = findViewById(R.id.layoutSearchBar);
                linearLayout.setLayoutParams(linearLayout.getLayoutParams());

            }
        }


        loadProfile();

        loadAdminFlag();
        configureLayout();

        // First load. For postType 8, onStart loads again when the activity becomes visible.
        loadList();

        FloatingActionButton mapSearch=findViewById(R.id.mapSearch);
        // && binds before ||, so the map button shows for postType 6, for 7, and for 1 only when a
        // group extra was given.
        if(postType==6||postType==1&&selectedBloodGroup!=null||postType==7)

        mapSearch.setVisibility(View.VISIBLE);
        else
            mapSearch.setVisibility(View.INVISIBLE);

        mapSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The map screen gets the same post, group and district values this list uses.
                Intent intent=new Intent(ListActivity.this,MapsActivity.class);
                intent.putExtra("post",postType);
                intent.putExtra("group",selectedBloodGroup);
                intent.putExtra("district",selectedDistrict);
                // The permission check runs first. The map opens only if locationOn is already
                // true at this point; otherwise the user is told to turn on GPS.
                checkLocationPermission();
                if(locationOn)
                startActivity(intent);
                else
                    Toast.makeText(ListActivity.this,"Turn on your GPS!", Toast.LENGTH_SHORT).show();
            }
        });


        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Types 6 and 7 open ThalassemiaActivity with the same post value, finishing this
                // list first, and only while location is on.
                if (postType == 6 || postType == 7) {
                    Intent intent = new Intent(ListActivity.this, ThalassemiaActivity.class);
                    intent.putExtra("post", postType);
                    checkLocationPermission();
                    if(locationOn){
                    finish();
                    startActivity(intent);}
                    else
                        Toast.makeText(ListActivity.this,"Turn on your GPS!", Toast.LENGTH_SHORT).show();
                }
                if (postType == 3) {
                    Intent intent = new Intent(ListActivity.this, AddOrganization.class);
                    // Organizations open AddOrganization for anyone, finishing this list first.
                    finish();
                    startActivity(intent);
                }
                // Admins, or a pass2 extra equal to coordinatorPass, open AddAmbulance; a
                // different pass2 or none shows a refusal.
                if (postType == 4) {

                    String pass2 = getIntent().getStringExtra("pass2");
                    if (isAdmin || pass2 != null) {
                        if (isAdmin) {
                            Intent intent = new Intent(ListActivity.this, AddAmbulance.class);
                            startActivity(intent);
                        }
                        if (pass2 != null) {
                            if (pass2.equals(coordinatorPass)) {
                                Intent intent = new Intent(ListActivity.this, AddAmbulance.class);
                                startActivity(intent);
                            } else
                                Toast.makeText(ListActivity.this, "Only Coordinator is Allow to add Ambulance!", Toast.LENGTH_SHORT).show();
                        }

                    } else
                        Toast.makeText(ListActivity.this, "Only Coordinator is Allow to add Ambulance!", Toast.LENGTH_SHORT).show();


                }
                // A group may add donors while B is at least C: with a limit of 50, a total of 50
                // still allows an add and 51 refuses. C is refreshed from the group's stored total
                // in onStart, and the group's details are passed on to RegisterActivity.
                if (postType == 8) {
                    // Clearing callOpened lets onStart reload the list when this screen returns
                    // from registration.
                    callOpened = false;
                    // B is reread from the intent, so it always equals the limit extra this screen
                    // was opened with.
                    B = getIntent().getIntExtra("limit", 0);
                    if (B >= C) {
                        Intent intent = new Intent(ListActivity.this, RegisterActivity.class);
                        intent.putExtra("post", 8);
                        intent.putExtra("phoneNum", groupPhone);
                        intent.putExtra("name", groupName);
                        intent.putExtra("dis", groupDistrict);
                        intent.putExtra("loc", groupLocation);
                        intent.putExtra("pass", groupPass);
                        intent.putExtra("limit", B);
                        intent.putExtra("e", groupEmail);
                        intent.putExtra("total",C);

                        intent.putExtra("post", 8);
                        checkLocationPermission();
                        if(locationOn)
                        startActivity(intent);
                        else
                            Toast.makeText(ListActivity.this,"Turn on your GPS!", Toast.LENGTH_SHORT).show();
                    } else
                        Toast.makeText(ListActivity.this, "You have crossed your FREE limit,Contact with us for more Space.", Toast.LENGTH_LONG).show();
                }


            }
        });

        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The fade starts, but the activity finishes and goes to MainActivity right away.
                Animation animation1 = new AlphaAnimation(1.0f, 0.2f);
                view.startAnimation(animation1);
                Intent intent = new Intent(ListActivity.this, MainActivity.class);
                finish();
                startActivity(intent);
            }
        });

        searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                progressDialog.show();


                memberCount = 0;

                readyDonorCount = 0;
                Animation animation1 = new AlphaAnimation(1.0f, 0.2f);
                view.startAnimation(animation1);

                searchDistrict = districtSpinner.getSelectedItem().toString();
                // For types 6, 7 and 8, a blood group is taken from the spinner unless position 0
                // is chosen. Position 0 leaves selectedBloodGroup as it was, from the group extra
                // or an earlier search.
                if( (postType == 6 || postType == 8 || postType == 7) && !(bloodGroupSpinner.getSelectedItemPosition() == 0))

                    selectedBloodGroup = bloodGroupSpinner.getSelectedItem().toString();

                // Select District is the unchosen entry; a search needs a real district.
                if (searchDistrict.equals("Select District")) {
                    Toast.makeText(ListActivity.this, "Select a District ", Toast.LENGTH_SHORT).show();
                    progressDialog.dismiss();
                } else {
                    // Picks the node to search for each type. Types 3 and 4 keep the node from
                    // onCreate, so their rows are filtered by district in the callback. The new
                    // node also stays in listReference for later loadList calls.
                    if (postType == 1 && selectedBloodGroup == null)
                        listReference = FirebaseDatabase.getInstance().getReference().child("DonorDetails/DonorFinal");
                    else if (postType == 1 || postType == 5) {
                        // Same group/district node as in onCreate, but for the searched district.
                        listReference = FirebaseDatabase.getInstance().getReference().child("DonorDetails/DonorListFinal").child(selectedBloodGroup).child(searchDistrict);
                    } else if (postType == 2) {
                        listReference = FirebaseDatabase.getInstance().getReference("Post");
                        listReference.orderByChild("district").equalTo(searchDistrict);

                    } else if (postType == 6) {

                        listReference = FirebaseDatabase.getInstance().getReference("Thalassemia/Patient");
                    }

                    else if (postType == 7) {

                        listReference = FirebaseDatabase.getInstance().getReference("Volunteer/Member");
                    }
                    else if(postType==8){
                        // A group's search reads its DonorDisFinal copy for the searched district.
                        listReference = FirebaseDatabase.getInstance().getReference("Services/Data").child(groupPhone).child("DonorDisFinal").child(searchDistrict);

                    }
                    // As in loadList, only onDataChange dismisses the progress dialog.
                    listReference.addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onCancelled(DatabaseError databaseError) {

                        }

                        @Override
                        public void onDataChange(DataSnapshot snapshot) {


                            // The counters are reset again inside the callback, because the search
                            // recounts them from the rows read.
                            donorList.clear();
                            itemList.clear();
                            memberCount = 0;

                            readyDonorCount = 0;
                            managedCount = 0;
                            requestCount = 0;
                            for (DataSnapshot data : snapshot.getChildren()) {
                                Object object;

                                // Donor-style rows count toward the member and ready totals before
                                // the district check. So the admin toast gives totals for the
                                // whole node read, not for the district.
                                if (postType == 1 || postType == 5 || postType == 6 || postType == 8 || postType == 7) {
                                    object = data.getValue(GetterSetterUpdate.class);
                                    if (((GetterSetterUpdate) object).getIs().equals("Ready to Donate"))
                                        readyDonorCount++;
                                    memberCount++;
                                    // A row must match the searched district and, when a blood
                                    // group is set, that group too.
                                    if (((GetterSetterUpdate) object).getDis().equals(searchDistrict)) {

                                        if (selectedBloodGroup != null) {

                                            if (((GetterSetterUpdate) object).getbG().equals(selectedBloodGroup))
                                                donorList.add(object);
                                        } else
                                            donorList.add(object);

                                    }


                                } else {
                                    object = data.getValue(GetterSetter.class);
                                    if (((GetterSetter) object).getDistrict().equals(searchDistrict)) {
                                        // For posts, the request and managed counts are tallied
                                        // per district before the blood group filter.
                                        if (postType == 2)

                                        {
                                            if (((GetterSetter) object).getBag().equals("Managed"))
                                                managedCount++;
                                            requestCount++;

                                        }
                                        // A set blood group filters every GetterSetter type.
                                        // Otherwise non-admins see only organizations marked True,
                                        // while admins see all of them, unlike loadList's admin
                                        // view of unapproved ones. "True".equals also handles a
                                        // missing valid field.
                                        if (selectedBloodGroup != null) {

                                            if (((GetterSetter) object).getBloodGroup().equals(selectedBloodGroup))
                                                itemList.add(object);
                                        } else if (postType == 3) {
                                            if (isAdmin) {
                                                itemList.add(object);

                                            } else {
                                                if ("True".equals(((GetterSetter) object).getValid()))
                                                    itemList.add(object);
                                            }
                                        } else

                                            itemList.add(object);
                                    }
                                }


                            }
                            progressDialog.dismiss();
                            // Search results are reversed for admins and shuffled otherwise. Posts
                            // are always reversed, and organizations and ambulances keep the order
                            // they were read in.
                            if (postType == 1 || postType == 5 || postType == 6 || postType == 7|| postType == 8) {
                                if (isAdmin) {
                                    Collections.reverse(donorList);
                                    Toast.makeText(ListActivity.this, "Total Member : " + memberCount + "\n\nTotal Donor : " + readyDonorCount, Toast.LENGTH_LONG).show();
                                }
                                else
                                    Collections.shuffle(donorList);
                                DonorListAdapter donorListAdapter = new DonorListAdapter(ListActivity.this, donorList);
                                listView.setAdapter(donorListAdapter);
                            }
                            if (postType == 2)

                            {

                                Collections.reverse(itemList);
                                PostListAdapter adapter = new PostListAdapter(ListActivity.this, itemList);
                                listView.setAdapter(adapter);
                                Toast.makeText(ListActivity.this, "Total Request : " + requestCount + "\n\n" + "Total Managed : " + managedCount, Toast.LENGTH_LONG).show();
                            }
                            if (postType == 3 || postType == 4)
                            {

                                OrganizationListAdapter adapter = new OrganizationListAdapter(ListActivity.this, itemList);
                                listView.setAdapter(adapter);

                            }

                        }
                    });


                }

            }
        });


        // Clicks index the list the adapter was built on: donorList for donor-style types,
        // itemList for posts, organizations and ambulances.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                final GetterSetterUpdate getterSetterUpdate;
                final GetterSetter getterSetter;
                if (postType == 1 || postType == 5 || postType == 6 || postType == 7||postType==9) {
                    getterSetterUpdate = (GetterSetterUpdate) donorList.get(position);
                    // Admins get the edit dialog; everyone else is routed toward CallingActivity
                    // with the donor's details.
                    if (isAdmin) {
                        showUpdateProfileDialog(getterSetterUpdate.getId(), getterSetterUpdate.getName(), getterSetterUpdate.getDis(), getterSetterUpdate.getbG(), getterSetterUpdate.getPhN(),
                                getterSetterUpdate.getIs(), getterSetterUpdate.getUpz(), getterSetterUpdate.getLoc(), getterSetterUpdate.getLat(), getterSetterUpdate.getLon());

                    } else {
                        Intent intent = new Intent(ListActivity.this, CallingActivity.class);
                        intent.putExtra("name", getterSetterUpdate.getName());
                        intent.putExtra("group", getterSetterUpdate.getbG());
                        intent.putExtra("district", getterSetterUpdate.getDis());
                        intent.putExtra("status", getterSetterUpdate.getIs());
                        intent.putExtra("phone", getterSetterUpdate.getPhN());
                        intent.putExtra("address", getterSetterUpdate.getLoc());
                        intent.putExtra("upazila", getterSetterUpdate.getUpz());
                        intent.putExtra("post", postType);
                        loadProfile();
                        // Without a saved profile key (the default "0" is shorter than 5), users
                        // must sign up first, except for postType 6.
                        if (profileKey.length() < 5&&postType!=6) {

                            showSignUpPrompt();
                        } else if (postType != 7) {

                            // Every type except 7 opens the details right away; volunteers are
                            // checked further.
                            startActivity(intent);
                        } else {

                            // The current hour is compared in 24-hour form.
                            Calendar calendar = Calendar.getInstance();
                            int currentTime = calendar.get(Calendar.HOUR_OF_DAY);

                            // Tapping one's own volunteer entry, matched by profile phone, offers
                            // removal instead of details.
                            if (profilePhoneNum.equals(getterSetterUpdate.getPhN()))
                                showVolunteerRemoveDialog(getterSetterUpdate.getId(), getterSetterUpdate.getName(), getterSetterUpdate.getDis(),
                                        getterSetterUpdate.getbG(), getterSetterUpdate.getPhN(), getterSetterUpdate.getIs(), getterSetterUpdate.getUpz(),
                                        getterSetterUpdate.getLoc(), getterSetterUpdate.getLat(), getterSetterUpdate.getLon());

                            else if(getterSetterUpdate.getIs().substring(0,getterSetterUpdate.getIs().length()-1).equals("Any Time"))

                                startActivity(intent);


                            else {
                                // availability is stored as "hh AM to hh PM" style text
                                int newTime = Integer.parseInt(getterSetterUpdate.getIs().substring(0, 2));
                                // Hours come from positions 0-1 and 8-9, with the A or P marker at
                                // positions 3 and 11, and are converted to 24-hour form.
                                int endTime = Integer.parseInt(getterSetterUpdate.getIs().substring(8, 10));

                                if (getterSetterUpdate.getIs().charAt(3)=='P') {
                                    if(newTime!=12)
                                        newTime += 12;
                                }

                                if (getterSetterUpdate.getIs().charAt(11)=='P') {
                                    if(endTime!=12)
                                        endTime += 12;
                                }
                                if (getterSetterUpdate.getIs().charAt(3)=='A'&&newTime==12) newTime = 0;  // 12 AM is midnight
                                if (getterSetterUpdate.getIs().charAt(11)=='A'&&endTime==12) endTime = 0;
                                // A window starting with P and ending with A crosses midnight. For
                                // example, start 09 P becomes 21 and end 02 A becomes 2, then 26.
                                // At 1 o'clock the current hour 1 is below 21, so it becomes 25,
                                // which lies inside 21 to 26, and the details open.
                                if (getterSetterUpdate.getIs().charAt(3)=='P'&&getterSetterUpdate.getIs().charAt(11)=='A') {
                                    endTime+=24;
                                    if (currentTime < newTime) currentTime += 24;  // after midnight, as in MapsActivity
                                }

                                // Outside the window, a toast shows the start and end hours around
                                // the message.
                                if (currentTime < newTime || currentTime > endTime)
                                    Toast.makeText(ListActivity.this, +newTime+"Not Available Now !"+endTime, Toast.LENGTH_LONG).show();

                                else
                                    startActivity(intent);
                            }
                        }
                    }
                } else if (postType == 8) {
                    // Group rows offer Call or Update. Call raises callOpened, so onStart does not
                    // reload the list when the call screen returns.
                    getterSetterUpdate=(GetterSetterUpdate) donorList.get(position);

                    AlertDialog.Builder ab = new AlertDialog.Builder(ListActivity.this);
                    ab.setTitle(getterSetterUpdate.getName());
                    ab.setMessage(getterSetterUpdate.getPhN() + "\n");
                    ab.setPositiveButton(" Call", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            callOpened = true;
                        Intent intent=new Intent(ListActivity.this,CallingActivity.class);
                            intent.putExtra("name",getterSetterUpdate.getName());
                            intent.putExtra("group",getterSetterUpdate.getbG());
                            intent.putExtra("district", getterSetterUpdate.getDis());
                            intent.putExtra("status",getterSetterUpdate.getIs());
                            intent.putExtra("phone",getterSetterUpdate.getPhN());
                            intent.putExtra("address",getterSetterUpdate.getLoc());
                            intent.putExtra("upazila",getterSetterUpdate.getUpz());
                            intent.putExtra("post",postType);
                            startActivity(intent);




                        }
                    })
                            .setNegativeButton( "Update", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // Update opens the same admin edit dialog, which shows the
                                    // date row because postType is 8.
                                    showUpdateProfileDialog(getterSetterUpdate.getId(), getterSetterUpdate.getName(),getterSetterUpdate.getDis(), getterSetterUpdate.getbG(),
                                            getterSetterUpdate.getPhN(), getterSetterUpdate.getIs(), getterSetterUpdate.getUpz(), getterSetterUpdate.getLoc(), getterSetterUpdate.getLat(),
                                            getterSetterUpdate.getLon());
                                }
                            }).show();

                } else {
                    // Posts open the action dialog. Organizations and ambulances open admin tools
                    // for admins and the dialer for everyone else.
                    getterSetter = (GetterSetter) itemList.get(position);
                    if (postType == 2)
                        showPostOptions(getterSetter.getId(), getterSetter.getDonorName(), getterSetter.getDistrict(), getterSetter.getBloodGroup(), getterSetter.getPhoneNum(),
                                getterSetter.getBag(), getterSetter.getDate(), getterSetter.getDescription());
                    if (postType == 3) {
                        if (isAdmin) {
                            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(ListActivity.this);
                            LayoutInflater inflater = getLayoutInflater();
                            final View dialogView = inflater.inflate(R.layout.update_layout, null);
                            dialogBuilder.setView(dialogView);


                            final Button deletebutton = dialogView.findViewById(R.id.buttonDelete);
                            final Button updatebutton = dialogView.findViewById(R.id.buttonUpdate);
                            final AlertDialog b = dialogBuilder.create();

                            b.show();

                            updatebutton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
                                    DatabaseReference databaseReference = firebaseDatabase.getReference("Organization");
                                    // Approval rewrites the organization with valid set to True,
                                    // replacing the whole node. This moves it out of loadList's
                                    // admin view and into the public one.
                                    GetterSetter getterSetter1 = new GetterSetter(getterSetter.getId(), getterSetter.getDonorName(), getterSetter.getDistrict(), getterSetter.getUpazila(), getterSetter.getPhoneNum(), "True");

                                    databaseReference.child(getterSetter.getId()).setValue(getterSetter1);
                                    loadList();
                                    b.dismiss();
                                }
                            });
                            deletebutton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
                                    DatabaseReference databaseReference = firebaseDatabase.getReference("Organization");
                                    databaseReference.child(getterSetter.getId()).removeValue();

                                    loadList();
                                    b.dismiss();

                                }
                            });
                        } else {

                            // Non-admins get the dialer with the organization's number filled in.
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", getterSetter.getPhoneNum(), null));
                            startActivity(intent);
                        }


                    }

                    if (postType == 4) {
                        if (isAdmin) {
                            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(ListActivity.this);
                            LayoutInflater inflater = getLayoutInflater();
                            final View dialogView = inflater.inflate(R.layout.update_layout, null);
                            dialogBuilder.setView(dialogView);

                            // For ambulances, only the delete button is given a listener.
                            final Button deletebutton = dialogView.findViewById(R.id.buttonDelete);
                            final AlertDialog b = dialogBuilder.create();

                            b.show();
                            deletebutton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
                                    DatabaseReference databaseReference = firebaseDatabase.getReference("Ambulance");
                                    databaseReference.child(getterSetter.getId()).removeValue();

                                    loadList();
                                    b.dismiss();

                                }
                            });
                        } else {
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", getterSetter.getPhoneNum(), null));
                            startActivity(intent);
                        }


                    }


                }


            }


        });


    }
    @Override
    protected void onStart(){
        super.onStart();
       // Reloads a group's list on each start, except while callOpened is raised.
       if(postType==8&&!callOpened)
       loadList();
       if (postType == 8) // the group's total, raised by each donor added since this list opened
           FirebaseDatabase.getInstance().getReference("Services/adminInfo").child(groupPhone).child("total")
                   .addListenerForSingleValueEvent(new ValueEventListener() {
                       @Override
                       public void onCancelled(DatabaseError databaseError) {
                       }

                       @Override
                       public void onDataChange(DataSnapshot snapshot) {
                           Integer total = snapshot.getValue(Integer.class);
                           // A missing total gives null and leaves C unchanged.
                           if (total != null)
                               C = total;
                       }
                   });
    }
}
