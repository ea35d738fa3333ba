/*
 * Handles Firebase Cloud Messaging events: it turns incoming data messages into background work
 * and reports new tokens to the server. onNewToken stores the token and, only when a non-empty
 * "client_secret" preference exists, posts it along with the device's ANDROID_ID to
 * "tokens/update". The "isSendFirebaseTokenWhenInstallApp" flag records the outcome: true after a
 * successful post, and false on any failure or when there is no client secret. onMessageReceived
 * copies a non-empty data payload into WorkManager input and enqueues a NotificationWorker. A
 * notification payload is only logged.
 */
package com.pellevia.photoalbum.pelleviaUser.utils.fcm;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;

import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.pellevia.photoalbum.pelleviaUser.constants.AppConstants;
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.getImagesUrl.RefreshImageUrl;
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiRequest;
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener;
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils;
import com.pellevia.photoalbum.pelleviaUser.utils.PrefsAccess;

import java.util.HashMap;
import java.util.Map;

public final class FcmService extends FirebaseMessagingService {

  @SuppressLint("HardwareIds")
  private final void sendRegistrationToServer(String token) {
    Map params = new HashMap();
    AppConstants constants = AppConstants.INSTANCE;
    String deviceIdKey = constants.getDeviceIdKey();
    params.put(deviceIdKey,
        Settings.Secure
            .getString(this.getContentResolver(), "android_id"));
    String tokenKey = constants.getTokenKey();
    if (token == null) {
      throw new NullPointerException();
    }

    params.put(tokenKey, token);
    (new ApiRequest(this)).request("tokens/update", params, RefreshImageUrl.class,
        new ApiResponseListener() {
          @Override
          public void onSuccess(int responseCode, Object response) {
            AppUtils.instance.logDebug("FcmService", "sendRegistrationToServer() onSuccess()");
            PrefsAccess.instance.putBooleanPref(FcmService.this, "isSendFirebaseTokenWhenInstallApp",
                Boolean.valueOf(true));
          }

          @Override
          public void onNetworkFailure(int error) {
            // Network failures and server failures both leave the flag false, which is the same
            // state as when no client secret is stored.
            PrefsAccess.instance.putBooleanPref(FcmService.this, "isSendFirebaseTokenWhenInstallApp",
                Boolean.valueOf(false));
          }

          @Override
          public void onFailure(int failure, Object response) {
            PrefsAccess.instance.putBooleanPref(FcmService.this, "isSendFirebaseTokenWhenInstallApp",
                Boolean.valueOf(false));
          }
        }, 1, "", false, false);
  }

  @Override
  public void onMessageReceived(RemoteMessage remoteMessage) {
    AppUtils appUtils = AppUtils.instance;
    String tag = "FcmService";
    appUtils.logDebug(tag, "From: " + remoteMessage.getFrom());
    Map<String, String> data = remoteMessage.getData();
    // A data message is shown as a notification by NotificationWorker
    if ((data != null ? Boolean.valueOf(!data.isEmpty()) : null).booleanValue()) {
      Data.Builder input = new Data.Builder();
      for (Map.Entry<String, String> entry : data.entrySet()) {
        // Every payload value is passed as a string, under its original key.
        input.putString(entry.getKey(), entry.getValue());
      }
      String imageId = data.get("image_id");
      // This replaces the string copied above for "image_id" with an int. "42" becomes 42, while a
      // missing or non-digit value such as "abc" becomes 0. A digit string beyond int range still
      // matches the pattern and makes parseInt throw.
      input.putInt("image_id", imageId != null && imageId.matches("\\d+") ? Integer.parseInt(imageId) : 0);
      // Each message enqueues its own one-time request with no uniqueness, so repeated messages
      // each get a worker.
      WorkManager.getInstance(this).enqueue(new OneTimeWorkRequest.Builder(NotificationWorker.class)
          .setInputData(input.build()).build());
    }
    appUtils.logDebug(tag, "Messagedatapayload: " + remoteMessage
        .getData());
    RemoteMessage.Notification remoteMsgNotification;
    if ((remoteMsgNotification = remoteMessage.getNotification()) != null) {
      appUtils.logDebug(tag, "MessageNotificationBody: " + remoteMsgNotification.getBody());
    }

  }

  @Override
  public void onNewToken(String token) {
    Context context = this;
    PrefsAccess.instance.putStringPref(context, "firebase_token", token);
    // A missing preference reads as "", which takes the else branch.
    CharSequence keyId = PrefsAccess.instance
        .getStringPref(context, "client_secret", "");

    if (keyId.length() > 0) {
      this.sendRegistrationToServer(token);
    } else {
      PrefsAccess.instance.putBooleanPref(this, "isSendFirebaseTokenWhenInstallApp",
          Boolean.valueOf(false));
    }

  }
}
