package com.pellevia.photoalbum.pelleviaUser.retrofitHelper;

import android.content.Context;

import com.pellevia.photoalbum.pelleviaUser.constants.ApiConfig;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

import java.util.concurrent.TimeUnit;

/**
 * Client for Retrofit request
 */
public final class RetrofitClient {
    public final static ServiceFactory factory = new ServiceFactory();

    public static final class ServiceFactory {

        /**
         * Creates the Retrofit service for {@link APIInterface}
         *
         * @param mcontext context handed to the auth interceptor
         * @return the API service
         */
        public final APIInterface createService(Context mcontext) {
            AuthInterceptor authInterceptor = new AuthInterceptor(mcontext);
            OkHttpClient.Builder builder = (new OkHttpClient.Builder());
            builder.d(300L, TimeUnit.SECONDS);
            builder.e(300L, TimeUnit.SECONDS);
            builder.f(300L, TimeUnit.SECONDS);
            builder.a(authInterceptor);
            OkHttpClient client = builder.build();


            Retrofit.Builder retrofitBuilder = (new Retrofit.Builder());
            retrofitBuilder.baseUrl(ApiConfig.instance.getBaseUrl());
            retrofitBuilder.a(j.v.a.h_2.d());
            retrofitBuilder.b(j.w.a.a_2.f());
            retrofitBuilder.g(client);
            return retrofitBuilder.build().create(APIInterface.class);
        }

        private ServiceFactory() {
        }

    }
}
