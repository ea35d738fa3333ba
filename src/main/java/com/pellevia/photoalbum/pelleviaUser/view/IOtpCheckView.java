/*
 * View contract for OTP checking: one callback takes a phone number string, and the other carries
 * no data.
 */
package com.pellevia.photoalbum.pelleviaUser.view;

public interface IOtpCheckView {

    //To get phone number
    void getPhoneNumber(String phone_no);

    //Get Response from Phone Number Checking
    void getPhoneNumberResponse();
}
