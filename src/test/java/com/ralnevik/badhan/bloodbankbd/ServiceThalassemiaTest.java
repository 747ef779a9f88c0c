/*
 * Robolectric tests of ThalassemiaActivity, which adds a patient (post 6) or a volunteer (post 7)
 * after checking its fields and the stored profile, and of the lists that show them. A saved entry
 * is stored under one key in four paths: by group and district, by group, flat, and by group for
 * the map. The tests check all four paths on add and on delete. fill types the form, and submit
 * also picks the address in the place fragment before submitting. Every test starts with a profile
 * key, a profile phone and location allowed, so only the case under test fails.
 */
package com.ralnevik.badhan.bloodbankbd;

import static com.ralnevik.badhan.bloodbankbd.PostRequestTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.firebase.database.FirebaseDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.TimeZone;

/** Thalassemia patients and volunteers: ThalassemiaActivity post 6/7 and their lists (ListActivity post 6/7). */
@RunWith(RobolectricTestRunner.class)
public class ServiceThalassemiaTest {
    /**
     * Path prefixes for B+ in Dhaka, the group and district that fill always chooses. The entry
     * key is appended to each prefix.
     */
    private static final String[] PATIENT = {"Thalassemia/PatientList/B+/Dhaka/", "Thalassemia/PatientListBg/B+/", "Thalassemia/Patient/", "Thalassemia/PatientMap/B+/"};
    private static final String[] VOLUNTEER = {"Volunteer/MemberList/B+/Dhaka/", "Volunteer/MemberListBg/B+/", "Volunteer/Member/", "Volunteer/MemberMap/B+/"};
    /**
     * Default zone saved before any test changes it, so tearDown can restore it for later tests.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void setUp() {
        FirebaseDatabase.resetToSeed();
        prefs("keyProfile", PROFILE);
        prefs("profilePhoneNum", "+8801799999999");
        // Every test runs signed up with this profile and phone, with location allowed, unless it
        // overrides a preference.
        AccountSignUpTest.allowLocation();
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    /** ThalassemiaActivity with the address picked in its place field and the given fields typed, submitted. */
    static ThalassemiaActivity submit(int post, String name, String phone, String upazila, String details) {
        ThalassemiaActivity form = fill(post, name, phone, upazila, details);
        // The place fragment's view holds a text field at child 0 and a clickable view at child 1.
        // Typing and clicking there picks the address that the submit needs.
        ViewGroup picker = (ViewGroup) form.getSupportFragmentManager().findFragmentById(R.id.autocomplete_fragment).getView();
        ((EditText) picker.getChildAt(0)).setText("Mirpur 10");
        picker.getChildAt(1).performClick();
        form.findViewById(R.id.buttonSubmit).performClick();
        idle();
        return form;
    }

