/*
 * Runs a registration screen where the user enters a first name, a mobile number and a country,
 * confirms the number and sends it to the server. onCreate wires the views and calls getCountries.
 * getCountries fills the country spinner from the local database, or first downloads the codes and
 * stores them when that table is empty. Submitting runs startValidate, then a confirmation dialog,
 * then startRegister, and these steps share the name, number and country id held in fields. Server
 * replies come back through onSuccess and onFailure, keyed by request code (2 for registration, 5
 * for country codes), and a successful registration opens OTPCheckActivity.
 */
package com.pellevia.photoalbum.pelleviaUser.view.unusedFiles

import android.Manifest
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.database.DatabaseUtils
import android.graphics.Color
import android.os.Bundle
import android.os.CountDownTimer
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.google.gson.Gson
import com.pellevia.photoalbum.pelleviaUser.R
import com.pellevia.photoalbum.pelleviaUser.constants.AppConstants
import com.pellevia.photoalbum.pelleviaUser.database.DatabaseHelper
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.ApiResponse
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.ResendOtpResponse
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.countryCodes.CountryAdapter
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.countryCodes.CountryCodes
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiRequest
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener
import com.pellevia.photoalbum.pelleviaUser.utils.AlertDialogUtils
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils
import com.pellevia.photoalbum.pelleviaUser.utils.CustomToast
import com.pellevia.photoalbum.pelleviaUser.utils.KeyboardUtils
import com.pellevia.photoalbum.pelleviaUser.utils.PermissionDialogHelper
import com.pellevia.photoalbum.pelleviaUser.utils.PrefsAccess
import com.pellevia.photoalbum.pelleviaUser.utils.searchablespinnerlibrary.SearchableSpinner
import com.pellevia.photoalbum.pelleviaUser.view.activity.UserLoginActivity
import com.pellevia.photoalbum.pelleviaUser.view.dialogFragment.LoginDialogFragment
import com.pellevia.photoalbum.pelleviaUser.view.dialogFragment.LoginDialogListener

class UserRegisterActivity1 : AppCompatActivity(), ApiResponseListener, LoginDialogListener {

    /**
     * Set to this activity in onCreate; the toast and adapter calls force-unwrap it, so they must
     * run after onCreate.
     */
    internal var mContext: Context? = null

    private var preferences: SharedPreferences? = null

    var wait: ProgressDialog? = null
    var networkCall: ApiRequest? = null
    var countryListAdapter: ArrayAdapter<String>? = null


    /**
     * Filled by startValidate from the name field and read later by startRegister, so it holds
     * whatever was last validated.
     */
    internal var firstName: String? = null
    /**
     * Raw text from the number field, which may be 10 or 13 characters long;
     * getOriginalPhoneNumber reduces it to the last ten digits before it is sent or passed on.
     */
    internal var phone_number: String? = null
    internal var email: String? = null
    internal var otp: String? = null
    internal var gender: Int? = null

    var typeOfFunction: Int = 0

    var toolBar: Toolbar? = null

    /**
     * Server id of the chosen country, taken from allCountries by spinner position; 0 is the
     * placeholder entry's id and means no country is chosen, which startRegister rejects.
     */
    var countryCodeId = 0

    var dbHelper: DatabaseHelper? = null

    var edtxt_first_name: EditText? = null
    var edtxt_otp: EditText? = null

    var edtxt_mobil_number: EditText? = null

    var txtviewResendOtp: TextView? = null

    /**
     * Asks for external storage write access under request code 1; the answer arrives in
     * onRequestPermissionsResult.
     */
    private fun requestPermission() {
        ActivityCompat.requestPermissions(
            this,
            arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
            1
        )
    }

