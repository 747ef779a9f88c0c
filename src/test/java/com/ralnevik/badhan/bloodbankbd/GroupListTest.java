/*
 * Exercises a private group's own donor list, which ListActivity shows as post 8 after the group
 * signs up or signs in. Donors are added through RegisterActivity from the list's add button. The
 * tests then check the records written under Services/Data/PHONE and the group's running total in
 * Services/adminInfo. They also check the refusal once the total passes the limit, and the call,
 * update and delete paths of the tap dialog. Navigation and database helpers, PHONE and setUp all
 * come from GroupPrivateTest.
 */
package com.ralnevik.badhan.bloodbankbd;

import static com.ralnevik.badhan.bloodbankbd.PostRequestTest.read;
import static com.ralnevik.badhan.bloodbankbd.GroupPrivateTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.view.ViewGroup;
import android.widget.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/** A group's donor list (ListActivity post 8): adding donors up to the limit, calling, updating, deleting. */
@RunWith(RobolectricTestRunner.class)
public class GroupListTest {
    /**
     * Root of this group's donor data, keyed by the phone the group is stored under.
     */
    static final String DATA = "Services/Data/" + PHONE + "/";

    /** Sets a date in the DatePickerDialog the last click opened. */
    static void date(int year, int month, int day) {
        // The last click must have opened a DatePickerDialog. Its month is zero-based, so 0 is
        // January.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** The list's add button, then RegisterActivity filled (last donation 15/1/2024) and submitted. */
    static void addDonor(ListActivity list) {
        click(list, R.id.buttonAdd);
        RegisterActivity form = start(RegisterActivity.class, next(list));
        type(form, R.id.editTextName, "Donor A");
        type(form, R.id.editTextPhoneNum, "+8801722222222");
        // Position 1 in both spinners gives Bagerhat and O+, which the assertions expect.
        pick(form, R.id.spinnerDistricts, 1);
        pick(form, R.id.spinnerBloodGroup, 1);
        type(form, R.id.editTextUpazila, "Savar");
        // The view of the place autocomplete fragment: the address is typed into its first child,
        // then its second child is clicked.
        ViewGroup place = (ViewGroup) form.getSupportFragmentManager().findFragmentById(R.id.autocomplete_fragment).getView();
        ((EditText) place.getChildAt(0)).setText("Road 1, Savar");
        place.getChildAt(1).performClick();
        click(form, R.id.buttonDate);
        // 15 January 2024, which is stored as day count 739311.
        date(2024, 0, 15);
        click(form, R.id.buttonSubmit);
    }

    static Map.Entry<?, ?> onlyDonor() {
        // Returns the first entry of DonorFinal, so it names the donor only while exactly one
        // exists.
        return ((Map<?, ?>) read(DATA + "DonorFinal")).entrySet().iterator().next();
    }

    @Before
    public void setUp() {
        // Reuses the group tests' reset and saved profile phone, so the group is created under
        // PHONE.
        new GroupPrivateTest().setUp();
        AccountSignUpTest.allowLocation();
    }

    @Test
    public void addedDonorIsWrittenUnderFivePathsAndRaisesTheTotal() {
        ActivityController<ListActivity> list = Robolectric.buildActivity(ListActivity.class, next(signUp("pw"))).setup();
        idle();
        addDonor(list.get());
        assertEquals("Successfully Added", toast());
        String id = (String) onlyDonor().getKey();
        // The keys are the stored field names. For a group donor, is holds the day count of the
        // last donation instead of a status text.
        Map<?, ?> d = (Map<?, ?>) onlyDonor().getValue();
        // 15/1/2024 as the app counts days: 2024*365 + (int)(1*30.5) + 15 + 2024/4
        assertEquals("739311 Donor A +8801722222222 O+ Bagerhat 90.4125", d.get("is") + " " + d.get("name") + " "
                + d.get("phN") + " " + d.get("bG") + " " + d.get("dis") + " " + d.get("lon"));
        // These four group- or district-keyed paths, together with DonorFinal, are the five paths
        // the test name counts.
        for (String path : new String[]{"DonorListFinal/O+/Bagerhat/", "DonorBgFinal/O+/", "DonorDisFinal/Bagerhat/", "MapFinal/O+/"}) {
            assertNotNull(path, read(DATA + path + id));
        }
        assertEquals("1 Savar", read("Services/adminInfo/" + PHONE + "/total") + " " + read("Services/adminInfo/" + PHONE + "/loc"));

        list.pause().stop().restart().start().resume(); // back on the list, the next donor raises it again
        idle();
        addDonor(list.get());
        // The total is read back as a Long, and each add raises it by one.
        assertEquals(2L, read("Services/adminInfo/" + PHONE + "/total"));

        for (int district : new int[]{2, 1}) { // search: Bandarban has none, Bagerhat both
            pick(list.get(), R.id.spinnerSelectedDistrict, district);
            click(list.get(), R.id.imageViewSearch);
            assertEquals(district == 1 ? 2 : 0, ((ListView) list.get().findViewById(R.id.listViewDonor)).getCount());
        }
    }

    @Test
    public void addIsRefusedOnceTheTotalIsPastTheLimit() {
        // A total of 50 equals the limit and still opens the form. A total of 51 is past the
        // limit, so no form starts.
        for (int total : new int[]{50, 51}) { // limit 50
            // group() writes limit 50, the given total and password pw, overwriting the record
            // from the previous iteration.
            group(PHONE, "Red Club", "Dhaka", total);
            PrivateDonorActivity home = start(PrivateDonorActivity.class, new Intent());
            tapRow(home, R.id.listViewAdmin, 0);
            SignInActivity signIn = start(SignInActivity.class, next(home));
            type(signIn, R.id.editTextPassword, "pw");
            click(signIn, R.id.buttonSignIn);
            ListActivity list = start(ListActivity.class, next(signIn));
            click(list, R.id.buttonAdd);
            Intent form = next(list);
            // form is null when the add is refused.
            assertEquals(total == 50, form != null && form.getComponent().getClassName().equals(RegisterActivity.class.getName()));
        }
        // The latest toast comes from the refused second iteration.
        assertEquals("You have crossed your FREE limit,Contact with us for more Space.", toast());
    }

    @Test
    public void donorDialogCallsUpdatesTheDayCountAndDeletes() {
        Intent open = next(signUp("pw"));
        // One list instance adds the donor; a second, freshly started from the same intent, reads
        // it back.
        addDonor(start(ListActivity.class, open));
        ListActivity list = start(ListActivity.class, open);
        tapRow(list, R.id.listViewDonor, 0);
        // In the donor dialog, positive starts the call and negative opens the update dialog.
        press(AlertDialog.BUTTON_POSITIVE);
        Intent call = next(list);
        assertEquals(CallingActivity.class.getName(), call.getComponent().getClassName());
        // The call carries the stored day count as its status, and post 8.
        assertEquals("739311 8", call.getStringExtra("status") + " " + call.getIntExtra("post", 0));

        tapRow(list, R.id.listViewDonor, 0);
        press(AlertDialog.BUTTON_NEGATIVE);
        // The spinner positions below are 2 for Bandarban and 3 for A+, as the reads after the
        // update confirm.
        AlertDialog update = dialog();
        ((Spinner) update.findViewById(R.id.spinnerDistrictsUp)).setSelection(2);
        ((Spinner) update.findViewById(R.id.spinnerBloodGroupUp)).setSelection(3);
        ((Spinner) update.findViewById(R.id.spinnerStatus3)).setSelection(1);
        idle();
        update.findViewById(R.id.buttonDateUp).performClick();
        // 1 June 2024 is (int)(6 * 30.5) = 183, plus 738760, 506 and 1, giving 739450.
        date(2024, 5, 1);
        update.findViewById(R.id.buttonUpdate).performClick();
        idle();
        String id = (String) onlyDonor().getKey();
        Map<?, ?> d = (Map<?, ?>) onlyDonor().getValue();
        assertEquals("739450 A+", d.get("is") + " " + d.get("bG"));
        // The donor was the only O+ donor, so the whole O+ node is gone after the move.
        assertNull(read(DATA + "DonorBgFinal/O+"));
        assertNotNull(read(DATA + "DonorDisFinal/Bandarban/" + id));

        tapRow(list, R.id.listViewDonor, 0);
        press(AlertDialog.BUTTON_NEGATIVE);
        dialog().findViewById(R.id.imageViewDelete).performClick();
        idle();
        press(AlertDialog.BUTTON_POSITIVE);
        // Removing the only donor leaves nothing under Services/Data.
        assertNull(read("Services/Data"));
    }
}
