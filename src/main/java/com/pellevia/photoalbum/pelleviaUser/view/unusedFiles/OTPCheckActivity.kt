/*
 * Runs a screen that checks a one-time code sent by SMS for the phone number in the launching
 * intent's extras, then lets the user set a new password. onCreate starts the SMS Retriever. Once
 * that succeeds, it registers a broadcast receiver whose listener fills in the code and calls
 * OtpPresenter.verifyOtp at once. The verify button sends either that auto-read code or a typed
 * code of at least six characters. The presenters answer through the overridden view callbacks,
 * which switch to the password form, restart the screen or open the login screen. A 60-second
 * timer gates the resend link, and onDestroy cancels the timer and unregisters the receiver.
 */
package com.pellevia.photoalbum.pelleviaUser.view.unusedFiles

import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextUtils
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.view.ViewStub
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.pellevia.photoalbum.pelleviaUser.R
import com.pellevia.photoalbum.pelleviaUser.view.IOtpCheckView
import com.pellevia.photoalbum.pelleviaUser.view.ISetPasswordView
import com.pellevia.photoalbum.pelleviaUser.presenter.OtpPresenter
import com.pellevia.photoalbum.pelleviaUser.presenter.SetPasswordPresenter
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils
import com.pellevia.photoalbum.pelleviaUser.utils.CustomToast
import com.pellevia.photoalbum.pelleviaUser.utils.KeyboardUtils
import com.pellevia.photoalbum.pelleviaUser.utils.smsReceiver.MySMSBroadcastReceiver
import com.pellevia.photoalbum.pelleviaUser.view.activity.UserLoginActivity

class OTPCheckActivity : AppCompatActivity(), IOtpCheckView, ISetPasswordView {

    var otp: String? = null
    var new_password: String? = null
    var otp_check: ViewStub? = null
    var editCodeView: EditText? = null
    var button: Button? = null
    var toolbar: Toolbar? = null
    var resendOtpTextView: TextView? = null
    var phoneNumber: String? = null
    var getPhoneNumber: Bundle? = null
    var otpCheckPresenterImpl: OtpPresenter? = null
    var setPasswordPresenterImpl: SetPasswordPresenter? = null
    var confirm_password: String? = null
    /**
     * An empty string means no code has been auto-read, so the verify button falls back to the
     * typed text; resend resets it to empty.
     */
    var otpRetrieved: String = ""
    /**
     * Kept so onDestroy can cancel the countdown and stop its ticks from touching views after
     * destruction.
     */
    private var resendTimer: CountDownTimer? = null

    /**
     * Lazy, so the instance registered in the retriever callback is the same one onDestroy later
     * unregisters.
     */
    private val smsBroadcastReceiver: MySMSBroadcastReceiver by lazy {
        MySMSBroadcastReceiver()
    }

    companion object {
        val OTP_REGEX = "[0-9]{1,6}"
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // FLAG_SECURE blocks screenshots and hides this screen's content in the recent-apps
        // preview.
        window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
        setContentView(R.layout.activity_otp_check_studio)

        toolbar = findViewById<View>(R.id.otp_toolbar) as Toolbar
        toolbar!!.setTitleTextColor(ContextCompat.getColor(this, R.color.colorAccent))
        toolbar!!.title = getString(R.string.app_name)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_arrow_back1)
        resendOtpTextView = findViewById(R.id.activity_register_textView_otp_resendOtp)

        // Touching the background hides the keyboard; returning true consumes the touch.
        findViewById<ConstraintLayout>(R.id.otp_activity_layout).setOnTouchListener { _, _ ->
            KeyboardUtils.hideKeyboard(this@OTPCheckActivity)
            true
        }

