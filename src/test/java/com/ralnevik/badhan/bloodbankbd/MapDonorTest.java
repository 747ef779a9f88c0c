/*
 * Drives MapsActivity under Robolectric and checks its markers, its camera and what tapping a
 * marker's info window opens. setUp seeds the database and fakes a granted location permission
 * with a last known position. openMap builds the screen and captures the GoogleMap through
 * getMapAsync, and tap clicks info windows and returns whichever screen was started. Donor,
 * map-only, patient and volunteer records are written before openMap, since the screen reads them
 * when it is built.
 */
package com.ralnevik.badhan.bloodbankbd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.TimeZone;

/** The map (MapsActivity) from the district dialog and from the lists' map button. */
@RunWith(RobolectricTestRunner.class)
public class MapDonorTest {
    /**
     * Captured when the test instance is built, before the test body runs, so restoreZone can put
     * back a default time zone that a test may have changed.
     */
    final TimeZone zone = TimeZone.getDefault();
    final Application app = RuntimeEnvironment.getApplication();
    MapsActivity maps;
    GoogleMap map;

    @Before
    public void setUp() {
        FirebaseDatabase.resetToSeed();
        // The permission and the last known network fix together give the screen a user position
        // of 23.81, 90.40, which is where the camera assertions expect the map to centre.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(23.81);
        here.setLongitude(90.40);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    void openMap(Intent intent) {
        // setup() takes the activity through create, start and resume, so the screen has issued
        // its reads before the map is requested.
        maps = Robolectric.buildActivity(MapsActivity.class, intent).setup().get();
        ((SupportMapFragment) maps.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map = m);
        // Runs the queued map callback and pending database callbacks, so map and its markers are
        // ready once openMap returns.
        DonorListTest.idle();
    }

    /** The map button of the list of the given post. */
    Intent mapButton(int post) {
        ListActivity list = DonorListTest.open(new Intent(app, ListActivity.class).putExtra("post", post));
        list.findViewById(R.id.mapSearch).performClick();
        // The intent is returned rather than followed, so each caller passes it to openMap.
        return shadowOf(list).getNextStartedActivity();
    }

    /** Taps the info window of the marker titled title; returns the screen it starts. */
    Intent tap(String title) {
        for (Marker m : map.getMarkers()) {
            // Every marker with a matching title is clicked, not only the first.
            if (m.getTitle().equals(title)) map.clickInfoWindow(m);
        }
        DonorListTest.idle();
        // Null when the tap only shows a dialog or a toast instead of starting a screen.
        return shadowOf(maps).getNextStartedActivity();
    }

    static void mapRecord(String id, String loc, String lat, String lon) {
        FirebaseDatabase.getInstance().getReference("DonorDetails/MapFinal/O+").child(id).setValue(new GetterSetterUpdate(loc, lat, lon));
    }

    @Test
    public void districtMapHasAMarkerPerUsableRecordAndZoomsByTheRecordsNearTheUser() {
        DonorListTest.addDonor("-Na1", "Rahim", "O+", "Dhaka", "Ready to Donate", "Dhanmondi");
        // i % 10 spreads 100 records over 23.80–23.89 and 90.40–90.49, all near the user; with the
        // donor that makes the 101 nearby records the zoom assertion counts.
        for (int i = 0; i < 100; i++) mapRecord("-Nk" + (100 + i), "Near " + i, "23.8" + i % 10, "90.4" + i % 10);
        mapRecord("-Nx1", "Nowhere", "0", "0");
        mapRecord("-Nz1", "Sylhet town", "24.89", "91.87");
        openMap(DonorListTest.fromDistrictDialog("Dhaka", R.id.imageViewMaps));

        // 103 records were written but 102 markers are expected: the record at 0, 0 gets no
        // marker.
        assertEquals(102, map.getMarkers().size());
        // Donor markers come first; the snippet holds the blood group and the record key on two
        // lines, and the icon matches the group.
        Marker rahim = map.getMarkers().get(0);
        assertEquals("Dhanmondi", rahim.getTitle());
        assertEquals("O+\n-Na1", rahim.getSnippet());
        assertEquals(R.mipmap.marker_op, rahim.getIconResourceId());
        assertEquals(23.80, rahim.getPosition().latitude, 1e-9);
        // The Sylhet record is last by key, so once the 0, 0 record is dropped it sits at index
        // 101; being far away, it is not counted as nearby.
        assertEquals("Sylhet town", map.getMarkers().get(101).getTitle());
        assertEquals(23.81, map.getCamera().target.latitude, 1e-9);
        assertEquals(90.40, map.getCamera().target.longitude, 1e-9);
        assertEquals(12f, map.getCamera().zoom, 0f);   // 101 nearby
    }

    @Test
    public void infoWindowOpensTheLocationsDonorsOrTheDonorsCallingScreen() {
        DonorListTest.addDonor("-Na1", "Rahim", "O+", "Dhaka", "Ready to Donate", "Dhanmondi");
        DonorListTest.addDonor("-Na2", "Karim", "O+", "Dhaka", "Can't Donate Now !", "Dhaka");
        openMap(DonorListTest.fromDistrictDialog("Dhaka", R.id.imageViewMaps));
        // With only 2 nearby records instead of 101, the zoom drops from 12 to 11.
        assertEquals(11f, map.getCamera().zoom, 0f);   // 2 nearby

        // The "Dhaka" marker belongs to the donor who can't donate now; its info window opens the
        // list for post 5 with just the donors at that location.
        Intent here = tap("Dhaka");
        assertEquals(5, here.getIntExtra("post", 0));
        ListActivity list = DonorListTest.open(here);
        assertEquals(1, DonorListTest.listOf(list).getCount());
        assertEquals("Karim", ((GetterSetterUpdate) DonorListTest.listOf(list).getItemAtPosition(0)).getName());

        // Without a signed-up profile, the tap starts nothing and shows a prompt whose positive
        // button leads to RegisterActivity2.
        assertNull(tap("Dhanmondi"));
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("You have to SignUp in order to see the phone number", shadowOf(prompt).getMessage().toString());
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        DonorListTest.idle();
        assertEquals(RegisterActivity2.class.getName(), shadowOf(maps).getNextStartedActivity().getComponent().getClassName());

        DonorListTest.signUp();
        Intent call = tap("Dhanmondi");
        assertEquals(CallingActivity.class.getName(), call.getComponent().getClassName());
        assertEquals("Rahim|O+|Dhaka|Ready to Donate|+8801712345678|Dhanmondi|Mirpur",
                DonorListTest.extras(call, "name", "group", "district", "status", "phone", "address", "upazila"));
    }

    @Test
    public void patientsAreDialledAndVolunteersOnlyInsideTheirHours() {
        DonorListTest.atOneAtNight();
        FirebaseDatabase db = FirebaseDatabase.getInstance();
        db.getReference("Thalassemia/Patient/-Np1").setValue(new GetterSetterUpdate("-Np1", "Pat", "Dhaka", "B+", "+8801911111111", "Monthly|", "Mirpur", "Mohakhali", "23.79", "90.40"));
        db.getReference("Volunteer/Member/-Nv1").setValue(new GetterSetterUpdate("-Nv1", "Night", "Dhaka", "A-", "+8801922222222", "10 PM - 02 AM#", "Mirpur", "Banani", "23.79", "90.40"));
        db.getReference("Volunteer/Member/-Nv2").setValue(new GetterSetterUpdate("-Nv2", "Evening", "Dhaka", "AB+", "+8801933333333", "08 PM - 11 PM#", "Mirpur", "Gulshan", "23.79", "90.40"));
        db.getReference("Volunteer/Member/-Nv3").setValue(new GetterSetterUpdate("-Nv3", "Midnight", "Dhaka", "O+", "+8801944444444", "12 AM - 06 AM#", "Mirpur", "Uttara", "23.79", "90.40"));

        // Post 6 shows patients: the snippet is the phone number and a tap dials it directly.
        openMap(mapButton(6));
        assertEquals("+8801911111111", map.getMarkers().get(0).getSnippet());
        assertEquals(R.mipmap.marker_bp, map.getMarkers().get(0).getIconResourceId());
        assertEquals("+8801911111111", tap("Pat").getData().getSchemeSpecificPart());

        // Post 7 shows volunteers, with the hour range before the phone. At 1 AM, 10 PM - 02 AM
        // (across midnight) and 12 AM - 06 AM both dial, while 08 PM - 11 PM starts nothing and
        // shows a toast.
        openMap(mapButton(7));
        assertEquals("10 PM - 02 AM#\n+8801922222222", map.getMarkers().get(0).getSnippet());
        Intent dial = tap("Night");
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("+8801922222222", dial.getData().getSchemeSpecificPart());
        assertEquals("+8801944444444", tap("Midnight").getData().getSchemeSpecificPart());
        assertNull(tap("Evening"));
        assertEquals("Not Available at this moment.", ShadowToast.getTextOfLatestToast());
    }
}
