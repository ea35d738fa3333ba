/*
 * Hosts the main screen: a sliding side drawer whose item clicks swap fragments into the
 * container, plus a grid of tiles that open the QR scanner, the pre-designed album screen or the
 * book-me screen. onCreate applies the stored or device language, secures the window, caches the
 * screen size, queues background fetches of country codes and a demo event, builds the drawer for
 * the current login state and asks the server about updates at most once a day. The preference
 * flag "isUserLogin" picks between two drawer layouts with different position numbering, so the
 * same index leads to different screens depending on that flag; it is re-read on every resume.
 * Network results arrive in onSuccess, onFailure and onNetworkFailure keyed by integer request
 * codes, and a login chain (request code 8, then 5) ends in afterLoginProcess, which also receives
 * Truecaller logins. Other screens can ask for a page through the intent extra "frag", which
 * customOnResume reads once and then removes.
 */
package com.pellevia.photoalbum.pelleviaUser.view.unusedFiles

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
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
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager

import com.google.gson.JsonArray
import com.google.gson.JsonObject

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.material.snackbar.Snackbar
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.InstallState
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.firebase.FirebaseException
import com.google.firebase.FirebaseTooManyRequestsException
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException
import com.google.firebase.auth.PhoneAuthCredential
import com.google.firebase.auth.PhoneAuthProvider
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.InstanceIdResult
import com.pellevia.photoalbum.pelleviaUser.R
import com.pellevia.photoalbum.pelleviaUser.asyncTask.workManager.GetCountryCodeWorker
import com.pellevia.photoalbum.pelleviaUser.asyncTask.workManager.GetDemoEventWorker
import com.pellevia.photoalbum.pelleviaUser.constants.AppConstants
import com.pellevia.photoalbum.pelleviaUser.config.IntentKeys
import com.pellevia.photoalbum.pelleviaUser.config.PrefKeys
import com.pellevia.photoalbum.pelleviaUser.database.DatabaseHelper
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.AppUpdateStatusResult
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.GetMyAlbumsApi.LoginResults
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.RegisterResult
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.countryCodes.Country
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.countryCodes.CountryCodes
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.demoEvent.UserAndDemoEvent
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
import com.pellevia.photoalbum.pelleviaUser.utils.smsReceiver.SmsSignatureHelper
import com.pellevia.photoalbum.pelleviaUser.utils.waveAnimation.MultiWaveHeader
import com.pellevia.photoalbum.pelleviaUser.view.activity.BookMeBeforeLoginActivity
import com.pellevia.photoalbum.pelleviaUser.view.activity.EventDetailsActivity
import com.pellevia.photoalbum.pelleviaUser.view.activity.MainActivity
import com.pellevia.photoalbum.pelleviaUser.view.activity.OtpCheckActivity1
import com.pellevia.photoalbum.pelleviaUser.view.activity.PreDesignedAlbumShowActivity
import com.pellevia.photoalbum.pelleviaUser.view.activity.ReadQRCodeActivity
import com.pellevia.photoalbum.pelleviaUser.view.activity.UserRegisterActivity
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
import com.truecaller.android.sdk.TrueError
import com.truecaller.android.sdk.TrueSDK
import com.truecaller.android.sdk.TrueSdkScope

import kotlinx.coroutines.runBlocking

import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.security.NoSuchAlgorithmException
import java.util.Arrays
import java.util.Locale

/**
 * Activity that receives network results (ApiResponseListener), drawer clicks
 * (SelectableAdapter.OnItemSelectedListener) and camera-permission outcomes (PermissionCallback);
 * most of its navigation goes through adapter.selectItem with a position that must match the
 * drawer layout built for the current login state.
 */
