/*
 * Tests MainActivity's navigation drawer and toolbar options menu from the home screen the home
 * helper builds. Each action is judged by the intent it starts. where reduces that intent to a
 * screen name, a page address or a shared text, unwrapping a chooser first. The drawer slides with
 * animation, so settle runs after every open or close before its state is read. The language and
 * sign-out tests also check what the app leaves in SharedPreferences.
 */
package com.ralnevik.badhan.bloodbankbd;

import static com.ralnevik.badhan.bloodbankbd.HomeScreenTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.Menu;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.time.Duration;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NavMenuTest {

    @Before
    public void setUp() {
        FirebaseDatabase.resetToSeed();
        // Empties the remote config values so no test sees values left by another.
        FirebaseRemoteConfig.getInstance().setRemoteValues(new HashMap<>());
    }

    /** Lets the drawer's slide run to its end (it advances as the window draws). */
    static void settle(MainActivity home) {
        // The bitmap only gives the draw a surface. Each round idles the looper for a second and
        // then draws the window, and two rounds let the slide finish before the drawer is checked.
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 2; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            home.getWindow().getDecorView().draw(new Canvas(bitmap));
        }
    }

    /** The screen, the page or the shared text an intent (or the intent a chooser offers) goes to. */
    static String where(Intent intent) {
        // A share goes through a chooser, whose EXTRA_INTENT holds the real intent.
        Intent i = intent.hasExtra(Intent.EXTRA_INTENT) ? intent.getParcelableExtra(Intent.EXTRA_INTENT) : intent;
        // An explicit screen wins, then a data address, then the text of a share.
        return i.getComponent() != null ? screen(i) : i.getData() != null ? i.getDataString() : i.getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void drawerItemsOpenTheirScreensAndCloseTheDrawer() {
        MainActivity home = home(null, null);
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        // Pairs each drawer item id with where its intent should lead.
        Object[][] items = {
                {R.id.nav_admin, "AdminLogin"},
                {R.id.nav_coordinator, "CoordinatorLogin"},
                {R.id.news, "RewardActivity"},
                {R.id.nav_share, STORE},
                {R.id.nav_plasma, "https://play.google.com/store/apps/details?id=com.blood.plasma.donation"},
                {R.id.nav_send, STORE},
                {R.id.privacy_policy, "https://docs.google.com/document/d/16j4aYOlo-xeLlJzsFGGhKMBmvG8nDneVFrwcPIyDIU0/edit?usp=sharing"},
                {R.id.nav_about, "BrowserActivity"},
        };
        Intent opened = null;
        for (Object[] item : items) {
            // The toolbar's navigation button, found by its class name, opens the drawer.
            find(home.findViewById(R.id.toolbar), "AppCompatImageButton").performClick();
            settle(home);
            assertTrue(drawer.isDrawerOpen(GravityCompat.START));
            home.findViewById((Integer) item[0]).performClick();
            settle(home);
            // Every item closes the drawer as well as starting its intent.
            assertFalse(drawer.isDrawerOpen(GravityCompat.START));
            opened = next(home);
            assertEquals(item[1], where(opened));
        }
        // The last item opens BrowserActivity; building it from that intent shows which page it
        // loads.
        WebView page = Robolectric.buildActivity(BrowserActivity.class, opened).setup().get().findViewById(R.id.webView);
        assertEquals("https://about.me/sampleauthor", shadowOf(page).getLastLoadedUrl());

        // Back with the drawer open only closes it.
        find(home.findViewById(R.id.toolbar), "AppCompatImageButton").performClick();
        settle(home);
        home.onBackPressed();
        settle(home);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertNull(next(home));
    }

    static Menu menu(MainActivity home) {
        // The options menu lives on the toolbar, so items are triggered there directly.
        return ((Toolbar) home.findViewById(R.id.toolbar)).getMenu();
    }

    static String choose(MainActivity home, int id) {
        menu(home).performIdentifierAction(id, 0);
        Intent opened = next(home);
        // Exit starts the launcher's home intent, reported as "home".
        return opened.hasCategory(Intent.CATEGORY_HOME) ? "home" : where(opened);
    }

    @Test
    public void optionsMenuItems() {
        MainActivity home = home(null, null);
        assertEquals("ProfileActivity", choose(home, R.id.profile));
        assertEquals(STORE, choose(home, R.id.rateapp));
        assertEquals("https://play.google.com/store/apps/developer?id=Sample+Studio", choose(home, R.id.moreapp));
        assertEquals(STORE, choose(home, R.id.share));
        assertEquals("https://www.facebook.com/samplestudio/", choose(home, R.id.facebook));
        assertEquals("home", choose(home, R.id.exit));
    }

    @Test
    public void languageToggleStoresTheOtherLanguageAndRestarts() {
        MainActivity home = home(null, null);
        // The toggle is titled with the language it switches to, so "English" means the app is not
        // yet in English.
        assertEquals("English", menu(home).findItem(R.id.language).getTitle().toString());
        assertEquals("SplashActivity", choose(home, R.id.language));
        // The choice is stored as "EN" and the app restarts through SplashActivity; a new home
        // screen then uses the en locale.
        assertEquals("EN", home.getSharedPreferences("language", Context.MODE_PRIVATE).getString("language", null));
        MainActivity english = home(null, null);
        assertNotEquals("English", menu(english).findItem(R.id.language).getTitle().toString());
        assertEquals("en", english.getResources().getConfiguration().getLocales().get(0).getLanguage());
        // The older screen still shows "English", yet choosing again stores "BD", so the toggle
        // follows the stored preference rather than the screen's own state.
        choose(home, R.id.language);
        assertEquals("BD", home.getSharedPreferences("language", Context.MODE_PRIVATE).getString("language", null));
        assertEquals("bd", home(null, null).getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    @Test
    public void signOutResetsProfileAndRestartsThroughSplash() {
        // A stored profile key stands for a signed-in user.
        RuntimeEnvironment.getApplication().getSharedPreferences("myPrefsKey", Context.MODE_PRIVATE).edit()
                .putString("keyProfile", "-Nabcdefgh").commit();
        MainActivity home = home(null, null);
        // Sign-out finishes home, restarts through SplashActivity and resets keyProfile to "0".
        assertEquals("SplashActivity", choose(home, R.id.signout));
        assertTrue(home.isFinishing());
        assertEquals("0", home.getSharedPreferences("myPrefsKey", Context.MODE_PRIVATE).getString("keyProfile", null));
    }
}
