/*
 * Shows a studio gallery album (opened from GalleryChildViewPagerAdapter) as a page-curl book, on
 * the pattern of CurlActivity but reading the Room database (pelleviaDao) through its closures. The
 * album's images come from "albums/update" (stored by AlbumDbInserter.syncAlbumData), get their
 * original URLs (setOriginalUrl) and are downloaded as download type 8, unencrypted, into the main
 * folder. Pages are keyed by list order; each page holds the "a" image at index 0 and the other at
 * index 1. Music, the thumbnail strip, zoom (ZoomImageDialogFragment, typeOfScreen 2), help bubbles
 * and sharing work as in CurlActivity.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.os.PowerManager
import android.util.DisplayMetrics
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.gson.Gson
import com.pellevia.photoalbum.pelleviaUser.R
import com.pellevia.photoalbum.pelleviaUser.adapter.ImageSliderAdapter
import com.pellevia.photoalbum.pelleviaUser.appUtils.insertAlbums.AlbumDbInserter
import com.pellevia.photoalbum.pelleviaUser.asyncTask.workManager.GetUnDownloadedImageUrlWorker
import com.pellevia.photoalbum.pelleviaUser.asyncTask.workManager.UpdateAlbumImagesWorker
import com.pellevia.photoalbum.pelleviaUser.config.PrefKeys
import com.pellevia.photoalbum.pelleviaUser.constants.AppConstants
import com.pellevia.photoalbum.pelleviaUser.download.DownloadManager
import com.pellevia.photoalbum.pelleviaUser.download.DownloadTask
import com.pellevia.photoalbum.pelleviaUser.download.PercentUpdateTask
import com.pellevia.photoalbum.pelleviaUser.download.ProgressListener
import com.pellevia.photoalbum.pelleviaUser.listener.AlbumThumbnailListener
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.addEventAlbum.EventAlbumImagesResult
import com.pellevia.photoalbum.pelleviaUser.model.roomDatabaseModels.ClickedAlbumImagesList
import com.pellevia.photoalbum.pelleviaUser.model.roomDatabaseModels.SingleAlbumOriginalPhotoUrl
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiRequest
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.AlbumMusics
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PelleviaDB
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PelleviaDao
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils
import com.pellevia.photoalbum.pelleviaUser.utils.ConnectivityHelper
import com.pellevia.photoalbum.pelleviaUser.utils.CustomToast
import com.pellevia.photoalbum.pelleviaUser.utils.NetworkLiveData
import com.pellevia.photoalbum.pelleviaUser.utils.PrefsAccess
import com.pellevia.photoalbum.pelleviaUser.utils.ShareUtils
import com.pellevia.photoalbum.pelleviaUser.utils.SlackNotifier
import com.pellevia.photoalbum.pelleviaUser.utils.bubbleShowCase.BubbleShowCase
import com.pellevia.photoalbum.pelleviaUser.utils.bubbleShowCase.BubbleShowCaseListener
import com.pellevia.photoalbum.pelleviaUser.utils.cache.DiskImageCache
import com.pellevia.photoalbum.pelleviaUser.utils.curl.CurlPage
import com.pellevia.photoalbum.pelleviaUser.utils.curl.CurlView
import com.pellevia.photoalbum.pelleviaUser.utils.guide.CommentGuideView
import com.pellevia.photoalbum.pelleviaUser.utils.guide.CommentGuideViewBuilder
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.runBlocking

/**
 * Request code 1 (the only API request) is "albums/update" for the album's images.
 */
class GalleryCurlActivity : AppCompatActivity(), ApiResponseListener, ProgressListener, AlbumThumbnailListener {

    /**
     * Set in onCreate and left public; the query closures used below are each constructed with
     * this activity.
     */
    var pelleviaDao: PelleviaDao? = null
    var albumId: Int? = null
    var musicId: Int? = null
    var projectFolder: File? = null
    /**
     * Mirrors imageNamesArrayList.size after each rebuild in setImagesInImageArrayList1.
     */
    var imageNamesArrayListSize = 0

    lateinit var curl: CurlView
    private var apiCall: ApiRequest? = null
    /**
     * Disk cache of page bitmaps keyed by image file name. The main thread writes to it
     * (placeholders, decoded and downloaded images); CacheAsyncTask opens, flushes, closes or
     * clears it.
     */
    private var imageCache1: DiskImageCache? = null
    /**
     * Names (image plus extension) of every image in query order. ImageDecodeImage walks a copy of
     * this list, and setDecodedImageInBitmap compares its decoded count with the list's size.
     */
    private var imageNamesArrayList = ArrayList<String>()
    /**
     * Keyed by list_order as text. Each value is a two-slot list [left "a" image, other image],
     * with "" in an empty slot. Insertion order is the page order for PageProvider and the
     * thumbnail strip, so the query's row order decides page order.
     */
    private var albumImagesMap = LinkedHashMap<String, ArrayList<String>>()
    /**
     * Page count given to the curl view. It comes from its own query, not from albumImagesMap's
     * size.
     */
    private var totalAlbumPaperSize = 0
    private var albumSize: String = ""
    private var albumOrientation = 3
    /**
     * Comes from the "updated_at" extra, or 1 when absent. It is set to 0 once the missing-images
     * worker reports new images. setInvisibleProgressBar starts the music at once only when it is
     * 0 or the device is offline.
     */
    private var lastUpdatedAt: Int? = null
    /**
     * Index of the page PageProvider rendered last; onPause saves it as the page to resume at.
     */
    private var currentIndexValue = 0
    private var decodedImagesCount = 0
    /**
     * Kept so a new decode run can cancel the previous one before resetting decodedImagesCount.
     */
    private var imageDecodeImage: ImageDecodeImage? = null
    private var mPlayer: MediaPlayer? = null
    /**
     * The user's persisted choice. musicPausedByActivity instead marks a pause made by onPause, so
     * onResume restarts only music it paused itself.
     */
    private var isMusicStopped = false
    private var musicPausedByActivity = false
    private var isFABOpen = false
    private var isAlbumVisible = false
    /**
     * The end-of-download steps in setPercent (hide progress, release the wake lock, show the
     * strip) run only while this is true.
     */
    private var isActivityForeground = true
    /**
     * Sent to GetUnDownloadedImageUrlWorker as "storage". It starts true and turns false after the
     * update worker reports code 4; only workers enqueued later see the change.
     */
    private var insufficientStorage = true
    private var mWakeLock: PowerManager.WakeLock? = null
    /**
     * Operation codes for CacheAsyncTask; they only need to be distinct.
     */
    private val MESSAGE_CLEAR = 0
    private val MESSAGE_INIT_DISK_CACHE = 1
    private val MESSAGE_FLUSH = 2
    private val MESSAGE_CLOSE = 3