    /**
     * Shows the entered number for the user to confirm before anything is sent; the dialog can't
     * be dismissed by back or an outside tap, so the user must pick OK, which calls startRegister,
     * or Cancel.
     */
    private fun mobileNumberConfirmation() {
        val builder = AlertDialog.Builder(this, R.style.AlertDialogTheme)
        builder.setTitle(resources.getString(R.string.phonenumber_confirmation))
        builder.setMessage(
            resources.getString(R.string.otp_phonenumber_confirmation) + phone_number
        )
        builder.setPositiveButton(resources.getString(R.string.ok)) { dialog, id ->
            startRegister()
        }
        builder.setNegativeButton(resources.getString(R.string.cancel), UserRegisterActivity1MobileNumberConfirmationClosure2)
        builder.setCancelable(false)
        builder.show()
    }




    /**
     * Callback required by LoginDialogListener; here it does nothing with the values it receives.
     */
    override fun closeDialog(
        mobileNumber: String,
        userRandomId: String,
        dialogType: Int,
        flag: Boolean,
        smsCode: String
    ) {
    }


    /**
     * Decides where the country list comes from: a row count of zero in the local table means a
     * network fetch, otherwise the spinner is built from the stored rows.
     */
    fun getCountries() {

        AppUtils.logDebug(
            "IS_GET_ALL_COUNTRIES",
            PrefsAccess.getBooleanPref(this, "isGetAllCountries", false).toString()
        )
        // use closes the cursor right after reading its count, so this check leaves no cursor
        // open.
        if (dbHelper!!.getCountryCodes().use { it.count } == 0) {
            val params = HashMap<String, String>()
            params["sf"] = "dsf"
            // Request code 5 routes the reply to the country branch of onSuccess, which stores the
            // rows and then builds the spinner.
            networkCall?.request("country-codes", params, CountryCodes::class.java, this, 5, "")
        } else {
            setCountriesInSpinner()
        }
    }


    /**
     * Passes only the last ten digits of the number and finishes this screen, so back from the OTP
     * screen does not return here.
     */
    fun goToOTPCheckActivity() {
        val intent = Intent(this, OTPCheckActivity::class.java)
        intent.putExtra("phoneNumber", getOriginalPhoneNumber(phone_number!!))
        startActivity(intent)
        finish()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
    }


