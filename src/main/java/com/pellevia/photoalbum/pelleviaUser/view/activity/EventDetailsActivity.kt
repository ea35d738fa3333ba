/*
 * Shows one event's details in a screenshot-protected screen with a tabbed pager, and keeps the
 * event's local database copy in step with the server. onCreate reads the event id and start tab
 * from the intent, loads the event row, and calls checkInternetConnection. That method either
 * fetches the whole event with a progress bar (stored timestamp 0), shows stored content at once
 * and asks only for changes, or, when offline, shows stored content or a network error. onSuccess
 * checks free space for changed cover images and stores the response through EventInserter. It
 * then refreshes the tabs and queues an image worker, or opens DownloadImagesActivity, whose
 * result comes back through onActivityResult. A disk cache holds the decrypted toolbar cover;
 * CacheAsyncTask initialises, flushes, closes or clears it as the activity is created, paused,
 * destroyed or left with back.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.database.DatabaseUtils
import android.graphics.Bitmap
import android.os.AsyncTask
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.pellevia.photoalbum.pelleviaUser.R
import com.pellevia.photoalbum.pelleviaUser.asyncTask.workManager.GetUnDownloadedImageUrlWorker
import com.pellevia.photoalbum.pelleviaUser.asyncTask.workManager.UpdateEventDetailsWorker
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.addAlbumAndVideos.AlbumAndVideosResult
import com.pellevia.photoalbum.pelleviaUser.appUtils.eventsync.EventInserter
import com.pellevia.photoalbum.pelleviaUser.constants.AppConstants
import com.pellevia.photoalbum.pelleviaUser.database.DatabaseHelper
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiRequest
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PelleviaDB
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PelleviaDao
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils
import com.pellevia.photoalbum.pelleviaUser.utils.ConnectivityHelper
import com.pellevia.photoalbum.pelleviaUser.utils.CustomToast
import com.pellevia.photoalbum.pelleviaUser.utils.DeleteEventInfo
import com.pellevia.photoalbum.pelleviaUser.utils.EncryptAndDecryptFiles
import com.pellevia.photoalbum.pelleviaUser.utils.PrefsAccess
import com.pellevia.photoalbum.pelleviaUser.utils.ShareUtils
import com.pellevia.photoalbum.pelleviaUser.utils.cache.DiskImageCache
import com.pellevia.photoalbum.pelleviaUser.view.dialogFragment.DeleteEventListener
import kotlinx.coroutines.runBlocking
import java.io.File
import java.io.IOException

/**
 * Receives the event request's callbacks through ApiResponseListener (onSuccess, onFailure,
 * onNetworkFailure), and receives the delete action through DeleteEventListener.deleteEvent.
 */
class EventDetailsActivity : AppCompatActivity(), ApiResponseListener, DeleteEventListener {


    /**
     * Room DAO, used only when deleting the event's album images.
     */
    var pelleviaDao: PelleviaDao? = null
    /**
     * Stays null until viewPager() builds it, so the adapter?.refresh calls before then do
     * nothing.
     */
    var adapter: EventsAdapter? = null
    /**
     * Created in onCreate, and its pending request is cancelled in onDestroy.
     */
    var apiCall: ApiRequest? = null
    var dbHelper: DatabaseHelper? = null
    /**
     * Taken from the "eventId" extra; every database query and request in this class is keyed on
     * it.
     */
    var eventId: Int? = null
    /**
     * Tab to open (0, 1 or 2). viewPager() may change it when it is 0.
     */
    var pagePosition: Int = 0
    /**
     * The main folder inside the app's external files directory; EventInserter receives it when it
     * stores the server response.
     */
    var projectFolder: File? = null
    var imageCache: DiskImageCache? = null

