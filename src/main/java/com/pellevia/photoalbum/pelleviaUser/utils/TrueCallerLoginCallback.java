/*
 * Turns a Truecaller profile into an app login through two server calls. When the SDK shares a
 * profile, onSuccessProfileShared stores the normalized phone and loginWithTrueCaller posts
 * login-with-otp with request code 1. onSuccess for code 1 passes the returned user random id and
 * client id to verifyOtp, which posts otp with code 2. onSuccess for code 2 saves the tokens and
 * login flags in preferences, shows a toast and notifies the TrueCallerCallback. One object serves
 * as both the SDK callback and the API listener, so the request code decides how each response is
 * cast.
 */
package com.pellevia.photoalbum.pelleviaUser.utils;

import android.app.Activity;
import android.content.Context;

import com.pellevia.photoalbum.pelleviaUser.R;
import com.pellevia.photoalbum.pelleviaUser.constants.AppConstants;
import com.pellevia.photoalbum.pelleviaUser.database.DatabaseHelper;
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.GetMyAlbumsApi.LoginResults;
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.RegisterResult;
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiRequest;
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener;
import com.truecaller.android.sdk.ITrueCallback;
import com.truecaller.android.sdk.TrueError;
import com.truecaller.android.sdk.TrueProfile;

import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;

public final class TrueCallerLoginCallback implements ITrueCallback, ApiResponseListener {
    /**
     * Set from the profile's phone before any request. Both requests send it and throw
     * NullPointerException if it is still null.
     */
    private String normalizedPhone;
    private final Context context;
    private TrueCallerCallback listener;
    /**
     * Built once from the context and reused for both requests.
     */
    private ApiRequest apiClient;

    public TrueCallerLoginCallback(Activity activity, Context context, TrueCallerCallback listener) {
        Intrinsics.checkParameterIsNotNull(activity, "activity");
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(listener, "listener");
        this.context = context;
        this.listener = listener;
        this.apiClient = new ApiRequest(context);
    }

