/*
 * OkHttp interceptor that rebuilds most requests with JSON content headers and a bearer token read
 * from preferences before passing them down the chain. Requests whose paths match the excluded
 * words pass through unchanged.
 */
package com.pellevia.photoalbum.pelleviaUser.retrofitHelper;

import android.content.Context;

import com.pellevia.photoalbum.pelleviaUser.utils.PrefsAccess;

import kotlin.text.StringsKt;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;

/**
 * Adds JSON and bearer token headers to every request except login, otp,
 * register and set-password POST calls
 */
public final class AuthInterceptor implements Interceptor {

    final Context context;

    AuthInterceptor(Context context) {
        this.context = context;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {

        final Request request = chain.request();
        // Matching is a case-insensitive substring test on the encoded path. For example,
        // /api/user-login-history counts as login and is sent without headers, while a GET to a
        // set-password path gets them, because set-password is skipped only when the method
        // contains post.
        if (!StringsKt.contains(request.url().encodedPath(), "login", true)
                && !StringsKt.contains(request.url().encodedPath(), "otp", true)
                && !StringsKt.contains(request.url().encodedPath(), "register", true)
                && (!StringsKt.contains(request.url().encodedPath(), "set-password", true)
                || !StringsKt.contains(request.method(), "post", true))) {


            Request.Builder builder = request.newBuilder();
            builder.addHeader("Content-Type","application/json");
            builder.addHeader("Accept","application/json");
            // If no access_token is stored, the header carries the default value "test"; addHeader
            // appends, so any header of the same name already present is kept as well.
            builder.addHeader("Authorization","Bearer "+PrefsAccess.instance.getStringPref(context,
                    "access_token","test"));


            Response proceed = chain.proceed(builder.build());
            return proceed;

        } else {

            Response proceed = chain.proceed(request);
            return proceed;

        }
    }
}
