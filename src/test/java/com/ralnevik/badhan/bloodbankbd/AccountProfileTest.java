/*
 * Robolectric tests drive the profile screen of a signed-in donor against the in-memory database,
 * reading results back through PostRequestTest.read and the "myPrefsKey" preferences. Every test
 * starts from a reset seed with location allowed, one donor filed under A+ and Dhaka, and a
 * sign-in that stores that donor's key in preferences. The helpers build the screen, then flush
 * the main looper so database callbacks have filled the list. They open the update dialog by
 * clicking the first row, set its spinners, and click a dialog control, returning the newest
 * toast.
 */
package com.ralnevik.badhan.bloodbankbd;

import static com.ralnevik.badhan.bloodbankbd.PostRequestTest.read;
import static com.ralnevik.badhan.bloodbankbd.AccountSignUpTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import com.google.android.gms.location.places.ui.PlacePickerActivity;
import com.google.firebase.database.FirebaseDatabase;
import com.onesignal.OneSignal;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;

import java.util.Map;

/** ProfileActivity of a signed-in user: record, update dialog, location, delete, notifications, remaining days. */
@RunWith(RobolectricTestRunner.class)
public class AccountProfileTest {
    /**
     * Key under which seedDonor files the record; the sign-in in setUp saves it as keyProfile,
     * which is how profile() finds this record.
     */
    static final String ID = "-Nuser1";

    @Before
    public void setUp() {
        // Order matters: resetting first keeps earlier tests' writes out, and seeding must precede
        // signIn because sign-in looks up the login record for PHONE.
        FirebaseDatabase.resetToSeed();
        allowLocation();
        seedDonor(ID, PHONE);
        signIn(PHONE, "secret1");
    }

    static ProfileActivity profile() {
        ProfileActivity a = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        // Without flushing the main looper the list's adapter may still be empty when row() asks
        // for position 0.
        idle();
        return a;
    }

    static View row(ProfileActivity a) {
        ListView list = a.findViewById(R.id.listViewProfile);
        // Asks the adapter for a fresh view of position 0 instead of a laid-out child, so no
        // layout pass is needed; the signed-in user's record is assumed to be the first row.
        return list.getAdapter().getView(0, null, list);
    }

    /** Taps the user's record; returns the update dialog with blood group and district chosen. */
    static AlertDialog openUpdate(ProfileActivity a, int group, int district) {
        ListView list = a.findViewById(R.id.listViewProfile);
        // An item click on position 0 is what opens the update dialog, which is then taken as the
        // newest AlertDialog.
        list.performItemClick(row(a), 0, 0);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        choose(d, group, district);
        return d;
    }

    static void choose(AlertDialog d, int group, int district) {
        ((Spinner) d.findViewById(R.id.spinnerBloodGroupUp)).setSelection(group);
        ((Spinner) d.findViewById(R.id.spinnerDistrictsUp)).setSelection(district);
    }

