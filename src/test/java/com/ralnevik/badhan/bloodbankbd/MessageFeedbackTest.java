/*
 * Tests FeedBackActivity's three modes, chosen by the activityType extra, and MessageList for one
 * device and for the admin. Messages are read back from MessageZone in the database. The device
 * identity comes from the Android ID that device sets, and the forms take name, phone, group and
 * district from the profile setUp stores in preferences. only reads a node that must hold exactly
 * one pushed child and returns that child, whose key the test cannot know.
 */
package com.ralnevik.badhan.bloodbankbd;

import static com.ralnevik.badhan.bloodbankbd.PostRequestTest.read;
import static com.ralnevik.badhan.bloodbankbd.GroupPrivateTest.*;
import static org.junit.Assert.*;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.*;

import com.google.firebase.database.FirebaseDatabase;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.util.Map;

/** FeedBackActivity's feedback, contact and report modes; MessageList for a device and for the admin. */
@RunWith(RobolectricTestRunner.class)
public class MessageFeedbackTest {
    /**
     * Used as the Android ID; feedback is stored under MessageZone/Feedback keyed by it.
     */
    static final String DEVICE = "a1b2c3d4e5f60718";

    static void device(String id) {
        // The screens read this secure setting as the device's identity, so calling device between
        // sends puts messages under different keys.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, id);
    }

    static FeedBackActivity form(String mode) {
        // A null mode gives the plain feedback form, which stores under Feedback just like the
        // "GetterSetterFeedBack" mode.
        return start(FeedBackActivity.class, new Intent().putExtra("activityType", mode));
    }

    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    static Map<?, ?> only(String path) {
        Map<?, ?> node = (Map<?, ?>) read(path);
        // Fails unless exactly one entry exists, so a send that writes twice is caught.
        assertEquals(1, node.size());
        return (Map<?, ?>) node.values().iterator().next();
    }

    @Before
    public void setUp() {
        FirebaseDatabase.resetToSeed();
        device(DEVICE);
        // The forms build the sender label from this profile as the name followed by "( B+ Dhaka
        // )".
        RuntimeEnvironment.getApplication().getSharedPreferences("myPrefsKey", Context.MODE_PRIVATE).edit()
                .putString("profileName", "Rahim").putString("profilePhoneNum", PHONE)
                .putString("profileBloodGroup", "B+").putString("profileDistrict", "Dhaka").commit();
    }

    @Test
    public void feedbackIsStoredPerDeviceAndListedAsNotSeen() {
        FeedBackActivity feedback = form("GetterSetterFeedBack");
        type(feedback, R.id.yourMessage, "Nice app");
        click(feedback, R.id.buttonSend);
        assertEquals("Message Send Successfully !", toast());
        Map<?, ?> m = only("MessageZone/Feedback/" + DEVICE);
        // The stored fields are the sender label, the phone, "..." as the reply placeholder and
        // the device ID.
        assertEquals("Rahim ( B+ Dhaka ) " + PHONE + " ... " + DEVICE, m.get("name") + " " + m.get("phn") + " " + m.get("reply") + " " + m.get("dID"));
        // The message is prefixed with a dd/MM/yyyy date line and a time line.
        assertTrue((String) m.get("meg"), ((String) m.get("meg")).matches("\\d\\d/\\d\\d/\\d{4}\n\\d\\d:\\d\\d .+\nNice app"));

        MessageList list = start(MessageList.class, next(feedback));
        // The placeholder reply "..." is listed as "(not seen)".
        assertEquals("(not seen)", row(list, R.id.listView, 0, R.id.textViewReply));
        assertEquals("Rahim ( B+ Dhaka )", row(list, R.id.listView, 0, R.id.textViewName));
    }

    @Test
    public void nameAValidPhoneAndThreeCharactersAreRequired() {
        // Checks run in order: name first, then phone, then message length.
        FeedBackActivity feedback = form(null);
        type(feedback, R.id.name, "");
        click(feedback, R.id.buttonSend);
        assertEquals("Invalid Username !", toast());
        type(feedback, R.id.name, "R");
        type(feedback, R.id.yourMessage, "Hi");
        type(feedback, R.id.phone, "017111111112"); // 12 characters
        click(feedback, R.id.buttonSend);
        assertEquals("Invalid Phone Number!", toast());
        type(feedback, R.id.phone, PHONE);
        click(feedback, R.id.buttonSend);
        // Two characters are too short and nothing is written; three are accepted.
        assertEquals("Your Message is too short !", toast());
        assertNull(read("MessageZone"));
        type(feedback, R.id.yourMessage, "Hi!");
        click(feedback, R.id.buttonSend);
        // The typed name replaces the profile name, while group and district still come from the
        // profile.
        assertEquals("R ( B+ Dhaka )", only("MessageZone/Feedback/" + DEVICE).get("name"));
    }

