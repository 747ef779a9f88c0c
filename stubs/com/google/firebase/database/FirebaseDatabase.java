// Stand-in for the Firebase Realtime Database client (firebase-database is not served and its
// server can't be had): every reference of the process reads and writes one in-memory tree held by
// MemoryStore, which starts from seed.json beside this file.
package com.google.firebase.database;

import java.util.Collections;

public final class FirebaseDatabase {
    private static final FirebaseDatabase instance = new FirebaseDatabase();

    private FirebaseDatabase() {
    }

    /**
     * No FirebaseApp is needed here; Firebase's getInstance throws IllegalStateException without
     * an initialized default app.
     */
    public static FirebaseDatabase getInstance() {
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(Collections.<String>emptyList());
    }

    public DatabaseReference getReference(String path) {
        return getReference().child(path);
    }

    /**
     * Not part of Firebase: puts the shared tree back to seed.json and drops every listener, so
     * that each test (Robolectric keeps static state between the tests of one run) starts alike.
     */
    public static void resetToSeed() {
        MemoryStore.reset();
    }
}
