/*
 * Runs the login screen and the album sync that follows a successful sign-in. The submit button
 * validates the identifier and password, then posts a login request with request code 1. Its
 * success stores tokens and user name in preferences, then either reports locally stored event ids
 * (code 3) or goes straight to fetching the user's albums (code 4). All three requests report back
 * through onSuccess, onFailure and onNetworkFailure, which branch on the request code. The album
 * response either opens a selection dialog whose choice arrives in getAlbum, or leads straight to
 * MainActivity.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.res.Configuration
import android.database.Cursor
import android.database.DatabaseUtils
import android.graphics.drawable.Drawable
import android.os.AsyncTask
import android.os.Bundle
import android.provider.Settings
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.google.android.material.textfield.TextInputEditText
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.pellevia.photoalbum.pelleviaUser.R
import com.pellevia.photoalbum.pelleviaUser.constants.AppConstants
import com.pellevia.photoalbum.pelleviaUser.appUtils.eventsync.EventInserter
import com.pellevia.photoalbum.pelleviaUser.listener.AlbumSelectionListener
import com.pellevia.photoalbum.pelleviaUser.listener.ForgetPasswordListener
import com.pellevia.photoalbum.pelleviaUser.database.DatabaseHelper
import com.pellevia.photoalbum.pelleviaUser.model.AlbumsList
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.GetMyAlbumsApi.LoginResults
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.demoEvent.PelleviaEvent
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.demoEvent.UserAndDemoEvent
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.userBind.UserBindResult
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiRequest
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.JsonApiRequest
import com.pellevia.photoalbum.pelleviaUser.utils.AlertDialogUtils
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils
import com.pellevia.photoalbum.pelleviaUser.utils.ConnectivityHelper
import com.pellevia.photoalbum.pelleviaUser.utils.CustomToast
import com.pellevia.photoalbum.pelleviaUser.utils.KeyboardUtils
import com.pellevia.photoalbum.pelleviaUser.utils.PrefsAccess
import com.pellevia.photoalbum.pelleviaUser.view.dialogFragment.ExistingAlbumListSelectionFragment
import com.pellevia.photoalbum.pelleviaUser.view.dialogFragment.ForgetPasswordDialogFragment
import com.pellevia.photoalbum.pelleviaUser.view.unusedFiles.OTPCheckActivity
import org.json.JSONException

/**
 * Login screen that also acts as the listener for network results, the album selection dialog and
 * the forgot-password dialog. Deprecation warnings are suppressed because it uses AsyncTask and
 * Resources.getDrawable.
 */
