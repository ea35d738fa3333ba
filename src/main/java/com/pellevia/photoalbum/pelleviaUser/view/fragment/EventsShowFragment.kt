/*
 * Shows a list of events from the local database in a RecyclerView, in one of three modes set by
 * the "isGallery" argument. Modes 0 and 2 list active events and mode 1 lists studio gallery
 * events. onCreateView builds the helpers, starts the disk cache on a background task, queues a
 * background refresh of the event list, fills the list from the database and queues a worker that
 * fetches cover images not yet downloaded. In gallery mode with no gallery rows stored, it asks
 * the server for events; onSuccess checks free space before inserting the rows and filling the
 * page. The adapter calls back for clicks, sharing and decrypted bitmaps, and the lifecycle hooks
 * flush the cache on pause and clear it on destroy.
 */
package com.pellevia.photoalbum.pelleviaUser.view.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.database.DatabaseUtils
import android.graphics.Bitmap
import android.os.AsyncTask
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.pellevia.photoalbum.pelleviaUser.R
import com.pellevia.photoalbum.pelleviaUser.adapter.AllEventsAdapter
import com.pellevia.photoalbum.pelleviaUser.appUtils.insertAlbums.AlbumDbInserter
import com.pellevia.photoalbum.pelleviaUser.asyncTask.workManager.GetUnDownloadedImageUrlWorker
import com.pellevia.photoalbum.pelleviaUser.asyncTask.workManager.UpdateEventsList
import com.pellevia.photoalbum.pelleviaUser.database.DatabaseHelper
import com.pellevia.photoalbum.pelleviaUser.listener.DownloadListener
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.GalleryResult
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.addEvent.Events
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.addEvent.UpdateEventResult
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.ui.ViewAllEvents
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiRequest
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.JsonApiRequest
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils
import com.pellevia.photoalbum.pelleviaUser.utils.ConnectivityHelper
import com.pellevia.photoalbum.pelleviaUser.utils.EncryptAndDecryptFiles
import com.pellevia.photoalbum.pelleviaUser.utils.PrefsAccess
import com.pellevia.photoalbum.pelleviaUser.utils.ShareUtils
import com.pellevia.photoalbum.pelleviaUser.utils.cache.DiskImageCache
import com.pellevia.photoalbum.pelleviaUser.view.activity.DownloadImagesActivity
import com.pellevia.photoalbum.pelleviaUser.view.activity.EventDetailsActivity
import com.pellevia.photoalbum.pelleviaUser.view.activity.MainActivity
import com.pellevia.photoalbum.pelleviaUser.view.activity.UserLoginActivity
import com.pellevia.photoalbum.pelleviaUser.view.dialogFragment.GotoLoginActivityDialog
import java.io.File
import java.util.ArrayList
import java.util.HashMap

class EventsShowFragment() : Fragment(), AllEventsAdapter.AlbumListener, ApiResponseListener {

    /**
     * Command codes read by CacheAsyncTask, which compares them for equality, so the four values
     * must stay distinct.
     */
    private val MESSAGE_INIT_DISK_CACHE = 1
    private var MESSAGE_CLEAR = 0
    private val MESSAGE_FLUSH = 2
    private val MESSAGE_CLOSE = 3
    /**
     * Set in onAttach. Most methods unwrap it with !!, so they assume the fragment is attached.
     */
    var mContext: Context?=null
    /**
     * Read from preferences in onCreateView and null before that. eventClickListener and
     * insertEvent unwrap it with !!, so they need onCreateView to have run first.
     */
    var isUserLogin:Boolean?=null
    var projectFolder: File? = null
    var showArchiveEventListener: ShowArchiveEventIconListener? = null
    var adapter: AllEventsAdapter? = null
    var snackbarParentView: View? = null
    var dbHelper: DatabaseHelper? = null
    var apiCall: ApiRequest? = null
    var apiCallForJson: JsonApiRequest? = null
    var fromSettings:Boolean? = null
    /**
     * Page mode: 0 and 2 show active events, 1 shows gallery events. It stays 0 when no arguments
     * are passed. It is also handed to every AllEventsAdapter this class builds.
     */
    var type:Int = 0
    var eventShowView: View? = null
    var recyclerView: RecyclerView? = null
    var mActivity: MainActivity? = null
    var imageCache: DiskImageCache? = null
    /**
     * Becomes true in the first onPause and is only written to the debug log.
     */
    var isLoaded = false

