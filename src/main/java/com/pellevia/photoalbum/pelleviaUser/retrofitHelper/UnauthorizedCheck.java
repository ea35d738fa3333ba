/*
 * Shared stateless mapper for the form retry chain: a response with status 401 becomes an error
 * with the message "Unauthorized", so retryWhen can react to it. Every other response, successful
 * or not, passes through unchanged.
 */
package com.pellevia.photoalbum.pelleviaUser.retrofitHelper;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import retrofit2.Response;

/**
 * Responsible for check the response and check the unauthorized response
 * @see RetryOnAuthFormRequest
 */
final class  UnauthorizedCheck<T, R> implements Function<Response<T>, Observable<Response<T>>> {
    public static final  UnauthorizedCheck INSTANCE = new  UnauthorizedCheck();

    @Override
    public final Observable<Response<T>> apply(Response<T> response) {
        if (!response.isSuccessful() && response.code() == 401) return Observable.error(new Exception("Unauthorized"));
        else return Observable.just(response);
    }
}
