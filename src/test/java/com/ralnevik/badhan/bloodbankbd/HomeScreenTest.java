/*
 * Tests MainActivity, the home screen. It covers the live counters and admin flag read from the
 * Info node, the first-start tour, and the circle menu of blood groups with its permission,
 * location and connection checks. It also covers the tiles that open each screen, the
 * forced-update dialog driven by Remote Config, and the rating prompt on back. Every test builds
 * the screen through home(), which sets the pass and pass2 extras that the screen forwards to the
 * screens it starts. Each started intent is taken with next() and reduced to a short class name by
 * screen().
 */
package com.ralnevik.badhan.bloodbankbd;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.hitomi.cmlibrary.CircleMenu;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    /**
     * The store address that both the update dialog and a good rating open.
     */
    static final String STORE = "https://play.google.com/store/apps/details?id=com.ralnevik.badhan.bloodbankbd";
    /**
     * The toast text shown when there is no active network.
     */
    static final String OFFLINE = "Check your internet connection and try again.";
    Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        FirebaseDatabase.resetToSeed();
        // An empty map, so no update is required unless a test calls requireUpdateTo.
        FirebaseRemoteConfig.getInstance().setRemoteValues(new HashMap<>());
        // Fine location is granted so the circle menu passes its permission check by default.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The home screen started with the given profile keys. */
    static MainActivity home(String pass, String pass2) {
        // null extras stand for a user with no saved profile keys.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("pass", pass).putExtra("pass2", pass2);
        MainActivity home = Robolectric.buildActivity(MainActivity.class, start).setup().get();
        idle();
        return home;
    }

    static View find(View v, String className) {
        // Depth-first search on the class-name suffix, so library views can be found without
        // importing their classes. It stops at the first match and returns null when nothing
        // matches.
        View found = v.getClass().getName().endsWith(className) ? v : null;
        for (int i = 0; found == null && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            found = find(((ViewGroup) v).getChildAt(i), className);
        }
        return found;
    }

    static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    static String screen(Intent i) {
        // For classes in the app package the short class name starts with a dot, which is dropped:
        // .ListActivity becomes ListActivity.
        return i.getComponent().getShortClassName().substring(1);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void countersAndAdminFlagFollowInfo() {
        // Set before the screen opens, so the test can see whether Info/admin clears it.
        app.getSharedPreferences("admin", Context.MODE_PRIVATE).edit().putBoolean("admin", true).commit();
        MainActivity home = home(null, null);
        FirebaseDatabase.getInstance().getReference("Info/TotalUser").setValue("250");
        FirebaseDatabase.getInstance().getReference("Info/TotalDonor").setValue("7");
        idle();
        // The shown counters are what the screen derives from the stored values, so the stored 250
        // and 7 appear as 350 and 9.
        assertEquals("350", text(home, R.id.textViewTotalUser));
        assertEquals("9", text(home, R.id.textViewTotalDonor));
        // The seeded value leaves the flag; "reset" in any case clears it.
        assertTrue(app.getSharedPreferences("admin", Context.MODE_PRIVATE).getBoolean("admin", false));
        FirebaseDatabase.getInstance().getReference("Info/admin").setValue("Reset");
        idle();
        assertFalse(app.getSharedPreferences("admin", Context.MODE_PRIVATE).getBoolean("admin", true));
    }

    @Test
    public void destroyedHomeNoLongerFollowsTheCounters() {
        org.robolectric.android.controller.ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        // After destroy, the screen must have stopped listening, so the later write does not reach
        // it.
        c.destroy();
        FirebaseDatabase.getInstance().getReference("Info/TotalUser").setValue("250");
        idle();
        // The text keeps the value it showed before destroy.
        assertEquals("1400", text(c.get(), R.id.textViewTotalUser));
    }

    @Test
    public void countersOpenTheListOfEveryDonor() {
        DonorListTest.addDonor("-Na1", "Rahim", "O+", "Dhaka", "Ready to Donate", "Dhanmondi");
        DonorListTest.addDonor("-Na2", "Karim", "A+", "Feni", "Ready to Donate", "Feni");
        MainActivity home = home("key1", null);
        // Both counters open the same list of every donor, whatever the donor's group or district.
        for (int id : new int[]{R.id.textViewTotalUser, R.id.textViewTotalDonor}) {
            home.findViewById(id).performClick();
            Intent i = next(home);
            assertEquals("ListActivity key1", screen(i) + " " + i.getStringExtra("pass"));
            ListActivity list = DonorListTest.open(i);
            assertEquals(2, DonorListTest.listOf(list).getCount());
            // The map search control is hidden on this list.
            assertEquals(View.INVISIBLE, list.findViewById(R.id.mapSearch).getVisibility());
            // Picks the Feni entry by its text rather than by its position.
            PostRequestTest.select(list.findViewById(R.id.spinnerSelectedDistrict), "Feni");
            list.findViewById(R.id.imageViewSearch).performClick();
            idle();
            assertEquals("Karim", ((GetterSetterUpdate) DonorListTest.listOf(list).getItemAtPosition(0)).getName());
        }
    }

    @Test
    public void tourRunsOnFirstStartAndIsDoneAfterItsLastStep() {
        MainActivity home = home(null, null);
        int shown = 0;
        // Each tap dismisses the current prompt, and two seconds of looper time let the next one
        // appear. The cap of 10 ends the loop if prompts keep coming.
        for (View p; (p = find(home.getWindow().getDecorView(), "PromptView")) != null && shown < 10; shown++) {
            p.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        }
        // The tour has seven steps.
        assertEquals(7, shown);
        assertFalse(app.getSharedPreferences("TapTarget", Context.MODE_PRIVATE).getBoolean("tapTarget", true));
        // A second start finds the TapTarget flag cleared and shows no prompt.
        assertNull(find(home(null, null).getWindow().getDecorView(), "PromptView"));
    }

    @Test
    public void circleMenuOpensDistrictForEachGroup() {
        MainActivity home = home("key1", null);
        CircleMenu menu = home.findViewById(R.id.circle_menu);
        String[] groups = {"O+", "O-", "A+", "A-", "AB+", "AB-", "B+", "B-"};
        for (int i = 0; i < groups.length; i++) {
            // Child 0 toggles the menu. A pick can close it, so it is reopened before the next
            // group.
            if (!menu.isOpened()) menu.getChildAt(0).performClick();
            // Children 1 to 8 are the groups, in the order of the groups array.
            menu.getChildAt(i + 1).performClick();
            Intent district = next(home);
            // Each group opens DistrictActivity with that group and the pass extra passed on.
            assertEquals("DistrictActivity " + groups[i] + " key1", screen(district) + " "
                    + district.getStringExtra("group") + " " + district.getStringExtra("pass"));
        }
    }

    @Test
    public void circleMenuWaitsForPermissionLocationAndConnection() {
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity home = home(null, null);
        CircleMenu menu = home.findViewById(R.id.circle_menu);
        menu.getChildAt(1).performClick();
        // Expects a permission request made with request code 101.
        assertEquals(101, shadowOf(home).getLastRequestedPermission().requestCode);
        next(home); // the permission prompt
        assertNull(next(home));
        // Nothing starts, and the menu stays open while the check fails.
        assertTrue(menu.isOpened());

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // With both providers off, location counts as disabled, so the screen sends the user to
        // location settings.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        menu.getChildAt(2).performClick();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, next(home).getAction());
        assertNull(next(home));
        assertTrue(menu.isOpened());

        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // Location is available again and the network is removed, so only the connection check can
        // fail.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        menu.getChildAt(3).performClick();
        assertNull(next(home));
        assertEquals(OFFLINE, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tilesOpenTheirScreensWithTheirExtras() {
        MainActivity home = home("key1", "key2");
        // Each expected string holds the screen, post, pass, pass2 and activityType as read below;
        // 0 and null mean the extra was not set.
        Object[][] tiles = {
                {R.id.imageView2, "RequestActivity 0 null null null"},
                {R.id.imageView3, "ListActivity 2 key1 key2 null"},
                {R.id.imageView5, "ListActivity 3 key1 null null"},
                {R.id.imageView0, "ListActivity 4 key1 key2 null"},
                {R.id.imageView1, "ListActivity 6 null null null"},
                {R.id.imageViewVolunteer, "ListActivity 7 null null null"},
                {R.id.imageView4, "PrivateDonorActivity 0 null null null"},
                {R.id.imageViewHelpline, "HelplineActivity 0 null null null"},
                {R.id.imageViewFeedBack, "FeedBackActivity 0 null null GetterSetterFeedBack"},
                {R.id.imageViewContactUs, "FeedBackActivity 0 null null ContactUs"},
                {R.id.imageViewDonateUs, "DonateUsActivity 0 null null null"},
                {R.id.buttonFact, "FactActivity 0 null null null"},
                {R.id.fab, "RewardActivity 0 null null null"},
        };
        for (Object[] tile : tiles) {
            home.findViewById((Integer) tile[0]).performClick();
            Intent i = next(home);
            assertEquals(tile[1], screen(i) + " " + i.getIntExtra("post", 0) + " " + i.getStringExtra("pass")
                    + " " + i.getStringExtra("pass2") + " " + i.getStringExtra("activityType"));
        }
    }

    @Test
    public void tileWithoutConnectionShowsSnackbarAndToast() {
        MainActivity home = home(null, null);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        home.findViewById(R.id.imageView3).performClick();
        idle();
        assertNull(next(home));
        assertEquals(OFFLINE, ShadowToast.getTextOfLatestToast());
        // The snackbar isn't part of the layout, so it is found by class name in the window.
        View bar = find(home.getWindow().getDecorView(), "SnackbarLayout");
        assertEquals("No Internet Connection !",
                ((TextView) bar.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString());
    }

    static void requireUpdateTo(String version) {
        Map<String, Object> values = new HashMap<>();
        values.put("force_update_required", true);
        values.put("force_update_current_version", version);
        values.put("force_update_store_url", STORE);
        FirebaseRemoteConfig.getInstance().setRemoteValues(values);
    }

    @Test
    public void updateDialogOnlyWhenAnotherVersionIsRequired() {
        home(null, null);
        // With no remote values, no update dialog appears.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // Requiring 3.1.4 shows no dialog, while requiring 3.2.0 below does.
        requireUpdateTo("3.1.4");
        home(null, null);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        requireUpdateTo("3.2.0");
        MainActivity home = home(null, null);
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("TIME TO UPDATE !", shadowOf(update).getTitle().toString());
        update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The update dialog's positive button opens STORE.
        assertEquals(STORE, next(home).getDataString());
    }

    /** Presses back on the home screen, which must ask for a rating, and submits the given one. */
    static void rate(MainActivity home, float stars) {
        // Clears earlier dialogs so that getLatestAlertDialog returns the one the back press just
        // opened.
        ShadowAlertDialog.reset();
        home.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((RatingBar) dialog.findViewById(R.id.ratingBarD)).setRating(stars);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void backAsksForRatingUntilOneAboveZeroIsSaved() {
        MainActivity home = home(null, null);
        // A zero rating opens FeedBackActivity and toasts the rating.
        rate(home, 0f);
        assertEquals("FeedBackActivity", screen(next(home)));
        assertEquals("Thanks For Your Rating. Your Rating is : 0.0", ShadowToast.getTextOfLatestToast());
        // A rating above zero opens the store and is saved, so the next back press no longer asks
        // for a rating.
        rate(home, 4.5f);
        assertEquals(STORE, next(home).getDataString());
        ShadowAlertDialog.reset();
        home.onBackPressed();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // Back now leaves for the launcher's home screen.
        assertTrue(next(home).hasCategory(Intent.CATEGORY_HOME));
    }
}