    /**
     * The root view must take focus so that its key listener receives the back key. Only in mode 2
     * does back pop the "EventShowFragment" back-stack entry, including that entry, and consume
     * the key. Key-up events and other keys return false, so they pass on.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        view!!.isFocusableInTouchMode = true
        view!!.requestFocus()
        if(type == 2){
            view!!.setOnKeyListener { v, keyCode, event ->
                if (event.action == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        fragmentManager?.popBackStack("EventShowFragment", FragmentManager.POP_BACK_STACK_INCLUSIVE)
                        return@setOnKeyListener true
                    }
                }
                false
            }
        }
    }




    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context

    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The retained instance keeps these fields across configuration changes. onCreateView
        // still runs again and rebuilds the view, the helpers and the adapter.
        retainInstance = true

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,savedInstanceState: Bundle?): View? {
        // FLAG_SECURE is set on the host activity's window, so screenshots and screen recording
        // stay blocked for the whole activity, not just while this fragment is shown.
        activity!!.window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
        eventShowView = inflater.inflate(R.layout.fragment_events_show, container, false)
        val bundle = arguments
        if (bundle != null) {
            // Despite its key name, this argument holds the integer page mode, not a boolean.
            type = bundle.getInt("isGallery", 0)
            AppUtils.instance.logDebug("page type", type.toString())

        }

        recyclerView = eventShowView!!.findViewById(R.id.rv_view_my_album)
        // The host must implement ShowArchiveEventIconListener and be a MainActivity, otherwise
        // these casts throw ClassCastException.
        showArchiveEventListener = activity as ShowArchiveEventIconListener
        apiCall = ApiRequest(mContext!!)
        apiCallForJson = JsonApiRequest(mContext!!)
        dbHelper = DatabaseHelper(mContext)

        mActivity = activity as MainActivity
        mActivity!!.waveHeader!!.visibility = View.GONE

        // insertEvent checks under this folder whether a cover image file is already on disk.
        projectFolder = File(mContext!!.getExternalFilesDir(null)?.absolutePath,mContext!!.getString(R.string.main_folder_name))
        isUserLogin = PrefsAccess.getBooleanPref(mContext!!,"isUserLogin",false)

        // The cache starts on a background task, so adapter calls to getDecryptedImage can come
        // before it is ready. getDecryptedImage catches IllegalStateException from cache reads and
        // falls back to decoding the file.
        val cacheParams = DiskImageCache.DiskImageCacheBuilder(mContext, ".images/el")

        imageCache = DiskImageCache(cacheParams)
        CacheAsyncTask().execute(MESSAGE_INIT_DISK_CACHE)
        AppUtils.instance.logDebug("page type", type.toString())
        // Queued before the page is filled. Its observer rebuilds the page later if the worker
        // reports changed events.
        updateEventList()
        when(type) {
            0 -> {

                fillPage()
                downloadEventCoverImages(0)

            }
            1 -> {
                // If gallery rows already exist, they are shown at once and the cover worker is
                // queued only when original gallery images are pending. Otherwise the server is
                // asked, and the page is filled in onSuccess.
                if(dbHelper?.hasGalleryEvents()!!){

                    fillGalleryPage()
                    // use closes the cursor once it has been counted.
                    if (dbHelper!!.getOriginalGalleryImages().use { it.count > 0 }) {
                        downloadEventCoverImages(6)
                    }

                } else {
                    callUpdateEvents()

                }

            }
            2 -> {

                fillPage()
                downloadEventCoverImages(0)

            }
        }

        AppUtils.instance.logDebug("EventsShowFragment : ", "inside onCreateView $isLoaded")

        return eventShowView
    }

    /**
     * Runs one cache command off the main thread per execute call, taking the command code from
     * params[0], which must be an Int. An unknown code does nothing. execute uses AsyncTask's
     * serial executor, so commands run in the order they are issued: the init from onCreateView
     * runs before any flush from onPause or clear from onDestroy.
     */
    inner class CacheAsyncTask : AsyncTask<Any?, Void?, Void?>() {
        override fun doInBackground(vararg params: Any?): Void? {
            val message = params[0] as Int
            if (message == MESSAGE_CLEAR) {
                imageCache?.clearCache()
            } else if (message == MESSAGE_INIT_DISK_CACHE) {
                imageCache?.initDiskCache()

            } else if (message == MESSAGE_FLUSH) {
                imageCache?.flush()
            } else if (message == MESSAGE_CLOSE) {
                imageCache?.close()
            }
            return null
        }
    }



    /**
     * Requests the studio album with a placeholder parameter. When gallery rows exist it first
     * runs checkImages and adds a trailing false to the request. The response comes back with
     * apiType 2; the when blocks in onSuccess and onFailure have branches for apiType 1 only.
     */
    private fun callGalleryApi() {
        val params: MutableMap<String, String> = HashMap()
        params["df"] = "df"
        if(dbHelper?.getGalleryEvents()!!.count > 0){
            checkImages()
            apiCall?.request(
                "studio-album/show",
                params,
                GalleryResult::class.java,
                this,
                2, "", false
            )
        } else {
            apiCall?.request(
                "studio-album/show",
                params,
                GalleryResult::class.java,
                this,
                2, ""
            )
        }

    }

