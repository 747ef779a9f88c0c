/*
 * Drives the admin screens, the admin's donor form, donor search and coordinator login under
 * Robolectric. The tests check toasts, started activities and the data written to the database.
 * Each test starts from resetToSeed with location allowed. The static helpers here build a screen,
 * fill it and click, and donorForm and coordinator are reused as steps by several tests.
 */
package com.ralnevik.badhan.bloodbankbd;

import static com.ralnevik.badhan.bloodbankbd.PostRequestTest.read;
import static com.ralnevik.badhan.bloodbankbd.AccountSignUpTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Admin login, the admin's donor form and search, coordinator login. */
@RunWith(RobolectricTestRunner.class)
public class AccountAdminTest {

    @Before
    public void setUp() {
        // Resetting before every test keeps data written by one test, such as added donors, out of
        // the next.
        FirebaseDatabase.resetToSeed();
        allowLocation();
    }

    /**
     * A null password only opens the screen, which then shows whatever the stored admin flag says.
     */
    static AdminLogin adminLogin(String password) {
        AdminLogin a = Robolectric.buildActivity(AdminLogin.class).setup().get();
        idle();
        if (password != null) {
            text(a, R.id.password, password);
            a.findViewById(R.id.loginButton).performClick();
        }
        return a;
    }

    /**
     * The admin flag is the boolean "admin" in the "admin" preferences file, read as false when
     * absent.
     */
    static boolean isAdmin(AdminLogin a) {
        return a.getSharedPreferences("admin", Context.MODE_PRIVATE).getBoolean("admin", false);
    }

    @Test
    public void adminLoginSetsTheFlagShowsTheButtonsAndSignsOut() {
        AdminLogin a = adminLogin("admin123");
        assertEquals(MainActivity.class.getName(), next(a));
        assertTrue(isAdmin(a));
        // The stored admin password must not contain the plain text, in line with the "salt:hash"
        // form of PasswordHash.
        assertFalse(String.valueOf(read("Info/admin")).contains("admin123"));
        // A fresh AdminLogin with the flag still set shows every admin button.
        AdminLogin again = adminLogin(null);
        for (int id : new int[]{R.id.buttonNotification, R.id.buttonMessage, R.id.buttonUserActivity,
                R.id.buttonAdd, R.id.buttonAddContributor, R.id.buttonSearch}) {
            assertEquals(View.VISIBLE, again.findViewById(id).getVisibility());
        }
        // loginButton2 signs out: it clears the flag and returns to MainActivity.
        again.findViewById(R.id.loginButton2).performClick();
        assertFalse(isAdmin(again));
        assertEquals(MainActivity.class.getName(), next(again));
    }

    @Test
    public void wrongAdminPasswordAndNonAdminButtonsAreRefused() {
        // A near miss such as "admin" is refused; the non-admin then gets a toast for each button
        // and no screen opens.
        AdminLogin a = adminLogin("admin");
        assertEquals("Unauthorized access !", ShadowToast.getTextOfLatestToast().trim());
        assertFalse(isAdmin(a));
        assertEquals("Only admin can send a push notification", toastAfterClick(a, R.id.buttonNotification));
        assertEquals("Only admin see Message", toastAfterClick(a, R.id.buttonMessage));
        assertNull(next(a));
    }

