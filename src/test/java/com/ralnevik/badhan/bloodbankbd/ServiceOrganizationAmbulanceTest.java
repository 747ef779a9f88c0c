/*
 * Robolectric tests of the organization and ambulance lists and of the forms that add to them,
 * reusing PostRequestTest's helpers. Organizations are stored with valid set to False and stay out
 * of users' lists until an admin updates them. Ambulances may be added only by an admin or from a
 * list opened with the coordinator pass, and a duplicate phone is rejected. The add helpers fill a
 * form, submit and idle; the tests then check stored data with read and started screens with
 * started.
 */
package com.ralnevik.badhan.bloodbankbd;

import static com.ralnevik.badhan.bloodbankbd.PostRequestTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.Spinner;

import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Organizations (ListActivity post 3, AddOrganization) and ambulances (post 4, AddAmbulance). */
@RunWith(RobolectricTestRunner.class)
public class ServiceOrganizationAmbulanceTest {

    @Before
    public void setUp() {
        // Each test starts from the seeded database, which holds no organizations, as the null
        // reads after failed adds show.
        FirebaseDatabase.resetToSeed();
    }

    /**
     * Returns the form so that the caller can click in its dialogs and read its started intents.
     */
    static AddOrganization addOrganization(String name, String district, String upazila, String phone) {
        AddOrganization add = Robolectric.buildActivity(AddOrganization.class).setup().get();
        type(add, R.id.editTextName, name);
        select((Spinner) add.findViewById(R.id.spinnerDistricts), district);
        type(add, R.id.editTextUpazila, upazila);
        type(add, R.id.editTextPhoneNum, phone);
        add.findViewById(R.id.buttonSubmit).performClick();
        idle();
        return add;
    }

    /**
     * The given intent becomes AddAmbulance's start intent, so one taken from the list's add
     * button carries what that list passed on. Name, district and upazila are fixed, and only the
     * phone varies, for the duplicate check.
     */
    static void addAmbulance(Intent intent, String phone) {
        AddAmbulance add = Robolectric.buildActivity(AddAmbulance.class, intent).setup().get();
        type(add, R.id.editTextName, "Rescue");
        select((Spinner) add.findViewById(R.id.spinnerDistricts), "Bogra");
        type(add, R.id.editTextUpazila, "Sadar");
        type(add, R.id.editTextPhoneNum, phone);
        add.findViewById(R.id.buttonSubmit).performClick();
        idle();
    }