    /**
     * Does nothing, so the current list and any warning stay as they are.
     */
    override fun onNetworkFailure(apiType: Int) {

    }

    /**
     * apiType 1 is the events request from callUpdateEvents. When it fails, the empty-gallery
     * warning, its icon and its message are shown.
     */
    override fun onFailure(apiType: Int, response: Any) {
        when (apiType) {
            1 ->{
                eventShowView!!.findViewById<ConstraintLayout>(R.id.warning_layout).visibility = View.VISIBLE
                eventShowView!!.findViewById<ImageView>(R.id.no_images_available).visibility = View.VISIBLE
                eventShowView!!.findViewById<TextView>(R.id.viewAlbum_fragment_error_message).text = getString(R.string.gallery_not_yet_added)
                eventShowView!!.findViewById<TextView>(R.id.viewAlbum_fragment_error_message).visibility = View.VISIBLE
            }
        }

    }

    /**
     * Handles the events response from callUpdateEvents, which is apiType 1.
     */
    override fun onSuccess(apiType: Int, response: Any) {
        when (apiType) {
            1 -> {

                val eventsResponse = response as UpdateEventResult
                val events = eventsResponse.data.pellevia_events
                // Despite its name, this sums the bytes needed, not the bytes free: original_size
                // of every cover image of every event. For example, covers of 1,200,000 and
                // 800,000 bytes give 2,000,000, which hasSpaceForDownload checks against storage.
                var availableSpaceInBytes: Long = 0
                for (event in events) {
                    for(i in event.cover_image) {
                        availableSpaceInBytes += i.original_size.toLong()
                    }
                }
                // Only gallery mode checks free space and redraws the page. Other modes insert the
                // rows without a space check and leave the current list unchanged.
                if(type == 1) {

                    if (AppUtils.instance.hasSpaceForDownload(mContext!!, availableSpaceInBytes)) {
                        insertEvent(events)
                        fillGalleryPage()
                        downloadEventCoverImages(6)

                    } else {
                        showStorageError()
                    }

                } else {

                    insertEvent(events)

                }

            }
        }

    }


    /**
     * If active events exist and the device is online, it hides the warning. It then either opens
     * DownloadImagesActivity with page_status 0 (result handled as request 1 in onActivityResult)
     * when cover images are still pending, or fills the page. When offline it just fills the page.
     * When there are no active events it shows the no-album warning.
     */
    private fun checkImages() {
        val eventImagesCursor = dbHelper?.activeEventsWithDetails
        if (eventImagesCursor != null && eventImagesCursor.moveToFirst()) {
            if(ConnectivityHelper.instance.isOnline(mContext!!)){

                eventShowView!!.findViewById<ConstraintLayout>(R.id.warning_layout).visibility = View.GONE
                eventShowView!!.findViewById<TextView>(R.id.viewAlbum_fragment_error_message).visibility = View.GONE
                val imagesCursor = dbHelper?.unoriginalCoverImages
                AppUtils.instance.logDebug("EventsShowFragment(Events) :",DatabaseUtils.dumpCursorToString(imagesCursor))

                val count = imagesCursor!!.count
                if (count > 0) {
                    val intent = Intent(mContext, DownloadImagesActivity::class.java)
                    intent.putExtra("page_status", 0)
                    startActivityForResult(intent, 1)
                } else {
                    fillPage()
                }

            } else {
                fillPage()
            }
        } else {
            eventShowView!!.findViewById<ConstraintLayout>(R.id.warning_layout).visibility = View.VISIBLE
            eventShowView!!.findViewById<ImageView>(R.id.no_images_available).visibility = View.VISIBLE
            eventShowView!!.findViewById<TextView>(R.id.viewAlbum_fragment_error_message).text = mContext!!.resources.getString(R.string.no_album_available_for_your_account)
            eventShowView!!.findViewById<TextView>(R.id.viewAlbum_fragment_error_message).visibility = View.VISIBLE

        }

    }



