package com.pellevia.photoalbum.pelleviaUser.retrofitHelper;

import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.GetMyAlbumsApi.LoginResults;
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils;
import com.pellevia.photoalbum.pelleviaUser.utils.PrefsAccess;

import d.a.l.c_2;

import g.d0;

import j.r;

/**
 * Handles the response of the token refresh request
 * @see FormReauthRetryHandler
 */
final class  FormReauthSuccessListener<T> implements c_2<r<d0>> {
    final FormReauthRetryHandler handler;

    FormReauthSuccessListener(FormReauthRetryHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void a(r<d0> result) {
        AppUtils.instance.logDebug("AuthAuthendicator code :", String.valueOf(result.b()));
        AppUtils.instance.logDebug("AuthAuthendicator :", "Auth inside intercept and 401  3 i");
        if (result.e()) {
            AppUtils.instance.logDebug("AuthAuthendicator :", "Auth inside intercept and 401  4");
            String secondResponse = result.a().Q();
            c.b.c.e_2 gson = new c.b.c.e_2();
            LoginResults loginResponseModel = gson.j(secondResponse, LoginResults.class);
            AppUtils.instance.logDebug("NewRefreshtoken", String.valueOf(loginResponseModel.getData().getRefresh_token() != null));
            AppUtils.instance.logDebug("NewAccessToken", String.valueOf(loginResponseModel.getData().getAccess_token() != null));
            PrefsAccess.instance.putStringPref(handler.request.mContext, "access_token", loginResponseModel.getData().getAccess_token());
            PrefsAccess.instance.putStringPref(handler.request.mContext, "refresh_token", loginResponseModel.getData().getRefresh_token());

            ApiRequestHelper.sendFormRequest(handler.request.mContext, handler.request.url, handler.request.hmap, handler.request.responseModel, handler.request.apiResponseListener, handler.request.requestCode, handler.request.showProgress);
        } else if (result.b() == 401) ApiRequestHelper.redirectToRegister(handler.request.mContext);
    }
}
