/*
 * Lists districts for a blood group received from the caller. Tapping one opens a dialog offering
 * map view, list view or the contribution screen. The "group" and "pass" extras from the launching
 * intent are forwarded unchanged together with the chosen district. Every navigation from here
 * finishes this activity, so it does not stay on the back stack.
 */
package com.ralnevik.badhan.bloodbankbd;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class DistrictActivity extends AppCompatActivity {
    ListView  districtList;
    ImageView backHomeButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_district);

        districtList = (ListView) findViewById(R.id.districtList);
        backHomeButton = findViewById(R.id.imageViewBackHome);

        backHomeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A brief fade for tap feedback before leaving for MainActivity.
                Animation anim = new AlphaAnimation(1.0f, 0.2f);
                v.startAnimation(anim);
                Intent intent = new Intent(DistrictActivity.this, MainActivity.class);
                finish();
                startActivity(intent);
            }
        });

        districtList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Echoes the tapped entry's text in a toast before the choice dialog opens.
                Toast.makeText(DistrictActivity.this,""+districtList.getItemAtPosition(position).toString(),Toast.LENGTH_LONG).show();

                // Both extras are re-read on each tap. If one is missing it is null, and the title
                // shows the text "null".
                final String group  = getIntent().getStringExtra("group");
                final String pass  = getIntent().getStringExtra("pass");
                // The tapped entry's toString() is used as the district name, both in the dialog
                // title and in the extras sent onward.
                final String district  = districtList.getItemAtPosition(position).toString();

                AlertDialog.Builder builder = new AlertDialog.Builder(DistrictActivity.this);

                LayoutInflater inflater =getLayoutInflater();
                // The dialog's three choices come from a custom layout, so they are wired as image
                // click listeners rather than dialog buttons.
                View dialogLayout = inflater.inflate(R.layout.maps_or_list_dialog,null);
                builder.setView(dialogLayout);
                ImageView mapsImageView = (ImageView) dialogLayout.findViewById(R.id.imageViewMaps);
                ImageView listImageView = (ImageView) dialogLayout.findViewById(R.id.imageViewList);
                ImageView offlineImageView = (ImageView) dialogLayout.findViewById(R.id.imageViewOffline);
                TextView titleView = (TextView)dialogLayout.findViewById(R.id.textViewTitle);

                titleView.setText(district+" ("+group+")");
                // d is final so the listeners below can dismiss it before this activity finishes
                // and its window goes away.
                final AlertDialog d = builder.create();
                d.show();

                mapsImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        d.dismiss();
                        // The map and list screens receive the same three extras, so each must
                        // read the keys "group", "pass" and "district".
                        Intent mapIntent = new Intent(DistrictActivity.this,MapsActivity.class);
                        mapIntent.putExtra("group",group);
                        mapIntent.putExtra("pass",pass);
                        mapIntent.putExtra("district",district);
                        finish();
                        startActivity(mapIntent);
                    }
                });

                listImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        d.dismiss();
                        Intent listIntent = new Intent(DistrictActivity.this,ListActivity.class);
                        listIntent.putExtra("group",group);
                        listIntent.putExtra("pass",pass);
                        listIntent.putExtra("district",district);
                        finish();
                        startActivity(listIntent);
                    }
                });

                offlineImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        d.dismiss();
                        // The contribution screen is opened with no extras; the variable name is
                        // reused from the list branch.
                        Intent listIntent = new Intent(DistrictActivity.this,DonateUsActivity.class);
                        finish();
                        startActivity(listIntent);
                    }
                });
            }
        });


    }
}
