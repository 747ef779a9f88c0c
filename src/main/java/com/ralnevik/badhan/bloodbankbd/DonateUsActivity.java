/*
 * Shows contributors read once from the Firebase path "Contribution/Contributor", ordered by
 * amount with the largest first. It also offers copying or dialling a fixed phone number and a
 * back button to MainActivity. loadAmounts fills the shared amounts list and sets a fresh adapter.
 * The list click handler indexes that same list, so row positions match entries. Users flagged as
 * admin in shared preferences get an update/delete dialog, and delete removes the entry by id and
 * reloads.
 */
package com.ralnevik.badhan.bloodbankbd;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DonateUsActivity extends AppCompatActivity {

    TextView callText;
    ImageView backButton;
    Button copyButton;
    /**
     * Raw List holding GetterSetterAmount items; it backs the adapter and is cast back on item
     * clicks.
     */
    List  amounts;
    ListView donorList;
    DatabaseReference contributionRef;
    ProgressDialog progressDialog;
    /**
     * Set once from preferences in onCreate; it stays false unless the stored flag is true.
     */
    Boolean isAdmin =false;

    public void loadAdminStatus(){
        SharedPreferences sharedPref = getSharedPreferences("admin", Context.MODE_PRIVATE);
        // A missing "admin" key reads as false, so item taps then do nothing.
        isAdmin = sharedPref.getBoolean("admin", false);
    }
    public void loadAmounts()
    {
        // progressDialog must already exist; onCreate creates it before the first loadAmounts
        // call.
        progressDialog.show();
        // A one-time read, not a live listener, so changes made elsewhere appear only on the next
        // call. Firebase returns children in ascending order of amount.
        contributionRef.orderByChild("amount").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError databaseError) {
                progressDialog.dismiss();
                Toast.makeText(DonateUsActivity.this,"Could not load data ! Please try again.",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Cleared first so a reload after a delete does not append duplicates.
                amounts.clear();
                for (DataSnapshot amountSnapshot : dataSnapshot.getChildren()) {
                    // Firebase maps each child's fields onto GetterSetterAmount, which needs a
                    // no-argument constructor for that mapping.
                    GetterSetterAmount amount = amountSnapshot.getValue(GetterSetterAmount.class);
                    amounts.add(amount);
                }
                progressDialog.dismiss();
                // Turns ascending into descending order. For example, amounts 100, 500 and 2000
                // arrive in that order and are shown as 2000, 500, 100.
                Collections.reverse(amounts);
                // A new adapter is built on every load instead of updating the old one.
                ContributionAdapter  contributionAdapter = new ContributionAdapter(DonateUsActivity.this,amounts);
                donorList.setAdapter(contributionAdapter);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_donate_us);
        loadAdminStatus();
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading...");
        progressDialog.setCanceledOnTouchOutside(false);
        donorList = (ListView) findViewById(R.id.listView);
        amounts = new ArrayList<>();
        contributionRef = FirebaseDatabase.getInstance().getReference("Contribution/Contributor");
        copyButton = (Button) findViewById(R.id.buttonCopy);
        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the same fixed number that the call text dials.
                ClipData clip = ClipData.newPlainText("simple text", "01000000000");
                clipboard.setPrimaryClip(clip);
                Toast.makeText(DonateUsActivity.this,"Copied Phone Number",Toast.LENGTH_LONG).show();

            }
        });
        callText = (TextView) findViewById(R.id.textviewCall);
        callText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // ACTION_DIAL opens the dialer with the number filled in without placing the call,
                // so no call permission is needed.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", "01000000000", null));
                startActivity(intent);
            }
        });
        backButton = (ImageView) findViewById(R.id.imageViewBackDonate);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation anim = new AlphaAnimation(1.0f, 0.2f);
                v.startAnimation(anim);
                Intent intent = new Intent(DonateUsActivity.this,MainActivity.class);
                finish();
                startActivity(intent);

            }
        });
        loadAmounts();
        donorList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Non-admin taps are ignored entirely.
                if(isAdmin){
                    // The position indexes amounts directly, which is valid because the adapter
                    // was built from this same list.
                    final GetterSetterAmount amount = (GetterSetterAmount) amounts.get(position);
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(DonateUsActivity.this);

                    LayoutInflater inflater = getLayoutInflater();
                    View dialogLayout = inflater.inflate(R.layout.update_layout, null);
                    dialogBuilder.setView(dialogLayout);
                    final Button buttonUpdate = (Button) dialogLayout.findViewById(R.id.buttonUpdate);
                    final Button buttonDelete = (Button) dialogLayout.findViewById(R.id.buttonDelete);

                    final AlertDialog b = dialogBuilder.create();
                    b.show();

                    buttonUpdate.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The update button only closes the dialog.
                            b.dismiss();
                        }
                    });

                    buttonDelete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Rebuilds the same path reference before deleting the child keyed by
                            // the entry's id.
                            contributionRef = FirebaseDatabase.getInstance().getReference("Contribution/Contributor");
                            contributionRef.child(amount.getId()).removeValue();
                            // Reloads so both the list and the amounts indices reflect the
                            // removal.
                            loadAmounts();
                            b.dismiss();
                        }
                    });
                }
            }
        });
    }
}
