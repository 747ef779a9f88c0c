/*
 * Drives the public donor list end to end under Robolectric. Donors are written straight into the
 * database under the four paths that sign-up uses. The list is then reached the way a user reaches
 * it: DistrictActivity, then a district row, then the dialog's list button. The tests tap rows,
 * run searches, or read each row's rendered status and phone fields. The helpers are static so
 * that HomeScreenTest can seed donors and open lists the same way. Each asynchronous step is
 * followed by idle(), so database callbacks have run before anything is asserted.
 */
package com.ralnevik.badhan.bloodbankbd;

import static com.ralnevik.badhan.bloodbankbd.PostRequestTest.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.firebase.database.FirebaseDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.TimeZone;

/** The donor list (ListActivity post 1) and DonorListAdapter's status forms and hours. */
@RunWith(RobolectricTestRunner.class)
public class DonorListTest {
    /**
     * Parent paths of a donor that addDonor writes for group O+ in Dhaka, relative to
     * DonorDetails; tests append the donor id. DonorFinal is keyed by the id alone, so an update
     * that changes group or district still leaves a record there.
     */
    static final String[] PATHS = {"DonorListFinal/O+/Dhaka/", "DonorBgFinal/O+/", "DonorFinal/", "MapFinal/O+/"};

    /**
     * Captured when JUnit builds the instance for a test, which happens before atOneAtNight can
     * change the default. This lets restoreZone put back the zone the test started with.
     */
    final TimeZone zone = TimeZone.getDefault();

    @Before
    public void setUp() {
        // Runs before each test; each test then adds its own donors on top of the state this
        // leaves.
        FirebaseDatabase.resetToSeed();
    }

    @After
    public void restoreZone() {
        // atOneAtNight changes the JVM-wide default, which would otherwise carry into the clock of
        // every later test.
        TimeZone.setDefault(zone);
    }

    static void idle() {
        // Runs everything queued on the main looper, so database listeners and posted UI work
        // finish before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void signUp() {
        // commit() writes synchronously, so an activity that is already open sees the profile on
        // its next tap. The first test relies on this when it taps the same row again after
        // signing up.
        RuntimeEnvironment.getApplication().getSharedPreferences("myPrefsKey", Context.MODE_PRIVATE).edit().putString("keyProfile", "-Nprofile01")
                .putString("profileName", "Me").putString("profilePhoneNum", "+8801811111111").putString("profileLocation", "Uttara").commit();
    }

    static void admin() {
        // With this flag set, the tests expect the list to toast member and donor totals on
        // opening and to show the update dialog on a tap.
        RuntimeEnvironment.getApplication().getSharedPreferences("admin", Context.MODE_PRIVATE).edit().putBoolean("admin", true).commit();
    }

    /** The string extras named, joined by '|'. */
    static String extras(Intent intent, String... names) {
        StringBuilder out = new StringBuilder();
        // A separator is added only when the builder already holds text, so the first value gets
        // none. A missing extra appends the text null.
        for (String name : names) out.append(out.length() > 0 ? "|" : "").append(intent.getStringExtra(name));
        return out.toString();
    }

    /** A donor as sign-up writes one: list, group, direct and map paths. */
    static void addDonor(String id, String name, String group, String district, String status, String loc) {
        // The same object goes to the list, group and direct paths. The map path gets the
        // three-argument form, holding only the location and the coordinates.
        GetterSetterUpdate d = new GetterSetterUpdate(id, name, district, group, "+8801712345678", status, "Mirpur", loc, "23.80", "90.41");
        FirebaseDatabase db = FirebaseDatabase.getInstance();
        // Keyed by group, then district, then id: the path a district's list reads.
        db.getReference("DonorDetails/DonorListFinal").child(group).child(district).child(id).setValue(d);
        db.getReference("DonorDetails/DonorBgFinal").child(group).child(id).setValue(d);
        db.getReference("DonorDetails/DonorFinal").child(id).setValue(d);
        db.getReference("DonorDetails/MapFinal").child(group).child(id).setValue(new GetterSetterUpdate(loc, "23.80", "90.41"));
    }

