/*
 * Runs once the SMS retriever task succeeds. It first writes the OTP prompt into the info text,
 * showing the phone number with a +91 prefix. It then attaches an OTP listener to the activity's
 * SMS receiver and registers that receiver for the SMS retrieved broadcast. When a code arrives,
 * the listener stores it on the activity, passes it to verification and fills the OTP field. A
 * timeout only shows a short toast.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import android.content.IntentFilter
import android.util.Log
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.tasks.OnSuccessListener
import com.pellevia.photoalbum.pelleviaUser.R
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils
import com.pellevia.photoalbum.pelleviaUser.utils.smsReceiver.MySMSBroadcastReceiver

class OtpCheckActivity1OnCreateClosure2(private val activity: OtpCheckActivity1) :
    OnSuccessListener<Void> {

    override fun onSuccess(unused: Void?) {
        AppUtils.instance.logDebug("verifyOTP", "2");
        activity.findViewById<TextView>(R.id.activity_register_textView_otp_infoText).text =
            "${activity.getString(R.string.message1)} +91${activity.getOriginalPhoneNumber(activity.phoneNumber!!)} ${activity.getString(R.string.message2)}"
        val smsBroadcastObject = object : MySMSBroadcastReceiver.OtpListener {
            override fun onOTPReceived(otp: String) {
                AppUtils.instance.logDebug("verifyOTP", "3");
                Log.e("onOTPReceivedd", "OTP received")
                activity.otpRetrieved = otp
                // Verification is called before the code is written into the field, so the field
                // is filled only after verifyOTP returns.
                activity.verifyOTP(activity.otpRetrieved)
                activity.findViewById<EditText>(R.id.activity_register_editText_otp)
                    .text = activity.toEditable(otp)
            }

            override fun onOTPTimeOut() {
                Toast.makeText(activity, "TimeOut", Toast.LENGTH_SHORT).show()
            }

        }
        // The listener is set before the receiver is registered, so a broadcast that arrives right
        // after registration already has a listener to call.
        activity.smsBroadcastReceiver.setOtpListener(smsBroadcastObject)
        activity.registerReceiver(
            activity.smsBroadcastReceiver,
            IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION)
        )
    }
}
