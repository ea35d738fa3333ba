/*
 * Builds the settings screen as a list of icon-and-label rows whose set and order depend on the
 * stored login flag, and routes a row index through openFragmentIfLogin or openFragmentIfNotLogin
 * to the matching action. Actions start other activities, swap fragments into MainActivity's
 * container, or send ApiRequest calls whose results come back through onSuccess, keyed by request
 * type: 1 for device events, 2 for update status and 3 for the user's events. Event results go to
 * getUserAlbumsResult, which offers only events not yet stored locally, and the user's pick
 * returns through getAlbum, which saves it and opens the events screen. Logout clears local album
 * files and database rows before the menu is refilled. onAttach must run first, since most methods
 * read mContext with !!.
 */
package com.pellevia.photoalbum.pelleviaUser.view.fragment

import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.database.DatabaseUtils
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pellevia.photoalbum.pelleviaUser.R
import com.pellevia.photoalbum.pelleviaUser.constants.AppConstants
import com.pellevia.photoalbum.pelleviaUser.adapter.SettingsAdapter
import com.pellevia.photoalbum.pelleviaUser.appUtils.eventsync.EventInserter
import com.pellevia.photoalbum.pelleviaUser.listener.AlbumSelectionListener
import com.pellevia.photoalbum.pelleviaUser.listener.LanguageSelectionListener
import com.pellevia.photoalbum.pelleviaUser.database.DatabaseHelper
import com.pellevia.photoalbum.pelleviaUser.model.AlbumsList
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.AppUpdateStatusResult
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.demoEvent.PelleviaEvent
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.demoEvent.UserAndDemoEvent
import com.pellevia.photoalbum.pelleviaUser.model.uiAdapter.SettingsList
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiRequest
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PelleviaDB
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PelleviaDao
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PreDesignedAlbumImages
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils
import com.pellevia.photoalbum.pelleviaUser.utils.CustomToast
import com.pellevia.photoalbum.pelleviaUser.utils.EventDownloadListener
import com.pellevia.photoalbum.pelleviaUser.utils.LocaleHelper
import com.pellevia.photoalbum.pelleviaUser.utils.PrefsAccess
import com.pellevia.photoalbum.pelleviaUser.utils.ShareUtils
import com.pellevia.photoalbum.pelleviaUser.utils.UserLoginAlbumHandler
import com.pellevia.photoalbum.pelleviaUser.utils.prefs.RatePrefs
import com.pellevia.photoalbum.pelleviaUser.view.activity.CommonSettingsActivity
import com.pellevia.photoalbum.pelleviaUser.view.activity.LanguageActivity
import com.pellevia.photoalbum.pelleviaUser.view.activity.MainActivity
import com.pellevia.photoalbum.pelleviaUser.view.activity.ProfileActivity
import com.pellevia.photoalbum.pelleviaUser.view.dialogFragment.ExistingAlbumListSelectionFragment
import com.pellevia.photoalbum.pelleviaUser.view.dialogFragment.LogoutFragment
import com.pellevia.photoalbum.pelleviaUser.view.dialogFragment.LogoutListener
import java.io.File
import kotlinx.coroutines.runBlocking

/**
 * Acts as its own listener for ApiRequest results, album picks from
 * ExistingAlbumListSelectionFragment and language picks. Its fields are filled in onAttach and
 * onCreateView and then shared by the action methods.
 */
class SettingsFragment : Fragment(), ApiResponseListener, AlbumSelectionListener, LanguageSelectionListener {
    var name: String? = null
    var mActivity: MainActivity? = null
    var settingsArrayList = ArrayList<SettingsList>()
    var dbHelper: DatabaseHelper? = null
    var layout: View? = null
    var mContext: Context? = null
    var apiCall: ApiRequest? = null
    var pelleviaDao: PelleviaDao? = null
    /**
     * Stays null until onCreateView reads the isUserLogin preference, so the later !! uses depend
     * on that order.
     */
    var isUserLogin: Boolean? = null
    /**
     * Holds the whichPageIsOpened preference as read in onCreateView; a value of 1 makes the
     * screen jump straight to the help-and-update action.
     */
    var alreadyOpenedPage: Int = 0

