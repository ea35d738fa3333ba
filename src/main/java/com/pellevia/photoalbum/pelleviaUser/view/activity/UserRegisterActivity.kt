/*
 * Runs the sign-up screen: it reads name, phone, email and a country chosen from a spinner, checks
 * them in startValidate, and sends a "register" request through ApiRequest. The country list is
 * read from a DatabaseHelper table. When that table is empty, a "country-codes" request fills it
 * first. Every server reply comes back through onSuccess or onFailure, keyed by an integer request
 * code: 2 for register, 5 for countries and 6 for the "otp" login. A TrueSDK profile share can
 * fill in the form. When trueCallerSms is 1, a successful registration leads straight into
 * callOtpApi, which logs the user in and saves tokens; otherwise the user moves on to
 * OtpCheckActivity1. getCountries runs before initTrueCaller, so the spinner data can exist before
 * a shared profile is applied to it.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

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
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.Gson
import com.pellevia.photoalbum.pelleviaUser.R
import com.pellevia.photoalbum.pelleviaUser.constants.AppConstants
import com.pellevia.photoalbum.pelleviaUser.listener.ForgetPasswordListener
import com.pellevia.photoalbum.pelleviaUser.database.DatabaseHelper
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.GetMyAlbumsApi.LoginResults
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.RegisterResult
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.ResendOtpResponse
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.countryCodes.CountryCodes
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.countryCodes.CountryWithCode
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiRequest
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener
import com.pellevia.photoalbum.pelleviaUser.utils.AlertDialogUtils
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils
import com.pellevia.photoalbum.pelleviaUser.utils.ConnectivityHelper
import com.pellevia.photoalbum.pelleviaUser.utils.CustomToast
import com.pellevia.photoalbum.pelleviaUser.utils.EmailValidator
import com.pellevia.photoalbum.pelleviaUser.utils.EventDownloadListener
import com.pellevia.photoalbum.pelleviaUser.utils.KeyboardUtils
import com.pellevia.photoalbum.pelleviaUser.utils.PermissionDialogHelper
import com.pellevia.photoalbum.pelleviaUser.utils.PrefsAccess
import com.pellevia.photoalbum.pelleviaUser.utils.TrueCallerCallback
import com.pellevia.photoalbum.pelleviaUser.utils.TrueCallerLoginCallback
import com.pellevia.photoalbum.pelleviaUser.utils.UserLoginAlbumHandler
import com.pellevia.photoalbum.pelleviaUser.utils.searchablespinnerlibrary.SearchableSpinner
import com.pellevia.photoalbum.pelleviaUser.utils.smsReceiver.SmsSignatureHelper
import com.pellevia.photoalbum.pelleviaUser.view.dialogFragment.SetPasswordDialogFragment
import com.pellevia.photoalbum.pelleviaUser.view.unusedFiles.OTPCheckActivity
import com.pellevia.photoalbum.pelleviaUser.view.unusedFiles.SetAddressDialogFragment
import com.truecaller.android.sdk.TrueError
import com.truecaller.android.sdk.TrueProfile
import com.truecaller.android.sdk.TrueSDK
import com.truecaller.android.sdk.TrueSdkScope

/**
 * ApiRequest and the dialog fragments call back into this activity through the listener interfaces
 * implemented here.
 */
