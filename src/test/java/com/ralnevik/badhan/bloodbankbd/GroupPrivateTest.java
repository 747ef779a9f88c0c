/*
 * Tests the private group screens and holds the small helpers the other group tests import. Each
 * helper performs one user step and then idles the main looper, so a test reads as a sequence of
 * clicks, typed fields and dialog presses. Groups are either written straight to
 * Services/adminInfo by group() or created through AddOrganization by signUp(), always under
 * PHONE, which setUp saves as the profile phone. The tests cover how a new group is stored and
 * opened, how the home screen orders and filters groups, sign-in by password and by phone, and the
 * admin's limit and removal dialog.
 */
package com.ralnevik.badhan.bloodbankbd;

import static com.ralnevik.badhan.bloodbankbd.PostRequestTest.read;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.*;

import com.google.firebase.database.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.util.Map;

/** Private donor groups: sign up, list, sign in, the admin's dialog; helpers for the Group and Message tests. */
@RunWith(RobolectricTestRunner.class)
public class GroupPrivateTest {
    /**
     * Saved as the profile phone in setUp; a group signed up in these tests is keyed by it.
     */
    static final String PHONE = "+8801711111111";

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() brings the activity up to resumed, and idle() lets its first database reads
        // complete.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    static Intent next(Activity activity) {
        // Returns the next intent the activity started and consumes it, or returns null when there
        // is none, so a second call moves on to the following intent.
        return shadowOf(activity).getNextStartedActivity();
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static void pick(Activity activity, int id, int position) {
        ((Spinner) activity.findViewById(id)).setSelection(position);
    }

    /**
     * Idles after the click so that any toasts, dialogs and database writes it causes are in place
     * for the next assertion.
     */
    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static String press(int button) {
        // The title is read before the press, because pressing may dismiss this dialog and open
        // another. Callers assert on it to confirm which dialog they pressed.
        String title = String.valueOf(shadowOf(dialog()).getTitle());
        dialog().getButton(button).performClick();
        idle();
        return title;
    }

    /**
     * Fires the list's item click with a null view and id 0, so the row needs no laid-out view.
     */
    static void tapRow(Activity activity, int listId, int position) {
        ((ListView) activity.findViewById(listId)).performItemClick(null, position, 0);
        idle();
    }

    static String row(Activity activity, int listId, int position, int textId) {
        ListView list = activity.findViewById(listId);
        // Binds a fresh row view at that position and reads one text field from it.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(textId)).getText().toString();
    }

    static void setAdmin(boolean admin) {
        // commit() makes the flag visible at once to the activities started next.
        RuntimeEnvironment.getApplication().getSharedPreferences("admin", Context.MODE_PRIVATE).edit().putBoolean("admin", admin).commit();
    }

    static void group(String phone, String name, String district, int total) {
        // Limit 50, the given total, and the password pw stored only as its hash; the last field,
        // T, is passed as it stands.
        FirebaseDatabase.getInstance().getReference("Services/adminInfo").child(phone)
                .setValue(new GetterSetterPrivate(name, district, "Savar", phone, 50, total, PasswordHash.of("pw"), "T"));
    }

    /** PrivateDonorActivity's sign up, AddOrganization filled and submitted. */
    static AddOrganization signUp(String password) {
        PrivateDonorActivity home = start(PrivateDonorActivity.class, new Intent());
        click(home, R.id.buttonSignUp);
        AddOrganization add = start(AddOrganization.class, next(home));
        type(add, R.id.editTextName, "Red Club");
        // Position 1 is Bagerhat, as the sign-up test reads back.
        pick(add, R.id.spinnerDistricts, 1);
        type(add, R.id.editTextUpazila, "Savar");
        type(add, R.id.editTextPassword, password);
        // On success the submit starts ListActivity; the caller takes that intent with next().
        click(add, R.id.buttonSubmit);
        return add;
    }

    @Before
    public void setUp() {
        // Every test starts from the seeded database and a saved profile phone, which sign-up uses
        // as the group's key.
        FirebaseDatabase.resetToSeed();
        RuntimeEnvironment.getApplication().getSharedPreferences("myPrefsKey", Context.MODE_PRIVATE).edit()
                .putString("profilePhoneNum", PHONE).commit();
    }

    @Test
    public void signUpCreatesGroupWithLimitFiftyAndOpensItsList() {
        Intent list = next(signUp("pw"));
        Map<?, ?> g = (Map<?, ?>) read("Services/adminInfo/" + PHONE);
        // A new group starts with limit 50 and total 0.
        assertEquals("Red Club Bagerhat Savar 50 0", g.get("name") + " " + g.get("dis") + " " + g.get("loc")
                + " " + g.get("limit") + " " + g.get("total"));
        String pass = (String) g.get("pass"); // hashed, and handed on as stored
        assertNotEquals("pw", pass);
        // The list receives the stored hash, not the typed password.
        assertTrue(PasswordHash.matches("pw", pass) && pass.equals(list.getStringExtra("pass")));
        assertEquals(ListActivity.class.getName(), list.getComponent().getClassName());
        // post 8 opens the group's own list, and the group's limit travels with it.
        assertEquals(PHONE + " 8 50", list.getStringExtra("phoneNum") + " " + list.getIntExtra("post", 0) + " " + list.getIntExtra("limit", 0));

        PrivateDonorActivity home = start(PrivateDonorActivity.class, new Intent());
        click(home, R.id.buttonContact);
        assertEquals("ContactUs", next(home).getStringExtra("activityType"));

        // A one-letter password is refused, and nothing is started.
        AddOrganization add = signUp("p");
        assertEquals("Password is too short !", toast());
        assertNull(next(add));
    }

