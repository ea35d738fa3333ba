/*
 * Single-method view contract that hands a phone number string to the implementer.
 */
package com.pellevia.photoalbum.pelleviaUser.view;

public interface ForgetPasswordView {

    //close the forgetpassword dialog and pass the phone_number
    void closeDialog(String phone_number);
}
