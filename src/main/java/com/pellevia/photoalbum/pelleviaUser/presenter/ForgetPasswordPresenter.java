/*
 * Requests a password reset for a mobile number. It sends the stored client id and the number to
 * the "forget-password" endpoint. On success it gives the returned username to the view's
 * closeDialog. On failure it shows the server's error message as a toast, and network failures are
 * ignored.
 */
package com.pellevia.photoalbum.pelleviaUser.presenter;

import android.content.Context;

import com.pellevia.photoalbum.pelleviaUser.R;
import com.pellevia.photoalbum.pelleviaUser.constants.AppConstants;
import com.pellevia.photoalbum.pelleviaUser.view.ForgetPasswordView;
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.ForgetPasswordResult;
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiRequest;
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener;
import com.pellevia.photoalbum.pelleviaUser.utils.CustomToast;
import com.pellevia.photoalbum.pelleviaUser.utils.PrefsAccess;

import java.util.HashMap;

/**
 * Reset password.
 */

public final class ForgetPasswordPresenter implements ApiResponseListener {
  private ForgetPasswordView view;
  private Context context;
  private ApiRequest apiHelper;
  public ForgetPasswordPresenter(ForgetPasswordView iForgetPasswordView, Context fpContext) {
    view = iForgetPasswordView;
    context = fpContext;
    initApiHelper();
  }


  public void initApiHelper() {
    apiHelper = new ApiRequest(context);
  }

  public void requestPasswordReset(String mobileNumber) {
    HashMap<String, String> params = new HashMap<>();
    String musicDir = AppConstants.INSTANCE.getClientIdKey();
    String access = "client_id";
    // Reads the id fresh on each call. A missing preference yields the default "", so the request
    // is still sent with an empty id.
    String clientId = PrefsAccess.instance.getStringPref(context,access,"");
      if (clientId!=null)
     params.put(musicDir, clientId);
      else
          throw new NullPointerException();
    String mobile = AppConstants.INSTANCE.getMobileNumberKey();
      // A null number throws here, before any request is made.
      if (mobileNumber!=null)
    params.put(mobile, mobileNumber);
        else
          throw new NullPointerException();
    ApiRequest apiRequest = apiHelper;
    if (apiRequest!=null) {
      String registring = context.getString(R.string.registering);
      // Uses request code 1 and shows the registering string as the progress message.
      apiRequest.request("forget-password",params,ForgetPasswordResult.class,this,1,registring,false,false);
    }
  }

  @Override
  public void onNetworkFailure(int requestCode) {
  }

  @Override
  public void onFailure(int requestCode, Object response) {
    // Assumes the failure body is a ForgetPasswordResult and reads its error_message.
    ForgetPasswordResult forgets = (ForgetPasswordResult) response;
    CustomToast.instance.showToast(context,forgets.getError_message());
  }

  @Override
  public void onSuccess(int requestCode, Object response) {
    // Only request code 1 is handled. getData must be non-null for the username to be read.
    if (requestCode==1) {
      ForgetPasswordResult forget = (ForgetPasswordResult) response;
      view.closeDialog(forget.getData().getUsername());
    }

  }
}