    /**
     * Gallery version of checkImages. It reads the gallery rows, opens DownloadImagesActivity with
     * page_status 6 under request 13 when original gallery images are pending, otherwise fills the
     * gallery page. When there are no gallery rows it shows the gallery warning.
     */
    private fun checkImagesForGallery() {

        val galleryCursor = dbHelper?.getGalleryEvents()

        AppUtils.instance.logDebug("EvensShowFragment : ", "inside checkImagesForGallery() ${DatabaseUtils.dumpCursorToString(galleryCursor)}")

        if (galleryCursor != null && galleryCursor.moveToFirst()) {
            if(ConnectivityHelper.instance.isOnline(mContext!!)){

                eventShowView!!.findViewById<ConstraintLayout>(R.id.warning_layout).visibility = View.GONE
                eventShowView!!.findViewById<TextView>(R.id.viewAlbum_fragment_error_message).visibility = View.GONE
                val imagesCursor = dbHelper?.getOriginalGalleryImages()
                AppUtils.instance.logDebug("EventsShowFragment(Gallery) :",DatabaseUtils.dumpCursorToString(imagesCursor))

                val count = imagesCursor!!.count
                if (count > 0) {
                    val intent = Intent(mContext, DownloadImagesActivity::class.java)
                    intent.putExtra("page_status", 6)
                    startActivityForResult(intent, 13)
                } else {
                    AppUtils.instance.logDebug("EventsShowFragment(Gallery) :","inside checkImagesForGallery 1")
                    fillGalleryPage()
                }

            } else {
                fillGalleryPage()
            }
        } else {
            eventShowView!!.findViewById<ConstraintLayout>(R.id.warning_layout).visibility = View.VISIBLE
            eventShowView!!.findViewById<ImageView>(R.id.no_images_available).visibility = View.VISIBLE
            eventShowView!!.findViewById<TextView>(R.id.viewAlbum_fragment_error_message).text = getString(R.string.gallery_not_yet_added)
            eventShowView!!.findViewById<TextView>(R.id.viewAlbum_fragment_error_message).visibility = View.VISIBLE

        }

    }

    /**
     * Logged-in users always open the event details. Guests open them only when canViewAlbum
     * allows this id. Otherwise a dialog is shown whose callback starts the login screen and
     * finishes the host activity.
     */
    override fun eventClickListener(id: Int, eventName: String, lastUpdatedAt: Int, eventRandomId: String, passCode: Int) {
        if(!isUserLogin!!) {
            if(!dbHelper!!.canViewAlbum(id)) {
                val dialog = GotoLoginActivityDialog()
                dialog.moveToLoginListener(object : DownloadListener {
                    override fun gotoLoginAcitivity() {
                        val intent = Intent(mContext, UserLoginActivity::class.java)
                        startActivity(intent)
                        activity!!.finish()
                    }
                })
                dialog.show(fragmentManager!!, "fragment")

            } else {
                goToEventDetailsActivity(id,lastUpdatedAt)
            }
        } else {
            goToEventDetailsActivity(id,lastUpdatedAt)
        }
    }

    /**
     * Removes a file under the app's external files folder. If the file still exists after
     * deleting its canonical path, it calls Context.deleteFile with the bare file name, which
     * resolves against the app's internal files directory rather than this path.
     */
    private fun deleteOriginalImages(imageLocation: String) {

        val originalPhotoPath = mContext!!.getExternalFilesDir(null)?.toString() + "/" + mContext?.getString(R.string.main_folder_name)

        val fileToDelete = File(originalPhotoPath, imageLocation)
        if (fileToDelete.exists()) {
            fileToDelete.canonicalFile.delete()
            if (fileToDelete.exists()) {
                mContext!!.deleteFile(fileToDelete.name)
                AppUtils.instance.logDebug("SettingsFragment completed b:", " : $fileToDelete original deleted")
            }
        }

    }

    /**
     * The type parameter shadows the field. The field picks which pending-image query to count,
     * while the parameter is sent to the worker as page_status, where callers pass 6 for gallery
     * and 0 otherwise. The cursor is closed right after counting, and no worker is queued when the
     * count is 0.
     */
    private fun downloadEventCoverImages(type:Int) {
        val cursor: Cursor? = if(this.type == 1){
            AppUtils.instance.logDebug("EventsShowFragment :","inside downloadEventCoverImages cursor if")
            dbHelper?.getOriginalGalleryImages()
        } else {
            dbHelper?.unoriginalCoverImages
        }

        val hasCoverImages = cursor!!.count > 0
        cursor.close()
        if (hasCoverImages) {
            AppUtils.instance.logDebug("EventsShowFragment :","inside downloadEventCoverImages if")

            val data = Data.Builder()
                .putInt("id", 0)
                .putInt("page_status", type)
                .build()
            val updateAlbum = OneTimeWorkRequest.Builder(GetUnDownloadedImageUrlWorker::class.java)
                .setInputData(data)
                .addTag("update_event")
                .build()
            WorkManager.getInstance(mContext!!).enqueue(updateAlbum)
            // The observer is bound to the view lifecycle, so it stops when the view is destroyed.
            // On SUCCEEDED it refreshes whatever adapter is current at that moment, which may be
            // one rebuilt since the work was queued. Every other state, failure included, leaves
            // the list as it is.
            WorkManager.getInstance(mContext!!).getWorkInfoByIdLiveData(updateAlbum.id)
                .observe(viewLifecycleOwner, object : Observer<WorkInfo> {
                    override fun onChanged(workInfo: WorkInfo?) {
                        AppUtils.instance.logDebug("AddAlbumFragment ",workInfo.toString())
                        when (workInfo!!.state) {
                            WorkInfo.State.SUCCEEDED -> {
                                adapter?.refresh()

                            }
                            else -> {}
                        }
                    }
                })

        }else {
            AppUtils.instance.logDebug("EventsShowFragment :","inside downloadEventCoverImages if else")

        }
    }

