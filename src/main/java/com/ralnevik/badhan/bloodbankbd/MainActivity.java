/*
 * Drives the home screen of a blood-donation app: it applies a saved language to the resources,
 * inflates the layout, sizes its panels to the screen width, and builds an eight-group circle menu
 * plus tiles that open other screens, most of them only after a connectivity check. Firebase
 * Realtime Database listeners on children of "Info" keep the user and donor counters current and
 * can clear a locally stored admin flag, and onDestroy detaches the same listener instances. Small
 * pieces of state live in separate SharedPreferences files: language, admin flag, profile, rating
 * done, guided-tour flag and first-start markers. Call order matters: the language is loaded
 * before the layout is inflated, views are bound before the counters are shown, and the circle
 * menu created during layout setup is opened again in onStart.
 */
package com.ralnevik.badhan.bloodbankbd;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.gridlayout.widget.GridLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.hitomi.cmlibrary.CircleMenu;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.hitomi.cmlibrary.OnMenuSelectedListener;
import location.LocationHelper;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt;

/**
 * Implements three callback interfaces: location results toggle locationFound, drawer item clicks
 * route to other screens, and the update checker calls showUpdateDialog with a store URL.
 */
public class MainActivity extends AppCompatActivity
        implements LocationHelper.LocationCallback, NavigationView.OnNavigationItemSelectedListener,
        UpdateChecker.UpdateListener {

    /**
     * Set true by onLocationFound and false by onLocationLost; together with locationGranted it
     * decides whether a circle menu tap opens the district screen.
     */
    boolean locationFound = false;
    /**
     * Set true only inside checkLocationPermission when either location permission is granted;
     * nothing in this class sets it back to false.
     */
    boolean locationGranted = false;

    FloatingActionButton fab;

    CircleMenu circleMenu;

    /**
     * Starts true and is recomputed by checkConnection right before each action that needs the
     * network.
     */
    boolean connected = true;

    /**
     * Filled by loadProfileKey; the click handlers further down declare their own local profileKey
     * taken from the launching intent's "pass" extra, which hides this field inside them.
     */
    String profileKey;

    /**
     * Filled by adjustLayoutSizes from the display size in pixels and then used to size the
     * panels.
     */
    int screenWidth, screenHeight;

    DatabaseReference donorRef;

    ImageView plasmaLifeImage, requestImage;
    ImageView thalassemiaImage, feedImage, organizationImage, privateDonorImage, feedbackImage, contactUsImage, donateUsImage;
    ImageView volunteerImage, ambulanceImage, helplineImage;

    TextView totalUserText, totalDonorText, versionText, appNameText, copyRightText, noticeText;

    Button factButton, rateButton;

    List donors;

    /**
     * Loaded from the "admin" preferences file, and cleared both in memory and on disk by the
     * remote admin listener in onCreate.
     */
    boolean isAdmin = false;
    /**
     * Hold the raw counts: first the cached values read in loadDonorCounts, then the values parsed
     * by the database listeners.
     */
    int donorCount = 0;
    int userCount = 0;

    /**
     * Read by loadTime with a default of 1; saveTime writes 99999, so it only reads 1 before the
     * first onStart has saved the marker.
     */
    int dayCheck = 1;

    /**
     * Sets the default locale and the base context's configuration before setContentView, so the
     * layout's strings and resources resolve for the chosen language; the stored code ("EN" or
     * "BD") is passed to Locale unchanged.
     */
    private void setupLayout(String lan) {
        Locale locale = new Locale(lan);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        // Must run before setContentView; a layout inflated first would keep the previous locale's
        // resources until the activity is recreated.
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        setContentView(com.ralnevik.badhan.bloodbankbd.R.layout.activity_main);

        Toolbar toolbar = (Toolbar) findViewById(com.ralnevik.badhan.bloodbankbd.R.id.toolbar);
        setSupportActionBar(toolbar);

        // Any exception from these four steps is caught and ignored, so the floating button and
        // the drawer below are still wired even if one of them throws.
        try {
            // Runs first so connected reflects the current network before anything else reads it.
            checkConnection();
            adjustLayoutSizes();
            setupCircleMenu();
            // Reads the stored admin flag into isAdmin; loadProfileKey reads it again later in
            // onCreate.
            loadAdminFlag();
        } catch (Exception e) {

        }


        // The floating button opens the reward screen with no extras and no connectivity check.
        fab = (FloatingActionButton) findViewById(com.ralnevik.badhan.bloodbankbd.R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, RewardActivity.class);
                startActivity(intent);
            }
        });

        DrawerLayout drawer = (DrawerLayout) findViewById(com.ralnevik.badhan.bloodbankbd.R.id.drawer_layout);
        // The toggle links the drawer to the toolbar's navigation button; syncState then draws the
        // icon to match whether the drawer is open or closed.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, com.ralnevik.badhan.bloodbankbd.R.string.navigation_drawer_open, com.ralnevik.badhan.bloodbankbd.R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(com.ralnevik.badhan.bloodbankbd.R.id.nav_view);
        // Drawer item taps are routed to onNavigationItemSelected in this activity.
        navigationView.setNavigationItemSelectedListener(this);
    }


    /**
     * Opens the URL in whatever app handles ACTION_VIEW; NEW_TASK lets that app start in its own
     * task. Used by the update dialog's Update button.
     */
    private void openUrl(String url) {
        Intent viewIntent =
                new Intent(Intent.ACTION_VIEW,
                        Uri.parse(url));
        viewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(viewIntent);
    }

    /**
     * Reads the display size and sets every panel to the full screen width, with heights at a
     * fixed ratio of that width: width/1.5 for the main grid, second and capability layouts,
     * width/3 for the third and width/4 for the sixth. For a 1080 px wide screen that gives 720,
     * 360 and 270 px.
     */
    public void adjustLayoutSizes() {
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        screenHeight = size.y;
        screenWidth = size.x;

        GridLayout layout1 = (GridLayout) findViewById(com.ralnevik.badhan.bloodbankbd.R.id.mainGrid);
        LinearLayout layout2 = (LinearLayout) findViewById(com.ralnevik.badhan.bloodbankbd.R.id.secondLayout);
        GridLayout layout3 = (GridLayout) findViewById(com.ralnevik.badhan.bloodbankbd.R.id.thirdLayout);
        LinearLayout layout4 = (LinearLayout) findViewById(com.ralnevik.badhan.bloodbankbd.R.id.capabilityLayout);
        LinearLayout layout6 = (LinearLayout) findViewById(com.ralnevik.badhan.bloodbankbd.R.id.sixthLayout);

        ViewGroup.LayoutParams layoutParams1 = layout1.getLayoutParams();
        ViewGroup.LayoutParams layoutParams2 = layout2.getLayoutParams();
        ViewGroup.LayoutParams layoutParams3 = layout3.getLayoutParams();
        ViewGroup.LayoutParams layoutParams4 = layout4.getLayoutParams();
        ViewGroup.LayoutParams layoutParams6 = layout6.getLayoutParams();

        layoutParams1.width = screenWidth;
        // The division is done in double and then cast, so the fraction is dropped: 1000 px wide
        // gives 666.67, stored as 666.
        layoutParams1.height = (int) (screenWidth / 1.5);
        layout1.setLayoutParams(layoutParams1);

        layoutParams2.width = screenWidth;
        layoutParams2.height = (int) (screenWidth / 1.5);
        layout2.setLayoutParams(layoutParams2);

        layoutParams3.width = screenWidth;
        // Plain integer division, so the remainder is dropped: 1000 / 3 gives 333.
        layoutParams3.height = screenWidth / 3;
        layout3.setLayoutParams(layoutParams3);

        layoutParams4.width = screenWidth;
        layoutParams4.height = (int) (screenWidth / 1.5);
        layout4.setLayoutParams(layoutParams4);

        layoutParams6.width = screenWidth;
        layoutParams6.height = screenWidth / 4;
        layout6.setLayoutParams(layoutParams6);
    }

    /**
     * Writes the current isAdmin value under "admin"; apply updates the in-memory preferences at
     * once and writes to disk in the background.
     */
    public void saveAdminFlag() {
        SharedPreferences sharedPreferences = getSharedPreferences("admin", Context.MODE_PRIVATE);
        SharedPreferences.Editor myEdit = sharedPreferences.edit();
        myEdit.putBoolean("admin", isAdmin);
        myEdit.apply();
    }

    /**
     * Stores the language code that loadLanguage reads back; the language menu item saves "BD" or
     * "EN" here.
     */
    public void saveLanguage(String lan) {
        SharedPreferences sharedPreferences = getSharedPreferences("language", Context.MODE_PRIVATE);
        SharedPreferences.Editor myEdit = sharedPreferences.edit();
        myEdit.putString("language", lan);
        myEdit.apply();
    }

    /**
     * Writes the fixed marker 99999 under "time". Because loadTime defaults to 1, dayCheck is 1
     * only while this key has never been written.
     */
    public void saveTime(){
        SharedPreferences sharedPreferences = getSharedPreferences("time", Context.MODE_PRIVATE);
        SharedPreferences.Editor myEdit = sharedPreferences.edit();
        myEdit.putInt("time", 99999);
        myEdit.apply();
    }

    /**
     * Stores all seven profile fields together in "myPrefsKey". Sign-out calls it with key "0",
     * which is also the default loadProfileKey returns when nothing is stored.
     */
    public void saveProfile(String key, String name, String district, String location, String bloodGroup, String phoneNum,
                            String status) {

        SharedPreferences sharedPreferences = getSharedPreferences("myPrefsKey", Context.MODE_PRIVATE);
        SharedPreferences.Editor myEdit = sharedPreferences.edit();
        myEdit.putString("keyProfile", key);
        myEdit.putString("profileName", name);
        myEdit.putString("profileDistrict", district);
        myEdit.putString("profileLocation", location);
        myEdit.putString("profileBloodGroup", bloodGroup);
        myEdit.putString("profilePhoneNum", phoneNum);
        myEdit.putString("profileStatus", status);
        myEdit.apply();
    }

    /**
     * Writes Check = 1. onBackPressed only shows the rating dialog while this key is missing and
     * its default of 99999 is returned, so after this call the dialog stops appearing.
     */
    public void saveRatingDone() {
        SharedPreferences sharedPreferences1 = getSharedPreferences("myKey", Context.MODE_PRIVATE);
        SharedPreferences.Editor myEdit1 = sharedPreferences1.edit();
        myEdit1.putInt("Check", 1);
        myEdit1.apply();
    }

    /**
     * Stores false under "tapTarget". loadTapTargetFlag defaults to true, so the guided tour runs
     * on each launch until this is saved.
     */
    public void saveTapTargetDone() {
        SharedPreferences sharedPreferences1 = getSharedPreferences("TapTarget", Context.MODE_PRIVATE);
        SharedPreferences.Editor myEdit1 = sharedPreferences1.edit();
        myEdit1.putBoolean("tapTarget", false);
        myEdit1.apply();
    }


    /**
     * Records today's day of the year, a value from 1 to 366, under "date". onStart calls it only
     * when dayCheck is 1, so it captures the day of the first start.
     */
    public void saveDay() {
        SharedPreferences sharedPreferences = getSharedPreferences("date", Context.MODE_PRIVATE);
        SharedPreferences.Editor myEdit = sharedPreferences.edit();
        Calendar calendar = Calendar.getInstance();
        int day = calendar.get(Calendar.DAY_OF_YEAR);
        myEdit.putInt("day", day);
        myEdit.apply();
    }

    /**
     * Reads the first-start marker into dayCheck; returns 1 when saveTime has never run.
     */
    public void loadTime(){
        SharedPreferences sharedPreferences = getSharedPreferences("time", Context.MODE_PRIVATE);
        dayCheck = sharedPreferences.getInt("time", 1);
    }


    /**
     * Counts how many tour prompts have been hidden; each hide moves the tour one step.
     */
    int tapTargetStep = 0;
    /**
     * Replaced in onCreate by loadLanguage, whose default is "BD", so the "EN" initial value only
     * lasts until then.
     */
    String language = "EN";
    /**
     * Loaded from preferences by loadTapTargetFlag and not changed again in this class.
     */
    boolean showTapTargets = false;


    /**
     * Shows a highlight prompt around the view with the given id. Hiding it increments
     * tapTargetStep and, while showTapTargets is true, chains the next prompt, so one call from
     * onCreate walks the whole tour: imageView2 first, then imageView3, imageView5, imageView0,
     * imageView1 and imageView4 for steps 1 to 5, and circle_menu at step 6. Steps beyond 6 match
     * no branch and show nothing.
     */
    public void showTapTarget(final int id, final String title, final String description) {
        new MaterialTapTargetPrompt.Builder(this)
                .setTarget(findViewById(id))
                .setPrimaryText(title)
                .setSecondaryText(description)
                .setBackgroundColour(Color.parseColor("#D12053"))
                .setOnHidePromptListener(new MaterialTapTargetPrompt.OnHidePromptListener() {
                    // Nothing is needed once hiding finishes; the next prompt is started from
                    // onHidePrompt instead.
                    @Override
                    public void onHidePromptComplete() {

                    }

                    @Override
                    public void onHidePrompt(MotionEvent motionEvent, boolean touched) {
                        // Each touch advances the guided tour to the next target
                        tapTargetStep++;
                        if (tapTargetStep == 1 && showTapTargets)
                            showTapTarget(R.id.imageView3, "ফিড", "\u09b0\u0995\u09cd\u09a4\u09a6\u09be\u09a4\u09be \u0996\u09cb\u0981\u099c\u09be\u09b0 \u09aa\u09cb\u09b7\u09cd\u099f \u09b8\u09ae\u09c2\u09b9 \u09a6\u09c7\u0996\u09c1\u09a8");

                        if (tapTargetStep == 2 && showTapTargets)
                            showTapTarget(R.id.imageView5, "সংঘটন", "\u09b0\u0995\u09cd\u09a4\u09a6\u09be\u09a8\u09c7\u09b0 \u09b8\u09cd\u09ac\u09c7\u099a\u09cd\u099b\u09be\u09b8\u09c7\u09ac\u09c0 \u09b8\u0982\u0998\u099f\u09a8\u09c7\u09b0 \u09b8\u09be\u09a5\u09c7 \u09af\u09cb\u0997\u09be\u09af\u09cb\u0997 \u0995\u09b0\u09c1\u09a8");

                        if (tapTargetStep == 3 && showTapTargets)
                            showTapTarget(R.id.imageView0, "এ্যাম্বুলেন্স", "\u099c\u09b0\u09c1\u09b0\u09c0 \u09aa\u09cd\u09b0\u09df\u09cb\u099c\u09a8\u09c7 \u098f\u09cd\u09af\u09be\u09ae\u09cd\u09ac\u09c1\u09b2\u09c7\u09a8\u09cd\u09b8 \u0995\u09b2 \u0995\u09b0\u09c1\u09a8");

                        if (tapTargetStep == 4 && showTapTargets)
                            showTapTarget(R.id.imageView1, "\u09a5\u09cd\u09af\u09be\u09b2\u09be\u09b8\u09c7\u09ae\u09bf\u09df\u09be", "\u09a5\u09cd\u09af\u09be\u09b2\u09be\u09b8\u09c7\u09ae\u09bf\u09df\u09be \u09b0\u09cb\u0997\u09c0\u09a6\u09c7\u09b0 \u09b8\u09b9\u09be\u09df\u09a4\u09be \u0995\u09b0\u09c1\u09a8");

                        if (tapTargetStep == 5 && showTapTargets)
                            showTapTarget(R.id.imageView4, "নিজস্ব রক্তদাতা", "\u09a8\u09bf\u099c\u09c7\u09b0 \u09b8\u0982\u0998\u099f\u09a8\u09c7\u09b0 \u09aa\u09be\u09b8\u0993\u09df\u09be\u09b0\u09cd\u09a1 \u09aa\u09cd\u09b0\u099f\u09c7\u0995\u09cd\u099f\u09c7\u099f \u09a1\u09cb\u09a8\u09be\u09b0 \u09b2\u09bf\u09b8\u09cd\u099f \u09a4\u09c8\u09b0\u09bf \u0995\u09b0\u09c1\u09a8 ");

                        // The tour is marked done at step 6 whether or not prompts are still being
                        // shown, so later launches load showTapTargets as false and skip the tour.
                        if (tapTargetStep == 6){
                            saveTapTargetDone();
                            if (showTapTargets)
                                showTapTarget(R.id.circle_menu, "রক্তদাতা অনুসন্ধান", "\u09ac\u09cd\u09b2\u09be\u09a1 \u0997\u09cd\u09b0\u09c1\u09aa \u09b8\u09bf\u09b2\u09c7\u0995\u09cd\u099f \u0995\u09b0\u09c7 \u09a8\u09bf\u09a6\u09bf\u09b7\u09cd\u099f \u0997\u09cd\u09b0\u09c1\u09aa\u09c7\u09b0 \u09b0\u0995\u09cd\u09a4\u09a6\u09be\u09a4\u09be \u0996\u09c1\u0981\u099c\u09c1\u09a8");
                        }
                    }
                })
                .show();
    }


    /**
     * Called by UpdateChecker through the listener set in onStart. The dialog cannot be dismissed
     * by tapping outside it or pressing back, so the user has to pick a button; Update opens the
     * given store URL with openUrl, and "No, thanks" only closes the dialog.
     */
    @Override
    public void showUpdateDialog(final String url) {
        new AlertDialog.Builder(this)
                .setTitle("TIME TO UPDATE !")
                .setMessage("New version of BloodLine is available now. Please update the latest version for more features & better performance ")
                .setPositiveButton("Update", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openUrl(url);
                    }
                })
                .setCancelable(false)
                .setNegativeButton("No, thanks", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .create()
                .show();
    }

    /**
     * Each matched item builds one intent, starts it and closes the drawer; an unmatched id only
     * closes the drawer. Every path returns true, so the tapped item is shown as selected.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        Intent intent;
        int id = item.getItemId();


        if (id == com.ralnevik.badhan.bloodbankbd.R.id.nav_admin) {
            intent = new Intent(this, AdminLogin.class);
        } else if (id == com.ralnevik.badhan.bloodbankbd.R.id.nav_coordinator) {
            intent = new Intent(this, CoordinatorLogin.class);
        } else if (id == com.ralnevik.badhan.bloodbankbd.R.id.news) {
            intent = new Intent(this, RewardActivity.class);
        } else if (id == com.ralnevik.badhan.bloodbankbd.R.id.nav_share) {
            // A plain-text send intent carrying the app's store link, wrapped in a chooser so the
            // user picks the target app.
            Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
            shareIntent.setType("text/plain");

            // Add data to the intent, the receiving app will decide
            // what to do with it.
            shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Subject Here");
            shareIntent.putExtra(android.content.Intent.EXTRA_TEXT,
                    "https://play.google.com/store/apps/details?id=com.ralnevik.badhan.bloodbankbd");

            intent = Intent.createChooser(shareIntent, "Share via");
        } else if (id == com.ralnevik.badhan.bloodbankbd.R.id.nav_plasma) {
            // External store links open in whichever app handles ACTION_VIEW for that URL.
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.blood.plasma.donation"));
        } else if (id == R.id.nav_send) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.ralnevik.badhan.bloodbankbd"));
        } else if (id == R.id.nav_about){
            // The about page opens inside the app's own browser screen, which receives the address
            // in the "url" extra.
            intent = new Intent(this, BrowserActivity.class);
            intent.putExtra("url", "https://about.me/sampleauthor");
        } else if (id == R.id.privacy_policy){
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://docs.google.com/document/d/16j4aYOlo-xeLlJzsFGGhKMBmvG8nDneVFrwcPIyDIU0/edit?usp=sharing"));
        }
        else {
            // Items with no intent of their own just close the drawer, and this path returns
            // before startActivity.
            DrawerLayout drawer = (DrawerLayout) findViewById(com.ralnevik.badhan.bloodbankbd.R.id.drawer_layout);
            drawer.closeDrawer(GravityCompat.START);
            return true;
        }
        startActivity(intent);

        DrawerLayout drawer = (DrawerLayout) findViewById(com.ralnevik.badhan.bloodbankbd.R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Clearing the flag makes the next circle menu tap ask LocationHelper for a location again.
     */
    @Override
    public void onLocationLost() {
        locationFound = false;
    }

    /**
     * The gpsOn argument is ignored; any reported location counts as found.
     */
    @Override
    public void onLocationFound(boolean gpsOn) {
        locationFound = true;
    }

    /**
     * A null active network sets connected to false, and a Wi-Fi or mobile network sets it to
     * true. Any other network type leaves connected at whatever value it had before the call.
     */
    public void checkConnection() {
        ConnectivityManager cm =
                (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null) {

            if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI || activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
                connected = true;
            }
        } else {
            connected = false;
        }
    }

    /**
     * Either fine or coarse permission is enough. With one granted, a location lookup starts only
     * if none has been found yet; otherwise both permissions are requested.
     */
    public void checkLocationPermission() {
        if (ContextCompat.checkSelfPermission( getApplicationContext(),
                Manifest.permission.ACCESS_FINE_LOCATION ) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission( getApplicationContext(),
                Manifest.permission.ACCESS_COARSE_LOCATION ) == PackageManager.PERMISSION_GRANTED) {
            locationGranted = true;
            // The location lookup starts only while locationFound is false. onLocationFound sets it
            // and onLocationLost clears it.
            if (!locationFound){
                new LocationHelper(this).checkLocation();
            }
        } else {
            // Both permissions are requested together under request code 101; a grant does not set
            // locationGranted here, which only happens on a later call to this method.
            ActivityCompat.requestPermissions(this,
                    new String[] { Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                    101);
        }
    }

    /**
     * Sets the main button's colour and its open and close icons, then adds eight submenus. The
     * index passed to the listener follows the order they are added: 0 O+, 1 O-, 2 A+, 3 A-, 4
     * AB+, 5 AB-, 6 B+, 7 B-, so tapping the fifth item (index 4) sends "AB+".
     */
    public void setupCircleMenu() {
        circleMenu = (CircleMenu) findViewById(com.ralnevik.badhan.bloodbankbd.R.id.circle_menu);
        circleMenu.setMainMenu(
                Color.parseColor("#258CFF"),
                R.mipmap.icon_home,
                R.mipmap.icon_cancel);
        circleMenu
                .addSubMenu(Color.parseColor("#30A400"), R.mipmap.circle_op)
                .addSubMenu(Color.parseColor("#84CE00"), R.mipmap.circle_on)
                .addSubMenu(Color.parseColor("#FE7C00"), R.mipmap.circle_ap)
                .addSubMenu(Color.parseColor("#FFA602"), R.mipmap.circle_an)
                .addSubMenu(Color.parseColor("#9A6DB0"), R.mipmap.circle_abp)
                .addSubMenu(Color.parseColor("#9087C0"), R.mipmap.circle_abn)
                .addSubMenu(Color.parseColor("#0179C7"), R.mipmap.circle_bp)
                .addSubMenu(Color.parseColor("#00B2D6"), R.mipmap.circle_bn)
        ;

        // Every case repeats the same steps with a different group: refresh connectivity, build a
        // DistrictActivity intent with the group and the "pass" extra forwarded from this
        // activity's own intent, check location permission, then start it or reopen the menu.
        circleMenu.setOnMenuSelectedListener(new OnMenuSelectedListener() {
            @Override
            public void onMenuSelected(int index) {
                Intent intent;
                switch (index) {
                    case 0:
                        checkConnection();
                        if (connected) {
                            intent = new Intent(MainActivity.this, DistrictActivity.class);
                            intent.putExtra("group", "O+");
                            intent.putExtra("pass", getIntent().getStringExtra("pass"));
                            checkLocationPermission();
                            // If the location callback has not reported yet, locationFound is still
                            // false and this tap opens nothing.
                            if (locationFound && locationGranted){
                                startActivity(intent);
                            }
                            else{
                                // The menu is opened again so the user can retry once the location
                                // callback has reported.
                                circleMenu.openMenu();
                            }
                        } else {
                            // When offline nothing is launched and location is not checked; only
                            // the toast is shown.
                            Toast.makeText(MainActivity.this, "Check your internet connection and try again.", Toast.LENGTH_LONG).show();
                        }

                        break;

                    case 1:
                        checkConnection();
                        if (connected) {
                            intent = new Intent(MainActivity.this, DistrictActivity.class);
                            intent.putExtra("group", "O-");
                            intent.putExtra("pass", getIntent().getStringExtra("pass"));
                            checkLocationPermission();
                            if (locationFound && locationGranted){
                                startActivity(intent);
                            }
                            else{
                                circleMenu.openMenu();
                            }
                        } else {
                            Toast.makeText(MainActivity.this, "Check your internet connection and try again.", Toast.LENGTH_LONG).show();
                        }
                        break;

                    case 2:
                        checkConnection();
                        if (connected) {
                            intent = new Intent(MainActivity.this, DistrictActivity.class);
                            intent.putExtra("group", "A+");
                            intent.putExtra("pass", getIntent().getStringExtra("pass"));
                            checkLocationPermission();
                            if (locationFound && locationGranted){
                                startActivity(intent);
                            }
                            else{
                                circleMenu.openMenu();
                            }
                        } else {
                            Toast.makeText(MainActivity.this, "Check your internet connection and try again.", Toast.LENGTH_LONG).show();
                        }

                        break;

                    case 3:
                        checkConnection();
                        if (connected) {
                            intent = new Intent(MainActivity.this, DistrictActivity.class);
                            intent.putExtra("group", "A-");
                            intent.putExtra("pass", getIntent().getStringExtra("pass"));
                            checkLocationPermission();
                            if (locationFound && locationGranted){
                                startActivity(intent);
                            }
                            else{
                                circleMenu.openMenu();
                            }
                        } else {
                            Toast.makeText(MainActivity.this, "Check your internet connection and try again.", Toast.LENGTH_LONG).show();
                        }

                        break;

                    case 4:
                        checkConnection();
                        if (connected) {
                            intent = new Intent(MainActivity.this, DistrictActivity.class);
                            intent.putExtra("group", "AB+");
                            intent.putExtra("pass", getIntent().getStringExtra("pass"));
                            checkLocationPermission();
                            if (locationFound && locationGranted){
                                startActivity(intent);
                            }
                            else{
                                circleMenu.openMenu();
                            }
                        } else {
                            Toast.makeText(MainActivity.this, "Check your internet connection and try again.", Toast.LENGTH_LONG).show();
                        }

                        break;

                    case 5:
                        checkConnection();
                        if (connected) {
                            intent = new Intent(MainActivity.this, DistrictActivity.class);
                            intent.putExtra("group", "AB-");
                            intent.putExtra("pass", getIntent().getStringExtra("pass"));
                            checkLocationPermission();
                            if (locationFound && locationGranted){
                                startActivity(intent);
                            }
                            else{
                                circleMenu.openMenu();
                            }
                        } else {
                            Toast.makeText(MainActivity.this, "Check your internet connection and try again.", Toast.LENGTH_LONG).show();
                        }

                        break;

                    case 6:
                        checkConnection();
                        if (connected) {
                            intent = new Intent(MainActivity.this, DistrictActivity.class);
                            intent.putExtra("group", "B+");
                            intent.putExtra("pass", getIntent().getStringExtra("pass"));
                            checkLocationPermission();
                            if (locationFound && locationGranted){
                                startActivity(intent);
                            }
                            else{
                                circleMenu.openMenu();
                            }
                        } else {
                            Toast.makeText(MainActivity.this, "Check your internet connection and try again.", Toast.LENGTH_LONG).show();
                        }

                        break;

                    case 7:
                        checkConnection();
                        if (connected) {
                            intent = new Intent(MainActivity.this, DistrictActivity.class);
                            intent.putExtra("group", "B-");
                            intent.putExtra("pass", getIntent().getStringExtra("pass"));
                            checkLocationPermission();
                            if (locationFound && locationGranted){
                                startActivity(intent);
                            }
                            else{
                                circleMenu.openMenu();
                            }
                        } else {
                            Toast.makeText(MainActivity.this, "Check your internet connection and try again.", Toast.LENGTH_LONG).show();
                        }

                        break;
                }
            }
        });

    }

    /**
     * Reads the stored admin flag, defaulting to false when nothing has been saved.
     */
    public void loadAdminFlag() {
        SharedPreferences sharedPreferences = getSharedPreferences("admin", Context.MODE_PRIVATE);
        isAdmin = sharedPreferences.getBoolean("admin", false);
    }


    /**
     * Defaults to "BD" when no language has been saved, so a fresh install starts with that
     * locale.
     */
    public void loadLanguage() {
        SharedPreferences sharedPreferences = getSharedPreferences("language", Context.MODE_PRIVATE);
        language = sharedPreferences.getString("language", "BD");
    }

    /**
     * Reads the stored profile key ("0" when none is saved), refreshes isAdmin from preferences,
     * and replaces the key with a fixed marker value when the flag is set.
     */
    public void loadProfileKey() {
        SharedPreferences sharedPreferences = getSharedPreferences("myPrefsKey", Context.MODE_PRIVATE);
        profileKey = sharedPreferences.getString("keyProfile", "0");
        loadAdminFlag();
        if (isAdmin) {
            profileKey = "ThisIsAdmin";
        }

    }

    /**
     * Defaults to true, so the guided tour is shown until saveTapTargetDone stores false.
     */
    public void loadTapTargetFlag() {
        SharedPreferences sharedPreferences = getSharedPreferences("TapTarget", Context.MODE_PRIVATE);
        showTapTargets = sharedPreferences.getBoolean("tapTarget", true);
    }

    /**
     * Registers in-app defaults for three force-update keys; they apply until values are fetched
     * and activated, which this method does not do.
     */
    public void setupRemoteConfig() {
        FirebaseRemoteConfig.getInstance();
        Map<String, Object> firebaseDefaultMap = new HashMap<>();
        firebaseDefaultMap.put("force_update_required", Boolean.FALSE);
        firebaseDefaultMap.put("force_update_current_version", "3.0.4");
        firebaseDefaultMap.put("force_update_store_url", "https://play.google.com/store/apps/details?id=com.ralnevik.badhan.bloodbankbd");
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(firebaseDefaultMap);
    }

    /**
     * Opens the circle menu, refreshes connectivity and shows cached counts from "totalDonor1" and
     * "totalUser1". A donor count of 0, which includes a missing key, shows "..." in both fields.
     * Cached values are shown as stored, while the database listeners show scaled values: a cached
     * 500 appears as "500" until the listener replaces it.
     */
    public void loadDonorCounts() {
        circleMenu.openMenu();
        checkConnection();
        SharedPreferences sharedPreferences = getSharedPreferences("myPrefsKey", Context.MODE_PRIVATE);
        donorCount = sharedPreferences.getInt("totalDonor1", 0);
        userCount = sharedPreferences.getInt("totalUser1", 0);
        if (donorCount == 0) {
            // The text views must already be bound; onCreate calls this only after its
            // findViewById calls.
            totalUserText.setText("...");
            totalDonorText.setText("...");
        } else {
            totalUserText.setText(String.valueOf(userCount));
            totalDonorText.setText(String.valueOf(donorCount));
        }
    }

    /**
     * Kept in fields so onDestroy can remove exactly the listener objects that were added to these
     * children.
     */
    DatabaseReference infoRef;
    ValueEventListener userListener, donorListener, adminListener;

    /**
     * An open drawer is closed first. Otherwise the rating dialog appears while no rating has been
     * saved (the key is missing, so its 99999 default comes back); after that, back sends the user
     * to the home screen instead of finishing the activity.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(com.ralnevik.badhan.bloodbankbd.R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            SharedPreferences sharedPreferences1 = getSharedPreferences("myKey", Context.MODE_PRIVATE);
            int assessRating = sharedPreferences1.getInt("Check", 99999);
            if (assessRating == 99999) {
                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                LayoutInflater layoutInflater = getLayoutInflater();
                final View ratingView = layoutInflater.inflate(com.ralnevik.badhan.bloodbankbd.R.layout.rating_dialog_layout, null);
                builder.setView(ratingView);
                builder.setPositiveButton("Submit", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        RatingBar ratingBar = (RatingBar) ratingView
                                .findViewById(com.ralnevik.badhan.bloodbankbd.R.id.ratingBarD);

                        // A rating of 4.5 or more opens the store page; anything lower shows a
                        // thank-you toast and opens the feedback screen. For example, 4.0 goes to
                        // feedback.
                        if (ratingBar.getRating() >= 4.5){
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.ralnevik.badhan.bloodbankbd")));
                        }
                        else {
                            Toast.makeText(MainActivity.this, "Thanks For Your Rating. Your Rating is : " + ratingBar.getRating(), Toast.LENGTH_LONG).show();
                            Intent intent = new Intent(MainActivity.this, FeedBackActivity.class);
                            startActivity(intent);
                        }
                        // Only a rating above zero marks the prompt as done, so submitting zero
                        // stars shows the dialog again on the next back press.
                        if (ratingBar.getRating() > 0.0){
                            saveRatingDone();
                        }
                    }
                });
                // Exit goes to the home screen without saving a rating, so the dialog returns on
                // the next back press.
                builder.setNegativeButton("Exit   ", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent homeIntent = new Intent(Intent.ACTION_MAIN);
                        homeIntent.addCategory(Intent.CATEGORY_HOME);
                        homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(homeIntent);
                    }
                });
                builder.create().show();
            }
            else {
                // The launcher home intent puts the app in the background; this activity stays
                // alive rather than being finished.
                Intent homeIntent = new Intent(Intent.ACTION_MAIN);
                homeIntent.addCategory(Intent.CATEGORY_HOME);
                homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(homeIntent);
            }

        }
    }

    /**
     * Order matters: the language is loaded before the layout is built, the tour flag before the
     * first prompt, listeners are attached, views are bound, and only then are the profile key and
     * cached counts loaded.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setupLayout, which passes language to the Locale it applies.
        loadLanguage();

        setupLayout(language);

        loadTapTargetFlag();

        // Starts the guided tour at the request tile; showTapTarget chains the remaining steps
        // itself.
        if (showTapTargets){
            showTapTarget(R.id.imageView2, "\u09b0\u09bf\u0995\u09c1\u09df\u09c7\u09b8\u09cd\u099f", "রক্তদাতা পাবার জন্য পোষ্ট করুন");
        }



        // Reference to the "Donor" node and an empty list, created once for this activity.
        donorRef = FirebaseDatabase.getInstance().getReference().child("Donor");
        donors = new ArrayList();

        // The "Info" node holds the totals and the admin switch read by the three listeners below.
        infoRef = FirebaseDatabase.getInstance().getReference("Info");
        // Fires with the current value and again on every change. The node is read as a numeric
        // string such as "1000"; userCount keeps the raw number while the view shows it times 1.4,
        // truncated: 1000 shows 1400, and 7 shows 9 (from 9.8).
        infoRef.child("TotalUser").addValueEventListener(userListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                String count = (String) dataSnapshot.getValue();
                userCount = Integer.parseInt(count);
                int shownCount = (int) (userCount * 1.4);
                totalUserText.setText(String.valueOf(shownCount));
            }

            // Cancellation is ignored, so the last shown value stays on screen.
            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });

        // Same steps as the user listener: "TotalDonor" parsed into donorCount, with the shown
        // value scaled by 1.4 and truncated, so 250 shows 350.
        infoRef.child("TotalDonor").addValueEventListener(donorListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                String count = (String) dataSnapshot.getValue();
                donorCount = Integer.parseInt(count);
                int shownCount = (int) (donorCount * 1.4);
                totalDonorText.setText(String.valueOf(shownCount));
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });

        // When the value equals "hack", "reset" or "false", ignoring case, the admin flag is
        // cleared in memory and in preferences. Any other value leaves isAdmin as it is, so this
        // listener can remove admin status but never grant it.
        infoRef.child("admin").addValueEventListener(adminListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                String result = (String) dataSnapshot.getValue();
                if (result.equalsIgnoreCase("hack") || result.equalsIgnoreCase("reset") || result.equalsIgnoreCase("false")) {
                    isAdmin = false;
                    saveAdminFlag();
                    // Reading back right after apply returns false, because apply updates the
                    // in-memory preferences before writing to disk.
                    loadAdminFlag();
                }

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });


        // Views are bound here, after the listeners have been registered; the listeners write into
        // totalUserText and totalDonorText, so these must be bound before any of their callbacks
        // runs.
        ambulanceImage = (ImageView) findViewById(com.ralnevik.badhan.bloodbankbd.R.id.imageView0);
        requestImage = (ImageView) findViewById(com.ralnevik.badhan.bloodbankbd.R.id.imageView2);
        thalassemiaImage = (ImageView) findViewById(com.ralnevik.badhan.bloodbankbd.R.id.imageView1);
        feedImage = (ImageView) findViewById(R.id.imageView3);
        privateDonorImage = (ImageView) findViewById(R.id.imageView4);
        organizationImage = (ImageView) findViewById(R.id.imageView5);
        volunteerImage = (ImageView) findViewById(R.id.imageViewVolunteer);
        plasmaLifeImage = (ImageView) findViewById(R.id.imageViewPlasmaLife);
        helplineImage = (ImageView) findViewById(R.id.imageViewHelpline);

        totalUserText = (TextView) findViewById(R.id.textViewTotalUser);
        totalDonorText = (TextView) findViewById(R.id.textViewTotalDonor);
        versionText = (TextView) findViewById(R.id.textViewVersion);
        appNameText = (TextView) findViewById(R.id.textViewAppName);
        copyRightText = (TextView) findViewById(R.id.textViewCopyRight);
        noticeText = (TextView) findViewById(R.id.textViewNotice);

        factButton = (Button) findViewById(R.id.buttonFact);
        rateButton = (Button) findViewById(R.id.buttonRate);
        feedbackImage = (ImageView) findViewById(R.id.imageViewFeedBack);
        contactUsImage = (ImageView) findViewById(R.id.imageViewContactUs);
        donateUsImage = (ImageView) findViewById(R.id.imageViewDonateUs);

        // A TextView only runs a marquee scroll while it is selected, so this starts the notice
        // scrolling if its layout enables marquee.
        noticeText.setSelected(true);
        // The version label is a fixed string set here, not read from the package.
        String version = "Version : " + "3.1.4";
        versionText.setText(version);
        String copyRight = "Copyright © 2018-" + Calendar.getInstance().get(Calendar.YEAR) +" | Sample Studio";
        copyRightText.setText(copyRight);

        // Needs the bound text views because loadDonorCounts writes to them, and it also opens the
        // circle menu created in setupLayout.
        loadProfileKey();
        loadDonorCounts();


        // Each tile fades its view with an alpha animation on tap; the fact screen opens without a
        // connectivity check.
        factButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(new AlphaAnimation(1f, .2f));
                Intent intent = new Intent(MainActivity.this, FactActivity.class);
                startActivity(intent);
            }
        });

        // Both counters open the list screen without a "post" extra, forwarding only the "pass"
        // extra from the launching intent, and only when connected.
        totalUserText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(new AlphaAnimation(1f, .2f));
                checkConnection();
                if (connected) {
                    String profileKey = getIntent().getStringExtra("pass");
                    Intent intent = new Intent(MainActivity.this, ListActivity.class);
                    intent.putExtra("pass", profileKey);
                    startActivity(intent);
                } else {
                    Snackbar.make(v, "No Internet Connection !", Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();
                    Toast.makeText(MainActivity.this, "Check your internet connection and try again.", Toast.LENGTH_LONG).show();
                }
            }
        });

        totalDonorText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(new AlphaAnimation(1f, .2f));
                checkConnection();
                if (connected) {
                    String profileKey = getIntent().getStringExtra("pass");
                    Intent intent = new Intent(MainActivity.this, ListActivity.class);
                    intent.putExtra("pass", profileKey);
                    startActivity(intent);
                } else {
                    Snackbar.make(v, "No Internet Connection !", Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();
                    Toast.makeText(MainActivity.this, "Check your internet connection and try again.", Toast.LENGTH_LONG).show();
                }

            }
        });

        // Same dialog and thresholds as the back-press rating, but it never calls saveRatingDone,
        // so the back-press prompt still appears later.
        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(new AlphaAnimation(1f, .2f));
                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                LayoutInflater layoutInflater = getLayoutInflater();
                final View ratingView = layoutInflater.inflate(com.ralnevik.badhan.bloodbankbd.R.layout.rating_dialog_layout, null);
                builder.setView(ratingView);
                builder.setPositiveButton("Submit", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        RatingBar ratingBar = (RatingBar) ratingView
                                .findViewById(com.ralnevik.badhan.bloodbankbd.R.id.ratingBarD);

                        if (ratingBar.getRating() >= 4.5){
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.ralnevik.badhan.bloodbankbd")));
                        }
                        else {
                            Toast.makeText(MainActivity.this, "Thanks For Your Rating. Your Rating is : " + ratingBar.getRating(), Toast.LENGTH_LONG).show();
                            Intent intent = new Intent(MainActivity.this, FeedBackActivity.class);
                            startActivity(intent);
                        }

                    }
                });
                // Cancel only dismisses the dialog.
                builder.setNegativeButton("Cancle", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.create().show();
            }
        });

        // The feedback and contact tiles open the same screen; the "activityType" extra tells it
        // which mode to use.
        feedbackImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, FeedBackActivity.class);
                intent.putExtra("activityType", "GetterSetterFeedBack");
                startActivity(intent);
            }
        });

        contactUsImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, FeedBackActivity.class);
                intent.putExtra("activityType", "ContactUs");
                startActivity(intent);
            }
        });

        // Opens the donation screen with no extras and no connectivity check.
        donateUsImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, DonateUsActivity.class);
                startActivity(intent);
            }
        });

        // Opens the list screen with post type 4 and both pass extras from the launching intent,
        // either of which may be null if that intent did not carry it.
        ambulanceImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(new AlphaAnimation(1f, .2f));
                checkConnection();
                if (connected) {
                    String profileKey = getIntent().getStringExtra("pass");

                    String profileKey2 = getIntent().getStringExtra("pass2");
                    Intent intent = new Intent(MainActivity.this, ListActivity.class);
                    intent.putExtra("post", 4);
                    intent.putExtra("pass", profileKey);
                    intent.putExtra("pass2", profileKey2);
                    startActivity(intent);
                } else {
                    Snackbar.make(v, "No Internet Connection !", Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();
                    Toast.makeText(MainActivity.this, "Check your internet connection and try again.", Toast.LENGTH_LONG).show();
                }
            }
        });

        // The request and private-donor screens open only when connected and receive no extras.
        requestImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(new AlphaAnimation(1f, .2f));
                checkConnection();
                if (connected) {
                    Intent intent = new Intent(MainActivity.this, RequestActivity.class);
                    startActivity(intent);
                } else {
                    Snackbar.make(v, "No Internet Connection !", Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();
                    Toast.makeText(MainActivity.this, "Check your internet connection and try again.", Toast.LENGTH_LONG).show();
                }
            }
        });

        privateDonorImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(new AlphaAnimation(1f, .2f));
                checkConnection();
                if (connected) {
                    Intent intent = new Intent(MainActivity.this, PrivateDonorActivity.class);
                    startActivity(intent);
                } else {
                    Snackbar.make(v, "No Internet Connection !", Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();
                    Toast.makeText(MainActivity.this, "Check your internet connection and try again.", Toast.LENGTH_LONG).show();
                }
            }
        });


        // Post type 3 with only the "pass" extra forwarded.
        organizationImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(new AlphaAnimation(1f, .2f));
                checkConnection();
                if (connected) {
                    String profileKey = getIntent().getStringExtra("pass");
                    Intent intent = new Intent(MainActivity.this, ListActivity.class);
                    intent.putExtra("post", 3);
                    intent.putExtra("pass", profileKey);
                    startActivity(intent);
                } else {
                    Snackbar.make(v, "No Internet Connection !", Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();
                    Toast.makeText(MainActivity.this, "Check your internet connection and try again.", Toast.LENGTH_LONG).show();
                }
            }
        });

        // Post type 6 with no pass extras.
        thalassemiaImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(new AlphaAnimation(1f, .2f));
                checkConnection();
                if (connected) {

                    Intent intent = new Intent(MainActivity.this, ListActivity.class);
                    intent.putExtra("post", 6);
                    startActivity(intent);
                } else {
                    Snackbar.make(v, "No Internet Connection !", Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();
                    Toast.makeText(MainActivity.this, "Check your internet connection and try again.", Toast.LENGTH_LONG).show();
                }
            }
        });

        // Post type 2 with both pass extras forwarded, as for the ambulance tile.
        feedImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(new AlphaAnimation(1f, .2f));
                checkConnection();
                if (connected) {
                    String profileKey = getIntent().getStringExtra("pass");
                    String profileKey2 = getIntent().getStringExtra("pass2");

                    Intent intent = new Intent(MainActivity.this, ListActivity.class);
                    intent.putExtra("post", 2);
                    intent.putExtra("pass", profileKey);
                    intent.putExtra("pass2", profileKey2);

                    startActivity(intent);
                } else {
                    Snackbar.make(v, "No Internet Connection !", Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();
                    Toast.makeText(MainActivity.this, "Check your internet connection and try again.", Toast.LENGTH_LONG).show();
                }
            }
        });

        // Post type 7 with no pass extras.
        volunteerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(new AlphaAnimation(1f, .2f));
                checkConnection();
                if (connected) {
                    Intent intent = new Intent(MainActivity.this, ListActivity.class);
                    intent.putExtra("post", 7);
                    startActivity(intent);
                } else {
                    Snackbar.make(v, "No Internet Connection !", Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();
                    Toast.makeText(MainActivity.this, "Check your internet connection and try again.", Toast.LENGTH_LONG).show();
                }

            }
        });

        // The helpline screen opens without a connectivity check.
        helplineImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(new AlphaAnimation(1f, .2f));
                Intent intent = new Intent(MainActivity.this, HelplineActivity.class);
                startActivity(intent);
            }
        });

        // Opens an external store page directly, with no connectivity check.
        plasmaLifeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(new AlphaAnimation(1f, .2f));
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.blood.plasma.donation")));
            }
        });


    }

    /**
     * The language item shows the language the user would switch to: when the current code is "BD"
     * it reads "English", and for any other code it shows the other label.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(com.ralnevik.badhan.bloodbankbd.R.menu.main, menu);
        MenuItem menuItem = menu.findItem(R.id.language);
        menuItem.setTitle(language.equals("BD") ? "English" : "বাংলা");

        return true;
    }

    /**
     * Branches that only build an intent fall through to the shared startActivity and return true;
     * profile and language start their own intent and return the superclass result; unknown ids go
     * straight to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();
        Intent intent = null;

        if (id == com.ralnevik.badhan.bloodbankbd.R.id.rateapp) {
            intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=com.ralnevik.badhan.bloodbankbd"));
        } else if (id == com.ralnevik.badhan.bloodbankbd.R.id.moreapp) {
            intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Studio"));
        } else if (id == com.ralnevik.badhan.bloodbankbd.R.id.share) {
            Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
            shareIntent.setType("text/plain");

            // Add data to the intent, the receiving app will decide
            // what to do with it.
            shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Subject Here");
            shareIntent.putExtra(android.content.Intent.EXTRA_TEXT,
                    "https://play.google.com/store/apps/details?id=com.ralnevik.badhan.bloodbankbd");

            intent = Intent.createChooser(shareIntent, "Share via");
        } else if (id == com.ralnevik.badhan.bloodbankbd.R.id.signout) {
            // Sign-out overwrites the stored profile with key "0", blank fields and a bare "+880"
            // phone prefix, finishes this activity and falls through to start the splash screen.
            saveProfile("0", " ", " ", " ", " ", "+880", " ");
            intent = new Intent(MainActivity.this, SplashActivity.class);
            finish();
        } else if (id == com.ralnevik.badhan.bloodbankbd.R.id.exit) {
            // The same home-screen intent used by back; it moves the app to the background rather
            // than closing it.
            intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else if (id == R.id.facebook) {
            intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://www.facebook.com/samplestudio/"));

        }else if (id == com.ralnevik.badhan.bloodbankbd.R.id.profile){
            intent = new Intent(MainActivity.this, ProfileActivity.class);
            startActivity(intent);
            // The profile screen is started here, so the method returns early to avoid a second
            // startActivity below.
            return super.onOptionsItemSelected(item);
        }
        else if (id == com.ralnevik.badhan.bloodbankbd.R.id.language){
            // Reloads the stored code, then flips it: "BD" becomes "EN", and any other value
            // becomes "BD". The new code is saved and the splash screen is started so the layout
            // is rebuilt in that locale; this activity is not finished here.
            loadLanguage();
            String newLanguage = "BD";
            if (language.equals("BD")){
                newLanguage = "EN";
            }
            language = newLanguage;
            saveLanguage(language);
            intent = new Intent(MainActivity.this, com.ralnevik.badhan.bloodbankbd.SplashActivity.class);
            startActivity(intent);
            return super.onOptionsItemSelected(item);
        }

        else {
            return super.onOptionsItemSelected(item);
        }

        startActivity(intent);
        return true;
    }

    /**
     * On every start the circle menu is opened, the first-start day is recorded once, the update
     * check runs with this activity as listener, and remote config defaults are registered.
     */
    @Override
    protected void onStart() {
        super.onStart();
        // circleMenu was created in setupLayout during onCreate, which always runs before onStart.
        circleMenu.openMenu();
        loadTime();
        // dayCheck is 1 only when the "time" key is missing, so saveDay runs on the first start
        // after install or a data clear; saveTime then writes 99999 and later starts skip it.
        if (dayCheck == 1){
            saveDay();
        }
        saveTime();
        // The checker reports back through showUpdateDialog, which this activity implements.
        UpdateChecker.with(this)
                .setListener(this)
                .check();
        setupRemoteConfig();
    }

    /**
     * Removes the three listeners from the same child references they were added to, so database
     * updates stop writing into this activity's views once it is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        infoRef.child("TotalUser").removeEventListener(userListener);
        infoRef.child("TotalDonor").removeEventListener(donorListener);
        infoRef.child("admin").removeEventListener(adminListener);
    }
}
