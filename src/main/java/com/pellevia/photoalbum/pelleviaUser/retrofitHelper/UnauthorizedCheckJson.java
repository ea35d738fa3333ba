package com.pellevia.photoalbum.pelleviaUser.retrofitHelper;

import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils;

import d.a.e_2;
import d.a.l.d_2;

import j.r;

/**
 * Turns an unauthorized response of a json request into an error
 * @see RetryOnAuthJsonRequest
 */
final class  UnauthorizedCheckJson<T, R> implements d_2<r<T>, e_2<r<T>>> {
    public static final  UnauthorizedCheckJson INSTANCE = new  UnauthorizedCheckJson();

    @Override
    public final e_2<r<T>> a(r<T> response) {
        if (!response.e() && response.b() == 401) {
            AppUtils.instance.logDebug("RxRAuth", "step 2 :: response.code() :: " + response.b());
            return e_2.i(new Exception("Unauthorized"));
        } else {
            AppUtils.instance.logDebug("RxRAuth", "step 1 :: response.code() :: " + response.b());
            return e_2.p(response);
        }

    }
}
