/*
 * Stand-in for firebase-auth's PhoneAuthCredential (com.google.firebase.auth), not served here:
 * a verification id with the SMS code entered for it.
 */
package com.google.firebase.auth;

public class PhoneAuthCredential {

    private final String verificationId;
    private final String smsCode;

    PhoneAuthCredential(String verificationId, String smsCode) {
        this.verificationId = verificationId;
        this.smsCode = smsCode;
    }

    public String getVerificationId() {
        return verificationId;
    }

    public String getSmsCode() {
        return smsCode;
    }
}