    var previousItemSelect: ArrayList<Int> = ArrayList()

    /**
     * Stores the context before anything else runs, because onCreateView and the action methods
     * all read mContext with !!.
     */
    override fun onAttach(context: Context) {
        mContext = context
        super.onAttach(context)
    }

    /**
     * Reads the login state, runs any pending help-page jump, then builds the rows in the fixed
     * order that the two dispatch methods index into.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // Block screenshots of this screen
        activity!!.window.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE
        )

        layout = inflater.inflate(R.layout.fragment_settings, container, false)

        //Database objects
        dbHelper = DatabaseHelper(mContext)
        apiCall = ApiRequest(mContext!!)
        // The cast throws if the host is not MainActivity; waveHeader, setToolbarTitle and
        // goToEventFragment are all reached through this reference.
        mActivity = activity as MainActivity
        mActivity!!.waveHeader!!.visibility = View.VISIBLE


        pelleviaDao = PelleviaDB.getDatabase(mContext!!).pelleviaDao()

        // The default is false, so a missing preference gives the logged-out menu.
        isUserLogin = PrefsAccess.getBooleanPref(mContext!!, "isUserLogin", false)
        alreadyOpenedPage = PrefsAccess.getIntPref(mContext!!, "whichPageIsOpened")
        AppUtils.logDebug("alreadyOpenedPage", alreadyOpenedPage.toString())
        // A stored 1 opens help-and-update at once, through index 6 of the logged-in table or
        // index 5 of the logged-out table. Both indexes call checkForUpdates.
        if (alreadyOpenedPage == 1) {
            if (isUserLogin!!) {
                openFragmentIfLogin(6)
                AppUtils.logDebug("alreadyOpenedPage1", alreadyOpenedPage.toString())
            } else {
                openFragmentIfNotLogin(5)
                AppUtils.logDebug("alreadyOpenedPage2", alreadyOpenedPage.toString())
            }
            // Resets the flag so the jump happens only once; whichPageIsOpenedIfLoggedIn is what
            // sets it again.
            PrefsAccess.putIntPref(mContext!!, "whichPageIsOpened", 0)
        }
        // The list is cleared first so that a repeat onCreateView on the same instance does not
        // append a second copy of every row.
        settingsArrayList.clear()
        //If user is not logged in then settings menu changes
        if (isUserLogin!!) {
            // A logged-in user gets eight rows: profile, old albums, translate, share, restore,
            // rate, help and logout, at positions 0 to 7, the same order openFragmentIfLogin uses.
            settingsArrayList.add(
                SettingsList(ContextCompat.getDrawable(mContext!!, R.drawable.ic_profile)!!, getString(R.string.profile))
            )
            settingsArrayList.add(
                SettingsList(
                    ContextCompat.getDrawable(mContext!!, R.drawable.ic_old_albums)!!,
                    getString(R.string.settings_old_albums)
                )
            )
        }
        settingsArrayList.add(
            SettingsList(
                ContextCompat.getDrawable(mContext!!, R.drawable.ic_translate)!!,
                getString(R.string.settings_translate)
            )
        )

        settingsArrayList.add(
            SettingsList(
                ContextCompat.getDrawable(mContext!!, R.drawable.ic_share_black)!!,
                getString(R.string.settings_share_app)
            )
        )
        settingsArrayList.add(
            SettingsList(
                ContextCompat.getDrawable(mContext!!, R.drawable.ic_restore_icon)!!,
                getString(R.string.restore_events)
            )
        )

        settingsArrayList.add(
            SettingsList(
                ContextCompat.getDrawable(mContext!!, R.drawable.ic_rate_app)!!,
                getString(R.string.settings_rate_app)
            )
        )
        if (isUserLogin!!) {
            settingsArrayList.add(
                SettingsList(
                    ContextCompat.getDrawable(mContext!!, R.drawable.ic_help)!!,
                    getString(R.string.help_with_update)
                )
            )
            settingsArrayList.add(
                SettingsList(
                    ContextCompat.getDrawable(mContext!!, R.drawable.ic_logout)!!,
                    getString(R.string.settings_logout)
                )
            )
        } else {
            // A logged-out user gets six rows: translate, share, restore, rate, about and help, at
            // positions 0 to 5, the same order openFragmentIfNotLogin uses.
            settingsArrayList.add(
                SettingsList(
                    ContextCompat.getDrawable(mContext!!, R.drawable.drawer_about_us)!!,
                    getString(R.string.about_us)
                )
            )
            settingsArrayList.add(
                SettingsList(
                    ContextCompat.getDrawable(mContext!!, R.drawable.ic_help)!!,
                    getString(R.string.help_with_update)
                )
            )

        }
        for (i in settingsArrayList.indices) {
            AppUtils.logDebug("ArrayList", settingsArrayList[i].name + " " + settingsArrayList[i].images)
        }

        // This call must follow the list build, because the adapter is handed settingsArrayList as
        // it stands at this point.
        callAdapter()

        //Other objects
        dbHelper = DatabaseHelper(mContext)

        return layout
    }

    /**
     * Gives the RecyclerView a vertical linear layout and a SettingsAdapter over
     * settingsArrayList, and passes this fragment to the adapter.
     */
    fun callAdapter() {
        layout!!.findViewById<RecyclerView>(R.id.fragment_settings_recyclerView).layoutManager =
            LinearLayoutManager(mContext)
        val mAdapter = SettingsAdapter(mContext!!, settingsArrayList, this)
        layout!!.findViewById<RecyclerView>(R.id.fragment_settings_recyclerView).adapter = mAdapter
    }


