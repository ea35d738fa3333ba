/*
 * A retryWhen handler for a JSON request. It keeps the url, JSON body, response model, listener,
 * request code and progress flag for the replay, plus the source observable that
 * JsonReauthRetryHandler synchronizes on. apply routes every error emitted by retryWhen through
 * one JsonReauthRetryHandler, whose success listener later reads these fields to resend the
 * request.
 */
package com.pellevia.photoalbum.pelleviaUser.retrofitHelper;

import android.content.Context;

import com.google.gson.JsonObject;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import retrofit2.Response;

/**
 * Handles the retry attempts of a failed json request.
 */
final class RetryOnAuthJsonRequest<T, R> implements Function<Observable<Throwable>, ObservableSource<?>> {
    final Observable source;
    final Context mContext;
    final String url;
    final JsonObject jsonObject;
    final Class responseModel;
    final ApiResponseListener apiResponseListener;
    final int requestCode;
    final boolean showProgress;

    RetryOnAuthJsonRequest(Observable source, Context mContext, String url, JsonObject jsonObject, Class responseModel, ApiResponseListener apiResponseListener, int requestCode, boolean showProgress) {
        this.source = source;
        this.mContext = mContext;
        this.url = url;
        this.jsonObject = jsonObject;
        this.responseModel = responseModel;
        this.apiResponseListener = apiResponseListener;
        this.requestCode = requestCode;
        this.showProgress = showProgress;
    }

    @Override
    public final Observable<Response<T>> apply(Observable<Throwable> attempts) {
        // One handler is created per retry stream, and flatMap calls it once for each error that
        // stream emits.
        return attempts.flatMap(new JsonReauthRetryHandler<T, Object>(this, null));
    }
}