class UserRegisterActivity : AppCompatActivity(),
    SetPasswordDialogFragment.SetPasswordFragmentListener, ApiResponseListener,
    SetAddressDialogFragment.SetAddressFragmentListener,
    ForgetPasswordListener {

    internal var mContext: Context? = null
    /**
     * Holds the raw field text, which may be 10 or 13 characters long; only its last ten digits
     * are sent to the server.
     */
    internal var phone_number: String? = null
    internal var firstName: String? = null

    internal var email: String? = null
    /**
     * Prefix that onSuccess puts in front of the last ten digits for the OTP screen; each spinner
     * selection overwrites it.
     */
    var countryCode: String = "+91"

     /**
      * Its indexes line up with the spinner adapter's items, so an adapter position can be used
      * directly to read a country's id and code.
      */
     var allCountries: ArrayList<CountryWithCode>? = null
     /**
      * Compared with the last ten digits of the phone field to decide whether the confirmation
      * dialog can be skipped.
      */
     var trueCallerPhoneNumber=""
    /**
     * 1 marks the number as verified by a profile share. It is sent with register as a string and
     * picks the path taken after a successful register.
     */
    var trueCallerSms=0
    /**
     * Chooses which number callOtpApi sends, and whether a profile share goes through
     * afterLoginProcess or straight to MainActivity.
     */
    var trueCallerForLogin=false
    /**
     * 0 means no country has been picked yet; both startValidate and startRegister refuse to
     * continue while it is 0.
     */
    var countryCodeId=0
    var toolBar: Toolbar? = null

    internal var otp: String? = null

    var typeOfFunction=0
    private var preferences: SharedPreferences? = null

    var txtviewResendOtp:TextView? = null

    var edtxt_first_name: EditText? = null
    var edtxt_otp: EditText? = null
    var edtxt_mobil_number: EditText? = null
    var edtxt_email: EditText? = null
    var wait:ProgressDialog?=null
    var networkCall:ApiRequest?=null
    var dbHelper: DatabaseHelper?=null
    var countryListAdapter: ArrayAdapter<String>?=null
    internal var gender:Int?=null
    /**
     * Filled from the otp response in case 6; afterLoginProcess force-unwraps it, so it must be
     * set before that call.
     */
    var completedAlbumExistOrNot:Int?=null
    var predesignedAlbumExitOrNot:Int?=null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // FLAG_SECURE keeps this window out of screenshots and hides its content from the
        // recent-apps preview.
        this.window.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE
        )
        setContentView(R.layout.activity_user_register_studio)

        val activity_event_toolbar_title=findViewById<TextView>(R.id.activity_event_toolbar_title)
        activity_event_toolbar_title.text = getString(R.string.register)


        val activity_event_toolbar_arrow=findViewById<ImageView>(R.id.activity_event_toolbar_arrow)
        activity_event_toolbar_arrow.setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
              finish()
            }
          })

        // Created before getCountries runs below, because getCountries may call networkCall and
        // the success callbacks depend on it.
        networkCall=ApiRequest(this)
        val constraintLayout=findViewById<ConstraintLayout>(R.id.activity_user_register_constraint_layout)
        // Returning true consumes the touch, so tapping empty space only hides the keyboard.
        constraintLayout.setOnTouchListener(object : View.OnTouchListener{
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                KeyboardUtils.hideKeyboard(this@UserRegisterActivity)
                return true
            }
        })


        mContext = this


        preferences = getSharedPreferences(AppConstants.sharedPrefsName, Context.MODE_PRIVATE)
        // Created before getCountries, which force-unwraps dbHelper.
        dbHelper=DatabaseHelper(mContext!!)

        edtxt_first_name = findViewById<EditText>(R.id.activity_user_register_username_editText)
        edtxt_mobil_number =findViewById<EditText>(R.id.activity_user_register_phonenumber_editText)
        edtxt_email = findViewById<EditText>(R.id.activity_user_register_email_editText)

        val submitButton=findViewById<View>(R.id.activity_user_register_submit_button)
        submitButton?.setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                val buttonClickAnimation=AnimationUtils.loadAnimation(this@UserRegisterActivity,
                    R.anim.button_click_animation)
                v?.startAnimation(buttonClickAnimation)
                // The click only plays the animation and starts validation; nothing is sent until
                // every check in startValidate passes.
                startValidate()
            }
        })

        val gotoLoginCardView=findViewById<CardView>(R.id.activity_user_register_goto_login_cardView)
        gotoLoginCardView.setOnClickListener {
            startActivity(Intent(this, UserLoginActivity::class.java))
            finish()
        }

        // Fills the spinner either right away from the database or after the country-codes
        // response; initTrueCaller then starts the profile request.
        getCountries()
        initTrueCaller()

    }



    /**
     * Chains into showSetPasswordFragment, which opens OTPCheckActivity rather than a dialog.
     */
    override fun setAddressFragmentResponse() {
        showSetPasswordFragment()
    }

    /**
     * Sends the user back to the login screen with a success toast and closes this screen.
     */
    override fun setPasswordFragmentResponse() {

        val intent=Intent(this, UserLoginActivity::class.java)
        startActivity(intent)
        val getString=getString(R.string.register_successfully)
        CustomToast.showSuccessToast(this,getString)
        finish()

    }



    /**
     * The answer arrives in onRequestPermissionsResult, which looks only at the first grant
     * result.
     */
    private fun requestPermission() {

        ActivityCompat.requestPermissions(
            this,
            arrayOf("android.permission.WRITE_EXTERNAL_STORAGE"),
            1
        )
    }


    /**
     * The dialog cannot be dismissed, so the user must finish it; its result returns through
     * setAddressFragmentResponse.
     */
    private fun showSetAddressFragment(){

        val setAddressFragment = SetAddressDialogFragment(mContext!!)
        setAddressFragment.listenerObject(this)
        setAddressFragment.isCancelable = false
        setAddressFragment.show(supportFragmentManager, "tag")
    }

    private fun showSetPasswordFragment() {
        AppUtils.logDebug("step","success1")
        val intent=Intent(this, OTPCheckActivity::class.java)
        intent.putExtra("phoneNumber",phone_number)
        startActivity(intent)


    }

    /**
     * Builds the register parameters from fields that startValidate has already set, so it relies
     * on startValidate having run; the force-unwraps throw otherwise.
     */
    private fun startRegister() {

        if (email!!.isEmpty()) {
            email = ""
        }
        // Only the first entry returned by getAppSignatures is sent to the server.
        val appSignature= SmsSignatureHelper(applicationContext).getAppSignatures()
        val hashMap = HashMap<String, String>()
        hashMap.put(AppConstants.phoneNumberKey(), AppUtils.lastTenDigits(phone_number!!))

        hashMap.put(AppConstants.firstNameKey(), firstName!!)
        hashMap.put(AppConstants.emailKey(), email!!)
        hashMap.put(AppConstants.appSignatureKey(), appSignature.get(0))
        hashMap.put(AppConstants.trueCallerSmsKey(), trueCallerSms.toString())

        // With no country chosen, nothing is sent; the country list is loaded again so the user
        // can pick one.
        if(countryCodeId==0) {
            CustomToast.showAlertToast(this,getString(R.string.select_your_country))
            getCountries()
        }else{
            hashMap.put("country_code_id", countryCodeId.toString())
            // Before the request goes out, the API name and the exact parameter map are stored in
            // OtpCheckActivity1's static fields, where that screen can read them.
            OtpCheckActivity1.apiName = "register"
            OtpCheckActivity1.hashMap = hashMap
            AppUtils.logDebug("UserRegisterActivity","HashMap->"+Gson().toJson(hashMap))
            // Request code 2 sends the reply to the case 2 branches of onSuccess and onFailure,
            // parsed as RegisterResult.
            networkCall?.request("register", hashMap, RegisterResult::class.java, this, 2, "Registering...")
        }
    }





    /**
     * Counts down 60 seconds with one tick per second and writes the time left into
     * txtviewResendOtp. For example, a tick of 45000 ms gives 45 s, and 45 / 60 = 0, so the text
     * reads "0 : 45". The ?. calls skip the update while the view is null.
     */
    private fun startResendOtpCountDown() {
        val countDownOtp= object : CountDownTimer(60000,1000L) {
            override fun onTick(p0: Long) {
                val timeInSeconds = p0 / 1000
                txtviewResendOtp?.text=getString(R.string.time_left_to_resend_otp) +
                        timeInSeconds / 60 + " : " + timeInSeconds+getString(R.string.seconds)
            }

            override fun onFinish() {
                txtviewResendOtp?.text=getString(R.string.resend_otp)
            }

        }
        countDownOtp.start()
    }


    /**
     * Runs the checks in order, and the first one that fails shows a toast and stops. Only the
     * final else branch and the optional-email case reach mobileNumberConfirmation.
     */
    private fun startValidate() {

        firstName=edtxt_first_name?.text.toString()
        phone_number=edtxt_mobil_number?.text.toString()
        email=edtxt_email?.text.toString()

        // The name must not be empty, and the phone must not be blank after trimming.
        if (firstName!!.isEmpty() || phone_number!!.trim().isEmpty()) {

            CustomToast.showPlainShortToast(this,getString(R.string.please_fill_all_the_fields))

        } else if (!firstName!!.matches("[a-zA-Z. ]+".toRegex()) && !firstName!!.matches("[a-zA-Z ]+".toRegex())) {

            CustomToast.showPlainShortToast(this,getString(R.string.type_only_letters_in_name_field))

        } else if(phone_number!!.isNotEmpty() && phone_number?.length!=10 && phone_number?.length!=13){

            CustomToast.showAlertToast(this,getString(R.string.enter_valid_mobile_number1))


        }else if(email!!.isEmpty()){

            when {
                countryCodeId==0 -> CustomToast.showAlertToast(this,getString(R.string.select_your_country))

                // Email is optional only for country id 108
                countryCodeId==108 -> {
                    KeyboardUtils.hideKeyboard(this)
                    mobileNumberConfirmation()
                }

                else -> {
                    val emailTil=findViewById<TextInputLayout>(R.id.activity_user_register_email_editText_til)
                    emailTil.hint =
                        getString(R.string.activity_user_register_editText_email1)
                    CustomToast.showAlertToast(this,getString(R.string.you_must_give_email))
                }

            }


        }else if(!EmailValidator.isValid(email!!)){

            CustomToast.showAlertToast(this,getString(R.string.your_email_is_incorrect))

        }else{

            KeyboardUtils.hideKeyboard(this)
            mobileNumberConfirmation()

        }
    }



    /**
     * Skips the confirmation dialog only when trueCallerSms is already 1 and the last ten digits
     * of the typed number equal trueCallerPhoneNumber. Otherwise the user must confirm the number.
     */
    private fun mobileNumberConfirmation() {
        when {
            trueCallerSms==1 && (trueCallerPhoneNumber==AppUtils.lastTenDigits(edtxt_mobil_number?.text.toString())) -> {
                trueCallerSms=1
                startRegister()
            }
            else -> {

                val builder = AlertDialog.Builder(this, R.style.AlertDialogTheme)
                builder.setTitle(resources.getString(R.string.phonenumber_confirmation))
                builder.setMessage(resources.getString(R.string.otp_phonenumber_confirmation) + phone_number)
                // Confirming a number by hand resets trueCallerSms to 0. The server is then told
                // the number is not verified, and onSuccess case 2 opens the OTP screen.
                builder.setPositiveButton(resources.getString(R.string.ok)) { dialog, which ->
                    trueCallerSms=0
                    startRegister()
                }
                // Cancelling only closes the dialog; the form stays as it is and nothing is sent.
                builder.setNegativeButton(resources.getString(R.string.cancel)) { dialog, which -> }
                builder.setCancelable(false)
                builder.show()

            }
        }

    }




    /**
     * Logs the user in right after registration, using the user_random_id from the register reply
     * together with a password grant type and scope "*". The reply comes back as request code 6
     * and is handled in onSuccess.
     */
    private fun callOtpApi(ids:String) {

        PrefsAccess.getStringPref(this, "client_id", "")
        PrefsAccess.getStringPref(this, "client_secret", "")

        val hashMap = HashMap<String, String>()
       // A login through a profile share uses the number from that profile; otherwise the number
       // typed into the form is used.
       when {
          trueCallerForLogin  ->  {
              hashMap[AppConstants.otpPhoneNumberKey()] = AppUtils.lastTenDigits(trueCallerPhoneNumber)
          }
           else -> {
               hashMap[AppConstants.otpPhoneNumberKey()] = AppUtils.lastTenDigits(phone_number!!)

           }
       }

        hashMap[AppConstants.userRandomIdKey()] = ids
        hashMap[AppConstants.grantTypeKey()] = "password"
        hashMap[AppConstants.scopeKey()] = "*"
        hashMap[AppConstants.clientSecretKey()] = ""
        hashMap[AppConstants.trueCallerSmsKey()] = "1"

        networkCall?.request(
            "otp",
            hashMap, LoginResults::class.java, this, 6,"")
    }


    /**
     * Copies the cursor rows into allCountries in cursor order, closes the cursor, and builds a
     * list of names in the same order. Because of this, adapter position n and allCountries[n]
     * always describe the same country.
     */
    fun setCountriesInSpinner() {


        allCountries = ArrayList()


        val cursorCountries= dbHelper?.getCountryCodes()

        val allCountriesDumping= DatabaseUtils.dumpCursorToString(cursorCountries)

        AppUtils.logDebug("Dumping in AllCountries",allCountriesDumping)
        // With no rows, the loop is skipped and the spinner gets an empty adapter.
        if (cursorCountries!!.count > 0) {
            cursorCountries.moveToFirst()
            do {
               allCountries!!.add(CountryWithCode(cursorCountries.getInt(
                   cursorCountries.getColumnIndex("id")),cursorCountries.getString(
                   cursorCountries.getColumnIndex("country_name")),cursorCountries.getString(
                   cursorCountries.getColumnIndex("country_code")),cursorCountries.getString(
                   cursorCountries.getColumnIndex("country_short_code"))))

            } while (cursorCountries.moveToNext())

        }

        try {
            cursorCountries.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }


        AppUtils.logDebug("allCountries", allCountries!!.size.toString() + "")

        val categoryList=ArrayList<String>(allCountries!!.size)
        allCountries!!.forEach {
               countryWithCode: CountryWithCode ->
               categoryList.add(countryWithCode.name)
        }

        // Position 0 cannot be selected and is drawn grey, so the first database row acts as the
        // hint entry.
        countryListAdapter = object : ArrayAdapter<String>(mContext!!, android.R.layout.simple_list_item_1, categoryList) {
            override fun isEnabled(position: Int): Boolean {
                return if (position == 0) {
                    // Disable the first item from Spinner
                    // First item will be use for hint
                    false
                } else {
                    true
                }
            }

            override fun getDropDownView(
                position: Int,
                convertView: View?,
                parent: ViewGroup
            ): View {
                val dropDownView = super.getDropDownView(position, convertView, parent)
                val tv = dropDownView as TextView
                if (position == 0) {
                    // Set the hint text color gray
                    tv.setTextColor(Color.GRAY)
                } else {
                    tv.setTextColor(Color.BLACK)
                }
                return dropDownView
            }
        }

        val spinner= findViewById<SearchableSpinner>(R.id.activity_user_register_country_spinner)
        spinner.adapter= countryListAdapter

        try {
            // getPosition returns -1 when R.string.india is not in the list. allCountries[-1] then
            // throws IndexOutOfBoundsException, which is caught, so countryCodeId and the
            // selection stay unchanged.
            val spinnerPosition =countryListAdapter!!.getPosition(getString(R.string.india))
            countryCodeId=allCountries!![ spinnerPosition].id
            findViewById<SearchableSpinner>(R.id.activity_user_register_country_spinner).setSelection(spinnerPosition)
            AppUtils.logDebug("Spinner pos","$spinnerPosition  ${countryListAdapter!!.getItem(spinnerPosition)} $countryCodeId")
        }catch (e:IndexOutOfBoundsException){

        }

        // Each selection copies the id and dial prefix from allCountries at the same position,
        // including position 0. The email hint is changed only for real entries.
        findViewById<SearchableSpinner>(R.id.activity_user_register_country_spinner).onItemSelectedListener=object : AdapterView.OnItemSelectedListener{
            override fun onNothingSelected(parent: AdapterView<*>?) {

            }

            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {

                countryCodeId=allCountries!![position].id
                countryCode=allCountries!![position].countryCode

                AppUtils.logDebug("UserRegisterActivity :","position : $position : id : $countryCodeId")

                if (position != 0) {
                    // Id 108 gets a different email hint from every other country, matching
                    // startValidate's rule that only id 108 may leave the email empty.
                    if (countryCodeId == 108) {
                        val emailTil=findViewById<TextInputLayout>(R.id.activity_user_register_email_editText_til)
                        emailTil.hint =
                            getString(R.string.activity_user_register_editText_email)
                    } else {
                        val emailTil=findViewById<TextInputLayout>(R.id.activity_user_register_email_editText_til)
                        emailTil.hint =
                            getString(R.string.activity_user_register_editText_email1)

                    }
                }
            }


        }
    }

    /**
     * Passes the stored album flag and dbHelper to UserLoginAlbumHandler. Its callbacks open
     * MainActivity with "frag" set to "2" when events can be downloaded, and open MainActivity
     * without extras when they cannot or when its dialog closes. Each of those three paths also
     * finishes this screen; noEventsFound leaves the user here.
     */
    private fun afterLoginProcess(albumCount:Int) {
        UserLoginAlbumHandler(this,supportFragmentManager,completedAlbumExistOrNot!!,dbHelper!!
            ,object :EventDownloadListener{
                override fun ableToDownloadEvents() {
                    AppUtils.logDebug("SettingsFragment: ", "ShowExistingEvents() goToEventsFragment")
                    val intent=Intent(this@UserRegisterActivity,MainActivity::class.java)
                    intent.putExtra("frag","2")
                    startActivity(intent)
                    finish()
                }
                override fun notAbleToDownloadEvents() {
                    val intent=Intent(this@UserRegisterActivity,MainActivity::class.java)
                    startActivity(intent)
                    finish()
                }

                override fun noEventsFound() {

                }

                fun closeCurrentActivity() {
                    finish()
                }

                override fun closeDialog() {
                    val intent=Intent(this@UserRegisterActivity,MainActivity::class.java)
                    startActivity(intent)
                    finish()
                }


            }
        ).handleLoginResult()


    }
    /**
     * Created when the activity object is constructed, before onCreate, and handed to TrueSDK by
     * initTrueCaller. Its two callbacks decide what happens after a profile share.
     */
    var sdkCallback = TrueCallerLoginCallback(this,this,object : TrueCallerCallback{
        override fun onFailureProfileShared(trueError: TrueError) {

            AppUtils.logDebug("UserRegisterActivity:","onFailureProfileShared: "+trueError.errorType)
            // Every error type is logged, and the listed types have empty branches, so a failed
            // profile share leaves the user on the form.
            when (trueError.errorType) {
                3 -> {

                }

                5 -> {

                }

                10 -> {

                }

                14 -> {

                }


            }

        }
        override fun onSuccessProfileShared(loginResults: LoginResults) {
            AppUtils.logDebug("UserRegisterActivity:","onSuccessProfileShared: Verified Successfully :"+loginResults.data.user_name)
            // A login-mode share goes through album handling; any other successful share opens
            // MainActivity directly and closes this screen.
            if(trueCallerForLogin){
                afterLoginProcess(loginResults.data.completed_albums)
            }else{
                val intent=Intent(this@UserRegisterActivity,MainActivity::class.java)
                startActivity(intent)
                finish()
            }

        }
    })
    /**
     * Sets up TrueSDK with sdkCallback, then asks for the user profile only when the SDK reports
     * it is usable and the device is online. The result comes back through onActivityResult with
     * request code 100.
     */
    fun initTrueCaller(){

        TrueSDK.init(TrueSdkScope.Builder(this,sdkCallback)
            .consentMode(4).consentTitleOption(5)
            .footerType(1).build())
        val trueSDK=TrueSDK.getInstance()

        when {
            trueSDK.isUsable && ConnectivityHelper.isOnline(this) -> {
                TrueSDK.getInstance().getUserProfile(this@UserRegisterActivity)
            }
        }

    }

    /**
     * Needs allCountries and countryListAdapter already filled, and trueCallerPhoneNumber already
     * set. The name becomes the first name plus " " plus the last name when a last name is
     * present, with the cursor placed after it.
     */
    fun setUserDetailsInForm(trueProfile: TrueProfile) {
        var name1 =trueProfile.firstName
        if(trueProfile.lastName!=null && trueProfile.lastName.isNotEmpty()){

            name1+=" "+trueProfile.lastName
        }

        edtxt_first_name!!.setText(name1)
        edtxt_first_name!!.setSelection(edtxt_first_name!!.text.length)
        edtxt_mobil_number!!.setText(trueCallerPhoneNumber)
        if(trueProfile.email!=null && trueProfile.email.isNotEmpty()){
            edtxt_email!!.setText(trueProfile.email.toString())
        }

        // The country is found by matching countryShortCode to the profile's country code. first
        // throws NoSuchElementException when no stored country matches.
        val spinnerPosition = countryListAdapter!!.getPosition(allCountries!!.first{it.countryShortCode == trueProfile.countryCode}.name)
        countryCodeId=allCountries!![spinnerPosition].id

        findViewById<SearchableSpinner>(R.id.activity_user_register_country_spinner).setSelection(spinnerPosition)

    }

    /**
     * Converts 37 dp to pixels with the screen density; a density of 2.0 gives 74 px.
     * setCompoundDrawables uses exactly these bounds and not the drawable's own size.
     */
    fun resizeIconOnEditText(){
        val drawableHeight = Math.round(37 * this.resources.displayMetrics.density)
        val drawableWidth = Math.round(37 * this.resources.displayMetrics.density)

        var mDrawable = resources.getDrawable(R.drawable.drawable_ic_user)
        mDrawable!!.setBounds(0, 0, drawableHeight, drawableWidth)
        findViewById<EditText>(R.id.activity_user_register_username_editText).setCompoundDrawables(mDrawable, null, null, null)

        mDrawable = resources.getDrawable(R.drawable.drawable_ic_phone)
        mDrawable!!.setBounds(0, 0, drawableHeight, drawableWidth)
        findViewById<EditText>(R.id.activity_user_register_phonenumber_editText).setCompoundDrawables(mDrawable, null, null, null)

        mDrawable = resources.getDrawable(R.drawable.drawable_ic_mail)
        mDrawable!!.setBounds(0, 0, drawableHeight, drawableWidth)
        findViewById<EditText>(R.id.activity_user_register_email_editText).setCompoundDrawables(mDrawable, null, null, null)
    }

    /**
     * Only the home button does anything (it closes the screen), but every item is reported as
     * handled by returning true.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        super.onOptionsItemSelected(item)
        when (item.itemId) {
            android.R.id.home -> {
                finish()
            }else ->{

            }
        }
        return true
    }

    /**
     * The decision uses the number of stored rows; the isGetAllCountries preference is only logged
     * here. The counting cursor is closed by use.
     */
    fun getCountries() {
        AppUtils.logDebug("IS_GET_ALL_COUNTRIES",PrefsAccess.getBooleanPref(this,"isGetAllCountries",false).toString())
        if (dbHelper!!.getCountryCodes().use { it.count }==0) {
            val hashMap = HashMap<String, String>()
            hashMap["sf"] = "dsf"
            // An empty table triggers request code 5, whose success inserts the rows and then
            // calls setCountriesInSpinner.
            networkCall?.request("country-codes", hashMap,
                CountryCodes::class.java,
                this, 5, "")
        }else{
            setCountriesInSpinner()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

    }

    override fun onBackPressed() {
        finish()
    }

    override fun onDestroy() {

        super.onDestroy()
        // Cancels any request still pending on networkCall when the screen is torn down.
        networkCall?.cancelRequest()
        finish()
    }

    override fun onSuccess(requestCode: Int, `object`: Any) {
      when(requestCode)  {
          1->{
              showSetPasswordFragment()

          }
          // With trueCallerSms at 0, the OTP screen opens with the dial prefix joined to the last
          // ten digits; for example, "+91" and "9876543210" give "+919876543210". Otherwise
          // callOtpApi logs in at once, with no OTP step.
          2->{
              AppUtils.logDebug("step","success1")
              `object` as RegisterResult
              if(trueCallerSms==0){
                  val intent=Intent(this,OtpCheckActivity1::class.java)
                  intent.putExtra("user_random_id",`object`.user_random_id)
                  intent.putExtra(AppConstants.phoneNumberExtraKey(),countryCode+AppUtils.lastTenDigits(phone_number!!))
                  intent.putExtra(AppConstants.isPhoneNumberExtraKey(),true)
                  intent.putExtra(AppConstants.clientIdKey(),`object`.client_id)
                  intent.putExtra("smsCode",`object`.sms_code)
                  startActivity(intent)
                  finish()
              }else{
                  callOtpApi(`object`.user_random_id)
              }

          }
          4->{
              `object` as ResendOtpResponse
              txtviewResendOtp?.text=getString(R.string.resend_otp)
              CustomToast.showSuccessToast(mContext!!,`object`.success_message)

          }
          // Inserts every received country, sets the preference, and then builds the spinner from
          // the now-filled table.
          5->{

              `object` as CountryCodes
              for(country in `object`.data.countries){
                  dbHelper?.insertCountryCode(country.id,country.country,country.country_code,country.country_short_code)
              }

            PrefsAccess.putBooleanPref(this,"isGetAllCountries",true)
            setCountriesInSpinner()
          }
          6->{
              `object` as LoginResults
              completedAlbumExistOrNot=`object`.data.completed_albums
              predesignedAlbumExitOrNot=`object`.data.pre_designed_albums
              // The pre-designed album preference is only ever set to true here, never cleared.
              if(predesignedAlbumExitOrNot!=0){
                  PrefsAccess.putBooleanPref(this,"pre_designed_album_exist_or_not",true)
              }

              AppUtils.logDebug("UserLoginActivity :", `object`.toString())


              // A null user_name is stored as an empty string. The tokens and the isUserLogin flag
              // are written before album handling begins.
              PrefsAccess.putStringPref(this, "user_name", `object`.data.user_name?:"")
              PrefsAccess.putStringPref(this, "access_token", `object`.data.access_token)
              PrefsAccess.putStringPref(this, "refresh_token", `object`.data.refresh_token)


              val getString=getString(R.string.login_successful1)
              CustomToast.showSuccessToast(this,getString)

              PrefsAccess.putBooleanPref(this, "isUserLogin", true)

              afterLoginProcess(`object`.data.completed_albums)

          }
      }
    }

    /**
     * Only request codes 1 and 2 give the user any feedback; failures of other requests, such as
     * the country or otp calls, show nothing.
     */
    override fun onFailure(requestCode: Int, `object`: Any) {

        when (requestCode) {
            1->{
                AlertDialogUtils.show(this,resources.getString(R.string.warning),resources.getString(R.string.wrong_otp))
            }

            2->{
                AppUtils.logDebug("UserRegisterActivity: ","onFailure, user register")
                `object` as RegisterResult
                CustomToast.showFailureToast(mContext!!,`object`.error_message)

            }

        }

    }

    override fun onNetworkFailure(requestCode: Int) {

    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the first permission result is checked. A denial shows an alert and then the
        // storage permission dialog.
        if (grantResults.isNotEmpty()) {
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                AlertDialogUtils.show(this,resources.getString(R.string.need_storage_permission1),resources.getString(R.string.archive_menu_title))
                PermissionDialogHelper.showStoragePermissionDialog(this)
            }

        }

    }



    /**
     * finish only marks the activity to close, so the lines after it still run and
     * OTPCheckActivity still starts.
     */
    override fun sendResponseFromForgetPassword(phone_number:String) {
        finish()
        AppUtils.logDebug("step","success1")
        val intent=Intent(this, OTPCheckActivity::class.java)
        intent.putExtra("phoneNumber",phone_number)
        startActivity(intent)
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Results for code 100 are handed back to TrueSDK, which then calls sdkCallback.
            100 -> {
                TrueSDK.getInstance().onActivityResultObtained(this@UserRegisterActivity, resultCode, data)

            }
        }
    }



}
