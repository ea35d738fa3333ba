/*
 * Shows a gallery screen made of a vertical list of category albums and a video ViewPager with dot
 * indicators, fed from the local database and refreshed from a remote API. onCreateView builds the
 * views, adapters and disk image cache, runs a one-time image cleanup, then starts a network
 * observer that drives all later loading. When the network is online, checkForUpdates shows local
 * data and then requests changes since the saved timestamp; when offline, fillPage shows local
 * data only. A successful response saves the new timestamp and hands the model to
 * GalleryFragmentOnSuccessClosure on GlobalScope. fillPage also registers the ViewModel observers,
 * once per view, and these redraw both adapters and the dots.
 */
package com.pellevia.photoalbum.pelleviaUser.view.fragment

import android.content.Context
import android.graphics.Bitmap
import android.os.AsyncTask
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager

import com.pellevia.photoalbum.pelleviaUser.R
import com.pellevia.photoalbum.pelleviaUser.adapter.GalleryParentAdapter
import com.pellevia.photoalbum.pelleviaUser.adapter.GalleryVideosPagerAdapter
import com.pellevia.photoalbum.pelleviaUser.asyncTask.workManager.DownloadGalleryCoverImagesWorker
import com.pellevia.photoalbum.pelleviaUser.constants.AppConstants
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.GalleryVideos
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.gallery.HomeGalleryListModel
import com.pellevia.photoalbum.pelleviaUser.model.uiAdapter.GalleryParentCatagoryAlbumList
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.AlbumImages
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PelleviaDB
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PelleviaDao
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiRequest
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener
import com.pellevia.photoalbum.pelleviaUser.utils.EncryptAndDecryptFiles
import com.pellevia.photoalbum.pelleviaUser.utils.LinearLayoutManagerUtils.CenterZoomLayoutManager
import com.pellevia.photoalbum.pelleviaUser.utils.NetworkLiveData
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils
import com.pellevia.photoalbum.pelleviaUser.utils.ConnectivityHelper
import com.pellevia.photoalbum.pelleviaUser.utils.PrefsAccess
import com.pellevia.photoalbum.pelleviaUser.utils.cache.DiskImageCache
import com.pellevia.photoalbum.pelleviaUser.view.activity.MainActivity
import com.pellevia.photoalbum.pelleviaUser.viewModel.GalleryViewModel

import java.io.File
import java.util.logging.Handler

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

/**
 * Implements ApiResponseListener; requestType 1 is the only request this class sends, and
 * onSuccess and onFailure only act on that value.
 */
class GalleryFragment : Fragment(), ApiResponseListener {

    /**
     * Built in onCreateView and read by getDecryptedImageBitmap; its init, clear, flush and close
     * are run off the main thread through CacheAsyncTask.
     */
    var imageCache: DiskImageCache? = null
    /**
     * These four codes are the commands CacheAsyncTask.doInBackground compares against, so they
     * must stay distinct from one another.
     */
    private var MESSAGE_CLEAR = 0
    private val MESSAGE_INIT_DISK_CACHE = 1
    private val MESSAGE_FLUSH = 2
    private val MESSAGE_CLOSE = 3
    /**
     * Loaded from the "GLastUpdatedAt" preference in checkForUpdates; "0" is the stored default,
     * meaning no successful sync has been saved yet.
     */
    var lastUpdatedAt = "0"
    /**
     * Mirrors the "isApicalled" preference, which onFailure sets to true.
     */
    var isApiCalled = false
    var apiCall: ApiRequest? = null
    var mContext: Context? = null
    var isUserLogin: Boolean? = null
    var viewFile: View? = null
    var pelleviaDao: PelleviaDao? = null
    var viewModel: GalleryViewModel? = null
    var galleryParentRecyclerView: RecyclerView? = null
    var videosViewPager: ViewPager? = null
    var videosRecyclerView: RecyclerView? = null
    var linearLayoutManager: CenterZoomLayoutManager? = null