    //Handle translate activity
    fun gotoLanguageActivity() {
        val intent = Intent(mContext, LanguageActivity::class.java)
        // The value 2 goes to LanguageActivity under the fromWhichActivity extra; what it selects
        // is decided in that activity.
        intent.putExtra("fromWhichActivity", 2)
        startActivity(intent)
    }

    //Handle Album activity
    private fun getUserEvents() {

        // Hands event loading to UserLoginAlbumHandler with the mode value 1. The callbacks below
        // react to its outcome, and notAbleToDownloadEvents and closeDialog do nothing.
        val userLoginAlbumHandler = UserLoginAlbumHandler(
            mContext!!, fragmentManager!!, 1, dbHelper!!,
            object : EventDownloadListener {
                override fun ableToDownloadEvents() {
                    AppUtils.logDebug("SettingsFragment: ", "ShowExistingEvents() goToEventsFragment")
                    // On success a fresh MainActivity is started with frag set to 2 and the
                    // current activity is finished, so the user lands on that screen instead of
                    // coming back here.
                    val i = Intent(mContext, MainActivity::class.java)
                    i.putExtra("frag", "2")
                    startActivity(i)
                    activity!!.finish()
                }

                override fun notAbleToDownloadEvents() {

                }

                override fun noEventsFound() {
                    CustomToast.showPlainShortToast(
                        mContext!!,
                        getString(R.string.no_events_available)
                    )
                }

                override fun closeDialog() {

                }

                fun closeCurrentActivity() {
                    activity!!.finish()
                }
            })
        userLoginAlbumHandler.handleLoginResult(false)
    }

    //Handle language selection
    @SuppressLint("CommitPrefEdits")
    override fun selectedLanguage(language: String) {
        val prefs = PrefsAccess.getPrefsFile(mContext!!)
        val editor = prefs.edit()
        // Clears the whole preference file before writing the language, so every other key stored
        // in that file is removed as well, not only old language values.
        editor.clear()
        editor.putString("lang", language)
        editor.putBoolean("langSelected", true)
        editor.apply()

        //set the locale of the app based on language acquired
        LocaleHelper.instance.setAppLocale(mContext!!, language)

        // MainActivity is restarted with frag set to 4 so that the new locale is applied to
        // freshly built views. The two flags are passed as raw integer values.
        val i = Intent(mContext!!, MainActivity::class.java)
        i.putExtra("frag", "4")
        i.addFlags(65536).addFlags(67108864)
        mContext!!.startActivity(i)
    }


