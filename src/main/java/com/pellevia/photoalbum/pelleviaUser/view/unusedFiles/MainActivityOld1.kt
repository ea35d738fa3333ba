/*
 * Runs the app's home screen: a sliding side drawer whose entries either swap a fragment into the
 * container or launch another activity, with a separate item set for signed-in and signed-out
 * users chosen by the "isUserLogin" preference. onCreate secures the window, applies the stored
 * locale, builds the drawer, queues background work for country codes, demo events and the
 * advertising ID, and runs a server update check at most once per day. A drawer tap goes from
 * SelectableAdapter to onItemSelected and then to one of the two display methods, which store the
 * tapped position so the next menu build can select it again. onResume rebuilds the drawer, then
 * either acts on a "frag" intent extra or reselects the item for the fragment that was showing.
 * Server replies come back through the ApiResponseListener methods keyed by request code;
 * Truecaller and OTP logins end in afterLoginProcess, which restarts MainActivity.
 */
package com.pellevia.photoalbum.pelleviaUser.view.unusedFiles

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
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

import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager

import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.material.snackbar.Snackbar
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
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.pellevia.photoalbum.pelleviaUser.R
import com.pellevia.photoalbum.pelleviaUser.asyncTask.workManager.CheckAdvertisingIdWorker
import com.pellevia.photoalbum.pelleviaUser.asyncTask.workManager.GetCountryCodeWorker
import com.pellevia.photoalbum.pelleviaUser.asyncTask.workManager.GetDemoEventWorker
import com.pellevia.photoalbum.pelleviaUser.asyncTask.workManager.SendAdvertisingIdForExistingUserWorker
import com.pellevia.photoalbum.pelleviaUser.constants.AppConstants
import com.pellevia.photoalbum.pelleviaUser.config.IntentKeys
import com.pellevia.photoalbum.pelleviaUser.config.PrefKeys
import com.pellevia.photoalbum.pelleviaUser.database.DatabaseHelper
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.AppUpdateStatusResult
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.GetMyAlbumsApi.LoginResults
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.RegisterResult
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

import io.reactivex.disposables.Disposable

import kotlinx.coroutines.runBlocking

import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.util.Locale

/**
 * Acts as its own API callback, drawer selection listener and permission callback, so results from
 * ApiRequest, SelectableAdapter and PermissionRequester all come back into the methods of this
 * class.
 */