    var isShowSnackbar = false
    var parentGalleryadapter: GalleryParentAdapter? = null
    var galleryVideosAdapter: GalleryVideosPagerAdapter? = null
    var mHandler: Handler? = null
    var mainActivity: MainActivity? = null
    private var pageChangeListener: ViewPager.OnPageChangeListener? = null
    /**
     * Keeps fillPage from adding the ViewModel observers more than once per view; it is reset here
     * because each new view has a new viewLifecycleOwner that needs its own observers.
     */
    private var isObservingGallery = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The flag is set on the activity's window, so it hides screen captures for the whole host
        // activity and not just this fragment.
        activity!!.window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
        viewFile = inflater.inflate(R.layout.fragment_studio_gallery_view, container, false)
        isObservingGallery = false


        // mContext was stored in onAttach, which runs before onCreateView, so it is already set
        // when the cache is built.
        val cacheBuilder = DiskImageCache.DiskImageCacheBuilder(mContext, ".images/ed")
        imageCache = DiskImageCache(cacheBuilder)
        // Disk initialisation happens on an AsyncTask thread, so it is not finished when this
        // method returns.
        CacheAsyncTask().execute(MESSAGE_INIT_DISK_CACHE)

        apiCall = ApiRequest(mContext!!)
        // The cast requires the host to be MainActivity; any other host throws ClassCastException
        // here.
        mainActivity = (activity as MainActivity)
        mainActivity!!.showIndicatorIfPhotoSelectionAvailable()

        pelleviaDao = PelleviaDB.getDatabase(mContext!!).pelleviaDao()

        viewModel = ViewModelProviders.of(this).get(GalleryViewModel::class.java)

        galleryParentRecyclerView = viewFile!!.findViewById(R.id.gallery_eventCatagory_album_list_recyclerView) as RecyclerView
        videosViewPager = viewFile!!.findViewById(R.id.album_video_viewPager) as ViewPager
        linearLayoutManager = CenterZoomLayoutManager(mContext, RecyclerView.HORIZONTAL, false)

        val pref = PrefsAccess.instance
        isUserLogin = pref.getBooleanPref(mContext!!, "isUserLogin", false)

        val eventsDataList: ArrayList<GalleryParentCatagoryAlbumList> = ArrayList()
        val isOnline = ConnectivityHelper.isOnline(mContext!!)
        // Both adapters start with empty lists and the online state read at this moment; later
        // network changes reach the parent adapter through setSliderEnabled in listenNetworkState.
        parentGalleryadapter = GalleryParentAdapter(mContext!!, eventsDataList, viewModel!!, pelleviaDao!!, isOnline)

        val galleryVideosList: ArrayList<GalleryVideos> = ArrayList()
        val isOnline2 = ConnectivityHelper.isOnline(mContext!!)
        galleryVideosAdapter = GalleryVideosPagerAdapter(mContext!!, galleryVideosList, isOnline2)

        // Runs on the main thread and blocks it through runBlocking until the cleanup closures
        // finish.
        deleteGalleryAlbumImages2()