    //Handle rate app option
    fun openAppInPlayStore() {
        // Builds the store page URL from the package name, logs it, then opens it with
        // ACTION_VIEW.
        AppUtils.logDebug("Play store link", "https://play.google.com/store/apps/details?id=" + context!!.packageName)
        mContext!!.startActivity(
            Intent(
                Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=" + context!!.packageName)
            )
        )
        // After opening the store, marks shouldShowRate as true on the RatePrefs instance, which
        // showRateAppDialogIfNeeded reads.
        val ratePrefs = RatePrefs(mContext!!)
        ratePrefs.getInstance(mContext!!.applicationContext)
            .setShouldShowRate(true)
    }

    //Handle check for update option
    fun checkForUpdates() {
        val pinfo = mContext!!.packageManager.getPackageInfo(mContext!!.packageName, 0)
        try {
            if (Build.VERSION.SDK_INT >= 28) {
                pinfo.longVersionCode
            } else {
                pinfo.versionCode
            }
        } catch (ErrorException: Exception) {
        }

        // Sends the update-status request with an empty parameter map as request type 2, so the
        // answer is handled by the second branch of onSuccess. getAppUpdateResponse uses the same
        // type but sends the version code and passes false as the last argument.
        val params = HashMap<String, String?>()
        apiCall!!.request(
            "app-update-status",
            params,
            AppUpdateStatusResult::class.java,
            this,
            2,
            "",
            true
        )
    }

    /**
     * Removes local album data on logout in this order: rows for downloadable images, the image
     * files of each event returned by getDownloadAfterLogin, then the predesigned album image
     * files and finally their rows. The Room calls block the calling thread through runBlocking.
     */
    private fun clearLocalAlbumImages() {
        //Delete all the old images
        dbHelper?.clearDownloadableImages()

        //delete the images from preference location of previously downloaded old events
        val c = dbHelper!!.getDownloadAfterLogin()
        val dump = DatabaseUtils.dumpCursorToString(c)
        AppUtils.logDebug(
            "SettingsFragment completed event id cursor:",
            dump
        )
        // Each row's id goes to deleteEventAndGetImageNames, which removes that event and returns
        // the file names to delete. An empty cursor skips straight to closing it.
        if (c.count > 0) {
            if (c.moveToFirst()) {
                do {
                    val oldEventIds = c.getInt(c.getColumnIndex("id"))
                    val imageNameList = dbHelper?.deleteEventAndGetImageNames(oldEventIds)
                    if (imageNameList != null) {
                        for (i in imageNameList) {
                            // Files sit in a subfolder named by main_folder_name under the
                            // external files directory, so image abc.jpg resolves to
                            // <externalFilesDir>/<main_folder_name>/abc.jpg.
                            val file = File(
                                mContext!!.getExternalFilesDir(null)?.toString() + "/" +
                                        mContext?.getString(R.string.main_folder_name),
                                i
                            )
                            if (file.delete()) {
                                AppUtils.logDebug("SettingsFragment completed7:", "1 : $i original deleted")
                            }
                            // If the plain delete left the file in place, the code retries on the
                            // canonical path and then calls Context.deleteFile with the bare name,
                            // which targets the app's internal files directory rather than the
                            // external folder.
                            if (file.exists()) {
                                file.canonicalFile.delete()
                                if (file.exists()) {
                                    mContext!!.deleteFile(file.name)
                                    AppUtils.logDebug("SettingsFragment completed b:", "1 : $i original deleted")
                                }
                            }
                        }
                    }
                } while (c.moveToNext())
            }
        }
        c.close()
        //delete the images from preference location of predesigned album
        val pdImages: List<PreDesignedAlbumImages>? = runBlocking {
            // runBlocking waits for the suspending DAO call on the current thread before the file
            // loop below starts.
            pelleviaDao?.getAllPdAlbumImages()
        }
        AppUtils.logDebug("SettingsFragment: ", "clearLocalAlbumImages() PdImages: $pdImages")
        if (pdImages!!.isNotEmpty()) {
            // j counts only deletions that succeed on the first try, and it is used only in the
            // log text.
            var j = 1
            for (i in pdImages) {
                // The stored name and the stored extension are joined with nothing between them,
                // so any dot must already be part of one of the two fields.
                val pdImageFileName = i.pdAlbumImagesImage + i.pdAlbumImagesExtension
                val file = File(
                    mContext!!.getExternalFilesDir(null)?.toString() + "/" +
                            mContext?.getString(R.string.main_folder_name),
                    pdImageFileName
                )
                if (file.delete()) {
                    AppUtils.logDebug("MainActivity predesigned1:", "$j : $pdImageFileName deleted")
                    j++
                }
                if (file.exists()) {
                    file.canonicalFile.delete()
                    if (file.exists()) {
                        AppUtils.logDebug("MainActivity predesigned2:", "$j : $pdImageFileName deleted")
                        mContext!!.deleteFile(file.name)
                    }
                }
            }
        }

        // The rows are deleted only after their file names were read above. Doing this first would
        // leave the files with no record of their names.
        runBlocking {
            pelleviaDao?.deleteAllPreDesignedAlbumImages()
        }
    }