    //Img cache
    private val MESSAGE_INIT_DISK_CACHE = 1
    /**
     * Codes that CacheAsyncTask maps to cache operations. The four values 0 to 3 are distinct, so
     * each code picks exactly one branch.
     */
    private val MESSAGE_FLUSH = 2
    private val MESSAGE_CLOSE = 3
    private var MESSAGE_CLEAR = 0
    /**
     * This field and the next few stay null until getEventDetails copies them from the event row.
     */
    var eventUrl: String? = null
    var eventName: String? = null
    var events_viewPager: ViewPager? = null
    var passCode: Int? = null
    var eventRandomId: String? = null
    /**
     * Sync timestamp read from the database. A value of 0 sends checkInternetConnection down the
     * full-fetch path, and onSuccess then treats the result as a first load.
     */
    var lastUpdatedAt: Int? = null
    var eventType: Int? = null
    var tabLayout: TabLayout? = null
    var deleteIconImageView: ImageView? = null
    /**
     * Sent to the image worker as its "storage" input. It is set back to true before the tabs
     * refresh, and set to false when the update worker reports 4.
     */
    var insufficientStorage = true

    /**
     * Order matters here: dbHelper must exist before setCoverImageInToolbar, and getEventDetails
     * must run before eventName and eventType are read.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // FLAG_SECURE stops screenshots and hides the screen contents in the recent-apps view.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE
        )
        setContentView(R.layout.activity_event_details)
        apiCall = ApiRequest(this)
        tabLayout = findViewById(R.id.activity_events_tabLayout)
        events_viewPager = findViewById(R.id.activity_events_view_pager)
        setSupportActionBar(findViewById(R.id.activity_event_details_toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_arrow_back1)
        dbHelper = DatabaseHelper(this)

        //PelleviaDao
        pelleviaDao = PelleviaDB.getInstance(this).pelleviaDao

        //Img Cache

        val cacheParams = DiskImageCache.DiskImageCacheBuilder(this, ".images/ed")
        // The cache is built here but initialised on a background thread. A read that throws
        // IllegalStateException falls back to decryption in getDecryptedImageBitmap.
        this@EventDetailsActivity.imageCache = DiskImageCache(cacheParams)
        CacheAsyncTask().execute(MESSAGE_INIT_DISK_CACHE)

        // A missing extra falls back to event id 1.
        eventId = intent.getIntExtra("eventId", 1)
        pagePosition = intent.getIntExtra("position", 0)
        deleteIconImageView = findViewById(R.id.activity_event_delete_icon)
        AppUtils.logDebug("setCoverImageInToolbar : ", eventId.toString())
        projectFolder =
            File(getExternalFilesDir(null)?.absolutePath, getString(R.string.main_folder_name))
        setCoverImageInToolbar()
        // Must be read before checkInternetConnection, which branches on it.
        lastUpdatedAt = dbHelper?.getEventLastUpdated(eventId!!)
        AppUtils.logDebug(
            "EventDetailsActivity : ",
            "inside onCreate lastUpdatedAt: $lastUpdatedAt"
        )
        // Fills eventType, which is force-unwrapped in the check below and in the share listener.
        getEventDetails()
        val toolbarTitleText = findViewById<TextView>(R.id.activity_event_toolbar_title)
        toolbarTitleText.text = this.eventName
        checkInternetConnection()

        AppUtils.logDebug("EventDetailsActivity-eventType", this.eventType.toString())
        // For event types 2 and 3 the delete icon is hidden, and share sends the app itself
        // instead of the event.
        if (this.eventType!! == 3 || this.eventType!! == 2) {
            deleteIconImageView!!.visibility = View.GONE
        }
        val shareIconImageView = findViewById<ImageView>(R.id.activity_event_share_icon)
        shareIconImageView.setOnClickListener {
            if (this.eventType!! == 3 || this.eventType!! == 2) {
                ShareUtils.instance.shareApp(this, this)
                deleteIconImageView!!.visibility = View.GONE
            } else {
                shareEvent()
            }
        }

        deleteIconImageView!!.setOnClickListener {

            // Only a logged-in user with a predesigned album gets the stronger warning text. In
            // every other case the standard confirmation text is shown.
            if (PrefsAccess.getBooleanPref(this@EventDetailsActivity, "isUserLogin", false)) {
                if (dbHelper!!.hasPredesignedAlbum(eventId!!)) {
                    AppUtils.logDebug(
                        "getPredesignedAlbumExistsOrNot",
                        this@EventDetailsActivity.eventId.toString()
                    )
                    val delete =
                        this@EventDetailsActivity.resources.getString(R.string.are_you_sure_want_to_delete_if_predesign_pending)
                    showDeleteDialog(delete)
                } else {
                    AppUtils.logDebug(
                        "getPredesignedAlbumExistsOrNot1",
                        this@EventDetailsActivity.eventId.toString()
                    )
                    val delete1 =
                        this@EventDetailsActivity.resources.getString(R.string.are_you_sure_want_to_delete)
                    showDeleteDialog(delete1)
                }
            } else {
                val delete1 =
                    this@EventDetailsActivity.resources.getString(R.string.are_you_sure_want_to_delete)
                showDeleteDialog(delete1)
            }
        }

    }

    /**
     * Walks every row the cursor returns, so if there are several the last row's values win. With
     * no rows the fields keep their previous values.
     */
    private fun getEventDetails() {
        val eventData = dbHelper!!.getEventUrlAndPassCode(eventId!!)
        AppUtils.logDebug(
            "EventDetailsActivity: ",
            "getEventRandomUrl(" + this.eventId + ") : " + DatabaseUtils.dumpCursorToString(
                eventData
            )
        )
        if (eventData.count > 0) {
            eventData.moveToFirst()
            do {
                eventRandomId = eventData.getString(eventData.getColumnIndex("random_id"))
                passCode = eventData.getInt(eventData.getColumnIndex("passcode"))
                eventUrl = eventData.getString(eventData.getColumnIndex("url"))
                eventType = eventData.getInt(eventData.getColumnIndex("event_type"))
                eventName = eventData.getString(eventData.getColumnIndex("event_name"))
            } while (eventData.moveToNext())
        }
        // The close is wrapped in a try so that a failure there is only printed and does not end
        // the activity.
        try {
            eventData.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Example: with lastUpdatedAt 0 and a connection, the request is sent with updated_at "0" and
     * a progress bar, and no pager exists until onSuccess. With a non-zero value the pager is
     * built from stored data first, and only changes are requested.
     */
    private fun checkInternetConnection() {
        if (ConnectivityHelper.isOnline(this)) {
            if (lastUpdatedAt == 0) {
                callApiForEventsDetails(lastUpdatedAt!!, true)
            } else {
                // If the event already has content, the timestamp from onCreate is used. Otherwise
                // the stored timestamp is read from the database again.
                val timeStamp =
                    if (lastUpdatedAt != 0 && dbHelper?.hasEventContent(eventId!!)!!) {
                        lastUpdatedAt!!
                    } else if (lastUpdatedAt != 0 && !dbHelper?.hasEventContent(eventId!!)!!) {
                        dbHelper?.getEventLastUpdated(eventId!!)!!
                    } else {
                        lastUpdatedAt!!
                    }
                callBackgroundTask(timeStamp)
            }
        } else {
            // Offline, stored invitations or albums are enough to build the pager. Without them,
            // the Retry dialog is shown.
            if (dbHelper?.hasInvitationsOrAlbums(eventId!!)!!) {
                viewPager()
            } else {
                showNetworkError()
            }
        }
    }

    override fun onNetworkFailure(requestCode: Int) {

    }

    /**
     * Runs after a first-load sync. If the event has content, the download screen is opened with
     * request code 1, and its result is handled in onActivityResult. If not, the pager is built
     * directly.
     */
    private fun downloadUnDownloadedImages() {
        if (dbHelper?.hasEventContent(eventId!!)!!) {
            AppUtils.logDebug("EventDetailsActivity :", "inside viewpager 1")
            val intent1 = Intent(this, DownloadImagesActivity::class.java)
            intent1.putExtra("page_status", 1)
            intent1.putExtra("eventId", eventId)
            startActivityForResult(intent1, 1)
        } else {
            AppUtils.logDebug("EventDetailsActivity :", "inside viewpager 2")
            viewPager()
        }
    }


    /**
     * Shows stored content before the network request. The request runs without a progress bar,
     * and onSuccess then refreshes the tabs in place.
     */
    private fun callBackgroundTask(updatedAt: Int) {
        viewPager()
        callApiForEventsDetails(updatedAt, false)
    }

    /**
     * Posts event_id and the timestamp to "pellevia-events/update" under request code 1. The
     * AlbumAndVideosResult class passed here is the type onSuccess casts the response to.
     */
    private fun callApiForEventsDetails(updatedAt: Int, progressBar: Boolean) {
        val requestBody = HashMap<String, String>()
        requestBody["event_id"] = eventId.toString()
        requestBody[AppConstants.updatedAtKey] = updatedAt.toString()
        apiCall?.request(
            "pellevia-events/update",
            requestBody,
            AlbumAndVideosResult::class.java,
            this,
            1,
            "", progressBar
        )
    }

    /**
     * Estimates the space needed from the cover images alone. Example: two albums with
     * update_status 1 or 2, each with a changed cover of sizes 2000000 and 500000, give 2500000
     * for hasSpaceForDownload to check.
     */
    override fun onSuccess(requestCode: Int, response: Any) {
        /*For storage checking*/
        val order = (response as AlbumAndVideosResult).pellevia_event
        val albums = order.albums
        val durations = order.durations
        val videos = order.videos

        var imageDownloadSize = 0L

        for (album in albums) {
            if (album.update_status == 1 || album.update_status == 2) {
                if (album.data.cover_image != null && (album.data.cover_image.update_status == 1 || album.data.cover_image.update_status == 2)) {
                    imageDownloadSize += album.data.cover_image.data.original_size
                }
            }
        }
        if (AppUtils.hasSpaceForDownload(this@EventDetailsActivity, imageDownloadSize)) {
            val res_ = (response as AlbumAndVideosResult)

            // The parsed response is turned back into JSON for EventInserter, which stores it
            // through dbHelper and under projectFolder.
            EventInserter.instance.updateEvent2(
                Gson().toJson(res_),
                dbHelper!!,
                projectFolder!!,
                this
            )

            // A non-zero timestamp means callBackgroundTask already built the pager, so the tabs
            // are refreshed and the new images are fetched in the background. A zero timestamp is
            // a first load, so the content still has to be downloaded or shown.
            if (lastUpdatedAt != 0) {
                this.insufficientStorage = true
                adapter?.refreshEventHomeFragment()
                adapter?.refreshEventAlbumFragment()
                adapter?.refreshEventVideoFragment()
                downloadNewlyAddedImages()
            } else {
                downloadUnDownloadedImages()
            }
        } else {
            // Nothing is stored when space is short. The dialog's Retry runs the whole connection
            // check again.
            showStorageError()
        }
    }

    /**
     * Queues GetUnDownloadedImageUrlWorker tagged "update_event" and observes it while this
     * activity's lifecycle allows. Only a SUCCEEDED result acts: update_image 1 refreshes all
     * three tabs, 3 is only logged, and any other value does nothing.
     */
    private fun downloadNewlyAddedImages() {
        val params = Data.Builder()
        params.putInt("id", eventId!!)
        params.putInt("page_status", 1)
        params.putBoolean("storage", insufficientStorage)
        val data2 = params.build()
        val request = OneTimeWorkRequest.Builder(GetUnDownloadedImageUrlWorker::class.java)
        request.setInputData(data2)
        request.addTag("update_event")
        val oneTimeWorkRequest = request.build()
        val workManager = WorkManager.getInstance(this)
        workManager.enqueue(oneTimeWorkRequest)
        workManager.getWorkInfoByIdLiveData(oneTimeWorkRequest.id)
            .observe(this, Observer { workInfo ->
                AppUtils.logDebug("EventDetailsActivity 6 ", workInfo.toString())
                when (workInfo!!.state) {
                    WorkInfo.State.SUCCEEDED -> {
                        val data_ = workInfo.outputData
                        if (data_.getInt("update_image", 0) == 1) {
                            AppUtils.logDebug("responSecondWorkManager", data_.toString())
                            adapter?.refreshEventHomeFragment()
                            adapter?.refreshEventAlbumFragment()
                            adapter?.refreshEventVideoFragment()
                        } else if (data_.getInt("update_image", 0) == 2) {

                        } else if (data_.getInt("update_image", 0) == 3) {
                            AppUtils.logDebug("responSecondWorkManager", "NoUpdattess ")
                        } else {
                            data_.getInt("update_image", 0)
                        }
                    }
                    else -> {}
                }
            })
    }

    override fun onFailure(requestCode: Int, response: Any) {

    }

    /**
     * The cover is decrypted only when the database gives a non-empty name and that file exists in
     * the main folder. Otherwise the app logo is shown.
     */
    private fun setCoverImageInToolbar() {
        setSupportActionBar(findViewById(R.id.activity_event_details_toolbar))
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        val coverImageName = dbHelper?.getEventCoverImageName(eventId!!)
        val collapsingBackground = findViewById<ImageView>(R.id.htab_header)
        if (coverImageName!!.isNotEmpty() && (File(
                this.getExternalFilesDir(null)
                    ?.toString(), getString(R.string.main_folder_name) + "/" + coverImageName
            )).exists()
        ) {
            collapsingBackground.setImageBitmap(
                getDecryptedImageBitmap(coverImageName)
            )
        } else {
            collapsingBackground.setImageDrawable(
                ContextCompat.getDrawable(
                    this, R.drawable.logo
                )
            )
        }
    }

    /**
     * The super call already finishes the activity. The MainActivity tab 2 screen is then opened,
     * and the cache is cleared on a background thread.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        gotoMain()
        CacheAsyncTask().execute(MESSAGE_CLEAR)
    }

    /**
     * Request code 1 comes from downloadUnDownloadedImages. After RESULT_OK, the stored timestamp
     * is read again instead of reusing the value from onCreate, and the pager is shown with a
     * change request. Any other result closes this screen and returns to MainActivity.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            AppUtils.logDebug("EventDetailsActivity: ", "inside onActivityResult if")
            lastUpdatedAt = dbHelper?.getEventLastUpdated(eventId!!)!!
            callBackgroundTask(lastUpdatedAt!!)
        } else {
            AppUtils.logDebug("EventDetailsActivity: ", "inside onActivityResult if else")
            finish()
            gotoMain()
        }
    }

    /**
     * Same as gotoMain, except MainActivity receives "frag" "0" instead of "2".
     */
    fun goToMainActivity() {
        val intent1 = Intent(this, MainActivity::class.java)
        intent1.putExtra("frag", "0")
        startActivity(intent1)
        finish()
    }

    fun closeActivity() {
        finish()
    }

    /**
     * Retry always runs the connection check. The dialog closes only once the device is online;
     * while still offline, the check runs again with this dialog still open.
     */
    private fun showNetworkError() {
        val alertDialog = AlertDialog.Builder(this, R.style.AlertDialogTheme)
            .create()
        alertDialog.setTitle(resources.getString(R.string.you_are_offline))
        alertDialog.setMessage(resources.getString(R.string.check_connection))
        alertDialog.setCanceledOnTouchOutside(false)
        alertDialog.setButton(
            DialogInterface.BUTTON_POSITIVE, "Retry"
        ) { _, _ ->
            if (ConnectivityHelper.isOnline(this)) {
                alertDialog.dismiss()
            }
            checkInternetConnection()
        }
        alertDialog.show()
    }

    /**
     * Returns true for every item, so no menu item is passed on to the default handling.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> gotoMain()
        }
        return true
    }

    private fun gotoMain() {
        val mainActivityIntent = Intent(this, MainActivity::class.java)
        mainActivityIntent.putExtra("frag", "2")
        startActivity(mainActivityIntent)
        finish()
    }


    /**
     * Deletes the named file from the main folder. If it still exists afterwards,
     * Context.deleteFile is tried with the bare file name, which refers to the app's private files
     * directory.
     */
    @Throws(IOException::class)
    private fun deleteOriginalImages(imageName: String) {

        val f = File(this.getExternalFilesDir(null)?.toString() + "/" + getString(R.string.main_folder_name), imageName)
        if (f.exists()) {
            f.canonicalFile.delete()
            if (f.exists()) {
                deleteFile(f.name)
                AppUtils
                    .logDebug("SettingsFragment completed b:", " : $f original deleted")
            }
        }
    }


    /**
     * Flushes the cache on every pause, so the on-disk entries are written out before the activity
     * may be stopped.
     */
    override fun onPause() {
        super.onPause()
        CacheAsyncTask().execute(MESSAGE_FLUSH)
    }

    /**
     * Cancels the pending event request before closing the cache, so no response arrives after
     * this point.
     */
    override fun onDestroy() {
        super.onDestroy()
        apiCall?.cancelRequest()
        CacheAsyncTask().execute(MESSAGE_CLOSE)
    }

    /**
     * The name is read from the database again. The random id, passcode and URL come from
     * getEventDetails, and all of them must be non-null.
     */
    private fun shareEvent() {
        val eventName = dbHelper?.getEventNameText(eventId!!)
        ShareUtils.instance.shareEvent(
            this, this,
            eventRandomId!!, passCode!!, eventUrl!!, eventId!!, eventName!!
        )
    }

    /**
     * Runs in order on the calling thread: delete the album images, mark the event deleted (1),
     * run the closure inside runBlocking, and reset the stored timestamp. The toast and the return
     * to MainActivity come last.
     */
    override fun deleteEvent() {
        DeleteEventInfo.deleteAlbumImages(
            dbHelper!!, eventId!!, this,
            pelleviaDao!!,
            PrefsAccess.getBooleanPref(this, "isUserLogin", false), true
        )

        dbHelper!!.updateEventDeleteStatus(eventId!!, 1)

        // runBlocking blocks the calling thread until the closure's coroutine finishes, so the
        // timestamp reset runs only after it.
        runBlocking(block = EventDetailsActivityDeleteEventClosure(this))

        dbHelper!!.resetEventLastUpdated(eventId!!)
        // Uses eventName from getEventDetails, so the toast shows "null" if no row was found.
        CustomToast.showToast(this, "$eventName " + this.resources.getString(R.string.deleted_successfully))
        gotoMain()
    }

    /**
     * Both buttons come from the inflated layout. Delete closes the dialog before deleting. Cancel
     * is handled by the closure object, which is given the dialog.
     */
    private fun showDeleteDialog(message: String) {
        val inflater = layoutInflater
        val alertLayout = inflater.inflate(R.layout.delete_alert_dialog, null)
        val deleteMessageTextView =
            alertLayout.findViewById<TextView>(R.id.app_event_delete_dialogbox_label2_textView)
        deleteMessageTextView.text = message
        val alertDialog = AlertDialog.Builder(this, R.style.AlertDialogTheme).create()
        alertDialog.setCanceledOnTouchOutside(false)
        alertDialog.setView(alertLayout)
        val deleteButton =
            alertLayout.findViewById<Button>(R.id.app_event_delete_dialogbox_delete_Button)
        deleteButton.setOnClickListener {
            alertDialog.dismiss()
            deleteEvent()
        }
        val cancelButton =
            alertLayout.findViewById<Button>(R.id.app_event_delete_dialogbox_cancel_Button)
        cancelButton.setOnClickListener(EventDetailsActivityShowDeleteDialogClosure2(alertDialog))
        alertDialog.show()
    }

    /**
     * The dialog cannot be cancelled, so the user must pick one of its two buttons. Retry repeats
     * the connection check and may send the request again; Cancel closes this activity.
     */
    private fun showStorageError() {
        val builder =
            AlertDialog.Builder(
                this,
                R.style.AlertDialogTheme
            )
        //set title for alert dialog
        builder.setTitle(getString(R.string.unable_to_download))
        //set message for alert dialog
        builder.setMessage(this.getString(R.string.unable_to_download_event_message))
        builder.setCancelable(false)
        //performing positive action
        builder.setPositiveButton(resources.getString(R.string.retry)) { _, _ ->
            checkInternetConnection()
        }
        //performing cancel action
        builder.setNegativeButton(
            resources.getString(R.string.cancel)
        ) { dialogInterface, _ ->
            dialogInterface.dismiss()
            closeActivity()
        }
        builder.show()
    }

    /**
     * Chains the update worker before the image worker. WorkManager starts req2 only after req1
     * succeeds. The storage flag is copied into req2's input now, before req1's result can change
     * the field.
     */
    private fun startWorkerForGetUpdatedEvents(updatedAt: Int) {
        AppUtils.logDebug("EventDetailsActivity", "startWorkerForGetUpdatedEvents() step 1")
        var data = Data.Builder()
        data.putString("event_id", eventId.toString())
        data.putString(AppConstants.updatedAtKey, updatedAt.toString())
        val input = data.build()

        val oneTimeRequest = OneTimeWorkRequest.Builder(UpdateEventDetailsWorker::class.java)
        oneTimeRequest.setInputData(input)

        val req1 = oneTimeRequest.build()

        val req10 = req1

        val params = Data.Builder()
        params.putInt("id", eventId!!)
        params.putInt("page_status", 1)
        params.putBoolean("storage", insufficientStorage)
        val data2 = params.build()
        val request = OneTimeWorkRequest.Builder(GetUnDownloadedImageUrlWorker::class.java)
        request.setInputData(data2)
        request.addTag("update_event")
        val oneTimeWorkRequest = request.build()

        val req2 = oneTimeWorkRequest

        WorkManager.getInstance(this).beginWith(req10).then(req2).enqueue()

        WorkManager.getInstance(this).getWorkInfoByIdLiveData(req1.id)
            .observe(this, Observer { workInfo ->
                AppUtils.logDebug("EventDetailsActivity 5 ", workInfo.toString())
                when (workInfo!!.state) {
                    WorkInfo.State.SUCCEEDED -> {
                        val data_ = workInfo.outputData
                        // Output "update_event" 4 is taken as a lack of space. Any other value,
                        // including a missing key (read as 0), refreshes the tabs.
                        if (data_.getInt("update_event", 0) != 4) {
                            this.insufficientStorage = true
                            adapter?.refreshEventHomeFragment()
                            adapter?.refreshEventAlbumFragment()
                            adapter?.refreshEventVideoFragment()
                        } else {
                            this.insufficientStorage = false
                            showStorageError()
                        }
                    }
                    else -> {}
                }
            })

        // Handles update_image the same way as downloadNewlyAddedImages: 1 refreshes the tabs, 3
        // is logged, and other values do nothing.
        WorkManager.getInstance(this).getWorkInfoByIdLiveData(req2.id)
            .observe(this, Observer { workInfo ->
                AppUtils.logDebug("EventDetailsActivity 6 ", workInfo.toString())

                when (workInfo!!.state) {
                    WorkInfo.State.SUCCEEDED -> {
                        val data_ = workInfo.outputData
                        if (data_.getInt("update_image", 0) == 1) {
                            AppUtils.logDebug("responSecondWorkManager", data_.toString())
                            adapter?.refreshEventHomeFragment()
                            adapter?.refreshEventAlbumFragment()
                            adapter?.refreshEventVideoFragment()
                        } else if (data_.getInt("update_image", 0) == 2) {

                        } else if (data_.getInt("update_image", 0) == 3) {
                            AppUtils.logDebug("responSecondWorkManager", "NoUpdattess ")
                        } else {
                            data_.getInt("update_image", 0)
                        }
                    }
                    else -> {}
                }
            })

    }

    /**
     * Builds a new adapter on every call, replacing the previous one. A start position other than
     * 0 is kept; a 0 is moved to the first tab that has content.
     */
    private fun viewPager() {
        AppUtils.logDebug("EventDetailActivity :", "eventid: $eventId")
        val noOfAlbums = dbHelper?.getGalleryAlbumCount(eventId!!)
        val noOfVideos = dbHelper?.getVideoCount(eventId!!)

        AppUtils.logDebug("EventDetailActivity: ", "$noOfAlbums : $noOfVideos")
        AppUtils.logDebug("EventDetailsActivityPostion:", pagePosition.toString())

        if (pagePosition == 0) {
            AppUtils.logDebug(
                "EventDetailsActivityPostion1:",
                "${dbHelper!!.hasInvitationsAndDurations(eventId!!)} -- " +
                        "${dbHelper!!.hasAlbums(eventId!!)} -- ${dbHelper!!.hasVideos(eventId!!)}"
            )
            // Example: opened at 0 with no invitations or durations, no albums, but some videos,
            // the position becomes 2. If invitations or durations exist, it stays 0.
            if (!dbHelper!!.hasInvitationsAndDurations(eventId!!)) {
                AppUtils.logDebug(
                    "EventDetailsActivityPostion2:",
                    "${dbHelper!!.hasInvitationsAndDurations(eventId!!)}"
                )
                if (dbHelper!!.hasAlbums(eventId!!)) {
                    this.pagePosition = 1
                    AppUtils.logDebug(
                        "EventDetailsActivityPostion3:",
                        "${dbHelper!!.hasAlbums(eventId!!)}"
                    )
                } else {
                    if (dbHelper!!.hasVideos(eventId!!)) {
                        AppUtils.logDebug(
                            "EventDetailsActivityPostion3:",
                            "${dbHelper!!.hasVideos(eventId!!)}"
                        )
                        pagePosition = 2
                    } else {
                        if (dbHelper!!.hasAlbums(eventId!!) && dbHelper!!.hasVideos(eventId!!)) {
                            AppUtils.logDebug(
                                "EventDetailsActivityPostion4:",
                                "EventDetailsActivityPostion4"
                            )
                            pagePosition = 1
                        } else {
                            pagePosition = 0
                            AppUtils.logDebug(
                                "EventDetailsActivityPostion5:",
                                "EventDetailsActivityPostion5"
                            )
                        }
                    }
                }
            } else {
                AppUtils.logDebug("EventDetailsActivityPostion6:", "else")
                pagePosition = 0
            }
        }

        // setup the view pager with an adapter
        adapter = EventsAdapter(supportFragmentManager, this, eventId!!)
        // The pager is given a fresh adapter, so each tab is rebuilt from the current database
        // contents.
        events_viewPager!!.adapter = adapter

        // setup the tab layout with the view pager
        val tabLayout = findViewById<TabLayout>(R.id.activity_events_tabLayout)
        tabLayout.setupWithViewPager(events_viewPager)

        // set the current page
        events_viewPager!!.currentItem = pagePosition
        AppUtils.logDebug("EventDetailsActivity :", "inside viewpager 6")
    }

    /**
     * @param imageUrl get name of the cached image
     * Retrieve the bitmap from the disk cache if present,
     * else decrypt the file, cache it & return the bitmap.
     */
    fun getDecryptedImageBitmap(imageUrl: String): Bitmap {
        // Only IllegalStateException from the cache read leads to decryption. Other exceptions
        // pass on to the caller.
        val bitmap: Bitmap = try {
            imageCache!!.getBitmapFromDiskCache(imageUrl)
        } catch (e: IllegalStateException) {
            AppUtils.logDebug("CurlActivity :", "inside getBitmapFromIndex1 ERROR: $e")
            // Looks in the main folder first, then in its "thumb" subfolder. For example, "a.jpg"
            // is tried as main/a.jpg, then main/thumb/a.jpg.
            val file = if (File(
                    this.getExternalFilesDir(null)
                        ?.toString(), getString(R.string.main_folder_name) + "/" + imageUrl
                ).exists()
            ) {
                File(
                    this.getExternalFilesDir(null)
                        ?.toString(), getString(R.string.main_folder_name) + "/" + imageUrl
                )
            } else {
                File(
                    this.getExternalFilesDir(null)
                        ?.toString(), "${getString(R.string.main_folder_name)}/thumb/$imageUrl"
                )
            }
            val bitmap1 = EncryptAndDecryptFiles.decodeEncryptedBitmap(file, this)
            // Any old entry is removed before the decrypted bitmap is stored, and then the bitmap
            // is read back from the cache.
            imageCache?.remove(imageUrl)
            imageCache?.put(imageUrl, bitmap1)
            try {
                imageCache!!.getBitmapFromDiskCache(imageUrl)
            } catch (e: IllegalStateException) {
                // If the second cache read also fails, a blank 10x10 bitmap is returned, so the
                // caller always gets a Bitmap.
                Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)
            }
        }
        return bitmap
    }

    /**
     * Runs operations on the image cache off the main thread.
     */
    inner class CacheAsyncTask : AsyncTask<Any, Void, Void>() {
        /**
         * Each execute passes one message code. A code matching none of the four constants does
         * nothing, and a null imageCache makes every branch a no-op.
         */
        override fun doInBackground(vararg params: Any): Void? {

            //First item in the parameters object is an int which
            //identifies what method to execute.
            val taskType = params[0] as Int

            when (taskType) {
                MESSAGE_CLEAR -> imageCache?.clearCache()
                MESSAGE_INIT_DISK_CACHE -> imageCache?.initDiskCache()
                MESSAGE_FLUSH -> imageCache?.flush()
                MESSAGE_CLOSE -> imageCache?.close()
            }
            return null
        }
    }
}
