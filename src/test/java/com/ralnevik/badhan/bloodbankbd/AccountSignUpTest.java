/*
 * Robolectric tests walk the sign-up chain and sign-in, and provide static helpers that the other
 * account and list tests import. The helpers cover location setup, looper flushing, map reads, the
 * next started activity, form filling, place picking and seeding a donor the way sign-up files
 * one. Each step helper builds the next screen from the intent the previous one started, so step3
 * runs step one, submission and verification in turn. setUp resets the database, grants location
 * and fixes the device id so the DetectDevice record can be asserted.
 */
package com.ralnevik.badhan.bloodbankbd;

import static com.ralnevik.badhan.bloodbankbd.PostRequestTest.read;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.location.places.ui.PlacePickerActivity;
import com.google.firebase.database.*;
import com.onesignal.OneSignal;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Sign-up (RegisterActivity2 -> PhoneVerificationActivity -> RegisterActivity3 -> MainActivity) and sign-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountSignUpTest {
    /**
     * The one valid number used throughout; the numbers refused in tests differ from it by prefix,
     * length or a dash.
     */
    static final String PHONE = "+8801712345678";

    @Before
    public void setUp() {
        FirebaseDatabase.resetToSeed();
        allowLocation();
        // Fixes ANDROID_ID so sign-up writes its device record under the known key
        // DetectDevice/a/a1b2c3d4.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
    }

    /** Location permission granted, GPS on with a last known fix, as on a phone with location on. */
    static void allowLocation() {
        Application app = RuntimeEnvironment.getApplication();
        // Grants both permissions so the screens' permission checks pass without prompting. The
        // fix's coordinates, 23.8103 and 90.4125, are what the tests later find stored as lat and
        // lon.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(23.8103);
        fix.setLongitude(90.4125);
        LocationManager manager = (LocationManager) app.getSystemService(Application.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    static void idle() {
        // Runs every queued main-looper task, including posted database callbacks and toasts,
        // before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Map<?, ?> map(String path) {
        // An unchecked cast: an absent path gives null, and a path holding a plain value throws
        // ClassCastException.
        return (Map<?, ?>) read(path);
    }

    static String next(Activity activity) {
        // getNextStartedActivity removes the intent it returns, so repeated calls walk through
        // started activities and end at null, which tests read as "nothing started".
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    static void text(Activity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }

    static void select(Activity activity, int id, int position) {
        ((Spinner) activity.findViewById(id)).setSelection(position);
    }

    static String toastAfterClick(Activity activity, int id) {
        // The same caveat as in AccountProfileTest applies: a click that shows no toast returns
        // the previous one.
        activity.findViewById(id).performClick();
        idle();
        return ShadowToast.getTextOfLatestToast();
    }

    /** Types address into the screen's Places autocomplete stand-in and picks it. */
    static void pickPlace(FragmentActivity activity, String address) {
        // The fragment's root view is treated as a row with the address field at child 0 and the
        // pick control at child 1.
        ViewGroup row = (ViewGroup) activity.getSupportFragmentManager().findFragmentById(R.id.autocomplete_fragment).getView();
        ((EditText) row.getChildAt(0)).setText(address);
        row.getChildAt(1).performClick();
    }

    /** Answers the place picker that activity started, with address typed into it, as the user would. */
    static void answerPicker(Activity activity, String address) {
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        Activity picker = Robolectric.buildActivity(PlacePickerActivity.class, request).setup().get();
        ViewGroup form = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText(address);
        form.getChildAt(1).performClick();
        // The picker's own result code is passed through rather than forced to RESULT_OK, so a
        // cancelled pick would reach the screen as one.
        shadowOf(activity).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** Sign-up step 1 filled validly: A+ (3), Dhaka (14), ready to donate. */
    static RegisterActivity2 step1() {
        RegisterActivity2 a = Robolectric.buildActivity(RegisterActivity2.class).setup().get();
        text(a, R.id.editTextName, "Rahim");
        text(a, R.id.editTextPhoneNum, PHONE);
        select(a, R.id.spinnerBloodGroup, 3);
        select(a, R.id.spinnerDistricts, 14);
        // The checkbox is assumed to start unchecked, so one click marks the donor ready.
        a.findViewById(R.id.checkBox).performClick();
        return a;
    }

    /** Step 1 submitted, then Get OTP; the code comes in as read from the SMS. */
    static PhoneVerificationActivity verified() {
        RegisterActivity2 step1 = step1();
        // Submitting starts PhoneVerificationActivity with step one's data in its intent, and the
        // verification screen is built from that intent.
        step1.findViewById(R.id.buttonSubmit).performClick();
        PhoneVerificationActivity verify = Robolectric.buildActivity(PhoneVerificationActivity.class,
                shadowOf(step1).getNextStartedActivity()).setup().get();
        // After Get OTP and a flush, the code arrives in idEdtOtp by itself and the screen has
        // already started RegisterActivity3, as wrongCodeIsRefusedWithTheAuthError shows.
        verify.findViewById(R.id.idBtnGetOtp).performClick();
        idle();
        return verify;
    }

    /** Sign-up step 3 from the verification screen's intent, upazila and passwords filled. */
    static RegisterActivity3 step3() {
        // No address is picked here, so each test either picks one or checks that it is missing.
        RegisterActivity3 a = Robolectric.buildActivity(RegisterActivity3.class, shadowOf(verified()).getNextStartedActivity()).setup().get();
        text(a, R.id.editTextUpazila, "Mirpur");
        text(a, R.id.editTextPass1, "secret1");
        text(a, R.id.editTextPass2, "secret1");
        return a;
    }

    @Test
    public void signUpStoresTheDonorAndOpensMain() {
        RegisterActivity3 a = step3();
        pickPlace(a, "Mirpur 10, Dhaka");
        // The address comes from pickPlace while the coordinates come from the allowLocation fix.
        a.findViewById(R.id.buttonSubmit).performClick();
        idle();

        assertEquals(MainActivity.class.getName(), next(a));
        SharedPreferences prefs = a.getSharedPreferences("myPrefsKey", Context.MODE_PRIVATE);
        String id = prefs.getString("keyProfile", null);
        Map<?, ?> donor = map("DonorDetails/DonorFinal/" + id);
        assertEquals("Rahim", donor.get("name"));
        assertEquals(PHONE, donor.get("phN"));
        assertEquals("A+ Dhaka Ready to Donate", donor.get("bG") + " " + donor.get("dis") + " " + donor.get("is"));
        assertEquals("Mirpur 10, Dhaka 23.8103 90.4125", donor.get("loc") + " " + donor.get("lat") + " " + donor.get("lon"));
        assertEquals(donor, read("DonorDetails/DonorListFinal/A+/Dhaka/" + id));
        assertEquals(donor, read("DonorDetails/DonorBgFinal/A+/" + id));
        assertEquals("90.4125", map("DonorDetails/MapFinal/A+/" + id).get("lon"));
        assertEquals(PHONE, map("login/" + id).get("phoneNum"));
        // The stored password must differ from the plain text; the sign-in below then proves the
        // stored form still matches "secret1".
        assertNotEquals("secret1", map("login/" + id).get("password")); // a hash, not the password
        assertEquals(id, map("DetectDevice/a/a1b2c3d4").get("id"));
        assertEquals("Dhaka", OneSignal.getUser().getTags().get("District"));
        // Both counters start at 1000 in the seed, and one sign-up raises each by exactly one.
        assertEquals("1001 1001", read("Info/TotalUser") + " " + read("Info/TotalDonor")); // counted from the seed's 1000
        assertEquals(MainActivity.class.getName(), next(signIn(PHONE, "secret1")));
    }

    /** Added to a group (post 8), the donor is filed under the group, with no login, device record or profile. */
    @Test
    public void groupDonorIsFiledUnderTheGroupOnly() {
        // post 8 with the group's phone in "phoneNum" puts the form in group mode, and the donor
        // is filed under Services/Data at that phone.
        Intent add = new Intent().putExtra("post", 8).putExtra("phoneNum", "+8801811111111").putExtra("pass", "x");
        RegisterActivity3 a = Robolectric.buildActivity(RegisterActivity3.class, add).setup().get();
        text(a, R.id.editTextName, "Karim");
        text(a, R.id.editTextPhoneNum, PHONE);
        select(a, R.id.spinnerBloodGroup, 3);
        select(a, R.id.spinnerDistricts, 14);
        text(a, R.id.editTextUpazila, "Mirpur");
        text(a, R.id.editTextPass1, "secret1");
        text(a, R.id.editTextPass2, "secret1");
        pickPlace(a, "Mirpur 10, Dhaka");
        a.findViewById(R.id.buttonDate).performClick();
        // GroupListTest.date answers the date dialog opened by the line before; group donors carry
        // a last-donation date.
        GroupListTest.date(2024, 0, 15);
        a.findViewById(R.id.buttonSubmit).performClick();
        idle();
        // The donor's key is generated, so the test takes the only value under DonorFinal.
        Map<?, ?> donor = (Map<?, ?>) map("Services/Data/+8801811111111/DonorFinal").values().iterator().next();
        assertEquals("Karim " + PHONE, donor.get("name") + " " + donor.get("phN"));
        assertNull(read("login"));
        assertNull(read("DetectDevice"));
        assertNull(a.getSharedPreferences("myPrefsKey", Context.MODE_PRIVATE).getString("keyProfile", null));
    }

    @Test
    public void stepOneNamesEachInvalidField() {
        // Each field is broken once after the previous one is repaired. The toasts differ in case
        // and spacing and are matched exactly, and after a refusal no activity is started.
        RegisterActivity2 a = step1();
        text(a, R.id.editTextName, "");
        assertEquals("Invalid Username !", toastAfterClick(a, R.id.buttonSubmit));
        text(a, R.id.editTextName, "Rahim");
        text(a, R.id.editTextPhoneNum, "+8801212345678");
        assertEquals("Invalid Phone Number  !", toastAfterClick(a, R.id.buttonSubmit));
        text(a, R.id.editTextPhoneNum, PHONE);
        select(a, R.id.spinnerDistricts, 0);
        assertEquals("invalid District  !", toastAfterClick(a, R.id.buttonSubmit));
        select(a, R.id.spinnerDistricts, 14);
        select(a, R.id.spinnerBloodGroup, 0);
        assertEquals("Invalid Blood Group  !", toastAfterClick(a, R.id.buttonSubmit));
        assertNull(next(a));
    }

    @Test
    public void verifyBeforeGetOtpAsksForTheCode() {
        RegisterActivity2 step1 = step1();
        step1.findViewById(R.id.buttonSubmit).performClick();
        PhoneVerificationActivity verify = Robolectric.buildActivity(PhoneVerificationActivity.class,
                shadowOf(step1).getNextStartedActivity()).setup().get();
        // Verify is pressed before Get OTP, so there is no pending verification to check a typed
        // code against.
        text(verify, R.id.idEdtOtp, "123456");
        assertEquals("Please get OTP first", toastAfterClick(verify, R.id.idBtnVerify));
        assertNull(next(verify));
    }

    @Test
    public void wrongCodeIsRefusedWithTheAuthError() {
        PhoneVerificationActivity verify = verified();
        assertEquals(RegisterActivity3.class.getName(), next(verify));
        String code = ((EditText) verify.findViewById(R.id.idEdtOtp)).getText().toString();
        // Picks a code sure to differ from the one received, whatever that was.
        text(verify, R.id.idEdtOtp, code.equals("000000") ? "111111" : "000000");
        // Only a substring is matched because the message comes from the authentication error.
        assertTrue(toastAfterClick(verify, R.id.idBtnVerify).contains("verification code"));
        assertNull(next(verify));
    }

    @Test
    public void stepThreeRefusesMissingAddressBadPasswordsAndPhone() {
        RegisterActivity3 a = step3();
        // Typing into editTextLocation satisfies the address check; each later step fixes one
        // field and breaks the next. None of them started an activity or wrote to DonorDetails.
        assertEquals("Please Pick Your Address !", toastAfterClick(a, R.id.buttonSubmit));
        text(a, R.id.editTextLocation, "Mirpur 10");
        text(a, R.id.editTextPass1, "abc");
        assertEquals("Password is too short !", toastAfterClick(a, R.id.buttonSubmit));
        text(a, R.id.editTextPass1, "secret2");
        assertEquals("New password & Confirm Password should be same !", toastAfterClick(a, R.id.buttonSubmit));
        text(a, R.id.editTextPass1, "secret1");
        text(a, R.id.editTextPhoneNum, "+88017123");
        assertEquals("Invalid Phone Number  !", toastAfterClick(a, R.id.buttonSubmit));
        assertNull(next(a));
        assertNull(read("DonorDetails"));
    }

    @Test
    public void donorFormRefusesAPhoneWithADash() {
        RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        text(a, R.id.editTextName, "Karim");
        text(a, R.id.editTextPhoneNum, "+880171-234567");
        // Only name and phone are filled, yet the phone message comes back, so the dash alone is
        // enough to refuse it.
        assertEquals("Invalid Phone Number  !", toastAfterClick(a, R.id.buttonSubmit));
    }

    /** A donor filed as RegisterActivity3 files one: the DonorDetails paths, the map and the login. */
    static void seedDonor(String id, String phone) {
        // The same object goes under three DonorDetails paths and a location-only object under
        // MapFinal. The login holds the hash of "secret1" that the sign-in helpers use. The seeded
        // coordinates, 23.8 and 90.4, differ from the allowLocation fix, so tests can tell when an
        // update replaced them.
        GetterSetterUpdate donor = new GetterSetterUpdate(id, "Rahim", "Dhaka", "A+", phone, "Ready to Donate",
                "Mirpur", "Mirpur 10", "23.8", "90.4");
        FirebaseDatabase db = FirebaseDatabase.getInstance();
        db.getReference("DonorDetails/DonorListFinal/A+/Dhaka/" + id).setValue(donor);
        db.getReference("DonorDetails/DonorBgFinal/A+/" + id).setValue(donor);
        db.getReference("DonorDetails/DonorFinal/" + id).setValue(donor);
        db.getReference("DonorDetails/MapFinal/A+/" + id).setValue(new GetterSetterUpdate("Mirpur 10", "23.8", "90.4"));
        db.getReference("login/" + id).setValue(new GetterSetter(id, phone, PasswordHash.of("secret1")));
    }

    static SignInActivity signIn(String phone, String password) {
        // Flushes after the click so the login lookup finishes; callers then inspect the next
        // started activity, toasts and preferences.
        SignInActivity a = Robolectric.buildActivity(SignInActivity.class, new Intent().putExtra("send", 99999)).setup().get();
        text(a, R.id.editTextPhoneNum, phone);
        text(a, R.id.editTextPassword, password);
        a.findViewById(R.id.buttonSignIn).performClick();
        idle();
        return a;
    }

    @Test
    public void signInSavesTheProfileAndOpensMain() {
        seedDonor("-Nuser1", PHONE);
        SignInActivity a = signIn(PHONE, "secret1");
        assertEquals(MainActivity.class.getName(), next(a));
        SharedPreferences prefs = a.getSharedPreferences("myPrefsKey", Context.MODE_PRIVATE);
        // Sign-in copies the record's key, district, group and phone into preferences, which the
        // profile screen later relies on.
        assertEquals("-Nuser1", prefs.getString("keyProfile", null));
        assertEquals("Dhaka A+ " + PHONE, prefs.getString("profileDistrict", null) + " "
                + prefs.getString("profileBloodGroup", null) + " " + prefs.getString("profilePhoneNum", null));
    }

    @Test
    public void signInRefusesWrongPasswordAndUnknownPhone() {
        seedDonor("-Nuser1", PHONE);
        // A wrong password and an unknown phone get the same message, and neither saves a profile
        // key.
        for (String[] attempt : new String[][]{{PHONE, "secret9"}, {"+8801812345678", "secret1"}}) {
            SignInActivity a = signIn(attempt[0], attempt[1]);
            assertEquals("Wrong phone number or password !", ShadowToast.getTextOfLatestToast());
            assertNull(next(a));
            assertNull(a.getSharedPreferences("myPrefsKey", Context.MODE_PRIVATE).getString("keyProfile", null));
        }
    }
}
