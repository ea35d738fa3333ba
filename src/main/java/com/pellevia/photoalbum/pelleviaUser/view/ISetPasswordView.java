/*
 * View contract with two callbacks: one for navigation, and one that receives a message string.
 */
package com.pellevia.photoalbum.pelleviaUser.view;

public interface ISetPasswordView {

    //to call UserLoginActivity
    void callUserLoginActivity();

    //show toast message
    void showToastMessage(String message);
}