    @Test
    public void contactUsKeepsTheEmailAndReportLocksTheReportedAccount() {
        FeedBackActivity contact = form("ContactUs");
        // Contact mode hides the message list card, stores the email in dID and starts no screen
        // after sending.
        assertEquals(View.INVISIBLE, contact.findViewById(R.id.cardviewMessageList).getVisibility());
        type(contact, R.id.email, "rahim@mail.com");
        type(contact, R.id.yourMessage, "Add my club");
        click(contact, R.id.buttonSend);
        assertEquals("rahim@mail.com", only("MessageZone/ContactUs").get("dID"));
        assertNull(next(contact));

        FeedBackActivity report = start(FeedBackActivity.class, new Intent().putExtra("activityType", "Report")
                .putExtra("reportName", "Karim").putExtra("reportBloodGroup", "A+")
                .putExtra("reportDistrict", "Khulna").putExtra("reportPhoneNum", "+8801799999999"));
        // Report mode fills name and phone from the extras and disables both; the message starts
        // as the first reason.
        assertFalse(report.findViewById(R.id.name).isEnabled() || report.findViewById(R.id.phone).isEnabled());
        assertEquals("Fake Account", text(report.findViewById(R.id.yourMessage)));
        // Choosing item 4 clears the message and widens its layout to weight 3 for free text.
        pick(report, R.id.spinnerReport, 4);
        idle();
        assertEquals("", text(report.findViewById(R.id.yourMessage)));
        assertEquals(3f, ((LinearLayout.LayoutParams) report.findViewById(R.id.messageLayout).getLayoutParams()).weight, 0);
        type(report, R.id.yourMessage, "Asked for a fee");
        click(report, R.id.buttonSend);
        Map<?, ?> m = only("MessageZone/Report");
        // The reported label puts a comma between group and district; dID holds "By :" and then
        // the reporter's profile.
        assertEquals("Karim ( A+ , Khulna ) +8801799999999 By : Rahim B+ Dhaka " + PHONE, m.get("name") + " " + m.get("phn") + " " + m.get("dID"));
        assertTrue(((String) m.get("meg")).endsWith("\nAsked for a fee"));
    }

    @Test
    public void adminSeesEveryDeviceFiltersUnansweredAndReplies() {
        setAdmin(true);
        start(MessageList.class, new Intent());
        // The admin list shows its dialog only when feedback exists.
        assertFalse(dialog().isShowing()); // no feedback yet
        for (String id : new String[]{"1111111122222222", "3333333344444444"}) {
            device(id);
            FeedBackActivity feedback = form(null);
            type(feedback, R.id.yourMessage, "From " + id);
            click(feedback, R.id.buttonSend);
        }
        setAdmin(true);
        MessageList list = start(MessageList.class, new Intent());
        ListView rows = list.findViewById(R.id.listView);
        // The admin sees every device's feedback, and the feedback button is relabelled "Filter".
        assertEquals(2, rows.getCount());
        assertEquals("Filter", text(list.findViewById(R.id.buttonFeedback)));
        // For the admin, the name column holds the device ID, which is the key the reply is stored
        // under.
        String device = row(list, R.id.listView, 0, R.id.textViewName);
        tapRow(list, R.id.listView, 0);
        TextView reply = dialog().findViewById(R.id.yourMessageReply);
        assertEquals("Dear ", text(reply));
        reply.setText("Dear Rahim, thanks");
        dialog().findViewById(R.id.buttonReply).performClick();
        idle();
        assertEquals("Dear Rahim, thanks", only("MessageZone/Feedback/" + device).get("reply"));
        // Replying keeps the row in the full list; Filter then leaves only the one still
        // unanswered.
        assertEquals(2, rows.getCount());
        click(list, R.id.buttonFeedback);
        assertEquals(1, rows.getCount());

        FeedBackActivity contact = form("ContactUs");
        type(contact, R.id.yourMessage, "Add my club");
        click(contact, R.id.buttonSend);
        // Contact's list button opens MessageList on contact messages; Report's passes
        // activityType "Report" on.
        click(contact, R.id.buttonMessageList);
        list = start(MessageList.class, next(contact));
        assertTrue(row(list, R.id.listView, 0, R.id.textViewMessage).endsWith("\nAdd my club"));
        FeedBackActivity report = form("Report");
        click(report, R.id.buttonMessageList);
        assertEquals("Report", next(report).getStringExtra("activityType"));
    }
}