class MainActivityOld : AppCompatActivity(), ApiResponseListener
    , SelectableAdapter.OnItemSelectedListener, ShowArchiveEventIconListener,
    PermissionCallback {


    private var toolbar: Toolbar? = null

    // Drawer icons; setMenuIfLogin or setMenuIfNotLogin fill this together with screenTitles
    // before any item is built, and createItemFor reads both at the same index, so both need an
    // entry for every position the menu creates.
    private var screenIcons: ArrayList<Drawable>? = null
    private var screenTitles: Array<String>? = null
    // Drawer adapter. It is rebuilt each time the menu is set, in onCreate and again on every
    // onResume, so callers must not keep a reference to an older instance.
    var adapter: SelectableAdapter? = null
    var slidingRootNav: SlidingRootNav? = null
    var click: Boolean = false
    // Copy of the "langSelected" preference, refreshed by changeLanguage; true means the user
    // picked a language, false means the device language is in use.
    var langSelected: Boolean = false
    // Value of PrefKeys.instance.languageKey, default "en"; changeLanguage only uses it to switch
    // the toolbar title style for "ta".
    var language: String? = null
    var pelleviaDao: PelleviaDao? = null
    var snackbar: Snackbar? = null
    var linearMain: LinearLayout? = null
    // Copy of the "lang" preference as read by changeLanguage; it is passed to LocaleHelper with
    // !!, so a null here would end up in the catch block of changeLanguage.
    var lang: String? = null
    var mContext: Context? = null
    // Completed-album count from the last successful OTP login (request code 5).
    var completedAlbumExistOrNot: Int? = null
    // Pre-designed album count from the same login; any non-zero value sets the
    // "pre_designed_album_exist_or_not" flag that showIndicatorIfPhotoSelectionAvailable reads.
    var predesignedAlbumExitOrNot: Int? = null
    var mSupportFragment: FragmentManager? = null
    var archiveIconImageView: ImageView? = null
    // Bundle passed to onCreate. displaySideDrawerViewIfNotLogged only commits a fragment while
    // this is null, so after a recreation with saved state the fragments restored by the framework
    // stay in place.
    var savedInstanceState1: Bundle? = null

    var dbHelper: DatabaseHelper? = null

    // Login flag read from preferences in onCreate, onResume and onDrawerItemSelected. Many
    // methods dereference it with !!, so none of them may run before onCreate has set it.
    var isUserLogin: Boolean? = null
    var networkCall: ApiRequest? = null
    var waveHeader: MultiWaveHeader? = null
    var albumUrl: String = ""
    // Every drawer position passed to onItemSelected is appended here in order.
    var previousItemSelect = ArrayList<Int>()

    var eventUrl: String = ""
    var passcode: String? = null

    var permissionHelperUtil: PermissionRequester? = null
    // Request code for the camera permission. The same value, 101, is the update-flow request code
    // in showUpdate, and openSettings also starts the settings screen with it, so onActivityResult
    // receives 101 from both paths.
    private val PERMISSION_CALLBACK_CONSTANT = 101

    var userAlbumsResult: UserAndDemoEvent? = null
    // Fragment currently placed in the container. onResume reads its toString to choose the screen
    // to restore, and displaySideDrawerViewIfLogged compares it by identity to skip a needless
    // transaction.
    var fragment: Fragment? = null

    // Phone number sent by callOtpApi; it is read with !!, so it must hold a value before a
    // request code 8 result arrives.
    var trueCallerPhoneNumber: String? = null

    // Firebase phone-verification callbacks. Completion and failure are only logged, with the
    // failure split into invalid-credential and too-many-requests cases; a sent code stores its
    // verification id in mVerificationId.
    var mCallbacks: PhoneAuthProvider.OnVerificationStateChangedCallbacks =
        object : PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
            override fun onVerificationCompleted(phoneAuthCredential: PhoneAuthCredential) {
                AppUtils.instance.logDebug("OtpCheckActivitry: ", "mCallbacks onVerificationCompleted() " + phoneAuthCredential.smsCode)
            }

            override fun onVerificationFailed(e: FirebaseException) {
                AppUtils.instance.logDebug("OtpCheckActivitry: ", "mCallbacks onVerificationFailed() ${e.message}")
                if (e is FirebaseAuthInvalidCredentialsException) {
                    AppUtils.instance.logDebug("OtpCheckActivitry: ", "mCallbacks onVerificationFailed() if")
                } else if (e is FirebaseTooManyRequestsException) {
                    AppUtils.instance.logDebug("OtpCheckActivitry: ", "mCallbacks onVerificationFailed() else")
                }
            }

            override fun onCodeSent(verificationId: String, token: PhoneAuthProvider.ForceResendingToken) {
                super.onCodeSent(verificationId, token)
                AppUtils.instance.logDebug("OtpCheckActivitry: ", "mCallbacks onCodeSent() $verificationId")

                mVerificationId = verificationId
            }
        }

    var mVerificationId: String? = null

    private fun sendVerificationCode(number: String) {
    }

    // Truecaller result handler, passed to the TrueSdkScope in initTrueCaller. A shared profile
    // continues into afterLoginProcess with the user's completed-album count.
    private var sdkCallback: TrueCallerLoginCallback = TrueCallerLoginCallback(this, this,
        object : TrueCallerCallback {

            override fun onSuccessProfileShared(loginResults: LoginResults) {
                AppUtils.instance.logDebug(
                    "MainActivity:",
                    "onSuccessProfileShared: Verified Successfully :" + loginResults.data.user_name
                )
                afterLoginProcess(loginResults.data.completed_albums)
            }

            override fun onFailureProfileShared(trueError: TrueError) {
                AppUtils.instance.logDebug("MainActivity:", "onFailureProfileShared: " + trueError.errorType)
                // Error types 14, 3, 5, 10 and 4 fall back to the in-app login dialog; any other
                // type is only logged and the user stays on the current screen.
                if (trueError.errorType == 14 || trueError.errorType == 3
                    || trueError.errorType == 5 || trueError.errorType == 10
                    || trueError.errorType == 4
                ) {
                    showLoginPopup()
                }
            }
        }
    )

    // Starts the two-step OTP login. The argument goes under the phone-number key, together with
    // the first app signature from SmsSignatureHelper and app type "1". Request code 8 routes the
    // result to onSuccess, which passes user_random_id on to callOtpApi. signatures[0] throws if
    // no signature is returned.
    private fun callLoginApi(otpCode: String) {
        AppUtils.instance.logDebug("MainActivity:", "callLoginApi()")
        val smsSignatureHelper = SmsSignatureHelper(this)
        val signatures = smsSignatureHelper.getAppSignatures()
        PrefsAccess.instance.getStringPref(this, "client_id", "")
        val jsonObject = HashMap<String, String>()
        jsonObject[AppConstants.phoneNumberKey] = otpCode
        jsonObject[AppConstants.appSignatureKey] = signatures[0]
        jsonObject[AppConstants.appTypeKey] = "1"
        ApiRequest(this).request("login-with-otp", jsonObject, RegisterResult::class.java, this, 8, "")

    }

    // Confirmation dialog used by the back button. It cannot be dismissed by tapping outside; OK
    // calls finishAffinity, which finishes this activity and those below it in the task that share
    // its affinity. Cancel uses MainActivityOldShowExitDialogClosure2 as its listener.
    private fun showExitDialog() {
        val dialogBuilder = AlertDialog.Builder(this, R.style.AlertDialogTheme)
        dialogBuilder.setIcon(R.mipmap.ic_launcher_logo)
        dialogBuilder.setTitle(resources.getString(R.string.app_name))
        dialogBuilder.setMessage(getString(R.string.want_to_exit))

        dialogBuilder.setPositiveButton(getString(R.string.capital_ok), DialogInterface.OnClickListener { di, i -> finishAffinity() })

        dialogBuilder.setNegativeButton(getString(R.string.capital_cancel), MainActivityOldShowExitDialogClosure2)
        dialogBuilder.setCancelable(false)
        dialogBuilder.show()
    }

    // Replaces the default back handling without calling super, so back never pops the fragment
    // back stack here; every press shows the exit dialog.
    override fun onBackPressed() {
        AppUtils.instance.logDebug("onBackPressed", fragment.toString())

        showExitDialog()
    }

    // Setup order matters: the content view must exist before changeLanguage and the findViewById
    // calls, dbHelper must exist before getCountries and downloadDemoEvent dereference it, and
    // isUserLogin must be read before showIndicatorIfPhotoSelectionAvailable and the menu setup
    // use it with !!.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.savedInstanceState1 = savedInstanceState
        // FLAG_SECURE blocks screenshots and screen recording of this window and hides its content
        // in the recent-apps preview.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE
        )
        androidx.appcompat.app.AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        pelleviaDao = PelleviaDB.getDatabase(this@MainActivityOld).pelleviaDao()
        setContentView(R.layout.activity_main_studio)

        initFcm()
        permissionHelperUtil = PermissionRequester(this, this)

        // Runs before the drawer titles are read from resources in setMenuIfLogin or
        // setMenuIfNotLogin; it also finds the toolbar, so it has to follow setContentView.
        changeLanguage()

        savePixelsInPreference()
        AppUtils.instance.logDebug(
            "MainActivity :",
            "DEVICE ID: " + Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)
        )
        mSupportFragment = supportFragmentManager
        // Shared request helper used by getAppUpdateResponse; the login calls create their own
        // ApiRequest instances instead.
        networkCall = ApiRequest(this)
        dbHelper = DatabaseHelper(this)

        getCountries()
        mContext = this

        toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)


        toolbar!!.inflateMenu(R.menu.main_menu)


        // Configures the sliding drawer: closed at start, content not clickable while it is open,
        // restored from savedInstanceState, with menu_left_drawer as its layout. inject() attaches
        // it and returns the handle that onItemSelected uses to close the menu.
        val builder = SlidingRootNavBuilder(this)
        builder.withToolbar(toolbar)
        builder.withMenuOpened(false)
        builder.withContentClickableWhenMenuOpened(false)
        builder.withSavedState(savedInstanceState)
        builder.withMenuLayout(R.layout.menu_left_drawer)
        slidingRootNav = builder.inject()


        val refreshToken = PrefsAccess.instance.getStringPref(this, "token", "dsf")!!

        // Only whether a token is stored is logged, never the token itself
        AppUtils.instance.logDebug("RefreshToken", refreshToken.isNotEmpty().toString())

        isUserLogin = PrefsAccess.instance.getBooleanPref(this, "isUserLogin", false)


        waveHeader = findViewById(R.id.waveHeader1)


        // Needs isUserLogin from the line above, because it dereferences the flag with !!.
        showIndicatorIfPhotoSelectionAvailable()

        if (isUserLogin!!) {

            setMenuIfLogin()

        } else {
            setMenuIfNotLogin()

        }

        // Makes the tile grid visible at start; hideMenu and showMenu toggle the same layout later
        // as screens change.
        findViewById<ConstraintLayout>(R.id.constraint_main_layout).visibility = View.VISIBLE

        // Opens the gallery at start through the logged-in mapping, whatever the login state;
        // position 3 is GalleryFragment in both mappings, and this mapping commits without
        // checking savedInstanceState1.
        displaySideDrawerViewIfLogged(3)

        // Gallery tile: asks for the camera permission first, and proceedAfterPermission opens the
        // QR scanner once it is granted.
        findViewById<ConstraintLayout>(R.id.gallery_menu_list_constraintLayout).setOnClickListener {
            getPermissionForQrcodeScanner()
        }

        findViewById<ConstraintLayout>(R.id.gallery_menu_photo_selection_constraintLayout).setOnClickListener {
            val intent = Intent(mContext, PreDesignedAlbumShowActivity::class.java)
            startActivity(intent)

        }
        // Book-me tile selects position 4, which is BookMeFragment for a logged-in user and
        // BookMeBeforeLoginActivity otherwise.
        findViewById<ConstraintLayout>(R.id.gallery_menu_book_me_constraintLayout).setOnClickListener {
            adapter!!.selectItem(4)
        }
        val list: MutableList<Int> = ArrayList()
        list.add(1)
        list.add(2)
        list.add(3)
        list.add(4)
        var stringArray = ""
        for (intValue in list) {
            stringArray += "$intValue,"
        }
        //remove last comma
        stringArray = stringArray.substring(0, stringArray.length - 1)

        // Checks for updates only if no check has been recorded for today; see showAppUpdatePopup.
        showAppUpdatePopup()

        downloadDemoEvent()

    }


    private fun color(res: Int): Int {
        return ContextCompat.getColor(this, res)
    }

    // Reconciles the language preferences and applies a locale. clear() removes every key in this
    // preferences file when apply() commits, whatever order the editor calls come in, so only
    // "lang" and "langSelected" remain afterwards. Example: langSelected false on a device set to
    // Tamil stores lang "ta" with langSelected false and applies "ta". Any exception, including a
    // missing toolbar, is only logged.
    @SuppressLint("CommitPrefEdits")
    fun changeLanguage() {

        try {

            val prefs: SharedPreferences = PrefsAccess.instance.getPrefsFile(this);
            val editor: SharedPreferences.Editor = prefs.edit()

            lang = prefs.getString("lang", "")
            langSelected = prefs.getBoolean("langSelected", false)
            if (langSelected == true) {
                editor.clear()
                editor.putString("lang", lang)
                editor.putBoolean("langSelected", true)
                editor.apply()
                LocaleHelper.instance.setAppLocale(this, lang!!)

            } else {
                LocaleHelper.instance.setAppLocale(this, Locale.getDefault().language)
                editor.clear()
                editor.putString("lang", Locale.getDefault().language)
                editor.putBoolean("langSelected", false)
                editor.apply()

            }


            toolbar = findViewById(R.id.toolbar)
            // This key may differ from "lang" above; the "ta" check below switches the toolbar
            // title to ToolbarTheme1, and "en" keeps the default appearance.
            language = PrefsAccess.instance.getStringPref(this, PrefKeys.instance.languageKey, "en")

            if (language == "ta") {
                toolbar!!.setTitleTextAppearance(this, R.style.ToolbarTheme1)
            } else if (language == "en") {
            }
        } catch (e: Exception) {
            AppUtils.instance.logDebug("MainActivity :", "${e.message}")
        }


    }

    // Picks the update path by platform level: the Play in-app update flow on Lollipop and later,
    // the server status request on older versions.
    fun checkForUpdates() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            showUpdate()
        } else {
            getAppUpdateResponse()
        }
    }


    // Created in showUpdate. onStop unregisters listener only while this is set, and
    // checkAppInstalled skips its check while it is null.
    var appUpdateManager: AppUpdateManager? = null

    // Install-state listener registered in showUpdate; it is always assigned before
    // appUpdateManager, which lets onStop use listener!! safely whenever the manager exists.
    var listener: InstallStateUpdatedListener? = null

    // Starts the in-app update check. It first registers a listener that shows the restart
    // snackbar when the install status reaches 11, then asks Play for update info. If availability
    // is 2 and type 0 is allowed, it launches the update flow with request code 101, and
    // onActivityResult logs any result other than -1 for that code. Otherwise it falls back to the
    // custom upgrade dialog.
    fun showUpdate() {
        AppUtils.instance.logDebug("MainActivity1 :", "inside showUpdate() InstallStateUpdatedListener")

        listener =
            InstallStateUpdatedListener { state: InstallState ->
                if (state.installStatus() == 11) {
                    AppUtils.instance.logDebug(
                        "MainActivity :",
                        "inside showUpdate() InstallStateUpdatedListener successful update"
                    )

                    popupSnackbarForCompleteUpdate()
                }
            }


        appUpdateManager = AppUpdateManagerFactory.create(this)


        appUpdateManager!!.registerListener(listener!!)


        val appUpdateInfoTask = appUpdateManager!!.appUpdateInfo


        // Checks that the platform will allow the specified type of update.
        appUpdateInfoTask.addOnSuccessListener(
            object : com.google.android.play.core.tasks.OnSuccessListener<AppUpdateInfo> {
                override fun onSuccess(appUpdateInfo: AppUpdateInfo) {
                    AppUtils.instance.logDebug("MainActivity :", "inside showUpdate() addOnSuccessListener")

                    if (appUpdateInfo.updateAvailability() == 2
                        && appUpdateInfo.isUpdateTypeAllowed(0)
                    ) {
                        AppUtils.instance.logDebug("MainActivity :", "inside showUpdate() addOnSuccessListener if 1")
                        // Request the update.
                        appUpdateManager!!.startUpdateFlowForResult(
                            appUpdateInfo,
                            0,
                            this@MainActivityOld,
                            101
                        )

                        AppUtils.instance.logDebug("MainActivity :", "inside showUpdate() addOnSuccessListener if 2")
                    } else {
                        AppUtils.instance.logDebug("MainActivity :", "inside showUpdate() addOnSuccessListener if else 3")

                        showUpdateCustomDialog()

                    }
                }
            }
        )


    }


    /**
     * Notifies the user that an update has been downloaded.
     */
    private fun popupSnackbarForCompleteUpdate() {
        AppUtils.instance.logDebug("MainActivity :", "inside popupSnackbarForCompleteUpdate()")

        snackbar =
            Snackbar.make(
                findViewById(android.R.id.content),
                "An update has just been downloaded.",
                Snackbar.LENGTH_INDEFINITE
            )
        snackbar!!.setAction("RESTART") { view: View? ->
            appUpdateManager!!.completeUpdate()
        }
        snackbar!!.setActionTextColor(color(R.color.white))
        snackbar!!.show()
    }

    // Uses commit(), not commitAllowingStateLoss, so calling this after the activity has saved its
    // state throws; the title set afterwards is the activity's own title property.
    private fun setFragmentFromDrawer(fragment: Fragment) {
        val fragmentManager = supportFragmentManager
        val transaction = fragmentManager.beginTransaction()
        transaction.replace(R.id.container, fragment)
        transaction.commit()
        supportActionBar!!.setTitle(title)
    }

    // The fragment name is captured before super.onResume. Truecaller is re-initialised and the
    // drawer is rebuilt from the current login preference, so a login finished elsewhere shows up
    // here. The check relies on the fragment's toString including its class name. Example:
    // returning while SettingsFragment is shown gives customOnResume(2), which selects 5 when
    // logged in and 7 otherwise, the Settings slot in each layout. A null fragment gives "null"
    // and position 0.
    override fun onResume() {
        val value = this@MainActivityOld.fragment.toString()
        super.onResume()


        initTrueCaller()


        isUserLogin = PrefsAccess.instance.getBooleanPref(this, "isUserLogin", false)
        if (isUserLogin!!) {

            setMenuIfLogin()
        } else {
            setMenuIfNotLogin()

        }
        if (value.contains("ContactUsFragment")) {
            customOnResume(1)
        } else if (value.contains("SettingsFragment")) {
            customOnResume(2)

        } else if (value.contains("BookMeBeforeLoginFragment") || value.contains("BookMeFragment")) {
            customOnResume(3)

        } else {
            customOnResume(0)

        }

        checkAppInstalled()

    }


    // Branches are tested in order, so request code 1 with result -1 restarts MainActivity on page
    // "2", while code 1 with any other result opens the add-event screen. Code 13 restarts on page
    // "3" whatever the result. Code 100 is handed to TrueSDK. Code 101 is only logged when the
    // result is not -1.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        AppUtils.instance.logDebug("MainActivity: ", "onActivityResult() RESULT CODE: $resultCode :: REQUEST CODE: $requestCode")
        if (requestCode == 101 && resultCode != -1) {
            AppUtils.instance.logDebug("Update flow failed! Result code: ", resultCode.toString())
        } else if (requestCode == 1 && resultCode == -1) {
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
        } else if (requestCode == 100) {
            TrueSDK.getInstance().onActivityResultObtained(this, resultCode, data)
        }
    }


    // A "frag" extra takes precedence over position and is removed afterwards, so later resumes
    // use position only. Example: "4" selects 5 when logged in and 7 otherwise, Settings in both
    // layouts; "8" and "9" open event details for the "eventId" extra (default 0) with position 1
    // or 2; any unlisted value selects 1.
    private fun customOnResume(position: Int) {

        val intentKeyExists: Boolean = intent.hasExtra("frag")
        val eventId: Int = intent.getIntExtra("eventId", 0)
        AppUtils.instance.logDebug("customOnResumeIntent", "$intentKeyExists")
        if (intentKeyExists) {

            AppUtils.instance.logDebug("customOnResumeIntentIntent", "customOnResume frag: ${intent.getStringExtra("frag")}")
            when (intent.getStringExtra("frag")) {
                "1" -> {
                    navigateToNextFragment(1)
                }
                "2" -> {
                    if (isUserLogin!!) {
                        adapter!!.selectItem(0)
                    } else {
                        adapter!!.selectItem(0)

                    }
                }
                "11" -> {
                    adapter!!.selectItem(4)
                }
                "3" -> {
                    if (isUserLogin!!) {
                        adapter!!.selectItem(3)
                    } else {
                        adapter!!.selectItem(3)

                    }
                }
                "4" -> {
                    if (isUserLogin!!) {
                        adapter!!.selectItem(5)
                    } else {
                        adapter!!.selectItem(7)

                    }
                }
                "5" -> {
                    // This intent, like the one in branch "6", is local to its block; the
                    // removeExtra call after the when acts on the activity's own intent.
                    val intent = Intent(mContext!!, PreDesignedAlbumShowActivity::class.java)
                    startActivity(intent)
                }
                "6" -> {
                    val intent = Intent(mContext!!, PreDesignedAlbumShowActivity::class.java)
                    startActivity(intent)
                }
                "7" -> {
                }
                "8" -> {
                    gotoEventDetailsActivity(eventId, 1)


                }
                "9" -> {

                    gotoEventDetailsActivity(eventId, 2)

                }
                "10" -> { // Update

                    AppUtils.instance.openPlayStore(this)

                }
                else -> {
                    if (isUserLogin!!) {
                        adapter!!.selectItem(1)
                    } else {
                        adapter!!.selectItem(1)

                    }
                }
            }
            intent.removeExtra("frag")
        } else {
            AppUtils.instance.logDebug("customOnResumeIntentIntent1", "$intentKeyExists")

            // Without an extra: 0 goes to the gallery at 3, 1 selects the Contact Us slot (6 or
            // 8), 2 selects the Settings slot (5 or 7), and 3 keeps the book-me screen that is
            // already showing.
            when (position) {
                0 -> {

                    navigateToNextFragment(3)
                }
                1 -> {
                    if (isUserLogin!!) {
                        adapter!!.selectItem(6)
                    } else {
                        adapter!!.selectItem(8)

                    }
                }
                2 -> {
                    if (isUserLogin!!) {
                        adapter!!.selectItem(5)
                    } else {
                        adapter!!.selectItem(7)

                    }
                }
                3 -> {
                }

            }

        }
    }

    // Selects the given drawer position as is, in whichever layout is current; isUserLogin must
    // already be set because it is read with !!.
    fun navigateToNextFragment(position: Int) {


        if (isUserLogin!!) {
            adapter!!.selectItem(position)
        } else {
            adapter!!.selectItem(position)

        }
    }

    // Works on the app folder at the root of external storage. File.delete only removes files and
    // empty directories, so a folder that still holds files survives all three attempts.
    // Context.deleteFile resolves the bare name inside the app's private files directory.
    @Throws(IOException::class)
    fun deleteExistingFolder() {
        val filePath = File(Environment.getExternalStorageDirectory(), getString(R.string.main_folder_name))


        if (filePath.exists()) {
            if (filePath.delete()) {
                AppUtils.instance.logDebug("MainActivity:", "Main folder was deleted")
            }

            if (filePath.exists()) {
                filePath.canonicalFile.delete()
                if (filePath.exists()) {
                    applicationContext.deleteFile(filePath.name)
                }

            }

        }
    }

    fun onHeaderClicked() {}

    fun onFooterClicked() {}

    fun onOptionClicked(position: Int, option: Any?) {}

    // Selects position 1 through a safe call, so nothing happens if the drawer has not been built
    // yet.
    fun goToAddEventFragment() {
        if (isUserLogin!!) {
            adapter?.selectItem(1)
        } else {
            adapter?.selectItem(1)

        }

    }

    // Selects position 0 (EventsShowFragment in both layouts), again doing nothing while the
    // adapter is null.
    fun goToEventFragment() {
        if (isUserLogin!!) {
            adapter?.selectItem(0)
        } else {
            adapter?.selectItem(0)

        }

    }


    // Same position as goToAddEventFragment, but with !!, so it throws if the adapter is missing.
    fun goToAddAlbumActivity() {

        if (isUserLogin!!) {
            adapter!!.selectItem(1)
        } else {
            adapter!!.selectItem(1)

        }
    }

    // Fetches the Firebase instance token asynchronously; a failed task is logged and ends there,
    // and a successful one has its token formatted through msg_token_fmt and written to the debug
    // log.
    private fun initFcm() {


        // Get token
        FirebaseInstanceId.getInstance().instanceId.addOnCompleteListener(OnCompleteListener<InstanceIdResult> {
            if (!it.isSuccessful) {
                AppUtils.instance.logDebug("MainActivity getInstanceId failed", it.exception.toString())
                return@OnCompleteListener
            }

            // Get new Instance ID token
            val token = it.result?.token

            // Log
            val msg = getString(R.string.msg_token_fmt, token)
            AppUtils.instance.logDebug("MainActivity", msg)
        })
    }

    // Adapter callback for drawer clicks. It re-applies the language, records the position and
    // closes the drawer, then dispatches on the cached isUserLogin without re-reading preferences,
    // unlike onDrawerItemSelected.
    override fun onItemSelected(position: Int) {
        changeLanguage()


        previousItemSelect.add(position)
        AppUtils.instance.logDebug("Main Position :", position.toString())

        slidingRootNav?.closeMenu()

        if (isUserLogin!!) {

            displaySideDrawerViewIfLogged(position)
        } else {
            displaySideDrawerViewIfNotLogged(position)

        }
    }

    // Re-reads the login flag before dispatching, so it routes correctly even if the login changed
    // since the last resume.
    fun onDrawerItemSelected(view: View, position: Int) {
        changeLanguage()
        isUserLogin = PrefsAccess.instance.getBooleanPref(this, "isUserLogin", false)

        if (isUserLogin!!) {
            displaySideDrawerViewIfLogged(position)
        } else {
            displaySideDrawerViewIfNotLogged(position)
        }
    }

    // Mapping for logged-out users: 0 events, 1 add album, 2 pre-designed albums activity, 3
    // gallery, 4 book-me activity, 5 Truecaller login (or the dialog when Truecaller is unusable
    // or the device is offline), 6 registration, 7 settings, 8 contact. Positions 2, 4 and 5 do
    // not store the position preference that setMenuIfNotLogin uses to pre-select an item.
    private fun displaySideDrawerViewIfNotLogged(position: Int) {
        AppUtils.instance.logDebug("PositionInMainACtivity", position.toString())

        var title = getString(R.string.app_name)
        val prefs = PrefsAccess.instance
        when (position) {
            0 -> {

                prefs.putIntPref(this, "side_drawer_position_not_logged", 0)
                fragment = EventsShowFragment()
                title = getString(R.string.view_albums)
                hideMenu()
            }
            1 -> {
                prefs.putIntPref(this, "side_drawer_position_not_logged", 1)
                fragment = AddAlbumFragment()

                title = getString(R.string.add_albums)
                hideMenu()
            }
            2 -> {

                AppUtils.instance.logDebug("MainActivity: ", "displaySideDrawerViewIfNotLogged")
                val intent = Intent(this, PreDesignedAlbumShowActivity::class.java)
                startActivity(intent)


                hideMenu()

            }
            3 -> {


                prefs.putIntPref(this, "side_drawer_position_not_logged", 3)


                AppUtils.instance.logDebug(
                    "click operation",
                    prefs.getIntPref(this, "side_drawer_position_not_logged").toString()
                )
                fragment = GalleryFragment()
                title = getString(R.string.app_name)
                val bundle = Bundle()
                bundle.putInt("isGallery", 1)
                fragment!!.arguments = bundle
                showMenu()
            }

            4 -> {
                val intent = Intent(this, BookMeBeforeLoginActivity::class.java)
                startActivity(intent)

            }
            5 -> {
                if (TrueSDK.getInstance().isUsable && ConnectivityHelper.instance.isOnline(this)) {
                    TrueSDK.getInstance().getUserProfile(this);
                } else {
                    AppUtils.instance.logDebug("MainActivity: ", "displaySideDrawerViewIfNotLogged() if else")
                    showLoginPopup()
                }
            }

            6 -> {
                prefs.putIntPref(this, "side_drawer_position_not_logged", 6)
                val intent = Intent(this, UserRegisterActivity::class.java);
                startActivity(intent);
            }


            7 -> {
                prefs.putIntPref(this, "side_drawer_position_not_logged", 7)
                fragment = SettingsFragment()
                title = getString(R.string.settings)
                hideMenu()
            }

            8 -> {
                prefs.putIntPref(this, "side_drawer_position_not_logged", 8)
                fragment = ContactUsFragment()
                title = getString(R.string.contact_us)
                hideMenu()
            }

        }
        // Fragments are swapped only on a fresh start. commitAllowingStateLoss does not throw
        // after state has been saved, but a transaction committed that late is not kept if the
        // activity is restored.
        if (savedInstanceState1 == null) {

            if (fragment != null) {
                val ft = mSupportFragment!!.beginTransaction()
                ft.replace(R.id.container, fragment!!)
                ft.commitAllowingStateLoss()

                findViewById<TextView>(R.id.activity_main_toolbarTitle).visibility = View.VISIBLE
                findViewById<TextView>(R.id.activity_main_toolbarTitle).text = title
            }

        }
    }

    // Mapping for logged-in users: 0 events, 1 add album, 2 pre-designed albums activity, 3
    // gallery, 4 book me, 5 settings, 6 contact, 7 about. Every position except 2 stores
    // "side_drawer_position_logged", which setMenuIfLogin reads to pre-select an item.
    fun displaySideDrawerViewIfLogged(position: Int) {

        val previousFragment = fragment
        var title = getString(R.string.app_name)

        val prefs = PrefsAccess.instance
        when (position) {
            0 -> {

                prefs.putIntPref(this, "side_drawer_position_logged", 0)
                fragment = EventsShowFragment()
                title = getString(R.string.view_albums)
                hideMenu()
            }
            1 -> {

                prefs.putIntPref(this, "side_drawer_position_logged", 1)

                fragment = AddAlbumFragment()

                title = getString(R.string.add_albums)
                hideMenu()

            }
            2 -> {


                val intent = Intent(this, PreDesignedAlbumShowActivity::class.java)
                startActivity(intent)

            }
            3 -> {

                prefs.putIntPref(this, "side_drawer_position_logged", 3)


                fragment = GalleryFragment()
                title = getString(R.string.app_name)
                val bundle = Bundle()
                bundle.putInt("isGallery", 1)
                fragment!!.arguments = bundle
                showMenu()
            }

            4 -> {

                prefs.putIntPref(this, "side_drawer_position_logged", 4)

                fragment = BookMeFragment()
                title = getString(R.string.book_me)
                hideMenu()
            }
            5 -> {


                prefs.putIntPref(this, "side_drawer_position_logged", 5)

                fragment = SettingsFragment()
                title = getString(R.string.settings)
                hideMenu()
            }
            6 -> {
                prefs.putIntPref(this, "side_drawer_position_logged", 6)
                fragment = ContactUsFragment()
                title = getString(R.string.contact_us)
                hideMenu()

            }
            7 -> {
                prefs.putIntPref(this, "side_drawer_position_logged", 7)
                fragment = AboutUsFragment()
                title = getString(R.string.about_us)
                hideMenu()
            }

        }
        // Position 2 and unknown positions leave fragment unchanged, so this identity check skips
        // re-committing the screen that is already shown.
        if (fragment != null && fragment !== previousFragment) {
            val ft = mSupportFragment!!.beginTransaction()
            ft.replace(R.id.container, fragment!!)
            ft.commitAllowingStateLoss()

            findViewById<TextView>(R.id.activity_main_toolbarTitle).visibility = View.VISIBLE
            findViewById<TextView>(R.id.activity_main_toolbarTitle).text = title
        }


    }


    // Hides the tile grid; every drawer screen except the gallery calls this.
    private fun hideMenu() {
        findViewById<ConstraintLayout>(R.id.constraint_main_layout).visibility = View.GONE
    }

    private fun showMenu() {
        findViewById<ConstraintLayout>(R.id.constraint_main_layout).visibility = View.VISIBLE
    }


    // Builds the eight-item logged-in drawer. Typed-array entries whose resource id is 0 are
    // skipped, and recycle() must run once reading is done. The stored position decides which item
    // starts selected; 2 or any unmatched value falls to the else branch and marks item 1.
    // Example: a stored 5 starts with Settings selected.
    private fun setMenuIfLogin() {
        // Load screen icons
        val typedArray = resources.obtainTypedArray(R.array.ld_activityScreenIcons_if_login)
        val icons: ArrayList<Drawable> = ArrayList<Drawable>()
        for (index in 0 until typedArray.length()) {
            val id = typedArray.getResourceId(index, 0)
            if (id != 0) {
                val item = ContextCompat.getDrawable(this, id)!!
                icons.add(item)
            }
        }
        typedArray.recycle()
        screenIcons = icons

        // Load screen titles
        screenTitles = loadScreenTitles()


        // getIntPref is called without a default, so whatever PrefsAccess returns for a missing
        // key lands in the when below; unmatched values select item 1.
        val setChecked = PrefsAccess.instance.getIntPref(this, "side_drawer_position_logged")
        adapter = when (setChecked) {
            0 -> {
                SelectableAdapter(
                    Arrays.asList(
                        createItemFor(0).apply { setSelected(true) },
                        createItemFor(1),
                        createItemFor(2),
                        createItemFor(3),
                        createItemFor(4),
                        createItemFor(5),
                        createItemFor(6),
                        createItemFor(7)
                    ) as List<SelectableItem<SelectableAdapter.SelectableViewHolder>>
                )

            }

            1 -> {
                SelectableAdapter(
                    Arrays.asList(
                        createItemFor(0),
                        createItemFor(1).apply { setSelected(true) },
                        createItemFor(2),
                        createItemFor(3),
                        createItemFor(4),
                        createItemFor(5),
                        createItemFor(6),
                        createItemFor(7)
                    ) as List<SelectableItem<SelectableAdapter.SelectableViewHolder>>
                )

            }
            3 -> {
                SelectableAdapter(
                    Arrays.asList(
                        createItemFor(0),
                        createItemFor(1),
                        createItemFor(2),
                        createItemFor(3).apply { setSelected(true) },
                        createItemFor(4),
                        createItemFor(5),
                        createItemFor(6),
                        createItemFor(7)
                    ) as List<SelectableItem<SelectableAdapter.SelectableViewHolder>>
                )

            }
            4 -> {
                SelectableAdapter(
                    Arrays.asList(
                        createItemFor(0),
                        createItemFor(1),
                        createItemFor(2),
                        createItemFor(3),
                        createItemFor(4).apply { setSelected(true) },
                        createItemFor(5),
                        createItemFor(6),
                        createItemFor(7)
                    ) as List<SelectableItem<SelectableAdapter.SelectableViewHolder>>
                )

            }
            5 -> {
                SelectableAdapter(
                    Arrays.asList(
                        createItemFor(0),
                        createItemFor(1),
                        createItemFor(2),
                        createItemFor(3),
                        createItemFor(4),
                        createItemFor(5).apply { setSelected(true) },
                        createItemFor(6),
                        createItemFor(7)
                    ) as List<SelectableItem<SelectableAdapter.SelectableViewHolder>>
                )

            }
            6 -> {
                SelectableAdapter(
                    Arrays.asList(
                        createItemFor(0),
                        createItemFor(1),
                        createItemFor(2),
                        createItemFor(3),
                        createItemFor(4),
                        createItemFor(5),
                        createItemFor(6).apply { setSelected(true) },
                        createItemFor(7)
                    ) as List<SelectableItem<SelectableAdapter.SelectableViewHolder>>
                )

            }
            7 -> {
                SelectableAdapter(
                    Arrays.asList(
                        createItemFor(0),
                        createItemFor(1),
                        createItemFor(2),
                        createItemFor(3),
                        createItemFor(4),
                        createItemFor(5),
                        createItemFor(6),
                        createItemFor(7).apply { setSelected(true) }
                    ) as List<SelectableItem<SelectableAdapter.SelectableViewHolder>>
                )

            }
            else -> {
                AppUtils.instance.logDebug("sidedrawer setchecked ", "else block")
                SelectableAdapter(
                    Arrays.asList(
                        createItemFor(0),
                        createItemFor(1).apply { setSelected(true) },
                        createItemFor(2),
                        createItemFor(3),
                        createItemFor(4),
                        createItemFor(5),
                        createItemFor(6),
                        createItemFor(7)
                    ) as List<SelectableItem<SelectableAdapter.SelectableViewHolder>>
                )
            }
        }
        // Registers this activity as the click listener, so drawer clicks come back through
        // onItemSelected.
        adapter?.setOnItemSelectedListener(this)

        // The drawer list gets a new layout manager and adapter on every call; nested scrolling is
        // turned off.
        val list = findViewById<RecyclerView>(R.id.list)
        list.isNestedScrollingEnabled = false
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter
    }


    // Builds the nine-item logged-out drawer. Only stored positions 0, 1, 3, 7 and 8 have their
    // own branch. Example: a stored 6 (registration) matches none, so item 1 starts selected.
    private fun setMenuIfNotLogin() {
        // Load screen icons
        val typedArray = resources.obtainTypedArray(R.array.ld_activityScreenIcons_if_not_login)
        val icons: ArrayList<Drawable> = ArrayList<Drawable>()
        for (index in 0 until typedArray.length()) {
            val id = typedArray.getResourceId(index, 0)
            if (id != 0) {
                val item = ContextCompat.getDrawable(this, id)!!
                icons.add(item)
            }
        }
        typedArray.recycle()
        screenIcons = icons

        // Load screen titles
        screenTitles = loadScreenTitlesIfNotLogin()


        val setChecked = PrefsAccess.instance.getIntPref(this, "side_drawer_position_not_logged")
        adapter = when (setChecked) {

            0 -> {
                SelectableAdapter(
                    Arrays.asList(
                        createItemFor(0).apply { setSelected(true) },
                        createItemFor(1),
                        createItemFor(2),
                        createItemFor(3),
                        createItemFor(4),
                        createItemFor(5),
                        createItemFor(6),
                        createItemFor(7),
                        createItemFor(8)
                    ) as List<SelectableItem<SelectableAdapter.SelectableViewHolder>>
                )

            }

            1 -> {
                SelectableAdapter(
                    Arrays.asList(
                        createItemFor(0),
                        createItemFor(1).apply { setSelected(true) },
                        createItemFor(2),
                        createItemFor(3),
                        createItemFor(4),
                        createItemFor(5),
                        createItemFor(6),
                        createItemFor(7),
                        createItemFor(8)
                    ) as List<SelectableItem<SelectableAdapter.SelectableViewHolder>>
                )

            }
            3 -> {
                SelectableAdapter(
                    Arrays.asList(
                        createItemFor(0),
                        createItemFor(1),
                        createItemFor(2),
                        createItemFor(3).apply { setSelected(true) },
                        createItemFor(4),
                        createItemFor(5),
                        createItemFor(6),
                        createItemFor(7),
                        createItemFor(8)
                    ) as List<SelectableItem<SelectableAdapter.SelectableViewHolder>>
                )

            }

            7 -> {
                SelectableAdapter(
                    Arrays.asList(
                        createItemFor(0),
                        createItemFor(1),
                        createItemFor(2),
                        createItemFor(3),
                        createItemFor(4),
                        createItemFor(5),
                        createItemFor(6),
                        createItemFor(7).apply { setSelected(true) },
                        createItemFor(8)
                    ) as List<SelectableItem<SelectableAdapter.SelectableViewHolder>>
                )
            }

            8 -> {
                SelectableAdapter(
                    Arrays.asList(
                        createItemFor(0),
                        createItemFor(1),
                        createItemFor(2),
                        createItemFor(3),
                        createItemFor(4),
                        createItemFor(5),
                        createItemFor(6),
                        createItemFor(7),
                        createItemFor(8).apply { setSelected(true) }
                    ) as List<SelectableItem<SelectableAdapter.SelectableViewHolder>>
                )
            }

            else -> {
                AppUtils.instance.logDebug("sidedrawer setchecked ", "else block")
                SelectableAdapter(
                    Arrays.asList(
                        createItemFor(0),
                        createItemFor(1).apply { setSelected(true) },
                        createItemFor(2),
                        createItemFor(3),
                        createItemFor(4),
                        createItemFor(5),
                        createItemFor(6),
                        createItemFor(7),
                        createItemFor(8)
                    ) as List<SelectableItem<SelectableAdapter.SelectableViewHolder>>
                )
            }
        }
        adapter?.setOnItemSelectedListener(this)

        val list = findViewById<RecyclerView>(R.id.list)
        list.isNestedScrollingEnabled = false
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter
    }


    private fun loadScreenTitles(): Array<String> {
        return resources.getStringArray(R.array.ld_activityScreenTitles_if_login)
    }


    private fun loadScreenTitlesIfNotLogin(): Array<String> {
        return resources.getStringArray(R.array.ld_activityScreenTitles_if_not_login)
    }


    // Wraps the icon and title at one index in a SimpleDrawerItem with normal and selected tints.
    // It throws if the arrays have not been loaded or the position is past the end of either
    // array.
    private fun createItemFor(
        position: Int
    ): SelectableItem<*> {
        val item = SimpleDrawerItem(this, screenIcons!![position], screenTitles!![position])
        item.withIconTint(color(R.color.side_drawer_icon_color))
        item.withTextTint(color(R.color.side_drawer_text_color))
        item.withSelectedIconTint(color(R.color.side_drawer_icon_selected_color))
        item.withSelectedTextTint(color(R.color.side_drawer_text_selected_color))
        return item
    }

    // Clears the album and event link extras so they are not acted on again, then opens add album
    // (logged-in mapping) for 1 or events (logged-out mapping) for 0; other values only clear the
    // extras.
    fun removeIntentKeys(value: Int) {
        intent.removeExtra("albumUrl")
        intent.removeExtra("passcode")
        intent.removeExtra("eventUrl")

        if (value == 1) {
            displaySideDrawerViewIfLogged(1)
        } else if (value == 0) {
            displaySideDrawerViewIfNotLogged(0)
        }

    }

    // Does nothing until onCreate has created the permission helper; the request uses
    // PERMISSION_CALLBACK_CONSTANT, which proceedAfterPermission checks before opening the
    // scanner.
    fun getPermissionForQrcodeScanner() {

        if (permissionHelperUtil != null) {
            permissionHelperUtil!!.checkAndRequestPermission(
                Manifest.permission.CAMERA,
                getString(R.string.need_camera_permission),
                getString(R.string.this_app_needs_camera_permission),
                PERMISSION_CALLBACK_CONSTANT
            )
        }
    }

    override fun proceedAfterPermission(permissionsRequestCode: Int) {
        AppUtils.instance.logDebug("MAinActivityRequestcode", permissionsRequestCode.toString())
        if (permissionsRequestCode == PERMISSION_CALLBACK_CONSTANT) {
            startActivity(Intent(mContext, ReadQRCodeActivity::class.java))
        }
    }


    // Sends the user to this app's system details page, started for a result with the permission
    // code, and explains with a toast when the request was for the camera.
    override fun openSettings(permissionsRequestCode: Int) {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        val uri = Uri.fromParts("package", packageName, null)
        intent.data = uri
        startActivityForResult(intent, permissionsRequestCode)
        if (permissionsRequestCode == PERMISSION_CALLBACK_CONSTANT) {
            CustomToast.showPlainShortToast(this, getString(R.string.go_to_permissions_to_grant_camera));
        }
    }

    // Selects a drawer screen first, events (0) when logged in or gallery (3) otherwise, then
    // opens the event details with the id, the position and a "lastUpdatedAt" of "0".
    fun gotoEventDetailsActivity(eventId: Int, postion: Int) {
        if (isUserLogin!!) {
            adapter!!.selectItem(0)
        } else {
            adapter!!.selectItem(3)

        }

        val intent = Intent(mContext!!, EventDetailsActivity::class.java)
        intent.putExtra("eventId", eventId)
        intent.putExtra("position", postion)
        intent.putExtra("lastUpdatedAt", "0")
        startActivity(intent)
    }

    // Forwards every result to the permission helper so that it can respond to requests it
    // started.
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        if (permissionHelperUtil != null) {
            permissionHelperUtil!!.handlePermissionResult(requestCode, permissions, grantResults)
        }

    }

    fun setToolbarTitle(mTitle: String) {
        findViewById<TextView>(R.id.activity_main_toolbarTitle).text = mTitle
    }

    // Second login step: a password-grant request with scope "*", the Truecaller phone number, the
    // random id from step one, client id and secret from preferences, an empty device token and
    // app type "1". Request code 5 routes the reply to the login branch of onSuccess.
    private fun callOtpApi(userRandomId: String) {
        val prefs = PrefsAccess.instance
        val clientId = prefs.getStringPref(this, "client_id", "")
        val clientSecret = prefs.getStringPref(this, "client_secret", "")
        val jsonObject = HashMap<String, String>()
        jsonObject[AppConstants.phoneNumberKey] = trueCallerPhoneNumber!!
        jsonObject[AppConstants.userRandomIdKey] = userRandomId
        jsonObject[AppConstants.grantTypeKey] = "password"
        jsonObject[AppConstants.scopeKey] = "*"
        jsonObject[AppConstants.clientIdKey] = clientId!!
        jsonObject[AppConstants.clientSecretKey] = clientSecret!!
        jsonObject[AppConstants.deviceTokenKey] = ""
        jsonObject[AppConstants.appTypeKey] = "1"
        ApiRequest(this).request("otp", jsonObject, LoginResults::class.java, this, 5, "")

    }

    // Asks the server for the update status with no parameters; request code 2 sends the reply to
    // onSuccess.
    fun getAppUpdateResponse() {
        val jsonObject = HashMap<String, String>()
        networkCall!!.request("app-update-status", jsonObject, AppUpdateStatusResult::class.java, this, 2, "", false)
    }


    // Dispatches on request code. For 2, only an app_update_status of 1 stores "app_update" and
    // starts an update path.
    override fun onSuccess(requestCode: Int, response: Any) {
        when (requestCode) {
            2 -> {

                val data = response as AppUpdateStatusResult


                if (data.app_update_status == 1) {
                    PrefsAccess.instance.putBooleanPref(mContext!!, "app_update", true)


                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        showUpdate()
                    } else {
                        showUpdateCustomDialog()
                    }

                }


            }
            // Saves the album counts, user name and tokens, sets the "isUserLogin" preference and
            // hands over to afterLoginProcess. The isUserLogin field is left unchanged here and is
            // refreshed on the next resume.
            5 -> {

                val loginResults = response as LoginResults

                completedAlbumExistOrNot = loginResults.data.completed_albums
                predesignedAlbumExitOrNot = loginResults.data.pre_designed_albums

                if (predesignedAlbumExitOrNot != 0) {
                    PrefsAccess.instance.putBooleanPref(this, "pre_designed_album_exist_or_not", true)
                }

                AppUtils.instance.logDebug("UserLoginActivity :", "$loginResults")

                var display = ""

                // A missing user_name is stored as an empty string, so the "user_name" preference
                // is always written.
                display = if (loginResults.data.user_name != null) {
                    loginResults.data.user_name
                } else {
                    ""
                }
                val prefs = PrefsAccess.instance
                prefs.putStringPref(this, "user_name", display)

                prefs.putStringPref(this, "access_token", loginResults.data.access_token)
                prefs.putStringPref(this, "refresh_token", loginResults.data.refresh_token)
                // show success message
                val message = getString(R.string.login_successful1)
                CustomToast.showSuccessToast(this, message)

                // Mark the user as logged in
                prefs.putBooleanPref(this, "isUserLogin", true)
                afterLoginProcess(loginResults.data.completed_albums)
            }
            // Inserts every country from the response into the local database, then marks the list
            // as loaded.
            4 -> {
                response as CountryCodes


                for (countryItem: Country in response.data.countries) {


                    dbHelper?.insertCountryCode(countryItem.id, countryItem.country, countryItem.country_code, countryItem.country_short_code)

                }

                PrefsAccess.instance.putBooleanPref(this, "isGetAllCountries", true)


            }
            // First login step succeeded; its user_random_id feeds the second step.
            8 -> {
                response as RegisterResult
                callOtpApi(response.user_random_id)

            }

        }
    }

    // Only request code 4 reacts, clearing the countries-loaded flag; failures for other codes are
    // silently ignored.
    override fun onFailure(requestCode: Int, response: Any) {
        if (requestCode == 4) {
            PrefsAccess.instance.putBooleanPref(this, "isGetAllCountries", false)
        }
    }

    // Same handling as onFailure when the network is unreachable.
    override fun onNetworkFailure(requestCode: Int) {
        if (requestCode == 4) {
            PrefsAccess.instance.putBooleanPref(this, "isGetAllCountries", false)
        }
    }

    // Shows LoginDialogFragment; when it closes with a number it opens OtpCheckActivity1, putting
    // the country phone code under the AppConstants.clientIdKey extra and the isStudio flag under
    // AppConstants.isPhoneNumberExtraKey().
    private fun showLoginPopup() {


        val popup = LoginDialogFragment(this, object : LoginDialogListener {
            override fun closeDialog(mobileNumber: String, userRandomId: String, countryPhoneCode: Int, isStudio: Boolean, smsCode: String) {

                val intent = Intent(this@MainActivityOld, OtpCheckActivity1::class.java)
                intent.putExtra("user_random_id", userRandomId)
                intent.putExtra(AppConstants.phoneNumberExtraKey(), mobileNumber)
                intent.putExtra(AppConstants.isPhoneNumberExtraKey(), isStudio)
                intent.putExtra(AppConstants.clientIdKey, countryPhoneCode)
                startActivity(intent)


            }
        })

        val fm = supportFragmentManager
        popup.show(fm, "tag")

    }

    override fun showArchieveEVentIcon() {}

    // Called on every resume; while a manager exists it checks the install status again and shows
    // the restart snackbar for status 11, the same value the listener in showUpdate reacts to,
    // even if that event came while the app was in the background.
    private fun checkAppInstalled() {


        if (appUpdateManager != null) {


            val appUpdateInfoTask = appUpdateManager!!.appUpdateInfo


            appUpdateInfoTask.addOnSuccessListener(
                object : com.google.android.play.core.tasks.OnSuccessListener<AppUpdateInfo> {
                    override fun onSuccess(appUpdateInfo: AppUpdateInfo) {
                        if (appUpdateInfo.installStatus() == 11) {
                            popupSnackbarForCompleteUpdate();
                        }

                    }
                }
            )
        }
    }

    // The indicator shows only when the user is logged in, a pre-designed album was reported at
    // login and no images have yet been selected from it. Example: logged in, album present,
    // nothing selected shows it; if any image is already selected, it is hidden.
    fun showIndicatorIfPhotoSelectionAvailable() {

        if (isUserLogin!!) {

            val selectionAlbumAvailable = PrefsAccess.instance.getBooleanPref(this, PrefKeys.instance.imagesSelectedFromPreDesignedAlbumKey, false)
            val preDesignedAlbumAvailable = PrefsAccess.instance.getBooleanPref(this, "pre_designed_album_exist_or_not", false)


            if (!selectionAlbumAvailable && preDesignedAlbumAvailable) {
                findViewById<ImageView>(R.id.gallery_menu_photo_selection_indicator_imageView).visibility = View.VISIBLE
            } else {
                findViewById<ImageView>(R.id.gallery_menu_photo_selection_indicator_imageView).visibility = View.GONE
            }
        } else {
            findViewById<ImageView>(R.id.gallery_menu_photo_selection_indicator_imageView).visibility = View.GONE
        }
    }

    // Stores the display width and height in pixels for other screens to read; the densities are
    // only logged.
    fun savePixelsInPreference() {
        val displayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displayMetrics)

        val width: Int = displayMetrics.widthPixels
        val height: Int = displayMetrics.heightPixels

        PrefsAccess.instance.putIntPref(this, PrefKeys.instance.widthPixelsKey, width)
        PrefsAccess.instance.putIntPref(this, PrefKeys.instance.heightPixelsKey, height)
        AppUtils.instance.logDebug("MainActivity :", "inside savePixelsInPreference X: " + displayMetrics.xdpi + " : Y: " + displayMetrics.ydpi)


    }


    // Creates the image encryption key only when no value is stored under the secret key name
    // preference, so repeated calls keep the existing key.
    @Throws(NoSuchAlgorithmException::class)
    private fun createSecretForStoreImages() {

        val secret = PrefsAccess.instance.getStringPref(this@MainActivityOld, PrefKeys.instance.secretKeyName, "")

        if (secret == "") {
            EncryptAndDecryptFiles.generateSecretKey(this@MainActivityOld)

        }

    }


    // Counts country rows (use closes the cursor) and, if there are none, queues a
    // GetCountryCodeWorker. The request is not unique, so each onCreate that finds the table empty
    // queues another one.
    private fun getCountries() {
        AppUtils.instance.logDebug("MainActivity :", "inside getCountries()")
        if (dbHelper!!.getCountryCodes().use { it.count } == 0) { // if no country codes downloaded yet
            AppUtils.instance.logDebug("MainActivity :", "inside getCountries() if")
            val getCountryCodeWorker = OneTimeWorkRequest.Builder(GetCountryCodeWorker::class.java)
            WorkManager.getInstance(this@MainActivityOld).enqueue(getCountryCodeWorker.build())
        } else {
            AppUtils.instance.logDebug("MainActivity :", "inside getCountries() if else")
        }
    }


    // Queues a GetDemoEventWorker when the local database reports no events; each onCreate with no
    // events queues a new request.
    private fun downloadDemoEvent() {

        if (!dbHelper!!.hasEvents()) {

            val getDemoEventWorker = OneTimeWorkRequest.Builder(GetDemoEventWorker::class.java)
            WorkManager.getInstance(this@MainActivityOld).enqueue(getDemoEventWorker.build())

        }

    }


    // Builds the Truecaller scope around sdkCallback and initialises the SDK. This runs on every
    // resume, so TrueSDK is set up before drawer position 5 calls getUserProfile, and its results
    // come back through request code 100 in onActivityResult.
    private fun initTrueCaller() {
        val trueSdkScope = TrueSdkScope.Builder(this, sdkCallback)
            .consentMode(4)
            .consentTitleOption(0)
            .footerType(1)
            .build()

        TrueSDK.init(trueSdkScope)
    }

    // Hands the completed-album count to UserLoginAlbumHandler. If events can be downloaded,
    // MainActivity opens with page "2"; if they cannot, or the dialog closes, MainActivity opens
    // without extras. Both paths finish this activity, and no events found does nothing.
    private fun afterLoginProcess(userAlbums: Int) {


        UserLoginAlbumHandler(
            this@MainActivityOld,
            supportFragmentManager,
            userAlbums,
            dbHelper!!, object : EventDownloadListener {
                override fun noEventsFound() {}
                override fun ableToDownloadEvents() {
                    AppUtils.instance.logDebug(
                        "MainActivity: ",
                        "ShowExistingEvents() goToEventsFragment"
                    )
                    val intent = Intent(this@MainActivityOld, MainActivity::class.java)
                    intent.putExtra("frag", "2")
                    startActivity(intent)
                    finish()
                }

                override fun notAbleToDownloadEvents() {
                    val intent = Intent(this@MainActivityOld, MainActivity::class.java)
                    startActivity(intent)
                    finish()
                }

                fun closeCurrentActivity() {}
                override fun closeDialog() {
                    val intent = Intent(this@MainActivityOld, MainActivity::class.java)
                    startActivity(intent)
                    finish()
                }
            }).handleLoginResult()


    }


    // The upgrade dialog cannot be cancelled, so it stays until AppUpgradePopupDialogFragment
    // closes itself.
    fun showUpdateCustomDialog() {

        val dialog: DialogFragment
        dialog = AppUpgradePopupDialogFragment()

        dialog.isCancelable = false
        dialog.show(supportFragmentManager, "test")
    }

    // Compares the stored date string with today's. If they are equal it returns; otherwise it
    // queries the server and stores today right away, before any reply. Example: at the first
    // launch the stored value is missing, so it queries; later launches that day skip the query,
    // even if that first request failed.
    private fun showAppUpdatePopup() {

        PrefsAccess.instance.getBooleanPref(this, "showAppUpdatePopup", false)
        AppUtils.instance.logDebug("MainActivity :", "App Update :" + IntentKeys.instance.isEnabled.toString())

        // show app update popup once in a day
        val currentDate = PrefsAccess.instance.getStringPref(this, "currentDate", "")
        if (currentDate == "") {
            AppUtils.instance.logDebug("MainActivity :", "inside showAppUpdatePopup if :")
        } else {
            if (currentDate.equals(AppUtils.instance.currentDateString())) {
                return
            }
            AppUtils.instance.logDebug("MainActivity :", "inside showAppUpdatePopup if else :")
        }
        getAppUpdateResponse()
        PrefsAccess.instance.putStringPref(this, "currentDate", AppUtils.instance.currentDateString())
    }

    // Reads pre-designed image rows into a JSON object of the form {"page":1,"results":[...]},
    // with one entry of id and URLs per row, and only logs it. getColumnIndex returns -1 for a
    // missing column, which makes the getter throw.
    fun convertCursorToJson() {


        val cursor = dbHelper!!.getPredesignedImages(703, 0)
        val dataArray = JsonArray()
        val result = JsonObject()
        result.addProperty("page", 1)
        if (cursor.count != 0) {
            cursor.moveToFirst()
            do {
                val jsonObjectJson = JsonObject()
                jsonObjectJson.addProperty("imageId", cursor.getInt(cursor.getColumnIndex("p_image_id")))
                jsonObjectJson.addProperty("imageUrl", cursor.getString(cursor.getColumnIndex("p_image")))
                jsonObjectJson.addProperty("imageUrlExtension", cursor.getString(cursor.getColumnIndex("p_image_extension")))
                jsonObjectJson.addProperty("imageTemporaryUrl", cursor.getString(cursor.getColumnIndex("original_url")))
                dataArray.add(jsonObjectJson)

            } while (cursor.moveToNext())

        }
        cursor.close()
        result.add("results", dataArray)

        AppUtils.instance.logDebug("MainActivity: ", "covertCursorToJson(): $result")

    }

    // Background download of one image: params[0] is the URL. The stream is closed by use and the
    // connection is disconnected in finally; any exception is logged and yields a null bitmap, and
    // onPostExecute only calls super.
    inner class BitmapDecodeImage : AsyncTask<String, Int, Bitmap>() {
        override fun doInBackground(vararg params: String): Bitmap? {
            var bitmap: Bitmap? = null
            try {
                AppUtils.instance.logDebug("Url", "dsfds " + params[0])
                val url = URL(params[0])
                val connection = (url.openConnection() as HttpURLConnection).apply {
                    doInput = true
                    connect()
                }
                try {
                    val input = connection.inputStream

                    input.use { bitmap = BitmapFactory.decodeStream(it) }
                } finally {
                    connection.disconnect()
                }
                AppUtils.instance.logDebug("BitmapConvertion try", bitmap.toString())
            } catch (e: Exception) {
                AppUtils.instance.logDebug("BitmapConvertion catch", e.toString())
            }

            return bitmap
        }


        override fun onPostExecute(bitmap: Bitmap?) {
            super.onPostExecute(bitmap)
        }
    }

    // One-time removal of the stored gallery album images
    @Throws(IOException::class)
    private fun deleteGalleryAlbumImages() {
        if (!PrefsAccess.instance.getBooleanPref(this, "isRemoveGalleryAlbumImages", false)) {
            val galleryAlbumImages: List<AlbumImages> =
                runBlocking(block = MainActivityOldDeleteGalleryAlbumImagesImagesClosure(this))

            if (galleryAlbumImages.isNotEmpty()) {
                for (galleryAlbumImage in galleryAlbumImages) {
                    AppUtils.instance.logDebug("MainActivity: ", "AI deleteGalleryAlbumImages2(): ${galleryAlbumImage.imageName}")
                    val originalFile = File(
                        getExternalFilesDir(null)?.toString() + "/" + getString(R.string.main_folder_name),
                        "${galleryAlbumImage.imageName}${galleryAlbumImage.imageExtension}"
                    )
                    // A failed plain delete is retried through the canonical path and then with
                    // deleteFile, which looks up the bare name in the private files directory.
                    var deleted: Boolean = originalFile.delete()
                    if (deleted) {
                        AppUtils.instance.logDebug("MainActivity :", "AI deleteGalleryAlbumImages2(): ${galleryAlbumImage.imageName} original deleted")
                    }
                    if (originalFile.exists()) {
                        originalFile.canonicalFile.delete()
                        if (originalFile.exists()) {
                            deleteFile(originalFile.name)
                        }
                    }
                    runBlocking(block = MainActivityOldDeleteGalleryAlbumImagesInlinedForEachLambda1(this))
                    runBlocking(block = MainActivityOldDeleteGalleryAlbumImagesInlinedForEachLambda2(this))
                    runBlocking(block = MainActivityOldDeleteGalleryAlbumImagesInlinedForEachLambda3(this))
                }

            }

            PrefsAccess.instance.putBooleanPref(this, "isRemoveGalleryAlbumImages", true)

        }
    }

    // Removes the install-state listener before the activity stops; listener!! holds because
    // showUpdate assigns it before creating appUpdateManager.
    override fun onStop() {
        if (appUpdateManager != null) {
            appUpdateManager!!.unregisterListener(listener!!)
        }
        super.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    companion object
}
