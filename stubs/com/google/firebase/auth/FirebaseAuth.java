// Stand-in for Firebase Auth (firebase-auth is not served and its sign-in service can't be had):
// keeps, for this process, the code PhoneAuthProvider issued for each verification id, and signs in
// a phone credential only when its code is the one issued for its id.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseException;

import java.util.HashMap;
import java.util.Map;

public final class FirebaseAuth {
    private static final FirebaseAuth instance = new FirebaseAuth();

    private final Map<String, String> issuedCodes = new HashMap<>();

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return instance;
    }

    synchronized void issueCode(String verificationId, String code) {
        issuedCodes.put(verificationId, code);
    }

    /** A finished Task: successful when the credential's code is the one issued for its verification id, else failed with the reason. */
    public Task<Void> signInWithCredential(PhoneAuthCredential credential) {
        String issued;
        synchronized (this) {
            issued = issuedCodes.get(credential.verificationId);
        }
        if (issued == null) {
            return Tasks.forException(new FirebaseException("The verification ID used to create the phone auth credential is invalid."));
        }
        if (!issued.equals(credential.smsCode)) {
            return Tasks.forException(new FirebaseException("The sms verification code used to create the phone auth credential is invalid."));
        }
        return Tasks.forResult(null);
    }
}
