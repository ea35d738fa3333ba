/*
 * Countdown timer that drives the resend-OTP controls. On each tick it shows the remaining-time
 * label, hides the resend link and writes the time as minutes and seconds. When the count ends, it
 * hides the label and shows the resend link as clickable. Nothing happens until the caller starts
 * the timer.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import android.os.CountDownTimer
import android.view.View
import android.widget.TextView

import com.pellevia.photoalbum.pelleviaUser.R

class OtpCheckActivity1StartResendOtpCountDownClosure(
    private val activity: OtpCheckActivity1,
    private val minutes: Long,
    millisInFuture: Long,
    countDownInterval: Long
) : CountDownTimer(millisInFuture, countDownInterval) {
    override fun onFinish() {
        activity.findViewById<TextView>(R.id.activity_register_textView_otp_time_remains)
            .visibility = View.GONE
        activity.findViewById<TextView>(R.id.activity_register_textView_otp_resendOtp)
            .visibility = View.VISIBLE
        // The resend link is enabled only here, once the full countdown has run out.
        activity.findViewById<TextView>(R.id.activity_register_textView_otp_resendOtp).isClickable =
            true
    }

    /**
     * Both visibilities are set again on every tick, so the label and link stay in their counting
     * state throughout the countdown.
     */
    override fun onTick(millisUntilFinished: Long) {
        val minutes = millisUntilFinished / 1000 / 60
        // For example, 95000 ms gives 1 minute and 35 seconds. Seconds are not zero-padded, so
        // 65000 ms shows "1 : 5".
        val seconds = millisUntilFinished / 1000 % 60
        activity.findViewById<TextView>(R.id.activity_register_textView_otp_time_remains).visibility =
            View.VISIBLE
        activity.findViewById<TextView>(R.id.activity_register_textView_otp_resendOtp).visibility =
            View.GONE
        activity.findViewById<TextView>(R.id.activity_register_textView_otp_time_remains)?.text =
            "${activity.getString(R.string.time_left_to_resend_otp)} $minutes : $seconds ${activity.getString(
                R.string.seconds
            )}"
        activity.findViewById<TextView>(R.id.activity_register_textView_otp_time_remains).isClickable =
            false
    }
}
