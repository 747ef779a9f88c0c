/*
 * Lets the user send a feedback message, a "Contact Us" message or a report against another
 * account, and writes each one as a new child under a matching Firebase Realtime Database path.
 * The mode comes from the "activityType" intent extra. onCreate reads the stored profile and admin
 * flag from SharedPreferences, reshapes the form by changing LinearLayout weights for the mode,
 * and fixes the database reference. The send button then checks name, phone and message before
 * pushing a GetterSetterFeedBack record. The mode string, profile fields and deviceId are shared
 * by onCreate and the click listeners, so they are all set before any click can be handled.
 */
package com.ralnevik.badhan.bloodbankbd;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.Date;

public class FeedBackActivity extends AppCompatActivity {


    ImageView backImage;
    Button sendButton, messageListButton;
    EditText phoneField, nameField, messageField, emailField;
    TextView noticeView, titleView;
    /**
     * saveSendState writes this to the "sendMessage" preferences after a successful send; it stays
     * false until then.
     */
    Boolean messageSent = false;
    DatabaseReference databaseRef;
    boolean isAdmin = false;
    CardView messageListCard;
    /**
     * Data about the reported account, taken from intent extras; the " " defaults are replaced
     * only in Report mode.
     */
    String activityType = " ", reportName = " ", reportPhoneNum = " ", reportBloodGroup = " ", reportDistrict = " ";

    /**
     * The current user's profile values and the values gathered at send time. deviceId starts as
     * the full device ID; in ContactUs and Report modes it is overwritten with the email field's
     * text before each record is built.
     */
    String phoneNum = "", profileName = "", bloodGroup = "", district = "", message = "", userId = "", deviceId = "", emailText = "";
    Spinner reportSpinner;

    /**
     * Reads the "admin" boolean, which is false when never stored. It decides whether the message
     * list card stays visible in Report and ContactUs modes, and whether the list opens from
     * ContactUs.
     */
    public void loadAdminFlag() {
        isAdmin = getSharedPreferences("admin", MODE_PRIVATE).getBoolean("admin", false);
    }

    /**
     * Loads the saved profile; each missing key yields "0", so a user with no stored profile sees
     * and sends "0" values rather than null.
     */
    public void loadProfile() {
        SharedPreferences profilePref = getSharedPreferences("myPrefsKey", MODE_PRIVATE);
        profileName = profilePref.getString("profileName", "0");
        phoneNum = profilePref.getString("profilePhoneNum", "0");
        bloodGroup = profilePref.getString("profileBloodGroup", "0");
        district = profilePref.getString("profileDistrict", "0");
    }

    /**
     * Persists messageSent with apply(), which saves in the background and reports no failure.
     */
    public void saveSendState() {
        SharedPreferences.Editor editor = getSharedPreferences("sendMessage", MODE_PRIVATE).edit();
        editor.putBoolean("sendMessage", messageSent);
        editor.apply();
    }

