package com.pellevia.photoalbum.pelleviaUser.retrofitHelper;

import android.content.Context;

import com.pellevia.photoalbum.pelleviaUser.utils.PrefsAccess;

import f.e0.f_2;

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
        if (!f_2.h(request.url().h(), "login", true)
                && !f_2.h(request.url().h(), "otp", true)
                && !f_2.h(request.url().h(), "register", true)
                && (!f_2.h(request.url().h(), "set-password", true)
                || !f_2.h(request.method(), "post", true))) {


            Request.Builder builder = request.newBuilder();
            builder.a("Content-Type","application/json");
            builder.a("Accept","application/json");
            builder.a("Authorization","Bearer "+PrefsAccess.instance.getStringPref(context,
                    "access_token","test"));


            Response proceed = chain.proceed(builder.build());
            return proceed;

        } else {

            Response proceed = chain.proceed(request);
            return proceed;

        }
    }
}
