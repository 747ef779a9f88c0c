// Stand-in for Firebase Realtime Database's ValueEventListener (firebase-database is not served and
// its server can't be had): what MemoryStore calls, on the main thread, with the data at a location.
package com.google.firebase.database;

public interface ValueEventListener {
    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