        // Blocks the main thread until
        // GalleryFragmentSetLastUpdatedValueOnRoomDbUpgradeEventsCountClosure returns.
        setLastUpdatedValueOnRoomDbUpgrade()
        initRecyclerView()
        // No data is loaded before this observer reports a network state; both the online and
        // offline branches load from here.
        listenNetworkState()
        return viewFile!!
    }

    /**
     * Attaches the adapters, then builds the dots from a blocking database read of the video list.
     */
    private fun initRecyclerView() {
        galleryParentRecyclerView!!.setHasFixedSize(true)
        galleryParentRecyclerView!!.layoutManager = LinearLayoutManager(mContext)
        galleryParentRecyclerView!!.adapter = parentGalleryadapter!!
        videosViewPager!!.adapter = galleryVideosAdapter
        setSilderIndicator()
    }

    /**
     * Sends type "2" with the last-updated value; request type 1 routes the reply back to
     * onSuccess or onFailure, and the fetching_images text is shown only when isShowProgress is
     * true.
     */
    private fun callApiForGallery(lastUpdatedAt: String, isShowProgress: Boolean) {
        val apiRequestParam = HashMap<String, String>()
        apiRequestParam["type"] = "2"
        apiRequestParam[AppConstants.lastUpdatedAtKey()] = lastUpdatedAt
        val serviceType = "pellevia-events/index"
        // apiCall is null only before onCreateView has run, so a call made earlier is silently
        // skipped.
        if (apiCall != null) {
            apiCall!!.request(serviceType, apiRequestParam, HomeGalleryListModel::class.java, this, 1, resources.getString(R.string.fetching_images), isShowProgress, false)
        }
    }

    override fun onSuccess(requestType: Int, response: Any) {
        when (requestType) {
            1 -> {
                AppUtils.logDebug("GalleryFragmentResponse", response.toString())
                val homeGalleryListModel = response as HomeGalleryListModel
                // Resolves to the app's external files directory joined with the main folder name;
                // it is passed on to the closure.
                val mediaStorageDir = File(context!!.getExternalFilesDir(null)?.absolutePath, context!!.getString(R.string.main_folder_name))
                // Saving the server's last_updated_at means the next checkForUpdates sends it, so
                // that request asks only for changes and shows no progress.
                PrefsAccess.putStringPref(mContext!!, "GLastUpdatedAt", homeGalleryListModel.last_updated_at.toString())
                try {
                    // GlobalScope ties the work to no lifecycle, so it keeps running after the
                    // fragment is gone. The catch only covers exceptions thrown while launching,
                    // not ones inside the coroutine.
                    GlobalScope.launch(block = GalleryFragmentOnSuccessClosure(this, homeGalleryListModel, mediaStorageDir))
                } catch (e: NullPointerException) {
                }
                AppUtils.logDebug("GAlleryREsponse", "insert 3 : $response")
            }
        }
    }

    override fun onNetworkFailure(requestType: Int) {
    }

    /**
     * Records that a call was made even though it failed. Example: timestamp "0" with isApicalled
     * false sends callApiForGallery("0", true); after a failure the same timestamp sends ("0",
     * false) with no progress.
     */
    override fun onFailure(requestType: Int, response: Any) {
        when (requestType) {
            1 -> {
                // Assumes the failure body is a HomeGalleryListModel; any other type throws
                // ClassCastException.
                val dataModel = response as HomeGalleryListModel
                AppUtils.logDebug("onFailure", dataModel.error_message.toString())
                PrefsAccess.putBooleanPref(mContext!!, "isApicalled", true)
            }
        }
    }

    /**
     * Builds one dot per video, but only when there are two or more. With no videos, dots[0] is
     * out of range; with one video the slot stays null. In both cases the selection step throws
     * and its catch skips it.
     */
    private fun setSilderIndicator() {
        // Each read of initialVideoList runs a new blocking database query.
        val dotsCount = initialVideoList.size
        val dots = arrayOfNulls<ImageView>(dotsCount)
        // Clearing the container first keeps repeated calls from adding dots on top of the old
        // ones.
        viewFile!!.findViewById<LinearLayout>(R.id.videosSliderDots).removeAllViews()
        if (dotsCount > 1) {
            try {
                for (i in dots.indices) {
                    dots[i] = ImageView(mContext)
                    dots[i]!!.setImageDrawable(ContextCompat.getDrawable(mContext!!, R.drawable.unselected_dots))

                    val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                    params.setMargins(50, 0, 50, 0)
                    AppUtils.logDebug("setImageDrawable", dots[i].toString())
                    viewFile!!.findViewById<LinearLayout>(R.id.videosSliderDots).addView(dots[i])
                }
            } catch (e: Exception) {
                AppUtils.logDebug("setImageDrawable", dotsCount.toString())
            }
        }
        try {
            dots[0]!!.setImageDrawable(ContextCompat.getDrawable(mContext!!, R.drawable.selected_dots))
        } catch (e: Exception) {
        }
        // Removing the previous listener leaves only one listener on the pager; otherwise older
        // listeners would keep repainting dot arrays that are no longer shown.
        pageChangeListener?.let { videosViewPager!!.removeOnPageChangeListener(it) }
        pageChangeListener = object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            // Every dot is reset to unselected, then the selected one is highlighted. The catch
            // covers a page position past the dots array, for example when the adapter holds more
            // pages than were counted.
            override fun onPageSelected(position: Int) {
                try {
                    for (i in 0 until dotsCount) {
                        dots[i]!!.setImageDrawable(ContextCompat.getDrawable(mContext!!, R.drawable.unselected_dots))
                    }
                    dots[position]!!.setImageDrawable(ContextCompat.getDrawable(mContext!!, R.drawable.selected_dots))
                } catch (e: IndexOutOfBoundsException) {
                }
            }
        }
        videosViewPager!!.addOnPageChangeListener(pageChangeListener!!)
    }

    suspend fun insertGalleryData() {
    }

    /**
     * The stored context is used by almost every other method, so it must be set before
     * onCreateView runs.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Cancels any pending request and closes the disk cache on a background thread.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (apiCall != null)
            apiCall!!.cancelRequest()
        CacheAsyncTask().execute(MESSAGE_CLOSE)
    }

    /**
     * The count returned by the closure is only computed here; the method does nothing else with
     * it.
     */
    private fun setLastUpdatedValueOnRoomDbUpgrade() {
        val eventsCount = runBlocking(block = GalleryFragmentSetLastUpdatedValueOnRoomDbUpgradeEventsCountClosure(this))
        AppUtils.logDebug("GalleryFragment: ", "setSharedPreference() if else")
    }

    /**
     * Online path. It shows local data first, then asks the API for changes.
     */
    private fun checkForUpdates() {
        val pref = PrefsAccess.instance
        lastUpdatedAt = pref.getStringPref(mContext!!, "GLastUpdatedAt", "0")!!
        isApiCalled = pref.getBooleanPref(mContext!!, "isApicalled", false)
        // Filling the page from the database before the request means the screen does not wait for
        // the network.
        fillPage()
        AppUtils.logDebug("checkForUpdates", isApiCalled.toString())
        // The progress indicator is shown only on a true first run: no saved timestamp and no
        // earlier failed call.
        if (lastUpdatedAt.equals("0") && isApiCalled == false) {
            AppUtils.logDebug("checkForUpdates", "inside else")
            callApiForGallery("0", true)
        } else {
            AppUtils.logDebug("checkForUpdates", "inside if")
            callApiForGallery(lastUpdatedAt, false)
        }
    }

    /**
     * Called from both ViewModel observers. It re-queries the database, hides the video section
     * when there are no videos, shows the warning layout when there are neither albums nor videos,
     * then pushes the lists to the adapters and rebuilds the dots.
     */
    private fun checkAndShowGalleryAlbums() {
        if (initialVideoList.isEmpty()) {
            viewFile!!.findViewById<TextView>(R.id.fragment_studio_gallery_view_videos_textView).visibility = View.GONE
            viewFile!!.findViewById<ViewPager>(R.id.album_video_viewPager).visibility = View.GONE
            viewFile!!.findViewById<ConstraintLayout>(R.id.videos_constraintLayout_space).visibility = View.GONE
        } else {
            AppUtils.logDebug("checkAndShowGalleryAlbums", "if $initialDataList $initialVideoList")
            viewFile!!.findViewById<ViewPager>(R.id.album_video_viewPager).visibility = View.VISIBLE
        }
        if (initialDataList.isEmpty() && initialVideoList.isEmpty()) {
            AppUtils.logDebug("checkAndShowGalleryAlbums", "if $initialDataList $initialVideoList")
            viewFile!!.findViewById<ConstraintLayout>(R.id.warning_layout).visibility = View.VISIBLE
            viewFile!!.findViewById<ConstraintLayout>(R.id.gallery_main_constraintLayout).visibility = View.GONE
        } else {
            AppUtils.logDebug("checkAndShowGalleryAlbums", " else $initialDataList $initialVideoList")
            viewFile!!.findViewById<ConstraintLayout>(R.id.warning_layout).visibility = View.GONE
            viewFile!!.findViewById<ConstraintLayout>(R.id.gallery_main_constraintLayout).visibility = View.VISIBLE
        }
        parentGalleryadapter!!.updateData(initialDataList)
        galleryVideosAdapter!!.updateData(initialVideoList)
        setSilderIndicator()
    }

    /**
     * Unlike checkAndShowGalleryAlbums, this toggles videos_constraintLayout, and it updates the
     * adapters only when at least one list has items. It then registers the observers if they are
     * not registered yet.
     */
    private fun fillPage() {
        AppUtils.logDebug("getInitialDataList", "$initialDataList $initialVideoList")
        if (initialVideoList.isEmpty()) {
            viewFile!!.findViewById<ConstraintLayout>(R.id.videos_constraintLayout).visibility = View.GONE
            viewFile!!.findViewById<ViewPager>(R.id.album_video_viewPager).visibility = View.GONE
        } else {
            viewFile!!.findViewById<ConstraintLayout>(R.id.videos_constraintLayout).visibility = View.VISIBLE
            viewFile!!.findViewById<ViewPager>(R.id.album_video_viewPager).visibility = View.VISIBLE
        }
        if (initialDataList.isEmpty() && initialVideoList.isEmpty()) {
            AppUtils.logDebug("getInitialDataList", "if $initialDataList $initialVideoList")
            viewFile!!.findViewById<ConstraintLayout>(R.id.warning_layout).visibility = View.VISIBLE
            viewFile!!.findViewById<ConstraintLayout>(R.id.gallery_main_constraintLayout).visibility = View.GONE
        } else {
            AppUtils.logDebug("getInitialDataList", " else $initialDataList $initialVideoList")
            viewFile!!.findViewById<ConstraintLayout>(R.id.warning_layout).visibility = View.GONE
            viewFile!!.findViewById<ConstraintLayout>(R.id.gallery_main_constraintLayout).visibility = View.VISIBLE
            parentGalleryadapter!!.updateData(initialDataList)
            galleryVideosAdapter!!.updateData(initialVideoList)
        }
        // Once set, the flag stops later calls, such as each online report, from adding duplicate
        // observers.
        if (isObservingGallery) return
        isObservingGallery = true
        // checkAndShowGalleryAlbums first loads the database list; the LiveData list then
        // overwrites the adapter contents. The cast assumes the emitted list is an ArrayList.
        viewModel!!.galleryEvents().observe(viewLifecycleOwner, Observer { list ->
            checkAndShowGalleryAlbums()
            AppUtils.logDebug("galleryEvents: ", "events: $list")
            parentGalleryadapter!!.updateData(list as ArrayList<GalleryParentCatagoryAlbumList>)
        })
        viewModel!!.galleryVideos().observe(viewLifecycleOwner, Observer { list ->
            checkAndShowGalleryAlbums()
            AppUtils.logDebug("GalleryFragment: ", "VIDEOS: $list")
            galleryVideosAdapter!!.updateData(list as ArrayList<GalleryVideos>)
        })
    }

    /**
     * Bound to viewLifecycleOwner, so reports stop when the view is destroyed.
     */
    private fun listenNetworkState() {
        NetworkLiveData(activity!!.applicationContext).observe(viewLifecycleOwner, {
            parentGalleryadapter?.setSliderEnabled(it.isConnected)
            if (it.isConnected == true) {
                AppUtils.logDebug("GalleryFragment", "listenNetworkState() 1")
                // "Back to online" appears only after an offline report was seen, not on the first
                // online report.
                if (isShowSnackbar == true) {
                    isShowSnackbar = false
                    AppUtils.showSnackbar(mContext!!, "Back to online")
                }
                // Each online report runs checkForUpdates again, which sends a new request.
                checkForUpdates()
            } else {
                AppUtils.logDebug("GalleryFragment", "listenNetworkState() 2")
                isShowSnackbar = true
                // While offline, only the local data is shown, and the snackbar flag is set for
                // the next online report.
                fillPage()
            }
        })
    }

    /**
     * An AsyncTask instance can run only once, so each command uses a new instance. execute() runs
     * tasks in order on one background thread, so the init queued in onCreateView runs before the
     * close queued in onDestroy.
     */
    inner class CacheAsyncTask : AsyncTask<Any?, Void?, Void?>() {
        override fun doInBackground(vararg params: Any?): Void? {
            // Only the first parameter is read, and it must be an Int, or the cast throws.
            val command = params[0] as Int
            if (command == MESSAGE_CLEAR) {
                imageCache?.clearCache()
            } else if (command == MESSAGE_INIT_DISK_CACHE) {
                imageCache?.initDiskCache()
            } else if (command == MESSAGE_FLUSH) {
                imageCache?.flush()
            } else if (command == MESSAGE_CLOSE) {
                imageCache?.close()
            }
            return null
        }
    }

    /**
     * Reads the bitmap from the disk cache. On IllegalStateException it decrypts the stored file,
     * replaces the cache entry and reads it again. If that also fails, it returns a 10x10
     * ARGB_8888 bitmap whose pixels start fully transparent.
     */
    fun getDecryptedImageBitmap(imageUrl: String): Bitmap {
        return try {
            imageCache!!.getBitmapFromDiskCache(imageUrl)
        } catch (i: IllegalStateException) {
            AppUtils.logDebug("CurlActivity :", "inside getBitmapFromIndex1 ERROR: $i")

            val sourceFile: File
            // The full-size file under the main folder is preferred; the thumb subfolder is used
            // only when that file does not exist.
            if (File(mContext!!.getExternalFilesDir(null)?.toString(), getString(R.string.main_folder_name) + "/" + imageUrl).exists()) { sourceFile = File(mContext!!.getExternalFilesDir(null)?.toString(), getString(R.string.main_folder_name) + "/" + imageUrl)
            } else { sourceFile = File(mContext!!.getExternalFilesDir(null)?.toString(), getString(R.string.main_folder_name) + "/thumb/" + imageUrl) }
            val bm = EncryptAndDecryptFiles.decodeEncryptedBitmap(sourceFile, mContext!!)
            imageCache?.remove(imageUrl)
            imageCache?.put(imageUrl, bm)
            try { imageCache!!.getBitmapFromDiskCache(imageUrl) } catch (i: IllegalStateException) { Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888) }
        }
    }

    /**
     * There is no backing field, so every access runs GalleryFragmentGetInitialDataListClosure and
     * blocks until it returns; fillPage reads it several times per call.
     */
    private val initialDataList: ArrayList<GalleryParentCatagoryAlbumList>
        private get() {
            return runBlocking(block = GalleryFragmentGetInitialDataListClosure(this)) as ArrayList<GalleryParentCatagoryAlbumList>
        }

    /**
     * Also has no backing field. Each access runs a blocking query and logs every video_url it
     * returns.
     */
    private val initialVideoList: ArrayList<GalleryVideos>
        private get() {
            val eventsList = runBlocking(block = GalleryFragmentGetInitialVideoListVideosClosure(this)) as ArrayList<GalleryVideos>

            for(galleryVideos in eventsList) {
                AppUtils.logDebug("GalleryFragment", "getInitialVideoList() :: " + galleryVideos.video_url)
            }
            return eventsList
        }

    /**
     * Converts bytes to whole megabytes with integer division, which truncates. Example: 1,572,864
     * / 1024 = 1536, and 1536 / 1024 = 1. Any value below 1,048,576 gives 0.
     */
    internal fun calculateAlbumSize(albumSize: Long): Int {
        return ((albumSize / 1024) / 1024).toInt()
    }

    /**
     * Sums the sizes of every album image record and queues the cover download worker only when
     * the sum is positive and AppUtils.hasSpaceForDownload agrees. A null dao or record list ends
     * the method through the NullPointerException catch.
     */
    internal suspend fun downloadGalleryAlbumCoverImages() {
        try {
            var totalSize: Long = 0
            val albumImagePaths: List<AlbumImages> = pelleviaDao?.allAlbumImageRecords!!
            for (imagePathRecord in albumImagePaths) {
                // Example: records of 200,000 and 300,000 bytes give 500,000, which is then
                // checked against free space.
                totalSize += imagePathRecord.imageSize
                AppUtils.logDebug("GalleryFragment: ", "downloadGalleryAlbumCoverImages() " + imagePathRecord.imageId + " : " + imagePathRecord.image + " : " + imagePathRecord.imageExtension)
            }
            if (totalSize > 0) {
                if (AppUtils.hasSpaceForDownload(mContext!!, totalSize)) {
                    val uploadWorkRequest = OneTimeWorkRequest.Builder(DownloadGalleryCoverImagesWorker::class.java)
                            .build()
                    // Each call queues a separate one-time request; no unique work name is used.
                    WorkManager.getInstance(mContext!!).enqueue(uploadWorkRequest)
                }
            }
        } catch (e: NullPointerException) {
        }
    }

    /**
     * Aims at the item after the last fully visible one. If none is fully visible, the finder
     * returns -1, so the target becomes 0.
     */
    fun moveToScroll() {
        val smoothScroller: RecyclerView.SmoothScroller = object : LinearSmoothScroller(context) {
            override fun getVerticalSnapPreference(): Int { return SNAP_TO_START }
        }
        smoothScroller.targetPosition = (videosRecyclerView!!.layoutManager as LinearLayoutManager).findLastCompletelyVisibleItemPosition() + 1
        linearLayoutManager!!.startSmoothScroll(smoothScroller)
    }

    /**
     * For each image record of the given podArId, deletes image + extension under the main folder.
     * If the file still exists after the canonical-path delete, it also tries Context.deleteFile
     * with the file's name.
     */
    internal fun deleteAlbumImagesFromLocalStorage(podArId: Int) {
        for (imageModels in pelleviaDao!!.getAlbumImageDataModels(podArId)) {
            val imagePath = imageModels.image
            val imageExtension = imageModels.image_extension
            val imageName = imagePath + imageExtension
            var file = File(context?.getExternalFilesDir(null).toString() + "/" + context?.getString(R.string.main_folder_name), imageName)
            if (file.exists()) {
                file.canonicalFile.delete()
                if (file.exists()) {
                    context?.deleteFile(file.name)
                }
            }
        }
    }

    /**
     * One-time removal of the gallery album images kept in local storage.
     */
    private fun deleteGalleryAlbumImages2() {
        // The flag is written only after the loop, so an exception partway through leaves it
        // false, and the cleanup runs again the next time the view is created.
        val pref = PrefsAccess.instance
        val isGalleryAlbumImageOld = pref.getBooleanPref(mContext!!, "isRemoveGalleryAlbumImages", false)

        if (!isGalleryAlbumImageOld) {
            // Blocks the main thread while GalleryFragmentDeleteGalleryAlbumImages2ImagesClosure
            // loads the records.
            val galleryAlbumImages: List<AlbumImages> = runBlocking(block = GalleryFragmentDeleteGalleryAlbumImages2ImagesClosure(this))

            if (galleryAlbumImages.isNotEmpty()) {
                for (albumImagePathModel in galleryAlbumImages) {
                    AppUtils.logDebug("MainActivity: ", "AI deleteGalleryAlbumImages2(): " + albumImagePathModel.image)
                    val mediaStorageDir = mContext!!.getExternalFilesDir(null)?.toString() + "/" + getString(R.string.main_folder_name)
                    var fileName = albumImagePathModel.image + albumImagePathModel.imageExtension
                    val fileName1 = File(mediaStorageDir, fileName)
                    // The log is written only when the first delete succeeds; the checks below
                    // retry if the file is still there.
                    if (fileName1.delete()) AppUtils.logDebug("MainActivity :", "AI deleteGalleryAlbumImages2(): " + albumImagePathModel.image + " original deleted")

                    if (fileName1.exists()) {
                        fileName1.canonicalFile.delete()
                        if (fileName1.exists()) {
                            mContext!!.deleteFile(fileName1.name)
                        }
                    }
                    // The four closures receive only this fragment and no record, so the same
                    // blocks run once for every image in the list.
                    runBlocking(block = GalleryFragmentDeleteGalleryAlbumImages2InlinedForEachLambda1(this))
                    runBlocking(block = GalleryFragmentDeleteGalleryAlbumImages2InlinedForEachLambda2(this))
                    runBlocking(block = GalleryFragmentDeleteGalleryAlbumImages2InlinedForEachLambda3(this))
                    runBlocking(block = GalleryFragmentDeleteGalleryAlbumImages2InlinedForEachLambda4(this))
                }
            }
            // The flag is set even when the list was empty, so the lookup happens at most once
            // after it succeeds.
            pref.putBooleanPref(mContext!!, "isRemoveGalleryAlbumImages", true)
        }
    }

}
