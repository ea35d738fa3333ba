package com.pellevia.photoalbum.pelleviaUser.retrofitHelper;

import android.widget.Toast;

import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils;

import d.a.l.c_2;

/**
 * Responsible for error response while requesting the token
 *
 * @see FormReauthRetryHandler
 */
final class FormReauthErrorListener<T> implements c_2<Throwable> {
    final FormReauthRetryHandler handler;

    FormReauthErrorListener(FormReauthRetryHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void a(Throwable throwable) {
        Toast.makeText(handler.request.mContext, "Try again later.", Toast.LENGTH_LONG).show();
        AppUtils.instance.logDebug("Cart Fragment Presenter Impl :", String.valueOf(throwable.getMessage()));
    }
}
