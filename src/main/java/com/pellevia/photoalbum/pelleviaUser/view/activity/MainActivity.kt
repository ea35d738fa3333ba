package com.pellevia.photoalbum.pelleviaUser.view.activity

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.Settings
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.material.snackbar.Snackbar
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.InstallState
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability
import com.google.android.play.core.tasks.OnSuccessListener
import com.google.firebase.FirebaseException
import com.google.firebase.auth.PhoneAuthCredential
import com.google.firebase.auth.PhoneAuthProvider
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.InstanceIdResult
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.pellevia.photoalbum.pelleviaUser.R
import com.pellevia.photoalbum.pelleviaUser.appUtils.eventsync.EventInserter
import com.pellevia.photoalbum.pelleviaUser.asyncTask.workManager.CheckAdvertisingIdWorker
import com.pellevia.photoalbum.pelleviaUser.asyncTask.workManager.GetCountryCodeWorker
import com.pellevia.photoalbum.pelleviaUser.asyncTask.workManager.GetDemoEventWorker
import com.pellevia.photoalbum.pelleviaUser.asyncTask.workManager.SendAdvertisingIdForExistingUserWorker
import com.pellevia.photoalbum.pelleviaUser.constants.AppConstants
import com.pellevia.photoalbum.pelleviaUser.config.IntentKeys
import com.pellevia.photoalbum.pelleviaUser.config.PrefKeys
import com.pellevia.photoalbum.pelleviaUser.database.DatabaseHelper
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.AppUpdateStatusResult
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.DeviceRegisterResult
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.GetMyAlbumsApi.LoginResults
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.RegisterResult
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.countryCodes.CountryCodes
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.demoEvent.UserAndDemoEvent
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.getImagesUrl.RefreshImageUrl
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiRequest
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.AlbumImages
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PelleviaDB
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PelleviaDao
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils
import com.pellevia.photoalbum.pelleviaUser.utils.ConnectivityHelper
import com.pellevia.photoalbum.pelleviaUser.utils.CustomToast
import com.pellevia.photoalbum.pelleviaUser.utils.EncryptAndDecryptFiles
import com.pellevia.photoalbum.pelleviaUser.utils.EventDownloadListener
import com.pellevia.photoalbum.pelleviaUser.utils.LocaleHelper
import com.pellevia.photoalbum.pelleviaUser.utils.PermissionCallback
import com.pellevia.photoalbum.pelleviaUser.utils.PermissionRequester
import com.pellevia.photoalbum.pelleviaUser.utils.PrefsAccess
import com.pellevia.photoalbum.pelleviaUser.utils.TrueCallerCallback
import com.pellevia.photoalbum.pelleviaUser.utils.TrueCallerLoginCallback
import com.pellevia.photoalbum.pelleviaUser.utils.UserLoginAlbumHandler
import com.pellevia.photoalbum.pelleviaUser.utils.selection.adapter.SelectableAdapter
import com.pellevia.photoalbum.pelleviaUser.utils.selection.adapter.SelectableItem
import com.pellevia.photoalbum.pelleviaUser.utils.selection.adapter.SimpleDrawerItem
import com.pellevia.photoalbum.pelleviaUser.utils.slidingNavigationRoot.navigation.SlidingRootNav
import com.pellevia.photoalbum.pelleviaUser.utils.slidingNavigationRoot.navigation.SlidingRootNavBuilder
import com.pellevia.photoalbum.pelleviaUser.utils.waveAnimation.MultiWaveHeader
import com.pellevia.photoalbum.pelleviaUser.view.dialogFragment.AppUpgradePopupDialogFragment
import com.pellevia.photoalbum.pelleviaUser.view.dialogFragment.LoginDialogFragment
import com.pellevia.photoalbum.pelleviaUser.view.dialogFragment.LoginDialogListener
import com.pellevia.photoalbum.pelleviaUser.view.fragment.AboutUsFragment
import com.pellevia.photoalbum.pelleviaUser.view.fragment.AddAlbumFragment
import com.pellevia.photoalbum.pelleviaUser.view.fragment.BookMeFragment
import com.pellevia.photoalbum.pelleviaUser.view.fragment.ContactUsFragment
import com.pellevia.photoalbum.pelleviaUser.view.fragment.EventsShowFragment
import com.pellevia.photoalbum.pelleviaUser.view.fragment.GalleryFragment
import com.pellevia.photoalbum.pelleviaUser.view.fragment.SettingsFragment
import com.pellevia.photoalbum.pelleviaUser.view.fragment.ShowArchiveEventIconListener
import com.pellevia.photoalbum.pelleviaUser.viewModel.FragmentViewModel
import com.truecaller.android.sdk.TrueError
import com.truecaller.android.sdk.TrueSDK
import com.truecaller.android.sdk.TrueSdkScope
import io.reactivex.disposables.Disposable
import kotlinx.coroutines.runBlocking
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.security.NoSuchAlgorithmException
import java.util.ArrayList
import java.util.HashMap
import java.util.Locale

/**
 * The activity is the listener for its own ApiRequest, for the drawer adapter and for the
 * PermissionRequester. Replies and callbacks from all three therefore arrive in the overrides
 * below, so the position and request-code values passed out must stay in step with the branches
 * that read them.
 */
