/*
 * Sends the stored parameter map to the slack-notify endpoint through ApiRequest and discards the
 * outcome. The caller builds the map and calls sendSlackNotification. The context and map are kept
 * from construction.
 */
package com.pellevia.photoalbum.pelleviaUser.utils;

import android.content.Context;

import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.SlackNotificationResponse;
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiRequest;
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener;

import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;

public final class SlackNotifier {
    private Context context;
    private HashMap<String, String> params;

    public SlackNotifier(Context context, HashMap<String, String> hashMap) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(hashMap, "hashMap");
        this.context = context;
        this.params = hashMap;
    }

    public final void sendSlackNotification() {
        // Request code 1 is passed to the listener. Its success and failure handlers only
        // null-check the response and its network-failure handler does nothing, so no caller
        // learns the result.
        ApiRequest.request(new ApiRequest(context), "slack-notify", params, SlackNotificationResponse.class, new ApiResponseListener() {
            @Override
            public void onSuccess(int requestCode, Object response) {
                Intrinsics.checkParameterIsNotNull(response, "response");
            }

            @Override
            public void onFailure(int requestCode, Object response) {
                Intrinsics.checkParameterIsNotNull(response, "response");
            }

            @Override
            public void onNetworkFailure(int requestCode) {
            }
        }, 1, "", false, false, 128, null);
    }
}
