/*
 * Chooses one of two login paths on each click. If the Truecaller SDK reports itself usable and
 * the device is online, it flags the activity and requests the profile. Otherwise it shows a
 * LoginDialogFragment whose listener carries the dialog's results into OtpCheckActivity1.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import android.content.Intent
import android.view.View
import com.pellevia.photoalbum.pelleviaUser.constants.AppConstants
import com.pellevia.photoalbum.pelleviaUser.utils.ConnectivityHelper
import com.pellevia.photoalbum.pelleviaUser.view.dialogFragment.LoginDialogFragment
import com.pellevia.photoalbum.pelleviaUser.view.dialogFragment.LoginDialogListener
import com.truecaller.android.sdk.TrueSDK

// Logs in through Truecaller when possible, otherwise asks for the number in a dialog.
class UserRegisterActivityOnCreateClosure4(private val activity: UserRegisterActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        if (TrueSDK.getInstance().isUsable && ConnectivityHelper.isOnline(activity)) {
            activity.apply {
                // Set before getUserProfile is called, so the flag is already true when anything
                // reacting to that request reads it.
                trueCallerForLogin = true

                TrueSDK.getInstance().getUserProfile(activity)
            }
        } else {
            val fragment = LoginDialogFragment(activity, object : LoginDialogListener {
                override fun closeDialog(
                    mobileNumber: String,
                    userRandomId: String,
                    type: Int,
                    isVerified: Boolean,
                    smsCode: String
                ) {
                    // Each closeDialog call starts a fresh OTP screen, and any reader of these
                    // extras must use the same keys.
                    val intent = Intent(activity, OtpCheckActivity1::class.java)
                    intent.putExtra("user_random_id", userRandomId)
                    intent.putExtra(AppConstants.phoneNumberExtraKey(), mobileNumber)
                    intent.putExtra(AppConstants.isPhoneNumberExtraKey(), isVerified)
                    // The dialog's type value travels under the client-id key.
                    intent.putExtra(AppConstants.clientIdKey(), type)
                    intent.putExtra("smsCode", smsCode)
                    activity.startActivity(intent)
                }
            })
            fragment.show(activity.supportFragmentManager, "tag")
        }
    }
}