    static Intent addButton(ListActivity activity) {
        // Null when the list refuses, which it signals with a toast.
        activity.findViewById(R.id.buttonAdd).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void addedOrganizationWaitsUntilAdminValidatesThenUsersDialIt() {
        Intent next = addButton(list(3, null));
        assertEquals(AddOrganization.class.getName(), next.getComponent().getClassName());
        AddOrganization add = addOrganization("Badhan Unit", "Sylhet", "SUST", "+8801712345678");
        assertEquals("Successfully Added", ShadowToast.getTextOfLatestToast());
        // A new organization is stored with valid set to False. The single stored entry is taken
        // from the Organization map.
        assertEquals("False", ((Map<?, ?>) ((Map<?, ?>) read("Organization")).values().iterator().next()).get("valid"));
        click(R.id.buttonBack);
        assertEquals(OrganizationPendingText.class.getName(), started(add));

        // Users see no pending organization, while the admin's list shows only the pending one.
        // Update validates it, and it then drops out of the admin list.
        assertEquals(0, listView(list(3, null)).getCount());
        setAdmin(true);
        ListActivity admin = list(3, null);
        assertEquals(1, listView(admin).getCount());
        tap(admin, 0);
        click(R.id.buttonUpdate);
        assertEquals(0, listView(admin).getCount());

        setAdmin(false);
        ListActivity users = list(3, null);
        assertEquals("Badhan Unit", row(users, 0, R.id.textViewName));
        tap(users, 0);
        // The + of the phone is percent-encoded in the tel uri.
        assertEquals("tel:%2B8801712345678", started(users));
    }

    @Test
    public void organizationFieldsAreCheckedAndNoPhoneAsksForSignUpAdminDeletes() {
        // Each call leaves exactly one field invalid. None of the four calls stores anything, as
        // the null read after them shows.
        addOrganization("", "Sylhet", "SUST", "+8801712345678");
        assertEquals("Invalid Organization Name !", ShadowToast.getTextOfLatestToast());
        addOrganization("Unit", "Select District", "SUST", "+8801712345678");
        assertEquals("Please Select a District!", ShadowToast.getTextOfLatestToast());
        addOrganization("Unit", "Sylhet", "", "+8801712345678");
        assertEquals("Invalid Upazila/University !", ShadowToast.getTextOfLatestToast());
        // A phone of only +880 is taken as no phone: the form asks the user to sign up, and the
        // positive button opens RegisterActivity2.
        AddOrganization add = addOrganization("Unit", "Sylhet", "SUST", "+880");
        assertEquals("You need to sign up first !", ShadowToast.getTextOfLatestToast());
        AlertDialog signUp = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("You have to SignUp in order to use this feature", shadowOf(signUp).getMessage().toString());
        signUp.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(RegisterActivity2.class.getName(), started(add));
        assertNull(read("Organization"));

        // A valid organization is still pending, so it appears in the admin list, and Delete in
        // its dialog removes it.
        addOrganization("Unit", "Sylhet", "SUST", "+8801712345678");
        setAdmin(true);
        ListActivity admin = list(3, null);
        tap(admin, 0);
        click(R.id.buttonDelete);
        assertNull(read("Organization"));
    }

    @Test
    public void coordinatorAddsTheFirstAmbulanceOnceAndUsersDialIt() {
        CoordinatorLogin login = Robolectric.buildActivity(CoordinatorLogin.class).setup().get();
        // With these credentials, CoordinatorLogin starts MainActivity with a pass2 extra.
        type(login, R.id.adminName, "abc");
        type(login, R.id.password, "ac123");
        login.findViewById(R.id.loginButton).performClick();
        Intent main = shadowOf(login).getNextStartedActivity();
        // MainActivity hands its pass2 on to the ambulance list.
        Intent next = addButton(list(4, main.getStringExtra("pass2")));
        assertEquals(AddAmbulance.class.getName(), next.getComponent().getClassName());
        addAmbulance(next, "01911111111");
        assertEquals("Successfully Added", ShadowToast.getTextOfLatestToast());
        // A second submit with the same phone toasts and leaves one entry.
        addAmbulance(next, "01911111111");
        assertEquals("Already Added ! ", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ((Map<?, ?>) read("Ambulance")).size());

        // An ambulance added by the coordinator needs no validation: a plain user list shows it,
        // and a tap dials its number.
        ListActivity users = list(4, null);
        assertEquals(1, listView(users).getCount());
        tap(users, 0);
        assertEquals("tel:01911111111", started(users));
    }

    @Test
    public void onlyAdminOrMatchingCoordinatorPassAddsAmbulancesAdminDeletes() {
        // With no pass or a wrong pass, Add only toasts.
        assertNull(addButton(list(4, null)));
        assertEquals("Only Coordinator is Allow to add Ambulance!", ShadowToast.getTextOfLatestToast());
        assertNull(addButton(list(4, "1234")));
        assertEquals("Only Coordinator is Allow to add Ambulance!", ShadowToast.getTextOfLatestToast());

        // The ambulance is written straight to the database, so the admin delete is tested apart
        // from the add form.
        write("Ambulance/-Aamb", new GetterSetter("-Aamb", "City Ambulance", "Dhaka", "Mirpur", "01800000000"));
        setAdmin(true);
        ListActivity admin = list(4, null);
        assertEquals(AddAmbulance.class.getName(), addButton(admin).getComponent().getClassName());
        tap(admin, 0);
        click(R.id.buttonDelete);
        assertNull(read("Ambulance"));
        assertEquals(0, listView(admin).getCount());
    }

    @Test
    public void phoneWithoutWifiAddsOrganizationsAndAmbulancesOnMobileData() {
        // Removing the Wi-Fi network info leaves only mobile data. Both forms still store their
        // entry, and AddAmbulance stores one even from a bare intent with no pass.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class))
                .setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        addOrganization("Unit", "Sylhet", "SUST", "+8801712345678");
        assertEquals("Successfully Added", ShadowToast.getTextOfLatestToast());
        addAmbulance(new Intent(), "01911111111");
        assertEquals(1, ((Map<?, ?>) read("Ambulance")).size());
    }
}