    static String click(AlertDialog d, int id) {
        // Returns the newest toast, which may be left over from an earlier click if this one shows
        // none.
        d.findViewById(id).performClick();
        idle();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void showsTheRecordAndUpdatesItUnderANewGroupAndDistrict() {
        ProfileActivity a = profile();
        assertEquals("Rahim", ((TextView) row(a).findViewById(R.id.textViewName)).getText().toString());
        assertEquals(PHONE, ((TextView) row(a).findViewById(R.id.textViewPhone)).getText().toString());

        AlertDialog d = openUpdate(a, 7, 10); // B+, Chittagong
        ((EditText) d.findViewById(R.id.editTextNameUp)).setText("Rahim Uddin");
        // Position 7 is B+ and position 10 is Chittagong, so the update moves the record out of
        // its seeded A+ and Dhaka branches.
        assertEquals("Successfully Updated", click(d, R.id.buttonUpdate));

        // The seeded donor was the only A+ entry, so after the move the whole A+ node must be gone
        // from each index, not left behind empty.
        assertNull(read("DonorDetails/DonorListFinal/A+"));
        assertNull(read("DonorDetails/DonorBgFinal/A+"));
        assertNull(read("DonorDetails/MapFinal/A+"));
        Map<?, ?> record = map("DonorDetails/DonorFinal/" + ID);
        // The four fields are joined so one assertion shows every mismatch at once.
        assertEquals("Rahim Uddin B+ Chittagong " + PHONE, record.get("name") + " " + record.get("bG") + " "
                + record.get("dis") + " " + record.get("phN"));
        // Both index copies must equal the DonorFinal record exactly, so all three are written
        // from the same values.
        assertEquals(record, read("DonorDetails/DonorListFinal/B+/Chittagong/" + ID));
        assertEquals(record, read("DonorDetails/DonorBgFinal/B+/" + ID));
        // The location button was never used, so the map entry keeps the seeded address.
        assertEquals("Mirpur 10", map("DonorDetails/MapFinal/B+/" + ID).get("loc"));
        assertEquals("Chittagong", OneSignal.getUser().getTags().get("District"));
        SharedPreferences prefs = a.getSharedPreferences("myPrefsKey", Context.MODE_PRIVATE);
        assertEquals("B+ Chittagong", prefs.getString("profileBloodGroup", null) + " " + prefs.getString("profileDistrict", null));
    }

    @Test
    public void updateRejectsEachInvalidField() {
        // Positions 3 and 14 are the valid A+ and Dhaka. Each step repairs the field that just
        // failed and breaks the next, so the toasts prove the order of checks: name, phone,
        // district, blood group.
        AlertDialog d = openUpdate(profile(), 3, 14);
        EditText name = d.findViewById(R.id.editTextNameUp), phone = d.findViewById(R.id.editTextPhoneNumUp);
        name.setText("");
        assertEquals("Invalid Username !", click(d, R.id.buttonUpdate));
        name.setText("Rahim Uddin");
        // This number is as long as PHONE yet refused, and the next one fails only because of its
        // dash.
        phone.setText("+8801012345678");
        assertEquals("Invalid Phone Number  !", click(d, R.id.buttonUpdate));
        phone.setText("+880171-234567");
        assertEquals("Invalid Phone Number  !", click(d, R.id.buttonUpdate));
        phone.setText(PHONE);
        choose(d, 3, 0);
        assertEquals("invalid District  !", click(d, R.id.buttonUpdate));
        choose(d, 0, 14);
        assertEquals("invalid Blood Group  !", click(d, R.id.buttonUpdate));
        // None of the refused attempts wrote anything; the seeded name is unchanged.
        assertEquals("Rahim", map("DonorDetails/DonorFinal/" + ID).get("name"));
    }

    @Test
    public void locationButtonTakesThePickedPlaceAndItsCoordinates() {
        ProfileActivity a = profile();
        AlertDialog d = openUpdate(a, 3, 14);
        d.findViewById(R.id.buttonProfileLocation).performClick();
        // The location button starts a place picker for a result. The test runs that picker itself
        // from the request intent, submits an address and feeds the picker's result back to the
        // profile screen.
        Intent toPicker = shadowOf(a).getNextStartedActivityForResult().intent;
        PlacePickerActivity picker = Robolectric.buildActivity(PlacePickerActivity.class, toPicker).setup().get();
        // The picker's content root holds a form with the address field as child 0 and the submit
        // control as child 1.
        ViewGroup form = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText("Banani, Dhaka");
        form.getChildAt(1).performClick();
        shadowOf(a).receiveResult(toPicker, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals("Banani, Dhaka", ((Button) d.findViewById(R.id.buttonProfileLocation)).getText().toString());

        click(d, R.id.buttonUpdate);
        Map<?, ?> record = map("DonorDetails/DonorFinal/" + ID);
        // The coordinates are the fix set in allowLocation, not the seeded 23.8 and 90.4, so the
        // update replaced the stored coordinates as well as the address.
        assertEquals("Banani, Dhaka 23.8103 90.4125", record.get("loc") + " " + record.get("lat") + " " + record.get("lon"));
        assertEquals("90.4125", map("DonorDetails/MapFinal/A+/" + ID).get("lon"));
    }

    @Test
    public void deleteNeedsTheRecordsDistrictAndGroupThenRemovesTheAccount() {
        ProfileActivity a = profile();
        // Delete needs the dialog to match the stored A+ and Dhaka. 3/10 has the right group but
        // the wrong district; 5/14 has the right district but the wrong group; neither deletes
        // anything.
        AlertDialog d = openUpdate(a, 3, 10);
        assertEquals("Please Select Your Correct District", click(d, R.id.imageViewDelete));
        choose(d, 5, 14);
        assertEquals("Please Select Your Correct Blood Group", click(d, R.id.imageViewDelete));
        assertNotNull(read("DonorDetails/DonorFinal/" + ID));

        choose(d, 3, 14);
        // With both matching, delete only asks for confirmation; the positive button of that
        // second dialog does the removal.
        d.findViewById(R.id.imageViewDelete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // DonorDetails disappears entirely because the seeded donor was its only content;
        // keyProfile goes back to "0" and the screen moves on to SplashActivity.
        assertNull(read("DonorDetails"));
        assertEquals("0", a.getSharedPreferences("myPrefsKey", Context.MODE_PRIVATE).getString("keyProfile", null));
        assertEquals(SplashActivity.class.getName(), next(a));
    }

    @Test
    public void withoutAccountItSaysSo() {
        // Clearing preferences after sign-in drops keyProfile, so the screen finds no account to
        // load.
        RuntimeEnvironment.getApplication().getSharedPreferences("myPrefsKey", Context.MODE_PRIVATE).edit().clear().commit();
        profile();
        assertEquals("You do not have any account !", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void notificationSwitchOptsOutAndInAndStoresNothingOffline() {
        ProfileActivity a = profile();
        Switch s = a.findViewById(R.id.notificationSwitch);
        SharedPreferences prefs = a.getSharedPreferences("myPrefsKey", Context.MODE_PRIVATE);
        // The first click opts out; each getBoolean default is the opposite of the expected value,
        // so a missing key would fail.
        s.performClick();
        assertFalse(OneSignal.getUser().getPushSubscription().getOptedIn());
        assertFalse(prefs.getBoolean("notificationState", true));
        s.performClick();
        assertTrue(OneSignal.getUser().getPushSubscription().getOptedIn());
        assertTrue(prefs.getBoolean("notificationState", false));

        shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_MOBILE,
                ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
        s.performClick();
        assertEquals("Check your internet connection and try again.", ShadowToast.getTextOfLatestToast());
        assertTrue(OneSignal.getUser().getPushSubscription().getOptedIn());
        assertTrue(prefs.getBoolean("notificationState", false));
    }

    @Test
    public void lastDonationGivesRemainingDaysBroughtUpToDateOnNextStart() {
        ProfileActivity a = profile();
        // The date dialog opens on today's date, so its positive button records a donation today.
        a.findViewById(R.id.buttonDate).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // today
        idle();
        // A donation today leaves 120 days.
        assertEquals("Remaining :120 Days", ((TextView) a.findViewById(R.id.textViewDate)).getText().toString());

        // Ten days on, the donation lies ten days further back.
        SharedPreferences prefs = a.getSharedPreferences("myPrefsKey", Context.MODE_PRIVATE);
        // key103 holds the donation day as a day count. Lowering it by 10 makes the donation ten
        // days older, and 120 - 10 gives 110. The next start recomputes the value and stores it in
        // key102; on start it is printed with a line break, unlike the text set after picking a
        // date.
        prefs.edit().putInt("key103", prefs.getInt("key103", 0) - 10).commit();
        assertEquals("Remaining \n110 Days", ((TextView) profile().findViewById(R.id.textViewDate)).getText().toString());
        assertEquals(110, prefs.getInt("key102", 0));
    }
}