    /**
     * EventDetailsActivity receives the event id and its last-update value under the keys
     * "eventId" and "lastUpdatedAt".
     */
    fun goToEventDetailsActivity(event_id: Int, lastUpdatedAt: Int) {
        val intent = Intent(mContext!!, EventDetailsActivity::class.java)
        intent.putExtra("eventId",event_id)
        intent.putExtra("lastUpdatedAt",lastUpdatedAt)
        startActivity(intent)
    }

    /**
     * Each call builds a new layout manager and a new adapter from a fresh database read, so the
     * scroll position resets every time the page is refilled.
     */
    private fun fillPage() {
        recyclerView!!.layoutManager = LinearLayoutManager(mContext)
        adapter = AllEventsAdapter(mContext!!,getAllEventsData(),this,type,activity!!)
        recyclerView!!.adapter = adapter
    }

    private fun fillGalleryPage() {
        recyclerView!!.layoutManager = LinearLayoutManager(mContext)
        adapter = AllEventsAdapter(mContext!!, getStudioGalleryEvents(), this, type,activity!!)
        recyclerView!!.adapter = adapter

    }

    /**
     * Runs only when at least one active event is stored. When the UpdateEventsList worker
     * succeeds with "update_del_events" equal to 1, the page is rebuilt for the current mode and
     * covers are queued again. An output of 0 or a missing key only logs. Other states are
     * ignored.
     */
    private fun updateEventList() {
        val cursor: Cursor? = dbHelper?.getActiveEvents()
        val hasActiveEvents = cursor!!.count > 0
        cursor.close()
        if (hasActiveEvents) {
            val updateAlbum = OneTimeWorkRequest.Builder(UpdateEventsList::class.java).build()
            WorkManager.getInstance(mContext!!).beginWith(updateAlbum).enqueue()
            AppUtils.instance.logDebug("EventsShowFragment 5 ","EventsShowFragment")

            WorkManager.getInstance(mContext!!).getWorkInfoByIdLiveData(updateAlbum.id).observe(viewLifecycleOwner, object : Observer<WorkInfo> {
                override fun onChanged(workInfo: WorkInfo?) {
                    AppUtils.instance.logDebug("EventsShowFragment 5 ",workInfo.toString())
                    val state = workInfo!!.state
                    val outputData = workInfo.outputData
                    when (state) {
                        WorkInfo.State.SUCCEEDED -> if (outputData.getInt("update_del_events", 0) == 1) {
                            AppUtils.instance.logDebug("EventsShowFragment if","$state  eventssupdate")

                            if (type == 1) {
                                fillGalleryPage()
                                downloadEventCoverImages(6)
                            } else {
                                fillPage()
                                downloadEventCoverImages(0)
                            }

                        } else {
                            AppUtils.instance.logDebug("EventsShowFragment else",state.toString())
                        }

                        else -> {}
                    }
                }

            })

        }
    }






    private fun getAvailableEventsId(): JsonArray {
        val availableEvents: JsonArray? = null
        JsonObject().let { events ->
            dbHelper?.getActiveEvents().let { cursor ->
                if(cursor!!.count >0) {
                    cursor.moveToFirst()
                    events.addProperty("id",cursor.getInt(cursor.getColumnIndex("id")))
                    availableEvents!!.add(events)
                }
            }
        }
        return availableEvents!!
    }

