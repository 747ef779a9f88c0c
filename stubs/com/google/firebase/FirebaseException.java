// Stand-in for com.google.firebase.FirebaseException (from firebase-common; kept here in case that
// artifact does not link): the error the phone sign-in stand-in reports, with its message.
package com.google.firebase;

public class FirebaseException extends Exception {
    public FirebaseException(String message) {
        super(message);
    }
}
