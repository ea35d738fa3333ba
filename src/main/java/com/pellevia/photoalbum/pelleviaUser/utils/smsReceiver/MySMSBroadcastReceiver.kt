/*
 * Filters broadcasts down to the SMS Retriever result and hands it to the one registered
 * OtpListener. On success the message is searched for the first standalone six-digit run, which is
 * passed on as the code. On timeout the listener is told. Any other status, missing extras or
 * status, missing text, or text with no such run produces no callback. A result that arrives
 * before setOtpListener is dropped.
 */
package com.pellevia.photoalbum.pelleviaUser.utils.smsReceiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status

/**
 * Receives the SMS Retriever broadcast and hands the 6-digit one-time password of the retrieved
 * SMS to its listener, or tells it that the retriever timed out.
 */
class MySMSBroadcastReceiver : BroadcastReceiver() {

    interface OtpListener {
        fun onOTPReceived(otp: String)
        fun onOTPTimeOut()
    }

    private var otpListener: OtpListener? = null

    fun setOtpListener(listener: OtpListener) {
        otpListener = listener
    }

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action != SmsRetriever.SMS_RETRIEVED_ACTION) return
        val extras = intent.extras ?: return
        val status = extras.get(SmsRetriever.EXTRA_STATUS) as? Status ?: return
        when (status.statusCode) {
            CommonStatusCodes.SUCCESS -> {
                val message = extras.getString(SmsRetriever.EXTRA_SMS_MESSAGE) ?: return
                OTP_PATTERN.find(message)?.let { otpListener?.onOTPReceived(it.value) }
            }
            CommonStatusCodes.TIMEOUT -> otpListener?.onOTPTimeOut()
        }
    }

    companion object {
        /**
         * The \b on both sides keeps longer digit runs from matching: in "Code 123456." the code
         * is 123456, while "1234567" gives nothing.
         */
        private val OTP_PATTERN = Regex("\\b\\d{6}\\b")
    }
}
