/*
 * Stand-in for firebase-auth's PhoneAuthProvider (com.google.firebase.auth), a sign-in service not served
 * here. No Firebase project sends codes on this device, so verifyPhoneNumber reports
 * onVerificationFailed(FirebaseApiNotAvailableException) on the activity's UI thread, and the app runs its
 * own failure path (its server OTP).
 */
package com.google.firebase.auth;

import android.app.Activity;

import com.google.firebase.FirebaseApiNotAvailableException;
import com.google.firebase.FirebaseException;

import java.util.concurrent.TimeUnit;

public class PhoneAuthProvider {

    private static final PhoneAuthProvider INSTANCE = new PhoneAuthProvider();

    private PhoneAuthProvider() {
    }

    public static PhoneAuthProvider getInstance() {
        return INSTANCE;
    }

    public static PhoneAuthCredential getCredential(String verificationId, String smsCode) {
        return new PhoneAuthCredential(verificationId, smsCode);
    }

    public void verifyPhoneNumber(String phoneNumber, long timeout, TimeUnit unit, Activity activity,
                                  final OnVerificationStateChangedCallbacks callbacks,
                                  ForceResendingToken forceResendingToken) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callbacks.onVerificationFailed(new FirebaseApiNotAvailableException(
                        "Firebase phone verification is not available on this device"));
            }
        });
    }

    public static class ForceResendingToken {
        ForceResendingToken() {
        }
    }

    public abstract static class OnVerificationStateChangedCallbacks {

        public void onCodeSent(String verificationId, ForceResendingToken forceResendingToken) {
        }

        public abstract void onVerificationCompleted(PhoneAuthCredential phoneAuthCredential);

        public abstract void onVerificationFailed(FirebaseException e);
    }
}