    /** DistrictActivity for group O+: taps the district, then the dialog's map or list button. */
    static Intent fromDistrictDialog(String district, int button) {
        // Only O+ is ever used here, which is why PATHS and the expected counts are all for O+.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), DistrictActivity.class).putExtra("group", "O+");
        DistrictActivity screen = Robolectric.buildActivity(DistrictActivity.class, start).setup().get();
        ListView list = screen.findViewById(R.id.districtList);
        // Linear search by row text. The district must be in the list, or getItemAtPosition runs
        // past the end.
        int pos = 0;
        while (!list.getItemAtPosition(pos).toString().equals(district)) pos++;
        shadowOf(list).performItemClick(pos);
        // The row tap opens an alert dialog, and button picks which of its views to press, such as
        // R.id.imageViewList.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(button).performClick();
        // The started intent is returned, not launched, so callers hand it to open().
        return shadowOf(screen).getNextStartedActivity();
    }

    static ListActivity open(Intent intent) {
        // setup() takes the activity through create, start and resume. idle() then lets the first
        // database read fill the adapter.
        ListActivity list = Robolectric.buildActivity(ListActivity.class, intent).setup().get();
        idle();
        return list;
    }

    static ListView listOf(ListActivity list) {
        return list.findViewById(R.id.listViewDonor);
    }

    /** Taps the row of the donor called name (the list is shuffled). */
    static void tap(ListActivity list, String name) {
        ListView lv = listOf(list);
        // Row order isn't fixed, so the position is found by name. The name must be in the list,
        // or the search runs past its end.
        int i = 0;
        while (!((GetterSetterUpdate) lv.getItemAtPosition(i)).getName().equals(name)) i++;
        shadowOf(lv).performItemClick(i);
        idle();
    }

    /** The status and phone fields of the donor's row. */
    static String row(ListActivity list, String name) {
        ListView lv = listOf(list);
        for (int i = 0; i < lv.getCount(); i++) {
            // A fresh view is bound for each position with no convertView, so rows that are off
            // screen are read too.
            View v = lv.getAdapter().getView(i, null, lv);
            if (((TextView) v.findViewById(R.id.textViewName)).getText().toString().equals(name)) {
                TextView phone = v.findViewById(R.id.textViewPhone);
                // For example, a ready donor gives Ready to Donate/Available. A hidden phone drawn
                // in Color.GRAY gives Last Donation:2 months ago/Hidden (grey).
                return ((TextView) v.findViewById(R.id.textViewStatus)).getText() + "/" + phone.getText() + (phone.getCurrentTextColor() == Color.GRAY ? " (grey)" : "");
            }
        }
        // Returns null when no row carries that name.
        return null;
    }

    /** Makes it 1 o'clock at night (local time, to the hour) by the default time zone; @After puts it back. */
    static void atOneAtNight() {
        // Hours to add to UTC so that local time reads 1. For example, at 20:00 UTC the offset is
        // 1 - 20 = -19.
        int offset = 1 - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // Offsets below -12 lie outside the GMT zone range, so a day is added. For example, -19
        // becomes +5, and 20 + 5 = 25 is 1 o'clock on the next day. The format %+03d keeps the
        // sign and two digits, giving GMT+05:00 or GMT-12:00.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset < -12 ? offset + 24 : offset)));
    }

    @Test
    public void listShowsTheDistrictsDonorsAndATapNeedsAProfile() {
        addDonor("-Na1", "Rahim", "O+", "Dhaka", "Ready to Donate", "Dhanmondi");
        addDonor("-Na2", "Karim", "O+", "Dhaka", "Can't Donate Now !", "Mirpur");
        // Same district but group A+, so this donor must not appear in the O+ list; hence the
        // expected count of 2.
        addDonor("-Na3", "Other", "A+", "Dhaka", "Ready to Donate", "Mirpur");
        ListActivity list = open(fromDistrictDialog("Dhaka", R.id.imageViewList));
        assertEquals(2, listOf(list).getCount());

        tap(list, "Rahim");
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("You have to SignUp in order to see the phone number", shadowOf(prompt).getMessage().toString());
        // The positive button of the sign-up prompt is expected to send the user to
        // RegisterActivity2 with first set to onetime.
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(RegisterActivity2.class.getName() + " onetime", next.getComponent().getClassName() + " " + next.getStringExtra("first"));

        // Once a profile is saved, the same tap goes straight to CallingActivity instead of the
        // prompt.
        signUp();
        tap(list, "Rahim");
        Intent call = shadowOf(list).getNextStartedActivity();
        assertEquals(CallingActivity.class.getName(), call.getComponent().getClassName());
        assertEquals("Rahim|O+|Dhaka|Ready to Donate|+8801712345678|Dhanmondi|Mirpur",
                extras(call, "name", "group", "district", "status", "phone", "address", "upazila"));
        // The list's post value, 1, is passed on to the call screen.
        assertEquals(1, call.getIntExtra("post", 0));
    }

