/*
 * Runs the screen where a user enters a six-digit code to finish phone login, then routes them to
 * the main screen based on what the server and local database say about their events. onCreate
 * reads the phone number, random user id and client id from the launching extras, wires the
 * buttons and starts a one-minute resend countdown. The code typed in, or one filled in by
 * Firebase phone auth, goes to the "otp" API, and its result arrives in onSuccess or onFailure
 * under apiType 1. ApiRequest responses all come back through onSuccess, onFailure and
 * onNetworkFailure, which branch on the integer apiType passed with each request. A successful
 * login stores tokens and hands off to UserLoginAlbumHandler; the event-selection path runs
 * through getUserAlbumsResult, the selection dialog and getAlbum.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import android.content.Intent
import android.database.Cursor
import android.database.DatabaseUtils
import android.os.AsyncTask
import android.os.Bundle
import android.os.CountDownTimer
import android.provider.Settings
import android.text.Editable
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewStub
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.FirebaseException
import com.google.firebase.FirebaseTooManyRequestsException
import com.google.firebase.auth.AuthResult
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException
import com.google.firebase.auth.PhoneAuthCredential
import com.google.firebase.auth.PhoneAuthProvider
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.pellevia.photoalbum.pelleviaUser.R
import com.pellevia.photoalbum.pelleviaUser.appUtils.eventsync.EventInserter
import com.pellevia.photoalbum.pelleviaUser.constants.AppConstants
import com.pellevia.photoalbum.pelleviaUser.database.DatabaseHelper
import com.pellevia.photoalbum.pelleviaUser.listener.AlbumSelectionListener
import com.pellevia.photoalbum.pelleviaUser.model.AlbumsList
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.GetMyAlbumsApi.LoginResults
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.RegisterResult
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.ResendOtpResponse
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.SmsStatusResult
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.demoEvent.PelleviaEvent
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.demoEvent.UserAndDemoEvent
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.userBind.UserBindResult
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiRequest
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.JsonApiRequest
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils
import com.pellevia.photoalbum.pelleviaUser.utils.CustomToast
import com.pellevia.photoalbum.pelleviaUser.utils.EventDownloadListener
import com.pellevia.photoalbum.pelleviaUser.utils.KeyboardUtils
import com.pellevia.photoalbum.pelleviaUser.utils.PrefsAccess
import com.pellevia.photoalbum.pelleviaUser.utils.UserLoginAlbumHandler
import com.pellevia.photoalbum.pelleviaUser.utils.smsReceiver.MySMSBroadcastReceiver
import com.pellevia.photoalbum.pelleviaUser.view.dialogFragment.ExistingAlbumListSelectionFragment
import java.util.concurrent.TimeUnit
import org.json.JSONException

/**
 * Implements ApiResponseListener so every ApiRequest made here reports back to this instance, and
 * AlbumSelectionListener so the album selection dialog can call getAlbum or cancelAlbum.
 */
class OtpCheckActivity1 : AppCompatActivity(), ApiResponseListener, AlbumSelectionListener {

    var mAuth: FirebaseAuth? = null
    var otp_check: ViewStub? = null
    var toolbar: Toolbar? = null
    var editCodeView: EditText? = null
    var otpRetrieved: String = ""

    var new_password: String? = null
    var confirm_password: String? = null
    var otp: String? = null
    var button: Button? = null
    var clientId: Int? = null
    var completedAlbumExistOrNot: Int? = null
    var predesignedAlbumExitOrNot: Int? = null
    var countDownTimer: CountDownTimer? = null
    /**
     * Verification id from Firebase's onCodeSent; verifyVerificationCode needs it set and throws
     * through !! if it is still null.
     */
    var mVerificationId: String? = null
    var phoneNumber: String? = null
    /**
     * Resend token from onCodeSent, the value resendVerificationCode passes back to Firebase.
     */
    var resendToken: PhoneAuthProvider.ForceResendingToken? = null
    var resendOtpTextView: TextView? = null
    var userRandomId: String? = null
    var dbHelper: DatabaseHelper? = null
    var isComeFromBookMeBeforeLogin = false
    var bundle: Bundle? = null
    /**
     * Cached result of the "pellevia-events" call (apiType 3); the storage error dialog's retry
     * reuses it, so that dialog only works after that call has succeeded.
     */
    var userAlbumsResult: UserAndDemoEvent? = null
    /**
     * Created lazily, so the first access, even the one in onDestroy, builds the receiver.
     */
    val smsBroadcastReceiver: MySMSBroadcastReceiver by lazy(OtpCheckActivity1SmsBroadcastReceiverClosure2)
    /**
     * Code sent to the SMS status API; it starts from the launching extras and is replaced after
     * each successful resend.
     */
    var smsCode: String? = null
    var isCallApi: Boolean? = true
    var isPhoneNumber: Boolean? = true
    var isVerifyPhonenumber = false
    var apiCall: ApiRequest? = null

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        // FLAG_SECURE marks the window content as secure, so screenshots and non-secure displays
        // cannot show the code being typed.
        window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
        setContentView(R.layout.activity_otp_check_studio)