    /**
     * getAlbum shows this dialog when the space check fails; its single button only dismisses it.
     */
    private fun showStorageError() {
        val dialogBuilder = AlertDialog.Builder(mContext!!, R.style.AlertDialogTheme)
        dialogBuilder.setTitle(getString(R.string.unable_to_download))
        dialogBuilder.setMessage(getString(R.string.unable_to_download_message))
        dialogBuilder.setPositiveButton(
            resources.getString(R.string.ok),
            DialogInterface.OnClickListener { dialogInterface, _ -> dialogInterface.dismiss() }
        )
        dialogBuilder.show()
    }

    /**
     * Request type 1 comes from callDeviceEventsApi, type 2 from checkForUpdates and
     * getAppUpdateResponse, and type 3 from getUserAlbums. Types 1 and 3 set successResponse and
     * share the event-list handling after the when. Type 2 leaves it null and only opens the
     * update screen.
     */
    override fun onSuccess(requestType: Int, response: Any) {
        var successResponse: UserAndDemoEvent? = null
        when (requestType) {
            1 -> {
                successResponse = response as UserAndDemoEvent
                AppUtils.logDebug("SettingFragment : ", "inside onSuccess Device evennts : $successResponse")
            }
            2 -> {
                val appUpdateStatus = response as AppUpdateStatusResult
                val helpAndCheckForUpdates: Fragment
                val bundle = Bundle()
                // Only status 1 means an update is available, and it is also saved as app_update
                // so it outlasts this screen. Any other value, including 0, passes updateAvailable
                // as false.
                if (appUpdateStatus.app_update_status == 1) {
                    PrefsAccess.putBooleanPref(mContext!!, "app_update", true)
                    bundle.putBoolean("updateAvailable", true)
                } else {
                    bundle.putBoolean("updateAvailable", false)
                }

                // Replaces MainActivity's container with HelpAndCheckForUpdates and adds it to the
                // back stack, so pressing back returns to settings.
                helpAndCheckForUpdates = HelpAndCheckForUpdates()
                helpAndCheckForUpdates.arguments = bundle
                bundle.putBoolean("from_settings", true)
                val transaction =
                    activity!!.supportFragmentManager
                        .beginTransaction()
                transaction.replace(R.id.container, helpAndCheckForUpdates)
                transaction.addToBackStack("HelpAndCheckForUpdates")
                transaction.commit()
            }
            3 -> {
                successResponse = response as UserAndDemoEvent
                AppUtils.logDebug("UserLoginActivity : ", "inside getUserAlbumsResult success $successResponse")
                // Type 3 sets isGetUserAlbums to true as soon as the response arrives, even when
                // the event list turns out to be empty.
                PrefsAccess.putBooleanPref(mContext!!, "isGetUserAlbums", true)
            }
        }
        // An empty event list produces a toast instead of the album chooser.
        if (successResponse != null) {
            if (!successResponse.pellevia_events.isEmpty()) {
                getUserAlbumsResult(successResponse)
            } else {
                CustomToast.showPlainShortToast(mContext!!, getString(R.string.no_album_available_for_your_account))
            }
        }
    }

