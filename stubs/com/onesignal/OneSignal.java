// Stand-in for the OneSignal push SDK (it needs Firebase Cloud Messaging, Google Play services and
// OneSignal's server): keeps the user's tags and the push opt-in state in memory, fresh for each
// process (each initWithContext), and logs each change when the log level is VERBOSE.
package com.onesignal;

import android.content.Context;
import android.util.Log;

import com.onesignal.debug.LogLevel;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class OneSignal {
    private static final String TAG = "OneSignal";
    private static final Debug debug = new Debug();
    private static User user;

    private OneSignal() {
    }

    public static Debug getDebug() {
        return debug;
    }

    /**
     * The app id is only logged here, while OneSignal's SDK uses it to register the device with
     * OneSignal's server.
     */
    public static void initWithContext(Context context, String appId) {
        user = new User();
        log("initialized for app " + appId);
    }

    public static User getUser() {
        if (user == null) {
            throw new IllegalStateException("Must call 'initWithContext' before use");
        }
        return user;
    }

    private static void log(String message) {
        if (debug.level == LogLevel.VERBOSE) {
            Log.v(TAG, message);
        }
    }

    public static final class Debug {
        private LogLevel level = LogLevel.NONE;

        public void setLogLevel(LogLevel logLevel) {
            level = logLevel;
        }
    }

    public static final class User {
        private final Map<String, String> tags = new HashMap<>();
        private final PushSubscription pushSubscription = new PushSubscription();

        public void addTag(String key, String value) {
            tags.put(key, value);
            log("tag " + key + " = " + value);
        }

        public Map<String, String> getTags() {
            return Collections.unmodifiableMap(new HashMap<>(tags));
        }

        public PushSubscription getPushSubscription() {
            return pushSubscription;
        }
    }

    public static final class PushSubscription {
        // A new install is subscribed until the user opts out.
        private boolean optedIn = true;

        public void optIn() {
            optedIn = true;
            log("push opted in");
        }

        public void optOut() {
            optedIn = false;
            log("push opted out");
        }

        public boolean getOptedIn() {
            return optedIn;
        }
    }
}