    /**
     * Builds the form for the chosen mode and wires every listener. loadProfile and loadAdminFlag
     * run before the mode branch because that branch copies the profile into the fields and checks
     * isAdmin.
     */
    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back);

        // List All Elements fo this Activity

        sendButton = findViewById(R.id.buttonSend);
        phoneField = findViewById(R.id.phone);
        nameField = findViewById(R.id.name);
        messageField = findViewById(R.id.yourMessage);
        backImage = findViewById(R.id.imageViewBack);
        messageListButton = findViewById(R.id.buttonMessageList);
        emailField = findViewById(R.id.email);
        titleView = findViewById(R.id.textViewTitle);
        messageListCard = findViewById(R.id.cardviewMessageList);
        reportSpinner = findViewById(R.id.spinnerReport);

        noticeView = findViewById(R.id.textViewNotice);

        // A TextView must be selected for a marquee ellipsize, if the layout sets one, to scroll.
        noticeView.setSelected(true);

        final TextInputLayout messageLayout = (TextInputLayout) findViewById(R.id.messageLayout);
        final LinearLayout emailLayout = (LinearLayout) findViewById(R.id.emailLayout);
        final LinearLayout reportLayout = (LinearLayout) findViewById(R.id.reportLayput);


        final LinearLayout.LayoutParams messageLayoutParams = (LinearLayout.LayoutParams) messageLayout.getLayoutParams();
        final LinearLayout.LayoutParams emailLayoutParams = (LinearLayout.LayoutParams) emailLayout.getLayoutParams();
        final LinearLayout.LayoutParams reportLayoutParams = (LinearLayout.LayoutParams) reportLayout.getLayoutParams();

        // The email and report sections start with weight 0, so they get no share of the spare
        // height; each mode below gives weight back only to the sections it needs.
        emailLayoutParams.weight = 0;
        reportLayoutParams.weight = 0;

        emailLayout.setLayoutParams(emailLayoutParams);
        reportLayout.setLayoutParams(reportLayoutParams);


        // Load Profile
        loadProfile();

        // Load Admin Flag
        loadAdminFlag();


        activityType = getIntent().getStringExtra("activityType");

        // A missing extra becomes " ", which matches neither "Report" nor "ContactUs" and so
        // selects feedback mode; it also keeps the later equals calls from failing on null.
        if(activityType == null)
            activityType = " ";

        nameField.setText(profileName);
        phoneField.setText(phoneNum);

        // In Report mode the email field holds a "By : name group district phone" line that
        // describes the reporter. The locked name and phone fields describe the reported account,
        // for example "<name> ( <group> , <district> )".
        if (activityType.equals("Report")) {

            reportName = getIntent().getStringExtra("reportName");
            reportBloodGroup = getIntent().getStringExtra("reportBloodGroup");
            reportDistrict = getIntent().getStringExtra("reportDistrict");
            reportPhoneNum = getIntent().getStringExtra("reportPhoneNum");


            String temp1 = "By : " +profileName +" "+ bloodGroup +" "+ district + " " + phoneNum;
            emailField.setText(temp1);

            String temp2 = reportName + " ( " + reportBloodGroup + " , " + reportDistrict + " )";

            nameField.setText(temp2);
            phoneField.setText(reportPhoneNum);
            nameField.setEnabled(false);
            phoneField.setEnabled(false);
            titleView.setText("Report/Block this Account ");
            sendButton.setText("Report");

            // The report spinner takes the space and the free-text message box collapses; the
            // spinner listener reopens the box when "Other" is chosen.
            reportLayoutParams.weight = 1f;
            messageLayoutParams.weight = 0;
            reportLayout.setLayoutParams(reportLayoutParams);
            messageLayout.setLayoutParams(messageLayoutParams);

            if (!isAdmin) {
                messageListCard.setVisibility(View.INVISIBLE);
            }

        } else if(activityType.equals("ContactUs")) {

            // ContactUs mode shows an empty email field for the sender to fill in; its text is
            // stored in place of the device ID on send.
            emailLayoutParams.weight = 1;
            emailLayout.setLayoutParams(emailLayoutParams);
            emailField.setText("");
            titleView.setText("Contact Us         ");
            if (!isAdmin) {
                messageListCard.setVisibility(View.INVISIBLE);
            }
        }

        // Choosing "Other" clears the message and gives the message box weight 3 so the user can
        // type. Any other choice in Report mode hides the box and uses the item's text as the
        // message. In the other modes a non-"Other" choice only reapplies the current params.
        reportSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if(reportSpinner.getSelectedItem().toString().equals("Other")) {
                    messageField.setText("");
                    messageLayoutParams.weight = 3;
                } else if(activityType.equals("Report")) {
                    messageLayoutParams.weight = 0;
                    messageField.setText(reportSpinner.getSelectedItem().toString());
                }
                messageLayout.setLayoutParams(messageLayoutParams);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Back Arrow Button
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation animation = new AlphaAnimation(1.0f, 0.2f);
                v.startAnimation(animation);
                Intent intent = new Intent(FeedBackActivity.this, MainActivity.class);
                // Finishes this screen before opening MainActivity, so Back does not return to
                // this form.
                finish();
                startActivity(intent);
            }
        });

        // Message List Button
        messageListButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a non-admin in ContactUs mode is blocked; every other case opens
                // MessageList and passes the current mode along.
                if (!activityType.equals("ContactUs") || isAdmin)
                {
                    Intent intent = new Intent(FeedBackActivity.this, MessageList.class);
                    intent.putExtra("activityType", activityType);
                    finish();
                    startActivity(intent);
                }
            }
        });

        // Generate The User Id from Android Device
        userId = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        deviceId = userId;
        // userId keeps the first eight characters of the ID, while deviceId keeps the whole ID.
        userId = userId.substring(0, 8);


        // ContactUs and Report each write to one shared node. Feedback goes under a child named by
        // this device's ID, so one device's feedback is grouped together.
        if (activityType.equals("ContactUs")) {
            databaseRef = FirebaseDatabase.getInstance().getReference("MessageZone/ContactUs");
        }
        else if(!activityType.equals("Report"))
            databaseRef = FirebaseDatabase.getInstance().getReference("MessageZone/Feedback").child(deviceId);
        else
            databaseRef = FirebaseDatabase.getInstance().getReference("MessageZone/Report");

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checks run in order: name, then phone, then message. Each failure shows its
                // own toast and writes nothing, and only the user's typed text is measured, before
                // the timestamp is added.
                if((nameField.getText().toString().length()) >= 1 )
                {
                    // Report keeps the locked name text as it is. Other modes append the sender's
                    // own group and district, so a typed name X with "B+" and "Sylhet" becomes "X
                    // ( B+ Sylhet )".
                    if(activityType.equals("Report"))
                        profileName = nameField.getText().toString();
                    else
                        profileName = nameField.getText().toString() + " ( " + bloodGroup + " " + district + " )";

                    phoneNum = phoneField.getText().toString();
                    message = messageField.getText().toString();
                    emailText = emailField.getText().toString();
                    // A two-line stamp: day/month/year, then 12-hour time with AM/PM.
                    CharSequence sentDateTime = DateFormat.format("dd/MM/yyyy\nhh:mm a",new Date().getTime());

                    // Accepts only lengths of 11, 13 or 14 characters, with no check on which
                    // characters they are; a 12-character entry fails.
                    if((phoneNum.length() == 11) || phoneNum.length() == 14 || phoneNum.length() == 13)
                    {
                        if(message.length() >= 3)
                        {
                            if(activityType.equals("ContactUs") || activityType.equals("Report"))
                            {
                                deviceId = emailText;
                            }
                            // The stamp is put first, so the stored message is the two stamp lines
                            // followed by the typed text.
                            message = sentDateTime + "\n" + message;
                            // push() creates a new child with a unique, time-ordered key and
                            // getKey() returns it, so each send adds a record rather than
                            // replacing one.
                            String id = databaseRef.push().getKey();
                            // The reply slot gets "..." and dID gets either the device ID
                            // (feedback) or the email field text (ContactUs, Report).
                            GetterSetterFeedBack feedBack = new GetterSetterFeedBack(deviceId, id, profileName, phoneNum, message, "...");
                            // setValue is not awaited, so the success toast below shows whether or
                            // not the write reaches the server.
                            databaseRef.child(id).setValue(feedBack); //Insert feedBack
                            messageField.setText("");
                            messageSent = true;
                            saveSendState();
                            Toast.makeText(FeedBackActivity.this, "Message Send Successfully !", Toast.LENGTH_LONG).show();


                            // Only feedback mode moves to the message list after sending;
                            // ContactUs and Report stay on the form with the message box cleared.
                            if(!activityType.equals("ContactUs") && !activityType.equals("Report")) {
                                Intent intent = new Intent(FeedBackActivity.this, MessageList.class);

                                finish();
                                startActivity(intent);
                            }


                        }
                        else
                        {
                            Toast.makeText(FeedBackActivity.this, "Your Message is too short !", Toast.LENGTH_LONG).show();
                        }
                    }
                    else
                    {
                        Toast.makeText(FeedBackActivity.this, "Invalid Phone Number!", Toast.LENGTH_LONG).show();
                    }

                }
                else
                {
                    Toast.makeText(FeedBackActivity.this, "Invalid Username !", Toast.LENGTH_LONG).show();
                }
            }
        });



    }
}