        AppUtils.logDebug("verifyOTP","1")
        val client = SmsRetriever.getClient(this)
        val task: Task<Void> = client.startSmsRetriever()
        // Listeners added without an executor run on the main thread after onCreate returns, so
        // phoneNumber is already read from the extras when this text is built.
        task.addOnSuccessListener(object : OnSuccessListener<Void?> {
            override fun onSuccess(result: Void?) {
                AppUtils.logDebug("verifyOTP","2")
                findViewById<TextView>(R.id.activity_register_textView_otp_infoText).text = getString(R.string.message1) + " +91$phoneNumber " + getString(
                    R.string.message2
                )
                val otpListener = object : MySMSBroadcastReceiver.OtpListener {
                    override fun onOTPReceived(otp: String) {
                        AppUtils.logDebug("verifyOTP","3")
                        Log.e("onOTPReceivedd", "OTP received")
                        // Stores the code so a later button press reuses it, verifies right away,
                        // then shows the code in the input box.
                        otpRetrieved = otp
                        otpCheckPresenterImpl!!.verifyOtp(phoneNumber!!, otp)
                        findViewById<EditText>(R.id.activity_register_editText_otp).text = otp.toEditable()
                    }
                    override fun onOTPTimeOut() {
                        Toast.makeText(this@OTPCheckActivity, "TimeOut", Toast.LENGTH_SHORT).show()
                    }
                }
                smsBroadcastReceiver.setOtpListener(otpListener)
                // The receiver is registered only if the retriever started; if it failed,
                // onDestroy's unregister throws, which is why that call sits in a try block.
                registerReceiver(smsBroadcastReceiver, IntentFilter("com.google.android.gms.auth.api.phone.SMS_RETRIEVED"))
            }
        })
        task.addOnFailureListener(object : OnFailureListener {
            override fun onFailure(exception: Exception) {
            }
        })

        otpCheckPresenterImpl = OtpPresenter(this, this)
        getPhoneNumber = intent?.extras
        // Throws if the activity was started without extras; a missing "phoneNumber" key yields
        // null, which verifyOTP's !! later rejects.
        phoneNumber = getPhoneNumber!!.getString("phoneNumber")
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        editCodeView = findViewById<View>(R.id.activity_register_editText_otp) as EditText
        editCodeView!!.requestFocus()
        // Clears both the box and otpRetrieved so the next verify uses a newly typed or newly
        // received code, not the old one.
        resendOtpTextView!!.setOnClickListener {
            findViewById<EditText>(R.id.activity_register_editText_otp).setText("")
            otpRetrieved = ""
            otpCheckPresenterImpl?.resendOtp(phoneNumber)
        }

        findViewById<Button>(R.id.activity_register_button_otpVerify).setOnClickListener {
           // Example: with no auto-read code, an empty box shows the empty-code toast, "1234"
           // fails the six-character check, and "123456" is sent; an auto-read code skips both
           // checks.
           val otpToSend = if(otpRetrieved.isEmpty()){
                val editText = findViewById<EditText>(R.id.activity_register_editText_otp)

                if (editText.text.toString().isEmpty()) {
                    CustomToast.showAlertToast(this@OTPCheckActivity, getString(R.string.please_enter_otp))
                    return@setOnClickListener
                }

                AppUtils.logDebug("otp",editText.text.toString())

                if (editText.text.toString().length < 6) {
                    CustomToast.showAlertToast(this@OTPCheckActivity, getString(R.string.otp_length_error_message))
                    return@setOnClickListener
                }

                editText.text.toString()
            }else{
                otpRetrieved
            }
            verifyOTP(otpToSend)
        }

