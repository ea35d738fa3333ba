package com.pellevia.photoalbum.pelleviaUser.retrofitHelper;

import d.a.e_2;
import d.a.l.d_2;

import j.r;

/**
 * Responsible for check the response and check the unauthorized response
 * @see RetryOnAuthFormRequest
 */
final class  UnauthorizedCheck<T, R> implements d_2<r<T>, e_2<r<T>>> {
    public static final  UnauthorizedCheck INSTANCE = new  UnauthorizedCheck();

    @Override
    public final e_2<r<T>> a(r<T> response) {
        if (!response.e() && response.b() == 401) return e_2.i(new Exception("Unauthorized"));
        else return e_2.p(response);
    }
}
