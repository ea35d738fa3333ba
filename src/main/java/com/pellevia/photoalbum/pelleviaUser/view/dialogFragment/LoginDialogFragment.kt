/*
 * Shows a login dialog where the user picks a country from a spinner filled from the local
 * database and types a phone number or e-mail, then requests a one-time code through
 * "login-with-otp". The spinner sets countryCode and countryCodeId, startValidate sets
 * mobile_number and isPhoneNumber, and afterValidate and onSuccess read all four, so the selection
 * and validation must happen before the request. onCreateView must run first, since it inflates
 * fPView and creates apiCall and dbHelper, which the other methods use. Server replies come back
 * through the ApiResponseListener callbacks, and a success closes the dialog and hands the result
 * to the LoginDialogListener.
 */
package com.pellevia.photoalbum.pelleviaUser.view.dialogFragment

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.database.DatabaseUtils
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.Spinner
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

import com.pellevia.photoalbum.pelleviaUser.R
import com.pellevia.photoalbum.pelleviaUser.constants.AppConstants
import com.pellevia.photoalbum.pelleviaUser.database.DatabaseHelper
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.RegisterResult
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.countryCodes.CountryWithCode
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiRequest
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener
import com.pellevia.photoalbum.pelleviaUser.utils.AlertDialogUtils
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils
import com.pellevia.photoalbum.pelleviaUser.utils.ConnectivityHelper
import com.pellevia.photoalbum.pelleviaUser.utils.CustomToast
import com.pellevia.photoalbum.pelleviaUser.utils.KeyboardUtils
import com.pellevia.photoalbum.pelleviaUser.utils.PrefsAccess
import com.pellevia.photoalbum.pelleviaUser.utils.smsReceiver.SmsSignatureHelper
import com.pellevia.photoalbum.pelleviaUser.view.activity.OtpCheckActivity1
import com.pellevia.photoalbum.pelleviaUser.view.activity.UserRegisterActivity


/**
 * The no-argument primary constructor is the one the framework uses when it re-creates the
 * fragment, and it leaves both lateinit fields unset until onAttach runs.
 */
