/*
 * Shows a list of messages from one of three Firebase Realtime Database branches under MessageZone
 * (ContactUs, Report or Feedback), chosen by the activityType intent extra, and lets an admin
 * write replies to them. onCreate picks the database reference, reads the admin flag from
 * preferences and then calls loadMessages. For an admin viewing feedback, loadMessages hands off
 * to loadAllFeedback, which walks every device's feedback node; otherwise it reads the chosen
 * branch once. Both paths fill the shared messages list, reverse it and hand it to a
 * MessageListAdapter, and the item-click handler relies on that same list to find the tapped
 * entry. A reply overwrites the stored entry and triggers a fresh load.
 */
package com.ralnevik.badhan.bloodbankbd;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.ArrayList;
import java.util.Collections;

import com.google.firebase.database.ValueEventListener;

public class MessageList extends AppCompatActivity {

    /**
     * Mirrors isAdmin and the chosen type in static fields so they can be read without a reference
     * to this activity; they hold whatever the most recently created instance set.
     */
    public static boolean adminMode = false;
    public static String activityType;
    ImageView backImage;
    Button feedbackButton;
    ListView listView;
    ArrayList <GetterSetterFeedBack> messages;
    DatabaseReference databaseRef;
    /**
     * Boxed flag that is null until loadAdminStatus runs; loadMessages and the click handlers
     * unbox it, so loadAdminStatus must come first.
     */
    Boolean isAdmin;
    ProgressDialog progressDialog;
    String androidId,activityTypeExtra;
    /**
     * When true, loadAllFeedback keeps only entries whose reply is exactly "..."; the admin's
     * Filter button toggles it.
     */
    Boolean filterUnreplied = false;

    /**
     * Reads the flag from the private preferences file "admin", defaulting to false when the key
     * was never written.
     */
    public void loadAdminStatus() {
        SharedPreferences preferences = getSharedPreferences("admin", Context.MODE_PRIVATE);
        isAdmin = preferences.getBoolean("admin",false);
        adminMode = isAdmin;
    }
    public void loadMessages(){
        progressDialog.show();
        // Admins see every device's feedback. For ContactUs and Report, and for non-admins, the
        // single reference picked in onCreate is read instead.
        if (isAdmin && !activityTypeExtra.equals("ContactUs") && !activityTypeExtra.equals("Report")){      //admin mode - contact us and report are excluded

            loadAllFeedback();
        }

        else {
            // Cleared before the asynchronous read so a reload after a reply does not append
            // duplicates to the previous results.
            messages.clear();
            databaseRef.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onCancelled(DatabaseError error) {
                    progressDialog.dismiss();
                    Toast.makeText(MessageList.this, "Could not load data ! Please try again.", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onDataChange(DataSnapshot snapshot) {
                    GetterSetterFeedBack getterSetterFeedBack;
                    // Each child is one stored message, and children arrive in key order.
                    for ( DataSnapshot dataSnapshot : snapshot.getChildren()){
                        getterSetterFeedBack = dataSnapshot.getValue(GetterSetterFeedBack.class);
                        messages.add(getterSetterFeedBack);
                    }
                    progressDialog.dismiss();
                    // Reverses key order so the last child is shown first; the adapter and the
                    // item-click handler both index this same reversed list, so positions match.
                    Collections.reverse(messages);
                    MessageListAdapter messageListAdapter= new MessageListAdapter(MessageList.this, messages);
                    listView.setAdapter(messageListAdapter);
                }
            });
        }

    }

    /**
     * Reads MessageZone/Feedback, whose children are per-device nodes, then issues one more single
     * read per device and merges all their messages into the shared list. Because those reads
     * finish in any order, the list is shown only after the last one reports back.
     */
    public void loadAllFeedback() {
        // Repoints the shared reference at the whole Feedback branch; the per-device reads below
        // are built from it.
        databaseRef = FirebaseDatabase.getInstance().getReference("MessageZone/Feedback");
        messages.clear();
            databaseRef.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onCancelled(DatabaseError error) {
                    progressDialog.dismiss();
                    Toast.makeText(MessageList.this, "Could not load data ! Please try again.", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onDataChange(DataSnapshot snapshot) {
                    // A one-element array lets the anonymous listeners increment a shared counter,
                    // since a plain local would have to be effectively final.
                    final int[] count = {0};
                    for (DataSnapshot singleUser : snapshot.getChildren()) {
                        if (singleUser.getKey() != null) {
                            databaseRef.child(singleUser.getKey()).addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onCancelled(DatabaseError error) {
                                    progressDialog.dismiss();
                                    Toast.makeText(MessageList.this, "Could not load data ! Please try again.", Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onDataChange(DataSnapshot userSnapshot) {

                                    for (DataSnapshot singleUserChild : userSnapshot.getChildren()) {
                                        GetterSetterFeedBack getterSetterFeedBack
                                                = singleUserChild.getValue(GetterSetterFeedBack.class);
                                        // With the filter off every entry is kept; with it on,
                                        // only entries whose reply equals "..." are kept.
                                        if (!filterUnreplied || getterSetterFeedBack.getReply().equals("...") )  messages.add(getterSetterFeedBack);

                                    }

                                    // show the list once every user's messages have arrived
                                    if(++count[0] == snapshot.getChildrenCount()) {
                                        // Worked example: with three device nodes, callbacks one
                                        // and two only add messages, and the third raises count to
                                        // 3, equal to getChildrenCount, so the merged list is
                                        // reversed and shown once.
                                        Collections.reverse(messages);
                                        MessageListAdapter messageListAdapter
                                                = new MessageListAdapter(MessageList.this, messages);
                                        listView.setAdapter(messageListAdapter);
                                        progressDialog.dismiss();

                                    }

                                }

                            });

                        }
                    }
                    // no user has sent feedback: show the empty list at once
                    if (snapshot.getChildrenCount() == 0) {
                        // Without this branch no per-device callback would ever fire, and the
                        // progress dialog would stay up.
                        listView.setAdapter(new MessageListAdapter(MessageList.this, messages));
                        progressDialog.dismiss();
                    }
                }
            });


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_list);

