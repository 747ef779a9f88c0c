// Stand-in for Firebase Realtime Database's DatabaseError (firebase-database is not served and its
// server can't be had). The real client hands one to onCancelled when the server refuses a listener
// (security rules, lost permission). The in-memory store has no rules and no server, so it never
// cancels a listener: this class exists only as the type that ValueEventListener names.
package com.google.firebase.database;

/**
 * Has none of Firebase's getCode, getMessage or toException.
 */
public final class DatabaseError {
}