@SuppressLint("ValidFragment")
class LoginDialogFragment() : DialogFragment(),
    ApiResponseListener {
    /**
     * Set by the two-argument constructor, or in onAttach from the attached context when that
     * constructor was not used.
     */
    lateinit var mContext: Context
    /**
     * Only the two-argument constructor sets this, and onSuccess calls it to deliver the login
     * result.
     */
    lateinit var listener: LoginDialogListener

    constructor(mContext: Context, listener: LoginDialogListener) : this() {
        this.mContext = mContext
        this.listener = listener
    }

    // A dialog that the system re-creates has lost its caller's listener, so it closes
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (!::mContext.isInitialized) mContext = context
        if (!::listener.isInitialized) dismissAllowingStateLoss()
    }

    /**
     * The root view inflated in onCreateView; every findViewById below goes through it, so those
     * methods only work after onCreateView.
     */
    var fPView: View? = null
    /**
     * Created in onCreateView and cancelled in onDestroy; its replies arrive on this fragment's
     * listener callbacks.
     */
    var apiCall: ApiRequest? = null
    var dbHelper: DatabaseHelper? = null
    var countryCodeId: Int? = null
    var mobile_number: String? = null
    /**
     * Stays "+91" until a spinner selection replaces it, and is prefixed to mobile_number in
     * onSuccess.
     */
    var countryCode: String? = "+91"
    var countryListAdapter: ArrayAdapter<String>? = null
    /**
     * Set to true on the 10-digit and 13-character "+" paths and to false on the e-mail paths,
     * then forwarded to the listener.
     */
    var isPhoneNumber = false
    /**
     * Clears the stored client_id, builds the request map and copies the API name and the same map
     * into OtpCheckActivity1's static fields before sending. It needs at least one app signature
     * from SmsSignatureHelper, because it reads the first element.
     */
    private fun afterValidate() {
        KeyboardUtils.hideKeyboard(activity!!)
        val smsHelper = SmsSignatureHelper(mContext)
        val list = smsHelper.appSignatures
        PrefsAccess.putStringPref(mContext, "client_id", "")

        val inputs = HashMap<String, String>()
        inputs[AppConstants.mobileNumberKey()] = mobile_number!!
        inputs[AppConstants.smsSignatureKey()] = list[0]
        inputs[AppConstants.loginTypeKey()] = "0"
        inputs["country_code_id"] = countryCodeId.toString()
        OtpCheckActivity1.apiName = "login-with-otp"
        OtpCheckActivity1.hashMap = inputs

        // Request code 1; the response returns through onSuccess or onFailure below.
        apiCall?.request("login-with-otp", inputs, RegisterResult::class.java, this, 1, "")


    }


    private fun checkValidEmailOrNot(target: CharSequence): Boolean {
        return Regex("[A-Za-z0-9-_.]+@[A-Za-z0-9-_]+(?:\\.[A-Za-z0-9]+)+").matches(target)
    }

    private fun setCountriesInSpinner() {
        val allCountries: MutableList<CountryWithCode> = ArrayList()
        val countryCursor: Cursor? = dbHelper?.getCountryCodes()
        // The whole cursor is dumped to text only for the debug log.
        val dumpCE = DatabaseUtils.dumpCursorToString(countryCursor)
        AppUtils.logDebug("Dumping in AllCountries", dumpCE)
        // A null cursor throws here; an empty cursor leaves allCountries empty and skips the loop.
        if (countryCursor!!.count > 0) {
            countryCursor.moveToFirst()
            do {
                val id = countryCursor.getInt(countryCursor.getColumnIndex("id"))
                val name =
                    countryCursor.getString(countryCursor.getColumnIndex("country_name"))
                val coCode =
                    countryCursor.getString(countryCursor.getColumnIndex("country_code"))
                val shCode =
                    countryCursor.getString(countryCursor.getColumnIndex("country_short_code"))
                val couuntry = CountryWithCode(id, name, coCode, shCode)
                allCountries.add(couuntry)
            } while (countryCursor.moveToNext())
        }
        try {
            countryCursor.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        AppUtils.logDebug("allCountries", "" + allCountries.size)
        // Names keep the order of allCountries, so a spinner position indexes both lists alike.
        val names: MutableList<String> =
            ArrayList(allCountries.size)
        for (country in allCountries) {
            names.add(country.name)
        }
        // The first entry is shown greyed out and cannot be picked
        countryListAdapter =
            object : ArrayAdapter<String>(
                mContext,
                android.R.layout.simple_list_item_1, names
            ) {
                override fun isEnabled(position: Int): Boolean {
                    return position != 0
                }

                override fun getDropDownView(
                    position: Int,
                    convertView: View?,
                    parent: ViewGroup
                ): View {
                    val mView: View = super.getDropDownView(position, convertView, parent)
                    val mTextView: TextView = mView as TextView
                    if (position == 0) {
                        mTextView.setTextColor(Color.GRAY)
                    } else {
                        mTextView.setTextColor(Color.BLACK)
                    }
                    return mView
                }
            }
        fPView!!.findViewById<Spinner>(R.id.fragment_login_country_spinner).adapter = countryListAdapter
        try {
            // getPosition returns -1 when "India" is absent, and allCountries[-1] then throws the
            // caught IndexOutOfBoundsException. That leaves countryCode at "+91" and countryCodeId
            // null until the user picks a country.
            val pos = countryListAdapter!!.getPosition("India")

            countryCode = allCountries[pos].countryCode
            countryCodeId = allCountries[pos].id
            fPView!!.findViewById<Spinner>(R.id.fragment_login_country_spinner).setSelection(pos)
            AppUtils.logDebug(
                "Spinner pos",
                pos.toString() + "  " + countryListAdapter!!.getItem(pos) + " " + countryCode
            )
        } catch (aie: IndexOutOfBoundsException) {
        }

        fPView!!.findViewById<Spinner>(R.id.fragment_login_country_spinner)!!.onItemSelectedListener = object :
            AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                // The position indexes allCountries directly, because the adapter's names mirror
                // that list.
                countryCode = allCountries[position].countryCode
                countryCodeId = allCountries[position].id
                AppUtils.logDebug("UserRegisterActivity :", "position : $position : id : $countryCode")

                // Only country id 108 gets the phone-or-e-mail hint, which matches the check in
                // startValidate.
                when (countryCodeId) {
                    108 -> {
                        fPView!!.findViewById<TextInputLayout>(R.id.fragment_forget_password_phoneNumber_textInputlayout)!!.hint =
                            getString(R.string.email_or_phone_number)

                    }
                    else -> {
                        fPView!!.findViewById<TextInputLayout>(R.id.fragment_forget_password_phoneNumber_textInputlayout)!!.hint =
                            getString(R.string.activity_user_register_editText_email1)

                    }
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }
        }

    }


    // Keeps only the last 10 characters of the number
    fun getOriginalPhoneNumber(
        mobileNumber
        : String
    ): String {
        // For example, "+919876543210" has length 13, so substring(3) yields "9876543210"; input
        // shorter than 10 characters would give a negative start index.
        return mobileNumber
            .substring(
                mobileNumber
                    .length - 10
            )
    }

    /**
     * Parses each character on its own as an Int, so any non-digit, including a space or "-",
     * raises NumberFormatException and yields false. An empty string returns true, because neither
     * loop runs. The outer loop repeats the full inner scan once per character, with the same
     * outcome each time.
     */
    fun String.isInteger(): Boolean {
        for (i in this.indices) {
            this[i]
            try {
                for (i in this.indices) {
                    this[i].toString().toInt()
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
     * Reads the typed text into mobile_number, shows an offline alert without validating when
     * there is no connection, and otherwise picks the check by countryCodeId.
     */
    private fun startValidate() {
        mobile_number = fPView!!.findViewById<TextInputEditText>(R.id.fragment_login_phoneNumber_textInputEditext)!!.text.toString()

        AppUtils.logDebug("ForgetPasswordDialogFragment :", "number: $mobile_number")

        if (!ConnectivityHelper
                .isOnline(mContext)
        ) {
            val title = resources.getString(
                R.string
                    .you_are_offline
            )
            val message =
                resources.getString(R.string.check_connection)
            AlertDialogUtils.show(mContext, title, message)
        } else {
            // Country id 108 accepts a phone number or an e-mail, all others an e-mail only
            when (countryCodeId) {
                108 -> {
                    // Trimming only decides emptiness; isInteger and the length checks see the
                    // untrimmed text.
                    if (mobile_number!!.trim().isNotEmpty()) {
                        if (mobile_number!!.isInteger()) {

                            // Exactly ten digits count as a local number and are sent unchanged.
                            if (mobile_number!!.length == 10) {
                                isPhoneNumber = true
                                afterValidate()
                            } else {
                                CustomToast.showAlertToast(mContext, getString(R.string.enter_valid_mobile_number1))
                            }
                        } else {
                            // A value starting with "+" must be 13 characters long; only its last
                            // ten are kept, as in getOriginalPhoneNumber.
                            if (mobile_number!!.startsWith("+")) {
                                if (mobile_number!!.length == 13) {
                                    mobile_number = getOriginalPhoneNumber(mobile_number!!)
                                    isPhoneNumber = true
                                    afterValidate()
                                } else {
                                    CustomToast.showAlertToast(
                                        mContext,
                                        getString(R.string.enter_valid_mobile_number1)
                                    )

                                }
                            } else {
                                // Anything that is neither all digits nor "+"-prefixed is tried as
                                // an e-mail address.
                                if(checkValidEmailOrNot(mobile_number!!.trim())){
                                    isPhoneNumber=false
                                    afterValidate()
                                }else{
                                    CustomToast.showAlertToast(mContext, getString(R.string.enter_valid_email))

                                }
                            }
                        }

                    } else {
                        CustomToast.showPlainShortToast(
                            mContext,
                            getString(R.string.please_enter_mobile_number_and_password)
                        )
                    }
                }
                else -> {
                    if (mobile_number!!.trim().isNotEmpty()) {
                        if (checkValidEmailOrNot(mobile_number!!.trim())) {
                            isPhoneNumber=false
                            afterValidate()
                        } else {
                            CustomToast.showAlertToast(mContext, getString(R.string.enter_valid_email))

                        }
                    } else {
                        CustomToast.showPlainShortToast(
                            mContext,
                            getString(R.string.enter_email)
                        )

                    }
                }
            }
        }
    }


    /**
     * Sends the OTP request again only when the status is false; true does nothing.
     */
    fun navigateToVerify(userVerificationStatus: Boolean) {
        if (!userVerificationStatus) {
            afterValidate()
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // FLAG_SECURE stops screenshots and display on non-secure screens while the dialog is
        // open.
        dialog!!.window!!.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE
        )
        fPView = inflater.inflate(
            R.layout.fragment_login,
            container,
            false
        )
        dialog!!.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // apiCall and dbHelper are created here, before setCountriesInSpinner needs dbHelper.
        apiCall = ApiRequest(mContext)

        dbHelper = DatabaseHelper(mContext)

        if (fPView!!.findViewById<TextInputEditText>(R.id.fragment_login_phoneNumber_textInputEditext) != null) {
            // Puts the cursor at the end of any prefilled text, at the length of the trimmed text.
            val editable=fPView!!.findViewById<TextInputEditText>(R.id.fragment_login_phoneNumber_textInputEditext)!!.text!!
            fPView!!.findViewById<TextInputEditText>(R.id.fragment_login_phoneNumber_textInputEditext).setSelection(editable.trim().length)
        }
        
        fPView!!.findViewById<Button>(R.id.fragment_login_submitButton)!!.setOnClickListener {
            startValidate()
        }
        // Closes this dialog and opens the registration screen with the stored context.
        fPView!!.findViewById<TextView>(R.id.fragment_forget_password_dont_hveAcc_textView).setOnClickListener {
            dismiss()
            startActivity(Intent(mContext, UserRegisterActivity::class.java))
        }

        setCountriesInSpinner()
        return fPView!!
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels any pending request so no callback reaches a destroyed fragment.
        apiCall?.cancelRequest()
    }

    override fun onFailure(requestCode: Int, response: Any) {
        // Failures are expected to carry a RegisterResult; its error_message is shown as a toast.
        val resultModel = response as RegisterResult
        CustomToast.showAlertToast(mContext, resultModel.error_message)
    }

    /**
     * Network failures produce no message here.
     */
    override fun onNetworkFailure(requestCode: Int) {

    }

    override fun onSuccess(requestCode: Int, response: Any) {
        val resultModel = response as RegisterResult
        // The dialog is dismissed before the listener runs, so the listener receives fields
        // already read from the response.
        dismiss()
        // Sends the country code joined to the input, such as "+91" and "9876543210" giving
        // "+919876543210"; e-mail input gets the same prefix. A null sms_code becomes "".
        listener.closeDialog(countryCode + mobile_number, resultModel.user_random_id, resultModel.client_id, isPhoneNumber,resultModel.sms_code?:"")


    }

}