    /**
     * Closes the screen directly instead of using the default back handling.
     */
    override fun onBackPressed() {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // FLAG_SECURE stops screenshots and screen recording of this window and blanks it in the
        // recent-apps view.
        window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
        setContentView(R.layout.activity_user_register_studio1)


        toolBar = findViewById(R.id.activity_user_register_toolbar)
        toolBar!!.setTitleTextColor(ContextCompat.getColor(this@UserRegisterActivity1, R.color.colorAccent))
        toolBar!!.setTitle(getString(R.string.app_name))
        setSupportActionBar(toolBar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_arrow_back1)


      // The request helper gets this activity as its context; the replies reach the activity
      // through the listener passed with each request.
      networkCall = ApiRequest(this)

        //hide keyboard on screen touch
        val rootld = findViewById<ConstraintLayout>(R.id.activity_user_register_constraint_layout)
        // Returning true consumes touches on the root layout, so a tap on empty space only hides
        // the keyboard.
        rootld.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                KeyboardUtils.hideKeyboard(this@UserRegisterActivity1)
                return true
            }
        })


        mContext = this
        preferences = getSharedPreferences(
            AppConstants.sharedPrefsName,
            Context.MODE_PRIVATE
        )
        // The database helper must exist before getCountries, which force-unwraps it at the end of
        // onCreate.
        dbHelper = DatabaseHelper(mContext!!)

        edtxt_first_name = findViewById(R.id.activity_user_register_username_editText)
        edtxt_mobil_number = findViewById(R.id.activity_user_register_phonenumber_editText)

        val txtView_submit = findViewById<View>(R.id.activity_user_register_submit_button)
        txtView_submit?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                v.startAnimation(
                    AnimationUtils.loadAnimation(
                        this@UserRegisterActivity1,
                        R.anim.button_click_animation
                    )
                )
                // The click animation starts and validation runs at once; it does not wait for the
                // animation to end.
                startValidate()
            }
        })


        findViewById<CardView>(R.id.activity_user_register_goto_login_cardView).setOnClickListener ( object : View.OnClickListener{
            override fun onClick(v: View?) {
              var dialog: LoginDialogFragment = LoginDialogFragment(this@UserRegisterActivity1,this@UserRegisterActivity1)
                dialog.show(supportFragmentManager,"tag")
            }
        })

        // Replaces the listener set just above on the same card, so a tap opens the login activity
        // and finishes this one.
        findViewById<CardView>(R.id.activity_user_register_goto_login_cardView).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                startActivity(Intent(this@UserRegisterActivity1, UserLoginActivity::class.java))
                finish()
            }
        })

        getCountries()

    }

    override fun onDestroy() {
        finish()
        super.onDestroy()
    }


    /**
     * Code 2 is a failed registration and shows the server's message; code 1 shows a wrong-OTP
     * warning. Other codes are ignored.
     */
    override fun onFailure(requestCode: Int, response: Any) {
        when (requestCode) {
            2 -> {
                val errorResponse = response as ApiResponse
                CustomToast.showFailureToast(mContext!!, errorResponse.error_message)
            }
            1 -> {
                AlertDialogUtils.show(
                    this@UserRegisterActivity1,
                    resources.getString(R.string.warning),
                    resources.getString(R.string.wrong_otp)
                )
            }
        }
    }

    override fun onNetworkFailure(requestCode: Int) {
    }

    /**
     * The toolbar's up arrow, enabled in onCreate, closes the screen; every item is reported as
     * handled.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        super.onOptionsItemSelected(item)

        if (item.itemId == android.R.id.home)
            finish()

        return true
    }


    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // Only the first result is checked, matching the single permission asked for in
        // requestPermission.
        if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            AlertDialogUtils.show(
                this@UserRegisterActivity1,
                resources.getString(R.string.need_storage_permission1),
                resources.getString(R.string.archive_menu_title)
            )
            PermissionDialogHelper.showStoragePermissionDialog(this@UserRegisterActivity1)
        }
    }

    /**
     * Codes 2 and 1 both open OTPCheckActivity. Code 2 passes the trimmed ten-digit number and
     * finishes this screen; code 1 passes the raw input and leaves this screen open. Code 4 resets
     * the resend label and shows the server's message.
     */
    override fun onSuccess(requestCode: Int, response: Any) {
        when (requestCode) {
            1 -> {
                showSetPasswordFragment()
            }
            4 -> {
                val resendOtpResponse = response as ResendOtpResponse
                txtviewResendOtp?.text = getString(R.string.resend_otp)
                CustomToast.showSuccessToast(mContext!!, resendOtpResponse.success_message)
            }

            2 -> {
                AppUtils.logDebug("step", "success1")
                val intent = Intent(this@UserRegisterActivity1, OTPCheckActivity::class.java)
                intent.putExtra("phoneNumber", getOriginalPhoneNumber(phone_number!!))
                startActivity(intent)
                finish()
            }

            5 -> {
                val countryCodesModel = response as CountryCodes
                // Each downloaded country is written to the local table, so later calls to
                // getCountries find rows and skip the network.
                for (countryData in countryCodesModel.data.countries) {
                    dbHelper?.insertCountryCode(
                        countryData.id,
                        countryData.country,
                        countryData.country_code,
                        countryData.country_short_code
                    )
                }
                PrefsAccess.putBooleanPref(
                    this@UserRegisterActivity1,
                    "isGetAllCountries",
                    true
                )
                setCountriesInSpinner()
            }
        }
    }

    /**
     * Sizes the field icons to 37 dp: at density 2.0 that is 74 px square, rounded to whole
     * pixels, because setCompoundDrawables uses the bounds as given.
     */
    fun resizeIconOnEditText() {

        val imgWidth = 37 * resources.displayMetrics.density
        val imgHeight = 37 * resources.displayMetrics.density

        val imgWidth1 = Math.round(imgWidth)
        val imgHeight1 = Math.round(imgHeight)

        val usernameIcon = resources.getDrawable(R.drawable.drawable_ic_user)
        usernameIcon.setBounds(0, 0, imgWidth1, imgHeight1)
        val username_editText =
            findViewById<EditText>(R.id.activity_user_register_username_editText)
        username_editText.setCompoundDrawables(usernameIcon, null, null, null)

        val phoneIcon = resources.getDrawable(R.drawable.drawable_ic_phone)
        phoneIcon.setBounds(0, 0, imgWidth1, imgHeight1)
        val phonenumber_editText =
            findViewById<EditText>(R.id.activity_user_register_phonenumber_editText)
        phonenumber_editText.setCompoundDrawables(phoneIcon, null, null, null)
    }

    /**
     * Builds the spinner list from stored rows, with a placeholder at position 0, so adapter
     * positions and allCountries indexes stay aligned and a position maps straight to a country
     * id.
     */
    fun setCountriesInSpinner() {
        val allCountries: MutableList<CountryAdapter> = ArrayList()
        val cursor = dbHelper?.getCountryCodes()
        AppUtils.logDebug("Dumping in AllCountries", DatabaseUtils.dumpCursorToString(cursor))
        // Rows are read only when the cursor has any, since a do-while would read the first row
        // even on an empty result.
        if (cursor!!.count > 0) {
            cursor.moveToFirst()
            do {
                val countryId = cursor.getInt(cursor.getColumnIndex("id"))
                val country: String = cursor.getString(cursor.getColumnIndex("country_name"))
                allCountries.add(CountryAdapter(countryId, country))
            } while (cursor.moveToNext())
        }
        try {
            cursor.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        AppUtils.logDebug("allCountries", "" + allCountries.size)
        // The placeholder gets id 0, so selecting it leaves countryCodeId at 0.
        allCountries.add(0, CountryAdapter(0, getString(R.string.select_your_country)))
        // The first entry acts as a disabled, greyed-out placeholder
        countryListAdapter = object : ArrayAdapter<String>(mContext!!, android.R.layout.simple_list_item_1, allCountries.map { it.name }) {
            // Position 0 can't be picked from the drop-down, and it is drawn in grey to set it
            // apart from real countries.
            override fun isEnabled(position: Int): Boolean {
                return position != 0
            }

            override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
                val view: View = super.getDropDownView(position, convertView, parent)
                val tv = view as TextView
                if (position == 0) {
                    tv.setTextColor(Color.GRAY)
                } else {
                    tv.setTextColor(Color.BLACK)
                }
                return view
            }
        }
        val spinner_country: SearchableSpinner =
            findViewById(R.id.activity_user_register_country_spinner)
        spinner_country.setAdapter(countryListAdapter)
        try {
            // Preselects India by display name; ArrayAdapter.getPosition returns -1 when no item
            // matches that text.
            val pos = countryListAdapter!!.getPosition(getString(R.string.india))
            countryCodeId = allCountries[pos].id
            findViewById<SearchableSpinner>(R.id.activity_user_register_country_spinner).setSelection(pos)
            AppUtils.logDebug("Spinner pos", "" + pos + "  " + countryListAdapter!!.getItem(pos) + " " + countryCodeId)
        } catch (e: ArrayIndexOutOfBoundsException) {
        }


        val spinner =
            findViewById<SearchableSpinner>(R.id.activity_user_register_country_spinner)
        spinner!!.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {

            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                // The adapter was built from allCountries in the same order, so the same index
                // gives the chosen country's id.
                countryCodeId = allCountries[position].id
                AppUtils.logDebug(
                    "UserRegisterActivity :",
                    "position : $position : id : $countryCodeId"
                )
            }

            override fun onNothingSelected(adapterView: AdapterView<*>?) {}
        }
    }





    // Keeps only the last ten digits of the number
    private fun getOriginalPhoneNumber(phoneNumber: String): String {
        // For a 13-character input such as "+911234567890" this gives "1234567890"; a 10-digit
        // input comes back unchanged. An input shorter than ten characters makes substring throw.
        var tempNumber: String
        tempNumber = phoneNumber.substring(phoneNumber.length - 10)
        return tempNumber
    }

    /**
     * Checks the fields in order (both filled, name letters only, number length) and stops at the
     * first failure with a toast; only when all pass does it hide the keyboard and ask for
     * confirmation.
     */
    private fun startValidate() {
        firstName = edtxt_first_name?.text.toString()
        phone_number = edtxt_mobil_number?.text.toString()
        // The name is checked without trimming, so a name of only spaces passes this step, but a
        // number of only spaces does not.
        if (firstName!!.isNotEmpty() && phone_number!!.trim().isNotEmpty()) {
            // The name may hold letters, spaces and dots; digits or other symbols fail both
            // patterns and show the letters-only toast.
            if (!Regex("[a-zA-Z. ]+").matches(firstName!!) && !Regex("[a-zA-Z ]+").matches(firstName!!)) {
                CustomToast.showPlainShortToast(
                    this@UserRegisterActivity1,
                    getString(R.string.type_only_letters_in_name_field)
                )
                return
            }
            // Length is counted on the untrimmed text and must be exactly 10 or 13, e.g.
            // "1234567890" or "+911234567890"; other lengths are rejected here, before
            // getOriginalPhoneNumber, which needs at least ten characters.
            if (phone_number!!.isNotEmpty() && phone_number?.length != 10 && phone_number?.length != 13) {
                CustomToast.showAlertToast(
                    this@UserRegisterActivity1,
                    getString(R.string.enter_valid_mobile_number1)
                )
                return
            }
            KeyboardUtils.hideKeyboard(this@UserRegisterActivity1)
            mobileNumberConfirmation()
            return
        }
        CustomToast.showPlainShortToast(
            this@UserRegisterActivity1,
            getString(R.string.please_fill_all_the_fields)
        )
    }


    /**
     * Sends client id, ten-digit number, first name and country id as request code 2; without a
     * chosen country it warns the user and reloads the country list.
     */
    private fun startRegister() {
       if(email.isNullOrEmpty()){
           email = ""
       }

        var params= HashMap<String,String>()
        // The client id comes from preferences, with an empty string when none is stored.
        params[AppConstants.clientIdKey()] = PrefsAccess.getStringPref(this, "client_id","")!!
        params[AppConstants.phoneNumberKey()] = getOriginalPhoneNumber(phone_number!!)
        params[AppConstants.firstNameKey()] = firstName!!

        if (countryCodeId != 0) {
            params["country_code_id"] = countryCodeId.toString()
            AppUtils.logDebug("UserRegisterActivity", "HashMap->"+ Gson().toJson(params))


            networkCall?.request("register", params, ApiResponse::class.java, this, 2, "Registering...")
        } else {
            CustomToast.showAlertToast(this@UserRegisterActivity1, getString(R.string.select_your_country))
            getCountries()
        }
    }

    /**
     * Opens OTPCheckActivity with the number as typed, not reduced to ten digits, and keeps this
     * screen on the back stack.
     */
    private fun showSetPasswordFragment() {
        AppUtils.logDebug("step", "success1")
        val intent = Intent(this@UserRegisterActivity1, OTPCheckActivity::class.java)
        intent.putExtra("phoneNumber", phone_number)
        startActivity(intent)
    }

    /**
     * Counts down 60 seconds in one-second ticks on the resend label and restores the resend text
     * when done.
     */
    private fun startResendOtpCountDown() {
        object : CountDownTimer(60000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                val l = millisUntilFinished / 1000
                // l holds the whole seconds left, so at 45 seconds the label reads minutes 0 then
                // 45 followed by the seconds text.
                txtviewResendOtp?.text = getString(R.string.time_left_to_resend_otp) + l / 60 + " : " + l + getString(R.string.seconds)
            }

            override fun onFinish() {
                txtviewResendOtp?.text = getString(R.string.resend_otp)
            }
        }
            .start()
    }

}