    @Test
    public void groupsAreListedByTotalAndSearchedByDistrict() {
        group("+8801700000001", "Small", "Bagerhat", 2);
        group("+8801700000002", "Big", "Khulna", 40);
        group("+8801700000003", "Middle", "Bagerhat", 9);
        PrivateDonorActivity home = start(PrivateDonorActivity.class, new Intent());
        // Groups are ordered by total, largest first: Big (40), then Middle (9), then Small (2).
        assertEquals("Big", row(home, R.id.listViewAdmin, 0, R.id.textViewName));
        // A group row's phone field shows its total.
        assertEquals("Total Donor : 2 (Private)", row(home, R.id.listViewAdmin, 2, R.id.textViewPhone));

        pick(home, R.id.spinnerSelectedDistrict, 1);
        click(home, R.id.imageViewSearch);
        assertEquals(2, ((ListView) home.findViewById(R.id.listViewAdmin)).getCount());
        // In the Bagerhat search result Small comes before Middle, so that result is not ordered
        // by largest total first.
        assertEquals("Small", row(home, R.id.listViewAdmin, 0, R.id.textViewName));
    }

    @Test
    public void groupOpensOnlyWithItsPassword() {
        group(PHONE, "Red Club", "Dhaka", 3);
        PrivateDonorActivity home = start(PrivateDonorActivity.class, new Intent());
        // Tapping a group row opens SignInActivity for that group, with no phone to type.
        tapRow(home, R.id.listViewAdmin, 0);
        SignInActivity signIn = start(SignInActivity.class, next(home));
        type(signIn, R.id.editTextPassword, "wrong");
        click(signIn, R.id.buttonSignIn);
        assertEquals("Wrong password !", toast());
        assertNull(next(signIn));
        type(signIn, R.id.editTextPassword, "pw");
        click(signIn, R.id.buttonSignIn);
        Intent list = next(signIn);
        assertEquals(ListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(PHONE + " 3", list.getStringExtra("phoneNum") + " " + list.getIntExtra("total", 0));

        click(home, R.id.buttonSignIn); // the group is read by the typed phone
        signIn = start(SignInActivity.class, next(home));
        type(signIn, R.id.editTextPhoneNum, "+8801799999999");
        type(signIn, R.id.editTextPassword, "pw");
        click(signIn, R.id.buttonSignIn);
        // No group exists under the typed phone.
        assertEquals("No account with this phone number !", toast());
        type(signIn, R.id.editTextPhoneNum, PHONE);
        click(signIn, R.id.buttonSignIn);
        assertNotNull(next(signIn));
    }

    @Test
    public void adminPremiumRaisesLimitRemoveDeletesNotNowLeaves() {
        setAdmin(true);
        group(PHONE, "Red Club", "Dhaka", 3);
        PrivateDonorActivity home = start(PrivateDonorActivity.class, new Intent());
        String path = "Services/adminInfo/" + PHONE;
        tapRow(home, R.id.listViewAdmin, 0);
        // With the admin flag set, a tap opens a dialog instead of starting sign-in.
        assertNull(next(home));
        // The option dialog's title shows the stored hash and the current limit.
        assertEquals("Select a option (" + read(path + "/pass") + ")50", press(AlertDialog.BUTTON_POSITIVE));
        assertEquals("Add More 50 Limit !", press(AlertDialog.BUTTON_NEGATIVE));
        // Negative on the Add More confirmation leaves the limit at 50.
        assertEquals(50L, read(path + "/limit"));
        tapRow(home, R.id.listViewAdmin, 0);
        press(AlertDialog.BUTTON_POSITIVE);
        press(AlertDialog.BUTTON_POSITIVE);
        // Positive twice adds 50 to the limit and leaves the total unchanged.
        assertEquals("100 3", read(path + "/limit") + " " + read(path + "/total"));

        tapRow(home, R.id.listViewAdmin, 0);
        press(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("Permanently Remove !", press(AlertDialog.BUTTON_NEGATIVE));
        // Negative on the Permanently Remove confirmation keeps the group.
        assertEquals(100L, read(path + "/limit"));
        tapRow(home, R.id.listViewAdmin, 0);
        press(AlertDialog.BUTTON_NEGATIVE);
        press(AlertDialog.BUTTON_POSITIVE);
        // Confirming removal deletes the whole group record.
        assertNull(read(path));
    }
}
