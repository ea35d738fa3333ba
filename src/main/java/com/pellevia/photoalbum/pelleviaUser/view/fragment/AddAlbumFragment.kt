/*
 * Lets the user add a photo event by key, either typed in, carried over from a deep link saved in
 * preferences, or reached by scanning a QR code after the camera permission is granted.
 * onCreateView reads the saved link values and may submit at once; otherwise the download button
 * submits through validatePasscode and callAddNewAlbum to addnewAlbum2. addnewAlbum2 either opens
 * an event already in the local database or posts to the add-event endpoint with request code 1.
 * The response comes back through onSuccess or onFailure, which clear the saved link preferences,
 * store the event locally and move the main activity's pager. mContext, the two edit texts and
 * dbHelper are shared by all these steps and must be set before any of them run.
 */
package com.pellevia.photoalbum.pelleviaUser.view.fragment

import android.Manifest
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

import com.google.gson.Gson
import com.pellevia.photoalbum.pelleviaUser.R
import com.pellevia.photoalbum.pelleviaUser.appUtils.eventsync.EventInserter
import com.pellevia.photoalbum.pelleviaUser.constants.AppConstants
import com.pellevia.photoalbum.pelleviaUser.database.DatabaseHelper
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.AppUpdateStatusResult
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.demoEvent.AddEventResult
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.demoEvent.UserAndDemoEvent
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiRequest
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils
import com.pellevia.photoalbum.pelleviaUser.utils.CustomToast
import com.pellevia.photoalbum.pelleviaUser.utils.KeyboardUtils
import com.pellevia.photoalbum.pelleviaUser.utils.PrefsAccess
import com.pellevia.photoalbum.pelleviaUser.view.activity.EventDetailsActivity
import com.pellevia.photoalbum.pelleviaUser.view.activity.MainActivity
import com.pellevia.photoalbum.pelleviaUser.view.activity.ReadQRCodeActivity
import com.pellevia.photoalbum.pelleviaUser.view.dialogFragment.AppUpgradePopupDialogFragment

import java.util.ArrayList
import java.util.HashMap

/**
 * Serves as its own ApiResponseListener, so every ApiRequest started here reports back to
 * onSuccess, onFailure or onNetworkFailure with the request code it was started with.
 */