    /**
     * Failures and network errors are ignored here, so the user sees no message for them.
     */
    override fun onFailure(requestType: Int, response: Any) {

    }

    override fun onNetworkFailure(requestType: Int) {

    }

    /**
     * Requests pellevia-events as request type 3. The dsf entry is sent exactly as written.
     */
    private fun getUserAlbums() {
        val params = HashMap<String, String?>()
        params["dsf"] = "sf"
        apiCall?.request(
            "pellevia-events", params, UserAndDemoEvent::class.java,
            this, 3, "", true
        )
    }

    /**
     * Offers only the server events that are not already stored locally. For example, server ids
     * 3, 5 and 8 with local id 5 leave 3 and 8 in the chooser. If every event is already local, a
     * no-events toast is shown instead.
     */
    private fun getUserAlbumsResult(response: UserAndDemoEvent) {
        var albumsList: AlbumsList
        // This local list shadows the previousItemSelect field, which stays untouched.
        val previousItemSelect: MutableList<Int> = ArrayList()
        // Column 0 of getEventIds is read as text and parsed with toInt, so it must hold numeric
        // text.
        val event = dbHelper!!.getEventIds()
        if (event.moveToFirst()) {
            do {
                val eventIds = event.getString(0)
                previousItemSelect.add(eventIds.toInt())
            } while (event.moveToNext())
        }
        event.close()
        if (response.pellevia_events.size != 0) {
            val albumsArrayList = ArrayList<AlbumsList>()
            for (result in response.pellevia_events) {
                if (!previousItemSelect.contains(result.id)) {
                    albumsList = AlbumsList(result.id, result.name, false)
                    albumsArrayList.add(albumsList)
                }
            }
            if (albumsArrayList.size != 0) {
                AppUtils.logDebug("UserLoginActivity :", "available existing albums")
                val existingAlbumListSelectionFragment =
                    ExistingAlbumListSelectionFragment.setInstance(albumsArrayList, response, 1)
                existingAlbumListSelectionFragment.listenerObject(this)
                // The dialog cannot be dismissed by back or an outside touch. Its result comes
                // back through listenerObject(this) to the listener methods getAlbum and
                // cancelAlbum.
                existingAlbumListSelectionFragment.isCancelable = false
                existingAlbumListSelectionFragment.show(fragmentManager!!, "tag")
            } else {
                val mProgressbar = resources.getString(R.string.no_events_to_show)
                CustomToast.showPlainShortToast(mContext!!, mProgressbar)
            }
        }
    }

    /**
     * Receives the albums the user picked together with the full server response they were chosen
     * from.
     */
    override fun getAlbum(albumsArrayList: ArrayList<AlbumsList>?, userAlbums: UserAndDemoEvent) {
        val events = userAlbums.pellevia_events
        val eventIdList: MutableList<Int> = ArrayList()
        // Requires room for 5242880 (5 × 1024 × 1024) before saving anything. Otherwise nothing is
        // stored and showStorageError runs.
        if (AppUtils.hasSpaceForDownload(mContext!!, 5242880L)) {
            AppUtils.logDebug("isAvailableExternalMemorySize :", "Response :" + 5242880L)
            // Collects the ids of the chosen entries, then walks the server events in their own
            // order and saves each chosen one through insertEvent.
            val previousEvent = ArrayList(albumsArrayList!!.map { it -> it.eventId })
            for (result in events) {
                if (previousEvent.contains(result.id)) {
                    eventIdList.add(result.id)
                    insertEvent(result)
                }
            }
            // Joins the ids with commas and trims the last one, so ids 3 and 8 give "3,8," and
            // then "3,8", which is stored as userAlbumIds.
            var event_ids = ""
            for (id in eventIdList) {
                event_ids += "$id,"
            }
            event_ids = event_ids.substring(0, event_ids.length - 1)
            PrefsAccess.putStringPref(mContext!!, "userAlbumIds", event_ids)
            PrefsAccess.putBooleanPref(mContext!!, "isGetUserAlbums", true)
            // Downloadable image rows are cleared before MainActivity switches to the events
            // screen.
            dbHelper?.clearDownloadableImages()
            mActivity?.goToEventFragment()
        } else {
            showStorageError()
        }
    }