    /**
     * Sends the phone, type 1, the full name, country_code_id from the local database and the
     * email. The name joins first and last name with a space, and a null part appears as the text
     * null.
     */
    private final void loginWithTrueCaller(TrueProfile trueProfile) {
        AppUtils.instance.logDebug("TrueCallerCallbacks:", "callLoginApi: Verified Successfully :" + trueProfile.countryCode);
        String countryCode = trueProfile.countryCode;
        Intrinsics.checkExpressionValueIsNotNull(countryCode, "trueProfile.countryCode");
        int countryId = new DatabaseHelper(this.context).getCountryId(countryCode);
        HashMap hashMap = new HashMap();
        AppConstants appConstants = AppConstants.INSTANCE;
        String phone = this.normalizedPhone;
        if (phone == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        hashMap.put(appConstants.getPhoneKey(), phone);
        hashMap.put(appConstants.getTypeKey(), String.valueOf(1));
        hashMap.put(appConstants.getNameKey(), trueProfile.firstName + " " + trueProfile.lastName);
        hashMap.put("country_code_id", String.valueOf(countryId));
        String emailKey = appConstants.getEmailKey();
        // A null or empty email is sent as an empty string; any other email is sent unchanged.
        boolean hasEmail = true;
        CharSequence charSequence = trueProfile.email;
        String email = "";
        if (charSequence == null || charSequence.length() == 0) {
            hasEmail = false;
        }
        if (!(!hasEmail)) {
            email = trueProfile.email;
        }
        Intrinsics.checkExpressionValueIsNotNull(email, "if (trueProfile.email.is\u2026\"\" else trueProfile.email");
        hashMap.put(emailKey, email);
        ApiRequest apiRequest = this.apiClient;
        if (apiRequest != null) {
            // Request code 1 marks the reply as a RegisterResult for onSuccess and onFailure.
            ApiRequest.request(apiRequest, "login-with-otp", hashMap, RegisterResult.class, this, 1, "", false, false, 192, null);
        } else {
            Intrinsics.throwNpe();
            throw null;
        }
    }

    /**
     * Sends a password grant with scope *, an empty password, type 1, the client id from the
     * register reply and the user random id. Code 2 marks the reply as LoginResults.
     */
    private final void verifyOtp(String userRandomId, int clientId) {
        HashMap hashMap = new HashMap();
        AppConstants appConstants = AppConstants.INSTANCE;
        String phone = this.normalizedPhone;
        if (phone == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        hashMap.put(appConstants.getPhoneKey(), phone);
        hashMap.put(appConstants.getRandomIdKey(), userRandomId);
        hashMap.put(appConstants.getGrantTypeKey(), "password");
        hashMap.put(appConstants.getScopeKey(), "*");
        hashMap.put(appConstants.getClientIdKey(), String.valueOf(clientId));
        hashMap.put(appConstants.getPasswordKey(), "");
        hashMap.put(appConstants.getTypeKey(), "1");
        ApiRequest apiRequest = this.apiClient;
        if (apiRequest != null) {
            ApiRequest.request(apiRequest, "otp", hashMap, LoginResults.class, this, 2, "", false, false, 192, null);
        } else {
            Intrinsics.throwNpe();
            throw null;
        }
    }

    @Override
    public void onFailure(int requestCode, Object response) {
        Intrinsics.checkParameterIsNotNull(response, "response");
        // Code 1 replies are read as RegisterResult and any other code as LoginResults, and the
        // server's error message is shown as a failure toast; a response of another type fails the
        // cast.
        CustomToast.companion.showFailureToast(this.context, requestCode == 1
                ? ((RegisterResult) response).getError_message() : ((LoginResults) response).getError_message());
    }

    /**
     * The listener hears about the failure first; only error type 3 also sends a SlackNotifier
     * request with type 1.
     */
    public void onFailureProfileShared(TrueError trueError) {
        Intrinsics.checkParameterIsNotNull(trueError, "trueError");
        AppUtils.instance.logDebug("TrueCallerCallbacks:", "onFailureProfileShared1: Verified Successfully :" + trueError.getErrorType());
        AppUtils.instance.logDebug("TrueCallerCallbacks:", "onFailureProfileShared2: Verified Successfully :" + trueError.getErrorType());
        AppUtils.instance.logDebug("TrueCallerCallbacks:", "onFailureProfileShared3: Verified Successfully :" + trueError.getErrorType());
        this.listener.onFailureProfileShared(trueError);
        if (trueError.getErrorType() == 3) {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("type", "1");
            new SlackNotifier(this.context, hashMap).sendSlackNotification();
        }
    }

    /**
     * Network failures produce no toast and no listener call.
     */
    @Override
    public void onNetworkFailure(int requestCode) {
    }

    @Override
    public void onSuccess(int requestCode, Object response) {
        Intrinsics.checkParameterIsNotNull(response, "response");
        // Codes other than 1 and 2 are ignored.
        if (requestCode == 1) {
            RegisterResult registerResult = (RegisterResult) response;
            verifyOtp(registerResult.getUser_random_id(), registerResult.getClient_id());
        } else if (requestCode == 2) {
            LoginResults loginResults = (LoginResults) response;
            // A nonzero pre_designed_albums sets the flag to true; zero leaves any earlier stored
            // value in place.
            if (loginResults.getData().getPre_designed_albums() != 0) {
                PrefsAccess.instance.putBooleanPref(this.context, "pre_designed_album_exist_or_not", Boolean.TRUE);
            }
            AppUtils.instance.logDebug("UserLoginActivity :", loginResults.toString());
            // putStringPref rejects null, so a missing user name is stored as an empty string.
            if (loginResults.getData().getUser_name() != null) {
                PrefsAccess.instance.putStringPref(this.context, "user_name", loginResults.getData().getUser_name());
            } else {
                PrefsAccess.instance.putStringPref(this.context, "user_name", "");
            }
            // A null access or refresh token would throw in putStringPref and stop every step
            // after it.
            PrefsAccess.instance.putStringPref(this.context, "access_token", loginResults.getData().getAccess_token());
            PrefsAccess.instance.putStringPref(this.context, "refresh_token", loginResults.getData().getRefresh_token());
            // ShareUtils.shareEvent reads this flag. It and the other preferences are written
            // before the listener runs, so the listener sees the logged-in state.
            PrefsAccess.instance.putBooleanPref(this.context, "isUserLogin", Boolean.TRUE);
            CustomToast.Companion companion = CustomToast.companion;
            Context context2 = this.context;
            String string = context2.getString(R.string.login_successful1);
            Intrinsics.checkExpressionValueIsNotNull(string, "context.getString(R.string.login_successful1)");
            companion.showSuccessToast(context2, string);
            this.listener.onSuccessProfileShared(loginResults);
        }
    }

    /**
     * Entry point from the SDK. normalizedPhone must hold the result of lastTenDigits on the
     * profile phone before loginWithTrueCaller, which reads it.
     */
    public void onSuccessProfileShared(TrueProfile trueProfile) {
        Intrinsics.checkParameterIsNotNull(trueProfile, "trueProfile");
        AppUtils appUtils = AppUtils.instance;
        appUtils.logDebug("TrueCallerCallbacks:", "onSuccessProfileShared: Verified Successfully :" + trueProfile.firstName + " -- " + trueProfile.phoneNumber);
        PrefsAccess.instance.getStringPref(this.context, "client_id", "");
        PrefsAccess.instance.getStringPref(this.context, "client_secret", "");
        String phoneNumber = trueProfile.phoneNumber;
        Intrinsics.checkExpressionValueIsNotNull(phoneNumber, "trueProfile.phoneNumber");
        this.normalizedPhone = appUtils.lastTenDigits(phoneNumber);
        loginWithTrueCaller(trueProfile);
    }

    /**
     * Nothing is done when the SDK asks for extra verification.
     */
    @Override
    public void onVerificationRequired() {
    }
}