    /**
     * Turns each active-event row into a ViewAllEvents. With exactly one row, that row is always
     * kept. With more rows, the row whose id matches the "demoEventId" preference is skipped: rows
     * 5 (demo) and 9 give just 9, while a lone row 5 is shown. With no rows it shows the no-events
     * warning and returns an empty list. A missing image name or extension becomes "".
     */
    private fun getAllEventsData(): ArrayList<ViewAllEvents> {
        val events: ArrayList<ViewAllEvents> = ArrayList()
        val cursor: Cursor? = dbHelper?.activeEventsWithDetails
        AppUtils.instance.logDebug("Dumping Errors in ViewAllEvents",DatabaseUtils.dumpCursorToString(cursor))
        if (cursor!!.count > 0) {
            cursor.moveToFirst()
            // With a count of 1 this do-while runs exactly once.
            if (cursor.count == 1) {
                do {
                    events.add(ViewAllEvents(cursor.getInt(cursor.getColumnIndex("id")),cursor.getString(cursor.getColumnIndex("event_name")),cursor.getString(cursor.getColumnIndex("event_category_name")),cursor.getInt(cursor.getColumnIndex("cover_image_id")), dbHelper?.getImageName(cursor.getInt(cursor.getColumnIndex("cover_image_id"))) ?: "", dbHelper?.getImageExtension(cursor.getInt(cursor.getColumnIndex("cover_image_id"))) ?: "",cursor.getString(cursor.getColumnIndex("random_id")),cursor.getInt(cursor.getColumnIndex("passcode")),cursor.getString(cursor.getColumnIndex("url")),cursor.getInt(cursor.getColumnIndex("last_updated_at")),cursor.getString(cursor.getColumnIndex("events_studio_id")),cursor.getString(cursor.getColumnIndex("studio_name")),cursor.getString(cursor.getColumnIndex("studio_city")),cursor.getString(cursor.getColumnIndex("studio_district")),cursor.getString(cursor.getColumnIndex("studio_logo")),cursor.getInt(cursor.getColumnIndex("required_for_share")),cursor.getInt(cursor.getColumnIndex("event_type")),cursor.getInt(cursor.getColumnIndex("events_visible_status")),cursor.getInt(cursor.getColumnIndex("events_publish_status"))))

                } while (cursor.moveToNext())

            } else {
                val demoAlbumId = PrefsAccess.getIntPref(mContext!!, "demoEventId")
                do {

                    if(demoAlbumId != cursor.getInt(cursor.getColumnIndex("id"))) {
                        events.add(ViewAllEvents(
                            cursor.getInt(cursor.getColumnIndex("id")),
                            cursor.getString(cursor.getColumnIndex("event_name")),
                            cursor.getString(cursor.getColumnIndex("event_category_name")),
                            cursor.getInt(cursor.getColumnIndex("cover_image_id")),
                            dbHelper?.getImageName(cursor.getInt(cursor.getColumnIndex("cover_image_id"))) ?: "",
                            dbHelper?.getImageExtension(cursor.getInt(cursor.getColumnIndex("cover_image_id"))) ?: "",
                            cursor.getString(cursor.getColumnIndex("random_id")),
                            cursor.getInt(cursor.getColumnIndex("passcode")),
                            cursor.getString(cursor.getColumnIndex("url")),
                            cursor.getInt(cursor.getColumnIndex("last_updated_at")),
                            cursor.getString(cursor.getColumnIndex("events_studio_id")),
                            cursor.getString(cursor.getColumnIndex("studio_name")),
                            cursor.getString(cursor.getColumnIndex("studio_city")),
                            cursor.getString(cursor.getColumnIndex("studio_district")),
                            cursor.getString(cursor.getColumnIndex("studio_logo")),
                            cursor.getInt(cursor.getColumnIndex("required_for_share")),
                            cursor.getInt(cursor.getColumnIndex("event_type")),
                            cursor.getInt(cursor.getColumnIndex("events_visible_status")),
                            cursor.getInt(cursor.getColumnIndex("events_publish_status"))
                        ))
                    }

                } while (cursor.moveToNext())
            }

        } else {
                showWarningLayout(resources.getString(R.string.no_events_added))
        }
        // The close is wrapped so that a failure here is only printed and the built list is still
        // returned.
        try {
            cursor.close()
        } catch(ex :Exception){
            ex.printStackTrace()
        }
        return events

    }

    /**
     * Shows the message and hides the list. Unlike the other warning paths, it does not change the
     * no_images_available icon.
     */
    fun showWarningLayout(errorMessage: String) {
        eventShowView!!.findViewById<ConstraintLayout>(R.id.warning_layout).visibility = View.VISIBLE
        eventShowView!!.findViewById<RecyclerView>(R.id.rv_view_my_album).visibility = View.GONE
        eventShowView!!.findViewById<TextView>(R.id.viewAlbum_fragment_error_message).text = errorMessage
    }

