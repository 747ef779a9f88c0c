/*
 * Robolectric tests cover the calling screen, reached by signing up through DonorListTest and
 * tapping a donor in a list, with CallingActivity built from the intent the list started. press
 * clicks, flushes the looper and returns the next started intent, null when the screen refused.
 * The tests cover a ready donor who can be dialled, texted and reported, a donor not ready whose
 * number is hidden, and private-group donors whose status field holds a day number.
 */
package com.ralnevik.badhan.bloodbankbd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The calling screen (CallingActivity), opened from the donor lists. */
@RunWith(RobolectricTestRunner.class)
public class DonorCallingTest {

    @Before
    public void setUp() {
        FirebaseDatabase.resetToSeed();
        // A signed-up user is needed, since callingFor opens the lists as one.
        DonorListTest.signUp();
    }

    /** A signed-up user's tap on the donor in the district list (post 1). */
    static CallingActivity callingFor(String name) {
        // Opens the Dhaka district list through the district dialog's list icon.
        ListActivity list = DonorListTest.open(DonorListTest.fromDistrictDialog("Dhaka", R.id.imageViewList));
        DonorListTest.tap(list, name);
        return Robolectric.buildActivity(CallingActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static Intent press(Activity screen, int id) {
        screen.findViewById(id).performClick();
        DonorListTest.idle();
        // Returns null when the click started nothing, which is how refusals are asserted.
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void readyDonorIsCalledTextedAndReported() {
        DonorListTest.addDonor("-Na1", "Rahim", "O+", "Dhaka", "Ready to Donate", "Dhanmondi");
        CallingActivity calling = callingFor("Rahim");
        assertEquals("+8801712345678", text(calling, R.id.textViewPhone));

        Intent dial = press(calling, R.id.imageViewCall);
        // The screen opens the dialler rather than placing the call, and the number is the data's
        // scheme-specific part.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("+8801712345678", dial.getData().getSchemeSpecificPart());

        Intent sms = press(calling, R.id.imageViewSms);
        assertEquals("sms:+8801712345678", sms.getDataString());
        assertEquals("Urgent ( O+ ) Blood Needed in Dhaka\n\nMe\nUttara\n+8801811111111",
                sms.getStringExtra("sms_body").split("\n\n\n")[0]);

        calling.findViewById(R.id.imageViewReport).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        DonorListTest.idle();
        Intent report = shadowOf(calling).getNextStartedActivity();
        assertEquals(FeedBackActivity.class.getName(), report.getComponent().getClassName());
        assertEquals("Report|Rahim|O+|Dhaka|+8801712345678",
                DonorListTest.extras(report, "activityType", "reportName", "reportBloodGroup", "reportDistrict", "reportPhoneNum"));
    }

    @Test
    public void donorNotReadyHasTheNumberHiddenAndCannotBeCalledOrTexted() {
        DonorListTest.addDonor("-Na2", "Karim", "O+", "Dhaka", "Last Donation:1 month ago", "Mirpur");
        CallingActivity calling = callingFor("Karim");
        // Any status other than "Ready to Donate" hides the number and refuses both call and SMS
        // with the same toast.
        assertEquals("Hidden", text(calling, R.id.textViewPhone));
        assertNull(press(calling, R.id.imageViewCall));
        assertEquals("Karim Can't Donate Now!", ShadowToast.getTextOfLatestToast());
        // The reset ensures the second assertion cannot be satisfied by the first toast.
        ShadowToast.reset();
        assertNull(press(calling, R.id.imageViewSms));
        assertEquals("Karim Can't Donate Now!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void privateGroupDonorShowsReadyOrDaysSinceLastDonation() {
        int today = DonorListTest.today();
        String group = "+8801700000000";
        // In a group the status field holds a day count. today - 30 is shown as "30 days ago",
        // while today - 200 is shown as ready.
        String[][] donors = {{"Recent", String.valueOf(today - 30)}, {"Rested", String.valueOf(today - 200)}};
        for (String[] d : donors) {
            FirebaseDatabase.getInstance().getReference("Services/Data").child(group).child("DonorFinal").child("-N" + d[0]).setValue(
                    new GetterSetterUpdate("-N" + d[0], d[0], "Dhaka", "A-", "+8801555555555", d[1], "Mirpur", "Mirpur", "23.80", "90.41"));
        }
        ListActivity list = DonorListTest.open(new Intent(RuntimeEnvironment.getApplication(), ListActivity.class)
                .putExtra("post", 8).putExtra("phoneNum", group));
        String[] shown = new String[2];
        for (int i = 0; i < 2; i++) {
            DonorListTest.tap(list, donors[i][0]);
            // In a group list a tap first shows a dialog, and only its positive button opens the
            // calling screen.
            ShadowAlertDialog.getLatestAlertDialog().getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
            DonorListTest.idle();
            CallingActivity calling = Robolectric.buildActivity(CallingActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
            shown[i] = text(calling, R.id.textViewStatus) + " / " + text(calling, R.id.textViewPhone);
        }
        assertEquals("Last Donation: 30 days ago / +8801555555555", shown[0]);
        // Group donors' numbers stay visible even when not ready, unlike in the district list.
        assertEquals("Ready to Donate / +8801555555555", shown[1]);
    }
}
