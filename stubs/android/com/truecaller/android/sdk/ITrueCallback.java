/*
 * Stand-in for the Truecaller SDK's ITrueCallback (com.truecaller.android.sdk), which is not served on
 * Maven Central. Only the callbacks the app implements (TrueCallerLoginCallback).
 */
package com.truecaller.android.sdk;

public interface ITrueCallback {

    void onSuccessProfileShared(TrueProfile trueProfile);

    void onFailureProfileShared(TrueError trueError);

    void onVerificationRequired();
}
