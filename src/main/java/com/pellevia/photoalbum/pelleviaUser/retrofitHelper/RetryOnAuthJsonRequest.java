package com.pellevia.photoalbum.pelleviaUser.retrofitHelper;

import android.content.Context;

import c.b.c.m;

import d.a.e_2;
import d.a.f_2;
import d.a.l.d_2;

import j.r;

/**
 * Handles the retry attempts of a failed json request.
 */
final class RetryOnAuthJsonRequest<T, R> implements d_2<e_2<Throwable>, f_2<?>> {
    final e_2 source;
    final Context mContext;
    final String url;
    final m jsonObject;
    final Class responseModel;
    final ApiResponseListener apiResponseListener;
    final int requestCode;
    final boolean showProgress;

    RetryOnAuthJsonRequest(e_2 source, Context mContext, String url, m jsonObject, Class responseModel, ApiResponseListener apiResponseListener, int requestCode, boolean showProgress) {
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
    public final e_2<r<T>> a(e_2<Throwable> attempts) {
        return attempts.k(new JsonReauthRetryHandler<T, Object>(this, null));
    }
}