    @SuppressLint("InvalidWakeLockTag")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // FLAG_SECURE keeps the album's pages out of screenshots, screen recordings and the
        // recent-apps preview.
        window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
        // Defaults when an extra is absent are album 1, no music (0) and updated_at 1. An
        // updated_at of 1 counts as "fetched before" in setInvisibleProgressBar.
        albumId = if (intent.hasExtra("album_id")) intent.extras!!.getInt("album_id") else 1
        musicId = if (intent.hasExtra("musicId")) intent.extras!!.getInt("musicId") else 0
        lastUpdatedAt = if (intent.hasExtra("updated_at")) intent.extras!!.getInt("updated_at") else 1
        albumSize = intent.extras?.getString("album_size") ?: ""
        // "Landscape" gives 1, "Portrait" 2, anything else (or no extra) 3, square
        albumOrientation = when (intent.extras?.getString("orientation")) {
            "Landscape" -> 1
            "Portrait" -> 2
            else -> 3
        }
        // Each orientation has its own layout, but all of them provide the same view ids used
        // below.
        when (albumOrientation) {
            1 -> setContentView(R.layout.activity_curl_landscape)
            2 -> setContentView(R.layout.activity_curl_portrait)
            else -> setContentView(R.layout.activity_curl_square)
        }
        pelleviaDao = PelleviaDB.getDatabase(this).pelleviaDao()
        apiCall = ApiRequest(this)
        // Downloaded originals, thumbs (under thumb/) and music files are all read from this
        // folder.
        projectFolder = File(getExternalFilesDir(null)?.absolutePath, getString(R.string.main_folder_name))

        // The disk cache holds twice the album's image count
        val builder = DiskImageCache.DiskImageCacheBuilder(this, ".images/gi")
        // A first-closure result of 0 keeps DiskImageCache's default of 100 entries. Any other
        // result lets the second closure's value replace it.
        if (runBlocking(block = GalleryCurlActivityOnCreateClosure(this)) != 0) {
            builder.setCacheSize(runBlocking(block = GalleryCurlActivityOnCreateClosure2(this)))
        }
        imageCache1 = DiskImageCache(builder)
        // Opening reads the cache directory and journal, so it runs off the main thread. Every
        // DiskImageCache method is synchronized, and a put that comes first opens the cache
        // itself.
        CacheAsyncTask().execute(MESSAGE_INIT_DISK_CACHE)

        curl = findViewById(R.id.curl_view)
        isMusicStopped = PrefsAccess.getBooleanPref(this, PrefKeys.musicStoppedKey, false)
        findViewById<ProgressBar>(R.id.progressBar).progressDrawable
            .setColorFilter(ContextCompat.getColor(this, R.color.white), android.graphics.PorterDuff.Mode.SRC_IN)
        // For example "12x36" gives the curl view a 12:36 (or 36:12 on a wide screen) ratio
        val ratio = albumSize.split("x")
        // Only a size with exactly two parts changes the ratio; any other shape keeps the layout's
        // own ratio.
        if (ratio.size == 2) calculateRatio(ratio[0].toInt(), ratio[1].toInt())
        curl.currentIndex = 0
        curl.setOnClickListener(GalleryCurlActivityOnCreateClosure3)