    /**
     * Gallery version of getAllEventsData with no demo-event filter. The studio id is always
     * passed as "". Image name and extension are unwrapped with !!, where getAllEventsData falls
     * back to "" instead. With no rows it shows the no-events-to-show warning.
     */
    private fun getStudioGalleryEvents(): ArrayList<ViewAllEvents> {
        val events: ArrayList<ViewAllEvents> = ArrayList()
        val cursor: Cursor? = dbHelper?.getGalleryEvents()
        AppUtils.instance.logDebug("Dumping Errors in ViewAllEvents",DatabaseUtils.dumpCursorToString(cursor))
        if (cursor!!.count > 0) {
            cursor.moveToFirst()

                do {
                    events.add(ViewAllEvents(
                        cursor.getInt(cursor.getColumnIndex("id")),
                        cursor.getString(cursor.getColumnIndex("event_name")),
                        cursor.getString(cursor.getColumnIndex("event_category_name")),
                        cursor.getInt(cursor.getColumnIndex("cover_image_id")),
                        dbHelper?.getImageName(cursor.getInt(cursor.getColumnIndex("cover_image_id")))!!,
                        dbHelper?.getImageExtension(cursor.getInt(cursor.getColumnIndex("cover_image_id")))!!,
                        cursor.getString(cursor.getColumnIndex("random_id")),
                        cursor.getInt(cursor.getColumnIndex("passcode")),
                        cursor.getString(cursor.getColumnIndex("url")),
                        cursor.getInt(cursor.getColumnIndex("last_updated_at")),
                        "",
                        cursor.getString(cursor.getColumnIndex("studio_name")),
                        cursor.getString(cursor.getColumnIndex("studio_city")),
                        cursor.getString(cursor.getColumnIndex("studio_district")),
                        cursor.getString(cursor.getColumnIndex("studio_logo")),
                        cursor.getInt(cursor.getColumnIndex("required_for_share")),
                        cursor.getInt(cursor.getColumnIndex("event_type")),
                        cursor.getInt(cursor.getColumnIndex("events_visible_status")),
                        cursor.getInt(cursor.getColumnIndex("events_publish_status"))
                    ))

                } while (cursor.moveToNext())

            } else {
                showWarningLayout(resources.getString(R.string.no_events_to_show))
        }
        try {
            cursor.close()
        } catch(ex :Exception){
            ex.printStackTrace()
        }
        return events

    }

    /**
     * The dialog cannot be dismissed by tapping outside it. Retry reissues callUpdateEvents, so
     * the dialog returns if space is still short. Cancel sends the host to the add-event screen.
     */
    private fun showStorageError() {
        val builder = AlertDialog.Builder(mContext!!, R.style.AlertDialogTheme)
        builder.setTitle(getString(R.string.unable_to_download_album))
        builder.setMessage(getString(R.string.unable_to_download_studio_gallery_event_message))
        builder.setCancelable(false)
        builder.setPositiveButton(resources.getString(R.string.retry)) { _, _ ->
            callUpdateEvents()
        }
        builder.setNegativeButton(resources.getString(R.string.cancel)) { dialog, _ ->
            dialog.dismiss()
            mActivity?.goToAddEventFragment()
        }
        builder.show()
    }

    /**
     * Request 1 with RESULT_OK restarts MainActivity with frag "2" and finishes this activity.
     * Request 13 restarts it with frag "3" whatever the result code. Every other case, such as
     * backing out of request 1 with RESULT_CANCELED, goes to the add-event screen.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            val intent = Intent(mContext, MainActivity::class.java)
            intent.putExtra("frag", "2")
            startActivity(intent)
            activity?.finish()

        } else if(requestCode == 13) {
            val intent = Intent(mContext, MainActivity::class.java)
            intent.putExtra("frag", "3")
            startActivity(intent)
            activity?.finish()
        } else {
            mActivity?.goToAddEventFragment()
        }

    }
        /**
         * Acts only in gallery mode. It sends one placeholder event with id 0 and last_updated_at
         * 0, plus type 2, and the reply arrives as apiType 1 in onSuccess or onFailure. In other
         * modes it sends nothing.
         */
        fun callUpdateEvents(){
            val param = JsonObject()
            val eventsArray = JsonArray()
            if(this.type == 1 ){
                JsonObject().let {
                    it.addProperty("id",0)
                    it.addProperty("last_updated_at",0)
                    eventsArray.add(it)
                    param.add("events",eventsArray)
                    param.addProperty("type",2)
                    apiCallForJson?.request("pellevia-events/index",param, UpdateEventResult::class.java,this,1,false)
                }
            }


        }
    /**
     * Flushes the disk cache in the background each time the fragment pauses.
     */
    override fun onPause() {
        super.onPause()
        AppUtils.instance.logDebug("EventsShowFragment : ", "inside onPause $isLoaded")
        isLoaded = true
        CacheAsyncTask().execute(MESSAGE_FLUSH)
        AppUtils.instance.logDebug("EventsShowFragment : ", "inside onPause $isLoaded")
    }

