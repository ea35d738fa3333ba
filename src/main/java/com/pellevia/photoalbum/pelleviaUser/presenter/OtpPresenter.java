/*
 * Verifies an OTP and can request a new one, both through ApiRequest with this object as the
 * listener. Request code 1 marks verification and code 2 marks resend, and onSuccess branches on
 * that code. The client id is read from preferences once, at construction, and reused by every
 * resend. The number passed to verifyOtp is remembered so it can be handed back to the view after
 * a successful verification.
 */
package com.pellevia.photoalbum.pelleviaUser.presenter;

import android.content.Context;

import com.pellevia.photoalbum.pelleviaUser.R;
import com.pellevia.photoalbum.pelleviaUser.constants.AppConstants;
import com.pellevia.photoalbum.pelleviaUser.view.IOtpCheckView;
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.OtpResponse;
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.ResendOtpResponse;
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiRequest;
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener;
import com.pellevia.photoalbum.pelleviaUser.utils.CustomToast;
import com.pellevia.photoalbum.pelleviaUser.utils.PrefsAccess;

import java.util.HashMap;

/**
 * Verifies and resends OTPs.
 */

public final class OtpPresenter implements ApiResponseListener {
  private IOtpCheckView view;
  private Context context;
  private ApiRequest apiHelper;
  private String phoneNumber = "";
  /**
   * Holds "0" only until initApiHelper runs in the constructor. After that it holds the stored
   * preference, or "" when none is stored.
   */
  private String clientId = "0";
    public OtpPresenter(Context otpContext, IOtpCheckView iOtpCheckView) {
    context = otpContext;
    view = iOtpCheckView;
    initApiHelper();
  }


  public void initApiHelper() {
    String resources = "client_id";
    String value = PrefsAccess.instance.getStringPref(context,resources,"");
      if (value!=null)
    clientId = value;
      else
          throw new NullPointerException();
    apiHelper = new ApiRequest(context);
  }

  
  public void verifyOtp(String mobileNumber,String otpEntered) {
    // Stores the number before the request is sent, so onSuccess can return it to the view. A null
    // number throws and leaves the previous value unchanged.
    if (mobileNumber!=null)
    phoneNumber = mobileNumber;
      else
          throw new NullPointerException();
    // Verification sends only the phone number and the OTP, not the client id.
    HashMap<String, String> params = new HashMap<>();
    String musicDir = AppConstants.INSTANCE.getPhoneNumberKey();
    params.put(musicDir,phoneNumber);
    String phone = AppConstants.INSTANCE.getOtpKey();
      if (otpEntered!=null)
    params.put(phone, otpEntered);
      else
          throw new NullPointerException();
    ApiRequest apiRequest = apiHelper;
    if (apiRequest!=null) {
      String verification = context.getString(R.string.verification);
      apiRequest.request("otp", params, OtpResponse.class, this, 1, verification, false, false);
    }
  }

  
  /**
   * The parameter shadows the phoneNumber field, so a resend does not change the number that
   * verification reports.
   */
  public void resendOtp(String phoneNumber) {
    HashMap<String, String> params = new HashMap<>();
    String musicDir = AppConstants.INSTANCE.getClientIdKey();
    // Uses the client id cached at construction, so a preference changed later is not picked up
    // here.
    params.put(musicDir, clientId);
    String phone = AppConstants.INSTANCE.getPhoneNumberKey();
      if (phoneNumber!=null)
    params.put(phone, phoneNumber);
      else
          throw new NullPointerException();
    ApiRequest apiRequest = apiHelper;
    if (apiRequest!=null) {
      String s = context.getString(R.string.resetotp);
      // Request code 2 sends the result to the resend branch in onSuccess.
      apiRequest.request("resend-otp", params, ResendOtpResponse.class, this, 2, s, false, false);
    }
  }

  @Override
  public void onNetworkFailure(int requestCode) {
  }

  @Override
  public void onFailure(int requestCode, Object response) {
    // Treats the failure body as an OtpResponse whatever the request code, and shows its
    // error_message as a toast.
    OtpResponse otp = (OtpResponse)response;
    CustomToast.instance.showToast(context,otp.getError_message());
  }

  @Override
  public void onSuccess(int requestCode,Object response) {
    // Unknown codes fall through and do nothing. Only verification shows a success toast; a resend
    // just notifies the view.
    switch (requestCode) {
    case 1:
      OtpResponse otp = (OtpResponse)response;
      CustomToast.instance.showSuccessToast(context,otp.getSuccess_message());
      view.getPhoneNumber(phoneNumber);
      break;

    case 2:
      view.getPhoneNumberResponse();
      break;
    }
  }
}