        toolbar = findViewById<View>(R.id.otp_toolbar) as Toolbar
        toolbar!!.run {
            setTitleTextColor(ContextCompat.getColor(this@OtpCheckActivity1, R.color.colorAccent))
            title = getString(R.string.app_name)
            setSupportActionBar(this)
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_arrow_back1)
        }
        mAuth = FirebaseAuth.getInstance()
        resendOtpTextView = findViewById(R.id.activity_register_textView_otp_resendOtp)

        apiCall = ApiRequest(this)
        dbHelper = DatabaseHelper(this)

        // Touching the background hides the keyboard; returning true consumes the touch.
        findViewById<ConstraintLayout>(R.id.otp_activity_layout).setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(view: View, motionEvent: MotionEvent): Boolean {
                KeyboardUtils.hideKeyboard(this@OtpCheckActivity1)
                return true
            }
        })

        // Starts the Play services SMS Retriever; the success and failure listeners are separate
        // classes.
        val client = SmsRetriever.getClient(this)
        val task = client.startSmsRetriever()
        task.addOnSuccessListener(OtpCheckActivity1OnCreateClosure2(this))
        task.addOnFailureListener(OtpCheckActivity1OnCreateClosure3)


        bundle  = intent?.extras


        // bundle!! requires the activity to be started with extras; getInt and getBoolean return 0
        // and false when a key is missing.
        phoneNumber = bundle!!.getString(AppConstants.phoneNumberExtraKey())
        userRandomId = bundle!!.getString("user_random_id")
        clientId = bundle!!.getInt(AppConstants.clientIdKey())
        isPhoneNumber =  bundle!!.getBoolean(AppConstants.isPhoneNumberExtraKey())
        smsCode = bundle!!.getString("smsCode")

        // The SMS delivery status link is only offered when the login is by phone number.
        if (!isPhoneNumber!!) {
            findViewById<TextView>(R.id.activity_register_textView_otp_sms_status).visibility = View.GONE
        }
        // The flag is only read when the extra exists; otherwise it stays false.
        if (intent?.hasExtra("isComeFromBookMeBeforeLogin")!!) {
            isComeFromBookMeBeforeLogin = bundle!!.getBoolean("isComeFromBookMeBeforeLogin")
        }

        window.setSoftInputMode(4)
        editCodeView = findViewById(R.id.activity_register_editText_otp)
        editCodeView!!.requestFocus()

        // Clears the code field before asking the server to send a new code; the reply arrives as
        // apiType 4.
        resendOtpTextView!!.setOnClickListener {
            findViewById<EditText>(R.id.activity_register_editText_otp).setText("")
            callResendOtpApi()
        }

        // Asks the server about delivery of the last SMS, using smsCode; the reply is handled as
        // apiType 6, and a null smsCode throws here.
        findViewById<TextView>(R.id.activity_register_textView_otp_sms_status).setOnClickListener {
            PrefsAccess.instance.getStringPref(this, "client_id", "")
            val statusPostParams = HashMap<String, String>()
            statusPostParams["code"] = smsCode!!
            if (apiCall != null) {
                apiCall?.request("sms-status", statusPostParams, SmsStatusResult::class.java, this, 6, "")
            }
        }

        // Accepts exactly six characters: an empty field shows "please enter", and any other
        // length, such as "12345", shows the length error without a request.
        findViewById<Button>(R.id.activity_register_button_otpVerify).setOnClickListener {
            if (findViewById<EditText>(R.id.activity_register_editText_otp).text.toString().length > 0) {
                AppUtils.instance.logDebug("otp", findViewById<EditText>(R.id.activity_register_editText_otp).text.toString())
                if (findViewById<EditText>(R.id.activity_register_editText_otp).text.toString().length == 6) {
                    verifyOTP(findViewById<EditText>(R.id.activity_register_editText_otp).text.toString())
                } else {
                    CustomToast.showAlertToast(this, getString(R.string.otp_length_error_message))
                }
            } else {
                CustomToast.showAlertToast(this, getString(R.string.please_enter_otp))
            }
        }

        // finish() does not stop this lambda, so the companion flag is still set after the
        // activity is asked to close.
        findViewById<TextView>(R.id.activity_register_textView_otp_contact_us).setOnClickListener {
            finish()
            isNeedToShowContactUsPage = true
        }

        // Passing 1 gives a one-minute countdown (see startResendOtpCountDown).
        startResendOtpCountDown(1)

    }


    /**
     * Sends the last ten characters of the stored phone number to "resend-otp" as apiType 4.
     */
    private fun callResendOtpApi() {
        PrefsAccess.instance.getStringPref(this, "client_id", "")
        val params = HashMap<String, String>()
        params[AppConstants.phoneNumberKey()] = getOriginalPhoneNumber(phoneNumber!!)
        if (apiCall != null) {
            apiCall?.request("resend-otp", params, ResendOtpResponse::class.java, this, 4, "")
        }
    }


     /**
      * Requests the user's events as apiType 3; onSuccess then either offers a selection or goes
      * straight to the main screen.
      */
     private fun getUserEvents() {
        val params = HashMap<String, String>()
        params["dsf"] = "sf"
        if (apiCall != null) {
            apiCall?.request("pellevia-events", params, UserAndDemoEvent::class.java, this, 3, "", true)
        }
    }


    /**
     * Stores one chosen event through EventInserter with type value 1, on the calling thread.
     */
    fun insertEvent(result: PelleviaEvent) {
        EventInserter.instance.insertEventDetails(result, 1, 0, dbHelper!!, this)
    }


    /**
     * Opens MainActivity with no "frag" extra and closes this screen, unlike gotoMain.
     */
    private fun goToMainAddEventFragment() {
        val intent = Intent(this, MainActivity::class.java)
        this.startActivity(intent)
        this.finish()
    }


    /**
     * Offers only server events that are neither already in the local database nor the stored demo
     * event. For example, local ids [3, 5], demoEventId 7 and server events [3, 7, 9] leave only
     * event 9 in the dialog. If nothing is left and no demo events are stored, the demo events are
     * saved in the background before moving on. An empty server list leads to no action at all.
     */
    private fun getUserAlbumsResult(result: UserAndDemoEvent) {
        val availableexistingEventIDs = ArrayList<Int?>()
        val cursor = dbHelper!!.getEventIds()
        // Collects every locally stored event id; each value in column 0 must parse as an Int or
        // toInt throws.
        if (cursor.moveToFirst()) {
            while (true) {
                val id = cursor.getString(0)
                availableexistingEventIDs.add(id.toInt())
                if (!cursor.moveToNext()) break
            }
        }
        cursor.close()
        if (result.pellevia_events.size != 0) {
            val availablePelleviaEvents = result.pellevia_events
            val availableAlbumsList = ArrayList<AlbumsList>()
            val demoEventId = PrefsAccess.instance.getIntPref(this, "demoEventId")
            for (pelleviaEvents in availablePelleviaEvents) {
                if (!availableexistingEventIDs.contains(pelleviaEvents.id) && demoEventId != pelleviaEvents.id) {
                    val albumList = AlbumsList(pelleviaEvents.id, pelleviaEvents.name, false)
                    availableAlbumsList.add(albumList)
                }
            }

            if ( availableAlbumsList.size != 0 ) {
                AppUtils.instance.logDebug("UserLoginActivity :", "available existing albums");
                // The dialog cannot be cancelled by back or outside taps; the user's choice
                // returns through getAlbum or cancelAlbum on this activity.
                val dialog = ExistingAlbumListSelectionFragment.setInstance(availableAlbumsList, result, 0)
                dialog.listenerObject(this)
                dialog.setCancelable(false)
                dialog.show(supportFragmentManager, "tag")
            }else{
                if (dbHelper!!.getDemoEventsCursor().use { it.count } == 0 ) {
                    // The AsyncTask inserts in the background while gotoMain runs right away, so
                    // MainActivity may start before the demo events are stored.
                    DownloadDemoEvent().execute(result)
                }
                AppUtils.instance.logDebug("UserLoginActivity :", "no existing albums");
                gotoMain()
            }
        }
    }



    /**
     * Opens MainActivity with the extra "frag" = "2" and closes this screen.
     */
    private fun gotoMain() {
        val intent = Intent(this, MainActivity::class.java)
        intent.putExtra("frag", "2")
        this.startActivity(intent)
        this.finish()
    }


    /**
     * Asks Firebase to send the code again with a 60 second timeout; the token ties the request to
     * the earlier one, and results arrive through mCallbacks.
     */
    private fun resendVerificationCode(mobile: String, token: PhoneAuthProvider.ForceResendingToken?) {
        PhoneAuthProvider.getInstance().verifyPhoneNumber(mobile, 60L, TimeUnit.SECONDS, this, mCallbacks, token)
    }

    /**
     * Sends the ids of events already stored on the device, together with the device's ANDROID_ID,
     * to "pellevia-events/exist" as apiType 2. The body has the form
     * {"event_ids":[{"id":"4"},{"id":"9"}], deviceId: ...}. When no events are stored it skips the
     * bind: it fetches the user's events if completedAlbumExistOrNot is nonzero, and otherwise
     * goes straight to the main screen.
     */
    private fun sendEventId() {
        val albumIdsArray = JsonArray()
        val albumIds = JsonObject()
        AppUtils.instance.logDebug("UserLoginActivity : ", "inside sendAlbumId")
        var cursor: Cursor? = null
        try {
            cursor = dbHelper?.getEventIdsSafely()
            AppUtils.instance.logDebug("Dumping Errors", DatabaseUtils.dumpCursorToString(cursor))
        } catch (e: Exception) {
            AppUtils.instance.logDebug("UserLoginActivity catch: ", e.message.toString())
        }
        val albumCount = cursor?.count
        if (albumCount!! > 0) {
            if (cursor!!.moveToFirst()) {
                do {
                    val albumId = cursor.getString(0)
                    try {
                        val albumIdObject = JsonObject()
                        albumIdObject.addProperty("id", albumId)
                        albumIdsArray.add(albumIdObject)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                    AppUtils.instance.logDebug("IDs (cursor): ", albumId)
                } while (cursor.moveToNext())
            }
            albumIds.add("event_ids", albumIdsArray)
            // A failing Settings lookup falls back to an empty device id instead of aborting the
            // request.
            val androidId = try {
                Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)
            } catch (e: Exception) {
                ""
            }
            albumIds.addProperty(AppConstants.deviceIdKey(), androidId)
            AppUtils.instance.logDebug("UserLoginActivity ids:", albumIds.toString())
            JsonApiRequest(this).request("pellevia-events/exist", albumIds, UserBindResult::class.java, this, 2, false)
        } else {
            AppUtils.instance.logDebug("UserLoginActivity :", "no albums download before login")
            // completedAlbumExistOrNot is filled by a successful login (apiType 1) and must be set
            // before this point.
            if (completedAlbumExistOrNot!! != 0) {
                AppUtils.instance.logDebug("UserLoginActivity :", "no albums download before login 1")
                getUserEvents()
            } else {
                AppUtils.instance.logDebug("UserLoginActivity :", "no albums download before login 2")
                gotoMain()
            }
        }
    }

    /**
     * Duration is the value in minutes, converted to milliseconds, with a tick every second: 1
     * gives 60,000 ms and 2 gives 120,000 ms. Each call replaces the reference in countDownTimer,
     * so onDestroy cancels only the latest one.
     */
    private fun startResendOtpCountDown(countDownTimeValue: Long) {
        countDownTimer = OtpCheckActivity1StartResendOtpCountDownClosure(this, countDownTimeValue, countDownTimeValue * (60 * 1000), 1000L)
        countDownTimer!!.start()
    }

    /**
     * Firebase phone auth callbacks, used by resendVerificationCode.
     */
    var mCallbacks: PhoneAuthProvider.OnVerificationStateChangedCallbacks = object : PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
        override fun onCodeSent(s: String, forceResendingToken: PhoneAuthProvider.ForceResendingToken) {
            super.onCodeSent(s, forceResendingToken)
            val utils = AppUtils.instance
            utils.logDebug("OtpCheckActivitry: ", "mCallbacks onCodeSent() $s")

            // A code has been sent by Firebase, so the flag drops to false; the id and token are
            // kept for signing in and for resending.
            isCallApi = false
            resendToken = forceResendingToken
            mVerificationId = s
        }

        override fun onVerificationCompleted(phoneAuthCredential: PhoneAuthCredential) {
            val code = phoneAuthCredential.smsCode
            val utils = AppUtils.instance
            utils.logDebug("OtpCheckActivitry: ", "mCallbacks onVerificationCompleted() $code")
            // Auto-retrieved credentials may have no SMS code; only a present code is shown in the
            // field and used to sign in.
            if (code != null) {
                findViewById<EditText>(R.id.activity_register_editText_otp).setText(code)
                verifyVerificationCode(code)
            }
        }

        override fun onVerificationFailed(e: FirebaseException) {
            val utils = AppUtils.instance
            utils.logDebug("OtpCheckActivitry: ", "mCallbacks onVerificationFailed() " + e.message)
            // When Firebase cannot verify, the flag returns to true and the server registration
            // call runs instead; its result (apiType 5) replaces userRandomId.
            isCallApi = true
            callApiWithServerOTP()


            if (e is FirebaseAuthInvalidCredentialsException) {
                utils.logDebug("OtpCheckActivitry: ", "mCallbacks onVerificationFailed() if")
                // Invalid request
            } else if (e is FirebaseTooManyRequestsException) {
                utils.logDebug("OtpCheckActivitry: ", "mCallbacks onVerificationFailed() else")
                // The SMS quota for the project has been exceeded
            }
        }
    }

    /**
     * Wraps a string in a new Editable for use with EditText.setText or similar.
     */
    fun toEditable(s: String?): Editable {
        return Editable.Factory.getInstance().newEditable(s)
    }

    fun sendVerificationCode(mobile: String) {
        // No verification request is started here
    }

    /**
     * Signs in to Firebase with the stored verification id and the given code. On success it marks
     * the number verified and calls the server "otp" API with an empty code. On failure it only
     * shows the invalid-code toast.
     */
    fun verifyVerificationCode(otp: String) {
        val credential = PhoneAuthProvider.getCredential(mVerificationId!!, otp)
        mAuth!!.signInWithCredential(credential).addOnCompleteListener(object : OnCompleteListener<AuthResult> {
            override fun onComplete(task: Task<AuthResult>) {
                if (task.isSuccessful) {
                    val utils = AppUtils.instance
                    utils.logDebug("OtpCheckActivitry: ", "verifyVerificationCode() success")
                    isVerifyPhonenumber = true
                    verifyOTP("")

                } else {
                    val utils = AppUtils.instance
                    utils.logDebug("OtpCheckActivitry: ", "verifyVerificationCode() failed")
                    CustomToast.showFailureToast(this@OtpCheckActivity1, getString(R.string.invalid_otp));
                    if (task.exception is FirebaseAuthInvalidCredentialsException) {
                        // The verification code entered was invalid
                    }
                }
            }
        })
    }

    /**
     * Cancels the countdown so it stops ticking after the screen is gone. unregisterReceiver
     * throws if the receiver was never registered, so the error is caught and logged.
     */
    override fun onDestroy() {
        super.onDestroy()
        countDownTimer?.cancel()
        try {
            unregisterReceiver(smsBroadcastReceiver)
        } catch (e: Exception) {
            AppUtils.instance.logDebug("unregisterReceiver", e.toString())
        }

    }



    /**
     * Keeps the last ten characters: "+911234567890" (13 characters) becomes substring(3),
     * "1234567890". Input shorter than ten characters makes substring throw.
     */
    fun  getOriginalPhoneNumber(phoneWithCode: String): String {
        return phoneWithCode.substring(phoneWithCode.length - 10)
    }

    /**
     * Logs in with the code: the params hold the ten-digit number, the random user id, the client
     * id, grant type "password", scope "*", the code and an otp flag of "0". The result comes back
     * as apiType 1. otpCode must not be null, because the !! in the log call throws first.
     */
    fun verifyOTP(otpCode: String?) {
        AppUtils.instance.logDebug("verifyOTP", otpCode!!)
        KeyboardUtils.hideKeyboard(this)

        PrefsAccess.instance.getStringPref(this, "client_secret", "")

        val params = HashMap<String, String>()
        params[AppConstants.phoneNumberKey()] = getOriginalPhoneNumber(phoneNumber!!)
        params[AppConstants.userRandomIdKey()] = userRandomId!!
        params[AppConstants.clientIdKey()] = clientId.toString()
        params[AppConstants.grantTypeKey()] = "password"
        params[AppConstants.scopeKey()] = "*"
        params[AppConstants.otpKey()] = otpCode
        params[AppConstants.otpFlagKey()] = "0"

        if (apiCall != null) {
            apiCall?.request("otp", params, LoginResults::class.java, this, 1, "")
        }

    }

    /**
     * Posts the shared companion hashMap to whatever endpoint apiName holds at the time of the
     * call, with the user-exist key forced to "1"; the reply is apiType 5.
     */
    fun callApiWithServerOTP() {
        hashMap[AppConstants.userExistKey()] = "1"
        ApiRequest(this).request(apiName, hashMap, RegisterResult::class.java, this, 5, "")
    }


    /**
     * Up navigation closes the screen; every item returns true as handled.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        super.onOptionsItemSelected(item)
        when (item.itemId) {
            android.R.id.home -> finish()
        }
        return true
    }

    /**
     * Companion members are shared by every instance of this activity and outlive it, so apiName,
     * hashMap and the contact-us flag keep their values across launches in the same process.
     */
    companion object {
        /**
         * Matches one to six digits.
         */
        val OTP_REGEX = "[0-9]{1,6}"
        var apiName = ""
        var hashMap: HashMap<String, String> = HashMap<String, String>()
        var isNeedToShowContactUsPage = false
    }

    /**
     * Dispatches by request type: 1 is the otp login, 2 the event-id bind, 3 the user events, 4
     * the resend, 5 the server registration and 6 the SMS status.
     */
    override fun onSuccess(apiType: Int, result: Any) {
        when (apiType) {

            1 -> {
                val loginResult = result as LoginResults

                completedAlbumExistOrNot = loginResult.data.completed_albums
                predesignedAlbumExitOrNot = loginResult.data.pre_designed_albums
                // The pre-designed flag is stored as true when the server omits the value or sends
                // anything other than 0; a 0 leaves the stored preference untouched.
                if (predesignedAlbumExitOrNot == null || predesignedAlbumExitOrNot != 0) {
                    val prefsAccess = PrefsAccess.instance
                    prefsAccess.putBooleanPref(this, "pre_designed_album_exist_or_not", true)
                }
                AppUtils.instance.logDebug("UserLoginActivity :", loginResult.toString())

                // A missing user name is stored as an empty string, so the preference always holds
                // a string.
                var userName = loginResult.data.user_name
                if (userName == null) {
                    userName = ""
                }

                val prefsAccess = PrefsAccess.instance
                prefsAccess.putStringPref(this, "user_name", userName)
                prefsAccess.putStringPref(this, "access_token", loginResult.data.access_token)
                prefsAccess.putStringPref(this, "refresh_token", loginResult.data.refresh_token)
                CustomToast.showSuccessToast(
                        this, if (isComeFromBookMeBeforeLogin)
                    "Event booked successfully"
                else getString(R.string.login_successful1)
                )

                // The login flag is saved before the album handling, so it stays set even if that
                // later flow is left.
                prefsAccess.putBooleanPref(this, "isUserLogin", true)
                afterLoginProcess()
            }
            5 ->{
                val registerResult = result as RegisterResult
                userRandomId = registerResult.user_random_id

            }

            4 -> {
                val resendOtpResult = result as ResendOtpResponse
                CustomToast.showPlainShortToast(this@OtpCheckActivity1, resendOtpResult.success_message)
                // The new smsCode is what the SMS status link sends next, and a fresh one-minute
                // countdown starts.
                smsCode = resendOtpResult.sms_code
                // Start count down timer
                startResendOtpCountDown(1)
            }

            6 -> {
                val smsStatusResult = result as SmsStatusResult
                findViewById<TextView>(R.id.activity_register_textView_otp_sms_status_response).visibility = View.VISIBLE
                findViewById<TextView>(R.id.activity_register_textView_otp_sms_status_response).text = smsStatusResult.message
                // Status 1 stops the current timer, runs its onFinish by hand, colours the message
                // green and starts a two-minute countdown. The return keeps the status check below
                // from overwriting that colour.
                if (smsStatusResult.status == 1) {
                    countDownTimer!!.cancel()
                    countDownTimer!!.onFinish()
                    findViewById<TextView>(R.id.activity_register_textView_otp_sms_status_response).setTextColor(
                            ContextCompat.getColor(this, android.R.color.holo_green_dark)
                    )
                    // Start count down timer
                    startResendOtpCountDown(2)
                    return
                }
                // Statuses 12, 13, 2 and 16 end the countdown early, reveal the contact-us link
                // and colour the message red. Any other status only colours it green and leaves
                // the timer running.
                val textColor = if (smsStatusResult.status == 12 ||
                        smsStatusResult.status == 13 ||
                        smsStatusResult.status == 2 ||
                        smsStatusResult.status == 16
                ) {
                    countDownTimer!!.cancel()
                    countDownTimer!!.onFinish()
                    findViewById<TextView>(R.id.activity_register_textView_otp_contact_us).visibility = View.VISIBLE
                    ContextCompat.getColor(this, android.R.color.holo_red_dark)
                } else {
                    ContextCompat.getColor(this, android.R.color.holo_green_dark)
                }
                findViewById<TextView>(R.id.activity_register_textView_otp_sms_status_response).setTextColor(textColor)
            }


            // A non-empty event list marks the user's albums as fetched and moves to the selection
            // logic; an empty one goes to the plain main screen.
            3 -> {
                userAlbumsResult = result as UserAndDemoEvent
                if (userAlbumsResult!!.pellevia_events.isNotEmpty()) {
                    AppUtils.instance.logDebug("UserLoginActivity : ", "inside getUserAlbumsResult success")
                    PrefsAccess.instance.putBooleanPref(this, "isGetUserAlbums", true)
                    getUserAlbumsResult(userAlbumsResult!!)
                } else {
                    //no albums associated with user
                    goToMainAddEventFragment()
                }
            }
            // After the bind succeeds, the user's events are fetched and the bind is recorded in
            // preferences.
            2 -> {

                AppUtils.instance.logDebug("UserLoginActivity :", "inside userBind success result 200");

                getUserEvents()
                PrefsAccess.instance.putBooleanPref(this, "isSendAlbumIds", true)
            }

        }

    }

    /**
     * Offline handling: a failed login only shows a toast, a failed bind still goes on to fetch
     * events, and a failed events fetch goes to the main screen. Other request types are ignored.
     */
    override fun onNetworkFailure(apiType: Int) {
        when (apiType) {

            1 -> {
                CustomToast.showAlertToast(this, getString(R.string.you_are_offline))

            }

            2 -> {
                AppUtils.instance.logDebug("UserLoginActivity:", "something else : not 200 code")

                getUserEvents()
            }
            3 -> {
                goToMainAddEventFragment()
            }

        }
    }

    /**
     * Only the login request shows the server's error message; other failures are silent.
     */
    override fun onFailure(apiType: Int, result: Any) {

        if (apiType == 1) {
            val loginResult = result as LoginResults
            CustomToast.showFailureToast(this, loginResult.error_message)
        }
    }

    /**
     * Hands the post-login flow to UserLoginAlbumHandler, with the completed-albums value from the
     * login response, which must already be set. Its callbacks route to the main screen:
     * ableToDownloadEvents opens it with frag "2", while the failure and close callbacks open it
     * without the extra. noEventsFound does nothing.
     */
    private fun afterLoginProcess() {
        UserLoginAlbumHandler(
                this@OtpCheckActivity1,
                supportFragmentManager,
                completedAlbumExistOrNot!!,
                dbHelper!!,
                object : EventDownloadListener {
                    override fun notAbleToDownloadEvents() {
                        goToMainAddEventFragment()
                    }

                    override fun ableToDownloadEvents() {
                        AppUtils.instance.logDebug("SettingsFragment: ", "ShowExistingEvents() goToEventsFragment")
                        gotoMain()
                    }

                    override fun closeDialog() {
                        goToMainAddEventFragment()
                    }

                    override fun noEventsFound() {

                    }

                    fun closeCurrentActivity() {
                        finish()
                    }
                }
        ).handleLoginResult(
                false,
                !isComeFromBookMeBeforeLogin
        )
    }

    /**
     * Handles the user's choice from the selection dialog and needs a non-null list. It first
     * totals the original sizes of cover images with update_status 1 or 2 for the chosen events,
     * then checks free space for that total. If there is room, it inserts each chosen event and
     * saves their ids as a comma-joined string. Without room it shows the storage dialog instead.
     */
    override fun getAlbum(selectedAlbumsList: ArrayList<AlbumsList>?, albumsList: UserAndDemoEvent) {
        AppUtils.instance.logDebug("UserLoginActivity :" , "inside getAlbum "+ selectedAlbumsList)

        val allAlbums = albumsList.pellevia_events
            val selectedEventID = ArrayList<Int>(selectedAlbumsList!!.size)
            for (event in selectedAlbumsList) {
                selectedEventID.add(event.eventId)
            }

            var downloadSize = 0L
            for (event in allAlbums) {
                if (selectedEventID.contains(event.id) && selectedEventID.contains(event.id)) {
                    if (event.cover_image != null && (event.cover_image!!.update_status == 1 || event.cover_image!!.update_status == 2)) {
                        downloadSize += event.cover_image!!.data.original_size
                    }
                }
            }
            val eventIds = ArrayList<Int>()
            if (AppUtils.instance.hasSpaceForDownload(this, downloadSize)) {
                AppUtils.instance.logDebug("isAvailableExternalMemorySize :", "Response :$downloadSize")
                for (event in allAlbums) {
                    if (selectedEventID.contains(event.id)) {
                        eventIds.add(event.id)
                        insertEvent(event)
                    }
                }
                // Ids [4, 9] build "4,9,", and the trailing comma is cut to give "4,9"; an empty
                // string means nothing was inserted.
                var albumIds = ""
                for (id in eventIds) {
                    albumIds += "$id,"
                }

                val prefsAccess = PrefsAccess.instance
                prefsAccess.putBooleanPref(this, "isGetUserAlbums", true)
                if (albumIds != ""){
                    albumIds = albumIds.substring(0, albumIds.length - 1)
                    prefsAccess.putStringPref(this, "userAlbumIds", albumIds)
                    gotoMain()
                }
                else{
                    goToMainAddEventFragment()
                }
                // finish() inside gotoMain does not stop this method, so the downloadable images
                // are still cleared after navigation starts.
                dbHelper?.clearDownloadableImages()
                AppUtils.instance.logDebug("UserLoginAcivity :", "USER ALBUMS IDS : $albumIds")
            } else {
                showStorageError()
            }
    }

    private fun showStorageError() {
        val alertBuilder = AlertDialog.Builder(this, R.style.AlertDialogTheme)
        alertBuilder.setTitle(getString(R.string.unable_to_download))
        alertBuilder.setMessage(getString(R.string.unable_to_download_message))
        alertBuilder.setCancelable(false)
        // Retry reruns the selection step from the cached events result; Cancel closes the screen.
        alertBuilder.setPositiveButton(resources.getString(R.string.retry)) { dialog, which -> getUserAlbumsResult(userAlbumsResult!!) }
        alertBuilder.setNegativeButton(resources.getString(R.string.cancel)) { dialog, which ->
            dialog.dismiss()
            finish()
        }
        alertBuilder.show()
    }

    /**
     * Cancelling the selection still opens the main screen with frag "2".
     */
    override fun cancelAlbum() {
        gotoMain()
    }

    /**
     * Inserts every event from the result on a background thread with type value 3, instead of the
     * 1 used by insertEvent, and returns nothing to the UI thread.
     */
    inner class DownloadDemoEvent : AsyncTask<UserAndDemoEvent, Int, String>() {
        override fun doInBackground(vararg params: UserAndDemoEvent): String? {
            val availablePelleviaEvents = params[0].pellevia_events
            for (pelleviaEvents in availablePelleviaEvents) {
                EventInserter.instance.insertEventDetails(pelleviaEvents, 3, 0, dbHelper!! , this@OtpCheckActivity1)
            }
            return null
        }
    }

}