    /**
     * Stores each event with its first cover image only. The event type is 2 in gallery mode;
     * otherwise it is the type already stored, and a null there throws at type!!. No cover gives a
     * default image row with id 0 and flags 1,1. A cover whose file already exists gets flags 1,1,
     * and one whose file is missing gets 0,0. For example, gallery event 7 with cover "abc" on
     * disk gives image flags 1,1 and event type 2.
     */
    fun insertEvent(result: List<Events>) {
        for(data in result ){
            val type: Int? = if (this.type == 1 ){
                    2
                } else {
                dbHelper?.getEventTypeForEvent(data.id)
            }
            val coverImageId :Int = if(data.cover_image.isEmpty()){
                dbHelper?.insertAlbumImage(0,data.id,"default","",1,1,0,null,0)
                0
            } else {
                AppUtils.instance.logDebug("AddAlbumFragment :","step 24")
                if( File(projectFolder,"${data.cover_image[0].image}${AlbumDbInserter.getImageExtension(data.cover_image[0].image)}").exists()){
                    dbHelper?.insertAlbumImage(data.cover_image[0].id,data.id,data.cover_image[0].image,AlbumDbInserter.getImageExtension(data.cover_image[0].image),1,1,0,null,0)

                }else{
                    dbHelper?.insertAlbumImage(data.cover_image[0].id,data.id,data.cover_image[0].image,AlbumDbInserter.getImageExtension(data.cover_image[0].image),0,0,0,null,0)

                }
                data.cover_image[0].id
            }
            // The only difference between the two inserts is the second-to-last argument: 1 for a
            // logged-in user, 0 for a guest.
            if (isUserLogin!!) {
                dbHelper?.insertEvent(
                    data.id,
                    data.name,
                    data.event_category_name,
                    coverImageId,
                    type!!,
                    data.url_protection.pellevia_event_random_id,
                    data.url_protection.passcode,
                    data.url_protection.url,
                    data.studio.studio_random_id,
                    0,
                    "",
                    "",
                    "",
                    "",
                    data.login_required,
                    data.visibility_count,
                    1,
                    0
                )

            } else {
                dbHelper?.insertEvent(
                    data.id,
                    data.name,
                    data.event_category_name,
                    coverImageId,
                    type!!,
                    data.url_protection.pellevia_event_random_id,
                    data.url_protection.passcode,
                    data.url_protection.url,
                    data.studio.studio_random_id,
                    0,
                    "",
                    "",
                    "",
                    "",
                    data.login_required,
                    data.visibility_count,
                    0,
                    0
                )


            }

        }
    }
    fun deleteEvent(eventId: Int, eventName: String, downloadCount: Int) {

    }

    /**
     * Hands every share detail to ShareUtils, which uses the host activity.
     */
    override fun shareAlbum(eventRandomId: String, passcode: Int, eventUrl: String, requiredForShare: Int, eventName: String) {
        ShareUtils.instance.shareEvent(activity!!, mContext!!, eventRandomId, passcode, eventUrl, requiredForShare, eventName)
    }

    /**
     * Cancels both request helpers, then queues a cache clear. Because the AsyncTask executor is
     * serial, the clear runs after any flush already queued.
     */
    override fun onDestroy() {
        super.onDestroy()
        apiCall?.cancelRequest()
        apiCallForJson?.cancelRequest()
        AppUtils.instance.logDebug("EventsShowFragment : ", "inside onDestroy $isLoaded")
        CacheAsyncTask().execute(MESSAGE_CLEAR)
    }

    /**
     * Reads the bitmap from the disk cache. If that throws IllegalStateException, it decodes the
     * encrypted file, replaces the cache entry and reads it again. If the second read also throws,
     * it returns a blank 10x10 ARGB bitmap, so the adapter always gets a Bitmap.
     */
    override fun getDecryptedImage(imageUrl: String): Bitmap {
        return try{
            imageCache!!.getBitmapFromDiskCache(imageUrl)
        }catch (ex:IllegalStateException) {
            AppUtils.instance.logDebug("CurlActivity :", "inside getBitmapFromIndex1 ERROR: $ex")
            // For imageUrl "x.jpg" it uses main-folder/x.jpg when that file exists, otherwise
            // main-folder/thumb/x.jpg, both under the external files directory.
            val thumbFile = if(File(mContext!!.getExternalFilesDir(null)?.toString(),"${getString(R.string.main_folder_name)}/$imageUrl").exists()) File(mContext!!.getExternalFilesDir(null)?.toString(),"${getString(R.string.main_folder_name)}/$imageUrl") else File(mContext!!.getExternalFilesDir(null)?.toString(),"${getString(R.string.main_folder_name)}/thumb/$imageUrl")
            val bitmap: Bitmap? = imageUrl.let { EncryptAndDecryptFiles.decodeEncryptedBitmap(thumbFile, mContext!!) }
            imageCache?.remove(imageUrl)
            imageCache?.put(imageUrl, bitmap)
            try{
                imageCache!!.getBitmapFromDiskCache(imageUrl)
            }catch (ex:IllegalStateException) {
                Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)
            }
        }
    }

}
