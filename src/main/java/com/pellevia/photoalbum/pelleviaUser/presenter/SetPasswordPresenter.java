/*
 * Sends a new password to the "set-password" endpoint. The request carries the client id from
 * preferences, the password, and the confirmation value. Success always moves the view to the
 * login screen. A failure passes the server's error message to the view, and network failures are
 * ignored.
 */
package com.pellevia.photoalbum.pelleviaUser.presenter;

import android.content.Context;

import com.pellevia.photoalbum.pelleviaUser.constants.AppConstants;
import com.pellevia.photoalbum.pelleviaUser.view.ISetPasswordView;
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.ApiResponse;
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiRequest;
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener;
import com.pellevia.photoalbum.pelleviaUser.utils.PrefsAccess;

import java.util.HashMap;

/**
 * Sets new password.
 */

public final class SetPasswordPresenter implements ApiResponseListener {
  private ISetPasswordView view;
  private Context context;
  private ApiRequest apiHelper;

  public SetPasswordPresenter(ISetPasswordView iSetPasswordView,
      Context mContext) {
    view = iSetPasswordView;
    context = mContext;
    initApiHelper();
  }


  public void initApiHelper() {
    apiHelper = new ApiRequest(context);
  }

  
  public void setPassword(String password, String confirmPassword) {
    String access = "client_id";
    // Reads the id on each call instead of caching it. A missing preference gives "", so the
    // request is still sent.
    String clientId = PrefsAccess.instance.getStringPref(context,access,"");
    HashMap<String, String> params = new HashMap<>();
    String musicDir = AppConstants.INSTANCE.getClientIdKey();
      if (clientId!=null)
    params.put(musicDir, clientId);
      else
          throw new NullPointerException();
    String demoImageFiles = AppConstants.INSTANCE.getPasswordKey();
      if (password!=null)
    params.put(demoImageFiles, password);
      else
          throw new NullPointerException();
    // The confirmation value is sent under the key returned by getPhoneKey.
    String musicName = AppConstants.INSTANCE.getPhoneKey();
      if (confirmPassword!=null)
    params.put(musicName, confirmPassword);
      else
          throw new NullPointerException();
    ApiRequest apiRequest = apiHelper;
    // Request code 1 with an empty message. The first boolean argument is true here, where
    // AboutUsPresenter passes its dismiss flag.
    if (apiRequest!=null)
      apiRequest.request("set-password", params, ApiResponse.class, this, 1, "", true, false);
  }

  @Override
  public void onNetworkFailure(int requestCode) {
  }

  @Override
  public void onFailure(int requestCode, Object response) {
    // Assumes the failure body is an ApiResponse and relays its error_message to the view instead
    // of showing a toast here.
    ApiResponse apiResponse = (ApiResponse)response;
    view.showToastMessage(apiResponse.getError_message());
  }

  @Override
  public void onSuccess(int requestCode, Object response) {
    // Ignores the request code and response body.
    view.callUserLoginActivity();
  }
}
