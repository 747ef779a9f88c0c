/*
 * Landing screen for a user without a stored profile, offering register, main-screen, sign-in and
 * a spinner of extra choices. Each navigation handler first refreshes internetConnected through
 * checkNetwork, then calls requestLocationPermission, and starts the next screen only when
 * permissionGranted and checkDone are both already true at that moment. checkDone is set and
 * cleared only by the location callbacks, which this activity receives because it implements
 * LocationHelper.LocationCallback. One shared loading dialog is shown before each startActivity
 * and dismissed in onResume, and Back opens a confirmation dialog instead of leaving.
 */
package com.ralnevik.badhan.bloodbankbd;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import location.LocationHelper;

public class SkipActivity extends AppCompatActivity implements LocationHelper.LocationCallback{

    /**
     * registerButton is bound to button1, mainButton to button2 and signInButton to button3, so
     * the ids do not follow the field order.
     */
    Button mainButton, signInButton, registerButton;
    ImageView bannerImage;
    /**
     * Both flags gate every navigation: checkDone follows the location callbacks and
     * permissionGranted is set only in requestLocationPermission.
     */
    boolean checkDone = false, permissionGranted = false;
    ProgressDialog loadingDialog;
    Spinner countrySpinner;
    TextView noticeText;
    /**
     * Starts true and changes only in checkNetwork, so it keeps its last value if no
     * ConnectivityManager is returned.
     */
    boolean internetConnected = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_skip);

        registerButton = findViewById( R.id.button1 );
        mainButton = findViewById( R.id.button2 );
        signInButton = findViewById( R.id.button3 );
        bannerImage = findViewById( R.id.imageView );
        countrySpinner = findViewById( R.id.spinnerCountry );
        noticeText = (TextView) findViewById(R.id.textViewNotice);
        noticeText.setSelected( true );

        // Shown just before each navigation and dismissed when this screen comes back (onResume)
        // or in showExitDialog.
        loadingDialog = new ProgressDialog( this );
        loadingDialog.setMessage( "Loading..." );
        loadingDialog.setCanceledOnTouchOutside( false );


        //Handling Runtime Permission
        requestLocationPermission();




        // The banner never navigates; when online it only repeats the permission request and
        // location check.
        bannerImage.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                checkNetwork();
                if (internetConnected) {
                    requestLocationPermission();
                }
                else {
                    Toast.makeText( SkipActivity.this, "Check your internet connection and try again.", Toast.LENGTH_LONG ).show();
                }

            }
        } );




        countrySpinner.setOnItemSelectedListener( new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {


                // Position 1 repeats the register button's gates without its toast. The inner
                // country check always passes here, since the selected position is 1.
                if( position == 1 ){

                    final Intent myIntent = new Intent( SkipActivity.this, RegisterActivity2.class );
                    myIntent.putExtra( "first", "onetime" );

                    checkNetwork();
                    if (internetConnected) {
                        requestLocationPermission();

                        if (checkDone && permissionGranted) {
                            if (countrySpinner.getSelectedItemPosition() != 0) {
                                loadingDialog.show();
                                startActivity(myIntent);
                            } else {
                                countrySpinner.performClick();

                            }
                        }
                    }
                }

                // Nothing is recorded for this choice. However the dialog closes, the spinner goes
                // back to the placeholder, so the choice can be made again.
                if( position == 2 ){

                    final AlertDialog.Builder builder = new AlertDialog.Builder(SkipActivity.this);

                    final View mView = getLayoutInflater().inflate( R.layout.plasma_donation_app, null );

                    builder.setView( mView );

                    final ImageView lifeImage = (ImageView) mView.findViewById(R.id.imageViewPlasmaLifeIcon);
                    final Button yesButton = (Button) mView.findViewById(R.id.buttonYes);
                    final Button noButton = (Button) mView.findViewById(R.id.buttonNo);

                    final AlertDialog dialog = builder.create();
                    dialog.setOnDismissListener(d -> countrySpinner.setSelection(0));
                    dialog.show();

                    lifeImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            final Animation anm = new AlphaAnimation(1.0f, 0.2f);
                            v.startAnimation(anm);

                            dialog.dismiss();
                            // Dismissing first fires the dismiss listener, so the spinner is back
                            // on the placeholder before the store listing opens.
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.blood.plasma.donation"));
                            startActivity(intent);
                        }
                    });

                    yesButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            final Animation anm = new AlphaAnimation(1.0f, 0.2f);
                            v.startAnimation(anm);
                            dialog.dismiss();
                            // Same effect as tapping the icon: close the dialog, reset the spinner
                            // through the dismiss listener, then open the store listing.
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.blood.plasma.donation"));
                            startActivity(intent);
                        }
                    });

                    noButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // The dismiss listener sets position 0 again; position 0 matches
                            // neither branch in onItemSelected, so no flow restarts.
                            countrySpinner.setSelection( 0 );
                            dialog.dismiss();
                        }
                    });

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        } );

        // Registration needs a real country: index 0 is the placeholder, so with it selected the
        // user gets a toast and the dropdown is opened instead.
        registerButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                final Intent myIntent = new Intent( SkipActivity.this, RegisterActivity2.class );
                myIntent.putExtra( "first", "onetime" );

                checkNetwork();
                if (internetConnected) {
                    requestLocationPermission();

                    if (checkDone && permissionGranted) {
                        if (countrySpinner.getSelectedItemPosition() != 0) {
                            loadingDialog.show();
                            startActivity(myIntent);
                        } else {
                            Toast.makeText(SkipActivity.this, "Select Your country.", Toast.LENGTH_LONG).show();
                            countrySpinner.performClick();

                        }
                    }
                } else {
                    Toast.makeText( SkipActivity.this, "Check your internet connection and try again.", Toast.LENGTH_LONG ).show();
                }
            }
        } );

        // Unlike registration, going to the main screen needs no country selection.
        mainButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                final Intent myIntent = new Intent( SkipActivity.this, MainActivity.class );

                checkNetwork();
                if (internetConnected) {
                    requestLocationPermission();

                    if (checkDone && permissionGranted) {
                        loadingDialog.show();
                        startActivity(myIntent);
                    }
                } else {
                    Toast.makeText( SkipActivity.this, "Check your internet connection and try again.", Toast.LENGTH_LONG ).show();
                }
            }
        } );

        signInButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                final Intent myIntent = new Intent( SkipActivity.this, SignInActivity.class );
                // The extra is passed as an int; its value is read only by the sign-in screen.
                myIntent.putExtra( "send",99999);

                checkNetwork();
                if (internetConnected) {
                    requestLocationPermission();

                    if (checkDone && permissionGranted) {
                        loadingDialog.show();
                        startActivity(myIntent);
                    }
                } else {
                    Toast.makeText( SkipActivity.this, "Check your internet connection and try again.", Toast.LENGTH_LONG ).show();
                }
            }
        } );
    }

    @Override
    public void onLocationLost() {
        // Clearing the flag blocks navigation and lets the next requestLocationPermission call
        // start a new check.
        checkDone = false;
    }

    /**
     * Any result, with GPS on or off, counts as a completed check.
     */
    @Override
    public void onLocationFound(boolean gpsOn) {
        checkDone = true;

    }

    public void checkNetwork()
    {
        // Example: wifi reports null on a device without wifi and mobile data is connected, so
        // internetConnected becomes false || true, which is true.
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService( Context.CONNECTIVITY_SERVICE );
        if (connMgr != null) {
            NetworkInfo wifi = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobileData = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

            // Devices without a radio of a given type report no NetworkInfo for it
            internetConnected = (wifi != null && wifi.isConnected()) || (mobileData != null && mobileData.isConnected());

        }
    }

    public void requestLocationPermission() {

        // A request is made only when both permissions are missing. With only coarse granted, the
        // first test is true and the second false, so the else branch runs and permissionGranted
        // becomes true.
        if ((ContextCompat.checkSelfPermission( getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION )!= PackageManager.PERMISSION_GRANTED) && (ContextCompat.checkSelfPermission( getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION )!= PackageManager.PERMISSION_GRANTED)) {

            // Request code 101 identifies this request in any result callback. Nothing here sets
            // permissionGranted after the user answers, so it stays false until a later call finds
            // a permission granted.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 101);
        }
        else {
            permissionGranted = true;
            Toast.makeText( SkipActivity.this, "Allow your GPS permission", Toast.LENGTH_SHORT ).show();
        }

        // Once onLocationFound has set checkDone, no new helper is created until onLocationLost
        // clears it.
        if (!checkDone) {
            // A new helper is built on each call and is given this activity, which implements its
            // callback interface.
            LocationHelper mLocHelper = new LocationHelper( SkipActivity.this );
            mLocHelper.checkLocation();
        }
    }

    public void showExitDialog(){
        // onResume has normally dismissed the loading dialog already; dismissing again does nothing.
        loadingDialog.dismiss();
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        // Not cancelable, so Back or an outside tap cannot close it; one of the two buttons must
        // be chosen.
        alertDialog.setCancelable(false)    ;
        alertDialog.setTitle("Alert ! ");
        alertDialog.setIcon(R.drawable.bloodline_logo);
        alertDialog.setMessage("Are you sure to exit signup ?");
        alertDialog.setPositiveButton( " Yes " ,new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                // Opens the main screen without finishing this activity, so it stays underneath.
                final Intent myIntent = new Intent( SkipActivity.this, MainActivity.class );
                startActivity( myIntent );
            }
        })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        final Intent myIntent = new Intent( SkipActivity.this, RegisterActivity2.class );
                        myIntent.putExtra( "first", "onetime" );
                        checkNetwork();
                        if (internetConnected) {
                            // "No" goes through the same network, permission, location and country
                            // gates as the register button.
                            requestLocationPermission();
                            if (checkDone && permissionGranted) {
                                if (countrySpinner.getSelectedItemPosition() != 0) {
                                    loadingDialog.show();
                                    startActivity(myIntent);
                                } else {
                                    Toast.makeText(SkipActivity.this, "Select Your country.", Toast.LENGTH_LONG).show();
                                    countrySpinner.performClick();
                                }
                            }
                        }
                        else {
                            Toast.makeText( SkipActivity.this, "Check your internet connection and try again.", Toast.LENGTH_LONG ).show();
                        }
                    }
                });
        alertDialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs when the user returns from a screen that was started, closing the dialog shown just
        // before that navigation.
        loadingDialog.dismiss();
    }

    @Override
    public void onBackPressed() {

        // super.onBackPressed is never called, so Back alone never closes this screen.
        showExitDialog();
    }
}
