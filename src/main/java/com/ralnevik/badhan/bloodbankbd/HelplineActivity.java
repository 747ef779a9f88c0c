/*
 * Shows a helpline screen with ten call icons and a back icon. Each call icon opens the phone
 * dialer with the number shown in its paired text view, and the back icon returns to the main
 * screen. onCreate first binds every view from the activity_helpline layout and then attaches the
 * click listeners. dialNumber is the step all ten call listeners share. Each number is read from
 * its text view when the icon is tapped, not when the screen is built, so the dialer gets whatever
 * text the view holds at that moment.
 */
package com.ralnevik.badhan.bloodbankbd;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

public class HelplineActivity extends androidx.appcompat.app.AppCompatActivity
{
    /**
     * Each callButtonN is paired with the phoneTextN of the same N. Only the listeners in onCreate
     * make that pairing, so adding a row means adding one field of each kind plus one listener.
     */
    ImageView backHomeButton,callButton1,callButton2,callButton3,callButton4,callButton5,callButton6,callButton7,callButton8,callButton9,callButton10;
    TextView phoneText1,phoneText2,phoneText3,phoneText4,phoneText5,phoneText6,phoneText7,phoneText8,phoneText9,phoneText10;

    /**
     * Builds a tel: URI from the string exactly as given and uses ACTION_DIAL, which opens the
     * dialer with the number filled in and leaves the user to place the call. For example, the
     * text "16263" becomes tel:16263. This action needs no call permission.
     */
    public void dialNumber(String phone) {
        Intent i = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phone, null));
        startActivity(i);
    }
    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_helpline);

        // All views are looked up before any listener is set, because the listeners below
        // dereference these fields. An id that is missing from the layout gives null here, and the
        // matching setOnClickListener call then throws.
        backHomeButton=(ImageView)findViewById(R.id.imageViewBackHome);
        callButton1=(ImageView)findViewById(R.id.imageViewCall1);
        callButton2=(ImageView)findViewById(R.id.imageViewCall2);
        callButton3=(ImageView)findViewById(R.id.imageViewCall3);
        callButton4=(ImageView)findViewById(R.id.imageViewCall4);
        callButton5=(ImageView)findViewById(R.id.imageViewCall5);
        callButton6=(ImageView)findViewById(R.id.imageViewCall6);
        callButton7=(ImageView)findViewById(R.id.imageViewCall7);
        callButton8=(ImageView)findViewById(R.id.imageViewCall8);
        callButton9=(ImageView)findViewById(R.id.imageViewCall9);
        callButton10=(ImageView)findViewById(R.id.imageViewCall10);

        phoneText1=(TextView)findViewById(R.id.textView1);
        phoneText2=(TextView)findViewById(R.id.textView2);
        phoneText3=(TextView)findViewById(R.id.textView3);
        phoneText4=(TextView)findViewById(R.id.textView4);
        phoneText5=(TextView)findViewById(R.id.textView5);
        phoneText6=(TextView)findViewById(R.id.textView6);
        phoneText7=(TextView)findViewById(R.id.textView7);
        phoneText8=(TextView)findViewById(R.id.textView8);
        phoneText9=(TextView)findViewById(R.id.textView9);
        phoneText10=(TextView)findViewById(R.id.textView10);


        backHomeButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Fades the tapped view from full to 20% opacity as tap feedback.
                AlphaAnimation buttonAnimation=new AlphaAnimation(1.0f,0.2f);
                view.startAnimation(buttonAnimation);
                Intent homeIntent = new Intent(HelplineActivity.this, MainActivity.class);
                // Calling finish() before startActivity removes this screen from the back stack,
                // so Back from the main screen does not lead here. The start request still goes
                // through, because finishing takes effect after this handler returns.
                HelplineActivity.this.finish();
                HelplineActivity.this.startActivity(homeIntent);
            }
        });
        // Each of the ten listeners reads its own text view at tap time and hands the string to
        // dialNumber. The blocks differ only in which view pair they use.
        callButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialNumber(phoneText1.getText().toString());
            }
        });
        callButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialNumber(phoneText2.getText().toString());
            }
        });
        callButton3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialNumber(phoneText3.getText().toString());
            }
        });
        callButton4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialNumber(phoneText4.getText().toString());
            }
        });
        callButton5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialNumber(phoneText5.getText().toString());
            }
        });
        callButton6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialNumber(phoneText6.getText().toString());
            }
        });
        callButton7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialNumber(phoneText7.getText().toString());
            }
        });
        callButton8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialNumber(phoneText8.getText().toString());
            }
        });
        callButton9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialNumber(phoneText9.getText().toString());
            }
        });
        callButton10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialNumber(phoneText10.getText().toString());
            }
        });
    }
}
