/*
 * Runs the app's launch path on the JVM. It builds SplashActivity under Robolectric, polls for the
 * activity the splash starts, builds that activity from the same intent, drains the main looper
 * and prints every visible non-empty text in its view tree. main feeds the single start test to
 * JUnitCore so the class also works as a program. SplashActivityTest uses nextScreen to find the
 * next screen.
 */
package com.ralnevik.badhan.bloodbankbd;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start (README): launches the launcher activity in its host, Robolectric, lets it move on,
 * and prints the screen it lands on with the texts it shows. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    public static void main(String[] args) {
        // runClasses honours the RunWith annotation, so the Robolectric runner still sets up the
        // Android environment for start.
        Result result = JUnitCore.runClasses(StartApp.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // The exit status is 0 only when start passed; each failure's stack trace has already gone
        // to standard error.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        System.out.println("Launched " + splash.getLocalClassName());
        Intent next = nextScreen(splash);
        // Building the named class with the intent itself passes its extras to the new screen. A
        // name that is not an Activity makes asSubclass throw ClassCastException, and a null next
        // fails here with a NullPointerException.
        Activity screen = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        // Runs the tasks already posted to the main looper, such as posted callbacks, so work
        // queued during setup has run before the views are printed.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Landed on " + screen.getLocalClassName() + ", showing:");
        print(screen.getWindow().getDecorView());
    }

    /** Waits for the splash thread's progress run and returns the screen it opens. */
    static Intent nextScreen(SplashActivity splash) throws InterruptedException {
        Intent next = null;
        // Polls up to 200 times, 50 ms apart, so it gives up after about ten seconds and returns
        // null. The sleep gives the splash's own thread time to start the next activity.
        // getNextStartedActivity also removes the intent it returns, so a second call on the same
        // splash does not see it again.
        for (int i = 0; i < 200 && next == null; i++) {
            Thread.sleep(50);
            next = shadowOf(splash).getNextStartedActivity();
        }
        return next;
    }

    private static void print(View view) {
        // A view that is not VISIBLE is skipped with its whole subtree, whatever its children's
        // own visibility.
        if (view.getVisibility() != View.VISIBLE) return;
        // Buttons and EditTexts extend TextView, so they print too. An empty EditText is skipped
        // even if it shows a hint, because getText does not include the hint.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  [" + view.getClass().getSimpleName() + "] " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            // Walks depth-first in child order, so texts print in the order the layout tree lists
            // them.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