class AddAlbumFragment : Fragment(),
    ApiResponseListener {
    internal var layout: View? = null
    internal var edtxt_albumid: EditText? = null
    internal var btn_cancel: Button? = null
    /**
     * Not read or written by any code in this class.
     */
    internal var existingAlbumIds: ArrayList<Int>? = null
    /**
     * Request code for the app settings screen opened from the camera permission dialog in
     * getPermission.
     */
    private val REQUEST_PERMISSION_SETTING = 102
    var networkCall: ApiRequest? = null
    var getFragmentManager: FragmentManager? = null
    internal var dbHelper: DatabaseHelper? = null
    var getAlbumImageUrl: Cursor? = null
    var imageExtension: String? = null
    var mActivity: FragmentActivity? = null
    var mContext: Context? = null
    var mMainActivity: MainActivity? = null
    /**
     * Request code for the camera permission; onRequestPermissionsResult branches on it.
     */
    private val PERMISSION_CALLBACK_CONSTANT = 101
    /**
     * Set to true just before the app settings screen is opened; nothing in this class reads it
     * back.
     */
    private var sentToSettings: Boolean = false
    /**
     * Short event link taken from the saved splash value; addnewAlbum2 uses it both for the local
     * lookup and as random_url in the request, and both result callbacks reset it to empty.
     */
    var eventShortUrlFromSplash = ""
    var eventUrlFromSplash = ""
    var passcodeFromSplash = ""
    var passcode: String? = null

    internal var wait: ProgressDialog? = null
    var isUserLogin: Boolean? = null
    var isUserRegister: Boolean? = null
    var anim: Animation? = null
    internal var edtxt_passcode: EditText? = null
    var img_clicks: ImageView? = null
    /**
     * Each read loads a fresh Animation instance from resources, so the caller gets an object it
     * does not share with anyone else.
     */
    val slideDownAnimation: Animation
        get() = AnimationUtils.loadAnimation(mContext, R.anim.slide_down)


    /**
     * Loads the slide-down-and-scale animation with mContext, so it needs the fragment to be
     * attached.
     */
    private fun getSlideDownAnimationWithScale(): Animation {
        return AnimationUtils.loadAnimation(mContext, R.anim.slide_down_and_scale)
    }


    /**
     * Keeps the context for later use; every other method dereferences mContext with !!, and the
     * fragment lifecycle runs onAttach before onCreateView.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    /**
     * Builds the view, wires its listeners and, when a deep-link value is saved in preferences,
     * submits the add-event request before the screen is even shown.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Block screenshots and screen recording of this screen
        activity!!.window.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE
        )
        AppUtils.logDebug("AddAlbumFragment onCreateView :", "inside onCreateView")
        // One ApiRequest per view creation; onDestroy cancels it through this same field.
        networkCall = ApiRequest(mContext!!)

        dbHelper = DatabaseHelper(mContext!!)
        // Read once here; startViewPage later unwraps it with !!, so it must be set before any
        // response arrives.
        isUserLogin =
            PrefsAccess.instance.getBooleanPref(mContext!!, "isUserLogin", false)

        mActivity = activity
        // The fragment must be hosted by MainActivity; this cast throws otherwise, and later code
        // reaches into its waveHeader and adapter.
        mMainActivity = activity as MainActivity
        getFragmentManager = fragmentManager


        KeyboardUtils.keyboardHelper.hideKeyboard(activity!!)
        // The header is shown while this screen is up; startViewPage hides it again when leaving.
        mMainActivity!!.waveHeader!!.visibility = View.VISIBLE

        layout = inflater.inflate(R.layout.fragment_add_album_studio, container, false)
        edtxt_albumid =
            layout?.findViewById<View>(R.id.fragment_add_album_albumId_editText) as EditText
        edtxt_passcode = layout?.findViewById<View>(R.id.add_album_edtxt_passcode) as EditText

        img_clicks =
            layout?.findViewById<View>(R.id.fragment_add_album_qrCode_Button) as ImageView


        // Touching the background hides the keyboard; returning true consumes the touch.
        layout?.findViewById<ConstraintLayout>(R.id.add_album_constraint)
            ?.setOnTouchListener { v, event -> KeyboardUtils.keyboardHelper.hideKeyboard(activity!!); true }


        // The passcode is masked so that it does not end up in the log
        AppUtils.logDebug(
            "ALBUM_URL_FROM_PLAYSTORE**",
            PrefsAccess.instance.getStringPref(mContext!!, "albumUrlFromPlayStore", "") + "-- " +
                    "***" + " -- " +
                    PrefsAccess.instance.getStringPref(mContext!!, "eventUrlFromPlayStore", "")
        )

        AppUtils.logDebug(
            "InsideDemoAlbum**",
            PrefsAccess.instance.getStringPref(
                mContext!!,
                "eventShortUrlFromSplash",
                ""
            ) + "-- " +
                    PrefsAccess.instance.getStringPref(
                        mContext!!,
                        "eventUrlFromSplash",
                        ""
                    )!!
        )
        // A saved play-store event link takes priority: its event key fills the key field
        // (callAddNewAlbum reads the fields) and is submitted.
        if (PrefsAccess.instance.getStringPref(
                mContext!!,
                "eventUrlFromPlayStore",
                ""
            ) != ""
        ) {
            AppUtils.logDebug("InsideDemoAlbum1", "true")
            edtxt_albumid!!.setText(PrefsAccess.instance.getStringPref(mContext!!, "eventUrlFromPlayStore", ""))
            callAddNewAlbum()
        } else {
            // Otherwise a splash link or short link is enough to start: either value being
            // non-empty fills the fields and submits.
            if (PrefsAccess.instance.getStringPref(
                    mContext!!,
                    "eventShortUrlFromSplash",
                    ""
                )!!.length > 0 || PrefsAccess.instance.getStringPref(
                    mContext!!,
                    "eventUrlFromSplash",
                    ""
                )!!.length > 0
            ) {
                AppUtils.logDebug("InsideDemoAlbum2", "true")
                // The short link is kept in a field because addnewAlbum2 needs it for the
                // duplicate check and as random_url.
                eventShortUrlFromSplash = PrefsAccess.instance.getStringPref(
                    mContext!!,
                    "eventShortUrlFromSplash",
                    ""
                ).toString()
                eventUrlFromSplash =
                    PrefsAccess.instance.getStringPref(mContext!!, "eventUrlFromSplash", "")!!
                passcodeFromSplash =
                    PrefsAccess.instance.getStringPref(mContext!!, "eventUrlPwFromSplash", "")!!

                // The fields are filled first because callAddNewAlbum reads its values from them,
                // not from these variables.
                edtxt_albumid!!.setText(eventUrlFromSplash)
                edtxt_passcode!!.setText(passcodeFromSplash)
                callAddNewAlbum()
            } else {
                AppUtils.logDebug(
                    "InsideDemoAlbum3", PrefsAccess.instance.getStringPref(
                        mContext!!,
                        "eventShortUrlFromSplash",
                        ""
                    ) + "-- " +
                            PrefsAccess.instance.getStringPref(
                                mContext!!,
                                "eventUrlFromSplash",
                                ""
                            )!!
                )

                AppUtils.logDebug("InsideDemoAlbum4", "true")
                // With no saved link, nothing is submitted; this check only produces a log line.
                if (!PrefsAccess.instance.getBooleanPref(mContext!!, "DemoAlbum", false)) {
                    AppUtils.logDebug("InsideDemoAlbum5", "true")
                }
            }
        }

        AppUtils.logDebug("InsideDemoAlbum6", "true")

        // The download button starts the same path as typing a key and confirming it;
        // validatePasscode guards against an empty key.
        layout!!.findViewById<CardView>(R.id.add_album_download_button_cardView)
            ?.setOnClickListener { view ->
                view.startAnimation(
                    AnimationUtils.loadAnimation(mContext, R.anim.button_click_animation)
                )
                validatePasscode()
            }

        // The QR button first goes through the camera permission flow, and only with permission
        // granted does it open the scanner.
        img_clicks?.setOnClickListener { view ->
            view.startAnimation(
                AnimationUtils.loadAnimation(mContext, R.anim.button_click_animation)
            )
            getPermission()
        }

        startUIAnimation()
        return layout

    }


    /**
     * Only the album id field is checked: if it is empty, an error is set on it and nothing is
     * sent; the passcode field may be empty.
     */
    fun validatePasscode() {
        if (edtxt_albumid?.text.toString().length == 0) {
            if (edtxt_albumid != null) {
                edtxt_albumid!!.error = mContext!!.resources.getString(R.string.field_empty)
            }
        } else {
            callAddNewAlbum()
        }
    }

    /**
     * Reads the current text of both fields and always asks for the progress display; used by the
     * submit button, the deep-link start and the storage error retry.
     */
    private fun callAddNewAlbum() {
        KeyboardUtils.keyboardHelper.hideKeyboard(activity!!)
        val albumId = edtxt_albumid?.text.toString()
        val passcode = edtxt_passcode?.text.toString()
        addnewAlbum2(albumId, passcode, true)
    }

    /**
     * Request code 1 is the add-event call started in addnewAlbum2, 2 an app update status and 3 a
     * list of demo events; each casts the response to its own result class, so a code with the
     * wrong response type throws.
     */
    override fun onSuccess(requestCode: Int, response: Any) {
        when (requestCode) {
            1 -> {
                // Clearing every saved link value stops onCreateView from submitting the same link
                // again the next time the view is created.
                PrefsAccess.instance.putStringPref(mContext!!, "albumUrlFromPlayStore", "")
                PrefsAccess.instance.putStringPref(mContext!!, "passcodeFromPlayStore", "")
                PrefsAccess.instance.putStringPref(mContext!!, "eventUrlFromPlayStore", "")
                PrefsAccess.instance.putStringPref(mContext!!, "eventUrlPwFromSplash", "")
                PrefsAccess.instance.putStringPref(mContext!!, "eventUrlFromSplash", "")
                PrefsAccess.instance.putStringPref(mContext!!, "eventShortUrlFromSplash", "")
                eventShortUrlFromSplash = ""
                // DemoAlbum is set to true after any add-event result, success or failure.
                PrefsAccess.instance.putBooleanPref(mContext!!, "DemoAlbum", true)
                val eventItem = (response as AddEventResult).pellevia_event


                // Needs at least 1024 * 1024 = 1,048,576 bytes free before the event is saved to
                // the local database.
                if (AppUtils.hasSpaceForDownload(mContext!!, (1024 * 1024).toLong())) {
                    edtxt_albumid!!.setText("")
                    edtxt_passcode!!.setText("")
                    EventInserter.instance.insertEventDetails(eventItem, 1, 0, dbHelper!!, mContext!!)

                    if (PrefsAccess.instance.getBooleanPref(
                            mContext!!,
                            "isUserLogin",
                            false
                        )
                    ) {
                        // "12,40" becomes "12,40,57" for event id 57, while an empty list
                        // becomes "57".
                        var existingIds =
                            PrefsAccess.instance.getStringPref(mContext!!, "userAlbumIds", "")!!
                        if (existingIds.isNotEmpty()) {
                            existingIds = existingIds + "," + eventItem.id
                        } else {
                            existingIds = eventItem.id.toString()
                        }
                        PrefsAccess.instance.putStringPref(
                            mContext!!,
                            "userAlbumIds",
                            existingIds
                        )
                    }

                    // The toast and the move to the album page run only when the storage check
                    // passed.
                    var albumAddedMessage = mContext!!.getString(R.string.album_added_successfully)
                    CustomToast.showPlainShortToast(mContext!!, albumAddedMessage)
                    startViewPage()
                } else {
                    showAddEventStorageError()
                }
            }
            // Each event is saved locally and its id written to demoEventId, so after the loop the
            // pref holds the id of the last event in the list.
            3 -> {
                PrefsAccess.instance.putBooleanPref(mContext!!, "DemoAlbum", true)
                AppUtils.logDebug("AddAlbumFragment :", "Response : " + response)
                for (event in (response as UserAndDemoEvent).pellevia_events) {
                    PrefsAccess.instance.putIntPref(mContext!!, "demoEventId", event.id)
                    EventInserter.instance.insertEventDetails(event, 3, 0, dbHelper!!, mContext!!)
                }

                val demoAlbumAddedMessage = mContext!!.getString(R.string.demo_event_added_successfuly)
                CustomToast.showSuccessToast(mContext!!, demoAlbumAddedMessage)
            }

            // Only a status of 1 records app_update and shows the upgrade dialog; any other value
            // does nothing.
            2 -> {
                val result = response as AppUpdateStatusResult
                if (result.app_update_status == 1) {
                    PrefsAccess.instance.putBooleanPref(
                        mContext!!, "app_update", true
                    )

                    // Not cancelable, so the user cannot dismiss the upgrade prompt with back or
                    // an outside tap.
                    val myDialogFragment = AppUpgradePopupDialogFragment()
                    myDialogFragment.isCancelable = false
                    val manager = fragmentManager
                    myDialogFragment.show(manager!!, "test")

                }
            }

        }

    }

    /**
     * Only the add-event call is handled: the same saved link values are cleared as on success, so
     * a failing link is not retried on its own at the next view creation.
     */
    override fun onFailure(requestCode: Int, response: Any) {
        if (requestCode == 1) {
            PrefsAccess.instance.putStringPref(mContext!!, "albumUrlFromPlayStore", "")
            PrefsAccess.instance.putStringPref(mContext!!, "passcodeFromPlayStore", "")
            PrefsAccess.instance.putStringPref(mContext!!, "eventUrlFromPlayStore", "")
            PrefsAccess.instance.putStringPref(mContext!!, "eventUrlPwFromSplash", "")
            PrefsAccess.instance.putStringPref(mContext!!, "eventUrlFromSplash", "")
            PrefsAccess.instance.putStringPref(mContext!!, "eventShortUrlFromSplash", "")
            eventShortUrlFromSplash = ""
            edtxt_albumid!!.setText("")
            edtxt_passcode!!.setText("")
            // Focus returns to the empty key field so the user can type a new key right after the
            // alert.
            edtxt_albumid!!.requestFocus()
            PrefsAccess.instance.putBooleanPref(mContext!!, "DemoAlbum", true)

            val value = mContext!!.getString(R.string.check_your_event_key)
            CustomToast.showAlertToast(mContext!!, value)
        }
    }

    override fun onNetworkFailure(requestCode: Int) {

    }


    /**
     * Sends nothing when the event is already stored; it opens that event instead and returns
     * early.
     */
    private fun addnewAlbum2(albumId: String, passcode: String, showProgress: Boolean) {

        // Falls back to an empty device id if reading ANDROID_ID throws.
        var androidId = try {
            Settings.Secure.getString(mContext!!.contentResolver, Settings.Secure.ANDROID_ID)
        } catch (e: Exception) {
            ""
        }

        AppUtils.logDebug("checkEventExistOrNot", eventShortUrlFromSplash + " -- " + albumId)

        // Two lookups: the splash short link paired with the typed key, and then the typed key
        // used for both arguments.
        if (dbHelper!!.eventExists(eventShortUrlFromSplash, albumId)
            || dbHelper!!.eventExists(albumId, albumId)
        ) {

            // The splash values are cleared here too, so an event already present is not looked up
            // again at the next view creation.
            PrefsAccess.instance.putStringPref(mContext!!, "eventUrlPwFromSplash", "")
            PrefsAccess.instance.putStringPref(mContext!!, "eventUrlFromSplash", "")
            PrefsAccess.instance.putStringPref(mContext!!, "eventShortUrlFromSplash", "")

            edtxt_albumid!!.setText("")
            edtxt_passcode!!.setText("")
            // eventShortUrlFromSplash is cleared only after this lookup, so it still uses the
            // short link read in onCreateView; an id of 0 is taken as no match.
            var eventId = dbHelper!!.getEventId(eventShortUrlFromSplash, albumId)
            eventShortUrlFromSplash = ""
            if (eventId != 0) {
                goToEventDetailsPage(eventId)
            } else {
                // Second try with the key on its own, matching the second eventExists check above.
                eventId = dbHelper!!.getEventId(albumId, albumId)
                if (eventId != 0) {
                    goToEventDetailsPage(eventId)
                } else {
                    // With no id found by either lookup, the user is sent to the album page.
                    startViewPage()
                }
            }


            return
        }

        // The short url from the splash screen goes along as random_url
        val hashMap = HashMap<String, String>()
        hashMap[AppConstants.deviceIdKey()] = androidId
        hashMap[AppConstants.albumIdKey()] = albumId
        hashMap[AppConstants.passcodeKey()] = passcode
        hashMap["random_url"] = eventShortUrlFromSplash

        AppUtils.logDebug("AddAlbumFragment (add-album) :", "HashMap->" + Gson().toJson(hashMap))
        // The request uses request code 1, so its result comes back in the code 1 branches of
        // onSuccess and onFailure.
        if (networkCall != null) {
            /**
             * [val request= param to be passed in request,
             * pojoClass = the model pojo class on which response will be converted,
             * requestCode = request code of the request ,
             * response=ApiResponseListener listener to send and get response,
             * progressMessage= to show progress with message ,
             * showProgress= true if progress needs to be show, to not show it false]
             */
            networkCall!!.request(
                "pellevia-events/add",
                hashMap,
                AddEventResult::class.java,
                this,
                1,
                resources.getString(R.string.fetching_images),
                showProgress
            )
        }

    }


    /**
     * Cancels any request still held by networkCall; the listener methods above dereference
     * mContext and the edit texts with !!.
     */
    override fun onDestroy() {
        super.onDestroy()

        if (networkCall != null) {
            networkCall!!.cancelRequest()
        }


    }

    override fun onDetach() {
        super.onDetach()
    }


    /**
     * Camera permission flow: with permission held it opens the scanner; otherwise it shows a
     * rationale dialog, sends the user to app settings, or asks the system directly.
     */
    private fun getPermission() {
        if (ContextCompat.checkSelfPermission(
                mActivity!!,
                Manifest.permission.CAMERA
            ) != PackageManager.PERMISSION_GRANTED
        ) {

            // The system asks for a rationale after an earlier plain denial; the dialog's grant
            // button asks again through askPermission.
            if (ActivityCompat.shouldShowRequestPermissionRationale(
                    mActivity!!,
                    Manifest.permission.CAMERA
                )
            ) {

                val alert = AlertDialog.Builder(activity!!, R.style.AlertDialogTheme)
                alert.setTitle(resources.getString(R.string.need_camera_permission))
                alert.setMessage(resources.getString(R.string.this_app_needs_camera_permission))
                alert.setPositiveButton(
                    resources.getString(R.string.grant)
                ) { dialog, which ->
                    dialog.dismiss()
                    askPermission()
                }
                alert.setNegativeButton(
                    resources.getString(R.string.cancel1)
                ) { dialog, which -> dialog.dismiss() }
                alert.show()

            } else {
                // No rationale asked for, but the camera has been asked for before: the flag
                // written at the end of this branch marks that, so the user is offered the app
                // settings screen instead of a system request.
                if (PrefsAccess.instance.getBooleanPref(
                        mContext!!,
                        Manifest.permission.CAMERA,
                        false
                    )
                ) {
                    //Previously Permission Request was cancelled with 'Dont Ask Again',
                    // Redirect to Settings after showing Information about why you need the permission
                    val alert = AlertDialog.Builder(activity!!, R.style.AlertDialogTheme)
                    alert.setTitle(resources.getString(R.string.need_camera_permission))
                    alert.setMessage(resources.getString(R.string.this_app_needs_camera_permission))
                    alert.setPositiveButton(
                        resources.getString(R.string.grant)
                    ) { dialog, which ->
                        dialog.dismiss()
                        // The settings screen is opened for this app's own package, and the result
                        // comes back under REQUEST_PERMISSION_SETTING.
                        sentToSettings = true
                        val intent = Intent(
                            Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                        )
                        val uri = Uri.fromParts(
                            "package",
                            activity!!.packageName,
                            null
                        )
                        intent.data = uri
                        startActivityForResult(intent, REQUEST_PERMISSION_SETTING)
                    }
                    alert.setNegativeButton(
                        resources.getString(R.string.cancel1)
                    ) { dialog, which -> dialog.dismiss() }
                    alert.show()
                } else {
                    //just request the permission
                    if (isAdded) {
                        // A first-time request goes straight to the system; isAdded guards the
                        // call because requestPermissions needs an attached fragment.
                        requestPermissions(
                            arrayOf(Manifest.permission.CAMERA),
                            PERMISSION_CALLBACK_CONSTANT
                        )
                    }
                }

            }
            //Remember in sharedPreferences that the camera permission has been asked for
            PrefsAccess.instance.putBooleanPref(
                mContext!!,
                Manifest.permission.CAMERA,
                true
            )
        } else {
            //You already have the permission, just go ahead.
            proceedAfterPermission()
        }
    }


    /**
     * Opens the QR reader; called only after the camera permission check has passed.
     */
    private fun proceedAfterPermission() {
        //We've got the permission, now we can proceed further
        startActivity(Intent(mContext, ReadQRCodeActivity::class.java))
    }

    /**
     * Asks for the camera permission under PERMISSION_CALLBACK_CONSTANT, but only while the
     * fragment is still added.
     */
    private fun askPermission() {
        if (isAdded)
            requestPermissions(
                arrayOf<String>(Manifest.permission.CAMERA),
                PERMISSION_CALLBACK_CONSTANT
            )
    }

    /**
     * Decides mostly by checking the permission state again, not by reading grantResults.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            // Code 1 covers storage permission: if granted, the key is checked and submitted
            // through validatePasscode; if not, it offers a rationale dialog that asks again or
            // shows a toast.
            1 -> {
                if (ContextCompat.checkSelfPermission(
                        activity!!,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ) == PackageManager.PERMISSION_GRANTED
                ) {
                    validatePasscode()
                } else {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(
                            activity!!,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                        )
                    ) {

                        val alert = AlertDialog.Builder(activity!!, R.style.AlertDialogTheme)
                        alert.setTitle(mContext?.getString(R.string.need_storage_permission))
                        alert.setMessage(mContext?.getString(R.string.this_app_needs_storage_permission))
                        alert.setPositiveButton(
                            resources.getString(R.string.grant)
                        ) { dialog, which ->
                            dialog.dismiss()
                            if (isAdded) {
                                requestPermissions(
                                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                                    1
                                )
                            }
                        }
                        alert.setNegativeButton(
                            resources.getString(R.string.cancel1)
                        ) { dialog, which -> dialog.dismiss() }
                        alert.show()
                    } else {
                        Toast.makeText(
                            activity,
                            resources.getString(R.string.unable_to_get_permission),
                            Toast.LENGTH_LONG
                        ).show()
                    }
                }
            }
            PERMISSION_CALLBACK_CONSTANT -> {
                //check if all permissions are granted
                var allgranted = false
                // The loop stops at the first denial, so allgranted is true only if every result
                // is granted and false for an empty array.
                for (grantResult in grantResults) {
                    if (grantResult == PackageManager.PERMISSION_GRANTED) {
                        allgranted = true
                    } else {
                        allgranted = false
                        break
                    }
                }

                // The scanner opens when the camera permission now shows as granted; otherwise a
                // rationale dialog asks again, or a toast reports that the permission could not be
                // obtained.
                if (ContextCompat.checkSelfPermission(
                        activity!!,
                        Manifest.permission.CAMERA
                    ) == PackageManager.PERMISSION_GRANTED
                ) {
                    proceedAfterPermission()
                } else if (ActivityCompat.shouldShowRequestPermissionRationale(
                        activity!!,
                        Manifest.permission.CAMERA
                    )
                ) {

                    val alert = AlertDialog.Builder(activity!!, R.style.AlertDialogTheme)
                    alert.setTitle(resources.getString(R.string.need_camera_permission))
                    alert.setMessage(resources.getString(R.string.this_app_needs_camera_permission))
                    alert.setPositiveButton(
                        resources.getString(R.string.grant)
                    ) { dialog, which ->
                        dialog.dismiss()
                        if (isAdded) {
                            requestPermissions(
                                arrayOf(Manifest.permission.CAMERA),
                                PERMISSION_CALLBACK_CONSTANT
                            )
                        }
                    }
                    alert.setNegativeButton(
                        resources.getString(R.string.cancel1)
                    ) { dialog, which -> dialog.dismiss() }
                    alert.show()
                } else {
                    Toast.makeText(
                        activity,
                        resources.getString(R.string.unable_to_get_permission),
                        Toast.LENGTH_LONG
                    ).show()
                }
            }
        }
    }

    /**
     * Shown when the free-space check in the code 1 success branch fails; it cannot be dismissed
     * by tapping outside it.
     */
    private fun showAddEventStorageError() {

        val alert = AlertDialog.Builder(mContext!!, R.style.AlertDialogTheme)
        alert.setTitle(getString(R.string.unable_to_download_album))
        alert.setMessage(getString(R.string.unable_to_download_event_message))
        alert.setCancelable(false)
        // Retry calls callAddNewAlbum, which reads the key and passcode fields as they stand when
        // the button is tapped.
        alert.setPositiveButton(
            resources.getString(R.string.retry)
        ) { dialog, which ->
            callAddNewAlbum()
        }
        alert.setNegativeButton(
            resources.getString(R.string.cancel)
        ) { dialog, which -> dialog.dismiss() }
        alert.show()
    }


    /**
     * Hides the header shown in onCreateView and selects item 1 of the main activity's adapter;
     * both login states lead to the same item.
     */
    private fun startViewPage() {
        mMainActivity!!.waveHeader!!.visibility = View.GONE
        if (isUserLogin!!) {
            mMainActivity!!.adapter!!.selectItem(1)
        } else {
            mMainActivity!!.adapter!!.selectItem(1)
        }
    }


    /**
     * Returns the last "/" segment only when the text splits into exactly five pieces: "a/b/c/d/e"
     * gives "e", while "a/b/c" gives "".
     */
    fun splitEventLink(contents: String): String {
        try {
            var lastWord = ""
            val arr = contents.split("/")
            val n = arr.size
            if (arr.isNotEmpty() && arr.size == 5) {
                lastWord = arr[n - 1]
            }
            return lastWord
        } catch (e: Exception) {
            return ""
        }

    }


    /**
     * Starts the download button's repeating bounce (AddAlbumFragmentStartUIAnimationClosure reposts
     * itself on the same handler).
     */
    fun startUIAnimation() {
        val handler = Handler()
        handler.post(AddAlbumFragmentStartUIAnimationClosure(this, handler))
    }


    /**
     * Opens the details screen of a stored event at position 0 and passes along its last-updated
     * value from the local database.
     */
    private fun goToEventDetailsPage(eventId: Int) {

        val lastUpdatedAt = dbHelper!!.getEventLastUpdated(eventId)
        val intent = Intent(mContext!!, EventDetailsActivity::class.java)
        intent.putExtra("eventId", eventId)
        intent.putExtra("position", 0)
        intent.putExtra("lastUpdatedAt", lastUpdatedAt)
        startActivity(intent)
    }


}
