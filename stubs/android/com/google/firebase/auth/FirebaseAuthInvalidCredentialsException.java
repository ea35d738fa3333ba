/*
 * Stand-in for firebase-auth's FirebaseAuthInvalidCredentialsException (com.google.firebase.auth), not
 * served here: the failure for a wrong verification code, which the app tests for with instanceof.
 */
package com.google.firebase.auth;

import com.google.firebase.FirebaseException;

public class FirebaseAuthInvalidCredentialsException extends FirebaseException {

    public FirebaseAuthInvalidCredentialsException(String message) {
        super(message);
    }
}