    /** AdminLogin's add button, then the form filled but for the address: O+ (1), Sylhet (62). */
    static RegisterActivity donorForm() {
        AdminLogin admin = adminLogin("admin123");
        next(admin);
        admin.findViewById(R.id.buttonAdd).performClick();
        // The register screen is built from the intent AdminLogin started, so it receives whatever
        // extras the add button sets.
        RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class, shadowOf(admin).getNextStartedActivity()).setup().get();
        text(a, R.id.editTextName, "Karim");
        text(a, R.id.editTextPhoneNum, "+8801912345678");
        select(a, R.id.spinnerBloodGroup, 1);
        select(a, R.id.spinnerDistricts, 62);
        text(a, R.id.editTextUpazila, "Sadar");
        return a;
    }

    @Test
    public void adminAddsADonorAndTheFormIsCleared() {
        RegisterActivity a = donorForm();
        pickPlace(a, "Sylhet Sadar");
        assertEquals("Successfully Added", toastAfterClick(a, R.id.buttonSubmit));

        // Exactly one donor exists after one submit; its pushed key is read back to locate the
        // copies.
        Map<?, ?> all = map("DonorDetails/DonorFinal");
        assertEquals(1, all.size());
        String id = (String) all.keySet().iterator().next();
        Map<?, ?> donor = (Map<?, ?>) all.get(id);
        assertEquals("Karim +8801912345678 Sylhet Sadar", donor.get("name") + " " + donor.get("phN") + " " + donor.get("loc"));
        // The same donor map is stored under blood group and district, and under blood group
        // alone.
        assertEquals(donor, read("DonorDetails/DonorListFinal/O+/Sylhet/" + id));
        assertEquals(donor, read("DonorDetails/DonorBgFinal/O+/" + id));
        // lon is stored as a string, so the expected value is quoted.
        assertEquals("90.4125", map("DonorDetails/MapFinal/O+/" + id).get("lon"));
        // A cleared form has an empty name and the phone back at its "+880" prefix.
        assertEquals("", ((EditText) a.findViewById(R.id.editTextName)).getText().toString());
        assertEquals("+880", ((EditText) a.findViewById(R.id.editTextPhoneNum)).getText().toString());
    }

    @Test
    public void donorFormWithoutAddressOpensThePickerAndTakesItsPlace() {
        RegisterActivity a = donorForm();
        assertEquals("Please Pick Your Address !", toastAfterClick(a, R.id.buttonSubmit));
        // A refused submit writes nothing: DonorDetails stays absent.
        assertNull(read("DonorDetails"));
        // The address given by the picker becomes loc, with the lat and lon the test expects for
        // it.
        answerPicker(a, "Zindabazar, Sylhet");
        assertEquals("Successfully Added", toastAfterClick(a, R.id.buttonSubmit));
        Map<?, ?> donor = (Map<?, ?>) map("DonorDetails/DonorFinal").values().iterator().next();
        assertEquals("Zindabazar, Sylhet 23.8103 90.4125", donor.get("loc") + " " + donor.get("lat") + " " + donor.get("lon"));
    }

    @Test
    public void adminSearchListsTheDonorsWithThatPhone() {
        // Two donors with different phones are seeded, so the search must filter rather than list
        // everyone.
        seedDonor("-Nuser1", PHONE);
        seedDonor("-Nuser2", "+8801812345678");
        adminLogin("admin123");
        AdminSearchActivity search = Robolectric.buildActivity(AdminSearchActivity.class).setup().get();
        text(search, R.id.editTextPhone, PHONE);
        search.findViewById(R.id.buttonSearchDonor).performClick();
        ListActivity list = Robolectric.buildActivity(ListActivity.class, shadowOf(search).getNextStartedActivity()).setup().get();
        idle();
        ListView donors = list.findViewById(R.id.listViewDonor);
        // Only the donor with PHONE comes back, and the row's name view shows that donor's name.
        assertEquals(1, donors.getAdapter().getCount());
        assertEquals(PHONE, ((GetterSetterUpdate) donors.getAdapter().getItem(0)).getPhN());
        assertEquals("Rahim", ((TextView) donors.getAdapter().getView(0, null, donors).findViewById(R.id.textViewName)).getText());
    }

    static String coordinator(String name, String password) {
        CoordinatorLogin a = Robolectric.buildActivity(CoordinatorLogin.class).setup().get();
        text(a, R.id.adminName, name);
        text(a, R.id.password, password);
        a.findViewById(R.id.loginButton).performClick();
        Intent home = shadowOf(a).getNextStartedActivity();
        // Returns either the started screen's short class name and its "pass2" extra, or the
        // latest toast when no screen started, so one string covers both success and refusal.
        return home != null ? home.getComponent().getShortClassName() + " " + home.getStringExtra("pass2")
                : ShadowToast.getTextOfLatestToast().trim();
    }

    @Test
    public void coordinatorWithTheNamesPasswordGoesHome() {
        // "Rahim": r and m, then a=1, h=8, i=9 (r and m lie past j).
        assertEquals(".MainActivity 12247247", coordinator("Rahim", "rm189"));
    }

    @Test
    public void coordinatorRefusesWrongOrShortInput() {
        // A password one character short and a two-letter name are each refused, with different
        // messages.
        assertEquals("Unauthorized access !", coordinator("Rahim", "rm18"));
        assertEquals("username/password is too short !", coordinator("Ra", "rm189"));
    }
}
