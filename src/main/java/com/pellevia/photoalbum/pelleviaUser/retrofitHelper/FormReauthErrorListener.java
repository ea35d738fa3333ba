/*
 * Error consumer for the form refresh-token call: it shows a long toast on the context held by the
 * handler's request and logs the throwable's message.
 */
package com.pellevia.photoalbum.pelleviaUser.retrofitHelper;

import android.widget.Toast;

import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils;

import io.reactivex.functions.Consumer;

/**
 * Responsible for error response while requesting the token
 *
 * @see FormReauthRetryHandler
 */
final class FormReauthErrorListener<T> implements Consumer<Throwable> {
    final FormReauthRetryHandler handler;

    FormReauthErrorListener(FormReauthRetryHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void accept(Throwable throwable) {
        // Nothing is retried or redirected on this path, so the original form request is not sent
        // again after a failed refresh.
        Toast.makeText(handler.request.mContext, "Try again later.", Toast.LENGTH_LONG).show();
        AppUtils.instance.logDebug("Cart Fragment Presenter Impl :", String.valueOf(throwable.getMessage()));
    }
}
