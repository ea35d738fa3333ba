/*
 * Stand-in for firebase-auth's FirebaseAuth (com.google.firebase.auth), a sign-in service not served here.
 * No Firebase project answers on this device, so a sign-in ends at once as a failed Task with
 * FirebaseApiNotAvailableException, and the app runs its own failure path.
 */
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApiNotAvailableException;

public class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public Task<AuthResult> signInWithCredential(PhoneAuthCredential credential) {
        return Tasks.forException(new FirebaseApiNotAvailableException(
                "Firebase phone sign-in is not available on this device"));
    }
}
