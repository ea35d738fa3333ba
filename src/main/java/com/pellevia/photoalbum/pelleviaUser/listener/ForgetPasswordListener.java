/*
 * Single callback that hands a time string back from the forgot-password flow.
 */
package com.pellevia.photoalbum.pelleviaUser.listener;

public interface ForgetPasswordListener {

    void sendResponseFromForgetPassword(String time);
}
