// Stand-in for the Firebase Realtime Database server and the client's cache (firebase-database is
// not served and its server can't be had): one tree of nested maps shared by the whole process,
// loaded from seed.json, and the value listeners on it. The tree is never changed in place: a write
// copies the maps along its path, so a snapshot keeps the data as it was. As the real client does,
// listeners are called on the main thread after the call that registered them or changed their data
// has returned.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.TreeMap;

final class MemoryStore {
    /** Push key characters, in ASCII order so that keys compare as the times they encode. */
    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static final Random random = new Random();
    private static long lastPushTime;
    private static final int[] lastPushRandom = new int[12];

    private static Object root;
    private static final List<Registration> registrations = new ArrayList<>();

    static {
        reset();
    }

    private MemoryStore() {
    }

    static synchronized void reset() {
        root = loadSeed();
        registrations.clear();
    }

    private static Object loadSeed() {
        try (InputStream in = MemoryStore.class.getResourceAsStream("seed.json")) {
            if (in == null) {
                throw new IllegalStateException("com/google/firebase/database/seed.json is not on the class path");
            }
            return fromJson(new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("cannot read seed.json", e);
        }
    }

    private static Object fromJson(Object json) throws JSONException {
        if (!(json instanceof JSONObject)) {
            return json == JSONObject.NULL ? null : Values.toNode(json);
        }
        JSONObject object = (JSONObject) json;
        Map<String, Object> node = new TreeMap<>();
        for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
            String key = keys.next();
            Object child = fromJson(object.get(key));
            if (child != null) {
                node.put(key, child);
            }
        }
        return node.isEmpty() ? null : node;
    }

    /** The keys of a '/'-separated path; empty parts (leading, trailing or doubled '/') are dropped. */
    static List<String> split(String path) {
        List<String> keys = new ArrayList<>();
        for (String key : path.split("/")) {
            if (!key.isEmpty()) {
                keys.add(key);
            }
        }
        return keys;
    }

    /** The value at path below node, or null. */
    static Object get(Object node, List<String> path) {
        for (String key : path) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(key);
        }
        return node;
    }

    /** A copy of node with value (null: nothing) at path from index i on; maps left empty are dropped. */
    private static Object with(Object node, List<String> path, int i, Object value) {
        if (i == path.size()) {
            return value;
        }
        Map<String, Object> copy = new TreeMap<>();
        if (node instanceof Map) {
            @SuppressWarnings("unchecked")
            Map<String, Object> map = (Map<String, Object>) node;
            copy.putAll(map);
        }
        Object child = with(copy.get(path.get(i)), path, i + 1, value);
        if (child == null) {
            copy.remove(path.get(i));
        } else {
            copy.put(path.get(i), child);
        }
        return copy.isEmpty() ? null : copy;
    }

    /** Replaces the value at path by node (from Values.toNode; null removes it) and tells the listeners whose data changed. */
    static synchronized void write(List<String> path, Object node) {
        root = with(root, path, 0, node);
        for (Registration registration : registrations) {
            Object view = registration.query.view(get(root, registration.query.path));
            if (!Objects.equals(view, registration.lastView)) {
                registration.lastView = view;
                deliver(registration.query, registration.listener, view);
            }
        }
    }

    static synchronized void listen(Query query, ValueEventListener listener, boolean once) {
        Object view = query.view(get(root, query.path));
        if (!once) {
            Registration registration = new Registration(query, listener);
            registration.lastView = view;
            registrations.add(registration);
        }
        deliver(query, listener, view);
    }

    static synchronized void unlisten(List<String> path, ValueEventListener listener) {
        registrations.removeIf(r -> r.listener == listener && r.query.path.equals(path));
    }

    private static void deliver(Query query, final ValueEventListener listener, Object view) {
        List<String> path = query.path;
        final DataSnapshot snapshot = new DataSnapshot(path.isEmpty() ? null : path.get(path.size() - 1), view);
        new Handler(Looper.getMainLooper()).post(() -> listener.onDataChange(snapshot));
    }

    /** A 20-character key: 8 characters of the time in milliseconds, then 12 random ones, counted up within one millisecond. */
    static synchronized String pushKey() {
        // Local clock only; Firebase adds its estimate of the server clock's offset.
        long now = System.currentTimeMillis();
        boolean sameTime = now <= lastPushTime;
        if (sameTime) {
            now = lastPushTime;
            int i = lastPushRandom.length - 1;
            while (i >= 0 && lastPushRandom[i] == PUSH_CHARS.length() - 1) {
                lastPushRandom[i--] = 0;
            }
            if (i >= 0) {
                lastPushRandom[i]++;
            }
        } else {
            for (int i = 0; i < lastPushRandom.length; i++) {
                lastPushRandom[i] = random.nextInt(PUSH_CHARS.length());
            }
        }
        lastPushTime = now;
        char[] key = new char[8 + lastPushRandom.length];
        for (int i = 7; i >= 0; i--) {
            key[i] = PUSH_CHARS.charAt((int) (now % PUSH_CHARS.length()));
            now /= PUSH_CHARS.length();
        }
        for (int i = 0; i < lastPushRandom.length; i++) {
            key[8 + i] = PUSH_CHARS.charAt(lastPushRandom[i]);
        }
        return new String(key);
    }

    private static final class Registration {
        final Query query;
        final ValueEventListener listener;
        Object lastView;

        Registration(Query query, ValueEventListener listener) {
            this.query = query;
            this.listener = listener;
        }
    }
}
