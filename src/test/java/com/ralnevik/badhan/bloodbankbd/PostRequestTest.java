/*
 * Robolectric tests of posting a blood request and of working with the request feed, plus static
 * helpers that the Service test classes import. The helpers write and read the seeded database by
 * path, set the shared preferences that hold the profile key and the admin flag, and fill form
 * fields. They also drive the feed's ListView by rendering rows through its adapter and clicking
 * views in the latest dialog. Most helpers end with idle, because database callbacks, list
 * refreshes and dialogs only take effect once the main looper runs. Tests therefore seed data and
 * preferences first, then build the list so that its first load sees them.
 */
package com.ralnevik.badhan.bloodbankbd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Blood requests: RequestActivity and the feed (ListActivity post 2); also the small helpers the Service tests share. */
@RunWith(RobolectricTestRunner.class)
public class PostRequestTest {
    /**
     * Profile key stored as keyProfile. Its characters 2 to 12, abcdefghij, appended after an @ in
     * a description mark that post as this profile's own.
     */
    static final String PROFILE = "-Nabcdefghijklmn";

    @Before
    public void setUp() {
        FirebaseDatabase.resetToSeed();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void write(String path, Object value) {
        FirebaseDatabase.getInstance().getReference(path).setValue(value);
    }

    /** The value at path, read through a listener. */
    static Object read(String path) {
        // A one-element array lets the anonymous listener hand the value out. The unread marker
        // stays only if no data callback ran before idle returned, and a path with no data yields
        // null, which the delete tests assert on.
        final Object[] value = {"unread"};
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        idle();
        return value[0];
    }

    static void prefs(String key, String value) {
        // commit writes synchronously, so an activity built right after this call sees the value.
        RuntimeEnvironment.getApplication().getSharedPreferences("myPrefsKey", Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    static void setAdmin(boolean admin) {
        RuntimeEnvironment.getApplication().getSharedPreferences("admin", Context.MODE_PRIVATE).edit().putBoolean("admin", admin).commit();
    }

    static void select(Spinner spinner, String item) {
        // Matches on display text and takes the first hit. An unknown item fails the test at once
        // instead of leaving the default choice selected.
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).toString().equals(item)) {
                spinner.setSelection(i);
                return;
            }
        }
        throw new AssertionError("no " + item);
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static ListActivity list(Intent intent) {
        // Idling after setup lets the list's database callbacks fill the adapter before counts or
        // rows are asserted.
        ListActivity activity = Robolectric.buildActivity(ListActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    /**
     * The post value picks the list shown: 2 requests, 3 organizations, 4 ambulances, 6 and 7
     * thalassemia. pass2 is the coordinator pass, or null when there is none.
     */
    static ListActivity list(int post, String pass2) {
        return list(new Intent(RuntimeEnvironment.getApplication(), ListActivity.class).putExtra("post", post).putExtra("pass2", pass2));
    }

    static ListView listView(ListActivity activity) {
        return activity.findViewById(R.id.listViewDonor);
    }

    static void tap(ListActivity activity, int position) {
        ListView list = listView(activity);
        // A fresh row view is built from the adapter and clicked, with the position also used as
        // the row id. Idle then lets the row dialog appear so that click can find its buttons.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    static String row(ListActivity activity, int position, int id) {
        ListView list = listView(activity);
        // Reads from a newly rendered row, so it reflects the adapter's current data after a list
        // refresh rather than an old view.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    /** Clicks view id in the latest dialog. */
    static void click(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        idle();
    }

    static String started(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Consumes the next started intent. An explicit intent gives its class name, an implicit
        // one gives its data string such as a tel uri, and no intent gives null.
        return next == null ? null : next.getComponent() != null ? next.getComponent().getClassName() : next.getDataString();
    }

    static void post(String district, String bag, String description) {
        // Stores the post under the key -A plus district plus bag, repeated as the object's first
        // field. For example, post("Khulna", "1", ...) writes Post/-AKhulna1. A bag of Managed
        // makes the post count as managed in district searches.
        write("Post/-A" + district + bag, new GetterSetter("-A" + district + bag, "N", district, "A+", "01700000000", bag, "1/1", description));
    }

    @Test
    public void posterPostsRequestFindsItInFeedAndCallsTextsAndEditsIt() {
        post("Khulna", "1", "Ward 3, City Hospital");
        RequestActivity request = Robolectric.buildActivity(RequestActivity.class).setup().get();
        type(request, R.id.editTextName, "Rahim");
        select((Spinner) request.findViewById(R.id.spinnerBloodGroup), "B+");
        select((Spinner) request.findViewById(R.id.spinnerDistricts), "Dhaka");
        type(request, R.id.editTextPhoneNum, "01711111111");
        type(request, R.id.editTextBag, "2");
        type(request, R.id.editTextDate, "12/05");
        type(request, R.id.editTextDescription, "Urgent");
        // Every field is valid except the description, so the first submit fails on its length
        // alone. The second submit posts the request and opens the feed as list 2.
        request.findViewById(R.id.buttonSubmit).performClick();
        assertEquals("Description is too short !", ShadowToast.getTextOfLatestToast());
        type(request, R.id.editTextDescription, "Ward 5, Dhaka Medical");
        request.findViewById(R.id.buttonSubmit).performClick();
        assertEquals("Request Posted", ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(request).getNextStartedActivity();
        assertEquals(2, next.getIntExtra("post", 0));

        ListActivity feed = list(next);
        // the seed's starting counts, the request raised by this post
        assertEquals("Total  Request  : 201\nTotal Managed : 200", ShadowToast.getTextOfLatestToast());
        // The new request joins the Khulna post written above and is shown as row 0.
        assertEquals(2, listView(feed).getCount());
        assertEquals("Rahim", row(feed, 0, R.id.textViewName));
        assertEquals("01711111111", row(feed, 0, R.id.textViewPhone));

        // Each tap reopens the row dialog, because every button in it starts something. The sms
        // body names the group and district of the request.
        tap(feed, 0);
        click(R.id.buttonCall);
        assertEquals("tel:01711111111", started(feed));
        tap(feed, 0);
        click(R.id.buttonSms);
        Intent sms = shadowOf(feed).getNextStartedActivity();
        assertEquals("sms:01711111111", sms.getDataString());
        assertTrue(sms.getStringExtra("sms_body").contains("( B+ ) Blood  in Dhaka"));
        tap(feed, 0);
        click(R.id.buttonShare);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(feed).getNextStartedActivity().getAction());

        // Setting the status to Not Managed puts the status into the bag column and hides the
        // phone, while the name stays.
        tap(feed, 0);
        click(R.id.buttonEdit);
        select((Spinner) ShadowDialog.getLatestDialog().findViewById(R.id.spinnerStatus), "Not Managed");
        click(R.id.buttonUpdate);
        assertEquals("Rahim", row(feed, 0, R.id.textViewName));
        assertEquals("Not Managed", row(feed, 0, R.id.textViewBag));
        assertEquals("Hidden", row(feed, 0, R.id.textViewPhone));
    }

    @Test
    public void feedToastsStoredTotalsAndDistrictSearchCountsThatDistrict() {
        // These totals are stored strings and are toasted as they are, not counted from the posts.
        write("Info/Request", "7");
        write("Info/Managed", "3");
        post("Dhaka", "Managed", "Ward 3, City Hospital");
        post("Dhaka", "2", "Ward 3, City Hospital");
        post("Khulna", "1", "Ward 3, City Hospital");
        ListActivity feed = list(2, null);
        assertEquals("Total  Request  : 7\nTotal Managed : 3", ShadowToast.getTextOfLatestToast());
        assertEquals(3, listView(feed).getCount());

        feed.findViewById(R.id.imageViewSearch).performClick();
        assertEquals("Select a District ", ShadowToast.getTextOfLatestToast());
        // A district search counts that district's posts instead. The two Dhaka posts make 2
        // requests, the one whose bag is Managed makes 1 managed, and the list narrows to those
        // two.
        select((Spinner) feed.findViewById(R.id.spinnerSelectedDistrict), "Dhaka");
        feed.findViewById(R.id.imageViewSearch).performClick();
        idle();
        assertEquals("Total Request : 2\n\nTotal Managed : 1", ShadowToast.getTextOfLatestToast());
        assertEquals(2, listView(feed).getCount());
        assertEquals("Dhaka", row(feed, 1, R.id.textViewDistrict));
    }

    @Test
    public void onlyPosterByDescriptionSuffixAndAdminMayEditCoordinatorMayNotChange() {
        // The description ends in @abcdefghij, the slice of PROFILE that the feed compares with
        // the signed-in profile. The feed shows only the part before the @.
        post("Dhaka", "2", "Need fast@" + PROFILE.substring(2, 12));
        post("Khulna", "1", "Ward 3, City Hospital");
        prefs("keyProfile", "-Nzzzzzzzzzzzzzz");
        // Another profile that is not admin gets the refusal toast on Edit.
        ListActivity other = list(2, null);
        tap(other, 0);
        click(R.id.buttonEdit);
        assertEquals("You Can Edit Only Your Post!", ShadowToast.getTextOfLatestToast());

        prefs("keyProfile", PROFILE);
        ListActivity poster = list(2, null);
        // Here row 1 is the Dhaka post, and the Khulna post written after it is row 0.
        assertEquals("Need fast", row(poster, 1, R.id.textViewDecription));
        tap(poster, 1);
        click(R.id.buttonEdit);
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.buttonUpdate) != null);

        // With coordinator pass 12247247, the delete that follows Edit only toasts, and the Khulna
        // post stays stored.
        ListActivity coordinator = list(2, "12247247");
        tap(coordinator, 0);
        click(R.id.buttonEdit);
        click(R.id.buttonDelete);
        assertEquals("Something wrong! contact with admin.", ShadowToast.getTextOfLatestToast());
        assertTrue(read("Post/-AKhulna1") != null);
    }

    @Test
    public void organizationSearchSkipsOneWithoutValid() {
        write("Organization/-Oa", new GetterSetter("-Oa", "Unit A", "Dhaka", "DU", "01700000000", "True"));
        write("Organization/-Ob", new GetterSetter("-Ob", "Unit B", "Dhaka", "DU", "01700000001"));
        ListActivity orgs = list(3, null);
        assertEquals(1, listView(orgs).getCount());
        select((Spinner) orgs.findViewById(R.id.spinnerSelectedDistrict), "Dhaka");
        orgs.findViewById(R.id.imageViewSearch).performClick();
        idle();
        assertEquals("Unit A", row(orgs, 0, R.id.textViewName));
        assertEquals(1, listView(orgs).getCount());
    }

    @Test
    public void adminMarksManagedWhichCountsAndStopsCallsThenDeletes() {
        post("Dhaka", "2", "Ward 3, City Hospital");
        prefs("keyProfile", "-Nzzzzzzzzzzzzzz");
        // An admin may edit another profile's post. Marking it Managed stores Managed as its bag
        // and raises Info/Managed from the seed's 200 to 201, stored as a string.
        setAdmin(true);
        ListActivity admin = list(2, null);
        tap(admin, 0);
        click(R.id.buttonEdit);
        select((Spinner) ShadowDialog.getLatestDialog().findViewById(R.id.spinnerStatus), "Managed");
        click(R.id.buttonUpdate);
        assertEquals("Managed", read("Post/-ADhaka2/bag"));
        assertEquals("201", read("Info/Managed"));

        tap(admin, 0);
        // Call and sms are refused for a managed post: Call gives a toast and Sms starts no
        // intent.
        click(R.id.buttonCall);
        assertEquals("Blood Already Managed", ShadowToast.getTextOfLatestToast());
        click(R.id.buttonSms);
        assertNull(shadowOf(admin).getNextStartedActivity());

        // No new dialog opened after the tap, so Edit is found in the same row dialog. Deleting
        // then removes the post from the database and empties the list.
        click(R.id.buttonEdit);
        click(R.id.buttonDelete);
        assertNull(read("Post/-ADhaka2"));
        assertEquals(0, listView(admin).getCount());
    }
}