    /**
     * Passes the event to the shared EventInserter with the fixed arguments 1 and 0 and this
     * fragment's database helper.
     */
    fun insertEvent(result: PelleviaEvent) {
        EventInserter.instance.insertEventDetails(
            result,
            1, 0, dbHelper!!,
            mContext!!
        )
    }

    override fun cancelAlbum() {
        AppUtils.logDebug("SettingsFragment: ", "cancelAlbum()")
    }

    //Checking for app update
    fun getAppUpdateResponse() {
        val params = HashMap<String, String?>()
        val s = AppConstants.appVersionKey()
        params[s] = AppUtils.getVersionCode2(mContext!!)
        apiCall!!.request(
            "app-update-status",
            params,
            AppUpdateStatusResult::class.java,
            this,
            2,
            "",
            false
        )
    }

    /**
     * Cancels any request still held by apiCall when the fragment is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (apiCall != null) {
            apiCall?.cancelRequest()
        }
    }

    /**
     * Asks for the events tied to this device as request type 1. If reading ANDROID_ID throws, an
     * empty string is sent under the device id key instead.
     */
    fun callDeviceEventsApi() {
        var deviceId: String
        try {
            val contentResolver = mContext!!.contentResolver
            deviceId = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)
        } catch (exception: Exception) {
            // ignore -- device id isn't available

            deviceId = ""
        }

