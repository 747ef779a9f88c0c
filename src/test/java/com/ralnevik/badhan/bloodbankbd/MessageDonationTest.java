/*
 * Tests the contribution list and the admin push screen through GroupPrivateTest's shared helpers,
 * with read fetching stored database nodes. contribute fills and submits the admin's contribution
 * form; DonateUsActivity is then opened and lists what was stored. The push test runs a local
 * NotificationServer and sends through SendNotification. It checks both what the server received
 * and the answer the screen shows, then stops the server to see the failure text.
 */
package com.ralnevik.badhan.bloodbankbd;

import static com.ralnevik.badhan.bloodbankbd.PostRequestTest.read;
import static com.ralnevik.badhan.bloodbankbd.GroupPrivateTest.*;
import static org.junit.Assert.*;

import android.content.ClipboardManager;
import android.content.Intent;
import android.widget.TextView;

import com.google.firebase.database.FirebaseDatabase;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.*;

import onesignal.NotificationServer;

/** Donations (AddContributorActivity, DonateUsActivity) and the admin's push (SendNotification). */
@RunWith(RobolectricTestRunner.class)
public class MessageDonationTest {

    static void contribute(AddContributorActivity form, String name, String rank, String address, String phone, String amount) {
        type(form, R.id.editTextName, name);
        type(form, R.id.editTextDesignation, rank);
        type(form, R.id.editTextAddress, address);
        type(form, R.id.editTextPhone, phone);
        type(form, R.id.editTextAmount, amount);
        // The form stays open, so the same screen takes several submissions in a row.
        click(form, R.id.buttonAdd);
    }

    /** Sends the push form and waits for the answer the screen shows. */
    static String send(SendNotification screen) throws InterruptedException {
        click(screen, R.id.buttonSend);
        TextView answer = screen.findViewById(R.id.textViewResponse);
        // Polls at most 200 times, 25 ms apart (about five seconds), idling the main looper each
        // time so a result posted by the background send can reach the view; on timeout the text
        // is still "Sending...".
        for (int i = 0; i < 200 && answer.getText().toString().equals("Sending..."); i++) {
            Thread.sleep(25);
            idle();
        }
        return answer.getText().toString();
    }

    @Test
    public void contributionsAreListedByAmountMaskedAndDeletedByTheAdmin() {
        FirebaseDatabase.resetToSeed();
        setAdmin(true);
        AdminLogin admin = start(AdminLogin.class, new Intent());
        click(admin, R.id.buttonAddContributor);
        AddContributorActivity form = start(AddContributorActivity.class, next(admin));
        // An empty name, an empty amount and a non-numeric amount are each refused; only the last
        // toast is checked, and nothing reaches Contribution.
        contribute(form, "", "", "Dhaka", "01711112222", "100");
        contribute(form, "Rahim", "", "Dhaka", "01711112222", "");
        contribute(form, "Rahim", "", "Dhaka", "01711112222", "five");
        assertEquals("Invalid Amount !", toast());
        assertNull(read("Contribution"));
        contribute(form, "Rahim", "Chairman", "Dhaka", "+8801711112222", "500");
        contribute(form, "Karim", "MP", "Khulna", "01833334444", "1500");
        contribute(form, "Nila", "", "Sylhet", "01955556666", "900");
        contribute(form, "Lal", "", "Comilla", "-", "100");

        // Rows are sorted by amount, highest first: 1500, 900, 500, 100.
        DonateUsActivity donate = start(DonateUsActivity.class, new Intent());
        assertEquals("Karim", row(donate, R.id.listView, 0, R.id.textViewName));
        // The last four digits are masked, so 01833334444 shows as 0183333****; the phone "-"
        // shows as just ****.
        assertEquals("0183333****", row(donate, R.id.listView, 0, R.id.textViewPhone));
        assertEquals("Nila", row(donate, R.id.listView, 1, R.id.textViewName));
        // A non-empty rank goes on a second line under the name; an empty one adds nothing.
        assertEquals("Rahim\nChairman", row(donate, R.id.listView, 2, R.id.textViewName));
        assertEquals("****", row(donate, R.id.listView, 3, R.id.textViewPhone));

        click(donate, R.id.buttonCopy);
        ClipboardManager clipboard = donate.getSystemService(ClipboardManager.class);
        assertEquals("01000000000", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        click(donate, R.id.textviewCall);
        Intent dial = next(donate);
        assertEquals(Intent.ACTION_DIAL + " tel:01000000000", dial.getAction() + " " + dial.getData());

        // The top row's dialog deletes that contribution, leaving 3 stored and moving the 900
        // entry to the top.
        tapRow(donate, R.id.listView, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonDelete).performClick();
        idle();
        assertEquals(3, ((Map<?, ?>) read("Contribution/Contributor")).size());
        assertEquals("Nila", row(donate, R.id.listView, 0, R.id.textViewName));
    }

    @Test
    public void adminPushReachesTheEndpointWithItsKeyAndItsAnswerIsShown() throws Exception {
        setAdmin(true);
        AdminLogin admin = start(AdminLogin.class, new Intent());
        click(admin, R.id.buttonNotification);
        SendNotification screen = start(SendNotification.class, next(admin));
        type(screen, R.id.editTextTitle, "Blood needed");
        click(screen, R.id.buttonSend);
        // A title alone is refused before any request is made.
        assertEquals("Title and message are required !", toast());

        // R.string.onesignal_api_url names port 8089 on this machine.
        NotificationServer server = new NotificationServer(8089);
        type(screen, R.id.editTextMessage, "O+ at Dhaka Medical");
        String answer = send(screen);
        // The screen shows the HTTP status followed by the response body.
        assertTrue(answer, answer.startsWith("200 {\"id\":"));
        JSONObject received = new JSONObject(server.received().get(0));
        assertEquals("Blood needed", received.getJSONObject("headings").getString("en"));
        assertEquals("O+ at Dhaka Medical", received.getJSONObject("contents").getString("en"));

        // The same notification without the key's header is refused.
        HttpURLConnection keyless = (HttpURLConnection) new URL(screen.getString(R.string.onesignal_api_url)).openConnection();
        keyless.setDoOutput(true);
        keyless.getOutputStream().write(server.received().get(0).getBytes(StandardCharsets.UTF_8));
        assertEquals(400, keyless.getResponseCode());
        // The keyless request gets 400 and is not recorded, so the count stays at the one
        // notification the screen sent.
        assertEquals(1, server.received().size());
        server.stop();
        // With the server stopped, the same send produces text starting with "Failed: ".
        assertTrue(send(screen).startsWith("Failed: "));
    }
}
