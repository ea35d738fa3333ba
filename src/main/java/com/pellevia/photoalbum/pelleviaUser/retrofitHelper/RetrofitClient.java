/*
 * Builds the Retrofit implementation of APIInterface from an OkHttp client with the auth
 * interceptor and 300-second timeouts, RxJava 2 and Gson adapters, and the configured base URL.
 */
package com.pellevia.photoalbum.pelleviaUser.retrofitHelper;

import android.content.Context;

import com.pellevia.photoalbum.pelleviaUser.config.ApiConfig;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import java.util.concurrent.TimeUnit;

/**
 * Client for Retrofit request
 */
public final class RetrofitClient {
    /**
     * The only instance, since the constructor is private.
     */
    public final static ServiceFactory factory = new ServiceFactory();

    public static final class ServiceFactory {

        /**
         * Creates the Retrofit service for {@link APIInterface}
         *
         * @param mcontext context handed to the auth interceptor
         * @return the API service
         */
        public final APIInterface createService(Context mcontext) {
            // Each call builds a new OkHttpClient and Retrofit, so each caller gets its own
            // connection pool; the interceptor keeps the context for token lookups.
            AuthInterceptor authInterceptor = new AuthInterceptor(mcontext);
            OkHttpClient.Builder builder = (new OkHttpClient.Builder());
            // 300 seconds, that is five minutes, applies to each of connect, read and write.
            builder.connectTimeout(300L, TimeUnit.SECONDS);
            builder.readTimeout(300L, TimeUnit.SECONDS);
            builder.writeTimeout(300L, TimeUnit.SECONDS);
            builder.addInterceptor(authInterceptor);
            OkHttpClient client = builder.build();


            Retrofit.Builder retrofitBuilder = (new Retrofit.Builder());
            // Relative @Url values such as "albums/update" resolve against this base URL.
            retrofitBuilder.baseUrl(ApiConfig.INSTANCE.getApiBaseUrl());
            retrofitBuilder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
            retrofitBuilder.addConverterFactory(GsonConverterFactory.create());
            retrofitBuilder.client(client);
            return retrofitBuilder.build().create(APIInterface.class);
        }

        private ServiceFactory() {
        }

    }
}
