/*
 * Runs for each error that reaches retryWhen on a form request. It builds the refresh-token form
 * body from stored preferences and constants and posts it to the refresh-token endpoint on the io
 * scheduler. The result goes to FormReauthSuccessListener or FormReauthErrorListener on the main
 * thread. The refresh is fire-and-forget: apply returns without waiting, and the success listener
 * replays the original request through ApiRequestHelper rather than through the retried
 * observable.
 */
package com.pellevia.photoalbum.pelleviaUser.retrofitHelper;

import com.pellevia.photoalbum.pelleviaUser.constants.AppConstants;
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils;
import com.pellevia.photoalbum.pelleviaUser.utils.PrefsAccess;

import com.google.gson.Gson;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import okhttp3.ResponseBody;

import retrofit2.Response;

import java.util.HashMap;
import java.util.Map;

/**
 * Responsible for retry another request after get the token
 *
 * @see RetryOnAuthFormRequest
 */
final class FormReauthRetryHandler<T, R> implements Function<Throwable, Observable<Response<T>>> {
    final RetryOnAuthFormRequest request;
    final Response response;

    FormReauthRetryHandler(RetryOnAuthFormRequest request, Response response) {
        this.request = request;
        this.response = response;
    }

    public final Observable<Response<T>> apply(Throwable it) {
        AppUtils.instance.logDebug("RxReauth1:", "inside retryWhen msg:" + it.getMessage() + ", local:" + it.getLocalizedMessage() + ", stack:" + it.getStackTrace());
        // Locks on the original request observable, so handlers sharing it build and subscribe
        // their refresh calls one at a time; the lock is released as soon as the call is
        // subscribed, before any answer comes back.
        synchronized (this.request.source) {

            APIInterface requestApi = RetrofitClient.factory.createService(this.request.mContext);
            // requestApi is my retrofit interface
            Map hashMap = new HashMap();
            String clientSecretKey = AppConstants.INSTANCE.getClientSecretKey();
            String clientSecretValue = PrefsAccess.instance.getStringPref(request.mContext, "client_secret", "");
            // getStringPref is given an empty default, but a null result still aborts apply with a
            // NullPointerException; flatMap delivers that to the retry stream as an error.
            if (clientSecretValue == null) throw new NullPointerException();

            hashMap.put(clientSecretKey, clientSecretValue);
            // The grant type field takes the refresh token key constant as its value, and the same
            // constant is used again below as the key for the stored refresh token.
            hashMap.put(AppConstants.INSTANCE.getGrantTypeKey(), AppConstants.INSTANCE.getRefreshTokenKey());
            String refreshTokenKey = AppConstants.INSTANCE.getRefreshTokenKey();

            String refreshTokenValue = PrefsAccess.instance.getStringPref(request.mContext, "refresh_token", "");
            if (refreshTokenValue == null) throw new NullPointerException();

            hashMap.put(refreshTokenKey, refreshTokenValue);
            hashMap.put("app_version_code", AppUtils.instance.getVersionCode2(request.mContext));
            hashMap.put("studio_random_id", "sltrjivm");
            hashMap.put(AppConstants.INSTANCE.getDeviceTypeKey(), "0");
            AppUtils.instance.logDebug("KEY_CLIENT_ID code :", String.valueOf(hashMap.keySet()));

            AppUtils.instance.logDebug("RxReauth1:", "Hashmap : " + new Gson().toJson(request.hmap));

            // The refresh body is sent to the "refresh-token" path with the service created above,
            // not to the url of the request being retried.
            Observable<Response<ResponseBody>> call = requestApi.postRequest("refresh-token", hashMap);
            call.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new FormReauthSuccessListener<T>(this), new FormReauthErrorListener<T>(this));

            // Retry the failed call
            return Observable.just(response);
        }
    }
}