        // A missing extra becomes a single space so the equals checks below never run on null; a
        // space matches neither ContactUs nor Report, so it falls through to the Feedback branch.
        activityTypeExtra = getIntent().getStringExtra("activityType");
        if(activityTypeExtra==null) activityTypeExtra=" ";

        activityType = activityTypeExtra;

        listView = findViewById(R.id.listView);
        messages = new ArrayList<>();
        // This device's ANDROID_ID is the key of its own feedback node.
        androidId = Settings.Secure.getString(getApplicationContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);


        //to check if the instance is of contact us, report or feedback
        if(activityTypeExtra.equals("ContactUs")){

            databaseRef = FirebaseDatabase.getInstance().getReference("MessageZone/"+"ContactUs");

        } else if (!activityTypeExtra.equals("Report")){

            // Non-admin feedback is read from the node named after this device, so a user sees
            // only messages stored under their own device ID.
            databaseRef = FirebaseDatabase.getInstance().getReference("MessageZone/Feedback").child(androidId);
        }
        else { // report
            databaseRef = FirebaseDatabase.getInstance().getReference("MessageZone/"+"Report");
        }

        backImage = findViewById(R.id.imageViewBack);
        feedbackButton = findViewById(R.id.buttonFeedback);
        // Created before loadMessages, which shows it immediately.
        progressDialog = new ProgressDialog(MessageList.this);
        progressDialog.setMessage("Loading...");
        progressDialog.setCanceledOnTouchOutside(false);

        // Must run before loadMessages, which branches on isAdmin.
        loadAdminStatus();

        loadMessages();

        // For admins the same button toggles the reply filter instead of opening the feedback
        // form.
        if (isAdmin) feedbackButton.setText("Filter");

        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(new AlphaAnimation(1F, 0.2F));
                Intent homeIntent = new Intent(MessageList.this, MainActivity.class);
                // Finishing this activity means Back from MainActivity will not return to this
                // list.
                MessageList.this.finish();
                startActivity(homeIntent);
            }
        });

        feedbackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isAdmin){
                    Intent getFeedBackForm = new Intent(MessageList.this, FeedBackActivity.class);
                    MessageList.this.finish();
                    startActivity(getFeedBackForm);
                } else {
                    progressDialog.show();
                    // Flips the filter: false becomes true to show only entries whose reply is
                    // "...", and the next tap returns to the full list.
                    Boolean reverseValue = !filterUnreplied;
                    filterUnreplied = reverseValue;
                    // Always reloads the full Feedback branch, whatever activityTypeExtra is.
                    loadAllFeedback();
                }

            }
        });



        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                if (isAdmin) {

                    // position indexes the same list the current adapter was built from, so it
                    // picks the tapped entry.
                    GetterSetterFeedBack feedBack = messages.get(position);
                    AlertDialog.Builder builder = new AlertDialog.Builder(MessageList.this);


                    View v = getLayoutInflater().inflate(R.layout.feedback_reply, null);
                    builder.setView(v);
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();

                    Button reply = v.findViewById(R.id.buttonReply);
                    EditText replyNote = v.findViewById(R.id.yourMessageReply);
                    EditText numberReply = v.findViewById(R.id.editTextPhone);
                    // The reply text starts with a greeting, and the phone field is filled with
                    // the sender's name.
                    replyNote.setText("Dear ");

                    numberReply.setText(feedBack.getName());

                    reply.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String username = replyNote.getText().toString();
                            // Copies every field of the tapped entry, puts the typed text in the
                            // last argument, and the branch below writes the copy over the
                            // original record's key.
                            GetterSetterFeedBack getterSetterFeedBack = new GetterSetterFeedBack(feedBack.getdID(), feedBack.getId(), feedBack.getName(), feedBack.getPhn(), feedBack.getMeg(),username);

                            // Write paths mirror the read layout: ContactUs and Report entries sit
                            // directly under their branch by id, while feedback sits under the
                            // device ID from getdID and then the message id.
                            if (activityTypeExtra.equals("ContactUs")){

                                databaseRef = FirebaseDatabase.getInstance().getReference("MessageZone/"+"ContactUs");
                                databaseRef.child(getterSetterFeedBack.getId()).setValue(getterSetterFeedBack);
                            } else if(!activityTypeExtra.equals("Report")){
                                databaseRef = FirebaseDatabase.getInstance().getReference("MessageZone/Feedback");
                                databaseRef.child(feedBack.getdID()).child(feedBack.getId()).setValue(getterSetterFeedBack);
                            } else {

                                databaseRef = FirebaseDatabase.getInstance().getReference("MessageZone/"+"Report");
                                databaseRef.child(getterSetterFeedBack.getId()).setValue(getterSetterFeedBack);
                            }
                            alertDialog.dismiss();
                            // Reloads so the new reply shows; loadMessages clears the list first.
                            loadMessages();
                        }
                    });

                }
            }
        });


    }
}
