// Stand-in for Firebase Auth's PhoneAuthCredential (firebase-auth is not served and its sign-in
// service can't be had): a verification id and the code given for it.
package com.google.firebase.auth;

public final class PhoneAuthCredential {
    final String verificationId;
    final String smsCode;

    PhoneAuthCredential(String verificationId, String smsCode) {
        this.verificationId = verificationId;
        this.smsCode = smsCode;
    }

    public String getSmsCode() {
        return smsCode;
    }
}
