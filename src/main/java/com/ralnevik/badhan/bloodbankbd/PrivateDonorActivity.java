/*
 * Shows donor records stored under Services/adminInfo in a list and lets the user narrow them by
 * district. onStart loads all records ordered by total and reverses them so the largest total
 * comes first. The search icon replaces the list with records whose dis equals the chosen
 * district. Both loads clear and refill the shared donorList and rebuild the adapter from it, and
 * DonorItemClickListener indexes that list by row. Whether a tap opens admin dialogs depends on
 * the flag read from preferences at the start of onCreate.
 */
package com.ralnevik.badhan.bloodbankbd;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Collections;

public class PrivateDonorActivity extends AppCompatActivity {
    /**
     * Shared with DonorItemClickListener, which reads entries by row index. Each load clears and
     * refills it.
     */
    ArrayList<GetterSetterPrivate> donorList;
    ProgressDialog progressDialog;
    ListView adminListView;
    Spinner districtSpinner;

    /**
     * Points at Services/adminInfo. The confirm listeners write and remove its children, keyed by
     * phone number.
     */
    DatabaseReference databaseRef;

    TextView noticeTextView;

    Button signUpButton,signInButton,contactButton;
    ImageView searchImageView,backImageView;

    /**
     * Phone number passed in by the starting screen and forwarded to sign-in. It is null when the
     * extra was not given.
     */
    String phoneNum;
    /**
     * Stays false until loadAdminFlag runs. The item listener reads it on every tap.
     */
    boolean isAdmin=false;

    /**
     * Reads the boolean "admin" key from the private "admin" preferences file, giving false when
     * the key is absent.
     */
    public void loadAdminFlag(){
        SharedPreferences sharedPreferences=getSharedPreferences("admin", Context.MODE_PRIVATE);
        isAdmin=sharedPreferences.getBoolean("admin",false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_private_donor);
        loadAdminFlag();
        signInButton=(Button)findViewById(R.id.buttonSignIn);
        signUpButton=(Button)findViewById(R.id.buttonSignUp);
        backImageView=(ImageView)findViewById(R.id.imageViewBack);
        searchImageView=(ImageView)findViewById(R.id.imageViewSearch);
        adminListView=(ListView)findViewById(R.id.listViewAdmin);
        contactButton=(Button)findViewById(R.id.buttonContact);
        districtSpinner=(Spinner)findViewById(R.id.spinnerSelectedDistrict);
        noticeTextView=(TextView)findViewById(R.id.textViewNotice);
        // Marking the view selected lets a marquee ellipsize setting scroll the notice text.
        noticeTextView.setSelected(true);
        phoneNum=getIntent().getStringExtra("phoneNum");

        // Created in onCreate because onStart clears it, so it must already exist when onStart
        // runs.
        donorList=new ArrayList<>();

        databaseRef= FirebaseDatabase.getInstance().getReference("Services/adminInfo");
        progressDialog=new ProgressDialog(this);
        progressDialog.setMessage("loading...");
        // Not cancelable, so it stays up until a load callback cancels it.
        progressDialog.setCancelable(false);

        // If the districts array or spinner layout cannot be loaded, a toast is shown and the
        // spinner stays without an adapter.
        try {
            ArrayAdapter<CharSequence> districtAdapter = ArrayAdapter.createFromResource(this, R.array.districts, R.layout.spinneer_style);
            districtSpinner.setAdapter(districtAdapter);

        } catch (Exception e) {
            Toast.makeText(this, "Invalid District && Blood Group !", Toast.LENGTH_SHORT).show();
        }

        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fades the tapped view toward 20% opacity. The activity then finishes and
                // MainActivity starts.
                AlphaAnimation alphaAnimation=new AlphaAnimation(1,0.2f);
                v.startAnimation(alphaAnimation);
                Intent intent=new Intent(PrivateDonorActivity.this,MainActivity.class);
                finish();
                startActivity(intent);
            }
        });

        signUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(PrivateDonorActivity.this, AddOrganization.class);
                // Passes "post" as 8, the same value the sign-in intents in this package use.
                intent.putExtra("post",8);
                startActivity(intent);
            }
        });

        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(PrivateDonorActivity.this,SignInActivity.class);
                intent.putExtra("post",8);
                intent.putExtra("phoneNum",phoneNum);
                startActivity(intent);
            }
        });

        contactButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(PrivateDonorActivity.this,FeedBackActivity.class);
                intent.putExtra("activityType","ContactUs");
                startActivity(intent);
            }
        });

        searchImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Position 0 counts as no district chosen, so the search stops there with a toast.
                if(districtSpinner.getSelectedItemPosition()==0) {
                    Toast.makeText(PrivateDonorActivity.this, "Please Select a District ", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Cleared before the query so the results replace the previous list instead of
                // adding to it.
                donorList.clear();
                progressDialog.show();
                // donors whose "dis" field matches the selected district
                PrivateDonorActivity.this.databaseRef.orderByChild("dis").equalTo(districtSpinner.getSelectedItem().toString()).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onCancelled(DatabaseError error) {
                        // On failure the dialog is dismissed. The list stays empty, since it was
                        // cleared before the query.
                        progressDialog.cancel();
                        Toast.makeText(PrivateDonorActivity.this, "Could not load data ! Please try again.", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        // Each child is one donor record mapped onto GetterSetterPrivate. Matches
                        // keep the order the query returns.
                        for(DataSnapshot ds : snapshot.getChildren()){
                            GetterSetterPrivate donor = ds.getValue(GetterSetterPrivate.class);
                            donorList.add(donor);
                        }
                        // A new adapter over the refilled list replaces the old one, so list rows
                        // and donorList indices line up again.
                        PrivateListAdapter listAdapter = new PrivateListAdapter(PrivateDonorActivity.this, donorList);
                        adminListView.setAdapter(listAdapter);
                        progressDialog.cancel();
                    }
                });
            }
        });


        // One listener serves both admin and ordinary taps; it reads isAdmin from this activity at
        // click time.
        adminListView.setOnItemClickListener(new DonorItemClickListener(this));

    }

    /**
     * Runs after onCreate and again each time the screen returns to the foreground. Any earlier
     * district search result is then replaced by the full list.
     */
    @Override
    protected void onStart() {
        super.onStart();
        donorList.clear();
        progressDialog.show();

        // The database orders by total ascending. Reversing afterwards puts the highest total
        // first, so totals 2, 5 and 9 show as 9, 5 and 2.
        PrivateDonorActivity.this.databaseRef.orderByChild("total").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError error) {
                // The dialog is dismissed even on failure, because it was shown as not cancelable.
                progressDialog.cancel();
                Toast.makeText(PrivateDonorActivity.this, "Could not load data ! Please try again.", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onDataChange(DataSnapshot snapshot) {
                for(DataSnapshot ds : snapshot.getChildren()){
                    GetterSetterPrivate donor = ds.getValue(GetterSetterPrivate.class);
                    donorList.add(donor);
                }
                // Reversal must happen before the adapter is built, because the item listener
                // indexes donorList by row.
                Collections.reverse(donorList);
                PrivateListAdapter listAdapter = new PrivateListAdapter(PrivateDonorActivity.this, donorList);
                adminListView.setAdapter(listAdapter);
                progressDialog.cancel();
            }
        });
    }
}
