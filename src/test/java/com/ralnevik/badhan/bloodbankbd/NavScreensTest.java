/*
 * Robolectric tests of the navigation screens: SkipActivity's buttons and country spinner behind
 * the location-permission, location-provider and connectivity gates, its plasma and exit dialogs,
 * DistrictActivity's choices, and HelplineActivity's dial icons. Each test builds a real activity,
 * clicks views, runs the main looper through the shared idle helper, and checks the started
 * intents in start order through the next and screen helpers from HomeScreenTest. The database is
 * reset to its seed before every test. Permission, location-provider and network state are set on
 * the application's shadowed services before the activity that reads them is built.
 */
package com.ralnevik.badhan.bloodbankbd;

import static com.ralnevik.badhan.bloodbankbd.HomeScreenTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NavScreensTest {
    /**
     * Data string expected of the view intent started when the plasma dialog's Yes button is
     * tapped.
     */
    static final String PLASMA = "https://play.google.com/store/apps/details?id=com.blood.plasma.donation";
    Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Restores the database to its seed so that no test sees another test's writes.
        FirebaseDatabase.resetToSeed();
    }

    /**
     * The grant must come before the activity is built, since without it a permission prompt is
     * expected already at start. Idle then runs the work the activity posted while starting, so
     * its first intents are queued before the caller reads them.
     */
    SkipActivity skip(boolean permitted) {
        if (permitted) shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        SkipActivity skip = Robolectric.buildActivity(SkipActivity.class).setup().get();
        idle();
        return skip;
    }

    @Test
    public void skipButtonsAndCountryOpenTheirScreensOnceAllGatesHold() {
        SkipActivity skip = skip(true);
        skip.findViewById(R.id.button2).performClick();
        assertEquals("MainActivity", screen(next(skip)));
        skip.findViewById(R.id.button3).performClick();
        Intent signIn = next(skip);
        assertEquals("SignInActivity 99999", screen(signIn) + " " + signIn.getIntExtra("send", 0));
        // With no country chosen, button1 starts nothing and only toasts. Choosing position 1 then
        // opens RegisterActivity2 by itself, with first set to onetime, and after that choice
        // button1 opens RegisterActivity2 as well.
        skip.findViewById(R.id.button1).performClick();
        assertNull(next(skip));
        assertEquals("Select Your country.", ShadowToast.getTextOfLatestToast());
        ((Spinner) skip.findViewById(R.id.spinnerCountry)).setSelection(1);
        idle();
        Intent register = next(skip);
        assertEquals("RegisterActivity2 onetime", screen(register) + " " + register.getStringExtra("first"));
        skip.findViewById(R.id.button1).performClick();
        assertEquals("RegisterActivity2", screen(next(skip)));
    }

    @Test
    public void skipStopsAtEachMissingGate() {
        SkipActivity skip = skip(false);
        skip.findViewById(R.id.button2).performClick();
        // Without the coarse-location grant, button2 asks for it with request code 101 instead of
        // navigating.
        assertEquals(101, shadowOf(skip).getLastRequestedPermission().requestCode);
        next(skip); // the permission prompts of the start and of the tap
        next(skip);
        assertNull(next(skip));

        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // The location manager is the application's service, so turning GPS off here also holds
        // for the next SkipActivity. With no provider enabled, button3 queues two
        // location-settings intents and nothing else.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        skip = skip(true);
        skip.findViewById(R.id.button3).performClick();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, next(skip).getAction());
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, next(skip).getAction());
        assertNull(next(skip));

        // Enabling only the network provider while GPS stays off is enough to pass the location
        // gate, so the next gate reached is connectivity.
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        skip = skip(true);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both Wi-Fi and mobile are marked disconnected so that neither counts as online. Button2
        // then starts nothing and toasts the OFFLINE text shared with HomeScreenTest.
        for (int type : new int[] {ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
            shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                    type, 0, false, NetworkInfo.State.DISCONNECTED));
        }
        skip.findViewById(R.id.button2).performClick();
        assertNull(next(skip));
        assertEquals(OFFLINE, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void skipPlasmaChoiceAndBackDialog() {
        SkipActivity skip = skip(true);
        Spinner country = skip.findViewById(R.id.spinnerCountry);
        // Position 2 of the country spinner raises the plasma dialog instead of starting a screen.
        country.setSelection(2);
        idle();
        AlertDialog plasma = ShadowAlertDialog.getLatestAlertDialog();
        plasma.findViewById(R.id.buttonNo).performClick();
        idle();
        // No resets the spinner to position 0 and closes the dialog without navigating. A second
        // choice of position 2 brings the dialog back for the Yes path.
        assertEquals(0, country.getSelectedItemPosition());
        assertFalse(plasma.isShowing());
        assertNull(next(skip));
        country.setSelection(2);
        idle();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.buttonYes).performClick();
        assertEquals(PLASMA, next(skip).getDataString());

        // Back asks for confirmation first. Its positive button opens MainActivity while the skip
        // screen itself is not finishing.
        skip.onBackPressed();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure to exit signup ?", shadowOf(exit).getMessage().toString());
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("MainActivity", screen(next(skip)));
        assertFalse(skip.isFinishing());
    }

    @Test
    public void districtOpensMapListOrOfflineAndBackReturnsHome() {
        // Each choice is tried on a fresh DistrictActivity, because every choice finishes the one
        // it is tapped on. The group and pass extras given here must reach the maps and list
        // screens together with the chosen district, while the offline and home screens get none
        // of the three extras.
        Intent start = new Intent(app, DistrictActivity.class).putExtra("group", "AB-").putExtra("pass", "key1");
        int[] choices = {R.id.imageViewMaps, R.id.imageViewList, R.id.imageViewOffline, R.id.imageViewBackHome};
        String[] opens = {"MapsActivity AB- key1 Dhaka", "ListActivity AB- key1 Dhaka", "DonateUsActivity null null null",
                "MainActivity null null null"};
        for (int k = 0; k < choices.length; k++) {
            DistrictActivity district = Robolectric.buildActivity(DistrictActivity.class, start).setup().get();
            View choice = district.findViewById(choices[k]);
            // A choice not found on the activity is looked up in the district dialog. Item 14 of
            // the district list opens that dialog with the title Dhaka (AB-), which is where Dhaka
            // in the expected strings comes from.
            if (choice == null) {
                shadowOf((ListView) district.findViewById(R.id.districtList)).performItemClick(14);
                idle();
                AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
                assertEquals("Dhaka (AB-)", ((TextView) dialog.findViewById(R.id.textViewTitle)).getText().toString());
                choice = dialog.findViewById(choices[k]);
            }
            choice.performClick();
            assertTrue(district.isFinishing());
            Intent i = next(district);
            assertEquals(opens[k], screen(i) + " " + i.getStringExtra("group") + " " + i.getStringExtra("pass")
                    + " " + i.getStringExtra("district"));
        }
    }

    @Test
    public void helplineIconsDialTheNumbersShown() {
        // Each call icon must dial exactly the number shown in its paired text view. The two
        // arrays are matched by index, so a change to one id needs the matching change in the
        // other array.
        HelplineActivity helpline = Robolectric.buildActivity(HelplineActivity.class).setup().get();
        int[] calls = {R.id.imageViewCall1, R.id.imageViewCall2, R.id.imageViewCall3, R.id.imageViewCall4,
                R.id.imageViewCall5, R.id.imageViewCall6, R.id.imageViewCall7, R.id.imageViewCall8,
                R.id.imageViewCall9, R.id.imageViewCall10};
        int[] numbers = {R.id.textView1, R.id.textView2, R.id.textView3, R.id.textView4, R.id.textView5,
                R.id.textView6, R.id.textView7, R.id.textView8, R.id.textView9, R.id.textView10};
        for (int k = 0; k < calls.length; k++) {
            helpline.findViewById(calls[k]).performClick();
            Intent dial = next(helpline);
            assertEquals(Intent.ACTION_DIAL + " tel:" + text(helpline, numbers[k]), dial.getAction() + " " + dial.getDataString());
        }
    }
}