class MainActivity : AppCompatActivity(),
    ApiResponseListener,
    SelectableAdapter.OnItemSelectedListener,
    ShowArchiveEventIconListener,
    PermissionCallback {

    private var toolbar: Toolbar? = null
    /**
     * setMenuIfLogin and setMenuIfNotLogin create a new adapter on each call, with this activity
     * as its item-selected listener. customOnResume, the goTo methods and the book-me tile switch
     * screens by calling selectItem on whatever adapter is current, so the menu must be built
     * before any of them run.
     */
    var adapter: SelectableAdapter? = null
    /**
     * This array is indexed by drawer position alongside screenIcons and is read by createItemFor.
     * It is loaded from the logged-in or the not-logged-in string array, to match the menu being
     * built.
     */
    private var screenTitles: Array<String>? = null
    /**
     * Filled from a typed array of drawable ids. Entries whose resource id is 0 are skipped, so
     * its length equals the number of non-zero ids, not the length of the typed array.
     */
    private var screenIcons: ArrayList<Drawable>? = null
    /**
     * Cached copy of the "isUserLogin" pref, set in onCreate, onResume and onDrawerItemSelected.
     * Many methods unwrap it with !!, so they may run only after one of those has set it.
     */
    var isUserLogin: Boolean? = null
    var albumUrl = ""
    var click: Boolean = false
    /**
     * onItemSelected appends every selected drawer position here, in order.
     */
    var previousItemSelect: ArrayList<Int> = ArrayList<Int>()
    /**
     * Request code used for the camera permission behind the QR scanner tile. It is checked in
     * proceedAfterPermission and openSettings and is also the request code for the settings screen
     * opened by openSettings.
     */
    private val PERMISSION_CALLBACK_CONSTANT = 101
    var fragment: Fragment? = null
    var permissionHelperUtil: PermissionRequester? = null
    var eventUrl: String = ""
    var savedInstanceState1: Bundle? = null
    /**
     * Created in onCreate with this activity as its context. All requests sent through it with
     * this activity as listener come back to onSuccess, onFailure or onNetworkFailure, and
     * onDestroy cancels its requests.
     */
    var apiCall: ApiRequest? = null
    var userAlbumsResult: UserAndDemoEvent? = null
    /**
     * Built by SlidingRootNavBuilder in onCreate around the toolbar. onItemSelected closes it
     * after every selection.
     */
    var slidingRootNav: SlidingRootNav? = null
    var waveHeader: MultiWaveHeader? = null
    var passcode: String? = null
    var archiveIconImageView: ImageView? = null
    /**
     * Both values are copied from the login reply in onSuccess position 5.
     * predesignedAlbumExitOrNot decides whether the pre_designed_album_exist_or_not pref is set.
     */
    var completedAlbumExistOrNot: Int? = null
    var predesignedAlbumExitOrNot: Int? = null
    /**
     * showUpdate creates both the manager and the listener, assigning the listener first. onStop
     * unregisters the listener whenever the manager is non-null, which relies on that order.
     */
    var appUpdateManager: AppUpdateManager? = null
    var listener: InstallStateUpdatedListener? = null
    var snackbar: Snackbar? = null
    var advertisingIdDisposable: Disposable? = null
    /**
     * language comes from PrefKeys.languageKey with an "en" default. lang and langSelected mirror
     * the "lang" and "langSelected" prefs. changeLanguage reloads all three on every call.
     */
    var language: String? = null
    var lang: String? = null
    var langSelected: Boolean = false
    var linearMain: LinearLayout? = null
    /**
     * callOtpApi reads this with !!, so it must hold the phone number before a position 8 reply
     * arrives.
     */
    var trueCallerPhoneNumber: String? = null
    /**
     * Its fragments and titles LiveData are the only route by which the display methods change the
     * container and the toolbar title.
     */
    var mainActivityViewModel: FragmentViewModel? = null
    var mSupportFragment: FragmentManager? = null
    var galleryTopMenu: ConstraintLayout? = null
    var mVerificationId: String? = null
    var dbHelper: DatabaseHelper? = null
    var mContext: Context? = null
    var pelleviaDao: PelleviaDao? = null


    /**
     * Firebase phone-auth callbacks. Here they only log, and onCodeSent keeps the verification id
     * in mVerificationId. The two exception types in onVerificationFailed are told apart only in
     * the log text.
     */
    var mCallbacks: PhoneAuthProvider.OnVerificationStateChangedCallbacks =
        object : PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
            override fun onVerificationCompleted(phoneAuthCredential: PhoneAuthCredential) {
                val smsCode = phoneAuthCredential.smsCode
                val universalDebug = "mCallbacks onVerificationCompleted() $smsCode"
                AppUtils.instance.logDebug("OtpCheckActivitry: ", universalDebug)
            }

            override fun onVerificationFailed(e: FirebaseException) {
                AppUtils.instance.logDebug("OtpCheckActivitry: ", "mCallbacks onVerificationFailed() " + e.message)
                if (e is com.google.firebase.auth.FirebaseAuthInvalidCredentialsException) {
                    AppUtils.instance.logDebug("OtpCheckActivitry: ", "mCallbacks onVerificationFailed() if")
                } else if (e is com.google.firebase.FirebaseTooManyRequestsException) {
                    AppUtils.instance.logDebug("OtpCheckActivitry: ", "mCallbacks onVerificationFailed() else")
                }
            }

            override fun onCodeSent(
                verificationId: String,
                token: PhoneAuthProvider.ForceResendingToken) {
                super.onCodeSent(verificationId, token)
                AppUtils.instance.logDebug("OtpCheckActivitry: ", "mCallbacks onCodeSent() $verificationId")
                // Stores the id Firebase returns for the sent code, so a later credential check
                // can pair it with the code the user types.
                mVerificationId = verificationId
            }
        }
    /**
     * Truecaller profile callback, passed to TrueSdkScope in initTrueCaller. On failure, error
     * types 14, 3, 5, 10 and 4 fall back to the manual login dialog, and any other type is only
     * logged. On success the completed-album count goes to afterLoginProcess, as a normal OTP
     * login does.
     */
    private var sdkCallback = TrueCallerLoginCallback(this, this, object :
        TrueCallerCallback {
        override fun onFailureProfileShared(trueError: TrueError) {
            AppUtils.instance.logDebug("MainActivity:", "onFailureProfileShared: " + trueError.errorType)
            if (trueError.errorType == 14 || trueError.errorType == 3) {
                showLoginPopup()
            }
            if (trueError.errorType == 5) {
                showLoginPopup()
            }
            if (trueError.errorType == 10 || trueError.errorType == 4) {
                showLoginPopup()
            }
        }


        override fun onSuccessProfileShared(loginResults: LoginResults) {
            AppUtils.instance.logDebug("MainActivity:", "onSuccessProfileShared: Verified Successfully :" + loginResults.data.user_name)
            afterLoginProcess(loginResults.data.completed_albums)
        }
    })


    /**
     * Each call enqueues a new one-time CheckAdvertisingIdWorker with no unique name or
     * constraints. Because onCreate calls it, every activity creation adds another request.
     */
    private fun checkAdvertisingId() {
        val worker = OneTimeWorkRequest.Builder(CheckAdvertisingIdWorker::class.java)
        val workManager = WorkManager.getInstance(this)
        workManager.enqueue(worker.build())
    }

    /**
     * Fetches and sends the advertising id while the "isSendGoogleAdvertisingIdForExistingUser"
     * pref reads false. The fetch runs in a background AsyncTask, and the send is handed to
     * WorkManager.
     */
    private fun sendAdvertisingIdForExistingUser() {
        val isAdvertisingIdSend =
            PrefsAccess.instance.getBooleanPref(this, "isSendGoogleAdvertisingIdForExistingUser", false)
        AppUtils.instance.logDebug("MainActivity:", "sendAdvertisingIdForExistingUser() $isAdvertisingIdSend")

        if (!isAdvertisingIdSend) {
            Companion.GetGoogleAdvertisingId(this).execute()
        }

    }

    companion object {

        /**
         * AdvertisingIdClient.getAdvertisingIdInfo blocks and may not run on the main thread, so
         * the lookup runs in doInBackground. onPostExecute then runs back on the main thread to
         * enqueue the send.
         */
        class GetGoogleAdvertisingId(private val mainActivity: MainActivity) :
            AsyncTask<Void, Void, String>() {
            override fun doInBackground(vararg params: Void): String {
                var adId = ""
                // Any failure, such as Play services missing or the lookup throwing, leaves adId
                // as the empty string. That empty value is still passed to onPostExecute and
                // enqueued.
                try {
                    val idInfo = AdvertisingIdClient.getAdvertisingIdInfo(mainActivity)
                    adId = idInfo.id
                } catch (e: Exception) {
                }

                return adId
            }

            override fun onPostExecute(googleAdId: String) {
                super.onPostExecute(googleAdId)
                // The id travels to SendAdvertisingIdForExistingUserWorker as WorkManager input
                // data under AppConstants.advertisingIdKey(), which the worker has to read back
                // with the same key.
                val inputData = Data.Builder()
                inputData.putString(AppConstants.advertisingIdKey(), googleAdId)
                val data = inputData.build()

                val worker = OneTimeWorkRequest.Builder(SendAdvertisingIdForExistingUserWorker::class.java)
                worker.setInputData(data)
                val workManager = WorkManager.getInstance(mainActivity)
                workManager.enqueue(worker.build())
            }
        }
    }

    /**
     * Re-initialises the Truecaller SDK with sdkCallback on every onResume, so a later
     * getUserProfile from drawer item 5 reports to the callback of the current activity.
     */
    private fun initTrueCaller() {
        val trueSdkScope = TrueSdkScope.Builder(this, sdkCallback)
            .consentMode(4)
            .consentTitleOption(0)
            .footerType(1)
            .build()
        TrueSDK.init(trueSdkScope)
    }


    /**
     * The order matters. First the SDK is initialised and the login pref reread. Then the drawer
     * is rebuilt, creating a new adapter. Only after that is an item selected, either the
     * contact-us entry requested by OtpCheckActivity1 or whatever the "frag" extra asks for.
     * Finally the code checks for a finished update download.
     */
    override fun onResume() {
        super.onResume()
        initTrueCaller()
        isUserLogin = PrefsAccess.instance.getBooleanPref(this, "isUserLogin", false)
        if (isUserLogin!!) {
            setMenuIfLogin()
        } else {
            setMenuIfNotLogin()
        }

        if (OtpCheckActivity1.isNeedToShowContactUsPage) {
            adapter!!.selectItem(8)
            // The flag is cleared straight after use, so the next resume goes through
            // customOnResume again instead of reopening the same page.
            OtpCheckActivity1.isNeedToShowContactUsPage = false

        } else {
            customOnResume(0)
        }

        checkAppInstalled()
    }

    /**
     * Does anything only after showUpdate has created appUpdateManager. If a flexible update
     * finished downloading while the activity was in the background, the restart snackbar is shown
     * again on return.
     */
    private fun checkAppInstalled() {
        if (appUpdateManager != null) {
            appUpdateManager!!.appUpdateInfo.addOnSuccessListener { appUpdateInfo ->
                if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
                    popupSnackbarForCompleteUpdate()
                }
            }
        }
    }

    /**
     * Fetches the current FCM instance-id token and only logs it. On failure it logs the exception
     * and returns. The token stored under "firebase_token", which other methods send, is not
     * written here.
     */
    private fun initFcm() {
        FirebaseInstanceId.getInstance().instanceId
            .addOnCompleteListener(OnCompleteListener<InstanceIdResult> { task ->
                if (!task.isSuccessful) {
                    AppUtils.instance.logDebug("MainActivity getInstanceId failed", task.exception.toString())
                    return@OnCompleteListener
                }

                // Get new Instance ID token
                val token = task.result?.token

                // Log the token
                val msg = getString(R.string.msg_token_fmt, token)
                AppUtils.instance.logDebug("MainActivity", msg)
            })
    }

    /**
     * Builds the password-grant login body from the Truecaller phone number and the random id
     * returned by registration (the position 8 reply). It sends the body to "otp" with position 5,
     * so the reply is handled by onSuccess's login branch.
     */
    private fun callOtpApi(randomId: String) {
        val prefsAccess = PrefsAccess.instance
        val clientId = prefsAccess.getStringPref(this, "client_id", "")
        val clientSecret = prefsAccess.getStringPref(this, "client_secret", "")

        val loginParams = HashMap<String, String>()
        loginParams[AppConstants.phoneNumberKey()] = trueCallerPhoneNumber!!
        loginParams[AppConstants.userRandomIdKey()] = randomId
        loginParams[AppConstants.scopeKey()] = "*"
        loginParams[AppConstants.grantTypeKey()] = "password"
        loginParams[AppConstants.passwordKey()] = ""
        loginParams[AppConstants.loginTypeKey()] = "1"

        apiCall?.request("otp", loginParams, LoginResults::class.java, this, 5, "")
    }

    /**
     * Hands the login result to UserLoginAlbumHandler with the completed-album count. Every
     * outcome except noEventsFound starts a fresh MainActivity and finishes this one.
     * ableToDownloadEvents adds frag "2", so the new instance's customOnResume selects drawer item
     * 1, the events list.
     */
    private fun afterLoginProcess(completedAlbums: Int) {
        val userLoginAlbumHandler = UserLoginAlbumHandler(this, supportFragmentManager,
            completedAlbums, dbHelper!!, object : EventDownloadListener {
                override fun noEventsFound() {}
                override fun notAbleToDownloadEvents() {
                    val intent = Intent(this@MainActivity, MainActivity::class.java)
                    startActivity(intent)
                    finish()
                }

                override fun closeDialog() {
                    val intent = Intent(this@MainActivity, MainActivity::class.java)
                    startActivity(intent)
                    finish()
                }

                override fun ableToDownloadEvents() {
                    AppUtils.instance.logDebug("MainActivity: ", "ShowExistingEvents() goToEventsFragment")
                    val intent = Intent(this@MainActivity, MainActivity::class.java)
                    intent.putExtra("frag", "2")
                    startActivity(intent)
                    finish()
                }

                fun closeCurrentActivity() {

                }
            })
        userLoginAlbumHandler.handleLoginResult()
    }

    /**
     * Shows the manual login dialog. commitNowAllowingStateLoss adds it synchronously and does not
     * throw if the activity state has already been saved. When the dialog closes with a number,
     * OtpCheckActivity1 is started with the number, random id, Truecaller flag, status and SMS
     * code as extras.
     */
    private fun showLoginPopup() {
        val dialogListener = object : LoginDialogListener {
            override fun closeDialog(mobileNumber: String, userRandomId: String, status: Int, fromTrueCaller: Boolean, smsCode: String) {

                val intent = Intent(this@MainActivity, OtpCheckActivity1::class.java)
                intent.putExtra("user_random_id", userRandomId)
                intent.putExtra(AppConstants.phoneNumberExtraKey(), mobileNumber)
                intent.putExtra(AppConstants.isPhoneNumberExtraKey(), fromTrueCaller)
                intent.putExtra(AppConstants.clientIdKey(), status)
                intent.putExtra("smsCode", smsCode)
                startActivity(intent)

            }
        }
        val alert = LoginDialogFragment(this, dialogListener)
        val ft = supportFragmentManager.beginTransaction()
        ft.add(alert, "LoginDialogFragment")
        ft.commitNowAllowingStateLoss()

    }


    /**
     * One-time resync of the user's events, guarded by the "isGetExistingEventsWhileUpdatingApp"
     * pref. Only onSuccess positions 9 and 10 set that pref, so a failed or dropped request runs
     * again on the next onCreate. A logged-in user's events are fetched with position 9; otherwise
     * the device's events are fetched by ANDROID_ID with position 10.
     */
    private fun getExistingEventsAfterAppUpdate() {
        val isAlreadyUpdated =
            PrefsAccess.instance.getBooleanPref(this, "isGetExistingEventsWhileUpdatingApp", false)
        if (!isAlreadyUpdated) {
            //get existing user events again after app update
            val isUserLogin = PrefsAccess.instance.getBooleanPref(this, "isUserLogin", false)
            if (isUserLogin) {
                //get user existing events
                val params = HashMap<String, String>()
                params["dsf"] = "sf"
                apiCall?.request("pellevia-events", params, UserAndDemoEvent::class.java, this, 9, "", false)

            } else {
                try {
                    //get not user existing events
                    val androidDeviceId = Settings.Secure.getString(contentResolver,
                        Settings.Secure.ANDROID_ID)
                    AppUtils.instance.logDebug("Get Device All Events Worker Android Device Id", androidDeviceId.toString())
                    val params = HashMap<String, String>()
                    params[AppConstants.deviceIdKey()] = androidDeviceId
                    apiCall?.request("device/events", params, UserAndDemoEvent::class.java, this, 10, "", false, false)

                } catch (exp: Exception) {

                }

            }

        }

    }


    /**
     * Uploads the stored FCM token once. Two conditions must both hold: the
     * "isSendFirebaseTokenWhenInstallApp" flag is false and a client_secret is stored. On a first
     * install, onCreate reaches this before registerDevice has stored a secret, so the first call
     * does nothing and registerDevice calls it again after it succeeds.
     */
    private fun sendFirebaseTokenWhileFirstInstallingApp() {
        val isAppUpdateTokenSend = PrefsAccess.instance.getBooleanPref(this, "isSendFirebaseTokenWhenInstallApp", false)


        if (!isAppUpdateTokenSend) {

            if (PrefsAccess.instance.getStringPref(this, "client_secret", "")!!.length > 0) {
                try {
                    val params = HashMap<String, String>()
                    params[AppConstants.deviceIdKey()] = Settings.Secure.getString(contentResolver,
                        Settings.Secure.ANDROID_ID)
                    params[AppConstants.firebaseTokenKey()] = PrefsAccess.instance.getStringPref(this, "firebase_token", "")!!
                    ApiRequest(this).request("tokens/update", params, RefreshImageUrl::class.java, object : ApiResponseListener {
                        // Only a successful reply sets the flag. Both failure paths write false,
                        // so the upload is retried on every later onCreate until one succeeds.
                        override fun onSuccess(position: Int, response: Any) {
                            AppUtils.instance.logDebug("MainActivity", "sendRegistrationToServer() onSuccess()")
                            PrefsAccess.instance.putBooleanPref(this@MainActivity, "isSendFirebaseTokenWhenInstallApp", true)
                        }

                        override fun onFailure(position: Int, response: Any) {
                            PrefsAccess.instance.putBooleanPref(this@MainActivity, "isSendFirebaseTokenWhenInstallApp", false)
                        }

                        override fun onNetworkFailure(
                            position: Int) {
                            PrefsAccess.instance.putBooleanPref(this@MainActivity, "isSendFirebaseTokenWhenInstallApp", false)
                        }
                    }, 1, "", false)
                } catch (exp: Exception) {

                }

            }
        }
    }

    private fun sendVerificationCode(phoneNumber: String) {}

    /**
     * Request code 101 is the Play update flow started in showUpdate. It is also
     * PERMISSION_CALLBACK_CONSTANT, so returning from the settings screen opened by openSettings
     * arrives here as 101 too. A non-OK result is only logged; an OK result matches none of the
     * inner branches. Code 100 goes to TrueSDK.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        AppUtils.instance.logDebug("MainActivity: ", "onActivityResult() RESULT CODE: $resultCode :: REQUEST CODE: $requestCode")
        if (requestCode == 1 || requestCode == 101 || requestCode == 13) {
            if (requestCode == 101 && resultCode != Activity.RESULT_OK) {
                AppUtils.instance.logDebug("Update flow failed! Result code: ", resultCode.toString())
            } else {
                // Request code 1 with RESULT_OK relaunches this activity with frag "2" (events
                // list). Code 1 with any other result stays here and opens the add-album item.
                // Code 13 relaunches with frag "3", which selects drawer item 4 whatever the
                // result code.
                if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
                    val intent = Intent(mContext, MainActivity::class.java)
                    intent.putExtra("frag", "2")
                    startActivity(intent)
                    finish()

                } else if (requestCode == 13) {
                    val intent = Intent(mContext, MainActivity::class.java)
                    intent.putExtra("frag", "3")
                    startActivity(intent)
                    finish()
                } else if (requestCode == 1) {

                    goToAddEventFragment()
                }

            }
        } else if (requestCode == 100) {
            // Passes the result to the Truecaller SDK so the profile request started from drawer
            // item 5 can complete through sdkCallback.
            TrueSDK.getInstance().onActivityResultObtained(this, resultCode, data)
        }
    }


    /**
     * On API 21 and above this uses Play's in-app update flow directly. Below that it asks the
     * server for the update status, and the reply reaches onSuccess position 2.
     */
    fun checkForUpdates() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            showUpdate()
        } else {
            getAppUpdateResponse()
        }
    }

    /**
     * Reads predesigned images from DatabaseHelper and builds {"page":1,"results":[...]}, with one
     * object per row, then only logs it. An empty cursor yields an empty results array. The cursor
     * is closed in either case.
     */
    fun convertCursorToJson() {
        val cursor = dbHelper!!.getPredesignedImages(703, 0)
        val results = JsonArray()
        val json = JsonObject()
        json.addProperty("page", 1)
        if (cursor.count != 0) {
            cursor.moveToFirst()
            // A do-while is safe here because the count check guarantees at least one row after
            // moveToFirst.
            do {
                val image = JsonObject()
                image.addProperty("imageId", cursor.getInt(cursor.getColumnIndex("p_image_id")))
                image.addProperty("imageUrl", cursor.getString(cursor.getColumnIndex("p_image")))
                image.addProperty("imageUrlExtension", cursor.getString(cursor.getColumnIndex("p_image_extension")))
                image.addProperty("imageTemporaryUrl", cursor.getString(cursor.getColumnIndex("original_url")))
                results.add(image)
            } while (cursor.moveToNext())
        }
        cursor.close()
        json.add("results", results)
        AppUtils.instance.logDebug("MainActivity: ", "covertCursorToJson(): " + json.toString())
    }

    /**
     * Removes the main folder under the external storage root. It tries File.delete first, then
     * deletes through the canonical path, and finally calls Context.deleteFile with the folder's
     * name. Each later step runs only if the folder still exists.
     */
    @Throws(IOException::class)
    fun deleteExistingFolder() {
        val file = File(Environment.getExternalStorageDirectory(), getString(R.string.main_folder_name))
        if (file.exists()) {
            if (file.delete()) {
                AppUtils.instance.logDebug("MainActivity:", "Main folder was deleted")
            }
            if (file.exists()) {
                file.canonicalFile.delete()
                if (file.exists()) {
                    applicationContext.deleteFile(file.name)
                }
            }
        }
    }

    /**
     * One-time cleanup guarded by the "isRemoveGalleryAlbumImages" pref. The pref is set true
     * after the loop however many files were actually removed, so it does not run again even if
     * some deletions fail. Each runBlocking call blocks the calling thread until its block
     * completes.
     */
    @Throws(IOException::class)
    private fun deleteGalleryAlbumImages() {
        if (!PrefsAccess.instance.getBooleanPref(this, "isRemoveGalleryAlbumImages", false)) {
            val images: List<AlbumImages> = runBlocking(block = MainActivityDeleteGalleryAlbumImagesImagesClosure(this))
            if (images.isNotEmpty()) {
                images.forEach { image ->
                    AppUtils.instance.logDebug("MainActivity: ", "AI deleteGalleryAlbumImages2(): " + image.imageName)
                    // Each image file is looked up as imageName plus imageExtension inside the
                    // main folder under the app's external files directory. If that directory is
                    // unavailable, the path contains the text "null".
                    val file = File("${getExternalFilesDir(null)?.toString()}/${getString(R.string.main_folder_name)}",
                        image.imageName + image.imageExtension)
                    if (file.delete()) {
                        AppUtils.instance.logDebug("MainActivity :", "AI deleteGalleryAlbumImages2(): " + image.imageName + " original deleted")
                    }
                    if (file.exists()) {
                        file.canonicalFile.delete()
                        if (file.exists()) {
                            deleteFile(file.name)
                        }
                    }
                    // These three blocks run once per image, after that image's file deletion has
                    // been attempted.
                    runBlocking(block = MainActivityDeleteGalleryAlbumImagesInlinedForEachLambda1(this@MainActivity))
                    runBlocking(block = MainActivityDeleteGalleryAlbumImagesInlinedForEachLambda2(this@MainActivity))
                    runBlocking(block = MainActivityDeleteGalleryAlbumImagesInlinedForEachLambda3(this@MainActivity))
                }
            }
            PrefsAccess.instance.putBooleanPref(this, "isRemoveGalleryAlbumImages", true)
        }
    }

    /**
     * Unregisters before super.onStop. listener!! holds here because showUpdate assigns the
     * listener before it creates appUpdateManager.
     */
    override fun onStop() {
        if (appUpdateManager != null) {
            appUpdateManager!!.unregisterListener(listener!!)
        }
        super.onStop()
    }


    /**
     * Registers a listener so that a flexible update finishing its download shows the restart
     * snackbar, then asks Play for update info. If an update is available and FLEXIBLE is allowed,
     * the flow starts with request code 101. Every other case, including "no update available",
     * falls through to the custom upgrade dialog.
     */
    private fun showUpdate() {
        AppUtils.instance.logDebug("MainActivity1 :", "inside showUpdate() InstallStateUpdatedListener")
        listener = InstallStateUpdatedListener { installState: InstallState ->
            if (installState.installStatus() == InstallStatus.DOWNLOADED) {
                AppUtils.instance.logDebug("MainActivity :", "inside showUpdate() InstallStateUpdatedListener successful update")
                popupSnackbarForCompleteUpdate()
            }
        }
        appUpdateManager = AppUpdateManagerFactory.create(this)

        appUpdateManager!!.registerListener(listener!!)

        val appUpdateInfoTask = appUpdateManager!!.appUpdateInfo

        // Checks that the platform will allow the specified type of update.
        appUpdateInfoTask.addOnSuccessListener(object : OnSuccessListener<AppUpdateInfo> {
            override fun onSuccess(appUpdateInfo: AppUpdateInfo) {
                AppUtils.instance.logDebug("MainActivity :", "inside showUpdate() addOnSuccessListener")
                if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                    && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
                    AppUtils.instance.logDebug("MainActivity :", "inside showUpdate() addOnSuccessListener if 1")
                    // The user's choice comes back to onActivityResult as request code 101, and
                    // the download progress comes back to the listener registered above.
                    appUpdateManager!!.startUpdateFlowForResult(
                        appUpdateInfo,
                        AppUpdateType.FLEXIBLE,
                        this@MainActivity,
                        101)
                    AppUtils.instance.logDebug("MainActivity :", "inside showUpdate() addOnSuccessListener if 2")
                } else {
                    AppUtils.instance.logDebug("MainActivity :", "inside showUpdate() addOnSuccessListener if else 3")
                    showUpdateCustomDialog()
                }
            }
        })
    }

    /**
     * Called from onCreate and before every drawer dispatch. If the user picked a language
     * ("langSelected" true), the stored code is reapplied. Otherwise the device default is applied
     * and stored with langSelected false. Any exception is only logged.
     */
    @SuppressLint("CommitPrefEdits")
    fun changeLanguage() {
        try {
            val prefs = PrefsAccess.instance.getPrefsFile(this)
            val editor = prefs.edit()
            lang = prefs.getString("lang", "")
            langSelected = prefs.getBoolean("langSelected", false)

            if (langSelected) {
                // editor.clear() removes every key in this preferences file, and apply commits the
                // clear together with the two puts, so afterwards the file holds only lang and
                // langSelected.
                editor.clear()
                editor.putString("lang", lang)
                editor.putBoolean("langSelected", true)
                editor.apply()
                LocaleHelper.instance.setAppLocale(this, lang!!)

            } else {
                val curLang = Locale.getDefault().language
                LocaleHelper.instance.setAppLocale(this, curLang)

                editor.clear()
                editor.putString("lang", Locale.getDefault().language)
                editor.putBoolean("langSelected", false)
                editor.apply()

            }

            toolbar = findViewById(R.id.toolbar)
            language = PrefsAccess.instance.getStringPref(this, PrefKeys.instance.languageKey, "en")
            // Only the "ta" language gets the alternative toolbar title style. Every other
            // language keeps the layout's style.
            if (language == "ta") {
                toolbar!!.setTitleTextAppearance(this, R.style.ToolbarTheme1)
            }
        } catch (exp: Exception) {
            AppUtils.instance.logDebug("MainActivity :", exp.message.toString())
        }

    }


    /**
     * Item 1 is the events list in both drawer mappings, so both branches select the same
     * position.
     */
    fun goToEventFragment() {
        if (isUserLogin!!) {
            adapter?.selectItem(1)
        } else {
            adapter?.selectItem(1)
        }
    }

    /**
     * Item 2 is the add-album fragment in both drawer mappings.
     */
    fun goToAddEventFragment() {
        if (isUserLogin!!) {
            adapter?.selectItem(2)
        } else {
            adapter?.selectItem(2)
        }
    }


    /**
     * The steps depend on each other. The layout must exist before views are looked up. apiCall
     * and dbHelper must exist before getCountries and the startup requests. The toolbar must be
     * set before the drawer builder uses it. isUserLogin must be read before the indicator and
     * menu code unwrap it. The startup tasks run last.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        this.savedInstanceState1 = savedInstanceState
        // FLAG_SECURE stops this window from appearing in screenshots, screen recordings and on
        // non-secure displays.
        getWindow().setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE)

        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        pelleviaDao = PelleviaDB.getInstance(this).getPelleviaDao()
        setContentView(R.layout.activity_main_studio)
        initFcm()
        // ViewModelProviders.of(this) returns the same FragmentViewModel across configuration
        // changes, so the last fragment and title posted survive rotation.
        mainActivityViewModel = ViewModelProviders.of(this).get(FragmentViewModel::class.java)
        permissionHelperUtil = PermissionRequester(this, this)
        changeLanguage()

        savePixelsInPreference()


        mSupportFragment = supportFragmentManager
        apiCall = ApiRequest(this)
        dbHelper = DatabaseHelper(this)
        getCountries()

        mContext = this
        toolbar = findViewById(R.id.toolbar)

        setSupportActionBar(toolbar)
        toolbar!!.inflateMenu(R.menu.main_menu)

        val builder = SlidingRootNavBuilder(this)
        builder.withToolbar(toolbar)
        builder.withMenuOpened(false)
        builder.withContentClickableWhenMenuOpened(false)
        builder.withSavedState(savedInstanceState)
        builder.withMenuLayout(R.layout.menu_left_drawer)

        // inject() wraps the content view with the sliding menu layout, so the drawer's
        // RecyclerView (R.id.list) is available to the setMenu methods after this point.
        slidingRootNav = builder.inject()
        val appUtils = AppUtils.instance
        appUtils.logDebug("RefreshToken", PrefsAccess.instance.getStringPref(this, "firebase_token", "dsf")!!)
        isUserLogin = PrefsAccess.instance.getBooleanPref(this, "isUserLogin", false)
        waveHeader = findViewById(R.id.waveHeader1)
        galleryTopMenu = findViewById(R.id.constraint_main_layout)
        showIndicatorIfPhotoSelectionAvailable()

        if (isUserLogin!!) {
            setMenuIfLogin()
        } else {
            setMenuIfNotLogin()
        }
        val galleryMenuItemContainerConstraintLayout = findViewById<ConstraintLayout>(R.id.constraint_main_layout)
        galleryMenuItemContainerConstraintLayout.visibility = View.VISIBLE
        // Posts the gallery screen to the ViewModel whether or not the user is logged in, and
        // before the observers below exist. LiveData hands its latest value to an observer once
        // the lifecycle is started, so the gallery appears when the activity starts.
        displaySideDrawerViewIfLogged(0)


        // Each new fragment replaces the container content. commitAllowingStateLoss avoids an
        // exception when a value arrives after state was saved. The log prints the activity's
        // fragment field, not the emitted fragment.
        mainActivityViewModel!!.fragments.observe(this, Observer{ fragment ->
            AppUtils.instance.logDebug("MainActivity:", "onCreate() mainActivityViewModel: " + this.fragment)
            mSupportFragment!!.beginTransaction()
                .replace(R.id.container, fragment)
                .commitAllowingStateLoss()
        })


        mainActivityViewModel!!.titles.observe(this, Observer{ title ->
            val toolbarTitle = findViewById<TextView>(R.id.activity_main_toolbarTitle)
            toolbarTitle.visibility = View.VISIBLE
            toolbarTitle.text = title})

        // The QR tile first asks for camera permission. The scanner opens from
        // proceedAfterPermission once the permission is granted.
        findViewById<ConstraintLayout>(R.id.gallery_menu_list_constraintLayout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                getPermissionForQrcodeScanner()
            }
        })

        findViewById<ConstraintLayout>(R.id.gallery_menu_photo_selection_constraintLayout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val intent = Intent(mContext, PreDesignedAlbumShowActivity::class.java)
                startActivity(intent)
            }
        })

        // With a logged-in menu, item 4 is the Book Me fragment. With a not-logged-in menu, item 4
        // opens BookMeBeforeLoginActivity.
        findViewById<ConstraintLayout>(R.id.gallery_menu_book_me_constraintLayout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                adapter!!.selectItem(4)
            }
        })


        val numbers = ArrayList<Int>()
        numbers.add(1)
        numbers.add(2)
        numbers.add(3)
        numbers.add(4)

        var string = ""

        // Each number is appended with a trailing comma, and the substring drops the last
        // character: [1,2,3,4] gives "1,2,3,4," and then "1,2,3,4". An empty list would make the
        // end index -1, and substring would throw.
        for (number in numbers) {
            string += "$number,"
        }

        val string_ = string.substring(0, string.length - 1)

        // sendFirebaseTokenWhileFirstInstallingApp runs before registerDevice. On a first install
        // it therefore finds no client_secret and returns, and registerDevice calls it again once
        // registration succeeds.
        showAppUpdatePopup()
        downloadDemoEvent()
        getExistingEventsAfterAppUpdate()
        sendFirebaseTokenWhileFirstInstallingApp()
        createSecretForStoreImages()
        checkAdvertisingId()
        sendAdvertisingIdForExistingUser()
        registerDevice()
    }

    // Registers the device once (app-register, which ApiRequest sends without a client secret); the client
    // secret it returns goes with every call and lets the FCM token be sent (here and in FcmService)
    private fun registerDevice() {
        // Once a client_secret is stored, this returns at once, so registration is requested on
        // each onCreate until one succeeds. Failures are ignored, so the next launch simply tries
        // again.
        if (PrefsAccess.instance.getStringPref(this, "client_secret", "")!!.isNotEmpty()) return
        apiCall?.request("app-register", HashMap<String, String>(), DeviceRegisterResult::class.java, object : ApiResponseListener {
            override fun onSuccess(position: Int, response: Any) {
                val data = (response as DeviceRegisterResult).data
                // client_id is stored as its string form, and callOtpApi later reads it back as a
                // string pref.
                PrefsAccess.instance.putStringPref(this@MainActivity, "client_id", data.client_id.toString())
                PrefsAccess.instance.putStringPref(this@MainActivity, "client_secret", data.client_secret)
                sendFirebaseTokenWhileFirstInstallingApp()
            }

            override fun onFailure(position: Int, response: Any) {}

            override fun onNetworkFailure(position: Int) {}
        }, 1, "", false)
    }


    /**
     * Cursor.use closes the cursor after counting. GetCountryCodeWorker is enqueued only when the
     * local country table has no rows, so the download repeats on every onCreate until rows exist.
     */
    private fun getCountries() {
        val appUtils = AppUtils.instance
        appUtils.logDebug("MainActivity :", "inside getCountries()")

        if (dbHelper!!.getCountryCodes().use { it.count } == 0) { //if country not available
            appUtils.logDebug("MainActivity :", "inside getCountries() if")
            val worker = OneTimeWorkRequest.Builder(GetCountryCodeWorker::class.java)
            val workManager = WorkManager.getInstance(this)

            workManager.enqueue(worker.build())

        } else {
            appUtils.logDebug("MainActivity :", "inside getCountries() if else")
        }

    }

    /**
     * Generates the file-encryption key only when the pref under PrefKeys.secretKeyName reads back
     * as its empty default. A key that is already stored is left unchanged.
     */
    @Throws(NoSuchAlgorithmException::class)
    private fun createSecretForStoreImages() {
        val secretKey = PrefsAccess.instance.getStringPref(this, PrefKeys.instance.secretKeyName, "")
        if (secretKey == "") {

            EncryptAndDecryptFiles.generateSecretKey(this)
        }

    }

    /**
     * Stores the default display's widthPixels and heightPixels, for example 1080 and 2340, under
     * the PrefKeys width and height keys on every onCreate. xdpi and ydpi are only logged.
     */
    private fun savePixelsInPreference() {
        val metrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(metrics)
        val dpWidth = metrics.widthPixels
        val dpHeight = metrics.heightPixels
        val setPrefs = PrefsAccess.instance
        setPrefs.putIntPref(this, PrefKeys.instance.widthPixelsKey, dpWidth)
        setPrefs.putIntPref(this, PrefKeys.instance.heightPixelsKey, dpHeight)
        val universalDebug = "inside savePixelsInPreference X: " + metrics.xdpi + " : Y: " + metrics.ydpi
        AppUtils.instance.logDebug("MainActivity :", universalDebug)
    }

    /**
     * PermissionRequester decides whether the permission is already held, whether to show the
     * rationale strings, or whether to send the user to settings. It reports back through
     * proceedAfterPermission or openSettings with request code 101.
     */
    private fun getPermissionForQrcodeScanner() {
        permissionHelperUtil?.checkAndRequestPermission(Manifest.permission.CAMERA,
            getString(R.string.need_camera_permission),
            getString(R.string.this_app_needs_camera_permission),
            PERMISSION_CALLBACK_CONSTANT
        )
    }

    override fun proceedAfterPermission(requestCode: Int) {
        AppUtils.instance.logDebug("MAinActivityRequestcode", requestCode.toString())
        // Only the QR scanner's request code opens ReadQRCodeActivity. Other codes are only
        // logged.
        if (requestCode == PERMISSION_CALLBACK_CONSTANT) {
            startActivity(Intent(mContext, ReadQRCodeActivity::class.java))
        }
    }

    /**
     * Opens this app's system settings page using the same request code, so the return trip
     * reaches onActivityResult. The toast is added only for the camera request.
     */
    override fun openSettings(requestCode: Int) {
        /* ---- Build intent that displays the App settings screen ---- */
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        val uri = Uri.fromParts("package", packageName, null)
        intent.data = uri
        startActivityForResult(intent, requestCode)
        if (requestCode == PERMISSION_CALLBACK_CONSTANT) {
            CustomToast.showPlainShortToast(this, getString(R.string.go_to_permissions_to_grant_camera))
        }
    }

    /**
     * The platform result is forwarded to the helper, which chooses between proceedAfterPermission
     * and openSettings.
     */
    public override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        permissionHelperUtil?.handlePermissionResult(requestCode, permissions,
            grantResults)
    }

    /**
     * Cancels the requests still running on apiCall and disposes the advertising-id subscription
     * if one was stored, after super.onDestroy.
     */
    public override fun onDestroy() {
        super.onDestroy()
        if (apiCall != null) {
            apiCall!!.cancelRequest()
        }
        if (advertisingIdDisposable != null) {
            advertisingIdDisposable!!.dispose()
        }
    }

    /**
     * Every back press asks for confirmation instead of the default back behaviour, whichever
     * fragment is showing.
     */
    override fun onBackPressed() {
        AppUtils.instance.logDebug("onBackPressed", fragment.toString())
        showExitDialog()
    }

    // on option selected in drawer
    fun onOptionClicked(position: Int, objectClicked: Any?) {

    }

    /**
     * Uses the cached isUserLogin without rereading the pref, unlike onDrawerItemSelected. The
     * position is recorded and the drawer closed before the matching display method runs.
     */
    override fun onItemSelected(position: Int) {
        changeLanguage()
        previousItemSelect.add(position)

        AppUtils.instance.logDebug("Main Position :", position.toString())
        slidingRootNav?.closeMenu()
        if (isUserLogin!!) {
            displaySideDrawerViewIfLogged(position)
        } else
            displaySideDrawerViewIfNotLogged(position)


    }


    // onHeaderClicked in drawer
    fun onHeaderClicked() {
    }

    // on footer clicked in drawer
    fun onFooterClicked() {
    }

    /**
     * The position value passed with each request selects the branch: 2 is app-update status, 5 is
     * login, 4 is country codes, 8 is registration, 9 is the logged-in user's events and 10 is the
     * device's events. A reply whose position matches no branch is ignored.
     */
    override fun onSuccess(position: Int, response: Any) {


        if (position == 2) {
            val data = response as AppUpdateStatusResult
            val appUpdateStatus = data.app_update_status
            // Only an update status of 1 does anything. It records "app_update", then runs the
            // Play flow on API 21 and above or shows the custom dialog on older versions.
            if (appUpdateStatus == 1) {

                PrefsAccess.instance.putBooleanPref(mContext!!, "app_update", true)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    showUpdate()
                } else {
                    showUpdateCustomDialog()
                }
                return
            }
        } else {
            val prefsAccess = PrefsAccess.instance
            if (position == 5) {
                val data = response as LoginResults
                completedAlbumExistOrNot = data.data.completed_albums
                predesignedAlbumExitOrNot = data.data.pre_designed_albums
                // The pref is set true when the count is null or non-zero, and left untouched when
                // it is 0. For example, 3 sets it true, null sets it true, and 0 keeps whatever
                // value was stored before.
                if (predesignedAlbumExitOrNot == null || predesignedAlbumExitOrNot != 0) {
                    prefsAccess.putBooleanPref(this, "pre_designed_album_exist_or_not", true)
                }
                AppUtils.instance.logDebug("UserLoginActivity :", data.toString())
                if (data.data.user_name != null) {
                    prefsAccess.putStringPref(this, "user_name", data.data.user_name)
                } else {
                    prefsAccess.putStringPref(this, "user_name", "")
                }
                prefsAccess.putStringPref(this, "access_token", data.data.access_token)
                prefsAccess.putStringPref(this, "refresh_token", data.data.refresh_token)
                val toastText = getString(R.string.login_successful1)

                CustomToast.showSuccessToast(this, toastText)

                // The login flag is written before afterLoginProcess relaunches the activity, so
                // the new instance's onResume builds the logged-in menu.
                prefsAccess.putBooleanPref(this, "isUserLogin", true)
                afterLoginProcess(data.data.completed_albums)
            } else if (position == 4) {
                val data = response as CountryCodes
                // Each country from the reply goes into the local table through DatabaseHelper.
                // The success flag is set after all rows have been inserted.
                for (loop in data.data.countries) {
                    if (dbHelper != null) {
                        dbHelper!!.insertCountryCode(loop.id,
                            loop.country,
                            loop.country_code,
                            loop.country_short_code)
                    }
                }
                prefsAccess.putBooleanPref(this, "isGetAllCountries", true)
            } else if (position == 8) {
                // The random id from registration feeds callOtpApi, whose reply comes back as
                // position 5.
                callOtpApi((response as RegisterResult).user_random_id)
            } else if (position == 9) {
                val data = response as UserAndDemoEvent
                val userEvents = data.pellevia_events
                val storedUserAlbumsIds = prefsAccess.getStringPref(this, "userAlbumIds", "")
                AppUtils.instance.logDebug("GetUserAllEvents MainActivity:", "USER ALBUMS IDS : $storedUserAlbumsIds")
                // The stored ids are a comma-separated string, for example "12,40", which becomes
                // [12, 40]. An empty string gives a null list, so no event is inserted. A piece
                // that is not a number, such as the empty piece after a trailing comma in "12,",
                // makes toInt throw.
                val userAlbumIds = if (storedUserAlbumsIds != "") storedUserAlbumsIds!!.split(",") else null
                AppUtils.instance.logDebug("GetUserAllEvents MainActivity:", "step 1")
                val userAlbumIdsList = if (userAlbumIds != null) {
                    val list = ArrayList<Int>()
                    for (stringNumber in userAlbumIds) {
                        list.add(stringNumber.toInt())

                    }
                    list
                } else null
                val demoEventId = prefsAccess.getIntPref(this, "demoEventId").toInt()
                for (loop in userEvents) {

                    AppUtils.instance.logDebug("GetUserAllEvents MainActivity:", "step 2 2 " + loop.id)
                    // For position 9, only events whose id is among the stored user album ids are
                    // inserted. An event equal to demoEventId is inserted with status 3, any other
                    // with 1.
                    if (userAlbumIdsList?.contains(loop.id) == true) {
                        AppUtils.instance.logDebug("GetUserAllEvents MainActivity:", "step 3 " + loop.id)
                        val eventId: Int = loop.id
                        EventInserter.instance.insertEventDetails(loop,
                            if (demoEventId == eventId) 3 else 1,
                            0,
                            dbHelper!!,
                            this)
                    }
                }
                // The flag is written after the loop, so an exception inside the loop leaves it
                // false and the resync runs again on the next onCreate.
                prefsAccess.putBooleanPref(this, "isGetExistingEventsWhileUpdatingApp", true)
            } else if (position == 10) {
                val data = response as UserAndDemoEvent
                val userEvents = data.pellevia_events
                val demoEventId = prefsAccess.getIntPref(this, "demoEventId").toInt()
                // For position 10, every event in the reply is inserted, with no album-id filter.
                // The demo event gets status 3, as in position 9.
                for (loop in userEvents) {
                    val eventId: Int = loop.id
                    EventInserter.instance.insertEventDetails(loop,
                        if (demoEventId == eventId) 3 else 1,
                        0,
                        dbHelper!!,
                        this)
                }
                prefsAccess.putBooleanPref(this, "isGetExistingEventsWhileUpdatingApp", true)
            }
        }
    }

    /**
     * Only position 5 writes anything on a network failure, setting "isGetAllCountries" to false.
     * Every other position is ignored.
     */
    override fun onNetworkFailure(position: Int) {
        if (position == 5) {

            PrefsAccess.instance.putBooleanPref(this, "isGetAllCountries", false)
        }
    }

    /**
     * Same handling as onNetworkFailure: only position 5 writes "isGetAllCountries" false.
     */
    override fun onFailure(position: Int, data: Any) {
        if (position == 5) {
            PrefsAccess.instance.putBooleanPref(this, "isGetAllCountries", false)
        }
    }


    /**
     * Sends an empty body to "app-update-status". The reply reaches onSuccess position 2.
     */
    private fun getAppUpdateResponse() {
        val params = HashMap<String, String>()
        apiCall!!.request("app-update-status", params, AppUpdateStatusResult::class.java, this, 2, "", false)
    }

    /**
     * The demo event is fetched through GetDemoEventWorker only when the local database holds no
     * events.
     */
    private fun downloadDemoEvent() {
        if (!dbHelper!!.hasEvents()) {
            AppUtils.instance.logDebug("MainActivity ", "downloadDemoEvent() :: if")
            val worker = OneTimeWorkRequest.Builder(GetDemoEventWorker::class.java)
            val workManager = WorkManager.getInstance(this)

            workManager.enqueue(worker.build())
        } else {
            AppUtils.instance.logDebug("MainActivity ", "downloadDemoEvent() :: if else")

        }
    }

    /**
     * Asks the server for the update status at most once per day string. If the stored
     * "currentDate" is empty, or does not contain today's currentDateString, the request is sent
     * and today's string stored. A stored value that contains today's string skips the request.
     */
    private fun showAppUpdatePopup() {
        val appUpdateStatus = PrefsAccess.instance.getBooleanPref(this, "showAppUpdatePopup", false)
        val appUtils = AppUtils.instance
        appUtils.logDebug("MainActivity :", "App Update :" + IntentKeys.instance.isEnabled.toString())
        val appUpdateDate = PrefsAccess.instance.getStringPref(this, "currentDate", "")
        if (appUpdateDate == "") {
            appUtils.logDebug("MainActivity :", "inside showAppUpdatePopup if :")
            getAppUpdateResponse()
            PrefsAccess.instance.putStringPref(this, "currentDate", appUtils.currentDateString())
        } else if (!appUpdateDate!!.contains(appUtils.currentDateString())) {
            appUtils.logDebug("MainActivity :", "inside showAppUpdatePopup if else :")
            getAppUpdateResponse()
            PrefsAccess.instance.putStringPref(this, "currentDate", appUtils.currentDateString())
        }
    }

    /**
     * setCancelable(false) leaves the dialog's own controls as the only way to close it.
     * commitNowAllowingStateLoss adds it synchronously, even after state has been saved.
     */
    private fun showUpdateCustomDialog() {
        val alert: DialogFragment = AppUpgradePopupDialogFragment()
        alert.setCancelable(false)
        val ft = supportFragmentManager.beginTransaction()
        ft.add(alert, "AppUpgradePopupDialogFragment")
        ft.commitNowAllowingStateLoss()
    }

    private fun loadScreenTitles(): Array<String> {
        return resources.getStringArray(R.array.ld_activityScreenTitles_if_login)
    }

    private fun loadScreenTitlesIfNotLogin(): Array<String> {
        return resources.getStringArray(R.array.ld_activityScreenTitles_if_not_login)
    }

    /**
     * Creates the drawer item for the given position
     */
    private fun createItemFor(position: Int): SelectableItem<*> {
        // position indexes both screenIcons and screenTitles, so setMenuIfLogin or
        // setMenuIfNotLogin must have filled both with at least position + 1 entries, or this
        // throws IndexOutOfBoundsException. The four tints give different colours to the normal
        // and the selected state.
        val item = SimpleDrawerItem(this, screenIcons!![position], screenTitles!![position])
        item.withIconTint(color(R.color.side_drawer_icon_color))
        item.withTextTint(color(R.color.side_drawer_text_color))
        item.withSelectedIconTint(color(R.color.side_drawer_icon_selected_color))
        item.withSelectedTextTint(color(R.color.side_drawer_text_selected_color))
        return item
    }

    /**
     * Replace frameLayout with the selected fragment
     *
     * @param fragment the fragment to show in the container
     */
    private fun setFragmentFromDrawer(fragment: Fragment) {
        // Uses a plain commit, which throws if called after the state is saved, unlike the
        // observer's commitAllowingStateLoss. The action bar title is set from the activity's own
        // title.
        val fragmentManager = supportFragmentManager
        var fragmentTransaction = fragmentManager.beginTransaction()
        fragmentTransaction.replace(R.id.container, fragment)
        fragmentTransaction.commit()
        supportActionBar!!.title = title
    }

    /**
     * Mapping for the not-logged-in drawer. 0 is the gallery, 1 events, 2 add album, 3 predesigned
     * albums (activity), 4 book-me (activity), 5 login, 6 registration (activity), 7 settings and
     * 8 contact us. Positions that start an activity leave the container as it is, and positions
     * 2, 4 and 5 do not store the last position.
     */
    private fun displaySideDrawerViewIfNotLogged(position: Int) {
        val appUtils = AppUtils.instance
        appUtils.logDebug("PositionInMainACtivity",position.toString())
        val title = getString(R.string.app_name)
        when (position) {
            0 -> {
                // The stored position is what setMenuIfNotLogin later highlights. Only 0, 1, 2, 7
                // and 8 are accepted there, so a stored 3 or 6 falls back to item 1.
                PrefsAccess.instance.putIntPref(this, "side_drawer_position_not_logged", 0)
                appUtils.logDebug("click operation", PrefsAccess.instance.getIntPref(this,"side_drawer_position_not_logged").toString())
                mainActivityViewModel!!.titles.value = getString(R.string.app_name)
                mainActivityViewModel!!.fragments.value = GalleryFragment()
                showMenu()
            }
            1 -> {
                PrefsAccess.instance.putIntPref(this, "side_drawer_position_not_logged", 1)
                hideMenu()
                mainActivityViewModel!!.titles.value = getString(R.string.view_albums)
                mainActivityViewModel!!.fragments.value = EventsShowFragment()
            }
            2 -> {
                hideMenu()
                mainActivityViewModel!!.titles.value = getString(R.string.add_albums)
                mainActivityViewModel!!.fragments.value = AddAlbumFragment()

            }
            3 -> {
                PrefsAccess.instance.putIntPref(this, "side_drawer_position_not_logged", 3)
                appUtils.logDebug("MainActivity: ", "displaySideDrawerViewIfNotLogged")
                val intent = Intent(this, PreDesignedAlbumShowActivity::class.java)
                startActivity(intent)
            }
            4 -> startActivity(Intent(this, BookMeBeforeLoginActivity::class.java))
            5 -> {
                val trueSDK = TrueSDK.getInstance()
                // Truecaller login is tried only when the SDK reports itself usable and the device
                // is online. Otherwise the manual login dialog opens.
                if (trueSDK.isUsable && ConnectivityHelper.instance.isOnline(this)) {
                    TrueSDK.getInstance().getUserProfile(this)
                } else {
                    appUtils.logDebug("MainActivity: ", "displaySideDrawerViewIfNotLogged() if else")
                    showLoginPopup()
                }
            }
            6 -> {
                PrefsAccess.instance.putIntPref(this, "side_drawer_position_not_logged", 6)
                startActivity(Intent(this, UserRegisterActivity::class.java))
            }
            7 -> {
                PrefsAccess.instance.putIntPref(this, "side_drawer_position_not_logged", 7)
                hideMenu()
                mainActivityViewModel!!.titles.value = getString(R.string.settings)
                mainActivityViewModel!!.fragments.value = SettingsFragment()
            }
            8 -> {
                PrefsAccess.instance.putIntPref(this, "side_drawer_position_not_logged", 8)
                hideMenu()
                mainActivityViewModel!!.titles.value = getString(R.string.contact_us)
                mainActivityViewModel!!.fragments.value = ContactUsFragment()
            }
            else -> {
            }
        }
    }

    /**
     * Mapping for the logged-in drawer. 0 is the gallery, 1 events, 2 add album, 3 predesigned
     * albums (activity), 4 book-me, 5 settings, 6 contact us and 7 about us. Every position except
     * 2 stores itself as the last position, and the tile row is shown only for the gallery.
     */
    private fun displaySideDrawerViewIfLogged(position: Int) {
        val title = getString(R.string.app_name)
        when (position) {
            0 -> {
                PrefsAccess.instance.putIntPref(this, "side_drawer_position_logged", 0)
                showMenu()
                mainActivityViewModel!!.titles.value = getString(R.string.app_name)
                val fragment: Fragment = GalleryFragment()
                mainActivityViewModel!!.fragments.value = fragment
            }
            1 -> {
                PrefsAccess.instance.putIntPref(this, "side_drawer_position_logged", 1)
                hideMenu()
                mainActivityViewModel!!.titles.value = getString(R.string.view_albums)
                val fragment: Fragment = EventsShowFragment()
                mainActivityViewModel!!.fragments.value = fragment
            }
            2 -> {
                hideMenu()
                mainActivityViewModel!!.titles.value = getString(R.string.add_albums)
                val fragment: Fragment =  AddAlbumFragment()
                mainActivityViewModel!!.fragments.value = fragment
            }
            3 -> {
                // setMenuIfLogin accepts only 0, 1, 2, 4, 5, 6 and 7 when restoring, so a stored 3
                // is highlighted as item 1 on the next rebuild.
                PrefsAccess.instance.putIntPref(this, "side_drawer_position_logged", 3)
                startActivity(Intent(this@MainActivity, PreDesignedAlbumShowActivity::class.java))
            }
            4 -> {
                PrefsAccess.instance.putIntPref(this, "side_drawer_position_logged", 4)
                hideMenu()
                mainActivityViewModel!!.titles.value = getString(R.string.book_me)
                val fragment: Fragment = BookMeFragment()
                mainActivityViewModel!!.fragments.value = fragment
            }
            5 -> {
                PrefsAccess.instance.putIntPref(this, "side_drawer_position_logged", 5)
                hideMenu()
                mainActivityViewModel!!.titles.value = getString(R.string.settings)
                val fragment: Fragment = SettingsFragment()
                mainActivityViewModel!!.fragments.value = fragment
            }
            6 -> {
                PrefsAccess.instance.putIntPref(this, "side_drawer_position_logged", 6)
                hideMenu()
                mainActivityViewModel!!.titles.value = getString(R.string.contact_us)
                val fragment: Fragment = ContactUsFragment()
                mainActivityViewModel!!.fragments.value = fragment
            }
            7 -> {
                PrefsAccess.instance.putIntPref(this, "side_drawer_position_logged", 7)
                hideMenu()
                mainActivityViewModel!!.titles.value = getString(R.string.about_us)
                val fragment: Fragment = AboutUsFragment()
                mainActivityViewModel!!.fragments.value = fragment
            }
            else -> {
            }
        }
    }


    /**
     * The snackbar stays until its action is pressed. RESTART calls completeUpdate, which installs
     * the downloaded update and restarts the app. The snackbar is reached only from the update
     * listener or from checkAppInstalled, both of which run after appUpdateManager has been
     * created.
     */
    private fun popupSnackbarForCompleteUpdate() {
        AppUtils.instance.logDebug("MainActivity :", "inside popupSnackbarForCompleteUpdate()")
        snackbar = Snackbar.make(
            findViewById(android.R.id.content),
            "An update has just been downloaded.",
            Snackbar.LENGTH_INDEFINITE)
        snackbar!!.setAction("RESTART", object : View.OnClickListener {
            override fun onClick(view: View) {
                appUpdateManager!!.completeUpdate()
            }
        })
        snackbar!!.setActionTextColor(color(R.color.white))
        snackbar!!.show()
    }

    /**
     * This sets the text directly, bypassing the ViewModel, so the next value on titles replaces
     * it.
     */
    fun setToolbarTitle(title: String) {
        val toolbarTitle = findViewById<TextView>(R.id.activity_main_toolbarTitle)
        toolbarTitle.text = title
    }

    /**
     * Selects drawer item 2, the add-album fragment, in both menu mappings.
     */
    fun goToAddAlbumActivity() {
        if (isUserLogin!!) {
            adapter!!.selectItem(2)
        } else {
            adapter!!.selectItem(2)
        }
    }

    /**
     * Removes the album and event extras from this activity's intent so that later reads no longer
     * see them. Position 1 then shows the logged-in events list and 0 the not-logged-in gallery.
     * Any other value only clears the extras.
     */
    fun removeIntentKeys(position: Int) {
        intent.removeExtra("albumUrl")
        intent.removeExtra("passcode")
        intent.removeExtra("eventUrl")
        if (position == 1) {
            displaySideDrawerViewIfLogged(1)
        } else if (position == 0) {
            displaySideDrawerViewIfNotLogged(0)
        }
    }


    /**
     * The indicator is visible only when the user is logged in, the login reply marked predesigned
     * albums as existing, and no images have been selected from them yet. For example, logged in
     * with exists true and selected false shows it; selected true hides it.
     */
    fun showIndicatorIfPhotoSelectionAvailable() {
        val isUserLogin = isUserLogin!!
        if (isUserLogin) {
            val isImagesSeletedFromPreDesignedAlbum =
                PrefsAccess.instance.getBooleanPref(this, PrefKeys.instance.imagesSelectedFromPreDesignedAlbumKey, false)
            val isPreDesignedAlbumExistOrNot = PrefsAccess.instance.getBooleanPref(this, "pre_designed_album_exist_or_not", false)
            if (!isImagesSeletedFromPreDesignedAlbum && isPreDesignedAlbumExistOrNot) {
                val selectPhotosIndicatorImageView =
                    findViewById<ImageView>(R.id.gallery_menu_photo_selection_indicator_imageView)
                selectPhotosIndicatorImageView.visibility = View.VISIBLE
            } else {
                val selectPhotosIndicatorImageView =
                    findViewById<ImageView>(R.id.gallery_menu_photo_selection_indicator_imageView)
                selectPhotosIndicatorImageView.visibility = View.GONE
            }
        } else {
            val selectPhotosIndicatorImageView =
                findViewById<ImageView>(R.id.gallery_menu_photo_selection_indicator_imageView)
            selectPhotosIndicatorImageView.visibility = View.GONE
        }
    }

    override fun showArchieveEVentIcon() {
    }

    /**
     * Downloads url[0] on a background thread and decodes it into a Bitmap. The stream is closed
     * by use and the connection disconnected in finally. Any failure, including a call with no URL
     * argument, is caught and logged, and null is returned.
     */
    inner class BitmapDecodeImage : AsyncTask<String, Int, Bitmap?>() {
        override fun doInBackground(vararg url: String): Bitmap? {
            var bitmap: Bitmap? = null
            try {
                AppUtils.instance.logDebug("Url", "dsfds " + url[0])
                val urlConnection = URL(url[0]).openConnection()
                val httpCon = urlConnection as HttpURLConnection
                httpCon.doInput = true
                httpCon.connect()
                try {
                    bitmap = httpCon.inputStream.use { BitmapFactory.decodeStream(it) }
                } finally {
                    httpCon.disconnect()
                }

                AppUtils.instance.logDebug("BitmapConvertion try", bitmap.toString())
            } catch (exception: Exception) {
                AppUtils.instance.logDebug("BitmapConvertion catch", exception.toString())
            }
            return bitmap
        }

        override fun onPostExecute(imageBitmap: Bitmap?) {
            super.onPostExecute(imageBitmap)
        }
    }


    /**
     * Shows the gallery tile row. displaySideDrawerView* calls this only for the gallery position.
     */
    private fun showMenu() {
        val galleryMenuItemContainerConstraintLayout = findViewById<ConstraintLayout>(R.id.constraint_main_layout)
        galleryMenuItemContainerConstraintLayout.visibility = View.VISIBLE
    }

    /**
     * Hides the gallery tile row for screens other than the gallery.
     */
    private fun hideMenu() {
        val galleryMenuItemContainerConstraintLayout = findViewById<ConstraintLayout>(R.id.constraint_main_layout)
        galleryMenuItemContainerConstraintLayout.visibility = View.GONE
    }

    /**
     * Handles the "frag" extra: "1" selects item 2, "2" item 1, "3" and "11" item 4, "4" settings
     * (5 logged in, 7 not), "5" and "6" open predesigned albums, "7" and "8" open event details
     * with status 1, "9" with status 2, "10" opens the Play Store, and anything else selects 0.
     * With no extra, nothing is selected.
     */
    private fun customOnResume(position: Int) {
        val appUtils = AppUtils.instance
        val customOnResumeIntent = intent.hasExtra("frag")
        // A missing "eventId" extra gives 0, which is then passed on to EventDetailsActivity
        // unchanged.
        val customOnResumeEventId = intent.getIntExtra("eventId", 0)
        appUtils.logDebug("customOnResumeIntent", customOnResumeIntent.toString())
        if (customOnResumeIntent) {
            appUtils.logDebug("customOnResumeIntentIntent", "customOnResume frag: " + intent.getStringExtra("frag"))
            val frag = intent.getStringExtra("frag")
            when (frag) {
                "1" -> navigateToNextFragment(2)
                "2" -> if (isUserLogin!!) adapter!!.selectItem(1) else adapter!!.selectItem(1)
                "3" -> if (isUserLogin!!) adapter!!.selectItem(4) else adapter!!.selectItem(4)
                "4" -> if (isUserLogin!!) adapter!!.selectItem(5) else adapter!!.selectItem(7)
                "5", "6" -> startActivity(Intent(mContext!!, PreDesignedAlbumShowActivity::class.java))
                "7", "8" -> gotoEventDetailsActivity(customOnResumeEventId, 1)
                "9" -> gotoEventDetailsActivity(customOnResumeEventId, 2)
                "10" -> appUtils.openPlayStore(this)
                "11" -> adapter!!.selectItem(4)
                else -> if (isUserLogin!!) adapter!!.selectItem(0) else adapter!!.selectItem(0)
            }
            // The extra is removed after handling, so a later onResume of the same instance does
            // not repeat the navigation.
            intent.removeExtra("frag")
        }


    }


    /**
     * The events list is selected first, so it sits under EventDetailsActivity and is showing when
     * the user comes back. "lastUpdatedAt" is always passed as "0".
     */
    private fun gotoEventDetailsActivity(eventIdIntent: Int, eventStatusIntent: Int) {
        adapter!!.selectItem(1)
        val intent = Intent(mContext!!, EventDetailsActivity::class.java)
        intent.putExtra("eventId", eventIdIntent)
        intent.putExtra("position", eventStatusIntent)
        intent.putExtra("lastUpdatedAt", "0")
        startActivity(intent)
    }

    /**
     * Selects the same position whether or not the user is logged in. What that position shows
     * depends on which drawer mapping is current.
     */
    private fun navigateToNextFragment(position: Int) {
        if (isUserLogin!!) {
            adapter!!.selectItem(position)
        } else {
            adapter!!.selectItem(position)
        }
    }

    /**
     * ContextCompat.getColor resolves the colour resource on every API level, using the activity's
     * theme where the platform supports it.
     */
    private fun color(res: Int): Int {
        return ContextCompat.getColor(this, res)
    }

    /**
     * Unlike onItemSelected, this rereads the login pref before choosing a mapping, and it neither
     * records the position nor closes the drawer.
     */
    fun onDrawerItemSelected(view: View, position: Int) {
        changeLanguage()
        isUserLogin = PrefsAccess.instance.getBooleanPref(this, "isUserLogin", false)
        if (isUserLogin!!) {
            displaySideDrawerViewIfLogged(position)
        } else
            displaySideDrawerViewIfNotLogged(position)
    }

    /**
     * Builds the eight logged-in drawer items. The highlighted item is the stored last position
     * when it is one of 0, 1, 2, 4, 5, 6 or 7, and 1 otherwise. For example, a stored 3 highlights
     * item 1.
     */
    private fun setMenuIfLogin() {
        val ta = resources.obtainTypedArray(R.array.ld_activityScreenIcons_if_login)
        val drawableArrays = ArrayList<Drawable>()
        for (position in 0 until ta.length()) {
            val interger = ta.getResourceId(position, 0)
            if (interger != 0) {
                drawableArrays.add(ContextCompat.getDrawable(this, interger)!!)
            }
        }
        // A TypedArray must be recycled after use so that the platform can reuse it.
        ta.recycle() // Important
        screenIcons = drawableArrays
        screenTitles = loadScreenTitles()
        val getIntegerFromPrefs = PrefsAccess.instance.getIntPref(this, "side_drawer_position_logged")
        val selectedPosition = when (getIntegerFromPrefs) {
            0, 1, 2, 4, 5, 6, 7 -> getIntegerFromPrefs
            else -> {
                AppUtils.instance.logDebug("sidedrawer setchecked ", "else block")
                1
            }
        }
        // Requires at least eight icons and eight titles, because createItemFor indexes both
        // arrays for positions 0 to 7.
        val items = (0..7).map { createItemFor(it) }


        // Only the initial highlight is set here, so no screen is opened by this step. Screens
        // change when selectItem or a tap reaches onItemSelected.
        items[selectedPosition].setSelected(true)
        adapter = SelectableAdapter(items as List<SelectableItem<SelectableAdapter.SelectableViewHolder>>)
        adapter?.setOnItemSelectedListener(this)
        val list = findViewById<RecyclerView>(R.id.list)
        list.isNestedScrollingEnabled = false
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter
    }

    /**
     * Builds the nine not-logged-in drawer items. The stored position is kept when it is 0, 1, 2,
     * 7 or 8, and becomes 1 otherwise. For example, a stored 6 highlights item 1. The icon and
     * title arrays must each hold nine entries.
     */
    private fun setMenuIfNotLogin() {
        val ta = resources.obtainTypedArray(R.array.ld_activityScreenIcons_if_not_login)
        val drawableArrays = ArrayList<Drawable>()
        for (position in 0 until ta.length()) {
            val interger = ta.getResourceId(position, 0)
            if (interger != 0) {
                drawableArrays.add(ContextCompat.getDrawable(this, interger)!!)
            }
        }
        ta.recycle() // Important
        screenIcons = drawableArrays

        screenTitles = loadScreenTitlesIfNotLogin()
        val getIntegerFromPrefs = PrefsAccess.instance.getIntPref(this, "side_drawer_position_not_logged")

        val selectedPosition = when (getIntegerFromPrefs) {
            0, 1, 2, 7, 8 -> {
                getIntegerFromPrefs
            }
            else -> {
                AppUtils.instance.logDebug("sidedrawer setchecked ", "else block")
                1
            }
        }

        val items = (0..8).map { createItemFor(it) }
        items[selectedPosition].setSelected(true)
        adapter = SelectableAdapter(items as List<SelectableItem<SelectableAdapter.SelectableViewHolder>>)
        adapter?.setOnItemSelectedListener(this)
        val list = findViewById<RecyclerView>(R.id.list)
        list.isNestedScrollingEnabled = false
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter
    }

    /**
     * The dialog cannot be dismissed by tapping outside or by pressing back, so only its buttons
     * close it. OK calls finishAffinity, which finishes this activity and any activities below it
     * in the same task.
     */
    private fun showExitDialog() {
        val alertDialogBuilder: AlertDialog.Builder = AlertDialog.Builder(this, R.style.AlertDialogTheme)
        alertDialogBuilder.setIcon(R.mipmap.ic_launcher_logo)
        alertDialogBuilder.setTitle(resources.getString(R.string.app_name))
        alertDialogBuilder.setMessage(getString(R.string.want_to_exit))
        alertDialogBuilder.setPositiveButton(getString(R.string.capital_ok)) { di, which -> finishAffinity() }
        alertDialogBuilder.setNegativeButton(getString(R.string.capital_cancel), MainActivityShowExitDialogAlertDialogClosure2)
        alertDialogBuilder.setCancelable(false)
        alertDialogBuilder.show()
    }
}