    /** ThalassemiaActivity with the given fields typed, Dhaka and B+ chosen; no address. */
    static ThalassemiaActivity fill(int post, String name, String phone, String upazila, String details) {
        ThalassemiaActivity form = Robolectric.buildActivity(ThalassemiaActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ThalassemiaActivity.class).putExtra("post", post)).setup().get();
        type(form, R.id.editTextName, name);
        // A null phone leaves the field empty, which is the volunteer case, where the profile
        // phone is used.
        if (phone != null) {
            type(form, R.id.editTextPhoneNum, phone);
        }
        select((Spinner) form.findViewById(R.id.spinnerDistricts), "Dhaka");
        select((Spinner) form.findViewById(R.id.spinnerBloodGroup), "B+");
        type(form, R.id.editTextUpazila, upazila);
        // Patients give details. Volunteers give hours instead, set to 09 AM and 05 PM through the
        // time dialog and stored as 09 AM - 05 PM#.
        if (details != null) {
            type(form, R.id.editTextPatientDetails, details);
        } else {
            form.findViewById(R.id.textViewTimePicker).performClick();
            select((Spinner) ShadowDialog.getLatestDialog().findViewById(R.id.spinnerStatus1), "09 AM");
            select((Spinner) ShadowDialog.getLatestDialog().findViewById(R.id.spinnerStatus2), "05 PM");
            ShadowDialog.getLatestDialog().findViewById(R.id.buttonSet).performClick();
        }
        return form;
    }

    static String onlyKey(String path) {
        // Key of the first entry under path. Callers use it after exactly one add, since read
        // gives null when nothing is stored.
        return (String) ((Map<?, ?>) read(path)).keySet().iterator().next();
    }

    static void sure() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * The path is the assertion message, so a failure names the copy that is missing or left
     * behind.
     */
    static void assertPaths(String[] paths, String key, boolean present) {
        for (String path : paths) {
            assertEquals(path, present, read(path + key) != null);
        }
    }

    @Test
    public void patientIsAddedUnderFourPathsListedAndCalled() {
        submit(6, "Karim", "+8801712345678", "Mirpur", "Needs two bags a month");
        assertEquals("Successfully Added.", ShadowToast.getTextOfLatestToast());
        String key = onlyKey("Thalassemia/Patient");
        assertPaths(PATIENT, key, true);
        // Patient details are stored with a trailing |, and the picked place gives the stored
        // longitude 90.4125.
        assertEquals("Needs two bags a month|", read("Thalassemia/Patient/" + key + "/is"));
        assertEquals("90.4125", read("Thalassemia/PatientMap/B+/" + key + "/lon"));

        ListActivity patients = list(6, null);
        assertEquals("Thalassemia Patient", row(patients, 0, R.id.textViewStatus));
        // A patient row opens CallingActivity with the patient's phone as an extra.
        tap(patients, 0);
        Intent call = shadowOf(patients).getNextStartedActivity();
        assertEquals(CallingActivity.class.getName(), call.getComponent().getClassName());
        assertEquals("+8801712345678", call.getStringExtra("phone"));
    }

    @Test
    public void patientWithATypedAddressIsAddedAtThePickedPlace() {
        ThalassemiaActivity form = fill(6, "Karim", "+8801712345678", "Mirpur", "Needs two bags a month");
        // Text typed into the location field without a pick stores nothing. Only after the picker
        // answers does submit add the patient, with the picked text stored as loc.
        type(form, R.id.editTextLocation, "Mirpur 10");
        form.findViewById(R.id.buttonSubmit).performClick();
        assertNull(read("Thalassemia"));
        AccountSignUpTest.answerPicker(form, "Section 6, Mirpur");
        form.findViewById(R.id.buttonSubmit).performClick();
        idle();
        assertEquals("Successfully Added.", ShadowToast.getTextOfLatestToast());
        String key = onlyKey("Thalassemia/Patient");
        assertEquals("Section 6, Mirpur 90.4125", read("Thalassemia/PatientMap/B+/" + key + "/loc") + " "
                + read("Thalassemia/PatientMap/B+/" + key + "/lon"));
    }

    @Test
    public void invalidFieldsAreNamedAndUserWithoutProfileIsAskedToSignUp() {
        // Each submit breaks one field only: an empty name, a short phone, a one-letter upazila or
        // empty details. The toast names that field, and nothing is stored.
        submit(6, "", "+8801712345678", "Mirpur", "Needs blood");
        assertEquals("Invalid Username !", ShadowToast.getTextOfLatestToast());
        submit(6, "Karim", "+880171234", "Mirpur", "Needs blood");
        assertEquals("Invalid Phone Number  !", ShadowToast.getTextOfLatestToast());
        submit(6, "Karim", "+8801712345678", "M", "Needs blood");
        assertEquals("Invalid Upazila/University/Organization!", ShadowToast.getTextOfLatestToast());
        submit(6, "Karim", "+8801712345678", "Mirpur", "");
        assertEquals("Invalid patient information !", ShadowToast.getTextOfLatestToast());
        assertNull(read("Thalassemia"));

        // keyProfile 0 counts as no profile. The volunteer form shows the register prompt rather
        // than the name error, even with an empty name, and the positive button opens
        // RegisterActivity2.
        prefs("keyProfile", "0");
        ThalassemiaActivity form = submit(7, "", null, "Mirpur", null);
        assertEquals("You need to register first !", ShadowToast.getTextOfLatestToast());
        AlertDialog signUp = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("You have to SignUp in order to be a Volunteer !", shadowOf(signUp).getMessage().toString());
        sure();
        assertEquals(RegisterActivity2.class.getName(), started(form));
        assertNull(read("Volunteer"));
    }

    @Test
    public void volunteerSetsHoursWithOwnPhoneOpensListAndRemovesOwnEntry() {
        // With no phone typed, the volunteer's stored phN is the profilePhoneNum preference, and
        // the hours carry a trailing #.
        ThalassemiaActivity form = submit(7, "Sumi", null, "DU", null);
        String key = onlyKey("Volunteer/Member");
        assertEquals("09 AM - 05 PM#", read("Volunteer/Member/" + key + "/is"));
        assertEquals("+8801799999999", read("Volunteer/Member/" + key + "/phN"));
        assertPaths(VOLUNTEER, key, true);
        // Saving starts the volunteer list as post 7, and buttonAlready opens the same list.
        Intent next = shadowOf(form).getNextStartedActivity();
        assertEquals(7, next.getIntExtra("post", 0));
        form.findViewById(R.id.buttonAlready).performClick();
        assertEquals(7, shadowOf(form).getNextStartedActivity().getIntExtra("post", 0));

        ListActivity volunteers = list(next);
        // The volunteer deletes their own entry after confirming, which removes it from all four
        // paths and from the list.
        tap(volunteers, 0);
        click(R.id.buttonDelete);
        sure();
        assertPaths(VOLUNTEER, key, false);
        assertEquals(0, listView(volunteers).getCount());
    }

    /** Taps the row of name (the list is shuffled). */
    static void tapName(ListActivity activity, String name) {
        ListView list = listView(activity);
        for (int i = 0; i < list.getCount(); i++) {
            // Items are GetterSetterUpdate rows. Every row with the name is tapped, because the
            // loop does not stop at the first match.
            if (((GetterSetterUpdate) list.getItemAtPosition(i)).getName().equals(name)) {
                tap(activity, i);
            }
        }
    }

    @Test
    public void usersCallVolunteersOnlyInsideTheirHoursAlsoPastMidnight() {
        // At 1 AM, Late (8 PM to 12 AM) has ended, so its tap only toasts. Early includes its
        // starting hour, 1 AM. Night spans midnight from 10 PM to 4 AM and is open. Any Time is
        // always open and goes straight to CallingActivity.
        DonorListTest.atOneAtNight(); // the list reads the hour of the default time zone
        String[][] volunteers = {{"Early", "01 AM - 03 AM#"}, {"Night", "10 PM - 04 AM#"}, {"Late", "08 PM - 12 AM#"}, {"Always", "Any Time#"}};
        for (String[] v : volunteers) {
            // Entries are written only under Volunteer/Member, with the name also used as the key,
            // which is enough for list 7 to show them.
            write("Volunteer/Member/" + v[0], new GetterSetterUpdate(v[0], v[0], "Dhaka", "B+", "+8801700000000", v[1], "DU", "Mirpur", "23.8", "90.4"));
        }
        ListActivity list = list(7, null);

        tapName(list, "Late"); // 12 AM ends the day
        assertNull(shadowOf(list).getNextStartedActivity());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Not Available Now !"));
        tapName(list, "Early");
        assertEquals("01 AM - 03 AM#", shadowOf(list).getNextStartedActivity().getStringExtra("status"));
        tapName(list, "Night");
        assertEquals("10 PM - 04 AM#", shadowOf(list).getNextStartedActivity().getStringExtra("status"));
        tapName(list, "Always");
        assertEquals(CallingActivity.class.getName(), started(list));
    }

    @Test
    public void adminDeleteRemovesAllFourPatientPaths() {
        submit(6, "Karim", "+8801712345678", "Mirpur", "Needs two bags a month");
        String key = onlyKey("Thalassemia/Patient");
        setAdmin(true);
        ListActivity admin = list(6, null);
        tap(admin, 0);
        // The admin's patient dialog deletes through imageViewDelete and a confirmation, which
        // clears all four patient paths.
        click(R.id.imageViewDelete);
        sure();
        assertPaths(PATIENT, key, false);
    }
}
