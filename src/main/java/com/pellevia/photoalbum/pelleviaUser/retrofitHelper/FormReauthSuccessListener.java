/*
 * Consumes the refresh-token response for a form request. On a 2xx status it parses the body into
 * LoginResults, stores the new access and refresh tokens, and sends the original form request
 * again. The replay uses the fields kept on the handler's RetryOnAuthFormRequest. On a 401 it
 * clears preferences and opens the register screen; any other status is ignored.
 */
package com.pellevia.photoalbum.pelleviaUser.retrofitHelper;

import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.GetMyAlbumsApi.LoginResults;
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils;
import com.pellevia.photoalbum.pelleviaUser.utils.PrefsAccess;

import com.google.gson.Gson;

import io.reactivex.functions.Consumer;

import okhttp3.ResponseBody;

import retrofit2.Response;

/**
 * Handles the response of the token refresh request
 * @see FormReauthRetryHandler
 */
final class  FormReauthSuccessListener<T> implements Consumer<Response<ResponseBody>> {
    final FormReauthRetryHandler handler;

    FormReauthSuccessListener(FormReauthRetryHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void accept(Response<ResponseBody> result) throws Exception {
        AppUtils.instance.logDebug("AuthAuthendicator code :", String.valueOf(result.code()));
        AppUtils.instance.logDebug("AuthAuthendicator :", "Auth inside intercept and 401  3 i");
        if (result.isSuccessful()) {
            AppUtils.instance.logDebug("AuthAuthendicator :", "Auth inside intercept and 401  4");
            // A response body can be read only once, so it is read fully into a string before Gson
            // parses it.
            String secondResponse = result.body().string();
            Gson gson = new Gson();
            LoginResults loginResponseModel = gson.fromJson(secondResponse, LoginResults.class);
            AppUtils.instance.logDebug("NewRefreshtoken", String.valueOf(loginResponseModel.getData().getRefresh_token() != null));
            AppUtils.instance.logDebug("NewAccessToken", String.valueOf(loginResponseModel.getData().getAccess_token() != null));
            // Both tokens are written before the replay is started, so the replayed request begins
            // only after preferences hold the refreshed pair.
            PrefsAccess.instance.putStringPref(handler.request.mContext, "access_token", loginResponseModel.getData().getAccess_token());
            PrefsAccess.instance.putStringPref(handler.request.mContext, "refresh_token", loginResponseModel.getData().getRefresh_token());

            ApiRequestHelper.sendFormRequest(handler.request.mContext, handler.request.url, handler.request.hmap, handler.request.responseModel, handler.request.apiResponseListener, handler.request.requestCode, handler.request.showProgress);
        } else if (result.code() == 401) ApiRequestHelper.redirectToRegister(handler.request.mContext);
    }
}
