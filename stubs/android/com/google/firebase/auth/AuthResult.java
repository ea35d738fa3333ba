/*
 * Stand-in for firebase-auth's AuthResult (com.google.firebase.auth), a sign-in service not served here.
 * The app names it only as the result type of FirebaseAuth.signInWithCredential.
 */
package com.google.firebase.auth;

public interface AuthResult {
}
