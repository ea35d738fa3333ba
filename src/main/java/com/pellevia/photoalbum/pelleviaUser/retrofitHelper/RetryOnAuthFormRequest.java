/*
 * A retryWhen handler for a form request. It holds everything needed to resend the request — url,
 * form fields, response model, listener, request code and progress flag — plus the source
 * observable, which FormReauthRetryHandler locks on. apply maps each error emitted by retryWhen
 * through one FormReauthRetryHandler, which reads these fields when a refresh succeeds.
 */
package com.pellevia.photoalbum.pelleviaUser.retrofitHelper;

import android.content.Context;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import retrofit2.Response;

import java.util.Map;

/**
 * Handles the retry attempts of a failed form request.
 */
final class RetryOnAuthFormRequest<T, R> implements Function<Observable<Throwable>, ObservableSource<?>> {
    final Observable source;
    final Context mContext;
    final Map hmap;
    final String url;
    final Class responseModel;
    final ApiResponseListener apiResponseListener;
    final int requestCode;
    final boolean showProgress;

    RetryOnAuthFormRequest(Observable source, Context mContext, Map hmap, String url, Class responseModel, ApiResponseListener apiResponseListener, int requestCode, boolean showProgress) {
        this.source = source;
        this.mContext = mContext;
        this.hmap = hmap;
        this.url = url;
        this.responseModel = responseModel;
        this.apiResponseListener = apiResponseListener;
        this.requestCode = requestCode;
        this.showProgress = showProgress;
    }

    @Override
    public final Observable<Response<T>> apply(Observable<Throwable> attempts) {
        // A single handler instance is built per retry stream and reused for every error that
        // stream emits.
        return attempts.flatMap(new FormReauthRetryHandler<T, Object>(this, null));
    }
}
