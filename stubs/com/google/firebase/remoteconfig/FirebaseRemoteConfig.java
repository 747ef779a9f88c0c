// Stand-in for Firebase Remote Config (firebase-config is not served and its server can't be had):
// the values live in memory for the process. There is no server to fetch from: what the console
// would publish is set through setRemoteValues, and fetchAndActivate makes it the active values. A
// key the active values lack reads as the default given to setDefaultsAsync, and a key without
// either as "" and false.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig instance = new FirebaseRemoteConfig();

    private final Map<String, String> defaults = new HashMap<>();
    private final Map<String, String> published = new HashMap<>();
    private final Map<String, String> values = new HashMap<>();

    private FirebaseRemoteConfig() {
    }

    public static FirebaseRemoteConfig getInstance() {
        return instance;
    }

    /** Replaces the defaults (each kept as its text); the Task is done when they are in place. */
    public synchronized Task<Void> setDefaultsAsync(Map<String, Object> defaults) {
        copy(defaults, this.defaults);
        return Tasks.forResult(null);
    }

    /** Replaces the published values, as the console would; reads see them after fetchAndActivate. */
    public synchronized void setRemoteValues(Map<String, Object> published) {
        copy(published, this.published);
    }

    /** Makes the published values the active ones; the Task's result tells whether they changed. */
    public synchronized Task<Boolean> fetchAndActivate() {
        boolean changed = !values.equals(published);
        values.clear();
        values.putAll(published);
        return Tasks.forResult(changed);
    }

    private static void copy(Map<String, Object> from, Map<String, String> to) {
        to.clear();
        for (Map.Entry<String, Object> e : from.entrySet()) {
            to.put(e.getKey(), String.valueOf(e.getValue()));
        }
    }

    public synchronized String getString(String key) {
        String value = values.containsKey(key) ? values.get(key) : defaults.get(key);
        return value == null ? "" : value;
    }

    /** True for the texts "true", "1", "yes" and "on" in any case; false for anything else. */
    public boolean getBoolean(String key) {
        // The texts "t" and "y" read as false here, while Firebase counts them as true.
        return getString(key).toLowerCase(Locale.ROOT).matches("true|1|yes|on");
    }
}
