/*
 * Stand-in for the Truecaller SDK's TrueSDK (com.truecaller.android.sdk), a sign-in service not served on
 * Maven Central. The Truecaller app it signs in through is not reachable here, so the SDK reports itself
 * not usable (the app then takes its own OTP login path), and a profile request is answered at once with
 * a TrueError whose type (14) is one the app answers by opening its own login dialog (MainActivity).
 */
package com.truecaller.android.sdk;

import android.app.Activity;
import android.content.Intent;

public class TrueSDK {

    /** Error type reported when a profile is requested although the SDK is not usable. */
    static final int ERROR_TYPE_NOT_USABLE = 14;

    private static TrueSDK instance;

    private final TrueSdkScope scope;

    private TrueSDK(TrueSdkScope scope) {
        this.scope = scope;
    }

    public static void init(TrueSdkScope scope) {
        instance = new TrueSDK(scope);
    }

    public static TrueSDK getInstance() {
        if (instance == null) {
            throw new IllegalStateException("TrueSDK.init(TrueSdkScope) has not been called");
        }
        return instance;
    }

    /** No Truecaller app answers on this device. */
    public boolean isUsable() {
        return false;
    }

    public void getUserProfile(Activity activity) {
        scope.callback.onFailureProfileShared(new TrueError(ERROR_TYPE_NOT_USABLE));
    }

    /** Returns whether the result came from a Truecaller screen; this stand-in never opens one. */
    public boolean onActivityResultObtained(Activity activity, int resultCode, Intent data) {
        return false;
    }
}
