/*
 * Sends the advertising ID passed in as work input, together with the stored client_id, to the
 * set-advertising-id endpoint. The ID is kept in a field between doWork and onSuccess because the
 * callback stores it again. Only a response with status 1 saves it as googleAdvertisingId and sets
 * isSendGoogleAdvertisingIdForExistingUser to true. Any other status or failure leaves both
 * preferences unchanged.
 */
package com.pellevia.photoalbum.pelleviaUser.asyncTask.workManager;

import android.content.Context;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.pellevia.photoalbum.pelleviaUser.constants.AppConstants;
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.SetAdvertisingIdResult;
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiRequest;
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener;
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils;
import com.pellevia.photoalbum.pelleviaUser.utils.PrefsAccess;

import java.util.HashMap;

public final class SendAdvertisingIdForExistingUserWorker extends Worker implements ApiResponseListener {
    /**
     * Set in doWork from the input data and read back in onSuccess; it is null when the input
     * lacks the key.
     */
    private String advertisingId;

    public SendAdvertisingIdForExistingUserWorker(Context context, WorkerParameters params) {
        super(context, params);
    }

    @Override
    public Result doWork() {
        AppUtils.INSTANCE.logDebug("SERVICE SendAdvertisingIdForExistingUserWorker :", "SendAdvertisingIdForExistingUserWorker");

        advertisingId = getInputData().getString(AppConstants.INSTANCE.getAdvertisingIdKey());
        HashMap requestParams = new HashMap();
        String client_id_key = AppConstants.INSTANCE.getClientIdKey();
        String clientId = PrefsAccess.Companion.getStringPref(getApplicationContext(), "client_id", "");
        if (clientId == null) throw new NullPointerException();
        requestParams.put(client_id_key, clientId);
        String advertisingId_key = AppConstants.INSTANCE.getAdvertisingIdKey();
        // If the input has no advertising ID, doWork throws here before any request is sent.
        if (advertisingId == null) throw new NullPointerException();
        requestParams.put(advertisingId_key, advertisingId);


        ApiRequest apiRequest = new ApiRequest(getApplicationContext());
        apiRequest.request("set-advertising-id", requestParams, SetAdvertisingIdResult.class, this, 1, "", false, false);

        // Success is reported whatever the server answers, so a rejected ID is not retried by this
        // job.
        Result result = Result.success();

        return result;
    }

    @Override
    public void onSuccess(int apiId, Object response) {
        if (((SetAdvertisingIdResult) response).getStatus() == 1) {
            AppUtils.INSTANCE.logDebug("SendAdvertisingIdForExistingUserWorker:", "onSuccess() if");
            PrefsAccess.PrefsHelper prefsHelper = PrefsAccess.Companion;
            if (advertisingId == null) throw new NullPointerException();
            prefsHelper.putStringPref(getApplicationContext(), "googleAdvertisingId", advertisingId);
            prefsHelper.putBooleanPref(getApplicationContext(), "isSendGoogleAdvertisingIdForExistingUser", true);
        }
        AppUtils.INSTANCE.logDebug("SendAdvertisingIdForExistingUserWorker:", "onSuccess() end");
    }

    @Override
    public void onFailure(int apiId, Object response) {
    }

    @Override
    public void onNetworkFailure(int apiId) {
    }
}
