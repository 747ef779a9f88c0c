/*
 * Shows one person's blood donation details, passed in as intent extras, and offers dial, SMS and
 * report actions. onCreate fills the views and works out the status line. It decides whether the
 * phone number and the report icon are shown. It then loads the user's own name, location and
 * phone from shared preferences for use in SMS bodies. All three click listeners read the raw
 * status string and the final post type captured in onCreate, so those two values decide every
 * action.
 */
package com.ralnevik.badhan.bloodbankbd;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.util.Calendar;

public class CallingActivity extends AppCompatActivity {
    /**
     * View references bound once in onCreate and never rebound.
     */
    TextView nameView, groupView, districtView, statusView, upazilaView, addressView,phoneView;
    TextView noticeView;
    /**
     * The intent extras plus the user's own profile values; the click listeners read these fields
     * later, so they must be assigned before any click can happen.
     */
    String recipientName, bloodGroup, district, status, address, upazila, phone, profileLocation, profileName, profilePhone;
    ImageView callButton, smsButton, reportButton;

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calling);
        noticeView = (TextView) findViewById(R.id.textViewNotice);
        noticeView.setSelected(true);

        nameView = (TextView)findViewById(R.id.textViewName) ;
        groupView = (TextView)findViewById(R.id.textViewGroup);
        districtView = (TextView)findViewById(R.id.textViewDistrict);

        upazilaView =  (TextView) findViewById(R.id.textViewLocation);
        addressView = (TextView) findViewById(R.id.textViewLocation2);

        phoneView = (TextView)findViewById(R.id.textViewPhone);
        statusView = (TextView)findViewById(R.id.textViewStatus);
        callButton = findViewById(R.id.imageViewCall);
        smsButton = findViewById(R.id.imageViewSms);
        reportButton = findViewById(R.id.imageViewReport);

        Intent intentCarrier = getIntent();
        recipientName = intentCarrier.getStringExtra("name");
        bloodGroup = intentCarrier.getStringExtra("group");
        district = intentCarrier.getStringExtra("district");
        status = intentCarrier.getStringExtra("status");
        address = intentCarrier.getStringExtra("address");
        upazila = intentCarrier.getStringExtra("upazila");
        phone = intentCarrier.getStringExtra("phone");
        // A missing "post" extra falls back to 1, which gets none of the special handling reserved
        // for post types 6, 7 and 8.
        final int postType = intentCarrier.getIntExtra("post",1);
        // for post type 8 the status holds the day count of the last donation
        if(postType == 8 ){
            Calendar cal = Calendar.getInstance();
            int today = cal.get(Calendar.DAY_OF_MONTH);
            // Calendar.MONTH is zero-based, so 1 is added to get January as 1.
            int month = 1+cal.get(Calendar.MONTH);
            int year = cal.get(Calendar.YEAR);
            // An approximate day count: 365 days per year, 30.5 per month, plus the day, plus
            // year/4 as a rough leap-day allowance. For 15 March 2024 the sum is 738760 + 91 + 15
            // + 506 = 739372.
            int presentDays = year*365 + (int)(30.5*month) + today + (year/4) ;
            // Here status must hold a plain integer, or parseInt throws NumberFormatException. The
            // difference is a day count only if the stored value was built on this same scale.
            int pastDonationTime = Integer.parseInt(status);
            int daysSinceDonation = presentDays-pastDonationTime;

            // 120 or more days counts as ready. For example, 739372 - 739300 = 72 gives "Last
            // Donation: 72 days ago" in gray.
            if (daysSinceDonation >=120)
                statusView.setText("Ready to Donate");
            else {
                statusView.setText("Last Donation: " + daysSinceDonation + " days ago");
                statusView.setTextColor(Color.GRAY);
            }
        }
        else
            statusView.setText(status);

        nameView.setText(recipientName);
        groupView.setText(bloodGroup);
        districtView.setText(district);
        upazilaView.setText(upazila);
        addressView.setText(address);

        // This test uses the raw status extra, not the text shown. For post type 8 that extra is a
        // number, so it never equals "Ready to Donate" and post type 8 always takes this branch. A
        // null status throws here.
        if (!status.equals("Ready to Donate") && postType!=6 && postType!=7) {
            if(postType == 8 )
                phoneView.setText(phone);
            else
                phoneView.setText("Hidden");
            // The report icon is hidden for anyone who is not marked ready, except post types 6
            // and 7.
            reportButton.setVisibility(View.INVISIBLE);
        }
        else {
            phoneView.setText(phone);
            // Post type 6 also hides reporting; post type 7 keeps it visible.
            if(postType==6)
                reportButton.setVisibility(View.INVISIBLE);
        }

        // retrieving the profile location,name and phone num
        // will used these variables at the time of emergency message sending

        SharedPreferences sp = getSharedPreferences("myPrefsKey", Context.MODE_PRIVATE);
        // Missing preferences default to a single space, so the SMS body then carries near-blank
        // lines instead of "null".
        profileLocation = sp.getString("profileLocation", " ");
        profileName = sp.getString("profileName", " ");
        profilePhone = sp.getString("profilePhoneNum", " ");

        callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only opens the dialer with the number filled in and places no call.
                // Ready people and post types 6, 7 and 8 can be dialled; everyone else gets a
                // toast.
                if (status.equals("Ready to Donate") ) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phone, null));
                    startActivity(intent);
                }
                else if ( (postType ==8 || postType==6 || postType==7 )){
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phone, null));
                    startActivity(intent);
                }
                else
                    Toast.makeText(CallingActivity.this,recipientName+" Can't Donate Now!",Toast.LENGTH_SHORT).show();
            }
        });

        // sms button pressing
        smsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The same readiness rule as calling, except that post type 7 is not in the
                // fallback test. A non-ready post-7 entry can therefore be dialled but not
                // messaged.
                if (status.equals("Ready to Donate")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:" + phone));
                    // Post type 6 produces an offer-to-donate text; every other type produces an
                    // urgent request. Both append the user's own profile name, location and phone.
                    intent.putExtra("sms_body", postType==6? ("I am ready to donate ( "+bloodGroup+" ) Blood in "+ district + "\n\n"
                            + profileName + "\n" + profileLocation + "\n" + profilePhone
                            + "\n\n\nBloodLine\nhttps://play.google.com/store/apps/details?id=com.example.bloodapp")
                            : ("Urgent ( "+bloodGroup+" ) Blood Needed in "+ district + "\n\n"
                            + profileName + "\n" + profileLocation + "\n" + profilePhone
                            + "\n\n\nBloodLine\nhttps://play.google.com/store/apps/details?id=com.example.bloodapp")) ;
                    startActivity(intent);
                }
                else if ( (postType ==8 || postType==6 )){
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:" + phone));
                    intent.putExtra("sms_body", postType==6? ("I am ready to donate ( "+bloodGroup+" ) Blood in "+ district + "\n\n"
                            + profileName + "\n" + profileLocation + "\n" + profilePhone
                            + "\n\n\nBloodLine\nhttps://play.google.com/store/apps/details?id=com.example.bloodapp")
                            : ("Urgent ( "+bloodGroup+" ) Blood Needed in "+ district + "\n\n"
                            + profileName + "\n" + profileLocation + "\n" + profilePhone
                            + "\n\n\nBloodLine\nhttps://play.google.com/store/apps/details?id=com.example.bloodapp")) ;
                    startActivity(intent);
                }
                else
                    Toast.makeText(CallingActivity.this, recipientName + " Can't Donate Now!", Toast.LENGTH_SHORT).show();
            }
        });

        reportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Reporting is allowed only when the raw status is "Ready to Donate"; otherwise a
                // toast is shown even if the icon is visible.
                if (status.equals("Ready to Donate")) {
                    new AlertDialog.Builder(CallingActivity.this)
                            .setTitle("Report/Block This Account?")
                            .setPositiveButton("Report", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // FeedBackActivity receives "Report" as its activity type
                                    // along with the person's name, group, district and phone.
                                    Intent reportIntent = new Intent(CallingActivity.this,FeedBackActivity.class);
                                    reportIntent.putExtra("activityType","Report");
                                    reportIntent.putExtra("reportName",recipientName);
                                    reportIntent.putExtra("reportBloodGroup",bloodGroup);
                                    reportIntent.putExtra("reportDistrict",district);
                                    reportIntent.putExtra("reportPhoneNum",phone);
                                    startActivity(reportIntent);
                                }

                            })
                            .setNegativeButton("Not Now", null)
                            .show();
                }
                else
                    Toast.makeText(CallingActivity.this,recipientName+" Doesn't Make any Violence!",Toast.LENGTH_SHORT).show();
            }
        });


    }
}
