// Stand-in for Firebase Auth's PhoneAuthProvider (firebase-auth is not served and its SMS service
// can't be had): for a number of '+' and digits it issues a random six-digit code under a new
// verification id, hands the id over through onCodeSent and the code, as if read from the SMS,
// through onVerificationCompleted; any other number fails through onVerificationFailed. Callbacks
// run on the main thread after verifyPhoneNumber returns, and not once the activity is destroyed.
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;

import com.google.firebase.FirebaseException;

import java.security.SecureRandom;
import java.util.UUID;

public final class PhoneAuthProvider {
    private static final SecureRandom random = new SecureRandom();

    private PhoneAuthProvider() {
    }

    /**
     * The real provider also reports onCodeAutoRetrievalTimeOut once the timeout passes without a
     * code. These callbacks have no such method, so no timeout is ever reported.
     */
    public static void verifyPhoneNumber(final PhoneAuthOptions options) {
        final OnVerificationStateChangedCallbacks callbacks = options.callbacks;
        if (!options.phoneNumber.matches("\\+[0-9]+")) {
            post(options, () -> callbacks.onVerificationFailed(new FirebaseException(
                    "The format of the phone number provided is incorrect: " + options.phoneNumber)));
            return;
        }
        final String verificationId = UUID.randomUUID().toString();
        final String code = String.format("%06d", random.nextInt(1000000));
        options.auth.issueCode(verificationId, code);
        post(options, () -> callbacks.onCodeSent(verificationId, new ForceResendingToken()));
        if (options.timeoutSeconds > 0) {
            post(options, () -> callbacks.onVerificationCompleted(new PhoneAuthCredential(verificationId, code)));
        }
    }

    /** As the real one, refuses a missing verification id (none is known before onCodeSent). */
    public static PhoneAuthCredential getCredential(String verificationId, String smsCode) {
        if (verificationId == null || verificationId.isEmpty()) {
            throw new IllegalArgumentException("Given String is empty or null");
        }
        return new PhoneAuthCredential(verificationId, smsCode);
    }

    private static void post(final PhoneAuthOptions options, final Runnable callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!options.activity.isDestroyed()) {
                callback.run();
            }
        });
    }

    /** What verifyPhoneNumber reports to. onCodeSent may be left as it is. */
    public abstract static class OnVerificationStateChangedCallbacks {
        public abstract void onVerificationCompleted(PhoneAuthCredential credential);

        public abstract void onVerificationFailed(FirebaseException exception);

        /** The id to pair with the code in getCredential. This default keeps nothing: whoever needs the id overrides it. */
        public void onCodeSent(String verificationId, ForceResendingToken token) {
        }
    }

    /**
     * What the real service hands out to ask for the same code to be sent again; this stand-in
     * issues a new code on every verifyPhoneNumber, so the token carries nothing.
     */
    public static final class ForceResendingToken {
    }
}