        val fab = findViewById<FloatingActionButton>(R.id.fab)
        // Closing the menu also hides the thumbnail strip. The icon switches between close and
        // menu to show what the next tap does.
        fab.setOnClickListener {
            isFABOpen = !isFABOpen
            showFABMenu(isFABOpen)
            if (!isFABOpen) slideDown(findViewById(R.id.imageview_slider_recyclerView))
            fab.setImageDrawable(ContextCompat.getDrawable(this, if (isFABOpen) R.drawable.ic_close_menu_24dp else R.drawable.ic_menu))
        }
        findViewById<FloatingActionButton>(R.id.back_arrow_fab).setOnClickListener { finish() }
        findViewById<FloatingActionButton>(R.id.fab1).setOnClickListener {
            // Each show goes through slideUp, which rebuilds the strip's adapter from the current
            // pages.
            val slider = findViewById<RecyclerView>(R.id.imageview_slider_recyclerView)
            if (slider.visibility == View.VISIBLE) slideDown(slider) else slideUp(slider)
        }
        // fab2 opens the two shown pages in the zoom dialog
        findViewById<FloatingActionButton>(R.id.fab2).setOnClickListener(GalleryCurlActivityOnCreateClosure8(this))
        // fab3 swipes forward and fab4 swipes back, both through turnPage.
        findViewById<FloatingActionButton>(R.id.fab3).setOnClickListener { turnPage(1) }
        findViewById<FloatingActionButton>(R.id.fab4).setOnClickListener { turnPage(-1) }
        val fab5 = findViewById<FloatingActionButton>(R.id.fab5)
        fab5.setImageResource(if (isMusicStopped) R.drawable.ic_music_stop_note_black_24dp else R.drawable.ic_music_note_black_24dp)
        fab5.setOnClickListener {
            // the music on/off choice is kept in preferences so it carries across launches
            isMusicStopped = !isMusicStopped
            if (isMusicStopped) mPlayer?.pause() else mPlayer?.start()
            fab5.setImageResource(if (isMusicStopped) R.drawable.ic_music_stop_note_black_24dp else R.drawable.ic_music_note_black_24dp)
            PrefsAccess.putBooleanPref(this, PrefKeys.musicStoppedKey, isMusicStopped)
        }
        // fab6 replays the help-bubble sequence for the current orientation.
        findViewById<FloatingActionButton>(R.id.fab6).setOnClickListener { getSequence().show() }
        // gallery albums share the app itself
        findViewById<FloatingActionButton>(R.id.fab7).setOnClickListener { ShareUtils.instance.shareApp(this, this) }
    }

    override fun onStart() {
        super.onStart()
        // Runs each time the activity becomes visible, so coming back from the background
        // re-checks the album's download state.
        onStartContent()
    }

    private fun onStartContent() {
        // This updated_at value is read from the database through the closure, not taken from the
        // intent extra.
        val updatedAt = runBlocking(block = GalleryCurlActivityOnStartContentLastUpdatedAtClosure(this))
        // An album whose images were never fetched asks the API for them first
        if (updatedAt == null || updatedAt == 0) {
            if (ConnectivityHelper.isOnline(this)) {
                // The request is made with showProgress true, so the download progress layout is
                // hidden here.
                findViewById<ConstraintLayout>(R.id.progressBar_constraint).visibility = View.GONE
                callApiForGetAlbumImages(0, true)
            } else {
                checkInternet()
            }
            // The flow resumes in onSuccess, which stores the rows and then calls checkImages.
            return
        }
        if (isAllImagesDownloaded(albumId!!)) {
            findViewById<ImageView>(R.id.activity_curl_studioLogo_imageView).visibility = View.VISIBLE
            // The stored updated_at value is passed as the worker's page argument.
            if (ConnectivityHelper.isOnline(this)) startAlbumUpdateWorker(updatedAt)
            if (ifAlbumImageExistsOrNot(albumId!!)) {
                checkImages()
            } else {
                // An album with no images closes, with a toast to say so.
                finish()
                CustomToast.showAlertToast(this, getString(R.string.no_images_available_in_album))
            }
        } else {
            // A partly downloaded album shows what it has and downloads the rest. Offline, a
            // network observer reruns onStartContent when the connection returns.
            checkImages()
            if (!ConnectivityHelper.isOnline(this)) {
                listenNetworkState()
                AppUtils.showWarningSnackbar(this, getString(R.string.try_to_connect))
            }
        }
    }

    private fun callApiForGetAlbumImages(page: Int, showProgress: Boolean) {
        val param: HashMap<String, String> = HashMap()
        param[AppConstants.albumIdKey()] = albumId.toString()
        param[AppConstants.pageKey()] = page.toString()
        // Request code 1 lets onSuccess pick out this response.
        apiCall?.request("albums/update", param, EventAlbumImagesResult::class.java, this, 1, "", showProgress)
    }

    override fun onSuccess(requestType: Int, response: Any) {
        if (requestType == 1) {
            // The response is turned back into JSON so AlbumDbInserter can total the originals'
            // sizes. Rows are stored, original URLs set and images checked only when the device
            // has room for that total.
            if (AppUtils.hasSpaceForDownload(this, AlbumDbInserter.totalOriginalSize(Gson().toJson(response)))) {
                runBlocking(block = GalleryCurlActivityOnSuccessClosure(this, response))
                setOriginalUrl()
                checkImages()
            } else {
                showStorageError()
            }
        }
    }

    /**
     * A failed request leaves the screen as it was.
     */
    override fun onFailure(requestType: Int, response: Any) {
    }

    override fun onNetworkFailure(requestType: Int) {
    }

    /** Stores the full download URL of every image of the album. */
    private fun setOriginalUrl() {
        // First the list of image URLs is read, then the original URLs are written from it.
        val imageUrlList = runBlocking(block = GalleryCurlActivitySetOriginalUrlImageUrlListClosure(this))
        runBlocking(block = GalleryCurlActivitySetOriginalUrlClosure(this, imageUrlList))
    }

    private fun ifAlbumImageExistsOrNot(albumId: Int): Boolean =
        runBlocking(block = GalleryCurlActivityIfAlbumImageExistsOrNotClosure(this, albumId))

    private fun isAllImagesDownloaded(albumId: Int): Boolean =
        runBlocking(block = GalleryCurlActivityIsAllImagesDownloadedClosure(this, albumId))

    /**
     * This is true when the count query returns 0. checkImages rewrites the original URLs only
     * when the count is non-zero.
     */
    private fun isTemporaryUrlAvailable(albumId: Int): Boolean =
        runBlocking(block = GalleryCurlActivityIsTemporaryUrlAvailableTempUrlCountClosure(this, albumId)) == 0

    @SuppressLint("InvalidWakeLockTag")
    private fun checkImages() {
        // Logs one query's result for debugging only.
        AppUtils.logDebug("GalleryCurlActivity", "checkImages " + runBlocking(block = GalleryCurlActivityCheckImagesClosure(this)))
        // keeps the screen on while the originals download
        if (!isAllImagesDownloaded(albumId!!) && ConnectivityHelper.isOnline(this) && mWakeLock == null) {
            mWakeLock = (getSystemService(Context.POWER_SERVICE) as PowerManager)
                .newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "MyTag")
            mWakeLock?.acquire()
        }
        if (!isTemporaryUrlAvailable(albumId!!)) {
            setOriginalUrl()
        }
        // The list and pages are rebuilt first, because the storage check, getModelList and the
        // downloads all read them.
        setImagesInImageArrayList1()
        if (!AppUtils.hasSpaceForAlbum(this, runBlocking(block = GalleryCurlActivityCheckImagesClosure3(this)))) {
            showStorageError()
        } else {
            // Pages are shown with placeholders and stored images first; then the missing
            // originals are queued.
            getModelList()
            downloadOriginalAlbumImages()
        }
    }

    /**
     * Builds the image name list and the pages (by list order) and puts a loading placeholder in
     * the cache for every image.
     */
    private fun setImagesInImageArrayList1() {
        // Rows of the album's images, in the order that becomes page order.
        @Suppress("UNCHECKED_CAST")
        val imageNames = runBlocking(block = GalleryCurlActivitySetImagesInImageArrayList1Closure(this)) as List<ClickedAlbumImagesList>?
        imageNamesArrayList.clear()
        albumImagesMap.clear()
        for (row in imageNames.orEmpty()) {
            val name = row.image + row.image_extension
            imageNamesArrayList.add(name)
            // Rows with the same list_order share one entry. For example, images "12a" and "12b"
            // with extension ".jpg" and list_order 12 give entry "12" = ["12a.jpg", "12b.jpg"].
            // The "a" test looks anywhere in the name, and a third row for the same order
            // overwrites a slot.
            val sides = albumImagesMap.getOrPut(row.list_order.toString()) { arrayListOf("", "") }
            // the "a" image is the left one of the page
            sides[if (row.image.contains("a")) 0 else 1] = name
            // This puts a placeholder over anything already cached under the name. A stored image
            // therefore shows as loading until ImageDecodeImage or setPercent replaces it.
            addTemporaryLoadingImageByPage(if (row.image.contains("a")) "a" else "b", name)
        }
        imageNamesArrayListSize = imageNamesArrayList.size
        // Page count taken from its own query.
        totalAlbumPaperSize = runBlocking(block = GalleryCurlActivitySetImagesInImageArrayList1Closure3(this))
    }

    private fun addTemporaryLoadingImageByPage(page: String, imageUrl: String) {
        val placeholder = when (albumOrientation) {
            1 -> if (page == "a") R.drawable.image_load_landscape_left else R.drawable.image_load_landscape_right
            2 -> if (page == "a") R.drawable.image_load_portrait_left else R.drawable.image_load_portrait_right
            else -> if (page == "a") R.drawable.image_load_square_left else R.drawable.image_load_square_right
        }
        // The placeholder is decoded from resources and written to the disk cache as a PNG for
        // each image.
        imageCache1?.put(imageUrl, BitmapFactory.decodeResource(resources, placeholder))
    }

    /** Shows the pages and decodes the images already stored, replacing their placeholders. */
    private fun getModelList() {
        // The pages are attached first, so the placeholders are visible while decoding runs.
        fillPage()
        decodedImagesCount = 0
        // Any earlier decode run is cancelled before the counter resets, so two runs cannot feed
        // the same count.
        imageDecodeImage?.cancel(true)
        imageDecodeImage = ImageDecodeImage()
        imageDecodeImage?.execute("")
    }

    private fun fillPage() {
        // Marks the album as shown. This lets setPercent redraw the curl and switches
        // showStorageError to its "updated album" text.
        isAlbumVisible = true
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        // A new provider and size observer are attached on every call; the curl reads its pages
        // through the provider.
        curl.setPageProvider(PageProvider())
        curl.setSizeChangedObserver(SizeChangedObserver())
        // Restores the saved page. onPause stores 0 when finishing, so a new opening starts at the
        // first page.
        curl.setCurrentIndex(PrefsAccess.getIntPref(this, "currentIndex"))
        curl.setBackgroundColor(Color.TRANSPARENT)
    }

    /** Downloads the originals still missing, or shows the album when there are none. */
    private fun downloadOriginalAlbumImages() {
        // A null result is treated like a non-empty one: the progress layout shows, and the loop
        // then finds nothing to queue.
        @Suppress("UNCHECKED_CAST")
        val imagesList = runBlocking(block = GalleryCurlActivityDownloadOriginalAlbumImagesCursorClosure(this)) as List<SingleAlbumOriginalPhotoUrl>?
        if (imagesList != null && imagesList.isEmpty()) {
            // With nothing to download, the pages are refreshed after 2 s, and the controls and
            // music come up now.
            Handler().postDelayed({ fillPage() }, 2000)
            setInvisibleProgressBar()
        } else {
            findViewById<ConstraintLayout>(R.id.progressBar_constraint).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.activity_curl_studioLogo_imageView).visibility = View.INVISIBLE
            // After 1 s, each missing original is queued as a DownloadTask if the device is still
            // online; otherwise the offline dialog appears. This activity is passed to each task
            // as its ProgressListener, whose setPercent handles finished images.
            Handler().postDelayed({
                if (ConnectivityHelper.isOnline(this)) {
                    findViewById<TextView>(R.id.progress_textView).text = "0%"
                    for (image in imagesList.orEmpty()) {
                        DownloadManager.getInstance()?.execute(
                            DownloadTask(image.image + image.image_extension, 8, this, PercentUpdateTask(this)))
                    }
                } else {
                    noInternetConnection()
                }
            }, 1000)
        }
    }

    /** Runs the downloaded-images query (SetPercentCursor) in the given scope. */
    suspend fun queryPercentCursor(coroutineScope: CoroutineScope): Any? =
        GalleryCurlActivitySetPercentCursorClosure1x1(this).invoke(coroutineScope)

    /**
     * One image has been downloaded: it replaces its placeholder, and the progress is the
     * downloaded count over the album's image count (at least 1 is shown).
     */
    override fun setPercent(imageUrl: String, imageBitmap: Bitmap) {
        // The downloaded bitmap replaces the placeholder under the same name.
        imageCache1?.remove(imageUrl)
        imageCache1?.put(imageUrl, imageBitmap)
        val downloaded = runBlocking { setPercentCursor(this@GalleryCurlActivity) } as List<*>?
        val total = runBlocking(block = GalleryCurlActivitySetPercentClosure(this))
        val percent = try {
            // Example: 3 of 12 downloaded gives 3 * 100 / 12 = 25. With 0 downloaded, 1 * 100 / 12
            // = 8 is still shown. A total of 0 throws, and 1 is shown.
            maxOf(downloaded?.size ?: 0, 1) * 100 / total
        } catch (e: ArithmeticException) {
            1
        }
        findViewById<ImageView>(R.id.activity_curl_studioLogo_imageView).visibility = View.INVISIBLE
        findViewById<ProgressBar>(R.id.progressBar).progress = percent
        findViewById<TextView>(R.id.progress_textView).text = "$percent%"
        // The curl is redrawn only after fillPage has attached a provider.
        if (isAlbumVisible) curl.perform()
        // Uses >= because the downloaded count can exceed the total. At the end it hides the
        // progress, releases the wake lock and opens the thumbnail strip.
        if (isActivityForeground && percent >= 100) {
            setInvisibleProgressBar()
            if (mWakeLock?.isHeld == true) mWakeLock?.release()
            slideUp(findViewById(R.id.imageview_slider_recyclerView))
        }
    }

    /** Caches one decoded stored image; once all are decoded the cover is refreshed from its file. */
    fun setDecodedImageInBitmap(imageName: String, bitmap: Bitmap) {
        imageCache1?.remove(imageName)
        imageCache1?.put(imageName, bitmap)
        // Only successful decodes are counted. A missing or unreadable file keeps the count below
        // the list size, so this pass's final step does not run.
        decodedImagesCount++
        if (decodedImagesCount == imageNamesArrayList.size) {
            curl.perform()
            // The final step runs only when the query finds no originals still to download.
            val notDownloaded = runBlocking(block = GalleryCurlActivitySetDecodedImageInBitmapClosure(this)) as List<*>?
            if (notDownloaded.isNullOrEmpty()) {
                // The cover is then re-read from its original file, replacing whatever was cached
                // under its name.
                val cover = runBlocking(block = GalleryCurlActivitySetDecodedImageInBitmapCoverImageDataClosure(this)) as SingleAlbumOriginalPhotoUrl?
                if (cover != null) {
                    val coverName = cover.image + cover.image_extension
                    val file = File(projectFolder, coverName)
                    if (file.exists()) {
                        imageCache1?.remove(coverName)
                        imageCache1?.put(coverName, BitmapFactory.decodeFile(file.absolutePath))
                    }
                }
            }
        }
    }

    /**
     * Reads the image from the disk cache, or else from its (unencrypted) file in the main folder
     * (the thumb folder when the original is missing), caching it.
     */
    fun getBitmapFromIndex1(imageUrl: String): Bitmap {
        return try {
            // getBitmapFromDiskCache throws IllegalStateException when there is no entry, the file
            // is unreadable or the cache is closed. Each of these cases falls back to the files.
            imageCache1!!.getBitmapFromDiskCache(imageUrl)
        } catch (e: IllegalStateException) {
            // The original is preferred; the thumb folder is used only when the original is
            // missing.
            val file = if (File(projectFolder, imageUrl).exists()) File(projectFolder, imageUrl) else File(projectFolder, "thumb/$imageUrl")
            // decodeFile gives null for a missing or unreadable file, and the page then shows a
            // plain white bitmap.
            val bitmap = BitmapFactory.decodeFile(file.absolutePath) ?: return getSampleEmptyBitmap()
            imageCache1?.remove(imageUrl)
            imageCache1?.put(imageUrl, bitmap)
            bitmap
        } catch (e: OutOfMemoryError) {
            getSampleEmptyBitmap()
        }
    }

    private fun getSampleEmptyBitmap(): Bitmap {
        // A 10×10 white bitmap; loadBitmap stretches it into a blank white page.
        val bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(Color.WHITE)
        return bitmap
    }

    /**
     * The thumbnail strip gets its bitmaps through the same cache-then-file lookup as the pages.
     */
    override fun getBitmapListener(imageUrl: String): Bitmap? = getBitmapFromIndex1(imageUrl)

    /** Jumps the curl to the tapped page of the thumbnail strip. */
    override fun singleImageClickListener(currentIndex: Int, imageList: ArrayList<String>) {
        curl.currentIndex = currentIndex
        // The tapped page's names are saved for the zoom dialog.
        saveShownImageNames(imageList)
    }

    /** The zoom dialog shows the images saved here (the shown page's names). */
    private fun saveShownImageNames(sides: List<String>) {
        // Empty slots are dropped, and a lone image is saved under both keys. Example: ["",
        // "5b.jpg"] saves "5b.jpg" as both first and second.
        val names = sides.filter { it.isNotEmpty() }
        if (names.isEmpty()) return
        PrefsAccess.putStringPref(this, "imageNameFirst", names[0])
        PrefsAccess.putStringPref(this, "imageNameSecond", names.getOrElse(1) { names[0] })
    }

    private fun setInvisibleProgressBar() {
        // Hides the download progress and shows the logo and the menu buttons.
        findViewById<ConstraintLayout>(R.id.progressBar_constraint).visibility = View.GONE
        findViewById<ImageView>(R.id.activity_curl_studioLogo_imageView).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.fab_layout).visibility = View.VISIBLE
        // landscape keeps the page buttons out
        if (albumOrientation == 1 && !isFABOpen) showFABMenu(false)
        // with an update worker running (online, album fetched before) the music starts when it ends
        if (lastUpdatedAt == 0 || !ConnectivityHelper.isOnline(this)) {
            playMusic()
        }
    }

    private fun playMusic() {
        // The player is created once, looping with media audio attributes. A call made while it is
        // already playing does nothing.
        try {
            if (mPlayer == null) {
                mPlayer = MediaPlayer()
                mPlayer!!.isLooping = true
                mPlayer!!.setAudioAttributes(AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build())
            } else if (mPlayer!!.isPlaying) {
                return
            }
            // The music id is re-read from the database, replacing the intent's value; 0 or null
            // means the album has no music.
            musicId = runBlocking(block = GalleryCurlActivityPlayMusicClosure(this))
            if (musicId == null || musicId == 0) {
                return
            }
            @Suppress("UNCHECKED_CAST")
            val musics = runBlocking(block = GalleryCurlActivityPlayMusicMusicListClosure(this)) as List<AlbumMusics>
            // Only the first music row is used.
            val music = musics.firstOrNull() ?: return
            if (music.downloadStatus == 0) {
                // public music is downloaded; music without a link plays the bundled track
                if (music.accessType == 1 && ConnectivityHelper.isOnline(this) && AppUtils.hasSpaceForDownload(this, music.size)) {
                    DownloadAlbumMusic(this, music.musicId, music.name, music.url).execute()
                } else {
                    playFromAsset()
                }
            } else {
                // For a music row that is not in the download-pending state, its file in the main
                // folder is played. If that file is missing, nothing plays.
                val musicFile = File(projectFolder, music.name)
                if (musicFile.exists()) playFromLocale(musicFile.absolutePath)
            }
        } catch (e: Exception) {
            // Any failure is logged and the album stays silent.
            AppUtils.logDebug("GalleryCurlActivity", "playMusic() " + e.message)
        }
    }

    fun playFromAsset() {
        try {
            val afd = assets.openFd("default_music.mp3")
            // reset returns the player to idle, because setDataSource throws IllegalStateException
            // on a player that already has a source.
            mPlayer?.reset()
            // The descriptor can be closed once setDataSource returns, hence use.
            afd.use { mPlayer?.setDataSource(afd.fileDescriptor, afd.startOffset, afd.length) }
            mPlayer?.prepare()
            // The track is prepared even when music is off, so fab5 can start it later.
            if (!isMusicStopped) mPlayer?.start()
        } catch (e: IOException) {
            AppUtils.logDebug("GalleryCurlActivity", "playFromAsset() " + e.message)
        }
    }

    fun playFromLocale(musicFilePath: String) {
        try {
            // Same sequence as playFromAsset: reset, set the source, prepare, then start unless
            // the user stopped the music.
            mPlayer?.reset()
            FileInputStream(File(musicFilePath)).use { mPlayer?.setDataSource(it.fd) }
            mPlayer?.prepare()
            if (!isMusicStopped) mPlayer?.start()
            mPlayer?.setOnCompletionListener(GalleryCurlActivityPlayFromLocaleClosure)
        } catch (e: IllegalStateException) {
        } catch (e: IOException) {
            playFromAsset()
        }
    }

    /** The "you are offline" dialog both retry paths show, before their buttons are set. */
    private fun offlineDialog(): AlertDialog = AlertDialog.Builder(this, R.style.AlertDialogTheme).create().apply {
        setTitle(getString(R.string.you_are_offline))
        setMessage(getString(R.string.check_connection))
        setCanceledOnTouchOutside(false)
    }

    private fun noInternetConnection() {
        // The dialog appears only when the closure's result is not true.
        if (runBlocking(block = GalleryCurlActivityNoInternetConnectionClosure(this)) != true) {
            val alertDialog = offlineDialog()
            // Retry reruns the download only when the device is back online.
            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.retry)) { _, _ ->
                if (ConnectivityHelper.isOnline(this)) {
                    alertDialog.dismiss()
                    downloadOriginalAlbumImages()
                }
            }
            // Cancel is handled by a closure that holds this dialog.
            alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel),
                GalleryCurlActivityNoInternetConnectionClosure3(alertDialog))
            alertDialog.show()
        }
    }

    private fun checkInternet() {
        val alertDialog = offlineDialog()
        // Retry reruns onStartContent when online; still offline, it opens a fresh dialog.
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.retry)) { _, _ ->
            if (ConnectivityHelper.isOnline(this)) {
                alertDialog.dismiss()
                onStartContent()
            } else {
                checkInternet()
            }
        }
        alertDialog.show()
    }

    private fun listenNetworkState() {
        // Tied to the activity's lifecycle. Each time the connection comes back, the snackbar
        // shows and onStartContent reruns.
        NetworkLiveData(applicationContext).observe(this, Observer { connectionModel ->
            if (connectionModel.isConnected) {
                AppUtils.showSnackbar(this, "Back to online")
                onStartContent()
            }
        })
    }

    private fun showStorageError() {
        val builder = AlertDialog.Builder(this, R.style.AlertDialogTheme)
        builder.setTitle(getString(R.string.unable_to_download_album))
        // The message depends on whether an album is already shown, that is, whether this was a
        // first download or an update.
        builder.setMessage(getString(if (isAlbumVisible) R.string.unable_to_download_updated_album_message else R.string.unable_to_download_album_message))
        builder.setCancelable(false)
        // Retry reruns the whole start-up check.
        builder.setPositiveButton(getString(R.string.retry)) { _, _ -> onStartContent() }
        if (isAlbumVisible) {
            // With the album shown, cancel is handled by ShowStorageErrorClickListener. Before
            // that, cancel closes the activity.
            builder.setNegativeButton(getString(R.string.cancel), ShowStorageErrorClickListener)
        } else {
            builder.setNegativeButton(getString(R.string.cancel)) { dialog, _ ->
                dialog.dismiss()
                finish()
            }
        }
        builder.show()
    }

    /**
     * Updates the album from the server (UpdateAlbumImagesWorker, gallery mode), then downloads its
     * missing images (GetUnDownloadedImageUrlWorker, page_status 8).
     */
    private fun startAlbumUpdateWorker(page: Int) {
        // The two workers are chained with then, so WorkManager starts the image worker only after
        // the update worker succeeds.
        val workRequest = OneTimeWorkRequest.Builder(UpdateAlbumImagesWorker::class.java)
            .setInputData(Data.Builder()
                .putInt(AppConstants.albumIdKey, albumId!!)
                .putString(AppConstants.pageKey, page.toString())
                .putBoolean("isComeFromGallery", true)
                .build())
            .build()
        val workRequest1 = OneTimeWorkRequest.Builder(GetUnDownloadedImageUrlWorker::class.java)
            .setInputData(Data.Builder()
                .putInt("id", albumId!!)
                .putInt("page_status", 8)
                .putBoolean("storage", insufficientStorage)
                .build())
            .build()
        val workManager = WorkManager.getInstance(this)
        workManager.beginWith(workRequest).then(workRequest1).enqueue()
        workManager.getWorkInfoByIdLiveData(workRequest.id).observe(this, Observer {
            // Any success of the update worker starts the music, which setInvisibleProgressBar put
            // off for this case.
            if (it?.state == WorkInfo.State.SUCCEEDED) {
                // 4: not enough storage for the update
                if (it.outputData.getInt("update_album", 0) == 4) {
                    insufficientStorage = false
                    showStorageError()
                }
                playMusic()
            }
        })
        workManager.getWorkInfoByIdLiveData(workRequest1.id).observe(this, Observer {
            // New images were recorded, so lastUpdatedAt is cleared and checkImages rebuilds the
            // pages and downloads them.
            if (it?.state == WorkInfo.State.SUCCEEDED && it.outputData.getInt("update_image", 0) == 1) {
                lastUpdatedAt = 0
                checkImages()
            }
        })
    }

    private fun calculateRatio(w: Int, h: Int) {
        val displayMetrics: DisplayMetrics = resources.displayMetrics
        val params = curl.layoutParams as ConstraintLayout.LayoutParams
        // Example: "8x12" on a 1920×1080 screen gives "8:12", and on a 1080×1920 screen gives
        // "12:8".
        params.dimensionRatio = if (displayMetrics.widthPixels > displayMetrics.heightPixels) "$w:$h" else "$h:$w"
    }

    /** Turns one page forward (1) or back (-1) with a swipe across the curl view. */
    private fun turnPage(direction: Int) {
        // Forward presses at the right edge and lifts at the left, like a finger turning a page;
        // back does the opposite.
        val from = if (direction > 0) curl.right.toFloat() else curl.left.toFloat()
        val to = if (direction > 0) curl.left.toFloat() else curl.right.toFloat()
        val y = curl.bottom.toFloat() - 1
        val time = android.os.SystemClock.uptimeMillis()
        // Both events share one time stamp and there are no MOVE events, so the curl sees a single
        // press and release.
        curl.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, from, y, 0))
        curl.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, to, y, 0))
    }

    private fun showFABMenu(open: Boolean) {
        // The large logo hides while the menu is open; the small logo is always hidden.
        findViewById<ImageView>(R.id.activity_curl_studioLogo_imageView).visibility = if (open) View.GONE else View.VISIBLE
        findViewById<ImageView>(R.id.activity_curl_small_studioLogo_imageView).visibility = View.GONE
        // landscape lays the menu in one row; the others put the page buttons in a column
        val row = listOf(R.id.back_arrow_fabLayout to R.dimen.standard_60, R.id.fabLayout1 to R.dimen.standard_120,
            R.id.fabLayout2 to R.dimen.standard_170, R.id.fabLayout5 to R.dimen.standard_220,
            R.id.fabLayout7 to R.dimen.standard_270, R.id.fabLayout6 to R.dimen.standard_320)
        val column = listOf(R.id.fabLayout3 to R.dimen.standard_60, R.id.fabLayout4 to R.dimen.standard_120)
        // Row buttons slide left by growing distances, from 60 to 320, and collapse back to 0 when
        // closed.
        for ((id, dimen) in row) {
            val layout = findViewById<LinearLayout>(id)
            layout.visibility = if (open) View.VISIBLE else View.GONE
            layout.animate().translationX(if (open) -resources.getDimension(dimen) else 0f)
        }
        for ((id, dimen) in column) {
            // In landscape the page buttons stay shown even with the menu closed; elsewhere they
            // follow the menu.
            val shown = open || albumOrientation == 1
            val layout = findViewById<LinearLayout>(id)
            layout.visibility = if (shown) View.VISIBLE else View.GONE
            layout.animate().translationY(if (shown) -resources.getDimension(dimen) else 0f)
        }
        findViewById<FloatingActionButton>(R.id.fab).animate().rotation(if (open) 180F else 0F)
    }

    private fun slideDown(list: RecyclerView) {
        // INVISIBLE keeps the strip's space in the layout.
        list.visibility = View.INVISIBLE
    }

    /** Rebuilds the thumbnail strip from the current pages before showing it. */
    private fun slideUp(list: RecyclerView) {
        // A new adapter is built on each show, so the strip always reflects the latest
        // albumImagesMap.
        val recyclerViewAdapter = ImageSliderAdapter(this, albumImagesMap)
        list.layoutManager = LinearLayoutManager(this,
            if (albumOrientation == 2) LinearLayoutManager.HORIZONTAL else LinearLayoutManager.VERTICAL, false)
        recyclerViewAdapter.setListener(this)
        list.adapter = recyclerViewAdapter
        list.visibility = View.VISIBLE
    }

    //region Help bubbles
    private fun getSequence(): CommentGuideView {
        val sequence = CommentGuideView()
        // Each orientation shows six bubbles, in its own order and with its own arrow positions.
        val items = if (albumOrientation == 1) {
            listOf(moveLeftAlbumViewPage(BubbleShowCase.GuideArrowPosition.RIGHT),
                moveRightAlbumViewPage(BubbleShowCase.GuideArrowPosition.RIGHT),
                bubbleShowbackPressLandscapeView(), showImageViewSliderLandscapeView(),
                listenMusicLandcapeView(), shareEventLandscapeView())
        } else {
            listOf(showImageViewSlider(BubbleShowCase.GuideArrowPosition.LEFT),
                moveLeftAlbumViewPage(BubbleShowCase.GuideArrowPosition.LEFT),
                moveRightAlbumViewPage(BubbleShowCase.GuideArrowPosition.LEFT),
                bubbleShowbackPressLandscapeView(), listenMusic(BubbleShowCase.GuideArrowPosition.LEFT),
                shareEventLandscapeView())
        }
        sequence.setItems(items)
        return sequence
    }

    /**
     * Shared setup for every bubble; the description is optional and is added only when given.
     */
    private fun guideBubble(title: Int, description: Int?, icon: Int, target: Int, listener: BubbleShowCaseListener): CommentGuideViewBuilder {
        val builder = CommentGuideViewBuilder(this)
            .setTitle(getString(title))
            .setBackgroundColor(ContextCompat.getColor(this, R.color.curl_guideView_color))
            .setIcon(ContextCompat.getDrawable(this, icon)!!)
            .setFailureIcon(ContextCompat.getDrawable(this, R.drawable.ic_failure)!!)
            .setTextColor(ContextCompat.getColor(this, R.color.curl_guideView_text_color))
            .setTargetView(findViewById<FloatingActionButton>(target))
            .setDismissListener(listener)
        if (description != null) builder.setDescription(getString(description))
        return builder
    }

    private fun listenMusic(position: BubbleShowCase.GuideArrowPosition): CommentGuideViewBuilder =
        guideBubble(R.string.listen_music_title, R.string.listen_music_description, R.drawable.ic_music_note_black_24dp,
            R.id.fab5, GalleryCurlActivityListenMusicClosure()).setArrowPosition(position)

    private fun listenMusicLandcapeView(): CommentGuideViewBuilder =
        guideBubble(R.string.listen_music_title, R.string.listen_music_description, R.drawable.ic_music_note_black_24dp,
            R.id.fab5, GalleryCurlActivityListenMusicLandcapeViewClosure())

    private fun moveLeftAlbumViewPage(arrowPosition: BubbleShowCase.GuideArrowPosition): CommentGuideViewBuilder =
        guideBubble(R.string.move_left_album_view_page_title, R.string.move_left_album_view_page_description,
            R.drawable.ic_chevron_left_arrow, R.id.fab4, GalleryCurlActivityMoveLeftAlbumViewPageClosure()).setArrowPosition(arrowPosition)

    private fun moveRightAlbumViewPage(arrowPosition: BubbleShowCase.GuideArrowPosition): CommentGuideViewBuilder =
        guideBubble(R.string.move_right_album_view_page_title, R.string.move_right_album_view_page_description,
            R.drawable.ic_launcher_right_arrow, R.id.fab3, GalleryCurlActivityMoveRightAlbumViewPageClosure()).setArrowPosition(arrowPosition)

    private fun bubbleShowbackPressLandscapeView(): CommentGuideViewBuilder =
        guideBubble(R.string.back_press_title, null, R.drawable.ic_back_arrow, R.id.back_arrow_fab,
            GalleryCurlActivityBubbleShowbackPressLandscapeViewClosure())

    private fun showImageViewSlider(position: BubbleShowCase.GuideArrowPosition): CommentGuideViewBuilder =
        guideBubble(R.string.show_image_view_slider_title, R.string.show_image_view_slider_description,
            R.drawable.ic_photo_library, R.id.fab1, ShowImageViewSliderListener()).setArrowPosition(position)

    private fun showImageViewSliderLandscapeView(): CommentGuideViewBuilder =
        guideBubble(R.string.show_image_view_slider_title, R.string.show_image_view_slider_description,
            R.drawable.ic_photo_library, R.id.fab1, ShowImageViewSliderLandscapeListener())

    private fun shareEventLandscapeView(): CommentGuideViewBuilder =
        guideBubble(R.string.share_event_title, R.string.share_event_description, R.drawable.ic_share_black_24dp,
            R.id.fab7, ShareEventLandscapeViewListener())
    //endregion

    override fun onPause() {
        isActivityForeground = false
        // The decode run is cancelled here; the next getModelList starts a new one.
        imageDecodeImage?.cancel(true)
        // A finishing activity saves 0, so the next opening starts at the first page.
        PrefsAccess.putIntPref(this, "currentIndex", if (isFinishing) 0 else currentIndexValue)
        if (mPlayer?.isPlaying == true) {
            mPlayer?.pause()
            musicPausedByActivity = true
        }
        curl.onPause()
        super.onPause()
        // The cache journal is written in the background after the pause completes.
        CacheAsyncTask().execute(MESSAGE_FLUSH)
    }

    override fun onResume() {
        isActivityForeground = true
        curl.setCurrentIndex(PrefsAccess.getIntPref(this, "currentIndex"))
        findViewById<ImageView>(R.id.activity_curl_studioLogo_imageView).visibility =
            if (!isFABOpen && isAllImagesDownloaded(albumId!!)) View.VISIBLE else View.INVISIBLE
        findViewById<ImageView>(R.id.activity_curl_small_studioLogo_imageView).visibility = View.GONE
        // Music restarts only if onPause paused it and the user has not turned music off.
        if (musicPausedByActivity && !isMusicStopped) {
            mPlayer?.start()
        }
        musicPausedByActivity = false
        super.onResume()
        curl.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the pending request, frees the player and any held wake lock.
        apiCall?.cancelRequest()
        mPlayer?.release()
        mPlayer = null
        if (mWakeLock?.isHeld == true) mWakeLock?.release()
        // Finishing deletes the cached bitmaps. A destroy that is not finishing only closes the
        // cache, keeping its files and journal for the next DiskImageCache.
        CacheAsyncTask().execute(if (isFinishing) MESSAGE_CLEAR else MESSAGE_CLOSE)
    }

    /** Runs a disk cache operation (clear, init, flush or close) in the background. */
    inner class CacheAsyncTask : AsyncTask<Any?, Void, Void>() {
        override fun doInBackground(vararg params: Any?): Void? {
            // Each task runs exactly one operation, given as its first parameter.
            when (params[0] as Int) {
                MESSAGE_CLEAR -> imageCache1?.clearCache()
                MESSAGE_INIT_DISK_CACHE -> imageCache1?.initDiskCache()
                MESSAGE_FLUSH -> imageCache1?.flush()
                MESSAGE_CLOSE -> imageCache1?.close()
            }
            return null
        }
    }

    /** Decodes the album's stored image files in the background and hands each to setDecodedImageInBitmap. */
    inner class ImageDecodeImage : AsyncTask<String, Int, String>() {
        override fun doInBackground(vararg params: String): String? {
            // Works on a copy, because the main thread can clear and refill the list during a
            // rebuild.
            for (imgName in ArrayList(imageNamesArrayList)) {
                if (isCancelled) break
                val file = File(projectFolder, imgName)
                if (file.exists()) {
                    try {
                        // A file that cannot be decoded is skipped and not counted.
                        val bitmap = BitmapFactory.decodeFile(file.absolutePath) ?: continue
                        // Cache writes and the curl redraw happen on the main thread. Cancellation
                        // is checked again there, because the post can arrive after cancel.
                        runOnUiThread { if (!isCancelled) setDecodedImageInBitmap(imgName, bitmap) }
                    } catch (e: OutOfMemoryError) {
                        // An image too large to decode is logged and skipped.
                        AppUtils.logDebug("GalleryCurlActivity", "ImageDecodeImage " + e.message)
                    }
                }
            }
            return null
        }
    }

    /** Two-page spreads in a wide view, one page with margins otherwise. */
    private inner class SizeChangedObserver : CurlView.CurlSizeListener {
        override fun onSizeChanged(w: Int, h: Int) {
            if (w > h) {
                curl.setViewMode(2)
                curl.setMargins(0f, 0f, 0f, 0f)
            } else {
                curl.setViewMode(1)
                curl.setMargins(.1f, .1f, .1f, .1f)
            }
        }
    }

    /**
     * Page k shows the right image of page entry k on its front and the left image of entry k+1 on
     * its back, so a spread shows one entry's two images; the last page's back is entry 0's left
     * image, the back cover, as in CurlActivity. A missing image is a grey side.
     */
    private inner class PageProvider : CurlView.CurlPageProviderInterface {
        override fun getPageCount(): Int = totalAlbumPaperSize

        override fun getCurlState(stateOfCurl: String?) {
        }

        override fun updatePage(page: CurlPage, width: Int, height: Int, index: Int) {
            // Records the index last asked for, which onPause saves.
            currentIndexValue = index
            val pages = albumImagesMap.values.toList()
            // An index beyond the entries leaves the page unchanged.
            val sides = pages.getOrNull(index) ?: return
            saveShownImageNames(sides)
            // The front shows the right image, or the left one when the right slot is empty.
            val front = sides[1].ifEmpty { sides[0] }
            if (front.isEmpty()) page.setColor(Color.rgb(180, 180, 180), 1)
            else page.setBitmap(loadBitmap(width, height, getBitmapFromIndex1(front), false), 1)
            // Example: with entries 0 to 3, page 1 has entry 1's right image in front and entry
            // 2's left image behind. Page 3's back wraps to entry 0's left image.
            val back = (pages.getOrNull(index + 1) ?: pages[0])[0]
            if (back.isEmpty()) page.setColor(Color.rgb(180, 180, 180), 2)
            else page.setBitmap(loadBitmap(width, height, getBitmapFromIndex1(back), true), 2)
        }

        /** Draws the image over the whole page; a back side is mirrored, as it is seen through the page. */
        private fun loadBitmap(width: Int, height: Int, bitmap: Bitmap, mirror: Boolean): Bitmap {
            // A new white bitmap is made for each side, and the image is stretched over it to the
            // full page size regardless of its aspect ratio.
            val b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            b.eraseColor(Color.WHITE)
            val source = if (mirror) {
                val flip = Matrix()
                flip.preScale(-1f, 1f)
                // preScale(-1, 1) produces a horizontally mirrored copy.
                Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, flip, true)
            } else bitmap
            val d = BitmapDrawable(resources, source)
            d.bounds = Rect(0, 0, width, height)
            d.draw(Canvas(b))
            return b
        }
    }

    companion object {
        /**
         * Downloads the album's music into the main folder (unless already there), records its
         * download status and plays it.
         */
        class DownloadAlbumMusic(
            val galleryCurlActivity: GalleryCurlActivity,
            val id: Int,
            private val musicName: String,
            private val audioUrl: String
        ) : AsyncTask<String, Int, Boolean>() {

            override fun doInBackground(vararg params: String?): Boolean {
                val folder = galleryCurlActivity.projectFolder!!
                if (!folder.exists()) folder.mkdirs()
                val musicFile = File(folder, musicName)
                // An existing file counts as success, so onPostExecute plays it without
                // downloading.
                if (musicFile.exists()) return true
                return try {
                    val connection = URL(audioUrl).openConnection() as HttpURLConnection
                    // A 403 is reported through SlackNotifier with the file id, and the bundled
                    // track then plays.
                    if (connection.responseCode == 403) {
                        val slackParams = HashMap<String, String>()
                        slackParams["type"] = "4"
                        slackParams["file_id"] = id.toString()
                        SlackNotifier(galleryCurlActivity, slackParams).sendSlackNotification()
                        false
                    } else {
                        // Streams the body into the file through a 1024-byte buffer.
                        connection.inputStream.use { input ->
                            FileOutputStream(musicFile).use { output -> input.copyTo(output, 1024) }
                        }
                        true
                    }
                } catch (e: Exception) {
                    AppUtils.logDebug("GalleryCurlActivity", "DownloadAlbumMusic " + e.message)
                    // A partial file is deleted because its mere existence would pass the check
                    // above on the next run.
                    musicFile.delete()
                    false
                }
            }

            override fun onPostExecute(result: Boolean?) {
                super.onPostExecute(result)
                if (result == true) {
                    // On success the first closure runs before the file plays; on failure the
                    // second runs before the bundled track plays.
                    runBlocking(block = GalleryCurlActivityCompanionDownloadAlbumMusicOnPostExecuteClosure(this))
                    galleryCurlActivity.playFromLocale(File(galleryCurlActivity.projectFolder, musicName).absolutePath)
                } else {
                    runBlocking(block = GalleryCurlActivityCompanionDownloadAlbumMusicOnPostExecuteClosure2(this))
                    galleryCurlActivity.playFromAsset()
                }
            }
        }
    }
}
