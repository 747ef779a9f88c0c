/*
 * Checks where the splash screen sends the user: each test seeds shared preferences, launches
 * SplashActivity and uses StartApp.nextScreen to catch the activity it starts. With no saved
 * profile, the expected target is SkipActivity with extra first set to onetime, and the admin flag
 * is stored as false. With a profile saved under myPrefsKey, the target is MainActivity.
 */
package com.ralnevik.badhan.bloodbankbd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void withoutProfileGoesToSkipAndClearsAdmin() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The admin flag is set to true first, so the last assert can show that the splash turned
        // it off, not that it was never set.
        context.getSharedPreferences("admin", Context.MODE_PRIVATE).edit().putBoolean("admin", true).commit();
        // setup takes the activity through create, start and resume. If nothing is started within
        // about ten seconds, next is null and the next line fails with a NullPointerException
        // instead of an assert message.
        Intent next = StartApp.nextScreen(Robolectric.buildActivity(SplashActivity.class).setup().get());
        assertEquals(SkipActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("onetime", next.getStringExtra("first"));
        // The default is true, so this passes only when the key is stored as false; a removed key
        // would fail it.
        assertFalse(context.getSharedPreferences("admin", Context.MODE_PRIVATE).getBoolean("admin", true));
    }

    @Test
    public void withProfileGoesToMain() throws Exception {
        // Robolectric gives each test a fresh application, so the admin flag written by the other
        // test is not seen here.
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("myPrefsKey", Context.MODE_PRIVATE).edit().putString("keyProfile", "-Nabcdefgh").commit();
        Intent next = StartApp.nextScreen(Robolectric.buildActivity(SplashActivity.class).setup().get());
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }
}