    @Test
    public void searchListsAnotherDistrictAndAsksForOneWhenNoneIsPicked() {
        addDonor("-Na1", "Rahim", "O+", "Dhaka", "Ready to Donate", "Dhanmondi");
        addDonor("-Nf1", "Fahim", "O+", "Feni", "Ready to Donate", "Feni");
        ListActivity list = open(fromDistrictDialog("Dhaka", R.id.imageViewList));

        // No district has been picked yet, so the search is refused and the list keeps its Dhaka
        // donors.
        list.findViewById(R.id.imageViewSearch).performClick();
        idle();
        assertEquals("Select a District ", ShadowToast.getTextOfLatestToast());
        assertEquals("Rahim", ((GetterSetterUpdate) listOf(list).getItemAtPosition(0)).getName());

        Spinner district = list.findViewById(R.id.spinnerSelectedDistrict);
        // Position 17 of the district spinner is Feni, as the next line checks.
        district.setSelection(17);
        assertEquals("Feni", district.getSelectedItem());
        list.findViewById(R.id.imageViewSearch).performClick();
        idle();
        assertEquals(1, listOf(list).getCount());
        assertEquals("Fahim", ((GetterSetterUpdate) listOf(list).getItemAtPosition(0)).getName());
    }

    @Test
    public void adminSeesTotalsAndUpdateMovesTheDonor() {
        admin();
        addDonor("-Na1", "Rahim", "O+", "Dhaka", "Ready to Donate", "Dhanmondi");
        addDonor("-Na2", "Karim", "O+", "Dhaka", "Can't Donate Now !", "Mirpur");
        ListActivity list = open(fromDistrictDialog("Dhaka", R.id.imageViewList));
        // There are two members in O+ Dhaka, and only the one whose status is Ready to Donate
        // counts as a donor.
        assertEquals("Total Member : 2\n\nTotal Donor : 1", ShadowToast.getTextOfLatestToast());

        tap(list, "Karim");
        // The spinner positions below are 3 for A+ and 17 for Feni.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((Spinner) dialog.findViewById(R.id.spinnerBloodGroupUp)).setSelection(3);   // A+
        ((Spinner) dialog.findViewById(R.id.spinnerDistrictsUp)).setSelection(17);   // Feni
        dialog.findViewById(R.id.buttonUpdate).performClick();
        idle();
        assertTrue(ShadowToast.showedToast("Successfully Updated"));
        // Moving the donor to A+ and Feni must delete every old group-keyed path. DonorFinal is
        // skipped because its key is the id alone, and it now holds the new data.
        for (String path : PATHS) {
            if (!path.equals("DonorFinal/")) assertNull(path, read("DonorDetails/" + path + "-Na2"));
        }
        // After the update the status reads Ready to Donate, although this donor was stored as
        // Can't Donate Now ! before it.
        assertEquals("Ready to Donate", read("DonorDetails/DonorListFinal/A+/Feni/-Na2/is"));
        assertEquals("A+", read("DonorDetails/DonorBgFinal/A+/-Na2/bG"));
        assertEquals("Feni", read("DonorDetails/DonorFinal/-Na2/dis"));
        assertEquals("Mirpur", read("DonorDetails/MapFinal/A+/-Na2/loc"));
        // The moved donor no longer belongs to O+ Dhaka, so only one donor is left in the open
        // list.
        assertEquals(1, listOf(list).getCount());
    }

    @Test
    public void adminUpdateWithoutDistrictIsRefusedAndDeleteRemovesFourPaths() {
        admin();
        addDonor("-Na1", "Rahim", "O+", "Dhaka", "Ready to Donate", "Dhanmondi");
        addDonor("-Na2", "Karim", "O+", "Dhaka", "Can't Donate Now !", "Mirpur");
        ListActivity list = open(fromDistrictDialog("Dhaka", R.id.imageViewList));
        tap(list, "Karim");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // No district has been picked in the dialog, so this first press is refused.
        dialog.findViewById(R.id.buttonUpdate).performClick();
        idle();
        assertEquals("invalid District  !", ShadowToast.getTextOfLatestToast());
        // Both an empty number and a number with a letter in it are refused.
        for (String phone : new String[]{"", "+88017123456x8"}) {
            ((TextView) dialog.findViewById(R.id.editTextPhoneNumUp)).setText(phone);
            dialog.findViewById(R.id.buttonUpdate).performClick();
            assertEquals("Invalid Phone Number  !", ShadowToast.getTextOfLatestToast());
        }
        // After all three refusals, nothing has been written.
        assertEquals("Karim", read("DonorDetails/DonorListFinal/O+/Dhaka/-Na2/name"));

        // Delete asks for confirmation first; only the confirmation's positive button removes the
        // data.
        dialog.findViewById(R.id.imageViewDelete).performClick();
        AlertDialog sure = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Delete This Account?", shadowOf(sure).getTitle().toString());
        sure.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        for (String path : PATHS) {
            assertNull(path, read("DonorDetails/" + path + "-Na2"));
            // The other donor's four records stay in place, so delete touches only the chosen id.
            assertTrue(path, read("DonorDetails/" + path + "-Na1") != null);
        }
        assertEquals(1, listOf(list).getCount());
    }