        val params = HashMap<String, String?>()
        params[AppConstants.deviceIdKey()] = deviceId
        apiCall?.request(
            "device/events", params, UserAndDemoEvent::class.java,
            this, 1, "", false
        )
    }

    /**
     * Opens CommonSettingsActivity with the fragment number as an extra and request code 1; the
     * restore row passes 1.
     */
    fun replaceFragmentInSettingsActivity(fragmentId: Int) {
        val intent = Intent(mContext, CommonSettingsActivity::class.java)
        intent.putExtra("fragment", fragmentId)
        startActivityForResult(intent, 1)
    }

    /**
     * Stores the page flag that the next onCreateView reads. A value of 1 makes that call open
     * help-and-update once and then reset the flag to 0.
     */
    fun whichPageIsOpenedIfLoggedIn(page: Int) {
        PrefsAccess.putIntPref(mContext!!, "whichPageIsOpened", page)
    }

    /**
     * Handler values are row positions in the logged-in list built by onCreateView, from 0 for
     * profile to 7 for logout. Values outside 0 to 7 do nothing.
     */
    fun openFragmentIfLogin(handler: Int) {
        when (handler) {
            0 -> startActivity(Intent(mContext, ProfileActivity::class.java))
            // The old albums row, which loads the user's events through UserLoginAlbumHandler.
            1 -> getUserEvents()
            2 -> gotoLanguageActivity()
            3 -> ShareUtils.instance.shareApp(activity!!, mContext!!)
            // The restore row.
            4 -> replaceFragmentInSettingsActivity(1)
            5 -> openAppInPlayStore()
            6 -> {
                val title = resources.getString(R.string.help_with_update)
                mActivity!!.setToolbarTitle(title)
                checkForUpdates()
            }
            7 -> showLogoutFragmentDialog()
        }
    }

    /**
     * After a confirmed logout, clears the user preferences, deletes local album data, stores
     * isUserLogin as false, refills settingsArrayList and starts MainActivity. Cancelling does
     * nothing.
     */
    private fun showLogoutFragmentDialog() {
            val logoutFragment = LogoutFragment()
            logoutFragment.setLogoutListener(object : LogoutListener {
                override fun logoutSuccessListener() {
                    CustomToast.showPlainShortToast(mContext!!, getString(R.string.logged_out_successfully))
                    /*Clearing the previously saved user information from preference*/
                    AppUtils.clearUserPreferences(mContext!!)
                    // Runs after the user preferences are cleared and before the login flag is
                    // written, and it blocks on the database calls inside clearLocalAlbumImages.
                    clearLocalAlbumImages()
                    //Logged out so update that in Preferences
                    PrefsAccess.putBooleanPref(mContext!!, "isUserLogin", false)
                    //this is changing the settings list
                    settingsArrayList.clear()
                    // The refilled list has five rows: translate, share, rate, about, and help
                    // with the ic_update icon. Unlike the logged-out list built in onCreateView,
                    // it has no restore row.
                    settingsArrayList.add(
                        SettingsList(
                            ContextCompat.getDrawable(mContext!!, R.drawable.ic_translate)!!,
                            getString(R.string.settings_translate)
                        )
                    )
                    settingsArrayList.add(
                        SettingsList(
                            ContextCompat.getDrawable(mContext!!, R.drawable.ic_share_black)!!,
                            getString(R.string.settings_share_app)
                        )
                    )
                    settingsArrayList.add(
                        SettingsList(
                            ContextCompat.getDrawable(mContext!!, R.drawable.ic_rate_app)!!,
                            getString(R.string.settings_rate_app)
                        )
                    )
                    settingsArrayList.add(
                        SettingsList(
                            ContextCompat.getDrawable(mContext!!, R.drawable.drawer_about_us)!!,
                            getString(R.string.about_us)
                        )
                    )
                    settingsArrayList.add(
                        SettingsList(
                            ContextCompat.getDrawable(mContext!!, R.drawable.ic_update)!!,
                            getString(R.string.help_with_update)
                        )
                    )
                    startActivity(Intent(mContext!!, MainActivity::class.java))
                }

                override fun logoutCancelListener() {
                }
            })
            logoutFragment.show(fragmentManager!!, "tag")
    }

    /**
     * Handler values are row positions in the six-row logged-out list built by onCreateView, from
     * 0 for translate to 5 for help. Other values do nothing.
     */
    fun openFragmentIfNotLogin(handler: Int) {
        when (handler) {
            0 -> gotoLanguageActivity()
            1 -> ShareUtils.instance.shareApp(activity!!, mContext!!)
            2 -> replaceFragmentInSettingsActivity(1)
            3 -> openAppInPlayStore()
            // The about row sets the toolbar title, then swaps AboutUsFragment into the container
            // with from_settings set to true and adds it to the back stack.
            4 -> {
                val title1 = resources.getString(R.string.about_us)
                mActivity!!.setToolbarTitle(title1)
                val aboutUsFragment: Fragment
                aboutUsFragment = AboutUsFragment()
                val aboutBundle = Bundle()
                aboutBundle.putBoolean("from_settings", true)
                aboutUsFragment.arguments = aboutBundle
                val aboutTransaction =
                    activity!!.supportFragmentManager
                        .beginTransaction()
                aboutTransaction.replace(R.id.container, aboutUsFragment)
                aboutTransaction.addToBackStack("AboutUsFragment")
                aboutTransaction.commit()
            }
            5 -> {
                val title = resources.getString(R.string.help_with_update)
                mActivity!!.setToolbarTitle(title)
                checkForUpdates()
            }
        }
    }

    /**
     * Opens the store only when RatePrefs says so. Because openAppInPlayStore sets that flag to
     * true, it stays true after the first visit unless other code resets it.
     */
    private fun showRateAppDialogIfNeeded() {
        val ratePrefs = RatePrefs(mContext!!)
        if (ratePrefs.getInstance(mContext!!).shouldShowRate()) {
            openAppInPlayStore()
        }
    }
}