        startResendOtpCountDown()
    }

    override fun onDestroy() {
        super.onDestroy()
        resendTimer?.cancel()
        try {
            unregisterReceiver(smsBroadcastReceiver)
        }catch (e:Exception){
            AppUtils.logDebug("unregisterReceiver",e.toString())
        }
    }

    private fun startResendOtpCountDown() {
        // Runs 60000 ms with a tick each 1000 ms; every tick keeps the link unclickable, e.g.
        // 45000 ms left gives secs = 45.
        val startTimer = object : CountDownTimer(60000,1000){
            override fun onTick(millisUntilFinished: Long) {
                val secs = (millisUntilFinished / 1000)
                findViewById<TextView>(R.id.activity_register_textView_otp_resendOtp)?.text = "${getString(R.string.time_left_to_resend_otp)} ${secs / 60} : $secs ${getString(R.string.seconds)}"
                findViewById<TextView>(R.id.activity_register_textView_otp_resendOtp).isClickable = false
            }
            // Re-enables the resend link and restores its normal label.
            override fun onFinish() {
                findViewById<TextView>(R.id.activity_register_textView_otp_resendOtp).isClickable = true
                findViewById<TextView>(R.id.activity_register_textView_otp_resendOtp)?.text = "${getString(R.string.actvity_register_textView_otp_resendOtp)}"

            }
        }
        startTimer.start()
        resendTimer = startTimer
    }

    /**
     * Wraps a String in an Editable so it can be assigned to EditText.text.
     */
    private fun String.toEditable(): Editable =  Editable.Factory.getInstance().newEditable(this)

    /**
     * Hides the keyboard before handing the code to the presenter; phoneNumber must be non-null
     * here.
     */
    private fun verifyOTP(otp : String) {
        AppUtils.logDebug("verifyOTP",otp)
        KeyboardUtils.hideKeyboard(this@OTPCheckActivity)
        otpCheckPresenterImpl!!.verifyOtp(phoneNumber!!, otp)
    }

    override fun callUserLoginActivity() {
        sendResponse()
    }

    /**
     * Swaps the code view for the password form and only now creates SetPasswordPresenter; the
     * submit listener captures the phoneNumber passed in by the callback.
     */
    override fun getPhoneNumber(phoneNumber : String) {
        findViewById<View>(R.id.otp_viewstub)!!.visibility  = View.GONE
        findViewById<View>(R.id.set_password_layout).visibility = View.VISIBLE
        setPasswordPresenterImpl = SetPasswordPresenter(this,this)
        findViewById<Button>(R.id.fragment_new_setPassword_btn_submit)?.setOnClickListener {
            validatePassword(phoneNumber)
        }

    }

    /**
     * recreate destroys and rebuilds the activity, so onDestroy unregisters the receiver and
     * onCreate restarts the retriever and the countdown.
     */
    override fun getPhoneNumberResponse() {
        this.recreate()
    }

    /**
     * Checks run in order and stop at the first failure: empty new, empty confirm, new shorter
     * than 6, mismatch. Example: "abc12" in both fields fails the length check. The confirm
     * field's text is sent, which equals the new one by then.
     */
    private fun validatePassword(phoneNumber: String) {
        if (TextUtils.isEmpty(findViewById<TextInputEditText>(R.id.fragment_new_setPassword_newPassword_tne)?.text)){
            findViewById<TextInputLayout>(R.id.fragment_new_setPassword_newPassword_tnl)?.error = getString(R.string.cant_leave_empty)
            return
        }else if (TextUtils.isEmpty(findViewById<TextInputEditText>(R.id.fragment_new_setPassword_confirmPassword_tne)?.text)){
            findViewById<TextInputLayout>(R.id.fragment_new_setPassword_confirmPassword_tnl)?.error = getString(R.string.cant_leave_empty)
            return
        }else if (findViewById<TextInputEditText>(R.id.fragment_new_setPassword_newPassword_tne)?.text!!.length < 6){
            findViewById<TextInputLayout>(R.id.fragment_new_setPassword_newPassword_tnl)?.error = getString(R.string.password_min_lenght)
            return
        }else if (findViewById<TextInputEditText>(R.id.fragment_new_setPassword_newPassword_tne)?.text.toString() != findViewById<TextInputEditText>(R.id.fragment_new_setPassword_confirmPassword_tne)?.text.toString()){
            findViewById<TextInputLayout>(R.id.fragment_new_setPassword_confirmPassword_tnl)?.error = getString(R.string.confirm_password_should_be_same_as_set_password)
            return
        }
        else{
            new_password = findViewById<TextInputEditText>(R.id.fragment_new_setPassword_confirmPassword_tne).text.toString()
            setPasswordPresenterImpl?.setPassword(findViewById<TextInputEditText>(R.id.fragment_new_setPassword_confirmPassword_tne)?.text.toString(), phoneNumber)
        }
    }

    /**
     * The toolbar's up arrow closes this screen; true is returned for every item.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        super.onOptionsItemSelected(item)
        if(item.itemId == android.R.id.home)
        {
            finish()
        }
        return true
    }

    /**
     * Finishing after starting the login screen keeps Back from returning here.
     */
    fun sendResponse() {
        CustomToast.showSuccessToast(this, getString(R.string.success))
        startActivity(Intent(this@OTPCheckActivity, UserLoginActivity::class.java))
        finish()
    }

    fun showToast(errorMessage: String) {
        Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show()
    }

    /**
     * Every message shown through this callback also retitles the toolbar.
     */
    override fun showToastMessage(errorMessage: String) {
        toolbar!!.title = "Set Password"
        Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show()
    }


}
