package com.pellevia.photoalbum.pelleviaUser.retrofitHelper;

import android.content.Context;

import d.a.e_2;
import d.a.f_2;
import d.a.l.d_2;

import j.r;

import java.util.HashMap;

/**
 * Handles the retry attempts of a failed form request.
 */
final class RetryOnAuthFormRequest<T, R> implements d_2<e_2<Throwable>, f_2<?>> {
    final e_2 source;
    final Context mContext;
    final HashMap hmap;
    final String url;
    final Class responseModel;
    final ApiResponseListener apiResponseListener;
    final int requestCode;
    final boolean showProgress;

    RetryOnAuthFormRequest(e_2 source, Context mContext, HashMap hmap, String url, Class responseModel, ApiResponseListener apiResponseListener, int requestCode, boolean showProgress) {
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
    public final e_2<r<T>> a(e_2<Throwable> attempts) {
        return attempts.k(new FormReauthRetryHandler<T, Object>(this, null));
    }
}
