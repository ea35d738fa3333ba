/*
 * Shows a screenshot-blocked dialog on a transparent background where the user enters a phone
 * number or email to reset a password. Submitting reads the field, checks connectivity and format,
 * then hands the value to ForgetPasswordPresenter. The closeDialog callback dismisses the dialog
 * and passes a phone number on to the ForgetPasswordListener. The context and listener come from
 * the two-argument constructor or, failing that, from the host activity in onAttach, so both are
 * set before onCreateView builds the presenter.
 */
package com.pellevia.photoalbum.pelleviaUser.view.dialogFragment

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button

import androidx.fragment.app.DialogFragment

import com.google.android.material.textfield.TextInputEditText
import com.pellevia.photoalbum.pelleviaUser.R
import com.pellevia.photoalbum.pelleviaUser.view.ForgetPasswordView
import com.pellevia.photoalbum.pelleviaUser.listener.ForgetPasswordListener
import com.pellevia.photoalbum.pelleviaUser.presenter.ForgetPasswordPresenter
import com.pellevia.photoalbum.pelleviaUser.utils.AlertDialogUtils
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils
import com.pellevia.photoalbum.pelleviaUser.utils.ConnectivityHelper
import com.pellevia.photoalbum.pelleviaUser.utils.CustomToast
import com.pellevia.photoalbum.pelleviaUser.utils.KeyboardUtils

@SuppressLint("ValidFragment")
class ForgetPasswordDialogFragment() : DialogFragment(), ForgetPasswordView {
    lateinit var FPContext: Context
    lateinit var FPListener: ForgetPasswordListener

    constructor(FPContext: Context, FPListener: ForgetPasswordListener) : this() {
        this.FPContext = FPContext
        this.FPListener = FPListener
    }

    // A dialog that the system re-creates takes both from the activity that shows it
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (!::FPContext.isInitialized) FPContext = context
        // Throws ClassCastException if the host activity does not implement
        // ForgetPasswordListener.
        if (!::FPListener.isInitialized) FPListener = context as ForgetPasswordListener
    }


    var fPView: View? = null
    var mobile_number: String? = null
    var forgetPasswordPresenterImpl: ForgetPasswordPresenter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // FLAG_SECURE keeps the dialog out of screenshots and the recent-apps preview.
        dialog!!.window!!.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)

        fPView = inflater.inflate(R.layout.fragment_forget_password, container, false)
        forgetPasswordPresenterImpl = ForgetPasswordPresenter(this, FPContext)

        dialog!!.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Puts the cursor after any prefilled text, using its trimmed length.
        fPView!!.findViewById<TextInputEditText>(R.id.fragment_forget_password_phoneNumber_textInputEditext)?.setSelection(fPView!!.findViewById<TextInputEditText>(R.id.fragment_forget_password_phoneNumber_textInputEditext)!!.text!!.trim().length)

        val submitButton = fPView!!.findViewById<Button>(R.id.fragment_forget_password_submitButton)!!
        submitButton.setOnClickListener {
            startValidate()
        }

        return fPView!!
    }

    fun startValidate() {
        mobile_number = fPView!!.findViewById<TextInputEditText>(R.id.fragment_forget_password_phoneNumber_textInputEditext)!!.text.toString()
        AppUtils.instance.logDebug("ForgetPasswordDialogFragment :", "number: $mobile_number")

        // Connectivity is checked before format, so an offline user sees the alert whatever they
        // typed.
        if (!ConnectivityHelper.instance.isOnline(FPContext)) {
            AlertDialogUtils.helper.show(FPContext, resources.getString(R.string.you_are_offline), resources.getString(R.string.check_connection))
            return
        }
        // Only the emptiness test uses the trimmed value, so " 9876543210" fails the digit check,
        // does not start with "+", and ends with the email toast.
        if (mobile_number!!.trim().isNotEmpty()) {
            if (isInteger(mobile_number!!)) {
                if (mobile_number!!.length != 10) {
                    CustomToast.showAlertToast(FPContext, getString(R.string.enter_valid_mobile_number1));
                    return
                }
            } else if (mobile_number!!.startsWith("+")) {
                // For example "+919876543210" has 13 characters and becomes "9876543210". The
                // characters after "+" are not checked to be digits.
                if (mobile_number!!.length != 13) {
                    CustomToast.showAlertToast(FPContext, getString(R.string.enter_valid_mobile_number1))
                    return
                } else {
                    mobile_number = getOriginalPhoneNumber(mobile_number!!)
                }
            } else if (!checkVaildEmailOrNot(mobile_number!!)) {
                CustomToast.showAlertToast(FPContext, getString(R.string.enter_valid_email))
                return
            }

            afterValidate()
        } else {
            CustomToast.showPlainShortToast(FPContext, getString(R.string.please_enter_mobile_number_and_password))
        }
    }

    fun checkVaildEmailOrNot(emailOrNumber: CharSequence): Boolean {
        val p = "[A-Za-z0-9-_.]+@[A-Za-z0-9-_]+(?:\\.[A-Za-z0-9]+)+"
        return Regex(p).matches(emailOrNumber)
    }

    /**
     * At this point mobile_number may already be reduced to ten characters by the "+" branch.
     */
    fun afterValidate() {
        KeyboardUtils.helper.hideKeyboard(this!!.activity!!)
        forgetPasswordPresenterImpl?.requestPasswordReset(mobile_number)
    }

    /**
     * Any character that Integer.parseInt rejects raises NumberFormatException and gives false. An
     * empty string gives true, though startValidate never passes one because blank input is caught
     * first.
     */
    fun isInteger(mobileNo: String): Boolean {
        for (i in 0 until mobileNo.length) {
            try {
                var m = mobileNo
                for (i in 0 until mobileNo.length) {
                    Integer.parseInt(m[i].toString())
                }
            } catch (ex: NumberFormatException) {
                return false
            } catch (ex: NullPointerException) {
                return false
            }
        }
        return true
    }

    /**
     * The dialog is dismissed before the listener is told, and the listener gets the number
     * supplied by the caller of this callback.
     */
    override fun closeDialog(phoneNumber: String) {
        dismiss()
        AppUtils.instance.logDebug("step", "success")
        FPListener.sendResponseFromForgetPassword(phoneNumber)
    }

    // Keeps the last ten digits, dropping the country code prefix
    fun getOriginalPhoneNumber(number: String): String {
        return number.substring(number.length - 10)
    }

}