class MainActivityOld1 : AppCompatActivity(), ApiResponseListener,
  SelectableAdapter.OnItemSelectedListener, ShowArchiveEventIconListener, PermissionCallback {

  /**
   * Set to this activity in onCreate, after getCountries has run. Intents built in
   * proceedAfterPermission, customOnResume and onActivityResult read it, and customOnResume
   * dereferences it with !!.
   */
  var mContext: Context? = null
  /**
   * Holds the fragment most recently built by a display method. onResume turns it into a string to
   * work out which drawer item to restore, and the display methods commit whatever it holds when
   * they finish.
   */
  var fragment: Fragment? = null
  var pelleviaDao: PelleviaDao? = null
  /**
   * Both arrays are indexed by drawer position and are replaced on every menu build. createItemFor
   * reads index i from each, so each must hold at least as many entries as the menu builds items:
   * nine signed out, eight signed in.
   */
  private var screenTitles: Array<String>? = null
  private var screenIcons: ArrayList<Drawable>? = null
  var slidingRootNav: SlidingRootNav? = null
  var waveHeader: MultiWaveHeader? = null
  var archiveIconImageView: ImageView? = null
  /**
   * Reloaded from preferences in onCreate, onResume and onDrawerItemSelected. Many methods read it
   * with !!, so it must be loaded before any of them can run.
   */
  var isUserLogin: Boolean? = null
  var language: String? = null
  var permissionHelperUtil: PermissionRequester? = null
  var galleryTopMenu: ConstraintLayout? = null
  var trueCallerPhoneNumber: String? = null
  var savedInstanceState1: Bundle? = null
  var userAlbumsResult: UserAndDemoEvent? = null
  var completedAlbumExistOrNot: Int? = null
  var mSupportFragment: FragmentManager? = null
  /**
   * Written only by mCallbacks.onCodeSent.
   */
  var mVerificationId: String? = null
  var predesignedAlbumExitOrNot: Int? = null
  /**
   * Created only in showUpdate. checkAppInstalled and onStop test it for null, so both do nothing
   * until an update check has reached the Play Core path.
   */
  var appUpdateManager: AppUpdateManager? = null
  var snackbar: Snackbar? = null
  /**
   * Registered on appUpdateManager in showUpdate and unregistered in onStop. It is always assigned
   * just before the manager, so when onStop finds a manager the !! on this field holds.
   */
  var listener: InstallStateUpdatedListener? = null
  var dbHelper: DatabaseHelper? = null
  /**
   * Sends server requests whose results return to onSuccess, onFailure or onNetworkFailure with
   * the request code given to request(). onDestroy cancels it.
   */
  var networkCall: ApiRequest? = null
  private var toolbar: Toolbar? = null
  /**
   * Both fields are filled from the preference file on every changeLanguage call.
   */
  var langSelected: Boolean = false
  var lang: String? = null
  var linearMain: LinearLayout? = null
  var adapter: SelectableAdapter? = null
  var albumUrl = ""
  /**
   * Every position passed to onItemSelected is appended here.
   */
  var previousItemSelect = ArrayList<Int>()
  var eventUrl = ""
  var passcode: String? = null
  var click = false
  /**
   * Disposed in onDestroy when it has been set.
   */
  var advertisingIdDisposable: Disposable? = null

  /**
   * Request code for the camera permission, checked in openSettings and proceedAfterPermission.
   * showUpdate also passes 101 as the in-app update request code, and onActivityResult handles 101
   * as the update result.
   */
  private val PERMISSION_CALLBACK_CONSTANT = 101

  /**
   * Firebase phone-auth callbacks. onCodeSent is the only method that keeps state, the
   * verification ID; the other two only log.
   */
  var mCallbacks: PhoneAuthProvider.OnVerificationStateChangedCallbacks =
    object : PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
      override fun onCodeSent(s: String, p1: PhoneAuthProvider.ForceResendingToken) {
        super.onCodeSent(s, p1)
        AppUtils.instance.logDebug("OtpCheckActivitry: ", "mCallbacks onCodeSent() $s")
        mVerificationId = s
      }

      override fun onVerificationCompleted(phoneAuthCredential: PhoneAuthCredential) {
        val code = phoneAuthCredential.smsCode
        AppUtils.instance.logDebug(
          "OtpCheckActivitry: ",
          "mCallbacks onVerificationCompleted() $code"
        )
      }

      override fun onVerificationFailed(e: FirebaseException) {
        AppUtils.instance.logDebug(
          "OtpCheckActivitry: ",
          "mCallbacks onVerificationFailed() " + e.message
        )
        // Only these two exception types get their own log line; any other FirebaseException is
        // logged only by the message above.
        if (e is FirebaseAuthInvalidCredentialsException) {
          AppUtils.instance.logDebug("OtpCheckActivitry: ", "mCallbacks onVerificationFailed() if")
        } else if (e is FirebaseTooManyRequestsException) {
          AppUtils.instance.logDebug("OtpCheckActivitry: ", "mCallbacks onVerificationFailed() else")
        }
      }
    }

  /**
   * Called after a successful login with the completed-albums count, which UserLoginAlbumHandler
   * receives as intPref. Each listener callback except noEventsFound starts MainActivity and
   * finishes this activity, so the drawer is built again under the signed-in state. dbHelper!!
   * means onCreate must have run first.
   */
  private fun afterLoginProcess(intPref: Int) {
    val listener = object : EventDownloadListener {
      override fun noEventsFound() {
      }

      override fun ableToDownloadEvents() {
        AppUtils.instance.logDebug("MainActivity: ", "ShowExistingEvents() goToEventsFragment")
        // Only this path adds the "frag" extra, set to "2", so the new MainActivity is told which
        // start screen to open.
        val intent1 = Intent(this@MainActivityOld1, MainActivity::class.java)
        intent1.putExtra("frag", "2")
        startActivity(intent1)
        finish()
      }

      override fun notAbleToDownloadEvents() {
        val intent1 = Intent(this@MainActivityOld1, MainActivity::class.java)
        startActivity(intent1)
        finish()
      }

      fun closeCurrentActivity() {
      }

      override fun closeDialog() {
        val intent = Intent(this@MainActivityOld1, MainActivity::class.java)
        startActivity(intent)
        finish()
      }

    }
    // The handler is given this activity, its fragment manager and the database helper, so any
    // dialog it shows is hosted by this activity.
    val handler = UserLoginAlbumHandler(
      this,
      supportFragmentManager,
      intPref,
      dbHelper!!,
      listener
    )
    handler.handleLoginResult()
  }

  /**
   * Built while the activity is constructed, so `this` is passed before onCreate has run. It is
   * handed to TrueSdkScope in initTrueCaller on every onResume.
   */
  private val sdkCallback: TrueCallerLoginCallback =
    TrueCallerLoginCallback(this, this, object : TrueCallerCallback {
      override fun onSuccessProfileShared(response: LoginResults) {
        val data = response.data
        AppUtils.instance.logDebug(
          "MainActivity:",
          "onSuccessProfileShared: " + "Verified Successfully :" + data.user_name
        )
        // The completed_albums count goes straight into afterLoginProcess, the same path an OTP
        // login takes in onSuccess for request code 5.
        val completedAlbumsCount = data.completed_albums
        afterLoginProcess(completedAlbumsCount)
      }

      override fun onFailureProfileShared(trueError: TrueError) {
        AppUtils.instance.logDebug(
          "MainActivity:",
          "onFailureProfileShared: " + trueError.errorType
        )
        // Only these five errorType values open the manual login dialog. Any other Truecaller
        // failure is only logged and leaves the user on the current screen.
        if (trueError.errorType == 14 || trueError.errorType == 3 || trueError.errorType == 5 || trueError.errorType == 10 || trueError.errorType == 4) {
          showLoginPopup()
        }
      }
    })

  /**
   * Plain one-time requests are not merged by WorkManager, so each call queues a separate
   * CheckAdvertisingIdWorker run. onCreate can reach this through showAppUpdatePopup and again
   * directly at its end.
   */
  private fun checkAdvertisingId() {
    val getAdvertisingId =
      OneTimeWorkRequest.Builder(CheckAdvertisingIdWorker::class.java)
    val myWork = getAdvertisingId.build()
    WorkManager.getInstance(this@MainActivityOld1).enqueue(myWork)
  }

  /**
   * This method reads the preference flag but never sets it. The background task therefore starts
   * on every onCreate until something else stores true under
   * "isSendGoogleAdvertisingIdForExistingUser".
   */
  private fun sendAdvertisingIdForExistingUser() {
    val isSendAdvertisingId =
      PrefsAccess.getBooleanPref(
        this,
        "isSendGoogleAdvertisingIdForExistingUser",
        false
      )
    AppUtils.instance.logDebug(
      "MainActivity:",
      "sendAdvertisingIdForExistingUser() $isSendAdvertisingId"
    )
    if (!isSendAdvertisingId) {
      // AdvertisingIdClient blocks on I/O, so the lookup runs in an AsyncTask rather than on the
      // UI thread. The task then passes the ID on to a worker.
      Companion.GetGoogleAdvertisingId(this).execute()
    }
  }

  private fun downloadDemoEvent() {
    // `use` closes the cursor once it has been counted. The worker is queued only while the
    // demo-events table is empty, so later launches skip the download.
    if (dbHelper!!.getDemoEventsCursor().use { it.count } == 0) {
      val getAdvertisingId =
        OneTimeWorkRequest.Builder(GetDemoEventWorker::class.java)
      val myWork = getAdvertisingId.build()
      WorkManager.getInstance(this@MainActivityOld1).enqueue(myWork)
    }
  }

  private fun createSecretForStoreImages() {
    if (PrefsAccess.getStringPref(
        this@MainActivityOld1,
        PrefKeys.instance.secretKeyName,
        ""
      ) == ""
    ) {
      EncryptAndDecryptFiles.generateSecretKey(this@MainActivityOld1)
    }
  }

  private fun deleteGalleryAlbumImages() {
    if (!PrefsAccess.getBooleanPref(this, "isRemoveGalleryAlbumImages", false)) {
      val images: List<AlbumImages> =
        runBlocking(block = MainActivityOld1DeleteGalleryAlbumImagesImagesClosure(this))
      if (images.isNotEmpty()) {
        for (image in images) {
          val util = AppUtils.instance
          util.logDebug("MainActivity: ", "AI deleteGalleryAlbumImages2(): " + image.imageName)
          val file = File(
            "${getExternalFilesDir(null)?.toString()}/${getString(R.string.main_folder_name)}",
            "${image.imageName}${image.imageExtension}"
          )
          if (file.delete()) {
            util.logDebug(
              "MainActivity :",
              "AI deleteGalleryAlbumImages2(): " + image.imageName + " original deleted"
            )
          }
          if (file.exists()) {
            file.canonicalFile.delete()
            if (file.exists()) {
              deleteFile(file.name)
            }
          }
          runBlocking(block = MainActivityOld1DeleteGalleryAlbumImagesInlinedForEachLambda1(this))
          runBlocking(block = MainActivityOld1DeleteGalleryAlbumImagesInlinedForEachLambda2(this))
          runBlocking(block = MainActivityOld1DeleteGalleryAlbumImagesInlinedForEachLambda3(this))
        }
      }
      PrefsAccess.putBooleanPref(this, "isRemoveGalleryAlbumImages", true)
    }
  }

  /**
   * Tries three ways to remove the main folder from the external storage root. File.delete
   * succeeds only on a file or an empty directory, and Context.deleteFile works on the app-private
   * files directory by name, so a folder that still has contents may survive all three.
   */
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
   * Titles for the signed-in menu. They must line up index by index with
   * ld_activityScreenIcons_if_login.
   */
  private fun loadScreenTitles() = resources.getStringArray(
    /* id = */
    R.array.ld_activityScreenTitles_if_login
  )

  /**
   * Titles for the signed-out menu. They must line up index by index with
   * ld_activityScreenIcons_if_not_login.
   */
  private fun loadScreenTitlesIfNotLogin() = resources.getStringArray(
    /* id = */
    R.array.ld_activityScreenTitles_if_not_login
  )

  /**
   * Builds one drawer row from the icon and title at the same index, with four tints resolved from
   * color resources. If either array is shorter than the item count, the lookup throws
   * IndexOutOfBoundsException.
   */
  private fun createItemFor(position: Int): SelectableItem<*> {
    return SimpleDrawerItem(this, screenIcons!![position], screenTitles!![position]).apply {
      iconTint = color(
/* id = */R.color.side_drawer_icon_color
      )
      textTint = color(
/* id = */R.color.side_drawer_text_color
      )
      selectedIconTint = color(
/* id = */R.color.side_drawer_icon_selected_color
      )
      selectedTextTint = color(
/* id = */R.color.side_drawer_text_selected_color
      )
    }
  }

  @ColorInt
  private fun color(@ColorRes res: Int): Int {
    return ContextCompat.getColor(this, res)
  }

  private fun popupSnackbarForCompleteUpdate() {
    AppUtils.instance.logDebug("MainActivity :", "inside popupSnackbarForCompleteUpdate()")
    // LENGTH_INDEFINITE keeps the bar on screen until its action is tapped. RESTART asks
    // AppUpdateManager to install the downloaded flexible update, which restarts the app.
    snackbar = Snackbar.make(
      findViewById(android.R.id.content),
      "An update has just been downloaded.",
      Snackbar.LENGTH_INDEFINITE
    )
    snackbar!!.setAction("RESTART") {
      // Both callers reach this only after showUpdate has created appUpdateManager, so the !!
      // holds on those paths.
      appUpdateManager!!.completeUpdate()
    }
    snackbar!!.setActionTextColor(color(R.color.white))
    snackbar!!.show()
  }

  /**
   * Opens this package's system settings page so the user can grant a permission that can no
   * longer be requested in-app. The result returns to onActivityResult with the same request code,
   * and the camera hint toast appears only for code 101.
   */
  override fun openSettings(requestCode: Int) {
    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
    val uri = Uri.fromParts("package", packageName, null)
    intent.data = uri
    startActivityForResult(intent, requestCode)
    if (requestCode == PERMISSION_CALLBACK_CONSTANT) {
      CustomToast.showPlainShortToast(
        context = this@MainActivityOld1,
        message = getString(
          R.string.go_to_permissions_to_grant_camera
        )
      )
    }
  }

  /**
   * Called once the permission is granted. Only the camera request code, 101, leads on to the QR
   * scanner.
   */
  override fun proceedAfterPermission(requestCode: Int) {
    AppUtils.instance.logDebug("MAinActivityRequestcode", requestCode.toString())
    if (requestCode == PERMISSION_CALLBACK_CONSTANT) {
      val intent = Intent(mContext, ReadQRCodeActivity::class.java)
      startActivity(intent)
    }
  }

  /**
   * Order matters below. The layout must be set before changeLanguage looks up the toolbar,
   * dbHelper before getCountries, mSupportFragment before displaySideDrawerViewIfLogged, and
   * isUserLogin before showIndicatorIfPhotoSelectionAvailable and the menu builders.
   */
  override fun onCreate(savedInstanceState1: Bundle?) {
    super.onCreate(savedInstanceState1)
    // Kept so the sliding drawer builder below can restore whether the menu was open.
    this.savedInstanceState1 = savedInstanceState1
    /**
     * Prevent screenshots and screen recording
     * */
    window.setFlags(
      WindowManager.LayoutParams.FLAG_SECURE,
      WindowManager.LayoutParams.FLAG_SECURE
    )
    /**
     * Enable vector drawable support for resources loaded through AppCompat.
     * */
    AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
    pelleviaDao = PelleviaDB.getDatabase(this).pelleviaDao()

    setContentView(/* layoutResID = */R.layout.activity_main_studio)
    // Asynchronous; it only logs the token when the task completes.
    initFcm()
    permissionHelperUtil = PermissionRequester(this, this)

    // Runs before any string is read for the drawer, so titles and menu items use the stored
    // locale.
    changeLanguage()
    /*
     * call method to save phone width and height in preference
     * */
    savePixelsInPreference()
    mSupportFragment = supportFragmentManager
    networkCall = ApiRequest(this)
    dbHelper = DatabaseHelper(this)
    getCountries()
    mContext = this
    toolbar = findViewById<Toolbar>(R.id.toolbar)
    setSupportActionBar(toolbar)
    toolbar!!.inflateMenu(R.menu.main_menu)
    val builder = SlidingRootNavBuilder(this)
    builder.withToolbar(toolbar)
    builder.withMenuOpened(false)
    builder.withContentClickableWhenMenuOpened(false)
    // Passing the saved state lets the drawer restore its open or closed position after
    // recreation.
    builder.withSavedState(savedInstanceState1)
    builder.withMenuLayout(R.layout.menu_left_drawer)
    // inject() wraps the content view with the drawer layout and returns the controller that
    // onItemSelected uses to close the menu.
    slidingRootNav = builder.inject()
    val util = AppUtils.instance
    val preferences = PrefsAccess.instance
    val refreshToken = preferences.getStringPref(this, "token", "dsf")
    util.logDebug("RefreshToken", refreshToken!!)
    isUserLogin =
      preferences.getBooleanPref(this, "isUserLogin", false)
    waveHeader = findViewById(R.id.waveHeader1)
    galleryTopMenu = findViewById(R.id.constraint_main_layout)
    this.showIndicatorIfPhotoSelectionAvailable()
    if (isUserLogin!!) {
      // Side drawer if logged in
      setMenuIfLogin()
    } else {
      // Side drawer if not logged in
      setMenuIfNotLogin()
    }
    showMenu()
    // Always uses the signed-in display method with position 0, whatever the login state. That
    // shows the gallery and stores 0 under "side_drawer_position_logged".
    displaySideDrawerViewIfLogged(0)
    val galleryMenuList =
      findViewById<ConstraintLayout>(R.id.gallery_menu_list_constraintLayout)
    galleryMenuList.setOnClickListener {
      // Asks for the camera permission first. proceedAfterPermission opens the scanner once it is
      // granted.
      getPermissionForQrcodeScanner()
    }

    val galleryMenuSelection =
      findViewById<ConstraintLayout>(R.id.gallery_menu_photo_selection_constraintLayout)
    galleryMenuSelection.setOnClickListener {
      val intent1 = Intent(this@MainActivityOld1.mContext, PreDesignedAlbumShowActivity::class.java)
      this@MainActivityOld1.startActivity(intent1)
    }

    val galleryMenuBookMe =
      findViewById<ConstraintLayout>(R.id.gallery_menu_book_me_constraintLayout)
    galleryMenuBookMe.setOnClickListener {
      // Drawer index 4 means BookMeFragment in the signed-in menu but launches
      // BookMeBeforeLoginActivity in the signed-out menu.
      adapter!!.selectItem(4)
    }
    val s = arrayListOf(1, 2, 3, 4)
    var sr = ""
    for (i in s.indices) {
      sr += s.get(i).toString() + ","
    }
    sr = sr.substring(0, sr.length - 1)

    // The calls below only queue work or requests. None of them blocks the UI thread except the
    // AsyncTask that sendAdvertisingIdForExistingUser starts.
    showAppUpdatePopup()
    downloadDemoEvent()
    checkAdvertisingId()
    sendAdvertisingIdForExistingUser()
  }

  /**
   * Limits the server update check to once per day. "currentDate" holds the last day checked, in
   * the format of AppUtils.currentDateString, and a check runs only when it is empty or does not
   * start with today's string; the date is then overwritten.
   */
  private fun showAppUpdatePopup() {
    val intPref = PrefsAccess.instance
    intPref.getBooleanPref(this@MainActivityOld1, "showAppUpdatePopup", false)
    val key = IntentKeys.instance.isEnabled
    val util = AppUtils.instance
    util.logDebug("MainActivity :", "App Update :$key")
    val currentDate =
      intPref.getStringPref(this@MainActivityOld1, "currentDate", "")
    // An empty value means no check has been stored yet, so one runs now.
    if (currentDate == "") {
      util.logDebug("MainActivity :", "inside showAppUpdatePopup if :")
      getAppUpdateResponse()
      intPref.putStringPref(
        this@MainActivityOld1,
        "currentDate",
        util.currentDateString()
      )
      checkAdvertisingId()
    } else {
      // A match with today's string skips the server request and the extra advertising-ID work.
      if (currentDate.startsWith(util.currentDateString())) {
        // already checked today
      } else {
        util.logDebug("MainActivity :", "inside showAppUpdatePopup if else :")
        getAppUpdateResponse()
        intPref.putStringPref(
          this@MainActivityOld1,
          "currentDate",
          util.currentDateString()
        )
        checkAdvertisingId()
      }
    }
  }

  /**
   * Selects drawer index 1, which both menus map to EventsShowFragment.
   */
  fun goToAddAlbumActivity() {
    navigateToNextFragment(1)
  }

  /**
   * Selects drawer index 0, the gallery, in both menus.
   */
  fun goToEventFragment() {
    if (isUserLogin!!) {
      adapter?.selectItem(0)
    } else {
      adapter?.selectItem(0)
    }
  }

  /**
   * Show non logged in menu
   * */
  private fun setMenuIfNotLogin() {
    // Icon resource IDs come from a typed array, and entries that resolve to 0 are skipped. Nine
    // items are built below, so every entry must resolve to a drawable or createItemFor runs past
    // the end of the list.
    val ta = resources.obtainTypedArray(
      R.array.ld_activityScreenIcons_if_not_login
    )
    val icons = ArrayList<Drawable>()
    val n = ta.length()
    for (i in 0 until n) {
      val id = ta.getResourceId(i, 0)
      if (id != 0) {
        icons.add(ContextCompat.getDrawable(this, id)!!)
      }
    }
    // The typed array has to be recycled once its IDs have been read.
    ta.recycle()
    screenIcons = icons
    screenTitles = loadScreenTitlesIfNotLogin()
    val intPref =
      PrefsAccess.getIntPref(this, "side_drawer_position_not_logged")
    val intPref1: Int
    // Only these stored positions are restored; any other becomes 1. For example, opening the
    // pre-designed album screen stores 3, so the next rebuild selects the events list rather than
    // reopening that activity.
    if (intPref == 0 || intPref == 1 || intPref == 2 || intPref == 7 || intPref == 8) {
      intPref1 = intPref
    } else {
      intPref1 = 1
      AppUtils.instance.logDebug("sidedrawer setchecked ", "else block")
    }
    val items = Array(9) { pos -> createItemFor(pos) }
    /**
     * show default position
     */
    items[intPref1].setSelected(true)
    // The cast is unchecked. It only adapts the star-projected item list to the adapter's generic
    // parameter.
    val adapter1 = SelectableAdapter(items.asList() as List<SelectableItem<SelectableAdapter.SelectableViewHolder>>)
    adapter = adapter1
    // Every tap on the list comes back through onItemSelected.
    adapter?.setOnItemSelectedListener(/* listener = */this)
    val list = findViewById<RecyclerView>(/* id = */R.id.list)
    list.isNestedScrollingEnabled = false
    list.layoutManager = LinearLayoutManager(/* context = */this)
    list.adapter = adapter
  }

  /**
   * Show logged in menu
   * */
  private fun setMenuIfLogin() {
    // Same steps as the signed-out builder, but over the signed-in icon array, building eight
    // items.
    val ta = resources.obtainTypedArray(
      R.array.ld_activityScreenIcons_if_login
    )
    val icons = ArrayList<Drawable>()
    val n = ta.length()
    for (i in 0 until n) {
      val id = ta.getResourceId(i, 0)
      if (id != 0) {
        icons.add(ContextCompat.getDrawable(this, id)!!)
      }
    }
    ta.recycle()
    screenIcons = icons
    screenTitles = loadScreenTitles()
    val intPref =
      PrefsAccess.getIntPref(this, "side_drawer_position_logged")
    val intPref1: Int
    // Positions 3 and any unknown value fall back to 1. Position 3 is stored when the pre-designed
    // album activity is launched.
    if (intPref == 0 || intPref == 1 || intPref == 2 || intPref == 4 || intPref == 5 || intPref == 6 || intPref == 7) {
      intPref1 = intPref
    } else {
      intPref1 = 1
      AppUtils.instance.logDebug("sidedrawer setchecked ", "else block")
    }
    val items = Array(8) { pos -> createItemFor(pos) }
    /**
     * show default position
     */
    items[intPref1].setSelected(true)
    val adapter1 = SelectableAdapter(items.asList() as List<SelectableItem<SelectableAdapter.SelectableViewHolder>>)
    adapter = adapter1
    adapter?.setOnItemSelectedListener(/* listener = */this)
    val list = findViewById<RecyclerView>(/* id = */R.id.list)
    list.isNestedScrollingEnabled = false
    list.layoutManager = LinearLayoutManager(/* context = */this)
    list.adapter = adapter
  }

  /**
   * Sets the app locale from the stored language, or from the device language when none was
   * chosen, and writes that choice back.
   */
  @SuppressLint("CommitPrefEdits")
  fun changeLanguage() {
    try {
      val preferences = PrefsAccess.getPrefsFile(this)
      val editor = preferences.edit()

      lang = preferences.getString("lang", "")
      langSelected = preferences.getBoolean("langSelected", false)
      if (langSelected) {
        // clear() removes every key in the file returned by getPrefsFile before the two language
        // keys are written back. Any other value kept in that same file does not survive this
        // call.
        editor.clear()
        editor.putString("lang", lang)
        editor.putBoolean("langSelected", true)
        editor.apply()
        // !! holds because the getString default is "", not null, when the key is missing.
        LocaleHelper.instance.setAppLocale(this, lang!!)
      } else {
        val lan = Locale.getDefault().language
        LocaleHelper.instance.setAppLocale(this, lan)
        editor.clear()
        editor.putString("lang", Locale.getDefault().language)
        editor.putBoolean("langSelected", false)
        editor.apply()
      }
      // Looked up again here because changeLanguage also runs from drawer callbacks, and it needs
      // the toolbar for the title style below.
      toolbar = findViewById(R.id.toolbar)

      language = PrefsAccess.getStringPref(
        this@MainActivityOld1, PrefKeys.instance.languageKey, "en"
      )
      // The language read here uses PrefKeys.languageKey, a different key from the "lang" entry
      // written above.
      if (language == "ta") {
        toolbar!!.setTitleTextAppearance(this, R.style.ToolbarTheme1)
      }
    } catch (e: Exception) {
      AppUtils.instance.logDebug("MainActivity :", e.message.toString())
    }
  }

  /**
   * Shows the in-app update flow on Lollipop and above,
   * otherwise asks the server for the update status.
   */
  fun checkForUpdates() {
    if (Build.VERSION.SDK_INT >= 21) {
      showUpdate()
    } else {
      getAppUpdateResponse()
    }
  }

  /**
   * Registers the install-state listener before asking for update info, so a flexible download
   * that finishes later still brings up the restart snackbar. If an update is available and
   * flexible updates are allowed, the Play flow starts with request code 101; in every other case
   * the custom upgrade dialog is shown.
   */
  fun showUpdate() {
    AppUtils.instance.logDebug(
      "MainActivity1 :",
      "inside showUpdate() InstallStateUpdatedListener"
    )
    listener = object : InstallStateUpdatedListener {
      override fun onStateUpdate(it: InstallState) {
        // 11: update downloaded
        if (it.installStatus() == 11) {
          AppUtils.instance.logDebug(
            "MainActivity :",
            "inside showUpdate() InstallStateUpdatedListener successful update"
          )
          popupSnackbarForCompleteUpdate()
        }
      }
    }
    appUpdateManager = AppUpdateManagerFactory.create(this)
    appUpdateManager!!.registerListener(listener!!)
    val appUpdateInfoTask = appUpdateManager!!.appUpdateInfo

    appUpdateInfoTask.addOnSuccessListener { appUpdateInfo ->
      AppUtils.instance.logDebug(
        "MainActivity :",
        "inside showUpdate() addOnSuccessListener"
      )
      // 2: update available, 0: flexible update type
      if (appUpdateInfo.updateAvailability() == 2 && (
            appUpdateInfo.isUpdateTypeAllowed(
              0
            )
            )
      ) {
        AppUtils.instance.logDebug(
          "MainActivity :",
          "inside showUpdate() addOnSuccessListener if 1"
        )
        // The flow's result arrives in onActivityResult under 101, where a result other than
        // RESULT_OK is only logged.
        appUpdateManager!!.startUpdateFlowForResult(
          appUpdateInfo,
          0,
          this@MainActivityOld1,
          101
        )
        AppUtils.instance.logDebug(
          "MainActivity :",
          "inside showUpdate() addOnSuccessListener if 2"
        )
      } else {
        AppUtils.instance.logDebug(
          "MainActivity :",
          "inside showUpdate() addOnSuccessListener if else 3"
        )
        showUpdateCustomDialog()
      }
    }
  }

  /**
   * Not cancelable, so back and outside touches cannot dismiss it. commitNowAllowingStateLoss runs
   * the transaction at once and does not throw when called after onSaveInstanceState, such as from
   * a network callback.
   */
  fun showUpdateCustomDialog() {
    val dialogFragment =
      AppUpgradePopupDialogFragment()
    dialogFragment.isCancelable = false
    val fragmentTransaction = supportFragmentManager.beginTransaction()
    fragmentTransaction.add(
      dialogFragment,
      "AppUpgradePopupDialogFragment"
    )
    fragmentTransaction.commitNowAllowingStateLoss()
  }

  /**
   * Asks the server whether an app update is required
   */
  fun getAppUpdateResponse() {
    val map = HashMap<String, String>()
    networkCall!!.request(
      /* apiKey = */"app-update-status",
      /* jsonObject = */map,
      /* outPutClassName = */AppUpdateStatusResult::class.java,
      /* apiResponse = */this@MainActivityOld1,
      /* requestCode = */2,/* showMessage = */
      "",
      /* showLoader = */
      false
    )
  }

  /**
   * Country codes are fetched by a worker only while the local table is empty; `use` closes the
   * cursor after counting.
   */
  private fun getCountries() {
    val logDebug = AppUtils.instance
    logDebug.logDebug("MainActivity :", "inside getCountries()")
    val cursor = dbHelper!!.getCountryCodes()
    if (cursor.use { it.count } == 0) {
      logDebug.logDebug("MainActivity :", "inside getCountries() if")
      val verifyOtpWorker =
        OneTimeWorkRequest.Builder(GetCountryCodeWorker::class.java)
      WorkManager.getInstance(this@MainActivityOld1).enqueue(verifyOtpWorker.build())
    } else {
      logDebug.logDebug("MainActivity :", "inside getCountries() if else")
    }

  }

  /**
   * Show Login Dialog Popup
   * */
  private fun showLoginPopup() {
    // The dialog's closeDialog callback opens OtpCheckActivity1 with the user random ID, phone
    // number, new-user flag and client ID. The signature code it also receives is not passed on.
    val fragment =
      LoginDialogFragment(
        this,
        object : LoginDialogListener {
          override fun closeDialog(
            mobileNumber: String,
            userRandomId: String,
            clientId: Int,
            isNewUser: Boolean,
            singatureCode: String
          ) {
            val intent = Intent(this@MainActivityOld1, OtpCheckActivity1::class.java)
            intent.putExtra(
              "user_random_id", userRandomId
            )
            intent.putExtra(
              AppConstants.phoneNumberExtraKey(), mobileNumber
            )
            intent.putExtra(
              AppConstants.isPhoneNumberExtraKey(), isNewUser
            )
            intent.putExtra(
              AppConstants.clientIdKey(), clientId
            )
            startActivity(intent)
          }

        })

    val fragmentTransaction = supportFragmentManager.beginTransaction()
    fragmentTransaction.add(
      fragment,
      "LoginDialogFragment"
    )
    // Runs synchronously so the dialog is attached before the method returns, even when state has
    // already been saved.
    fragmentTransaction.commitNowAllowingStateLoss()
  }

  /**
   * Fragment.toString in AndroidX begins with the fragment's class name, and that text is matched
   * below. With no fragment the string is "null" and the default branch runs. For example,
   * ContactUsFragment leads to customOnResume(1), which selects 6 when signed in or 8 when signed
   * out, the contact entries of each menu.
   */
  override fun onResume() {
    // Handle changes if any, after returning to this activity
    val fragment1 = fragment.toString()
    super.onResume()
    // The Truecaller SDK is set up again on every resume with the same sdkCallback.
    initTrueCaller()
    isUserLogin =
      PrefsAccess.getBooleanPref(this@MainActivityOld1, "isUserLogin", false)
    // Rebuilt here so a login or logout done in another activity changes the drawer as soon as
    // this activity returns.
    if (isUserLogin!!) {
      /**
       * Side drawer if logged in
       * */
      setMenuIfLogin()
    } else {
      /**
       * Side drawer if not logged in
       * */
      setMenuIfNotLogin()
    }
    if (fragment1.contains("ContactUsFragment")) {
      customOnResume(1)
    } else if (fragment1.contains("SettingsFragment")) {
      customOnResume(2)
    } else if (fragment1.contains("BookMeBeforeLoginFragment") ||
      fragment1.contains("BookMeFragment")
    ) {
      customOnResume(3)
    } else if (fragment1.contains("EventsShowFragment")) {
      customOnResume(4)
    } else if (fragment1.contains("AddAlbumFragment")) {
      customOnResume(5)
    } else {
      customOnResume(0)
    }
    this.checkAppInstalled()
  }

  /**
   * Catches a flexible update that finished downloading while the activity was in the background.
   * It does nothing until showUpdate has created the manager.
   */
  private fun checkAppInstalled() {
    if (appUpdateManager != null) {
      appUpdateManager!!.appUpdateInfo.addOnSuccessListener { appUpdateInfo ->
        // 11: update downloaded
        if (appUpdateInfo.installStatus() == 11) {
          this@MainActivityOld1.popupSnackbarForCompleteUpdate()
        }
      }
    }
  }

  /**
   * A "frag" extra takes priority over position. For example, "3" selects index 4, "4" selects the
   * settings item (5 signed in, 7 signed out), "7" or "8" opens event details in mode 1 and "9" in
   * mode 2. The extra is removed afterwards, so later resumes fall back to position.
   */
  private fun customOnResume(position: Int) {
    val hasNotification = intent.hasExtra("frag")
    // 0 is the default when no "eventId" extra is present.
    val eventId = intent.getIntExtra("eventId", 0)
    AppUtils.instance.logDebug("customOnResumeIntent", hasNotification.toString())
    if (hasNotification) {
      AppUtils.instance.logDebug(
        "customOnResumeIntentIntent",
        "customOnResume frag: ${intent.getStringExtra("frag")}"
      )
      when (intent.getStringExtra("frag")) {
        "1" -> {
          navigateToNextFragment(2)
        }
        "2" -> {
          navigateToNextFragment(1)
        }
        "3" -> {
          navigateToNextFragment(4)
        }
        "4" -> {
          adapter!!.selectItem(if (isUserLogin!!) 5 else 7)
        }
        "5", "6" -> {
          val intent1 = Intent(mContext!!, PreDesignedAlbumShowActivity::class.java)
          startActivity(intent1)
        }
        "7", "8" -> {
          gotoEventDetailsActivity(eventId, 1)
        }
        "9" -> {
          gotoEventDetailsActivity(eventId, 2)
        }
        "10" -> {
          AppUtils.instance.openPlayStore(this@MainActivityOld1)
        }
        "11" -> {
          adapter!!.selectItem(4)
        }
        else -> {
          navigateToNextFragment(0)
        }
      }
      // Without this, every later resume would repeat the same route.
      intent.removeExtra("frag")
    } else {
      AppUtils.instance.logDebug(
        "customOnResumeIntentIntent1", hasNotification.toString()
      )
      when (position) {
        0 -> {
          // Skips rebuilding the gallery when it is already showing.
          if (!(fragment).toString().contains(other = "GalleryFragment")) {
            navigateToNextFragment(0)
          }
        }
        1 -> {
          // Each signed-in/signed-out pair points at the same screen in the two menus.
          adapter!!.selectItem(if (isUserLogin!!) 6 else 8)
        }
        2 -> {
          adapter!!.selectItem(if (isUserLogin!!) 5 else 7)
        }
        // There is no branch for position 3, so coming back from a BookMe screen selects nothing.
        4 -> {
          adapter!!.selectItem(1)
        }
        5 -> {
          adapter!!.selectItem(2)
        }
      }
    }
  }

  /**
   * Passes the index straight to the adapter, so the screen opened depends on which menu is
   * currently installed.
   */
  fun navigateToNextFragment(navigationPosition: Int) {
    if (isUserLogin!!) {
      adapter!!.selectItem(navigationPosition)
    } else {
      adapter!!.selectItem(navigationPosition)
    }
  }

  /**
   *
   * Called when the user selects an item in the drawer.
   *
   * @param view     The view that was clicked within the recycler item.
   * @param position The position of the selected item.
   */
  fun onDrawerItemSelected(
    view: View,
    position: Int
  ) {
    // Runs first so the getString calls in the display methods use the stored locale.
    changeLanguage()
    // Unlike onItemSelected, this reads the login flag fresh and does not close the drawer.
    isUserLogin =
      PrefsAccess.getBooleanPref(this@MainActivityOld1, "isUserLogin", false)
    if (isUserLogin!!) {
      displaySideDrawerViewIfLogged(position)
    } else {
      displaySideDrawerViewIfNotLogged(position)
    }
  }

  /**
   * Positions 0, 1, 7 and 8 build a fragment, and 2 does too without storing its position.
   * Positions 3, 4 and 6 launch activities, and 5 tries Truecaller login. Where no new fragment is
   * built, `fragment` keeps its earlier value, so the block at the end commits that same fragment
   * again with the app-name title.
   */
  fun displaySideDrawerViewIfNotLogged(position: Int) {
    AppUtils.instance.logDebug("PositionInMainACtivity", position.toString())
    var title = getString(R.string.app_name)
    // Choose the correct fragment in response to selection.
    when (position) {
      0 -> {
        PrefsAccess.putIntPref(
          this@MainActivityOld1,
          "side_drawer_position_not_logged", 0
        )
        AppUtils.instance.logDebug(
          "click operation",
          PrefsAccess.getIntPref(
            this@MainActivityOld1,
            "side_drawer_position_not_logged"
          ).toString()
        )
        // Gallery Fragment if not login
        fragment = GalleryFragment()
        title = getString(
          /* resId = */R.string.app_name
        )
        val bundle = Bundle()
        // The isGallery argument is set to 1 on both gallery paths.
        bundle.putInt("isGallery", 1)
        fragment!!.arguments = bundle
        showMenu()
      }
      1 -> {
        PrefsAccess.putIntPref(
          this@MainActivityOld1,
          "side_drawer_position_not_logged", 1
        )
        fragment = EventsShowFragment()
        title = getString(
          /* resId = */R.string.view_albums
        )
        hideMenu()
      }
      2 -> {
        fragment = AddAlbumFragment()
        title = getString(
          /* resId = */R.string.add_albums
        )
        hideMenu()
      }
      3 -> {
        PrefsAccess.putIntPref(
          this@MainActivityOld1,
          "side_drawer_position_not_logged", 3
        )
        AppUtils.instance.logDebug("MainActivity: ", "displaySideDrawerViewIfNotLogged")
        val intent1 = Intent(this, PreDesignedAlbumShowActivity::class.java)
        startActivity(intent1)
      }
      4 -> {
        val intent1 = Intent(this, BookMeBeforeLoginActivity::class.java)
        startActivity(intent1)
      }
      5 -> {
        // Truecaller is used only when its SDK is usable on this device and the network is up;
        // otherwise the OTP login dialog opens. onActivityResult passes request code 100 back to
        // TrueSDK, which reports to sdkCallback.
        if (TrueSDK.getInstance()
            .isUsable && ConnectivityHelper.instance.isOnline(this)
        ) {
          TrueSDK.getInstance().getUserProfile(this)
        } else {
          AppUtils.instance.logDebug(
            "MainActivity: ",
            "displaySideDrawerViewIfNotLogged() if else"
          )
          showLoginPopup()
        }
      }
      6 -> {
        PrefsAccess.putIntPref(
          this@MainActivityOld1,
          "side_drawer_position_not_logged", 6
        )
        val intent1 = Intent(this, UserRegisterActivity::class.java)
        startActivity(intent1)
      }
      7 -> {
        PrefsAccess.putIntPref(
          this@MainActivityOld1,
          "side_drawer_position_not_logged", 7
        )
        fragment = SettingsFragment()
        title = getString(
          /* resId = */R.string.settings
        )
        hideMenu()
      }
      8 -> {
        PrefsAccess.putIntPref(
          this@MainActivityOld1,
          "side_drawer_position_not_logged", 8
        )
        fragment = ContactUsFragment()
        title = getString(
          /* resId = */R.string.contact_us
        )
        hideMenu()
      }
    }

    // Insert the fragment by replacing any existing fragment
    if (fragment != null) {
      // The local name hides the activity's supportFragmentManager inside this block; it holds a
      // transaction, not a manager.
      val supportFragmentManager = mSupportFragment!!.beginTransaction()
      supportFragmentManager.replace(R.id.container, fragment!!)
      // Allowing state loss lets a drawer tap commit after onSaveInstanceState without an
      // exception, at the cost that such a change can be lost when the activity is recreated.
      supportFragmentManager.commitAllowingStateLoss()
      findViewById<TextView>(R.id.activity_main_toolbarTitle).visibility = View.VISIBLE
      findViewById<TextView>(R.id.activity_main_toolbarTitle).text = title
    }
  }

  /**
   * Positions 0 to 7 each build a fragment except 3, which launches the pre-designed album
   * activity. Position 2 alone does not store itself, and setMenuIfLogin rejects a stored 3, so
   * neither is selected again on rebuild.
   */
  fun displaySideDrawerViewIfLogged(position: Int) {
    var title = getString(R.string.app_name)
    // Choose the correct fragment in response to selection.
    when (position) {
      0 -> {
        PrefsAccess.putIntPref(this@MainActivityOld1, "side_drawer_position_logged", 0)
        // Gallery Fragment
        fragment = GalleryFragment()
        title = getString(
/* resId = */R.string.app_name
        )
        val bundle = Bundle()
        bundle.putInt("isGallery", 1)
        fragment!!.arguments = bundle
        showMenu()
      }
      1 -> {
        PrefsAccess.putIntPref(this@MainActivityOld1, "side_drawer_position_logged", 1)
        fragment = EventsShowFragment()
        title = getString(
/* resId = */R.string.view_albums
        )
        hideMenu()
      }
      2 -> {
        fragment = AddAlbumFragment()
        title = getString(
/* resId = */R.string.add_albums
        )
        hideMenu()
      }
      3 -> {
        PrefsAccess.putIntPref(this@MainActivityOld1, "side_drawer_position_logged", 3)
        val intent1 = Intent(this, PreDesignedAlbumShowActivity::class.java)
        startActivity(intent1)
      }
      4 -> {
        PrefsAccess.putIntPref(this@MainActivityOld1, "side_drawer_position_logged", 4)
        fragment = BookMeFragment()
        title = getString(
/* resId = */R.string.book_me
        )
        hideMenu()
      }
      5 -> {
        PrefsAccess.putIntPref(this@MainActivityOld1, "side_drawer_position_logged", 5)
        fragment = SettingsFragment()
        title = getString(
/* resId = */R.string.settings
        )
        hideMenu()
      }
      6 -> {
        PrefsAccess.putIntPref(this@MainActivityOld1, "side_drawer_position_logged", 6)
        fragment = ContactUsFragment()
        title = getString(
/* resId = */R.string.contact_us
        )
        hideMenu()
      }
      7 -> {
        PrefsAccess.putIntPref(this@MainActivityOld1, "side_drawer_position_logged", 7)
        fragment = AboutUsFragment()
        title = getString(
/* resId = */R.string.about_us
        )
        hideMenu()
      }
    }

    // Insert the fragment by replacing any existing fragment
    if (fragment != null) {
      val supportFragmentManager = mSupportFragment!!.beginTransaction()
      supportFragmentManager.replace(R.id.container, fragment!!)
      supportFragmentManager.commitAllowingStateLoss()
      findViewById<TextView>(R.id.activity_main_toolbarTitle).visibility = View.VISIBLE
      findViewById<TextView>(R.id.activity_main_toolbarTitle).text = title
    }
  }

  /**
   * Hides the gallery's top shortcut bar for every screen except the gallery. showMenu brings it
   * back.
   */
  private fun hideMenu() {
    val galleryTopMenuConstraint = findViewById<ConstraintLayout>(R.id.constraint_main_layout)
    galleryTopMenuConstraint.visibility = View.GONE
  }

  private fun showMenu() {
    val galleryTopMenuConstraint = findViewById<ConstraintLayout>(R.id.constraint_main_layout)
    galleryTopMenuConstraint.visibility = View.VISIBLE
  }

  private fun setFragmentFromDrawer(fragment1: Fragment) {
    val fragmentManager = supportFragmentManager
    val fragmentTransaction = fragmentManager.beginTransaction()
    fragmentTransaction.replace(
      R.id.container,
      fragment1
    )
    fragmentTransaction.commit()
    supportActionBar!!.setTitle(title)
  }

  private fun sendVerificationCode(phoneNumber: String) {
  }

  /**
   * Always asks before leaving. Fragments are replaced without a back stack, so back never returns
   * to an earlier drawer screen.
   */
  override fun onBackPressed() {
    AppUtils.instance.logDebug("onBackPressed", fragment.toString())
    showExitDialog()
  }

  //This alert dialog shows up if the user wishes to exit the app on back press
  private fun showExitDialog() {
    val builder = AlertDialog.Builder(/* context = */this@MainActivityOld1, /* themeResId = */R.style.AlertDialogTheme)
    builder.setIcon(R.mipmap.ic_launcher_logo)
    builder.setTitle(resources
        .getString(R.string.app_name))
    builder.setMessage(getString(
        R.string.want_to_exit
    ))
    builder.setPositiveButton(getString(
        R.string.capital_ok
    ),
        DialogInterface.OnClickListener { _, _ ->
          finishAffinity()
        })
    builder.setNegativeButton(
        getString(
        R.string.capital_cancel
    ),
        MainActivityOld1ShowExitDialogClosure2)
    // Not cancelable, so back or an outside tap cannot dismiss the question; the user must tap one
    // of the buttons.
    builder.setCancelable(false)
    builder.show()
  }

  override fun onDestroy() {
    super.onDestroy()
    // Cancels any outstanding request so its callbacks do not reach this activity after it is
    // destroyed.
    networkCall?.cancelRequest()
    if (advertisingIdDisposable != null) {
      advertisingIdDisposable!!.dispose()
    }
  }

  override fun onStop() {
    if (appUpdateManager != null) {
      // Pairs with registerListener in showUpdate.
      appUpdateManager!!.unregisterListener(listener!!)
    }
    super.onStop()
  }

  override fun onRequestPermissionsResult(
    requestCode: Int,
    permissions: Array<String>,
    grantResults: IntArray
  ) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    // PermissionRequester is given the raw result so it can decide between going ahead and sending
    // the user to settings.
    permissionHelperUtil?.handlePermissionResult(requestCode, permissions, grantResults)
  }

  /**
   * Request code 101 is the update flow; 1 with RESULT_OK and any 13 restart MainActivity with
   * "frag" 2 or 3; 1 with any other result selects drawer index 1. Code 100 is handed to TrueSDK
   * so it can finish the Truecaller login.
   */
  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    AppUtils.instance.logDebug(
      "MainActivity: ",
      "onActivityResult() RESULT CODE: $resultCode :: REQUEST CODE: $requestCode"
    )
    if (requestCode == 1 || requestCode == 101 || requestCode == 13) {
      if (requestCode == 101) {
        if (resultCode != Activity.RESULT_OK) {
          AppUtils.instance.logDebug("Update flow failed! Result code: ", resultCode.toString())
        }
      } else if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
        val intent1 = Intent(mContext, MainActivity::class.java)
        intent1.putExtra("frag", "2")
        startActivity(intent1)
        finish()
      } else if (requestCode == 13) {
        val intent1 = Intent(mContext, MainActivity::class.java)
        intent1.putExtra("frag", "3")
        startActivity(intent1)
        finish()
      } else {
        goToAddEventFragment()
      }
    } else if (requestCode == 100) {
      TrueSDK.getInstance().onActivityResultObtained(this, resultCode, data)
    }
  }

  /**
   * Selects drawer index 1, the events list, in both menus.
   */
  fun goToAddEventFragment() {
    if (isUserLogin!!) {
      adapter?.selectItem(1)
    } else {
      adapter?.selectItem(1)
    }
  }

  fun gotoEventDetailsActivity(
    eventId: Int,
    position: Int
  ) {
    // The events list is selected first, so closing the details screen returns to it.
    adapter!!.selectItem(1)
    val intent = Intent(mContext!!, EventDetailsActivity::class.java)
    intent.putExtra("eventId", eventId)
    intent.putExtra("position", position)
    // Sent as the string "0", not an int.
    intent.putExtra("lastUpdatedAt", "0")
    startActivity(intent)
  }

  /**
   * Chooses the reply branch by request code. 8 is the login-with-OTP reply, which leads to the
   * OTP token request; 5 is the token reply, which stores the session and finishes login; 4
   * carries country codes; 2 carries the update status.
   */
  override fun onSuccess(
    requestCode: Int,
    response: Any
  ) {
    if (requestCode == 8) {
      val registerResult: RegisterResult = response as RegisterResult
      callOtpApi(registerResult.user_random_id)
    } else if (requestCode == 5) {
      val result: LoginResults = response as LoginResults
      this.completedAlbumExistOrNot = result.data.completed_albums
      this.predesignedAlbumExitOrNot = result.data.pre_designed_albums
      // The flag is only ever set to true here; a count of 0 leaves any earlier value alone.
      if (predesignedAlbumExitOrNot == 0) {
        // no pre designed albums
      } else {
        PrefsAccess.putBooleanPref(this, "pre_designed_album_exist_or_not", true)
      }

      AppUtils.instance.logDebug("UserLoginActivity :", result.toString())
      PrefsAccess.putStringPref(
        this@MainActivityOld1,
        "user_name",
        result.data.user_name ?: ""
      )
      PrefsAccess.putStringPref(
        this@MainActivityOld1,
        "access_token",
        result.data.access_token
      )
      PrefsAccess.putStringPref(
        this@MainActivityOld1,
        "refresh_token",
        result.data.refresh_token
      )
      CustomToast.showSuccessToast(
        this@MainActivityOld1, getString(
          R.string.login_successful1
        )
      )
      // Stored before afterLoginProcess restarts MainActivity, so the new instance builds the
      // signed-in drawer.
      PrefsAccess.putBooleanPref(this@MainActivityOld1, "isUserLogin", true)
      afterLoginProcess(result.data.completed_albums)
    } else if (requestCode == 4) {
      val countries: CountryCodes = response as CountryCodes
      // Each country row is inserted; nothing here removes existing rows first.
      for (value in countries.data.countries) {
        dbHelper?.insertCountryCode(value.id, value.country, value.country_code, value.country_short_code)
      }
      PrefsAccess.putBooleanPref(
        this@MainActivityOld1,
        "isGetAllCountries",
        true
      )
    } else if (requestCode == 2) {
      // get app update response
      val getAppUpdateResponse: AppUpdateStatusResult = response as AppUpdateStatusResult
      // Only status 1 starts an update path; any other value leaves the app as it is.
      if (getAppUpdateResponse.app_update_status == 1) {
        // 1 is app update status
        PrefsAccess.putBooleanPref(mContext!!, "app_update", true)
        if (Build.VERSION.SDK_INT >= 21) {
          showUpdate()
        } else {
          // show update for below SDK 21
          showUpdateCustomDialog()
        }
      }
    }
  }

  override fun onFailure(
    requestCode: Int,
    response: Any
  ) {
    // Only the country request resets its flag on failure, so the fetch can be tried again.
    // Failures for other codes are ignored.
    if (requestCode == 4) {
      PrefsAccess.putBooleanPref(
        this@MainActivityOld1,
        "isGetAllCountries",
        false
      )
    }
  }

  /**
   * Same handling as onFailure for a network error.
   */
  override fun onNetworkFailure(requestCode: Int) {
    if (requestCode == 4) {
      PrefsAccess.putBooleanPref(
        this@MainActivityOld1,
        "isGetAllCountries",
        false
      )
    }
  }

  /**
   * changeLanguage runs first so titles come from the stored locale, and the drawer closes before
   * the new screen is committed. The cached isUserLogin picks the display method without rereading
   * preferences.
   */
  override fun onItemSelected(position: Int) {
    changeLanguage()
    previousItemSelect.add(position)
    AppUtils.instance.logDebug("Main Position :", position.toString())
    if (slidingRootNav != null) {
      slidingRootNav!!.closeMenu()
    }
    if (isUserLogin!!) {
      /**
       * Side drawer if logged in
       * */

      displaySideDrawerViewIfLogged(position)
    } else {
      /**
       * Side drawer if not logged in
       * */

      displaySideDrawerViewIfNotLogged(position)
    }
  }

  fun onFooterClicked() {}
  fun onHeaderClicked() {}

  fun onOptionClicked(
    position: Int,
    objectClicked: Any?
  ) {
  }

  /**
   * Reads the pre-designed images for album 703 and page 0 into a {"page":1,"results":[...]}
   * object with four fields per image, then only logs it. moveToFirst is called only when the
   * cursor has rows, which keeps the do-while loop off an empty cursor.
   */
  fun convertCursorToJson() {
    val cursor = dbHelper!!.getPredesignedImages(703, 0)
    val jsonArray = JsonArray()
    val json = JsonObject()
    json.addProperty("page", 1)
    if (cursor.count != 0) {
      cursor.moveToFirst()
      do {
        val tempjsonObject = JsonObject()
        tempjsonObject.addProperty(
          "imageId",
          cursor.getInt(cursor.getColumnIndex("p_image_id"))
        )
        tempjsonObject.addProperty(
          "imageUrl",
          cursor.getString(cursor.getColumnIndex("p_image"))
        )
        tempjsonObject.addProperty(
          "imageUrlExtension",
          cursor.getString(cursor.getColumnIndex("p_image_extension"))
        )
        tempjsonObject.addProperty(
          "imageTemporaryUrl",
          cursor.getString(cursor.getColumnIndex("original_url"))
        )
        jsonArray.add(tempjsonObject)
      } while (cursor.moveToNext())
    }
    cursor.close()
    json.add("results", jsonArray)
    AppUtils.instance.logDebug("MainActivity: ", "covertCursorToJson(): $json")
  }

  /**
   * Passes request code 101 so a grant comes back to proceedAfterPermission and a permanent denial
   * to openSettings.
   */
  fun getPermissionForQrcodeScanner() {
    if (permissionHelperUtil != null) {
      permissionHelperUtil!!.checkAndRequestPermission(
        Manifest.permission.CAMERA,
        getString(
          R.string.need_camera_permission
        ),
        getString(
          R.string.this_app_needs_camera_permission
        ),
        PERMISSION_CALLBACK_CONSTANT
      )
    }
  }

  /**
   * Clears the link extras so a later resume does not act on them again. Position 1 then shows the
   * signed-in events list and position 0 the signed-out gallery; any other value only clears the
   * extras.
   */
  fun removeIntentKeys(position: Int) {
    intent.removeExtra("albumUrl")
    intent.removeExtra("passcode")
    intent.removeExtra("eventUrl")
    if (position == 1) {
      displaySideDrawerViewIfLogged(position)
    } else if (position == 0) {
      displaySideDrawerViewIfNotLogged(position)
    }
  }

  override fun showArchieveEVentIcon() {
  }

  fun showIndicatorIfPhotoSelectionAvailable() {
    val image: ImageView
    var visibility = View.GONE
    // The dot appears only for a signed-in user whose pre-designed albums exist and who has not
    // yet picked images from them; every other case hides it.
    if (isUserLogin!!) {
      if (!PrefsAccess.getBooleanPref(this, PrefKeys.instance.imagesSelectedFromPreDesignedAlbumKey, false) && PrefsAccess.getBooleanPref(this, "pre_designed_album_exist_or_not", false)) {
        image = findViewById(R.id.gallery_menu_photo_selection_indicator_imageView)
        visibility = View.VISIBLE
      } else {
        image = findViewById(R.id.gallery_menu_photo_selection_indicator_imageView)
      }
    } else {
      image = findViewById(R.id.gallery_menu_photo_selection_indicator_imageView)
    }
    image.visibility = visibility
  }

  /**
   * Stores the window's current pixel size under the width and height keys. It runs on every
   * onCreate, so the saved values follow the orientation at that moment.
   */
  fun savePixelsInPreference() {
    val displayMetrics = DisplayMetrics()
    windowManager.defaultDisplay.getMetrics(displayMetrics)
    val width = displayMetrics.widthPixels
    val height = displayMetrics.heightPixels

    val pref = PrefsAccess.instance
    pref.putIntPref(this@MainActivityOld1, PrefKeys.instance.widthPixelsKey, width)
    pref.putIntPref(this@MainActivityOld1, PrefKeys.instance.heightPixelsKey, height)
    AppUtils.instance.logDebug(
      "MainActivity :",
      "inside savePixelsInPreference X: "+displayMetrics.xdpi + " : Y: " +
          displayMetrics.ydpi
    )
  }

  /**
   * Builds a password-grant token request: the phone number field gets trueCallerPhoneNumber (!!,
   * so it must be set), the OTP field carries user_random_id, and the password stays empty. The
   * client ID and secret come from preferences, and the reply returns to onSuccess as request code
   * 5.
   */
  private fun callOtpApi(user_random_id: String) {
    val prefs = PrefsAccess.instance
    val client_id = prefs.getStringPref(this@MainActivityOld1, "client_id", "")
    val client_secret = prefs.getStringPref(this@MainActivityOld1, "client_secret", "")
    val map = HashMap<String, String>()
    map[AppConstants.phoneKey()] = trueCallerPhoneNumber!!
    map[AppConstants.otpKey()] = user_random_id
    map[AppConstants.grantTypeKey()] = "password"
    map[AppConstants.scopeKey()] = "*"
    map[AppConstants.clientIdKey()] = client_id!!
    map[AppConstants.clientSecretKey()] = client_secret!!
    map[AppConstants.passwordKey()] = ""
    map[AppConstants.deviceTypeKey()] = "1"
    networkCall?.request(
      /* apiKey = */"otp",
      /* jsonObject = */map,
      /* outPutClassName = */LoginResults::class.java,
      /* apiResponse = */this@MainActivityOld1,
      /* requestCode = */5,
      /* showMessage = */
      ""
    )
  }

  /**
   * The numeric options are passed to the Truecaller builder unchanged. TrueSDK.init installs this
   * scope, and its callbacks go to sdkCallback.
   */
  private fun initTrueCaller() {
    val trueSdkScope = TrueSdkScope
        .Builder(/* context = */this, /* sdkCallback = */sdkCallback)
        .consentMode(
          /* consentMode = */4
        )
        .consentTitleOption(
          /* consentTitleOption = */0
        )
        .footerType(
          /* footerType = */1
        )
        .build()
    TrueSDK.init(
      /* sdkConfiguration = */trueSdkScope
    )
  }

  private fun callLoginApi(number: String) {
    AppUtils.instance.logDebug(
      "MainActivity:",
      "callLoginApi()"
    )
    val signatureHelper = SmsSignatureHelper(
      this
    )
    val appSignature: ArrayList<String> =
      signatureHelper.getAppSignatures()
    val prefs = PrefsAccess.instance
    prefs.getStringPref(
      this@MainActivityOld1,
      "client_id",
      ""
    )
    val map = HashMap<String, String>()
    map[AppConstants.phoneKey()] = number
    map[AppConstants.signatureKey()] = appSignature[0]
    map[AppConstants.deviceTypeKey()] = "1"
    networkCall?.request(
      /* apiKey = */"login-with-otp",
      /* jsonObject = */map,
      /* outPutClassName = */RegisterResult::class.java,
      /* apiResponse = */this@MainActivityOld1,
      /* requestCode = */8,/* showMessage = */
      ""
    )
  }

  /**
   * Downloads the URL in the first argument and decodes it on the AsyncTask worker thread. Any
   * exception, or a stream BitmapFactory cannot decode, yields null.
   */
  inner class BitmapDecodeImage : AsyncTask<String, Int, Bitmap>() {
    override fun doInBackground(vararg arg0: String): Bitmap? {
      var bitmap: Bitmap? = null
      try {
        AppUtils.instance.logDebug("Url", "dsfds " + arg0[0])
        val url: URL = URL(arg0[0])
        val connection: HttpURLConnection =
          url.openConnection() as HttpURLConnection
        connection.setDoInput(true)
        connection.connect()
        bitmap = BitmapFactory.decodeStream(connection.getInputStream())
        AppUtils.instance.logDebug("BitmapConvertion try", "" + bitmap)
      } catch (e: Exception) {
        AppUtils.instance.logDebug("BitmapConvertion catch", "" + e)
      }

      return bitmap
    }

    override fun onPostExecute(result: Bitmap?) {
      super.onPostExecute(result)
    }
  }

  fun setToolbarTitle(mTitle: String) {
    findViewById<TextView>(R.id.activity_main_toolbarTitle).text = mTitle
  }

  /**
   * Fetches the Firebase instance ID token asynchronously; on failure it logs and returns, and on
   * success it only logs the token.
   */
  private fun initFcm() {
    FirebaseInstanceId.getInstance().instanceId.addOnCompleteListener(object : OnCompleteListener<InstanceIdResult> {
      override fun onComplete(task: Task<InstanceIdResult>) {
        if (!task.isSuccessful) {
          AppUtils.instance.logDebug("MainActivity getInstanceId failed", task.exception.toString())
          return
        }
        // Get new Instance ID token
        val token = task.result?.token
        // Log the token
        val msg = getString(R.string.msg_token_fmt, token)
        AppUtils.instance.logDebug("MainActivity", msg)
      }
    })
  }

  companion object {
    /**
     * Holds a strong reference to the activity for as long as the task runs. The ID lookup runs in
     * doInBackground because AdvertisingIdClient must not be called on the main thread.
     */
    class GetGoogleAdvertisingId(private val mainActivity: MainActivityOld1) :
      AsyncTask<Void, Void, String>() {
      override fun doInBackground(vararg params: Void?): String {
        // Any failure becomes an empty string, which onPostExecute still sends to the worker.
        return try {
          val adsInfo = AdvertisingIdClient.getAdvertisingIdInfo(mainActivity)
          adsInfo.id
        } catch (e: Exception) {
          ""
        }
      }

      /**
       * Runs on the main thread after the lookup and puts the ID in the worker's input Data under
       * the advertising ID key. Each run queues a new SendAdvertisingIdForExistingUserWorker.
       */
      override fun onPostExecute(id: String?) {
        super.onPostExecute(id)
        val data = Data.Builder()
          .putString(AppConstants.advertisingIdKey(), id)
          .build()
        val updatePrefsWorker =
          OneTimeWorkRequest.Builder(SendAdvertisingIdForExistingUserWorker::class.java)
        updatePrefsWorker.setInputData(data)
        WorkManager.getInstance(mainActivity).enqueue(updatePrefsWorker.build())
      }
    }
  }
}