@Suppress("DEPRECATION")
class UserLoginActivity : AppCompatActivity(), ApiResponseListener, AlbumSelectionListener,
    ForgetPasswordListener {

    /**
     * Set to the activity itself in onCreate and passed to dialogs, intents and the event
     * inserter.
     */
    internal var mContext: Context? = null
    /**
     * Created in onCreate; the login and album requests are sent only when it is non-null.
     */
    var networkCall: ApiRequest? = null
    /**
     * Holds the cleaned identifier after startValidate. It can be a 10-digit number, an email, or
     * a number reduced from a 13-character "+" form.
     */
    internal var mobile_number: String? = null
    internal var password: String? = null
    var toolBar: Toolbar? = null
    var dbHelper: DatabaseHelper? = null
    /**
     * completed_albums count from the login response; sendAlbumId reads it to decide whether to
     * fetch albums when no events are stored locally.
     */
    var completedAlbumExistOrNot: Int? = null
    var albumLastUpdatedAt: Int? = null
    private var preferences: SharedPreferences? = null
    private var sp_editor: SharedPreferences.Editor? = null
    var predesignedAlbumExitOrNot: Int? = null
    /**
     * Last album response (code 4), kept so the storage-error Retry button can rebuild the
     * selection from it.
     */
    var userAlbumsResult:UserAndDemoEvent? = null
    var userAlbumsListInString = ""
    var userAlbumsListInCursor: Cursor? = null

    var temp_user_id : Int = 0


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // FLAG_SECURE keeps the window's content out of screenshots and non-secure displays while
        // credentials are on screen.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE
        )
        setContentView(R.layout.activity_user_login_studio)

        toolBar = findViewById(R.id.activity_user_login_toolbar) as Toolbar?
        toolBar!!.setTitleTextColor(ContextCompat.getColor(this, R.color.colorAccent))
        toolBar!!.title = getString(R.string.app_name)
        setSupportActionBar(toolBar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_arrow_back1)

        val constraintLayout = findViewById(R.id.activity_user_login_constraint_layout) as ConstraintLayout?

        constraintLayout?.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                KeyboardUtils.instance.hideKeyboard(this@UserLoginActivity)
                return true
            }
        })

        networkCall = ApiRequest(this)
        mContext = this
        dbHelper = DatabaseHelper(this)
        // The button animates, then runs the full validate-and-login chain.
        findViewById<View>(R.id.activity_user_login_submit_button).setOnClickListener { v ->
            v.startAnimation(AnimationUtils.loadAnimation(this, R.anim.button_click_animation))
            startValidate()
        }

        findViewById<CardView>(R.id.activity_user_login_register_rl).setOnClickListener {
            startActivity(Intent(this, UserRegisterActivity::class.java))
            // The login screen is finished, so Back from registration does not return here.
            finish()
        }

        findViewById<TextView>(R.id.activity_login_forgetPassword_textView).setOnClickListener {
            // The dialog reports back through sendResponseFromForgetPassword because this activity
            // is passed as its listener.
            ForgetPasswordDialogFragment(this, this).show(
                supportFragmentManager, "tag"
            )
        }

    }

    fun insertEvent(result: PelleviaEvent) {
        // Stores one event through the shared inserter with fixed arguments 1 and 0;
        // DownloadDemoEvent calls the same method with 3 instead of 1.
        EventInserter.instance.insertEventDetails(result, 1, 0,dbHelper!!,mContext!!)
    }

    /**
     * Scales the user icon to 37dp on the number field. For example, at density 2.0 the icon gets
     * 74x74 px bounds. Bounds must be set first because setCompoundDrawables draws using the
     * drawables' own bounds.
     */
    fun resizeIconOnEditText() {

        // Top Bottom Look
        val height =
            Math.round(37 * resources.displayMetrics.density)

        // Left Right Look
        val width =
            Math.round(37 * resources.displayMetrics.density)

        // Get the image from the drawable resource
        val shape: Drawable = resources.getDrawable(R.drawable.drawable_ic_user)

        // Set the bounds according to our
        // requirement
        shape.setBounds(0, 0, width, height)

        (findViewById<View>(R.id.activity_user_login_mobil_number_editText) as TextInputEditText)
            .setCompoundDrawables(shape, null, null, null)
    }

    //Check Connection to Server
    fun startValidate() {
        // Trims the input and removes every inner space, so "12345 67890" becomes "1234567890"
        // before the checks below.
        mobile_number =
            findViewById<TextInputEditText>(R.id.activity_user_login_mobil_number_editText)?.text?.trim()
                .toString().replace(" ", "")

        password = findViewById<TextInputEditText>(R.id.activity_user_login_password_editText)?.text?.trim().toString()

        AppUtils.instance.logDebug("UserLoginActivity :", "number: " + mobile_number)

        // Offline input is not validated at all; only the alert is shown.
        if (!ConnectivityHelper.instance.isOnline(this)) {
            AlertDialogUtils.helper.show(
                mContext!!,
                resources.getString(R.string.you_are_offline),
                resources.getString(R.string.check_connection)
            )
        }
        else {
            if (mobile_number!!.trim().isNotEmpty() && password!!.trim().isNotEmpty()) {

                // All-digit input must be exactly 10 characters. Anything else is treated as an
                // email unless it contains "+".
                if (isInteger(mobile_number!!)) {
                    if (mobile_number!!.length != 10) {
                        CustomToast.showAlertToast(this,getString(R.string.enter_valid_mobile_number1))
                        return
                    }
                }
                else {
                    if (!mobile_number!!.contains("+")) {

                        if (!checkVaildEmailOrNot(mobile_number!!)){
                            CustomToast.showAlertToast(this,getString(R.string.enter_valid_email))
                            return
                        }

                    } else {
                        // A "+" number must be 13 characters long and is cut to its last 10. For
                        // example, "+001234567890" becomes "1234567890" before login.
                        if (mobile_number!!.length != 13) {
                            CustomToast.showAlertToast(this,getString(R.string.enter_valid_mobile_number1))
                            return
                        }
                        mobile_number = getOriginalPhoneNumber(mobile_number!!)
                    }
                }
                afterValidate()
            } else {
                CustomToast.showPlainShortToast(this,getString(R.string.please_enter_mobile_number_and_password))
            }
        }
    }

    fun validPhonoNumber(phoneNumber: CharSequence): Boolean {
        return Regex("[1-9][0-9]{9}").matches(phoneNumber)
    }

    fun getOriginalPhoneNumber(number: String): String {
        return number.substring(number.length - 10)
    }

    /**
     * Returns true only when every character parses as a digit with Integer.parseInt. A sign,
     * letter or "+" returns false. An empty string returns true, but startValidate rejects empty
     * input before calling this.
     */
    fun isInteger(number: String): Boolean {
        for (i in 0 until number.length) {
            val c: Char = number[i]
            try {
                for (j in 0 until number.length) {
                    Integer.parseInt(number[j].toString())
                }
            } catch (e: NumberFormatException) {
                return false
            } catch (e: NullPointerException) {
                return false
            }
        }
        return true
    }

    //If Login has no error then proceed to register the user
    fun afterValidate() {
        KeyboardUtils.instance.hideKeyboard(this@UserLoginActivity)
        userLoginCheck()
    }

    //When request succeeds
    override fun onSuccess(requestCode: Int, result: Any) {
        // Code 1 is the login response. It saves the session data, then starts the album sync in
        // sendAlbumId.
        if (requestCode == 1) {
            findViewById<View>(R.id.activity_user_login_submit_button).isClickable = true
            val loginResult = result as LoginResults
            completedAlbumExistOrNot = loginResult.data!!.completed_albums

            //Only insert in case of 0 predesigned album is exist
            predesignedAlbumExitOrNot = loginResult.data!!.pre_designed_albums
            // A null or non-zero pre-designed album count sets the flag to true. A count of zero
            // leaves whatever value was stored before.
            if (predesignedAlbumExitOrNot == null || predesignedAlbumExitOrNot != 0) {
                PrefsAccess.instance.putBooleanPref(this@UserLoginActivity, "pre_designed_album_exist_or_not", true)
            }

            AppUtils.instance.logDebug("UserLoginActivity :", loginResult.toString())
            var user_name : String? =  loginResult.data!!.user_name
            // A missing user name is stored as an empty string so the preference always holds a
            // value.
            if (user_name == null) {
                user_name = ""
            }
            PrefsAccess.instance.putStringPref(this@UserLoginActivity, "user_name", user_name)
            PrefsAccess.instance.putStringPref(
                this@UserLoginActivity,
                "access_token",
                loginResult.data!!.access_token
            )
            PrefsAccess.instance.putStringPref(
                this@UserLoginActivity,
                "refresh_token",
                loginResult.data!!.refresh_token
            )
            CustomToast.showSuccessToast(this,getString(R.string.login_successful))
            // The logged-in flag is written only after both tokens are stored.
            PrefsAccess.instance.putBooleanPref(this@UserLoginActivity, "isUserLogin", true)

            //Post event Ids to Check Event IDs
            sendAlbumId()
        } else if (requestCode == 3) {
            AppUtils.instance.logDebug("UserLoginActivity :", "inside userBind success result 200")

            getUserAlbums()

            PrefsAccess.instance.putBooleanPref(this@UserLoginActivity, "isSendAlbumIds", true)

        }
        else if (requestCode == 4) {
            userAlbumsResult = result as UserAndDemoEvent
            if(userAlbumsResult!!.pellevia_events.isNotEmpty()){
                AppUtils.instance.logDebug("UserLoginActivity : ", "inside getUserAlbumsResult success")
                PrefsAccess.instance.putBooleanPref(this@UserLoginActivity, "isGetUserAlbums", true)
                getUserAlbumsResult(userAlbumsResult!!)
            }
            else{
                goToMainAddEventFragment()
            }
        }
    }

    private fun startDownload() {
    }

    /**
     * Builds {"event_ids":[{"id":...},...], device id key: ANDROID_ID} from the locally stored
     * event ids and posts it with code 3. With no stored ids, it either fetches albums or opens
     * MainActivity, depending on the login's completed album count.
     */
    private fun sendAlbumId() {
        // Re-enables the submit button, since the login round trip has ended.
        val clearClick = findViewById<View>(R.id.activity_user_login_submit_button)
        clearClick.isClickable = true
        val jsonArray = JsonArray()
        val temp = JsonObject()
        AppUtils.instance.logDebug("UserLoginActivity : ", "inside sendAlbumId")
        var cursor: Cursor? = null
        try {

            // Failures while reading or dumping the cursor are only logged; the row count below is
            // read either way.
            cursor = dbHelper?.getEventIdsSafely()

            val dumpCursor = DatabaseUtils.dumpCursorToString(cursor)
            AppUtils.instance.logDebug("Dumping Errors", dumpCursor)
        } catch (e: Exception) {
            AppUtils.instance.logDebug("UserLoginActivity catch: ", e.message.toString())
        }

        val rowCount = cursor?.count!!
        if (rowCount > 0) {
            if (cursor.moveToFirst()) {
                do {
                    val id = cursor.getString(0)
                    val innerObject1 = JsonObject()
                    try {
                        innerObject1.addProperty("id", id)
                        jsonArray.add(innerObject1)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }

                    AppUtils.instance.logDebug("IDs (cursor): ", id)
                } while (cursor.moveToNext())
            }
            temp.add("event_ids", jsonArray)
            //get the android_id
            var android_id = ""
            // If ANDROID_ID cannot be read, the device id is sent as the initial empty string.
            try {
                android_id =
                    Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)
            } catch (e: java.lang.Exception) {
            }

            temp.addProperty(AppConstants.deviceIdKey(), android_id)
            val finalResult = temp.toString()

            AppUtils.instance.logDebug("UserLoginActivity ids:", finalResult)

            // The boolean false is passed here, whereas getUserAlbums passes a message and true to
            // the other request helper.
            JsonApiRequest(this).request(
                "pellevia-events/exist",
                temp,
                UserBindResult::class.java,
                this,
                3,
                false
            )

        } else {
            AppUtils.instance.logDebug("UserLoginActivity :", "no albums download before login")
            // No local events: a non-zero completed album count means the server may hold albums
            // to fetch; zero goes straight to the main tabs.
            if (completedAlbumExistOrNot!! != 0) {

                AppUtils.instance.logDebug("UserLoginActivity :", "no albums download before login 1")
                getUserAlbums()
            } else {
                AppUtils.instance.logDebug("UserLoginActivity :", "no albums download before login 2")
                gotoMain()
            }
        }
        // Closed on both branches after the request or navigation has been started.
        cursor.close()

    }

    private fun getUserAlbums() {

        val jsonObject = HashMap<String, String>()
        jsonObject["dsf"] = "sf"
        if (networkCall != null) {
            networkCall!!.request(
                "pellevia-events",
                jsonObject,
                UserAndDemoEvent::class.java,
                this,
                4,
                ""
                , true
            )
        }

    }

    /**
     * Offers only albums that are neither stored locally nor the demo event. For example, local
     * ids [3], demoEventId 7 and server ids [3, 7, 9] leave only album 9 to choose. If nothing
     * remains, it may seed the database with every event, then opens the main tabs.
     */
    private fun getUserAlbumsResult(result: UserAndDemoEvent) {

        var array5 = ArrayList<Int>()  // Already downloaded IDs
        val cursor5: Cursor = dbHelper!!.getEventIds()
        if (cursor5.moveToFirst()) {
            do {
                // Local ids are stored as strings and parsed to Int so they compare with the
                // server's numeric ids.
                val ItemId2 = cursor5.getString(0).toInt()
                array5.add(ItemId2)
            } while (cursor5.moveToNext())
        }
        cursor5.close()


        if(result.pellevia_events.isNotEmpty()){

            var userAlbumAllDetails = result.pellevia_events

            var userAlbumsList = ArrayList<AlbumsList>()
            var demoEventId: Int = PrefsAccess.instance.getIntPref(this@UserLoginActivity, "demoEventId")
            for (i in userAlbumAllDetails.indices) {
                if (!array5.contains(userAlbumAllDetails[i].id) && demoEventId != userAlbumAllDetails[i].id) {
                    val album = AlbumsList(userAlbumAllDetails[i].id, userAlbumAllDetails[i].name, false)
                    userAlbumsList.add(album)
                }
            }

            if (userAlbumsList.size != 0) {

                AppUtils.instance.logDebug("UserLoginActivity :", "available existing albums")

                val albumSelectionFragment = ExistingAlbumListSelectionFragment.setInstance(userAlbumsList, result, 0)
                // This activity receives the user's choice in getAlbum, or the dismissal in
                // cancelAlbum.
                albumSelectionFragment.listenerObject(this@UserLoginActivity)
                // Not cancelable, so the flow can only continue through one of those callbacks.
                albumSelectionFragment.isCancelable = false
                albumSelectionFragment.show(supportFragmentManager, "tag")
            } else {

                // use closes the cursor after counting. The demo download runs only when no active
                // events exist locally.
                if(dbHelper!!.activeEventsWithDetails.use { it.count } == 0){
                    // Runs on a background thread, so gotoMain is reached without waiting for the
                    // inserts to finish.
                    DownloadDemoEvent().execute(result)
                }

                AppUtils.instance.logDebug("UserLoginActivity :", "no existing albums")
                // go to mainActivity Tabs
                gotoMain()
            }

        }




    }

    private fun goToMainAddEventFragment(){
        val intent = Intent(mContext, MainActivity::class.java)
        startActivity(intent)
        finish()
    }

    /**
     * Same as goToMainAddEventFragment, but passes "frag" = "2" to MainActivity.
     */
    private fun gotoMain() {
        val intent = Intent(mContext, MainActivity::class.java)
        intent.putExtra("frag", "2")
        startActivity(intent)
        finish()
    }

    override fun cancelAlbum() {
        gotoMain()
    }


    /**
     * Estimates the download size of the chosen albums, checks free space, stores each chosen
     * event, and records their ids as a comma-separated preference. If space is short, it shows a
     * dialog with Retry and Cancel instead.
     */
    override fun getAlbum(selectedAlbumIdList: ArrayList<AlbumsList>?, result: UserAndDemoEvent) {
        AppUtils.instance.logDebug("UserLoginActivity :", "inside getAlbum $selectedAlbumIdList")
        var allAlbums = result.pellevia_events
        val selectedAlbumList = selectedAlbumIdList!!.map { it.eventId }

        //check for freespace
        var totalDownloadSize: Long = 0
        for (i in allAlbums.indices) {
            if (selectedAlbumList.contains(allAlbums[i].id)) {
                if (selectedAlbumList.contains(allAlbums[i].id)) {
                    if (allAlbums[i].cover_image != null) {
                        // Only covers with update_status 1 or 2 count toward the size. For
                        // example, two such covers of 100 and 250 bytes give a total of 350.
                        if (allAlbums[i].cover_image!!.update_status == 1 || allAlbums[i].cover_image!!.update_status == 2) {
                            totalDownloadSize += allAlbums[i].cover_image!!.data!!.original_size.toLong()
                        }
                    }
                }


            }
        }
        val deleteArray = ArrayList<Int>()
        if (AppUtils.instance.hasSpaceForDownload(mContext!!, totalDownloadSize)) {
            AppUtils.instance.logDebug("isAvailableExternalMemorySize :", "Response :$totalDownloadSize")
            var newAlbumIds = ""
            //save the event and add album id to list
            for (i in allAlbums.indices) {
                if (selectedAlbumList.contains(allAlbums[i].id)) {
                    deleteArray.add(allAlbums[i].id)
                    insertEvent(allAlbums[i])
                }
            }

            for (newId in deleteArray) {
                // Ids 5 and 9 build "5,9,". The trailing comma is removed below, giving "5,9".
                newAlbumIds += "$newId,"
            }
            PrefsAccess.instance.putBooleanPref(this@UserLoginActivity, "isGetUserAlbums", true)

            // Nothing saved means an empty string, so the main screen opens without the "frag"
            // extra.
            if (newAlbumIds == "") {
                goToMainAddEventFragment()
            }
            else{
                newAlbumIds = newAlbumIds.substring(0, newAlbumIds.length - 1)
                PrefsAccess.instance.putStringPref(this@UserLoginActivity, "userAlbumIds", newAlbumIds)
                gotoMain()

            }

            // Still runs after navigation, because finish() does not end this method.
            dbHelper?.clearDownloadableImages()
            AppUtils.instance.logDebug("UserLoginAcivity :", "USER ALBUMS IDS : $newAlbumIds")
        } else {
            showStorageError()
        }

    }

    fun checkVaildEmailOrNot(email: CharSequence): Boolean {

        val VALID_EMAIL_ADDRESS_REGEX :Regex = Regex("[A-Za-z0-9-_.]+@[A-Za-z0-9-_]+(?:\\.[A-Za-z0-9]+)+")
       return VALID_EMAIL_ADDRESS_REGEX.matches(email)
    }

    private fun showStorageError() {
        val alertdialog = AlertDialog.Builder(this, R.style.AlertDialogTheme)
        alertdialog.setTitle(getString(R.string.unable_to_download))
        alertdialog.setMessage(getString(R.string.unable_to_download_message))
        alertdialog.setCancelable(false)
        alertdialog.setPositiveButton(
            resources.getString(R.string.retry)
        ) { dialogInterface, i ->
            getUserAlbumsResult(userAlbumsResult!!)
        }
        alertdialog.setNegativeButton(
            resources.getString(R.string.cancel)
        ) { dialogInterface, i ->
            dialogInterface.dismiss()
            // Cancel closes the login screen without opening MainActivity.
            finish()
        }
        alertdialog.show()
    }

    //On Failure
    override fun onFailure(requestCode: Int, result: Any) {
        // Only the login request is handled here; failures for codes 3 and 4 produce no action.
        if (requestCode == 1) {
            findViewById<View>(R.id.activity_user_login_submit_button).isClickable = true
            // The error body is parsed as LoginResults, and its error_message is shown to the
            // user.
            CustomToast.showFailureToast(this,(result as LoginResults).error_message)
        }
    }

    //On Network Failure
    override fun onNetworkFailure(requestCode: Int) {

        if (requestCode == 1) {
            findViewById<View>(R.id.activity_user_login_submit_button).isClickable = true
            CustomToast.showAlertToast(this,getString(R.string.you_are_offline))
        } else if (requestCode == 3) {
            AppUtils.instance.logDebug("UserLoginActivity:","something else : not 200 code")
            getUserAlbums()
        }
        else if (requestCode == 4) {
            // If the album list cannot be fetched, the main screen opens without a selection.
            goToMainAddEventFragment()
        }

    }

    //Account Continue
    private fun userLoginCheck() {

        //Create the request parameters
        val jsonObject = HashMap<String, String>()
        val client_id = PrefsAccess.instance.getStringPref(this@UserLoginActivity, "client_id", "")
        val client_secret =
            PrefsAccess.instance.getStringPref(this@UserLoginActivity, "client_secret", "")

        // mobile_number and password are non-null here because startValidate assigns both before
        // calling afterValidate.
        jsonObject[AppConstants.mobileNumberKey()] = mobile_number!!
        jsonObject[AppConstants.passwordKey()] = password!!
        jsonObject[AppConstants.grantTypeKey()] = "password"
        jsonObject[AppConstants.scopeKey()] = "*"
        jsonObject[AppConstants.clientIdKey()] = client_id!!
        jsonObject[AppConstants.clientSecretKey()] = client_secret!!
        // Logs only the parameter names, not the credential values.
        AppUtils.instance.logDebug("UserLoginActivity (login)", "HashMap->" + Gson().toJson(jsonObject.keys))

        if (networkCall != null) {

            networkCall!!.request(
                "login",
                jsonObject,
                LoginResults::class.java,
                this,
                1,
                "Logging in..."
            )

        }

    }

    override fun onBackPressed() {
        finish()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
    }

    /**
     * Home (the toolbar back arrow) closes the screen; every item is reported as handled.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        super.onOptionsItemSelected(item)
        val id = item.itemId
        if (id == android.R.id.home) {
            AppUtils.instance.logDebug("Finish","Fasdfhlkf")
            finish()
        }
        return true
    }


    /**
     * Stores every event in the response with inserter argument 3, off the main thread. Nothing is
     * reported back to the UI.
     */
    inner class DownloadDemoEvent : AsyncTask<UserAndDemoEvent, Int, String>() {
        override fun onPreExecute() {
            super.onPreExecute()
        }

        override fun doInBackground(vararg params: UserAndDemoEvent): String? {
           var result = params[0]
            var pellevia_events = result.pellevia_events

            for (i in pellevia_events.indices) {
                EventInserter.instance.insertEventDetails(pellevia_events[i],3,0,dbHelper!!,mContext!!)
            }

            return null
        }

        override fun onPostExecute(result: String?) {
            super.onPostExecute(result)
        }
    }

    /**
     * The forgot-password dialog hands over the entered number, which is passed to
     * OTPCheckActivity while the login screen closes.
     */
    override fun sendResponseFromForgetPassword(phoneNumber: String?) {

        val intent = Intent(this, OTPCheckActivity::class.java)
        intent.putExtra("phoneNumber", phoneNumber)
        startActivity(intent)
        finish()
    }

}
