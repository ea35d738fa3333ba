package com.pellevia.photoalbum.pelleviaUser.retrofitHelper;

import com.pellevia.photoalbum.pelleviaUser.constants.AppConstants;
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils;
import com.pellevia.photoalbum.pelleviaUser.utils.PrefsAccess;

import d.a.e_2;
import d.a.l.d_2;

import g.d0;

import j.r;

import java.util.HashMap;
import java.util.Map;

/**
 * Responsible for retry another request after get the token
 *
 * @see RetryOnAuthFormRequest
 */
final class FormReauthRetryHandler<T, R> implements d_2<Throwable, e_2<r<T>>> {
    final RetryOnAuthFormRequest request;
    final r response;

    FormReauthRetryHandler(RetryOnAuthFormRequest request, r response) {
        this.request = request;
        this.response = response;
    }

    public final e_2<r<T>> a(Throwable it) {
        AppUtils.instance.logDebug("RxReauth1:", "inside retryWhen msg:" + it.getMessage() + ", local:" + it.getLocalizedMessage() + ", stack:" + it.getStackTrace());
        synchronized (this.request.source) {

            APIInterface requestApi = RetrofitClient.Companion.getApiInterface(this.request.mContext);
            // requestApi is my retrofit interface
            Map hashMap = new HashMap();
            String clientSecretKey = AppConstants.INSTANCE.getClientSecretKey();
            String clientSecretValue = PrefsAccess.instance.getStringPref(request.mContext, "client_secret", "");
            if (clientSecretValue == null) throw new NullPointerException();

            hashMap.put(clientSecretKey, clientSecretValue);
            hashMap.put(AppConstants.INSTANCE.getGrantTypeKey(), AppConstants.INSTANCE.getRefreshTokenKey());
            String refreshTokenKey = AppConstants.INSTANCE.getRefreshTokenKey();

            String refreshTokenValue = PrefsAccess.instance.getStringPref(request.mContext, "refresh_token", "");
            if (refreshTokenValue == null) throw new NullPointerException();

            hashMap.put(refreshTokenKey, refreshTokenValue);
            hashMap.put("app_version_code", AppUtils.instance.getVersionCode2(request.mContext));
            hashMap.put("studio_random_id", "YOUR_STUDIO_RANDOM_ID");
            hashMap.put(AppConstants.INSTANCE.getDeviceTypeKey(), "0");
            AppUtils.instance.logDebug("KEY_CLIENT_ID code :", String.valueOf(hashMap.keySet()));

            AppUtils.instance.logDebug("RxReauth1:", "Hashmap : " + new c.b.c.e_2().s(request.hmap));

            e_2<r<d0>> call = requestApi.postRequest("refresh-token", hashMap);
            call.y(d.a.o.a_2.a())
                    .q(io.reactivex.android.b.a_2.a())
                    .v(new FormReauthSuccessListener<T>(this), new FormReauthErrorListener<T>(this));

            // Retry the failed call
            return e_2.p(response);
        }
    }
}
