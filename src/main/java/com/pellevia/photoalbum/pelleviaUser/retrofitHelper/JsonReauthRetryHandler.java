/*
 * Runs for each error that reaches retryWhen on a JSON request. It builds a refresh-token form
 * body from stored preferences and constants and posts it on the io scheduler. The result goes to
 * JsonReauthSuccessListener or JsonReauthErrorListener on the main thread. apply does not wait for
 * that answer; the replay of the JSON request happens later in the success listener, through
 * ApiRequestHelper.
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
 * Requests a new token and retries the failed json request
 *
 * @see RetryOnAuthJsonRequest
 */
final class  JsonReauthRetryHandler<T, R> implements Function<Throwable, Observable<Response<T>>> {
    final RetryOnAuthJsonRequest request;
    final Response response;

    JsonReauthRetryHandler(RetryOnAuthJsonRequest request, Response response) {
        this.request = request;
        this.response = response;
    }

    public final Observable<Response<T>> apply(Throwable it) {
        AppUtils.instance.logDebug("RxReauth:", "inside retryWhen msg:" + it.getMessage() + ", local:" + it.getLocalizedMessage() + ", stack:" + it.getStackTrace());
        // Locks on the original JSON request observable, so handlers sharing it prepare and
        // subscribe their refresh calls one at a time; the lock ends once the call is subscribed,
        // not when the refresh answers.
        synchronized (this.request.source) {

            APIInterface requestApi = RetrofitClient.factory.createService(this.request.mContext);
            // requestApi is my retrofit interface
            Map hashMap = new HashMap();
            String clientSecretKey = AppConstants.INSTANCE.getClientSecretKey();
            String clientSecretValue = PrefsAccess.instance.getStringPref(request.mContext, "client_secret", "");
            // The empty default does not shield against null here: a null value throws inside
            // apply, and flatMap turns that into an error on the retry stream.
            if (clientSecretValue == null) throw new NullPointerException();

            hashMap.put(clientSecretKey, clientSecretValue);
            // The refresh token key constant serves both as the grant type value and, on the next
            // lines, as the key for the stored refresh token.
            hashMap.put(AppConstants.INSTANCE.getGrantTypeKey(), AppConstants.INSTANCE.getRefreshTokenKey());
            String refreshTokenKey = AppConstants.INSTANCE.getRefreshTokenKey();

            String refreshTokenValue = PrefsAccess.instance.getStringPref(request.mContext, "refresh_token", "");
            if (refreshTokenValue == null) throw new NullPointerException();

            hashMap.put(refreshTokenKey, refreshTokenValue);
            hashMap.put("app_version_code", AppUtils.instance.getVersionCode2(request.mContext));
            hashMap.put("studio_random_id", "sltrjivm");
            hashMap.put(AppConstants.INSTANCE.getDeviceTypeKey(), "0");

            // Only the key set of the refresh body is logged, not its values.
            AppUtils.instance.logDebug("RxReauth:", "Hashmap : " + new Gson().toJson(hashMap.keySet()));

            Observable<Response<ResponseBody>> call = requestApi.postRequest("refresh-token", hashMap);
            call.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new JsonReauthSuccessListener<T>(this), new JsonReauthErrorListener<T>(this));
            return Observable.just(response);
        }
    }
}
