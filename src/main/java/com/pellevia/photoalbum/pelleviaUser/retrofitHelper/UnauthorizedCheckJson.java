/*
 * JSON counterpart of UnauthorizedCheck, used by the JSON retry chain. A 401 response becomes an
 * error with the message "Unauthorized", and any other response is emitted as is. The status code
 * is logged on both paths.
 */
package com.pellevia.photoalbum.pelleviaUser.retrofitHelper;

import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import retrofit2.Response;

/**
 * Turns an unauthorized response of a json request into an error
 * @see RetryOnAuthJsonRequest
 */
final class  UnauthorizedCheckJson<T, R> implements Function<Response<T>, Observable<Response<T>>> {
    public static final  UnauthorizedCheckJson INSTANCE = new  UnauthorizedCheckJson();

    @Override
    public final Observable<Response<T>> apply(Response<T> response) {
        // isSuccessful is true only for 200 to 299, so a 401 always passes the first test; the
        // condition therefore reduces to code 401, and a 500, for example, goes to the else
        // branch.
        if (!response.isSuccessful() && response.code() == 401) {
            AppUtils.instance.logDebug("RxRAuth", "step 2 :: response.code() :: " + response.code());
            return Observable.error(new Exception("Unauthorized"));
        } else {
            AppUtils.instance.logDebug("RxRAuth", "step 1 :: response.code() :: " + response.code());
            return Observable.just(response);
        }

    }
}
