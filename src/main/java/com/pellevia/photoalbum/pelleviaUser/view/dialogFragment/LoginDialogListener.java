/*
 * Single callback for a dialog closing, carrying status, message, error code, success and coupon
 * number.
 */
package com.pellevia.photoalbum.pelleviaUser.view.dialogFragment;

public interface LoginDialogListener {
    void closeDialog(String status, String message, int errorCode, boolean success, String userCouponNo);
}