    /** Today as the app counts days for the last donation. */
    static int today() {
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        // Counts months as 30.5 days, truncated after multiplying, plus 365 days per year and one
        // extra day every fourth year. For example, 15 January 2024 is (int)(1 * 30.5) = 30, plus
        // 2024 * 365 = 738760, plus 2024 / 4 = 506, plus 15, giving 739311.
        return (int) ((c.get(Calendar.MONTH) + 1) * 30.5) + year * 365 + year / 4 + c.get(Calendar.DAY_OF_MONTH);
    }

    @Test
    public void adapterShowsEachStatusForm() {
        int today = today();
        addDonor("-Na1", "Ready", "O+", "Dhaka", "Ready to Donate", "Dhanmondi");
        addDonor("-Na2", "Month", "O+", "Dhaka", "Last Donation:2 months ago", "Mirpur");
        addDonor("-Na3", "Patient", "O+", "Dhaka", "Needs blood monthly|", "Mirpur");
        // A numeric status is a stored day count. The values 100 and 120 days before today produce
        // the two forms checked below.
        addDonor("-Na4", "Recent", "O+", "Dhaka", String.valueOf(today - 100), "Mirpur");
        addDonor("-Na5", "Rested", "O+", "Dhaka", String.valueOf(today - 120), "Mirpur");
        ListActivity list = open(fromDistrictDialog("Dhaka", R.id.imageViewList));

        assertEquals("Ready to Donate/Available", row(list, "Ready"));
        // A status starting with Last Donation: hides the phone and greys it.
        assertEquals("Last Donation:2 months ago/Hidden (grey)", row(list, "Month"));
        // A status of Needs blood monthly| is shown as Thalassemia Patient, with the phone left
        // available.
        assertEquals("Thalassemia Patient/Available", row(list, "Patient"));
        // A day count 100 days back puts the location in the status field and shows the greyed
        // donation age in place of the phone.
        assertEquals("Mirpur/Last Donation: 100 days ago (grey)", row(list, "Recent"));
        // At 120 days back, the donor is shown as ready again.
        assertEquals("Mirpur/Ready to Donate", row(list, "Rested"));
    }

    @Test
    public void volunteerListShowsAvailabilityByTheirHours() {
        // Pins the time to 1 o'clock so that each volunteer's hour range is judged at a known
        // hour.
        atOneAtNight();
        String[][] volunteers = {{"Always", "Any Time"}, {"Night", "10 PM - 02 AM"}, {"Evening", "08 PM - 11 PM"}, {"Midnight", "12 AM - 06 AM"}};
        for (String[] v : volunteers) {
            // Volunteers live under Volunteer/Member, not DonorDetails. Their hours go in the
            // status field, followed by #.
            FirebaseDatabase.getInstance().getReference("Volunteer/Member").child("-N" + v[0]).setValue(new GetterSetterUpdate(
                    "-N" + v[0], v[0], "Dhaka", "B+", "+8801912345678", v[1] + "#", "Gulshan", "Banani", "23.79", "90.40"));
        }
        // post 7 opens the volunteer list directly, with no district screen in between.
        ListActivity list = open(new Intent(RuntimeEnvironment.getApplication(), ListActivity.class).putExtra("post", 7));
        assertEquals("Gulshan/Available", row(list, "Always"));
        // 1 o'clock falls inside 10 PM - 02 AM even though that range crosses midnight.
        assertEquals("Gulshan/Available", row(list, "Night"));
        // 1 o'clock is outside this range, so the hours are shown greyed in place of Available.
        assertEquals("Gulshan/08 PM - 11 PM (grey)", row(list, "Evening"));
        // 12 AM - 06 AM starts at midnight and contains 1 o'clock.
        assertEquals("Gulshan/Available", row(list, "Midnight"));
    }
}
