/*
 * Shows a photo album in a page-curl view, fed by album image records from a local database and by
 * API calls for album pages, temporary image URLs and a music file. While pages load, placeholder
 * bitmaps are put into a disk image cache, keyed by image URL and chosen by page side and album
 * orientation. The usual flow is checkForExistingAlbumImages, then checkImages. checkImages either
 * requests fresh image URLs or fills the image list, checks free storage and starts downloading
 * the originals. Most steps share albumId, dbHelper, the two request helpers and imageCache1, so
 * albumId and dbHelper must be set before any of them runs.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import android.animation.Animator
import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.res.AssetFileDescriptor
import android.content.res.Configuration
import android.database.Cursor
import android.database.CursorIndexOutOfBoundsException
import android.database.DatabaseUtils
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.PowerManager
import android.os.StrictMode
import android.os.SystemClock
import android.util.DisplayMetrics
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.pellevia.photoalbum.pelleviaUser.R
import com.pellevia.photoalbum.pelleviaUser.adapter.ImageSliderAdapter
import com.pellevia.photoalbum.pelleviaUser.appUtils.ImageType
import com.pellevia.photoalbum.pelleviaUser.appUtils.downloadImages.DownloadTempImages
import com.pellevia.photoalbum.pelleviaUser.appUtils.insertAlbums.AlbumDbInserter
import com.pellevia.photoalbum.pelleviaUser.asyncTask.workManager.GetUnDownloadedImageUrlWorker
import com.pellevia.photoalbum.pelleviaUser.asyncTask.workManager.UpdateAlbumImagesWorker
import com.pellevia.photoalbum.pelleviaUser.constants.AppConstants
import com.pellevia.photoalbum.pelleviaUser.config.PrefKeys
import com.pellevia.photoalbum.pelleviaUser.database.DatabaseHelper
import com.pellevia.photoalbum.pelleviaUser.download.DownloadManager
import com.pellevia.photoalbum.pelleviaUser.download.DownloadTask
import com.pellevia.photoalbum.pelleviaUser.download.PercentUpdateTask
import com.pellevia.photoalbum.pelleviaUser.download.ProgressListener
import com.pellevia.photoalbum.pelleviaUser.listener.AlbumThumbnailListener
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.addEventAlbum.EventAlbumImagesResult
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.getImagesUrl.RefreshImageUrl
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.jvtFilesUrl.JvtFilesTemporaryUrl
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.networkConnectionModel.ConnectionModel
import com.pellevia.photoalbum.pelleviaUser.playback.PlaybackState
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiRequest
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.JsonApiRequest
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils
import com.pellevia.photoalbum.pelleviaUser.utils.ConnectivityHelper
import com.pellevia.photoalbum.pelleviaUser.utils.CustomToast
import com.pellevia.photoalbum.pelleviaUser.utils.EncryptAndDecryptFiles
import com.pellevia.photoalbum.pelleviaUser.utils.NetworkLiveData
import com.pellevia.photoalbum.pelleviaUser.utils.PrefsAccess
import com.pellevia.photoalbum.pelleviaUser.utils.ShareUtils
import com.pellevia.photoalbum.pelleviaUser.utils.SlackNotifier
import com.pellevia.photoalbum.pelleviaUser.utils.cache.BitmapCache
import com.pellevia.photoalbum.pelleviaUser.utils.cache.DiskImageCache
import com.pellevia.photoalbum.pelleviaUser.utils.curl.CurlPage
import com.pellevia.photoalbum.pelleviaUser.utils.curl.CurlView
import com.pellevia.photoalbum.pelleviaUser.utils.curl.CurlView.CurlPageProviderInterface
import com.pellevia.photoalbum.pelleviaUser.utils.bubbleShowCase.BubbleShowCase
import com.pellevia.photoalbum.pelleviaUser.utils.guide.CommentGuideView
import com.pellevia.photoalbum.pelleviaUser.utils.guide.CommentGuideViewBuilder
import com.pellevia.photoalbum.pelleviaUser.utils.memory.MemUtils
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.lang.ref.SoftReference
import java.net.HttpURLConnection
import java.net.URL
import java.util.ArrayList
import java.util.HashMap
import java.util.LinkedHashMap

/**
 * Each request passes this activity as the response listener, along with a distinct integer: 1 for
 * album pages, 2 for image URLs and 3 for the music file.
 */
class CurlActivity : AppCompatActivity(), ApiResponseListener, ProgressListener, AlbumThumbnailListener{

    private var viewPager: ViewPager? = null

    private var imageNames: Cursor? = null
    var imageNamesArrayListSize = 0

    /**
     * Declared lateinit, so reading it before it is first assigned throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var backgroundBitmap: Bitmap
    private var cachedBitmap: Bitmap? = null
    private var canvas: Canvas? = null
    /**
     * Page numbering starts at 1, not 0.
     */
    private var currentPage = 1
    private var apiCall: ApiRequest? = null
    private var dbHelper: DatabaseHelper? = null
    private var cache: BitmapCache? = null
    private var imageCache1: DiskImageCache? = null
    private var imageNamesArrayList = ArrayList<String>()
    /**
     * LinkedHashMap keeps keys in insertion order, so iterating it follows the order in which
     * bitmaps were added.
     */
    private var bitmapHashMap = LinkedHashMap<String, Bitmap>()
    /**
     * The garbage collector may clear these soft references under memory pressure, so a lookup can
     * return a reference whose get() is null.
     */
    private var bitmapHashMap1 = LinkedHashMap<String, SoftReference<Bitmap>>()
    private var indexvalue:Int? = 0
    lateinit var albumSize: String
    private var curlViewWidth: Int? = null
    private var curlViewHeight: Int? = null
    private var length = 0
    private var totalDownloadedImages: Int? = null
    private var totalUndownloadedImages :Int? = 1
    private var bitmapImage1: Bitmap? = null
    private var bitmapImage: Bitmap? = null
    private var folderPath: String? = null
    private var projectFolder: File? = null
    private var filePath1: String? = null
    private var filePath: String? = null
    var isUp = true
    private var imageArrayList = ArrayList<String>()
    private var apiCallForJson: JsonApiRequest? = null
    private lateinit var resized: Bitmap
    private var albumId: Int? = null
    private var lastUpdatedAt: Int? = null
    /**
     * Read by both placeholder helpers to choose a drawable: 1 is landscape, 2 is portrait and any
     * other value, including the default 0, is square.
     */
    private var albumOrientation: Int = 0
    private var imageIndex: Int = 0
    private var albumName: String? = null
    private var pageCount = 0
    private var albumType: Int? = null

    private var eventId: Int? = null
    private var isAlbumVisible = false
    private var eventsUrl: String? = null
    private var eventsRandomId: String? = null
    private var eventsType: Int = 0
    private var photoUrl: String? = null
    private var eventsPasscode: Int = 0

    private var isFABOpen = false
    private var tmp: Bitmap? = null
    private var mergedImages: Bitmap? = null
    private var numberOfHalfImages = 0
    /**
     * The curl state is kept as a string, starting at "0".
     */
    private var mStateOfCurl = "0"

    private var image1: File? = null
    private var image: File? = null
    private var totalAlbumPaperSize = 0
    private var musicPlay = false
    private var music: String? = null
    private var musicId: Int? = null
    private var mergedBitmapImageNameArrayList = ArrayList<Bitmap>()
    private var insufficientStorage = true
    private var currentIndexValue: Int = 0
    private var clickedPositon = 0
    private var clickedPosition = 0

    private var albumImagesMap = LinkedHashMap<String, ArrayList<String>>()
    private var isActivityForeground = true
    private var mContext: Context? = null
    private var mPlayer: MediaPlayer? = null
    private var isShowAlbum: Boolean = true
    private var isMusicStopped = false
    private var afd: AssetFileDescriptor? = null
    private var imageDecodeImage: ImageDecodeImage? = null
    private var decodedImagesCount = 0
    private var isModelListRetried = false
    private var networkStateLiveData: NetworkLiveData? = null
    lateinit var curl: CurlView
    private var guideView = false
    private var MESSAGE_CLEAR = 0
    private val MESSAGE_INIT_DISK_CACHE = 1
    private val MESSAGE_FLUSH = 2
    private val MESSAGE_CLOSE = 3

    private var onBackPressedValue: Boolean = false
    private var sampleBitmap: Bitmap? = null
    private var result: Bitmap? = null
    private var loadBitmap: Bitmap? = null
    private var mToolbar: Toolbar? = null
    private var mWakeLock: PowerManager.WakeLock? = null
    private var curlViewGoneThread: Thread? = null
    private var orientation: String? = null
    private var guideView1 = 0
    /**
     * Stays null until assigned, and checkImages dereferences it with !! when eventsType is 3, so
     * it must be set before then.
     */
    private var isNeedToRefresh: Boolean? = null
    /**
     * Music toggle state for fab5: 0 while music is on, 2 after it is stopped. onCreate sets it
     * from the saved preference so the icon and state agree from the start.
     */
    var i = 0
    private var albumImages: ArrayList<String?> = ArrayList()
    /**
     * Counts only the partial flips in previousPageLandscape, never the full-reload branch.
     */
    private var flipCounter: Int = 0

    // The views the FAB-menu and thumbnail-strip methods reach by id
    private val activity_curl_studioLogo_imageView: ImageView get() = findViewById(R.id.activity_curl_studioLogo_imageView)
    private val activity_curl_small_studioLogo_imageView: ImageView get() = findViewById(R.id.activity_curl_small_studioLogo_imageView)
    private val fab: FloatingActionButton get() = findViewById(R.id.fab)
    private val fab1: FloatingActionButton get() = findViewById(R.id.fab1)
    private val back_arrow_fabLayout: LinearLayout get() = findViewById(R.id.back_arrow_fabLayout)
    private val fabLayout1: LinearLayout get() = findViewById(R.id.fabLayout1)
    private val fabLayout2: LinearLayout get() = findViewById(R.id.fabLayout2)
    private val fabLayout3: LinearLayout get() = findViewById(R.id.fabLayout3)
    private val fabLayout4: LinearLayout get() = findViewById(R.id.fabLayout4)
    private val fabLayout5: LinearLayout get() = findViewById(R.id.fabLayout5)
    private val fabLayout6: LinearLayout get() = findViewById(R.id.fabLayout6)
    private val fabLayout7: LinearLayout get() = findViewById(R.id.fabLayout7)
    private val imageview_slider_recyclerView: RecyclerView get() = findViewById(R.id.imageview_slider_recyclerView)

    // Album orientation: 1 is landscape, 2 is portrait, anything else is square
    private fun addTemporaryLoadingImageByIndex(index: Int, imageUrl: String) {
        // An even index gets the right-hand placeholder and an odd index the left-hand one: index
        // 0 gives right and index 3 gives left. In Kotlin, -1 % 2 is -1, so a negative odd index
        // also falls to the left branch.
        when ((index) % 2) {
            0 -> {
                when (albumOrientation) {
                    1 -> {
                        imageCache1?.put(imageUrl, BitmapFactory.decodeResource(resources, R.drawable.image_load_landscape_right))
                    }
                    2 -> {
                        imageCache1?.put(imageUrl, BitmapFactory.decodeResource(resources, R.drawable.image_load_portrait_right))
                    }
                    else -> {
                        imageCache1?.put(imageUrl, BitmapFactory.decodeResource(resources, R.drawable.image_load_square_right))
                    }
                }
            }
            else -> {
                when (albumOrientation) {
                    1 -> {
                        imageCache1?.put(imageUrl, BitmapFactory.decodeResource(resources, R.drawable.image_load_landscape_left))
                    }
                    2 -> {
                        imageCache1?.put(imageUrl, BitmapFactory.decodeResource(resources, R.drawable.image_load_portrait_left))
                    }
                    else -> {
                        imageCache1?.put(imageUrl, BitmapFactory.decodeResource(resources, R.drawable.image_load_square_left))
                    }
                }
            }
        }
    }

    /**
     * Only the exact string "a" maps to the left-hand placeholder; every other value, including an
     * empty string, maps to the right. This is the reverse of the index helper, where index 0 gets
     * the right-hand image.
     */
    private fun addTemporaryLoadingImageByPage(page: String, imageUrl: String) {
        when (page) {
            "a" -> {
                when (albumOrientation) {
                    1 -> {
                        imageCache1?.put(imageUrl, BitmapFactory.decodeResource(resources, R.drawable.image_load_landscape_left))
                    }
                    2 -> {
                        imageCache1?.put(imageUrl, BitmapFactory.decodeResource(resources, R.drawable.image_load_portrait_left))
                    }
                    else -> {
                        imageCache1?.put(imageUrl, BitmapFactory.decodeResource(resources, R.drawable.image_load_square_left))
                    }
                }
            }
            else -> {
                when (albumOrientation) {
                    1 -> {
                        imageCache1?.put(imageUrl, BitmapFactory.decodeResource(resources, R.drawable.image_load_landscape_right))
                    }
                    2 -> {
                        imageCache1?.put(imageUrl, BitmapFactory.decodeResource(resources, R.drawable.image_load_portrait_right))
                    }
                    else -> {
                        imageCache1?.put(imageUrl, BitmapFactory.decodeResource(resources, R.drawable.image_load_square_right))
                    }
                }
            }
        }
    }

    /**
     * Expects options with outHeight and outWidth already filled, for example by a bounds-only
     * decode. A 4000x3000 image halves to 2000x1500. The loop then doubles the sample size from 1
     * to 2 to 4, and stops at 4 because 1500/4 = 375 is below 500. The result is 4, which decodes
     * to 1000x750.
     */
    private fun calculateInSampleSize(options: BitmapFactory.Options): Int {
        // Raw height and width of image
        val height = options.outHeight
        val width = options.outWidth
        var inSampleSize = 1

        // An image of 500 pixels or less on both sides keeps a sample size of 1. A 600x400 image
        // also returns 1, because its halves are 300x200 and the loop never runs.
        if (height > 500 || width > 500) {

            val halfHeight: Int = height / 2
            val halfWidth: Int = width / 2

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // half height and half width at least 500.
            while (halfHeight / inSampleSize >= 500 && halfWidth / inSampleSize >= 500) {
                inSampleSize *= 2
            }
        }

        return inSampleSize
    }

    /**
     * Edits the curl view's existing ConstraintLayout params in place, giving the view an aspect
     * ratio that follows screen orientation.
     */
    private fun calculateRatio(w: Int, h: Int) {
        val displayMetrics: DisplayMetrics = resources.displayMetrics

        // if ratio is landscape
        if (displayMetrics.widthPixels > displayMetrics.heightPixels) {
            val params: ConstraintLayout.LayoutParams = (findViewById<CurlView>(R.id.curl_view).layoutParams as ConstraintLayout.LayoutParams)
            params.dimensionRatio = "${w}:${h}"
        } else {
            val params: ConstraintLayout.LayoutParams = (findViewById<CurlView>(R.id.curl_view).layoutParams as ConstraintLayout.LayoutParams)
            params.dimensionRatio = "${h}:${w}"
        }
    }

    /**
     * Posts to "albums/update" with the album id and page as strings. The response is parsed as
     * EventAlbumImagesResult, and showProgress decides whether a progress indicator is shown.
     */
    private fun callApiForGetAlbumImages(page: Int, showProgress: Boolean) {
        val param: HashMap<String, String> = HashMap()
        param[AppConstants.albumIdKey()] = albumId.toString()
        param[AppConstants.pageKey()] = page.toString()
        apiCall?.request(
            "albums/update", param, EventAlbumImagesResult::class.java, this,
            1, "", showProgress)
    }

    /**
     * Builds the body {"file":[{"id":musicId}]} and asks "jvt-files/index" for a
     * JvtFilesTemporaryUrl, with no progress indicator.
     */
    private fun callApiForGetTemporaryUrlAlbumMusic(musicId: Int) {
        val jsonObjectParam = JsonObject()
        val jsonArrayParam = JsonArray()
        val jsonObject: JsonObject = JsonObject()
        jsonObject.addProperty("id", musicId)
        jsonArrayParam.add(jsonObject)
        jsonObjectParam.add("file", jsonArrayParam)
        apiCallForJson?.request("jvt-files/index", jsonObjectParam, JvtFilesTemporaryUrl::class.java, this, 3, false)

    }

    private fun checkForExistingAlbumImages(currentPage: Int) {
        // With no stored images, the activity finishes. finish only schedules the close, so the
        // toast after it is still shown with this activity as its context.
        if (dbHelper!!.hasAlbumImages(albumId!!)) {
            checkImages()
        } else {
            finish()
            val msg = resources.getString(R.string.no_images_available_in_album)
            CustomToast.showAlertToast(this, msg)

        }
    }

    @SuppressLint("InvalidWakeLockTag")
    private fun checkImages() {
        AppUtils.logDebug("checkImages", "${dbHelper?.getAlbumImageCount(albumId!!)!!}")
        // A screen-dim wake lock is taken only when the album is not yet fully downloaded as
        // originals and the device is online, so the screen stays on while originals download.
        if (!dbHelper?.isAlbumFullyOriginal(albumId!!)!!) {

            AppUtils.logDebug("CurlActivityLandscape: ", "inside isOriginalsDownloadInSingleAlbum if 1")

            val isConnected = ConnectivityHelper.isOnline(this)
            if (isConnected) {
                val pm = getSystemService(Context.POWER_SERVICE) as PowerManager
                if (mWakeLock?.isHeld == true) mWakeLock?.release()
                mWakeLock = pm?.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "MyTag")
                // acquire() is called without a timeout, so the lock stays held until release() is
                // called on it.
                mWakeLock?.acquire()
            }
        }
        dbHelper?.getNotOriginalImages(albumId!!)!!.use { it.count }

        // Without stored temporary URLs, the album is not shown yet. Instead, "albums/image" is
        // requested with request code 2.
        if (!dbHelper!!.isTemporaryUrlAvailable(albumId!!)) {

            AppUtils.logDebug("CurlActivity: ", "checkImages inside if")
            apiCallForJson?.request(
                "albums/image",
                getJsonObject(),
                RefreshImageUrl::class.java,
                this,
                2)
        }
        else {
            AppUtils.logDebug("CurlActivity: ", "checkImages inside if else  --" + "${dbHelper?.getAlbumImageCount(albumId!!)}")
            // For eventsType 3, a pending refresh recreates the activity after 100 ms instead of
            // loading images. Handler() with no argument posts to the looper of the calling
            // thread.
            if (eventsType == 3) {
                if (isNeedToRefresh!!) {
                    Handler().postDelayed({
                        reCreateActivity()
                    }, 100L)
                } else {
                    setImagesInImageArrayList1()

                    // The space check is based on the album's image count from the database. When
                    // space runs short, the storage error replaces getModelList and the original
                    // download.
                    if (!AppUtils.hasSpaceForAlbum(this, dbHelper?.getAlbumImageCount(albumId!!)!!)) {
                        showStorageError()
                    } else {
                        getModelList()
                        downloadOriginalAlbumImages()
                    }
                }
            } else {
                // Every other event type takes the same image-list, storage-check and download
                // path, without the refresh check.
                setImagesInImageArrayList1()
                if (!AppUtils.hasSpaceForAlbum(this, dbHelper?.getAlbumImageCount(albumId!!)!!)) {
                    showStorageError()
                } else {
                    getModelList()
                    downloadOriginalAlbumImages()
                }
            }
        }

        AppUtils.logDebug("Step", "3ii")


        AppUtils.logDebug("Step", "8")
    }

    /**
     * The dialog cannot be closed by touching outside it, so leaving offline mode goes through its
     * Retry button.
     */
    private fun checkInternet() {
        val alertDialog = AlertDialog.Builder(this, R.style.AlertDialogTheme).create()
        alertDialog.setTitle(resources.getString(R.string.you_are_offline))
        alertDialog.setMessage(resources.getString(R.string.check_connection))
        alertDialog.setCanceledOnTouchOutside(false)
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Retry",
            DialogInterface.OnClickListener { dialog, which ->
                if (ConnectivityHelper.isOnline(this)) {
                    alertDialog.dismiss()
                    onStartContent()
                } else {
                    checkInternet()
                }
            })

        alertDialog.show()
    }


    /*
     * Shows a photo album as a page-curl book and gets its full-size images first.
     * downloadOriginalAlbumImages asks DatabaseHelper for images not yet stored in original form. If
     * none remain, it hides the progress UI and calls fillPage after a delay. Otherwise, when online,
     * it queues one DownloadTask per row, and each task reports progress back to this activity as
     * ProgressListener. fillPage attaches PageProvider and SizeChangedObserver to the CurlView and
     * opens the clicked spread. Most methods force-unwrap albumId and dbHelper, so both must be set
     * before any of them runs.
     */

    /**
     * Runs whenever CurlView reports a new size, so the layout follows rotation.
     */
    private inner class SizeChangedObserver : CurlView.CurlSizeListener {
        override fun onSizeChanged(w: Int, h: Int) {

            // Wider than tall gives mode 2 with no margins, e.g. 1920x1080; otherwise, including a
            // square, it gives mode 1 with 10% margins on each side.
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
     * Delegates straight to checkImages with no permission step of its own.
     */
    private fun checkPermission() {
        checkImages()
    }

    /**
     * Acts only while some album images are not yet original. Retry re-tests connectivity and, if
     * still offline, recurses to build and show a fresh dialog, so the user cannot leave this loop
     * except by getting online. Both branches query the database again just for the log line.
     */
    private fun checkInternetInitially() {
        if (!dbHelper!!.areAllImagesOriginal(albumId!!)) {
            val alertDialog = AlertDialog.Builder(this, R.style.AlertDialogTheme).create()
            alertDialog.setTitle(resources.getString(R.string.you_are_offline))
            alertDialog.setMessage(resources.getString(R.string.check_connection))
            // Touching outside will not close it, so the user has to pick Retry.
            alertDialog.setCanceledOnTouchOutside(false)
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Retry", DialogInterface.OnClickListener { dialogInterface, i ->
                if (ConnectivityHelper.instance.isOnline(this)) {
                    alertDialog.dismiss()
                    checkImages()
                } else {
                    checkInternetInitially()
                }
            })
            alertDialog.show()
            AppUtils.instance.logDebug("checkInternetInitially1 :", dbHelper!!.areAllImagesOriginal(albumId!!).toString())
        } else {
            AppUtils.instance.logDebug("checkInternetInitially :", dbHelper!!.areAllImagesOriginal(albumId!!).toString())
        }
    }

    private fun fillPage() {

        // Marks the album as shown before the page provider is attached.
        isAlbumVisible = true

        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )

        curl.setPageProvider(PageProvider())
        curl.setSizeChangedObserver(SizeChangedObserver())

        // Two pages share one curl index, so the clicked position maps to its spread
        when {
            clickedPositon == 1 -> curl.setCurrentIndex(0)

            clickedPositon == 2 -> curl.setCurrentIndex(1)

            // Even positions share a spread with the page before, e.g. position 4 gives index 4/2
            // = 2.
            clickedPositon % 2 == 0 -> curl.setCurrentIndex(clickedPositon / 2)

            // Odd positions above 2 round up, e.g. position 5 gives (5-1)/2+1 = 3, and position 3
            // gives 2.
            clickedPositon % 2 != 0 -> curl.setCurrentIndex((clickedPositon - 1) / 2 + 1)
            else -> curl.setCurrentIndex(0)
        }
        curl.setBackgroundColor(Color.TRANSPARENT)
    }

    private fun closeActivity() {
        finish()
    }

    /**
     * Reverses the portrait menu opening: it swaps the logos back, slides the thumbnail strip
     * down, rotates the FAB back by -180 and animates every sub-menu row to zero offset.
     */
    private fun closeFABMenu() {
        findViewById<ImageView>(R.id.activity_curl_studioLogo_imageView).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.activity_curl_small_studioLogo_imageView).visibility = View.GONE
        val recyclerView = findViewById<RecyclerView>(R.id.imageview_slider_recyclerView)
        slideDown(recyclerView)
        findViewById<FloatingActionButton>(R.id.fab).animate().rotationBy(-180F)
        findViewById<LinearLayout>(R.id.back_arrow_fabLayout).animate().translationX(0f)
        findViewById<LinearLayout>(R.id.fabLayout1).animate().translationY(0f)
        findViewById<LinearLayout>(R.id.fabLayout2).animate().translationY(0f)
        findViewById<LinearLayout>(R.id.fabLayout3).animate().translationY(0f)
        findViewById<LinearLayout>(R.id.fabLayout4).animate().translationY(0f)
        findViewById<LinearLayout>(R.id.fabLayout5).animate().translationX(0f)
        findViewById<LinearLayout>(R.id.fabLayout7).animate().translationX(0f)
        // The end listener sits only on fabLayout6, whose animation starts last, and it acts once
        // that animation finishes.
        findViewById<LinearLayout>(R.id.fabLayout6).animate().translationX(0f).setListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animator: Animator) {
            }

            override fun onAnimationEnd(animator: Animator) {
                // Hides the rows only if the menu was not reopened while the animation ran.
                if (!isFABOpen) {
                    findViewById<LinearLayout>(R.id.fabLayout1).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.fabLayout2).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.fabLayout3).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.fabLayout4).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.fabLayout5).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.fabLayout7).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.fabLayout6).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.back_arrow_fabLayout).visibility = View.GONE
                }
                // rotationBy is relative, so an interrupted or repeated toggle could leave a
                // different angle; this pins it to -180.
                if (findViewById<FloatingActionButton>(R.id.fab).rotation != -180F) {
                    findViewById<FloatingActionButton>(R.id.fab).rotation = -180F

                }
            }

            override fun onAnimationCancel(animator: Animator) {

            }

            override fun onAnimationStart(animator: Animator) {

            }

        })
    }

    /**
     * Landscape version: everything moves along X, no slider is hidden, fabLayout3 and fabLayout4
     * are left alone, and the final rotation is pinned to 180.
     */
    private fun closeFABMenuIfLandscape() {
        findViewById<ImageView>(R.id.activity_curl_studioLogo_imageView).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.activity_curl_small_studioLogo_imageView).visibility = View.GONE
        findViewById<FloatingActionButton>(R.id.fab).animate().rotationBy(-180F)
        findViewById<LinearLayout>(R.id.back_arrow_fabLayout).animate().translationX(0f)
        findViewById<LinearLayout>(R.id.fabLayout1).animate().translationX(0f)
        findViewById<LinearLayout>(R.id.fabLayout2).animate().translationX(0f)
        findViewById<LinearLayout>(R.id.fabLayout5).animate().translationX(0f)
        findViewById<LinearLayout>(R.id.fabLayout7).animate().translationX(0f)
        findViewById<LinearLayout>(R.id.fabLayout6).animate().translationX(0f).setListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animator: Animator) {
            }

            override fun onAnimationEnd(animator: Animator) {
                if (!isFABOpen) {
                    findViewById<LinearLayout>(R.id.fabLayout1).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.fabLayout2).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.fabLayout5).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.fabLayout7).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.fabLayout6).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.back_arrow_fabLayout).visibility = View.GONE
                }
                if (findViewById<FloatingActionButton>(R.id.fab).rotation != 180F) {
                    findViewById<FloatingActionButton>(R.id.fab).rotation = 180F

                }
            }

            override fun onAnimationCancel(animator: Animator) {

            }

            override fun onAnimationStart(animator: Animator) {

            }

        })

    }

    /**
     * Picks between rendering now and downloading first, based on how many rows the cursor of
     * non-original images has.
     */
    private fun downloadOriginalAlbumImages() {
        val imagesList = dbHelper!!.getNotOriginalImages(albumId!!)
        // An empty non-null cursor means every image is already original: render after 2000 ms and
        // hide the progress view that matches the orientation.
        if (imagesList != null && imagesList.count == 0) {
            Handler().postDelayed({ fillPage() }, 2000)
            // albumOrientation 1 uses the landscape variant of the progress teardown.
            if (albumOrientation == 1) {
                setInvisibleProgressBarIfLandscape()
            } else {
                setInvisibleProgressBar()
            }
        } else {
            // Shows the progress overlay and hides the large logo before the delayed connectivity
            // check.
            findViewById<ConstraintLayout>(R.id.progressBar_constraint).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.activity_curl_studioLogo_imageView).visibility = View.INVISIBLE
            Handler().postDelayed({
                if (ConnectivityHelper.instance.isOnline(this@CurlActivity)) {
                    // Resets the label so percentages reported by PercentUpdateTask start from
                    // zero.
                    findViewById<TextView>(R.id.progress_textView).text = "0%"
                    imagesList?.moveToFirst()
                    AppUtils.instance.logDebug("DownloadImages in CL: ", imagesList?.getString(0).toString())

                    // The do-while reads the first row before testing moveToNext, so the body runs
                    // once per row, starting with the row moveToFirst selected.
                    do {
                        AppUtils.instance.logDebug("CurlActivity: inside do while", imagesList?.getString(0).toString())
                        // Each task gets its own PercentUpdateTask bound to this activity.
                        val percentUpdateTask = PercentUpdateTask(this)
                        // The file name is the image column joined to image_extension, e.g. "abc"
                        // + ".jpg" gives "abc.jpg".
                        val image_name = imagesList?.getString(imagesList.getColumnIndex("image"))
                        val image_ext = imagesList?.getString(imagesList.getColumnIndex("image_extension"))
                        val mDownloadTask = DownloadTask(
                            image_name + image_ext, 2, this, percentUpdateTask)
                        DownloadManager.getInstance()?.execute(mDownloadTask)

                    } while (imagesList!!.moveToNext())
                } else {
                    noInternetConnection()
                }
            }, 1000)


        }

    }

    /**
     * Copies the keys into an array on every call, then looks up the key at that position. The
     * index must be in 0 until size, or the array access throws; e.g. with keys inserted "a", "b",
     * "c", index 1 returns the bitmap for "b".
     */
    private fun getBitmapFromIndex(index: Int): Bitmap {
        return bitmapHashMap[bitmapHashMap.keys.toTypedArray()[index]]!!
    }

    /**
     * Logs the version and eventId, then hands albumId, dbHelper and mContext to
     * DownloadTempImages, so all three must be non-null before the call.
     */
    private fun getJsonObject(): JsonObject {
        AppUtils.instance.logDebug("getJsonObject", ImageType.INSTANCE.version.toString() + " " + eventId + " ")
        return DownloadTempImages.getImagesIdAndAddToJsonObject(
            2, albumId!!, dbHelper!!, mContext!!)
    }


    /*
     * Shows a photo album in a page-curl view, loading its images from encrypted files in the app's
     * external files folder. getModelList walks imageNamesArrayList, decrypts only the first and last
     * images into imageCache1 under their file names, then calls fillPage and starts a new
     * ImageDecodeImage task. The getSequence methods build guided-tour bubble lists whose content and
     * order depend on an orientation value, from builders such as listenMusic that point at on-screen
     * buttons. listenNetworkState calls onStartContent each time the connection returns.
     * loadNextPageWithFlipAnimationLeftToRight turns a page by feeding a timed series of synthetic
     * touch events to curl.
     */

    /**
     * Only the first and last names are decoded and cached; every middle name is passed over. For
     * [a, b, c, d, e, f] it caches a and f, for [a, b] both, and for [a] the single name once,
     * because index 0 matches the first branch before the last-index check. An empty list skips
     * the loop and goes straight to fillPage.
     */
    private fun getModelList() {

        try {
            if (!isShowAlbum) return // nothing to do
            // Cleared on every call, including the repeat call made from the NullPointerException
            // handler.
            imageArrayList.clear()
            AppUtils.instance.logDebug(
                "CurlActivity:",
                "inside getModelList: [" + imageNamesArrayList.size + "]"
            )


            var count = 1

            for ((index, item) in imageNamesArrayList.withIndex()) {

                AppUtils.instance.logDebug(
                    "CurlActivity:",
                    "inside getModelList: " + imageNamesArrayList[index] + " [" + count++ + "]"
                )

                val imageMain = imageNamesArrayList[index]

                // Both the branch for more than four names and the one for four or fewer cache the
                // same two positions; for five names this branch caches indexes 0 and 4.
                if (imageNamesArrayList.size > 4) {

                    when {

                        // first image
                        index == 0 -> {
                            // The path is external files dir / main_folder_name / name. If
                            // getExternalFilesDir returns null the parent string is null, and
                            // java.io.File then treats the joined child as the whole path. A
                            // missing file yields null, and nothing is cached for that name.
                            val imageFile = if (File(
                                    getExternalFilesDir(null)?.toString(),
                                    getString(R.string.main_folder_name) + "/" + imageMain
                                ).exists()
                            ) {
                                File(
                                    getExternalFilesDir(null)?.toString(),
                                    getString(R.string.main_folder_name) + "/" + imageMain
                                )
                            } else null

                            if (imageFile != null) {

                                // Needs mContext to be set before this method runs, because the
                                // non-null assertion throws otherwise.
                                val readBitmap = EncryptAndDecryptFiles
                                    .decodeEncryptedBitmap(
                                        imageFile,
                                        mContext!!
                                    )

                                AppUtils.instance.logDebug("CurlActivity", "getModelList() :: STEP 1 IF")
                                // putting the images inside the cache
                                imageCache1?.put(imageMain, readBitmap)
                                AppUtils.instance.logDebug("CurlActivity", "getModelList() :: STEP 2 IF")
                            } else {
                                AppUtils.instance.logDebug("CurlActivity", "getModelList() :: STEP 3 IF ELSE")
                            }

                        } // last image
                        // Reached only when index is not 0, so with one name the single image is
                        // never decoded twice.
                        index == imageNamesArrayList.size - 1 -> {

                            AppUtils.instance.logDebug(
                                "Step",
                                "index == imageNamesArrayList.size - 1 4"
                            )
                            val imageFile = if (File(
                                    getExternalFilesDir(null)?.toString(),
                                    getString(R.string.main_folder_name) + "/" + imageMain
                                ).exists()
                            ) {
                                File(
                                    getExternalFilesDir(null)?.toString(),
                                    getString(R.string.main_folder_name) + "/" + imageMain
                                )
                            } else null

                            if (imageFile != null) {

                                val readBitmap = EncryptAndDecryptFiles
                                    .decodeEncryptedBitmap(
                                        imageFile,
                                        mContext!!
                                    )
                                // putting the images inside the cache
                                imageCache1?.put(imageMain, readBitmap)
                            }
                        }
                        else -> continue
                    }
                    // Skips the four-or-fewer handling below, so each name is examined by exactly
                    // one of the two branches.
                    continue
                }

                // Four or fewer names: same first-and-last rule; for [a, b, c] it caches a and c
                // and skips b.
                if (index == 0 || index == imageNamesArrayList.size - 1) {

                    val imageFile = if (File(
                            getExternalFilesDir(null)?.toString(),
                            getString(R.string.main_folder_name) + "/" + imageMain
                        ).exists()
                    ) {
                        File(
                            getExternalFilesDir(null)?.toString(),
                            getString(R.string.main_folder_name) + "/" + imageMain
                        )
                    } else {
                        null
                    }

                    if (imageFile != null) {

                        val readBitmap = EncryptAndDecryptFiles
                            .decodeEncryptedBitmap(
                                imageFile,
                                mContext!!
                            )
                        // putting the images inside the cache
                        imageCache1?.put(imageMain, readBitmap)
                    }

                }
                continue
            }

            AppUtils.instance.logDebug("Step", "4")
            // Runs only after the loop ends, so the first and last images are already in
            // imageCache1 when fillPage and the decode task start.
            fillPage()

            // A fresh task is created on every call and replaces the previous reference; it is
            // started with a single empty-string argument.
            imageDecodeImage = ImageDecodeImage()
            imageDecodeImage?.execute("")

            AppUtils.instance.logDebug("Step", "7")

        } catch (e: OutOfMemoryError) {
            AppUtils.instance.logDebug("CurlActivity : ", "error : " + e.message)
        } catch (ex: NullPointerException) {
            AppUtils.instance.logDebug("CurlActivity  : ", "error : 'int android.graphics.Bitmap.getWidth() : ${ex.message}")
            if (!isModelListRetried) {
                isModelListRetried = true
                getModelList()
                isModelListRetried = false
            }
        }
    }

    /**
     * Bubbles show in array order. Orientation 1 gives back press, slider, zoom, music and share,
     * all as landscape builders. Otherwise slider, zoom, page left and page right come first with
     * left-pointing arrows, followed by back press, music and share.
     */
    private fun getSequence(): CommentGuideView {
        AppUtils.instance.logDebug("Success", "Ok1")

        return if (albumOrientation == 1) {
            val sequence = CommentGuideView()
            val items = arrayOf(
                bubbleShowbackPressLandscapeView(),
                showImageViewSliderLandscapeView(),
                zoomImageViewLandscapeView(),
                listenMusicLandcapeView(),
                shareEventLandscapeView()
            )
            sequence.setItems(items.asList())
            sequence
        } else {
            val sequence = CommentGuideView()
            val items = arrayOf(
                showImageViewSlider(BubbleShowCase.GuideArrowPosition.LEFT),
                zoomImageView(BubbleShowCase.GuideArrowPosition.LEFT),
                moveLeftAlbumViewPage(BubbleShowCase.GuideArrowPosition.LEFT),
                moveRightAlbumViewPage(BubbleShowCase.GuideArrowPosition.LEFT),
                bubbleShowbackPressLandscapeView(),
                listenMusicLandcapeView(),
                shareEventLandscapeView()
            )
            sequence.setItems(items.asList())
            sequence
        }
    }

    /**
     * Holds only the two page-move bubbles, both with right-pointing arrows.
     */
    private fun getSequence1(): CommentGuideView {

        val sequence = CommentGuideView()
        val items = arrayOf(
            moveLeftAlbumViewPage(BubbleShowCase.GuideArrowPosition.RIGHT),
            moveRightAlbumViewPage(BubbleShowCase.GuideArrowPosition.RIGHT)
        )
        sequence.setItems(items.asList())
        return sequence
    }

    /**
     * Takes the orientation as an argument instead of reading albumOrientation. For 1 it puts the
     * two right-arrow page-move bubbles ahead of the five landscape bubbles, giving seven items;
     * any other value builds the same list as getSequence's non-landscape branch.
     */
    private fun getSequence2(orientation: Int): CommentGuideView {
        AppUtils.instance.logDebug("Success", "Ok1")

        return if (orientation == 1) {
            val sequence = CommentGuideView()
            val items = arrayOf(
                moveLeftAlbumViewPage(BubbleShowCase.GuideArrowPosition.RIGHT),
                moveRightAlbumViewPage(BubbleShowCase.GuideArrowPosition.RIGHT),
                bubbleShowbackPressLandscapeView(),
                showImageViewSliderLandscapeView(),
                zoomImageViewLandscapeView(),
                listenMusicLandcapeView(),
                shareEventLandscapeView()
            )
            sequence.setItems(items.asList())
            sequence
        } else {
            val sequence = CommentGuideView()
            val items = arrayOf(
                showImageViewSlider(BubbleShowCase.GuideArrowPosition.LEFT),
                zoomImageView(BubbleShowCase.GuideArrowPosition.LEFT),
                moveLeftAlbumViewPage(BubbleShowCase.GuideArrowPosition.LEFT),
                moveRightAlbumViewPage(BubbleShowCase.GuideArrowPosition.LEFT),
                bubbleShowbackPressLandscapeView(),
                listenMusicLandcapeView(),
                shareEventLandscapeView()
            )
            sequence.setItems(items.asList())
            sequence
        }
    }

    /**
     * Builds a bubble aimed at the fab5 button using the given arrow side, with the music title,
     * description, icon and the guide colours.
     */
    private fun listenMusic(position: BubbleShowCase.GuideArrowPosition): CommentGuideViewBuilder {
        val builder = CommentGuideViewBuilder(this)
        builder.setTitle(getString(R.string.listen_music_title))
        builder.setDescription(getString(R.string.listen_music_description))
        builder.setArrowPosition(position)
        builder.setBackgroundColor(
            ContextCompat.getColor(
                this,
                R.color.curl_guideView_color
            )
        )
        // The non-null assertion throws if the drawable lookup returns null.
        builder.setIcon(
            ContextCompat.getDrawable(
                this,
                R.drawable.ic_music_note_black_24dp
            )!!
        )
        builder.setFailureIcon(
            ContextCompat.getDrawable(this, R.drawable.ic_failure)!!
        )
        builder.setTextColor(
            ContextCompat.getColor(
                this,
                R.color.curl_guideView_text_color
            )
        )

        val targetView = findViewById<FloatingActionButton>(R.id.fab5)
        builder.setTargetView(targetView)
        // A bubble click moves on to the next bubble; a click on the dimmed background ends the guide.
        builder.setDismissListener(CurlActivityListenMusicClosure())

        return builder
    }

    /**
     * Same bubble as listenMusic aimed at fab5, but no arrow position is set, so the builder's own
     * default applies.
     */
    private fun listenMusicLandcapeView(): CommentGuideViewBuilder {
        val builder = CommentGuideViewBuilder(this)
        builder.setTitle(getString(R.string.listen_music_title))
        builder.setDescription(getString(R.string.listen_music_description))
        builder.setBackgroundColor(
            ContextCompat.getColor(
                this,
                R.color.curl_guideView_color
            )
        )
        builder.setIcon(
            ContextCompat.getDrawable(
                this,
                R.drawable.ic_music_note_black_24dp
            )!!
        )
        builder.setFailureIcon(
            ContextCompat.getDrawable(this, R.drawable.ic_failure)!!
        )
        builder.setTextColor(
            ContextCompat.getColor(
                this,
                R.color.curl_guideView_text_color
            )
        )

        val targetView = findViewById<FloatingActionButton>(R.id.fab5)
        builder.setTargetView(targetView)
        builder.setDismissListener(CurlActivityListenMusicLandcapeViewClosure())

        return builder
    }

    /**
     * The activity is the lifecycle owner, so per LiveData rules updates are delivered only while
     * it is active and the observer is dropped when it is destroyed.
     */
    private fun listenNetworkState() {
        if (networkStateLiveData != null) return
        val networkLiveData = NetworkLiveData(applicationContext)
        networkStateLiveData = networkLiveData
        networkLiveData.observe(
            this, Observer { connectionModel: ConnectionModel ->
                if (connectionModel.isConnected) {
                    // Offline updates are ignored. Every connected update shows the snackbar and
                    // calls onStartContent again, so repeated connected updates repeat both.
                    AppUtils.instance.showSnackbar(
                        this,
                        "Back to online"
                    )
                    // call when back to Network
                    onStartContent()
                }
            }
        )
    }

    private fun loadBitmap(width: Int, height: Int, index: Int, bitmap: Bitmap?): Bitmap? {
        return null
    }

    private fun loadBitmap1(
        width: Int,
        height: Int,
        index: Int,
        bitmap: Bitmap?
    ): Bitmap? {
        return null
    }

    //region Navigation Bar
    private fun loadNextPageWithFlipAnimationLeftToRight() {


        // The button is made unclickable for the length of the simulated drag so a second tap
        // cannot start an overlapping gesture; it is made clickable again after the up event.
        val fab: ImageButton = findViewById<View>(R.id.fab4) as FloatingActionButton
        fab.isClickable = false
        // A one-slot array holds the x position that each run of the Runnable below moves forward.
        val fromXPosition = IntArray(1)
        fromXPosition[0] = curl.left
        // The drag runs along the view's bottom edge, from its left coordinate to its right
        // coordinate.
        val fromYPosition = curl.bottom
        val toXPosition = curl.right

        // The same down and event times are reused for every event in this gesture.
        val downTime = SystemClock.uptimeMillis()
        val eventTime = SystemClock.uptimeMillis()

        AppUtils.instance.logDebug(
            "FAB4 current index",
            "$fromXPosition $fromYPosition $toXPosition"
        )

        // The down event at the bottom-left starts the gesture before any move is posted.
        val event = arrayOf(MotionEvent.obtain(downTime, eventTime, MotionEvent.ACTION_DOWN, fromXPosition[0].toFloat(), fromYPosition.toFloat(), 0))
        curl.dispatchTouchEvent(event[0])

        // A Handler made with no arguments uses the current thread's looper, so every posted step
        // dispatches on the thread that called this method.
        val handler = Handler()
        handler.postDelayed(object : Runnable {

            override fun run() {

                val moveEvent = MotionEvent.obtain(downTime, eventTime, MotionEvent.ACTION_MOVE, fromXPosition[0].toFloat(), fromYPosition.toFloat(), 0)
                curl.dispatchTouchEvent(moveEvent)
                // Each step moves x by 10 px and reposts after 2 ms. With left 0 and right 1080,
                // moves go out at 0, 10, … 1070 (108 events). At x = 1080 the test fails, and the
                // up event is sent there.
                fromXPosition[0] = fromXPosition[0] + 10
                if (fromXPosition[0] < toXPosition) {
                    // continue the animation
                    handler.postDelayed(this, 2)
                } else {
                    //flip
                    val upEvent = MotionEvent.obtain(downTime, eventTime, MotionEvent.ACTION_UP, fromXPosition[0].toFloat(), fromYPosition.toFloat(), 0)
                    // The up event at or past the right edge ends the gesture that the down event
                    // started.
                    curl.dispatchTouchEvent(upEvent)
                    val button: ImageButton = findViewById<View>(R.id.fab4) as FloatingActionButton
                    button.isClickable = true
                }
            }

        }, 1)
    }
    //endregion


    /*
     * Shows an album as a page-curl view and manages its loading, guide bubbles, background music and
     * simulated page turns. On start, onStartContent reads the album's stored update value and image
     * state from dbHelper and picks one of three paths: fetch images from the API, reuse stored
     * originals (refreshing in the background when online), or check and download images. playMusic
     * resolves the album's track through dbHelper and either plays a stored file, starts a download,
     * falls back to an asset, or requests a temporary URL. The fields dbHelper, albumId and curl are
     * shared by these paths and must be set before any of them runs, since they are dereferenced with
     * !! or lateinit.
     */

    /**
     * Builds, without showing, the guide bubble for the previous-page button (fab4), with a left
     * chevron. The !! on each drawable makes a missing resource throw here instead of yielding a
     * bubble with no icon.
     */
    private fun moveLeftAlbumViewPage(arrowPosition: BubbleShowCase.GuideArrowPosition): CommentGuideViewBuilder {
        val builder = CommentGuideViewBuilder(this@CurlActivity)
        builder.setTitle(getString(R.string.move_left_album_view_page_title))
        builder.setDescription(getString(R.string.move_left_album_view_page_description))
        builder.setArrowPosition(arrowPosition)
        builder.setBackgroundColor(ContextCompat.getColor(this, R.color.curl_guideView_color))
        builder.setIcon(ContextCompat.getDrawable(this, R.drawable.ic_chevron_left_arrow)!!)
        builder.setFailureIcon(
            ContextCompat.getDrawable(
                this,
                R.drawable.ic_failure
            )!!
        )
        builder.setTextColor(ContextCompat.getColor(this, R.color.curl_guideView_text_color))
        builder.setTargetView(findViewById<FloatingActionButton>(R.id.fab4))
        builder.setDismissListener(CurlActivityMoveLeftAlbumViewPageClosure())
        return builder
    }

    /**
     * Mirror of moveLeftAlbumViewPage for the next-page button (fab3), with a right-arrow drawable
     * and its own dismiss listener.
     */
    private fun moveRightAlbumViewPage(arrowPosition: BubbleShowCase.GuideArrowPosition): CommentGuideViewBuilder {
        val builder = CommentGuideViewBuilder(this@CurlActivity)
        builder.setTitle(getString(R.string.move_right_album_view_page_title))
        builder.setDescription(getString(R.string.move_right_album_view_page_description))
        builder.setArrowPosition(arrowPosition)
        builder.setBackgroundColor(ContextCompat.getColor(this, R.color.curl_guideView_color))
        builder.setIcon(
            ContextCompat.getDrawable(
                this,
                R.drawable.ic_launcher_right_arrow
            )!!
        )
        builder.setFailureIcon(
            ContextCompat.getDrawable(
                this,
                R.drawable.ic_failure
            )!!
        )
        builder.setTextColor(ContextCompat.getColor(this, R.color.curl_guideView_text_color))
        builder.setTargetView(findViewById<FloatingActionButton>(R.id.fab3))
        builder.setDismissListener(CurlActivityMoveRightAlbumViewPageClosure())
        return builder
    }

    /**
     * Does nothing when the album already has all original images stored, so offline viewing is
     * only interrupted when originals are missing.
     */
    private fun noInternetConnection() {
        if (!dbHelper!!.areAllImagesOriginal(albumId!!)) {
            val alertDialog: AlertDialog = AlertDialog.Builder(
                this,
                R.style.AlertDialogTheme
            ).create()
            alertDialog.setTitle(resources.getString(R.string.you_are_offline))
            alertDialog.setMessage(resources.getString(R.string.check_connection))
            // Touching outside does not close the dialog; the user must pick Retry or Cancel.
            alertDialog.setCanceledOnTouchOutside(false)
            alertDialog.setButton(
                DialogInterface.BUTTON_POSITIVE, "Retry"
            ) { _, _ ->
                if (ConnectivityHelper.isOnline(this)) {
                    alertDialog.dismiss()
                    downloadOriginalAlbumImages()
                }
            }
            alertDialog.setButton(
                DialogInterface.BUTTON_NEGATIVE, "Cancel",
                CurlActivityNoInternetConnectionClosure2(alertDialog)
            )

            alertDialog.show()
        }
    }

    private fun onStartContent() {
        // Null when dbHelper is unset. In that case the first branch is skipped and the call on
        // the next check throws.
        val updatedAt: Int? = dbHelper?.getAlbumUpdatedAt(albumId!!)
        // A stored value of 0 marks an album whose images have never been fetched. For example, 0
        // while online calls callApiForGetAlbumImages(0, true) and returns; 0 while offline only
        // calls checkInternet.
        if (updatedAt != null && updatedAt == 0) {
            if (ConnectivityHelper.isOnline(this)) {
                AppUtils.instance.logDebug("CurlActivity: ", "onStartContent() step 11")

                // The progress overlay is hidden before the API call instead of being kept during
                // the request.
                findViewById<ConstraintLayout>(R.id.progressBar_constraint).visibility = View.GONE
                callApiForGetAlbumImages(updatedAt, true)
                return
            } else {
                AppUtils.instance.logDebug("CurlActivity: ", "onStartContent() step 12")
                checkInternet()
                return
            }
        }

        AppUtils.instance.logDebug("CurlActivity: ", "onStartContent() step 1")
        // When every image is stored as an original, the album can be shown from local data
        // whether or not the device is online.
        if (dbHelper?.areAllImagesOriginal(albumId!!)!!) {
            AppUtils.instance.logDebug("CurlActivity: ", "onStartContent() step 2")
            findViewById<ImageView>(R.id.activity_curl_studioLogo_imageView).visibility =
                View.VISIBLE

            if (ConnectivityHelper.isOnline(this)) {
                AppUtils.instance.logDebug("CurlActivity: ", "onStartContent() step 21")
                // The update worker is started only when online, but existing images are checked
                // in both cases. For example, value 5 offline shows the logo and calls
                // checkForExistingAlbumImages(5) with no worker.
                startAlbumUpdateWorker(updatedAt!!)
            }
            checkForExistingAlbumImages(updatedAt!!)
            AppUtils.instance.logDebug("CurlActivity: ", "onStartContent() step 3")
        } else {
            AppUtils.instance.logDebug("CurlActivity: ", "onStartContent() step 4")
            if (ConnectivityHelper.isOnline(this)) {
                AppUtils.instance.logDebug("CurlActivity: ", "onStartContent() step 5")
                checkImages()
                AppUtils.instance.logDebug("CurlActivity: ", "onStartContent() step 6")
            } else {
                AppUtils.instance.logDebug("CurlActivity: ", "onStartContent() step 7")
                // checkImages runs offline too; the network listener and warning are added so
                // loading can resume when a connection returns.
                checkImages()
                listenNetworkState()
                AppUtils.instance.showWarningSnackbar(this, getString(R.string.try_to_connect))
                AppUtils.instance.logDebug("CurlActivity: ", "onStartContent() step 8")
            }
            AppUtils.instance.logDebug("CurlActivity: ", "onStartContent() step 9")
        }
        AppUtils.instance.logDebug("CurlActivity: ", "onStartContent() step 10")
    }

    private fun playMusic() {
        val TAG = "CurlActivity: "
        AppUtils.instance.logDebug(TAG, "playMusic() step 1 $music :: $musicId")

        try {
            // Only the first call creates the player and sets looping, so a track keeps repeating
            // until playback is stopped.
            if (mPlayer == null) {
                mPlayer = MediaPlayer()
                mPlayer!!.isLooping = true
            }

            // Audio attributes exist from API 21; older versions fall back to the legacy stream
            // type, and both route playback as music.
            if (Build.VERSION.SDK_INT >= 21) {
                val aa = AudioAttributes.Builder()
                    .setLegacyStreamType(AudioManager.STREAM_MUSIC)
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build()
                mPlayer?.setAudioAttributes(aa)
            } else {
                mPlayer?.setAudioStreamType(AudioManager.STREAM_MUSIC)
            }

            AppUtils.instance.logDebug("isMusicStopped", isMusicStopped.toString())
            musicId = dbHelper?.getAlbumMusicId(albumId!!)
            // The player is already configured at this point, but with track id 0 nothing is
            // prepared or played. A null musicId goes on to musicId!!, which throws and is
            // swallowed by the catch below.
            if (musicId != null && musicId == 0) {
                return
            }

            val cursor: Cursor? = dbHelper?.getMusicById(musicId!!)
            AppUtils.instance.logDebug(TAG, "playMusic() step 0 :: "+DatabaseUtils.dumpCursorToString(cursor))
            if (cursor != null) {
                if (cursor.count > 0 && cursor.moveToFirst()) {
                    AppUtils.instance.logDebug(TAG, "playMusic() step 1")
                    // A download_status of 0 means the track is not stored locally; any other
                    // value takes the branch that plays it from external storage.
                    if (cursor.getInt(cursor.getColumnIndex("download_status")) == 0) {
                        AppUtils.instance.logDebug(TAG, "playMusic() step 2")
                        // For access_type 1, the track is downloaded when the device is online and
                        // has room for its size column. Otherwise the bundled asset is played, so
                        // some music still sounds.
                        if (cursor.getInt(cursor.getColumnIndex("access_type")) == 1) {
                            AppUtils.instance.logDebug(TAG, "playMusic() step 3")
                            if (ConnectivityHelper.isOnline(this) && AppUtils.instance.hasSpaceForDownload(
                                    this,
                                    cursor.getLong(cursor.getColumnIndex("size"))
                                )
                            ) {
                                AppUtils.instance.logDebug(TAG, "playMusic() step 4")
                                DownloadAlbumMusic(
                                    this,
                                    cursor.getInt(cursor.getColumnIndex("music_id")),
                                    cursor.getString(cursor.getColumnIndex("name")),
                                    cursor.getString(cursor.getColumnIndex("url"))
                                ).execute()
                            } else {
                                AppUtils.instance.logDebug(TAG, "playMusic() step 5")
                                playFromAsset()
                            }

                            AppUtils.instance.logDebug(TAG, "playMusic() step 6")

                            return
                        }

                        AppUtils.instance.logDebug(TAG, "playMusic() step 7")

                        // Other access types need a temporary URL. The name is kept in music so
                        // the API response can be matched to a file name.
                        music = cursor.getString(cursor.getColumnIndex("name"))
                        callApiForGetTemporaryUrlAlbumMusic(cursor.getInt(cursor.getColumnIndex("music_id")))
                    } else {
                        AppUtils.instance.logDebug(TAG, "playMusic() step 8")
                        // The path is built as the app's external files folder, then the main
                        // folder name, then the track name. If external storage is unavailable,
                        // the null prefix becomes the text "null".
                        val mMusicPath =
                            getExternalFilesDir(null)
                                ?.absolutePath + "/" + resources.getString(R.string.main_folder_name) + "/" + cursor.getString(
                                cursor.getColumnIndex(
                                    "name"
                                )
                            )

                        val mMusicFile = File(mMusicPath)

                        // A missing file means no playback and no error.
                        if (mMusicFile.exists()) {
                            playFromLocale(mMusicPath)
                        }
                    }
                }
            } else {
                // Thrown only to reach the catch below. Every failure in this method, including a
                // null cursor, a missing column or a player error, ends silently with no music.
                throw NullPointerException()
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Decodes in two passes. The first reads only the image size, and calculateInSampleSize turns
     * that size into a subsampling factor. The second decodes at that factor; for example, 4
     * yields a quarter of the width and height. Returns null if the file cannot be decoded.
     */
    private fun reduceBitmapSize(file: File): Bitmap? {
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(file.absolutePath, options)
        options.inSampleSize = calculateInSampleSize(options)

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false
        return BitmapFactory.decodeFile(file.absolutePath, options)
    }

    /**
     * Simulates a finger drag across curl from its right edge to its left edge, so the view runs
     * its own page-curl animation for the next page.
     */
    private fun loadNextPageWithFlipAnimationRightToLeft() {

        // block the next-page button until the flip has finished
        val img: FloatingActionButton = findViewById(R.id.fab3)
        img.isClickable = false

        // Starts at the right edge. It is a var because each tick of the runnable below moves it
        // left.
        var x: Int = curl.getRight()
        val y: Int = curl.getTop()
        val startX: Int = curl.getLeft()
        // Both timestamps are fixed here, and every event in the gesture reuses them.
        val downTime = SystemClock.uptimeMillis()
        val eventTime = SystemClock.uptimeMillis()
        var motionEvent =
            arrayOf(MotionEvent.obtain(downTime, eventTime, MotionEvent.ACTION_DOWN, x.toFloat(), y.toFloat(), 0))
        AppUtils.instance.logDebug("FAB3 current index", x.toString()+" "+y+" "+startX)
        // The ACTION_DOWN is sent right away, and the moves follow from the handler, so the view
        // sees a well-formed down, moves and up sequence.
        curl.dispatchTouchEvent(motionEvent[0])
        val handler = Handler()
        // drags the touch point leftwards in 10px steps, then releases it
        val r: Runnable = object : Runnable {
            override fun run() {
                motionEvent = arrayOf(
                    MotionEvent.obtain(
                        downTime,
                        eventTime,
                        MotionEvent.ACTION_MOVE,
                        (x).toFloat(),
                        y.toFloat(),
                        0
                    )
                )
                curl.dispatchTouchEvent(motionEvent[0])
                // Steps of 10 pixels every 2 ms. With left 0 and right 1080, moves are sent at
                // 1080, 1070 down to 10, and then x is 0, so the up is sent at 0 after 108 moves.
                x-=10
                // Stops once x reaches or passes the left edge; a width that is not a multiple of
                // 10 ends slightly past the edge.
                if(x>startX){
                    handler.postDelayed(this, 2)
                    AppUtils.instance.logDebug(
                        "inside if",
                        "inside"
                    )
                }else{
                    AppUtils.instance.logDebug(
                        "inside else",
                        "else"
                    )
                    motionEvent = arrayOf(
                        MotionEvent.obtain(
                            downTime,
                            eventTime,
                            MotionEvent.ACTION_UP,
                            (x).toFloat(),
                            y.toFloat(),
                            0
                        )
                    )
                    // The ACTION_UP ends the drag so the curl view can finish the flip. The button
                    // is re-enabled only after this, which keeps a second tap from starting an
                    // overlapping gesture.
                    curl.dispatchTouchEvent(motionEvent[0])
                    // re-enable the next-page button
                    val img: FloatingActionButton = findViewById(R.id.fab3)
                    img.isClickable = true
                }
                AppUtils.instance.logDebug(
                    "delay mills",
                    "delay"
                )
            }
        }
        // The first move runs 1 ms after the down event, on the thread whose looper created the
        // handler.
        handler.postDelayed(
            r,
            1
        )

    }

    /**
     * Saves curl_view's measured size under the preference keys. Called before layout, both values
     * are 0.
     */
    private fun saveWidthAndHeightInPreference() {
        PrefsAccess.putIntPref(
            this,
            PrefKeys.widthInCurlViewKey,
            findViewById<CurlView>(R.id.curl_view).width
        )
        PrefsAccess.putIntPref(
            this,
            PrefKeys.heightInCurlViewKey,
            findViewById<CurlView>(R.id.curl_view).height
        )
    }

    /**
     * Sends the file id, as text, and the given type as parameters of a Slack notification through
     * SlackNotifier.
     */
    private fun sendSlackNotification(fileId: Int, type: String) {
        val slackParams: HashMap<String, String> =
            HashMap()
        slackParams["type"] = type
        slackParams["file_id"] = fileId.toString()
        val slackNotifier = SlackNotifier(this, slackParams)
        slackNotifier.sendSlackNotification()
    }


    /*
     * Turns an album's database rows into a flat list of image names and a map of two-sided pages,
     * then passes each page's sides to addTemporaryLoadingImageByPage. setImagesInImageArrayList1
     * needs dbHelper and albumId set before it runs, and it clears and rebuilds the shared list and
     * map on every call. Once loading is done, one of the two progress-bar methods hides the overlay
     * and shows the logo and action buttons. Either one can call playMusic, and the landscape one can
     * also start a one-time guide sequence. shareEventLandscapeView configures a
     * CommentGuideViewBuilder anchored to the fab7 button and returns it.
     */

    /**
     * Throws NullPointerException if albumId is null, or if dbHelper is null, because the null
     * cursor is then forced with !!. Only CursorIndexOutOfBoundsException is caught, so other
     * failures reach the caller.
     */
    private fun setImagesInImageArrayList1() {
        imageNames = dbHelper?.getAlbumImagesOrdered(albumId!!)
        AppUtils.instance.logDebug("CurlActivityLandscape : ", "inside setImagesInImageArrayList "+DatabaseUtils.dumpCursorToString(imageNames))
        imageNamesArrayList.clear()
        albumImagesMap.clear()

        val loadingScreenImageNamesArrayList = ArrayList<String>()
        try {
            if (imageNames!!.count > 0) {
                if (imageNames!!.moveToFirst()) {
                    do {
                        // Example: a row ("x", "y", "k") adds "xy" here and files "xy" under page
                        // key "k".
                        imageNamesArrayList.add("${imageNames!!.getString(0)}${imageNames!!.getString(1)}")

                        // Each page key holds the "a" side at index 0 and the other side at index 1
                        if (albumImagesMap.keys.contains(imageNames!!.getString(2))) {
                            // The side is chosen by whether column 0 contains "a" anywhere. A
                            // second row for the same key and side overwrites the first.
                            if (imageNames!!.getString(0).contains("a")) {
                                albumImagesMap[imageNames!!.getString(2)]!![0] =
                                    "${imageNames!!.getString(0)}${imageNames!!.getString(1)}"
                            } else {
                                albumImagesMap[imageNames!!.getString(2)]!![1] =
                                    "${imageNames!!.getString(0)}${imageNames!!.getString(1)}"
                            }
                        } else {
                            // New pages always get exactly two slots, with the side not yet seen
                            // left as "", so both index 0 and index 1 exist for the later
                            // assignments.
                            val sides = ArrayList<String>()
                            if (imageNames!!.getString(0).contains("a")) {
                                sides.add(0, "${imageNames!!.getString(0)}${imageNames!!.getString(1)}")
                                sides.add(1, "")
                            } else {
                                sides.add(0, "")
                                sides.add(1, "${imageNames!!.getString(0)}${imageNames!!.getString(1)}")
                            }
                            albumImagesMap[imageNames!!.getString(2)] = sides
                        }
                        AppUtils.instance.logDebug("CurlActivity: ", "albumImagesMap8 : ${Gson().toJson(albumImagesMap)}")
                    } while (imageNames!!.moveToNext())
                    // Index i in this list matches the page's position in the map's insertion
                    // order.
                    val imageGroupHashMapArrayList = albumImagesMap.entries.toList()
                    for (i in 0 until albumImagesMap.entries.size) {
                        // Always true, since every list is created with two entries.
                        if (imageGroupHashMapArrayList[i].value.size == 2) {
                            // The second page (i == 1) passes both sides as they are, even if one
                            // of them is "".
                            if (i == 1) {
                                addTemporaryLoadingImageByPage("a",
                                    imageGroupHashMapArrayList[i].value[0]
                                )
                                addTemporaryLoadingImageByPage("b",
                                    imageGroupHashMapArrayList[i].value[1]
                                )
                            } else {
                                // If only the non-"a" side was found, that name is passed as "a"
                                // and no "b" call is made. Example: ["", "z"] gives one call,
                                // ("a", "z").
                                if (imageGroupHashMapArrayList[i].value[0] == "") {
                                    addTemporaryLoadingImageByPage(
                                        "a",
                                        imageGroupHashMapArrayList[i].value[1]
                                    )
                                } else {
                                    addTemporaryLoadingImageByPage("a",
                                        imageGroupHashMapArrayList[i].value[0]
                                    )
                                    addTemporaryLoadingImageByPage("b",
                                        imageGroupHashMapArrayList[i].value[1]
                                    )
                                }
                            }
                        }
                    }
                }
            }
        } catch (e: CursorIndexOutOfBoundsException) {
            //do nothing
        }
        AppUtils.instance.logDebug("CurlActivity: ", "albumImagesMap : ${Gson().toJson(albumImagesMap)}")

        // The size is recorded before the rotation, which does not change the count.
        imageNamesArrayListSize = imageNamesArrayList.size
        // Move the first image name to the end of the list
        try {
            // indexOf of the element at 0 always returns 0. Example: [p, q, r] becomes [q, r, p].
            // An empty list throws here, and the exception is only logged.
            val index =
                imageNamesArrayList.indexOf(imageNamesArrayList[0])
            val name: String = imageNamesArrayList[0]
            imageNamesArrayList.removeAt(index)
            imageNamesArrayList.add(imageNamesArrayList.size, name)
        } catch(e: IndexOutOfBoundsException){
            AppUtils.instance.logDebug("CurlActivity:", e.message.toString())
        }

        // Uses albumId!! again, so it fails the same way if albumId is null.
        totalAlbumPaperSize = dbHelper!!.getAlbumImageGroupCount(albumId!!)
        AppUtils.instance.logDebug("totalAlbumPaperSizecurl:", totalAlbumPaperSize.toString())
    }

    /**
     * Hides the loading overlay and shows the logo and the main fab_layout row.
     */
    private fun setInvisibleProgressBar() {
        val progressBarConstraintLayout =
            findViewById<ConstraintLayout>(R.id.progressBar_constraint)
        progressBarConstraintLayout.visibility = View.GONE
        findViewById<ImageView>(R.id.activity_curl_studioLogo_imageView).visibility = View.VISIBLE
        val fabLayout: LinearLayout = findViewById(R.id.fab_layout)
        fabLayout.visibility = View.VISIBLE
        // Music plays when lastUpdatedAt is 0 or the device is offline. A null lastUpdatedAt fails
        // the == 0 test, so the online check alone decides.
        if (lastUpdatedAt == 0 || !ConnectivityHelper.instance.isOnline(
                this
            )
        ) {
            this.playMusic()
        }
    }

    /**
     * Same as setInvisibleProgressBar, but it also shows fab layouts 3 to 7 and handles the
     * one-time bottom guide.
     */
    private fun setInvisibleProgressBarIfLandscape() {
        val progressBarConstraintLayout =
            findViewById<ConstraintLayout>(R.id.progressBar_constraint)
        progressBarConstraintLayout.visibility = View.GONE
        findViewById<ImageView>(R.id.activity_curl_studioLogo_imageView).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.fab_layout).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.fabLayout4).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.fabLayout3).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.fabLayout5).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.fabLayout6).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.fabLayout7).visibility = View.VISIBLE
        if (lastUpdatedAt == 0 || !ConnectivityHelper.instance.isOnline(
                this
            )
        ) {
            AppUtils.instance.logDebug("CurlActivity", "setInvisibleProgressBarIfLandscape IF")
            this.playMusic()
        } else {
            AppUtils.instance.logDebug("CurlActivity", "setInvisibleProgressBarIfLandscape IF ELSE ")
        }
        guideView1 =
            PrefsAccess.instance.getIntPref(
                this,
                "guideView_completed_album_bottom"
            )
        // The preference is set to 1 even when albumOrientation is not 1. So the guide is offered
        // on the first call only, whatever the orientation was then.
        if (guideView1 == 0) {
            if (albumOrientation == 1) {
                getSequence1().show()
            }
            PrefsAccess.instance.putIntPref(
                this,
                "guideView_completed_album_bottom",
                1
            )
        }
    }

    /**
     * Builds the guide but does not start it; the caller decides when to use the returned builder.
     */
    private fun shareEventLandscapeView(): CommentGuideViewBuilder {
        val builder = CommentGuideViewBuilder(this)

        val title: String = this.getString(R.string.share_event_title)
        builder.setTitle(title)

        val description: String = this.getString(R.string.share_event_description)
        builder.setDescription(description)

        builder.setBackgroundColor(androidx.core.content.ContextCompat.getColor(this, R.color.curl_guideView_color))

        val shareDrawable: Drawable? = androidx.core.content.ContextCompat.getDrawable(this, R.drawable.ic_share_black_24dp)
        builder.setIcon(shareDrawable!!)

        val failureDrawable: Drawable? = androidx.core.content.ContextCompat.getDrawable(this, R.drawable.ic_failure)
        builder.setFailureIcon(failureDrawable!!)

        builder.setTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.curl_guideView_text_color))

        // The anchor is looked up when the method runs, so fab7 must already be in the inflated
        // layout or null is passed.
        builder.setTargetView(findViewById<FloatingActionButton>(R.id.fab7))
        builder.setDismissListener(CurlActivityShareEventLandscapeViewClosure())
        return builder
    }


    /*
     * Runs an album screen with a floating action button menu, a thumbnail strip and a storage error
     * dialog. showFABMenu and showFABMenuIfLandscape open the menu in the same way: they hide both
     * studio logos, show the menu layouts, rotate fab by 180 degrees and animate each layout to an
     * offset taken from dimension resources. albumOrientation chooses the offsets and the strip's
     * scroll direction. slideUp builds a new adapter from albumImagesMap each time the strip is shown,
     * and isUp tracks whether the strip is up. The two guide builders both point at fab1 and differ
     * only in arrow position and dismiss listener.
     */

    /**
     * Lays the menu out in one row, skipping fabLayout3 and fabLayout4, which stay hidden. The x
     * offsets grow back arrow, 1, 2, 5, 7, 6, so fabLayout7 sits before fabLayout6.
     */
    private fun showFABMenuIfLandscape() {
        AppUtils.instance.logDebug("showFABMenuIfLandscape", "showFAb")
        activity_curl_studioLogo_imageView.visibility = View.GONE
        activity_curl_small_studioLogo_imageView.visibility = View.GONE
        isFABOpen = true
        fabLayout1.visibility = View.VISIBLE
        fabLayout2.visibility = View.VISIBLE
        fabLayout5.visibility = View.VISIBLE
        fabLayout6.visibility = View.VISIBLE
        fabLayout7.visibility = View.VISIBLE
        back_arrow_fabLayout.visibility = View.VISIBLE

        // rotationBy is relative, so a fab already at 180 would end at 360. onAnimationEnd then
        // pins the rotation to exactly 180.
        fab.animate().rotationBy(180F)
            .setListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {}

                override fun onAnimationEnd(animation: Animator) {
                    if (fab.rotation != 180F) {
                        fab.rotation = 180F
                    }
                }

                override fun onAnimationCancel(animation: Animator) {}

                override fun onAnimationStart(animation: Animator) {}
            })
        // translationX sets an absolute offset from the layout position, so calling this method
        // twice does not push the icons further out.
        back_arrow_fabLayout.animate().translationX(resources.getDimension(R.dimen.standard_60))
        fabLayout1.animate().translationX(resources.getDimension(R.dimen.standard_120))
        fabLayout2.animate().translationX(resources.getDimension(R.dimen.standard_170))
        fabLayout5.animate().translationX(resources.getDimension(R.dimen.standard_220))
        fabLayout7.animate().translationX(resources.getDimension(R.dimen.standard_270))
        fabLayout6.animate().translationX(resources.getDimension(R.dimen.standard_320))

    }

    /**
     * Returns a configured builder without showing it, so the caller must display it. The !! calls
     * throw if a drawable resource cannot be loaded.
     */
    private fun showImageViewSlider(position: BubbleShowCase.GuideArrowPosition): CommentGuideViewBuilder {
        val builder = CommentGuideViewBuilder(this)
        builder.setTitle(getString(R.string.show_image_view_slider_title))
        builder.setDescription(getString(R.string.show_image_view_slider_description))
        builder.setArrowPosition(position)
        builder.setBackgroundColor(ContextCompat.getColor(this, R.color.curl_guideView_color))
        builder.setIcon(ContextCompat.getDrawable(this, R.drawable.ic_photo_library)!!)
        builder.setFailureIcon(ContextCompat.getDrawable(this, R.drawable.ic_failure)!!)
        builder.setTextColor(ContextCompat.getColor(this, R.color.curl_guideView_text_color))
        builder.setTargetView(fab1)
        builder.setDismissListener(CurlActivityShowImageViewSliderClosure())
        return builder
    }


    /**
     * Same as showImageViewSlider, except that no arrow position is set, so the builder keeps its
     * own default, and dismissal goes to LandscapeImageViewSliderListener.
     */
    private fun showImageViewSliderLandscapeView(): CommentGuideViewBuilder {
        val builder = CommentGuideViewBuilder(this)
        builder.setTitle(getString(R.string.show_image_view_slider_title))
        builder.setDescription(getString(R.string.show_image_view_slider_description))
        builder.setBackgroundColor(ContextCompat.getColor(this, R.color.curl_guideView_color))
        builder.setIcon(ContextCompat.getDrawable(this, R.drawable.ic_photo_library)!!)
        builder.setFailureIcon(ContextCompat.getDrawable(this, R.drawable.ic_failure)!!)
        builder.setTextColor(ContextCompat.getColor(this, R.color.curl_guideView_text_color))
        builder.setTargetView(fab1)
        builder.setDismissListener(CurlActivityShowImageViewSliderLandscapeViewClosure())
        return builder
    }

    /**
     * Shows all seven menu layouts. Layouts 1 to 4 move vertically, and 5, 6, 7 and the back arrow
     * move horizontally.
     */
    private fun showFABMenu() {
        activity_curl_studioLogo_imageView.visibility = View.GONE
        activity_curl_small_studioLogo_imageView.visibility = View.GONE
        fabLayout1.visibility = View.VISIBLE
        fabLayout2.visibility = View.VISIBLE
        fabLayout3.visibility = View.VISIBLE
        fabLayout4.visibility = View.VISIBLE
        fabLayout5.visibility = View.VISIBLE
        fabLayout6.visibility = View.VISIBLE
        fabLayout7.visibility = View.VISIBLE
        back_arrow_fabLayout.visibility = View.VISIBLE

        fab.animate().rotationBy(180F)
            .setListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {}

                override fun onAnimationEnd(animation: Animator) {
                    if (fab.rotation != 180F) {
                        fab.rotation = 180F
                    }
                }

                override fun onAnimationCancel(animation: Animator) {}

                override fun onAnimationStart(animation: Animator) {}
            })

        // An album orientation of 2 uses the portrait icon offsets
        if (albumOrientation == 2) {
            fabLayout1.animate().translationY(resources.getDimension(R.dimen.portrait_image_icon_y_axis))
            fabLayout2.animate().translationY(resources.getDimension(R.dimen.portrait_zoom_icon_y_axis))
            fabLayout3.animate().translationY(resources.getDimension(R.dimen.portrait_right_icon_y_axis))
            fabLayout4.animate().translationY(resources.getDimension(R.dimen.portrait_left_icon_y_axis))
            fabLayout5.animate().translationX(resources.getDimension(R.dimen.portrait_music_icon_x_axis))
            fabLayout7.animate().translationX(resources.getDimension(R.dimen.portrait_share_icon_x_axis))
            fabLayout6.animate().translationX(resources.getDimension(R.dimen.portrait_help_icon_x_axis))
            back_arrow_fabLayout.animate().translationX(resources.getDimension(R.dimen.portrait_back_arrow_icon_x_axis))
        } else {
            // Every albumOrientation other than 2 uses the square offsets.
            fabLayout1.animate().translationY(resources.getDimension(R.dimen.square_image_icon_y_axis))
            fabLayout2.animate().translationY(resources.getDimension(R.dimen.square_zoom_icon_y_axis))
            fabLayout3.animate().translationY(resources.getDimension(R.dimen.square_right_icon_y_axis))
            fabLayout4.animate().translationY(resources.getDimension(R.dimen.square_left_icon_y_axis))
            fabLayout5.animate().translationX(resources.getDimension(R.dimen.square_music_icon_x_axis))
            fabLayout7.animate().translationX(resources.getDimension(R.dimen.square_share_icon_x_axis))
            fabLayout6.animate().translationX(resources.getDimension(R.dimen.square_help_icon_x_axis))
            back_arrow_fabLayout.animate().translationX(resources.getDimension(R.dimen.square_back_arrow_icon_x_axis))
        }
    }

    /**
     * A new adapter is built on every call, so the list always reflects the current contents of
     * albumImagesMap. Portrait gives a horizontal strip; any other orientation gives a vertical
     * one.
     */
    private fun showRecyclerView() {
        val recyclerViewAdapter = ImageSliderAdapter(this, albumImagesMap)
        if (albumOrientation == 2) {
            imageview_slider_recyclerView.layoutManager = LinearLayoutManager(
                this,
                LinearLayoutManager.HORIZONTAL, false
            )
        } else {
            imageview_slider_recyclerView.layoutManager = LinearLayoutManager(
                this,
                LinearLayoutManager.VERTICAL, false
            )
        }
        // Registers this activity as the adapter's AlbumThumbnailListener, so thumbnail events
        // come back here.
        recyclerViewAdapter.setListener(this)
        imageview_slider_recyclerView.adapter = recyclerViewAdapter

    }

    /**
     * Both branches build a non-cancellable dialog, so back and outside taps are ignored and the
     * user must press retry or cancel. The branches differ only in the message and in how cancel
     * is handled.
     */
    private fun showStorageError() {
        val builder: AlertDialog.Builder
        if (isAlbumVisible) {
            builder = AlertDialog.Builder(this, R.style.AlertDialogTheme)
            builder.setTitle(getString(R.string.unable_to_download_album))
            builder.setMessage(getString(R.string.unable_to_download_updated_album_message))
            builder.setCancelable(false)
            // Retry calls onStartContent. AlertDialog dismisses itself when one of its buttons is
            // clicked.
            builder.setPositiveButton(getResources().getString(R.string.retry),
                DialogInterface.OnClickListener { dialog, id ->
                    onStartContent()
                })
            builder.setNegativeButton(getResources().getString(R.string.cancel),
                CurlActivityShowStorageErrorClosure2)
        } else {
            builder = AlertDialog.Builder(this, R.style.AlertDialogTheme)
            builder.setTitle(getString(R.string.unable_to_download_album))
            builder.setMessage(getString(R.string.unable_to_download_album_message))
            builder.setCancelable(false)
            builder.setPositiveButton(getResources().getString(R.string.retry),
                DialogInterface.OnClickListener { dialog, id ->
                    onStartContent()
                })
            // Dismisses the dialog before calling closeActivity.
            builder.setNegativeButton(getResources().getString(R.string.cancel),
                DialogInterface.OnClickListener { dialogInterface, id ->
                    dialogInterface.dismiss()
                    closeActivity()
                })
        }
        // show() both creates and displays the dialog in a single call.
        builder.show()
    }

    /**
     * Hides the strip without animation. INVISIBLE keeps its layout space, and the adapter stays
     * attached until the next slideUp replaces it.
     */
    private fun slideDown(list: RecyclerView) {
        list.visibility = View.INVISIBLE
        isUp = false
    }

    /**
     * Rebuilds the adapter before making the strip visible, so any change to albumImagesMap since
     * the last display is picked up.
     */
    internal fun slideUp(list: RecyclerView) {
        AppUtils.instance.logDebug("slideUp", "slideUp  if")
        isUp = true
        showRecyclerView()
        list.visibility = View.VISIBLE
    }


    /*
     * Shows an album as pages that flip in a CurlView, loading page bitmaps from a disk cache or from
     * decrypted files, and keeps the album in step through two chained WorkManager jobs.
     * startAlbumUpdateWorker enqueues UpdateAlbumImagesWorker and then GetUnDownloadedImageUrlWorker,
     * watches both, and turns their integer result codes into storage flags, error dialogs, music
     * playback or a fresh checkImages pass. Page navigation moves currentPage, picks albumSize from
     * albumImages, clears the bitmap maps and the cache, reloads imageNamesArrayList from
     * albumImagesMap and asks curl to redraw. The drawing helpers build "Loading..." placeholder
     * bitmaps. getBitmapFromIndex1 falls back from the cache to a decrypted file on disk. All of this
     * shares the activity's mutable fields, so calls are expected on the main thread.
     */

        /**
         * Builds separate input Data for the two jobs, chains them so the second starts after the
         * first, and attaches lifecycle-bound observers that react only when a job reaches
         * SUCCEEDED.
         */
        private fun startAlbumUpdateWorker(page:Int) {
            val data = Data.Builder()
                    .putInt(AppConstants.albumIdKey, albumId!!)
                    .putString(AppConstants.pageKey, page.toString())
                    .putBoolean("isComeFromGallery", false)
                    .build()

            // The second job gets the album id, a fixed page_status of 2 and the current storage
            // flag, and none of these come from the first job's output.
            val workData = Data.Builder()
                .putInt("id", albumId!!)
                .putInt("page_status", 2)
                .putBoolean("storage", insufficientStorage)
                .build()

            val workRequest = OneTimeWorkRequest.Builder(UpdateAlbumImagesWorker::class.java)
                .setInputData(data)
                .build()

            val workRequest1 = OneTimeWorkRequest.Builder(GetUnDownloadedImageUrlWorker::class.java)
                .setInputData(workData)
                .addTag("update_album")
                .build()

            val workManager = WorkManager.getInstance(this)

            // Under WorkManager's then(), workRequest1 runs only after workRequest succeeds, so a
            // failed update job also stops the image-URL job.
            workManager
                .beginWith(workRequest).then(workRequest1)
                .enqueue()

            // Observing with the activity as LifecycleOwner stops delivery once the activity is
            // destroyed, so these callbacks never touch a dead activity.
            workManager
                .getWorkInfoByIdLiveData(workRequest.id)
                .observe(this, Observer {
                    AppUtils.instance.logDebug("CurlActivityWorker", it.toString())
                    // A null state returns early, and every state other than SUCCEEDED falls
                    // through to the empty else, so running, failed and cancelled jobs cause no
                    // reaction.
                    when (it!!.state ?: return@Observer) {
                        WorkInfo.State.SUCCEEDED -> {
                            val returnValue = it.outputData.getInt(
                                "update_album",0)
                            when(returnValue) {
                                1 -> {
                                    AppUtils.instance.logDebug(
                                        "CurlActivity",
                                        "startAlbumUpdateWorker :: STEP 2"
                                    )
                                }
                                2 -> {
                                    AppUtils.instance.logDebug(
                                        "CurlActivity",
                                        "startAlbumUpdateWorker :: STEP 2"
                                    )
                                }
                                3 -> {
                                    AppUtils.instance.logDebug(
                                        "CurlActivity",
                                        "startAlbumUpdateWorker :: STEP 2"
                                    )
                                }
                                // Code 4 is the only result that clears insufficientStorage and
                                // shows the storage error, while codes 1 to 3 just log.
                                4 -> {
                                    insufficientStorage = false
                                    showStorageError()
                                    AppUtils.instance.logDebug(
                                        "CurlActivity",
                                        "startAlbumUpdateWorker :: STEP 1"
                                    )
                                }
                                else -> {
                                    AppUtils.instance.logDebug(
                                        "CurlActivity",
                                        "startAlbumUpdateWorker :: STEP 3"
                                    )
                                    insufficientStorage = true
                                }
                            }
                            // playMusic runs after every successful result, including code 4, once
                            // the code has been handled.
                            playMusic()
                        }
                        else -> {
                        }
                    }
                })

                workManager
                    .getWorkInfoByIdLiveData(workRequest1.id)
                    .observe(this, Observer {
                        AppUtils.instance.logDebug(
                            "CurlActivityImagesDownloadWorker",
                            it.toString()
                        )
                        // Only the SUCCEEDED state of the second job is acted on here.
                        when (it!!.state ?: return@Observer) {
                            WorkInfo.State.SUCCEEDED -> {
                                val returnValue = it.outputData.getInt(
                                    "update_image",
                                    0
                                )
                                when (returnValue) {
                                    1 -> {
                                        AppUtils.instance.logDebug(
                                            "CurlActivityCheckImgas",
                                            "CurlActivityCheckImgas"
                                        )
                                        // Code 1 resets lastUpdatedAt to 0 before rerunning
                                        // checkImages, the same follow-up that
                                        // downloadCompleteListener triggers.
                                        lastUpdatedAt = 0
                                        checkImages()
                                    }
                                    2 -> {

                                    }
                                    3 -> {
                                    }
                                    4 -> {
                                        insufficientStorage = false
                                        showStorageError()
                                    }
                                    5 -> {

                                    }
                                    else -> {
                                        insufficientStorage = true
                                    }
                                }
                            }
                            else -> {

                            }

                        }

                    })
            }

    /**
     * Builds a guide bubble with the given arrow position, aimed at the fab2 button. It only
     * configures and returns the builder; a bubble click moves on to the next bubble.
     */
    private fun zoomImageView(gravity: BubbleShowCase.GuideArrowPosition): CommentGuideViewBuilder {
        val builder = CommentGuideViewBuilder(this@CurlActivity)
                .setTitle(getString(R.string.zoom_image_view_title))
                .setDescription(getString(R.string.zoom_image_view_description))
                .setArrowPosition(gravity)
                .setBackgroundColor(ContextCompat.getColor(this@CurlActivity, R.color.curl_guideView_color))
                .setIcon(ContextCompat.getDrawable(this@CurlActivity, R.drawable.ic_zoom)!!)
                .setFailureIcon(ContextCompat.getDrawable(this@CurlActivity, R.drawable.ic_failure)!!)
                .setTextColor(ContextCompat.getColor(this@CurlActivity, R.color.curl_guideView_text_color))
                .setTargetView(findViewById<FloatingActionButton>(R.id.fab2))
                .setDismissListener(CurlActivityZoomImageViewClosure())
        return builder
    }

    /**
     * Builds the same zoom guide as zoomImageView but sets no arrow position.
     */
    private fun zoomImageViewLandscapeView():CommentGuideViewBuilder {
        val builder = CommentGuideViewBuilder(this@CurlActivity)
                .setTitle(getString(R.string.zoom_image_view_title))
                .setDescription(getString(R.string.zoom_image_view_description))
                .setBackgroundColor(ContextCompat.getColor(this@CurlActivity, R.color.curl_guideView_color))
                .setIcon(ContextCompat.getDrawable(this@CurlActivity, R.drawable.ic_zoom)!!)
                .setFailureIcon(ContextCompat.getDrawable(this@CurlActivity, R.drawable.ic_failure)!!)
                .setTextColor(ContextCompat.getColor(this@CurlActivity, R.color.curl_guideView_text_color))
                .setTargetView(findViewById<FloatingActionButton>(R.id.fab2))
                .setDismissListener(CurlActivityZoomImageViewLandscapeViewClosure())
        return builder
    }

    // auto playing of pages
    fun autoPlayPage() {
        // Fakes a right-to-left swipe: one ACTION_DOWN at the curl's right edge, then ACTION_MOVE
        // events that step x left by 10 px every 2 ms until it reaches the left edge, then
        // ACTION_UP. For a view from 0 to 1080, a single runnable sends about 108 moves.
        var x: Int = curl.right
        val y = curl.top
        val toXPosition = curl.left
        val downTime = SystemClock.uptimeMillis()
        val eventTime = SystemClock.uptimeMillis()
        // Every event reuses the same downTime and eventTime, so the view receives the whole
        // gesture stamped with one timestamp.
        val event = arrayOf(MotionEvent.obtain(downTime, eventTime, MotionEvent.ACTION_DOWN, x.toFloat(), y.toFloat(), 0))
        curl.dispatchTouchEvent(event[0])
        // All runnables share the captured x, so with n of them running, each 2 ms round lowers x
        // by about 10·n. Each runnable that finds x at or below the left edge sends its own
        // ACTION_UP. With fewer than two names, only the DOWN event is sent.
        for (i in 0 until imageNamesArrayList.size /2) {
            AppUtils.instance.logDebug("FAB3 current index", "$i ")
            val handler = Handler()
            handler.postDelayed(object : Runnable {
                override fun run() {
                    val moveEvent = MotionEvent.obtain(downTime, eventTime, MotionEvent.ACTION_MOVE, x.toFloat(), y.toFloat(), 0)
                    curl.dispatchTouchEvent(moveEvent)
                    x -= 10
                    if (x > toXPosition) {
                        handler.postDelayed(this, 2)
                    } else {
                        val upEvent = MotionEvent.obtain(downTime, eventTime, MotionEvent.ACTION_UP, x.toFloat(), y.toFloat(), 0)
                        curl.dispatchTouchEvent(upEvent)
                    }
                }
            }, 1)
        }
        AppUtils.instance.logDebug("FAB3 current index", "$x $y $toXPosition")
    }

    /**
     * Builds a title-only guide bubble aimed at back_arrow_fab, with no description or arrow
     * position; a bubble click moves on to the next bubble.
     */
    fun bubbleShowbackPressLandscapeView(): CommentGuideViewBuilder {

        val builder = CommentGuideViewBuilder(this@CurlActivity)
            .setTitle(getString(R.string.back_press_title))
            .setBackgroundColor(ContextCompat.getColor(this@CurlActivity, R.color.curl_guideView_color))
            .setIcon(ContextCompat.getDrawable(this@CurlActivity, R.drawable.ic_back_arrow)!!)
            .setFailureIcon(ContextCompat.getDrawable(this@CurlActivity, R.drawable.ic_failure)!!)
            .setTextColor(ContextCompat.getColor(this@CurlActivity, R.color.curl_guideView_text_color))
            .setTargetView(findViewById<FloatingActionButton>(R.id.back_arrow_fab))
            .setDismissListener(CurlActivityBubbleShowbackPressLandscapeViewClosure())
        return builder
    }

    /**
     * Steps back one page. It either reloads the whole page set through curl.perform(), or sets
     * curl.currentIndex for a partial flip and starts decoding the new page's images before perform().
     */
    fun previousPageLandscape() {
        // The current albumSize is appended before moving back, so albumImages grows by one entry
        // on every call.
        albumImages.add(albumSize)
        currentPage--
        if(imageIndex == 2 || currentPage == 0){
            if(currentPage == 0) {
                currentPage = 19
                albumSize = albumImages[currentPage] ?: albumSize
            }
            else {
                // A null entry here becomes the text "null", not the LARGE fallback.
                albumSize = albumImages[currentPage].toString()
            }
            // The sample size is stored globally in AppConstants before the cache is flushed, so
            // the next decodes use it.
            AppConstants.sampleSize = 4
            imageCache1?.flush()
            bitmapHashMap.clear()
            bitmapHashMap1.clear()
            imageNamesArrayList.clear()
            // The !! requires currentPage to be in range and its entry to be a key of
            // albumImagesMap. Otherwise the expression yields null and this throws
            // NullPointerException.
            imageNamesArrayList = (if (currentPage < albumImages.size && albumImagesMap.containsKey(
                    albumImages[currentPage]
                )
            ) {
                // Copying the list means a later clear() of imageNamesArrayList cannot empty the
                // list stored in albumImagesMap.
                ArrayList(albumImagesMap[albumImages[currentPage]] ?: arrayListOf())
            } else null)!!
            curl.perform()
        } else {
            // Page 1 maps to curl index 6, and any other page maps to currentPage + 1, so page 4
            // gives index 5.
            curl.currentIndex = if (currentPage == 1) currentPage + 5 else currentPage + 1
            flipCounter++
            if(currentPage < albumImages.size)
                albumSize = albumImages[currentPage] ?: albumSize
            AppConstants.sampleSize = 4
            imageCache1?.flush()
            bitmapHashMap.clear()
            bitmapHashMap1.clear()
            imageNamesArrayList.clear()
            imageNamesArrayList = (if (currentPage < albumImages.size && albumImagesMap.containsKey(
                    albumImages[currentPage]
                )
            ) {
                ArrayList(albumImagesMap[albumImages[currentPage]] ?: arrayListOf())
            } else null)!!
            ImageDecodeImage().execute("")
            curl.perform()
        }
    }

    fun deleteImageListener(position: Int, it: View) {

    }

    /**
     * Runs checkImages again, the same follow-up as the second worker's result code 1.
     */
    fun downloadCompleteListener() {
        checkImages()
    }

    //overlay text on the sample colour
    fun drawTextToBitmap(bitmap: Bitmap): Bitmap {
        // The parameter is shadowed so that the mutable copy below replaces it, leaving the
        // caller's bitmap unchanged.
        var bitmap = bitmap
        // Scaling by screen density makes the text 25 dp, so on a density-2 screen it is 50 px.
        val scale = this.resources.displayMetrics.density
        val bitmapConfig = bitmap.config

        // resource bitmaps are imutable,
        // so we need to convert it to mutable one
        // (set default bitmap config if none)
        bitmap = bitmap.copy(bitmapConfig ?: Bitmap.Config.ARGB_8888, true)
        val canvas = Canvas(bitmap)
        // new antialised Paint
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        // text color - black
        paint.color = Color.BLACK
        // text size in pixels
        paint.textSize = 25 * scale

        // text shadow
        paint.setShadowLayer(1f, 0f, 1f, Color.WHITE)

        // draw text to the Canvas center
        val bounds = Rect()
        paint.getTextBounds("Loading...", 0, "Loading...".length, bounds)
        // x centres the text horizontally, and y is the baseline that roughly centres it
        // vertically. For a 400×200 bitmap with 120×30 text bounds, x = 140 and y = 115.
        val x = (bitmap.width - bounds.width()) / 2
        val y = (bitmap.height + bounds.height()) / 2
        canvas.drawText("Loading...", x.toFloat(), y.toFloat(), paint)
        return bitmap
    }

    //overlay text on the sample colour
    fun drawTextToBitmap1(bitmapOriginal: Bitmap): Bitmap {
        // A mutable copy in the source's own config is needed because Canvas can only draw onto
        // mutable bitmaps.
        var bitmap = bitmapOriginal.copy(bitmapOriginal.config, true)
        val canvas = Canvas(bitmap)
        val mTextPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        mTextPaint.color = Color.RED
        mTextPaint.textSize = 50f
        val bounds = Rect()
        mTextPaint.getTextBounds("Loading...", 0, "Loading...".length, bounds)
        // The baseline sits on the bottom edge at x 0, so the text appears bottom-left and any
        // descenders fall below the bitmap.
        canvas.drawText("Loading...", 0.toFloat(), bitmap.height.toFloat(), mTextPaint)
        return bitmap
    }


    //overlay text on the sample colour
    fun drawTextToBitmap2(): Bitmap {
        // The landscape placeholder resource is decoded fresh on every call, so each call
        // allocates a new full-size bitmap.
        val mBitmap = BitmapFactory.decodeResource(resources, R.drawable.image_load_landscape)

        val bm = mBitmap.copy(mBitmap.config, true)
        val canvas = Canvas(bm)
        val mTextPaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.LINEAR_TEXT_FLAG)
        mTextPaint.color = Color.RED
        mTextPaint.textSize = 1500f
        val bounds = Rect()
        mTextPaint.getTextBounds("Loading...", 0, "Loading...".length, bounds)
        // The text is drawn with its baseline at the origin at 1500 px, on the copy rather than
        // the decoded resource.
        canvas.drawText("Loading...", 0.toFloat(), 0.toFloat(), mTextPaint)
        return bm
    }

    /**
     * Reads the bitmap from the disk cache. If the cache throws IllegalStateException, it decrypts
     * the image from the app's external files folder, writes it into the cache and reads again. A
     * second failure, or an out-of-memory error on the first read, returns the empty sample
     * bitmap.
     */
    fun getBitmapFromIndex1(imageUrl: String): Bitmap {
            try {
                return imageCache1!!.getBitmapFromDiskCache(imageUrl)
            } catch (e: IllegalStateException) {
                AppUtils.instance.logDebug("CurlActivity :", "inside getBitmapFromIndex1 ERROR: $e")
                // The full-size file under the main folder is preferred, and the thumb subfolder
                // is used only when that file does not exist.
                val bitmap = EncryptAndDecryptFiles.decodeEncryptedBitmap(if (File( getExternalFilesDir(null)?.toString(), getString(R.string.main_folder_name)+"/"+imageUrl).exists()) {
                    File( getExternalFilesDir(null)?.toString(), getString(R.string.main_folder_name)+"/"+imageUrl)
                } else {
                    File( getExternalFilesDir(null)?.toString(), getString(R.string.main_folder_name)+"/thumb/"+imageUrl)
                }, this)
                // A placeholder is recorded in bitmapHashMap under this URL while the decrypted
                // bitmap goes to the cache.
                bitmapHashMap[imageUrl] = getSampleEmptyBitmap()
                // Removing before putting replaces any entry already held for this URL.
                imageCache1?.remove(imageUrl)
                imageCache1?.put(imageUrl, bitmap)
                // An OutOfMemoryError thrown inside this fallback is not caught by the sibling
                // catch below, because that catch covers only the first try block.
                return try {
                    imageCache1!!.getBitmapFromDiskCache(imageUrl)
                } catch (e: IllegalStateException) {
                    return getSampleEmptyBitmap()
                }
            } catch (e: OutOfMemoryError) {
                return getSampleEmptyBitmap()
            }

    }


    /*
     * Holds the state for showing one album's pages: it reads the album's metadata from the database
     * row for albumId, finds image files on external storage for thumbnail requests, builds scaled or
     * blank bitmaps, and releases playback and caches when the user leaves. getBitmapListener picks a
     * folder (thumbnail subfolder first, full-size folder otherwise) and stores it in folderPath and
     * image before calling getBitmapFromIndex1, so those fields always describe the latest request.
     * getCurlActivityData and onActivityResult both dereference dbHelper and albumId with !!, so both
     * must be set before either runs. A successful result for request code 1 either closes the album
     * when it has no images or relaunches this activity with the same album extras; the current
     * instance finishes in every case.
     */

    override fun getBitmapListener(imageUrl: String): Bitmap? {
        val options = BitmapFactory.Options()
        options.inSampleSize = 2
        // prefer the thumbnail copy, otherwise fall back to the full-size image folder
        folderPath = this.getExternalFilesDir(null)?.toString() + "/.pellevia/thumb/"
        // For imageUrl "a.jpg", the thumb/a.jpg copy is used if it exists, otherwise
        // .pellevia/a.jpg; the second path is chosen without checking that it exists.
        val f = File(folderPath, imageUrl)
        if (f.exists()) {
            image = File(folderPath, imageUrl)
        } else {
            folderPath = this.getExternalFilesDir(null)?.toString() + "/.pellevia/"
            image = File(folderPath, imageUrl)
        }
        // folderPath and image are already updated for this request when this call runs.
        val bitmap: Bitmap? = getBitmapFromIndex1(imageUrl)
        return bitmap
    }

    override fun onBackPressed() {
        // The superclass handling runs first and the activity begins finishing, but the cleanup
        // below still runs within this same call.
        super.onBackPressed()
        if (imageDecodeImage != null) {
            imageDecodeImage!!.cancel(true)
        }

        AppUtils.instance.logDebug("CurlActivity: ", "onBackPressed()")


        // Both flags change before the player and cache are released, so code that reads them
        // already sees the activity as leaving.
        isActivityForeground = false
        onBackPressedValue = true

        if (mPlayer != null) {
            // Catching IllegalStateException keeps a player in a bad state from stopping the cache
            // clearing that follows.
            try {
                mPlayer!!.release()
            } catch (e: IllegalStateException) {
                // no-op
            }
        }
        // Started last, after decoding has been asked to cancel and the player has been released.
        CacheAsyncTask().execute(MESSAGE_CLEAR)
    }

    fun getCurlActivityData() {

        // Throws NullPointerException if dbHelper or albumId is still null.
        val curlActivityCursor = dbHelper!!.getAlbumDetails(albumId!!)
        // The whole cursor is written to the debug log; moveToFirst below resets the position,
        // wherever the dump leaves it.
        AppUtils.instance.logDebug("CurlActivity 11: ", DatabaseUtils.dumpCursorToString(curlActivityCursor).toString())

        if (curlActivityCursor.count > 0) {
            if (curlActivityCursor.moveToFirst()) {
                // Every row overwrites the same fields, so with several rows the last row's values
                // win; with no rows nothing is assigned.
                do {
                    // getColumnIndex returns -1 for a missing column, and the get call then throws
                    // instead of returning a default.
                    val albumIdE = curlActivityCursor.getInt(curlActivityCursor.getColumnIndex("album_id"))
                    val albumName = curlActivityCursor.getString(curlActivityCursor.getColumnIndex("album_name"))
                    val albumType = curlActivityCursor.getInt(curlActivityCursor.getColumnIndex("album_type"))
                    val updatedDate = curlActivityCursor.getInt(curlActivityCursor.getColumnIndex("updated_at"))
                    val orientation = curlActivityCursor.getString(curlActivityCursor.getColumnIndex("album_orientation_type"))
                    albumSize = curlActivityCursor.getString(curlActivityCursor.getColumnIndex("album_image_size"))
                    eventsRandomId = curlActivityCursor.getString(curlActivityCursor.getColumnIndex("random_id"))
                    eventsPasscode = curlActivityCursor.getInt(curlActivityCursor.getColumnIndex("passcode"))
                    eventsUrl = curlActivityCursor.getString(curlActivityCursor.getColumnIndex("url"))
                    eventsType = curlActivityCursor.getInt(curlActivityCursor.getColumnIndex("event_type"))
                    eventId = curlActivityCursor.getInt(curlActivityCursor.getColumnIndex("id"))
                    // albumId is replaced by the value stored in the row, so later calls use the
                    // database's id.
                    albumId = albumIdE
                    this.albumName = albumName
                    this.albumType = albumType
                    this.lastUpdatedAt = updatedDate
                    this.orientation = orientation
                } while (curlActivityCursor.moveToNext())
            }
        }
        AppUtils.instance.logDebug("CurlActivity 11: ", "$albumId  $albumName $lastUpdatedAt $eventId ")

    }

    fun getResizedBitmap(bitmap: Bitmap): Bitmap {

        val displayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displayMetrics)

        // Stretches to the full display size regardless of aspect ratio; a 1000x500 image on a
        // 1080x1920 display becomes 1080x1920, distorted.
        val resizedBitmap = Bitmap.createScaledBitmap(
                bitmap, displayMetrics.widthPixels,
                displayMetrics.heightPixels, true)
        return resizedBitmap
    }

    // scales the image so that its longer side equals maxSize, keeping the aspect ratio
    fun getResizedBitmap(image: Bitmap, maxSize: Int): Bitmap {

        var width = image.width
        var height = image.height

        // For 1200x800 with maxSize 600, the ratio is 1.5, giving 600x400; for 800x1200 the ratio
        // is about 0.667, giving height 600 and width 400.
        val bitmapRatio = width.toFloat() / height.toFloat()
        // A square image has ratio 1 and takes the else branch, becoming maxSize by maxSize.
        if (bitmapRatio > 1) {
            width = maxSize
            // toInt truncates, so the shorter side can come out one pixel smaller than exact
            // scaling gives.
            height = (width / bitmapRatio).toInt()
        } else {
            height = maxSize
            width = (height * bitmapRatio).toInt()
        }


        val resized = Bitmap.createScaledBitmap(image, width, height, true)
        // Logs the byte size before and after scaling, to show how much memory the resize saves.
        AppUtils.instance.logDebug("CurlActivity", "getModelList() ::  getResizedBitmap() :: " +image.byteCount)
        AppUtils.instance.logDebug("CurlActivity", "getModelList() ::  getResizedBitmap() :: " +resized.byteCount)
        return resized
    }

    // blank white page bitmap
    fun getSampleEmptyBitmap(): Bitmap {
        PrefsAccess.getIntPref(this, PrefKeys.widthPixelsKey)
        PrefsAccess.getIntPref(this, PrefKeys.heightPixelsKey)
        // Each call allocates a new 320x426 ARGB_8888 bitmap, 320*426*4 = 545,280 bytes.
        val bitmap = Bitmap.createBitmap(320, 426, Bitmap.Config.ARGB_8888)

        val canvas = Canvas(bitmap)
        val paint = Paint()
        paint.color = Color.WHITE
        // A new bitmap starts fully transparent; the rectangle covers every pixel, so the page
        // comes out solid white.
        canvas.drawRect(0f, 0f, 320f, 426f, paint)
        return bitmap
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 1 with RESULT_OK is handled; every other result is logged and reaches
        // the finish call at the end.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            AppUtils.instance.logDebug("CurlActivity : ", "inside onActivityResult 1")

            if (!dbHelper!!.hasAlbumImages(albumId!!)) {
                // The early return skips the final finish, so finish runs only once on this path.
                finish()
                CustomToast.showAlertToast(this, resources.getString(R.string.no_images_available_in_album))
                return
            } else {
                // Starts a fresh instance carrying the current album fields under these keys, so
                // the new instance can rebuild the same album.
                val intent = Intent(mContext, CurlActivity::class.java)
                intent.putExtra("album_id", albumId!!)
                intent.putExtra("album_name", albumName)

                intent.putExtra("musicId", musicId)

                intent.putExtra("album_size", albumSize)
                intent.putExtra("album_type", albumType)
                intent.putExtra("updated_at", lastUpdatedAt)
                intent.putExtra("orientation", orientation)

                intent.putExtra("eventsRandomId", eventsRandomId)
                intent.putExtra("eventsPasscode", eventsPasscode)
                intent.putExtra("eventsUrl", eventsUrl)
                intent.putExtra("eventType", eventsType)
                intent.putExtra("eventId", eventId)
                startActivity(intent)
            }
        } else {
            AppUtils.instance.logDebug("CurlActivity : ", "inside onActivityResult 2")
        }
        // Runs after startActivity, so only the relaunched instance stays; on the non-OK path it
        // simply closes this screen.
        finish()
    }

    //@formatter:on

    /*
     * Shows an album as a page-curl viewer. onCreate reads album and event details from the launching
     * intent and picks a landscape, portrait or square layout from the orientation extra. It also sets
     * up the database helper, the API request objects and a disk image cache sized from the album's
     * image count. A menu button opens or closes a set of smaller buttons that slide the thumbnail
     * strip, turn pages either way, toggle background music, show a help sequence and share the app or
     * the event. Page size comes from the album_size extra and from the curl view's measured size,
     * which is captured once before its first draw. The button handlers share state such as
     * currentPage, isUp, isFABOpen and the music flag i, and the music on/off choice is kept in
     * preferences so it carries across launches.
     */

    @SuppressLint("ClickableViewAccessibility", "InvalidWakeLockTag")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // FLAG_SECURE keeps the window's content out of screenshots and shows it blank on
        // non-secure displays.
        window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
        // Each extra falls back to a default when missing. For example, album_id becomes 1,
        // eventType becomes 2 and eventsPasscode becomes 1, so later lookups always get a value.
        albumName = if (intent.hasExtra("album_name")) intent.extras!!.getString("album_name") else ""
        eventId = if (intent.hasExtra("eventId")) intent.extras!!.getInt("eventId") else 0
        albumId = if (intent.hasExtra("album_id")) intent.extras!!.getInt("album_id") else 1
        albumType = if (intent.hasExtra("album_type")) intent.extras!!.getInt("album_type") else 1
        lastUpdatedAt=if (intent.hasExtra("updated_at")) intent.extras!!.getInt("updated_at") else 1
        musicId = if (intent.hasExtra("musicId")) intent.extras!!.getInt("musicId") else 0
        albumSize=if (intent.hasExtra("album_size")) intent?.extras?.getString("album_size")!! else ""
        eventsRandomId = if (intent.hasExtra("eventsRandomId")) intent?.extras?.getString("eventsRandomId") else ""
        eventsPasscode = if (intent.hasExtra("eventsPasscode")) intent.extras!!.getInt("eventsPasscode") else 1
        eventsUrl = if (intent.hasExtra("eventsUrl")) intent?.extras?.getString("eventsUrl") else ""
        eventsType = if (intent.hasExtra("eventType")) intent.extras!!.getInt("eventType") else 2
        isNeedToRefresh=if (intent.hasExtra("isNeedToRefresh")) intent.extras!!.getBoolean("isNeedToRefresh") else false
        // The orientation string is matched exactly. "Landscape" gives 1 and "Portrait" gives 2,
        // and any other text gives 3 with the label "Square". With no extra, albumOrientation is 3
        // and orientation stays null.
        if(intent.hasExtra("orientation")){
            orientation = if(intent?.extras?.getString("orientation")!! =="Landscape"){
                albumOrientation=1
                "Landscape"
            }else if(intent?.extras?.getString("orientation")!! =="Portrait"){
                albumOrientation=2

                "Portrait"
            }else{
                albumOrientation=3

                "Square"
            }
        }else{
            albumOrientation=3
        }
        AppUtils.logDebug("CurlActivity :","randomId:"+eventsRandomId+" : pass:"+eventsPasscode+" "+eventsUrl+" , ori:"+orientation+" : ")
        // The layout must be set before any findViewById below, since every view is looked up from
        // the layout chosen here.
        when (albumOrientation) {
            1 -> {
                setContentView(R.layout.activity_curl_landscape)
            }
            2 -> {
                setContentView(R.layout.activity_curl_portrait)
            }
            else -> {
                setContentView(R.layout.activity_curl_square)
            }
        }
        mContext = this@CurlActivity
        dbHelper = DatabaseHelper(mContext!!)
        apiCall = ApiRequest(this)
        apiCallForJson = JsonApiRequest(this)
        // The disk image cache lives under the ".images/ai" subfolder.
        val builder = DiskImageCache.DiskImageCacheBuilder(this, ".images/ai")
        // The cache holds twice the album's image count, so 12 images give a size of 24. For an
        // empty album the builder keeps its default size.
        if(dbHelper!!.getAlbumImageCount(albumId!!)!!!=0){
            builder.setCacheSize(2*dbHelper!!.getAlbumImageCount(albumId!!)!!)
        }
        imageCache1 = DiskImageCache(builder)
        // The disk cache is initialised on a background task, using the message code held in
        // MESSAGE_INIT_DISK_CACHE.
        CacheAsyncTask().execute(MESSAGE_INIT_DISK_CACHE)
        saveWidthAndHeightInPreference()
        curl = this.findViewById<CurlView>(R.id.curl_view)
        isMusicStopped = PrefsAccess.getBooleanPref(mContext!!,PrefKeys.musicStoppedKey,false)
        projectFolder = File(this.getExternalFilesDir(null)?.absolutePath, getString(R.string.main_folder_name))
        val progressBar = findViewById<ProgressBar>(R.id.progressBar)
        val progressDrawable = progressBar.progressDrawable
        progressDrawable.setColorFilter(ContextCompat.getColor(mContext!!,R.color.white), PorterDuff.Mode.SRC_IN)
        // For example, "1200x800" splits into ["1200", "800"], giving width 1200 and height 800
        // for calculateRatio.
        val ratio=albumSize.split("x")
        AppUtils.logDebug("ratio","${ratio.size} ${ratio[0]} ")
        val width=ratio[0].toInt()
        val height=ratio[1].toInt()
        calculateRatio(width, height)
        AppUtils.logDebug("ratio","$width,$height")
        clickedPositon=1
        // Viewing starts at curl index 0 while clickedPositon marks position 1.
        curl.currentIndex = 0
        curl.setOnClickListener(CurlActivityOnCreateClosure)
        isUp = true
        AppUtils.logDebug("imageView_slider_recyclerView :", dbHelper!!.areAllImagesOriginal(albumId!!).toString())
        val fab = findViewById<FloatingActionButton>(R.id.fab)
        fab.setOnClickListener {
            // The same button opens and closes the menu, and isFABOpen records which way the next
            // tap goes. Closing also slides the thumbnail strip down before the smaller buttons
            // are hidden.
            if (!isFABOpen) {
                AppUtils.logDebug("is album opened", "opened")
                isFABOpen=true
                if(albumOrientation==1) {
                    showFABMenuIfLandscape()
                }else {
                    showFABMenu()
                }
                // The guide runs only when the stored value is 1. It is then set to 2, so the
                // guide appears on the first menu opening only.
                if (PrefsAccess.getIntPref(this,"guideView_completed_album_bottom")==1){
                    getSequence().show()
                    PrefsAccess.putIntPref(this,"guideView_completed_album_bottom",2)
                }
                fab.setImageDrawable(ContextCompat.getDrawable(mContext!!, R.drawable.ic_close_menu_24dp))
            } else {
                AppUtils.logDebug("is album opened", "closed")
                val imageViewSliderRV = findViewById<RecyclerView>(R.id.imageview_slider_recyclerView)
                slideDown(imageViewSliderRV)
                isFABOpen = false
                if(albumOrientation==1) {
                    closeFABMenuIfLandscape()
                }else{
                    closeFABMenu()
                }
                fab.setImageDrawable(ContextCompat.getDrawable(mContext!!,R.drawable.ic_menu))
            }
        }

        val backArrowFab = findViewById<FloatingActionButton>(R.id.back_arrow_fab)
        backArrowFab.setOnClickListener {
            finish()
        }

        val fab1 = findViewById<FloatingActionButton>(R.id.fab1)
        fab1.setOnClickListener {
            AppUtils.logDebug("isUpzzz",isUp.toString())
            // isUp records the strip's current direction, so each tap on fab1 slides the thumbnail
            // strip the opposite way.
            if(isUp){
                AppUtils.logDebug("isUp","onPause  if")
                val imageViewSliderRV = findViewById<RecyclerView>(R.id.imageview_slider_recyclerView)
                slideDown(imageViewSliderRV)
            }else{
                AppUtils.logDebug("isDown","onPause  else")
                val imageViewSliderRV = findViewById<RecyclerView>(R.id.imageview_slider_recyclerView)
                slideUp(imageViewSliderRV)
            }
        }

        val curlView=findViewById<CurlView>(R.id.curl_view)
        // The size is read in a pre-draw callback because measuredWidth and measuredHeight are
        // still zero during onCreate.
        curlView.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener{
            override fun onPreDraw(): Boolean {
                val curlView=findViewById<CurlView>(R.id.curl_view)
                // The listener removes itself so it runs only once. Returning true lets the first
                // frame draw normally.
                curlView.viewTreeObserver.removeOnPreDrawListener(this)
                curlViewHeight=findViewById<CurlView>(R.id.curl_view).measuredHeight
                // Only half the measured width is stored, so a 1080-pixel-wide view gives 540
                // here.
                curlViewWidth=findViewById<CurlView>(R.id.curl_view).measuredWidth/2
                AppUtils.logDebug("CurlActivity :","addOnPreDrawListener() CURL: W : "+curlViewWidth!! /2+" : "+curlViewHeight)
                sampleBitmap = Bitmap.createBitmap(curlViewWidth!!, curlViewHeight!!, Bitmap.Config.ARGB_8888)
                // A local Canvas fills sampleBitmap with white, which makes it a blank bitmap of
                // the stored size; the canvas field is left untouched.
                var canvas = Canvas(sampleBitmap!!)
                val paint = Paint()
                paint.color = Color.WHITE
                canvas.drawRect(0f, 0f, curlViewWidth!!.toFloat(), curlViewHeight!!.toFloat(), paint)
                return true
            }
        })

        val fab2 = findViewById<FloatingActionButton>(R.id.fab2)
        // fab2 is the zoom button (its guide bubble says so): it opens the two shown pages in the zoom dialog
        fab2.setOnClickListener(CurlActivityOnCreateClosure6(this))
        val fab3 = findViewById<FloatingActionButton>(R.id.fab3)
        fab3.setOnClickListener {
            loadNextPageWithFlipAnimationRightToLeft()
        }
        val fab4 = findViewById<FloatingActionButton>(R.id.fab4)
        fab4.setOnClickListener {
            loadNextPageWithFlipAnimationLeftToRight()
        }
        val fab5=findViewById<FloatingActionButton>(R.id.fab5)
        if(isMusicStopped){
            fab5.setImageResource(R.drawable.ic_music_stop_note_black_24dp)
            i=2
        }else{
            fab5.setImageResource(R.drawable.ic_music_note_black_24dp)
            i=0
        }
        fab5.setOnClickListener {
            try {
                AppUtils.logDebug("setOnClickListener", i.toString())
                // Pausing or starting mPlayer uses a safe call, so the toggle still flips the icon
                // and the preference while no player exists.
                if (i == 0) {
                    fab5.setImageResource(R.drawable.ic_music_stop_note_black_24dp)
                    AppUtils.logDebug("CurlActivity"+"SetOnClickListener", "MusicStopped")
                    mPlayer?.pause()
                    i = 2
                    // The stopped flag is saved so that the next launch opens with the matching
                    // icon and value of i.
                    PrefsAccess.putBooleanPref(mContext!!,PrefKeys.musicStoppedKey,true)
                } else if (i == 2) {
                    fab5.setImageResource(R.drawable.ic_music_note_black_24dp)
                    AppUtils.logDebug("CurlActivity"+"SetOnClickListener", "MusicOn")
                    mPlayer?.start()
                    i = 0
                    PrefsAccess.putBooleanPref(mContext!!,PrefKeys.musicStoppedKey,false)
                }
            }catch (e:Exception){
            }
        }
        val fab6 = findViewById<FloatingActionButton>(R.id.fab6)
        fab6.setOnClickListener {
            AppUtils.logDebug("ShowHelpInCur",albumOrientation.toString())
            // The help sequence gets 1 for landscape albums and 2 for portrait and square ones.
            if(albumOrientation==1){
                getSequence2(1).show()
            }else{
                getSequence2(2).show()
            }
        }

        // event types 2 and 3 share the app itself, other types share the event
        findViewById<FloatingActionButton>(R.id.fab7).setOnClickListener {
            if(eventsType==3 || eventsType==2){
                ShareUtils.instance.shareApp(this,this)
            }else{
                // The event name is looked up in the database by eventId before the event is
                // shared with its random id, passcode and URL.
                var eventName=dbHelper?.getEventNameText(eventId!!)
                ShareUtils.instance.shareEvent(this,this,eventsRandomId!!,eventsPasscode,eventsUrl!!,eventId!!,eventName!!)
            }
        }
        AppUtils.logDebug("CurlActivity : ","end of the onCreate()")
        val imageView_slider_recyclerView=findViewById<RecyclerView>(R.id.imageview_slider_recyclerView)
        AppUtils.logDebug("CurlActivity",if ( imageView_slider_recyclerView.visibility == View.VISIBLE) "onCreate() :: imageView_slider_recyclerView opened" else "onCreate() :: imageView_slider_recyclerView closed")
    }


    /*
     * Shows an album as pages in a page-curl view, plays looping background music, and applies API
     * responses that refresh album images, image URLs and music files. The lifecycle methods share
     * state. onPause saves the current page to preferences, pauses a playing track and records its
     * position in length. onResume reads that page back and uses imageIndex and musicPlay to decide
     * whether to resume the track or keep it paused. onSuccess dispatches on the request type: it
     * writes results to dbHelper, then checks images, starts a music download or restarts the
     * activity. playFromLocale falls back to playFromAsset when the local music file cannot be read.
     */

    override fun onNetworkFailure(requestType: Int) {

    }

    /**
     * Cancels any pending API requests and releases the player before sending MESSAGE_CLOSE to
     * CacheAsyncTask.
     */
    override fun onDestroy() {
        super.onDestroy()
        apiCall?.cancelRequest()
        apiCallForJson?.cancelRequest()


        if (mPlayer != null)
            mPlayer!!.release()    // to free up memory when the activity is destroyed
        CacheAsyncTask().execute(MESSAGE_CLOSE)
    }

    override fun onPause() {
        isActivityForeground = false
        imageDecodeImage?.cancel(true)

        PlaybackState.setPaused(true)
        AppUtils.logDebug("CurlActivity: ", "AlbumMusic onPause() step 1")
        AppUtils.logDebug("CurlActivity: ", PlaybackState.getState().toString())
        AppUtils.logDebug("CurlActivity: ", "AlbumMusic onPause() step 2")
        // Both branches need mContext to be set, because the !! throws otherwise.
        if (onBackPressedValue) {
            PrefsAccess.putIntPref(mContext!!, "currentIndex", 0)

        } else {
            PrefsAccess.putIntPref(mContext!!, "currentIndex", currentIndexValue)
        }
        AppUtils.logDebug("CurlActivity: ", "AlbumMusic onPause() step 3")
        AppUtils.logDebug("On pause", "on pause " + mPlayer)
        AppUtils.logDebug("CurlActivity: ", "AlbumMusic onPause() step 4")
        try {
            if (mPlayer != null) {
                AppUtils.logDebug("CurlActivity: ", "AlbumMusic onPause() step 5")
                // Toggles the pause state. Playing music (0) is paused, its position is saved and
                // the state becomes 2. A track the user had already paused (2) becomes 0, so
                // onResume's 0 branch pauses it again rather than restarting it.
                when (imageIndex) {
                    0 -> {
                        AppUtils.logDebug("CurlActivity: ", "AlbumMusic onPause() step 6")
                        findViewById<FloatingActionButton>(R.id.fab5).setImageResource(R.drawable.ic_music_stop_note_black_24dp)
                        imageIndex = 2
                        if (mPlayer != null) {
                            mPlayer!!.pause()   // to pause the music when the activity is paused
                            AppUtils.logDebug("CurlActivity: ", "AlbumMusic onPause() step 7")
                            if (mPlayer != null) {
                                length = mPlayer!!.currentPosition
                                musicPlay = true
                                AppUtils.logDebug("CurlActivity: ", "AlbumMusic onPause() step 8")
                            }
                        }
                    }
                    2 -> {
                        AppUtils.logDebug("CurlActivity: ", "AlbumMusic onPause() step 9")
                        imageIndex = 0
                    }
                }
            }
        } catch (e: Exception) {
        }

        curl.onPause()
        AppUtils.logDebug("CurlActivity: ", "AlbumMusic onPause() step 10")
        super.onPause()
        CacheAsyncTask().execute(MESSAGE_FLUSH)
    }

    override fun onResume() {
        isActivityForeground = true

        AppUtils.logDebug("CurlActivity: " , "AlbumMusic onResume() step 1")
        // Restores the page saved by onPause, which is 0 after a back press.
        curl.setCurrentIndex(PrefsAccess.getIntPref(mContext!!, "currentIndex"))
        AppUtils.logDebug("CurlActivity: " , "isFABOpen: "+ isFABOpen)


        // The large studio logo stays hidden while the FAB menu is open. Otherwise it shows only
        // when every image of albumId is original; dbHelper and albumId must both be non-null
        // here.
        if (isFABOpen) {
            AppUtils.logDebug("CurlActivity: " , "AlbumMusic onResume() step 2")
            findViewById<ImageView>(R.id.activity_curl_studioLogo_imageView).visibility = View.INVISIBLE
        } else {
            AppUtils.logDebug("CurlActivity: " , "AlbumMusic onResume() step 3")
            if (dbHelper?.areAllImagesOriginal(albumId!!)!!) {
                findViewById<ImageView>(R.id.activity_curl_studioLogo_imageView).visibility = View.VISIBLE
            } else {
                findViewById<ImageView>(R.id.activity_curl_studioLogo_imageView).visibility = View.INVISIBLE
            }
        }

        findViewById<ImageView>(R.id.activity_curl_small_studioLogo_imageView).visibility = View.GONE


        AppUtils.logDebug("CurlActivity: " , "AlbumMusic onResume() step 4")
        if (mPlayer != null) {

            AppUtils.logDebug("CurlActivity: " , "AlbumMusic onResume() step 5")
            AppUtils.logDebug("Onresume", "onresume")
            if (musicPlay) {

                AppUtils.logDebug("CurlActivity: " , "AlbumMusic onResume() step 6")
                AppUtils.logDebug("musicPlay", "true")
                // Mirrors onPause. Example: music playing → onPause sets 2 and saves length → here
                // seekTo(length) and start, back to 0. Music paused by the user → onPause sets 0 →
                // here it is paused again and set to 2.
                when (imageIndex) {
                    2 -> {

                        AppUtils.logDebug("CurlActivity: " , "AlbumMusic onResume() step 7")
                        if (i == 0) {
                            findViewById<FloatingActionButton>(R.id.fab5).setImageResource(R.drawable.ic_music_note_black_24dp)
                            mPlayer!!.seekTo(length)
                            mPlayer!!.start()
                        }
                        imageIndex = 0
                    }
                    0 -> {

                        AppUtils.logDebug("CurlActivity: " , "AlbumMusic onResume() step 8")
                        findViewById<FloatingActionButton>(R.id.fab5).setImageResource(R.drawable.ic_music_stop_note_black_24dp)
                        mPlayer?.pause()
                        imageIndex = 2
                    }
                }
        AppUtils.logDebug("CurlActivity: " , "AlbumMusic onResume() step 9")
            }
            AppUtils.logDebug("CurlActivity: " , "AlbumMusic onResume() step 10")
        }
        AppUtils.logDebug("CurlActivity: " , "AlbumMusic onResume() step 11")
        super.onResume()
        curl.onResume()
    }

    /**
     * Hands the current page index across a configuration change, readable later through
     * getLastCustomNonConfigurationInstance.
     */
    override fun onRetainCustomNonConfigurationInstance(): Any? {
        return curl.getCurrentIndex()
    }

    override fun onStart() {
        super.onStart()
        AppUtils.logDebug("On Start", "On start")
        // Runs each time the activity becomes visible, not only on first creation.
        onStartContent()
    }

    override fun onFailure(requestType: Int, response: Any) {

    }

    override fun onSuccess(requestType: Int, response: Any) {
        when (requestType) {
            // Album image list. The response is turned back into JSON so that AlbumDbInserter can
            // sum the original sizes. Images are written under projectFolder only if there is
            // space for that total; otherwise a storage error is shown.
            1 -> {
                Gson().toJson(response)
                val fileSize = AlbumDbInserter.totalOriginalSize(Gson().toJson(response))
                if (AppUtils.hasSpaceForDownload(this, fileSize)) {
                    AlbumDbInserter.updateAlbumImages2(Gson().toJson(response), dbHelper!!, projectFolder!!)
                    checkImages()
                } else {
                    showStorageError()
                }

            }
            // Refreshed image URLs. Successful images of the listed types get new original and
            // thumbnail URLs. Failed images of type 12 or 2 are deleted. Other failed types are
            // left unchanged.
            2 -> {
                val mModel = response as RefreshImageUrl
                AppUtils.logDebug("DownloadImagesActivity :", "inside onSuccess 1")
                for (image in mModel.data.images) {
                    if (image.status == "success") {
                        AppUtils.logDebug("USER_ALBUMS :", " " + image.id + " " + image.type)
                        if (image.type == 12 || image.type == 0 || image.type == 2 || image.type == 6 || image.type==ImageType.INSTANCE.getVersion()) {
                            dbHelper?.updateAlbumImageUrls(image.id, image.detail.original_url,
                                    image.detail.thumb_url)
                        }
                    } else {
                        if (image.type == 12 || image.type == 2) {
                            dbHelper?.deleteAlbumImage(image.id)
                        }
                    }
                }
                // Restarts the activity so the pages are rebuilt from the updated database rows.
                reCreateActivity()
            }

            // Temporary music file URLs. Status 1 stores the file details and downloads the file
            // to the music path, which must be non-null. Status 2 sends a notification with code
            // "5". Status 3 deletes the music record.
            3 -> {
                val mModel = response as JvtFilesTemporaryUrl
                for (file in mModel.files) {
                    when (file.status) {
                        1 -> {
                            dbHelper?.updateMusic(file.id, file.detail.file, file.detail.size, file.detail.extension)
                            DownloadAlbumMusic(this, file.id, music!!, file.detail.file).execute()

                        }

                        2 ->
                            sendSlackNotification(file.id, "5")

                        3 ->
                            dbHelper?.deleteMusic(file.id)
                    }
                }
            }
        }
    }

    /**
     * Plays the bundled default track. The offset and length limit the player to that asset's
     * bytes within the descriptor. prepare() runs synchronously, so start follows at once unless
     * the music is stopped.
     */
    fun playFromAsset() {
        afd = assets.openFd("default_music.mp3")
        try {
            mPlayer?.setDataSource(afd!!.getFileDescriptor(), afd!!.getStartOffset(), afd!!.getLength())
        } finally {
            afd?.close()
        }
        mPlayer?.prepare()
        if (!isMusicStopped) {
            mPlayer?.start()
        }

        mPlayer?.setOnPreparedListener(MediaPlayer.OnPreparedListener
        {
            if (!isMusicStopped) {
                mPlayer?.start()
            }
        })

        // start the track again once it has finished
        mPlayer?.setOnCompletionListener(MediaPlayer.OnCompletionListener { player -> player.start() })

    }

    /**
     * Plays a music file from local storage through its file descriptor. If mPlayer is null, every
     * call is skipped and nothing plays.
     */
    fun playFromLocale(musicFilePath: String) {
        try {
            val fileInputStream = FileInputStream(File(musicFilePath))
            fileInputStream.use { mPlayer?.setDataSource(it.fd) }
            mPlayer?.prepare()
            if (!isMusicStopped) {
                mPlayer?.start()
            }
            // start the track again once it has finished
            mPlayer?.setOnCompletionListener(MediaPlayer.OnCompletionListener { player -> player.start() })
            mPlayer?.setOnPreparedListener(MediaPlayer.OnPreparedListener
            {
                if (!isMusicStopped) {
                    mPlayer?.start()
                }
            })
        } catch (e: IllegalStateException) {
        } catch (e: IOException) {
            // An unreadable or missing file falls back to the bundled default track.
            AppUtils.logDebug("CurlActivity: " , "playMusic() step 5 IOException")
            playFromAsset()

        }
    }

    /**
     * Starts a new instance of this activity with the same album, music and event extras.
     * isNeedToRefresh is set to false, and the current instance is finished so only one copy stays
     * on the back stack.
     */
    fun reCreateActivity(){
        val intent: Intent = Intent(mContext, CurlActivity::class.java)
        intent.putExtra("album_id", albumId!!)
        intent.putExtra("album_name", albumName)
        intent.putExtra("musicId", musicId)
        intent.putExtra("album_size", albumSize)
        intent.putExtra("album_type", albumType)
        intent.putExtra("updated_at", lastUpdatedAt)
        intent.putExtra("orientation", orientation)
        intent.putExtra("eventsRandomId", eventsRandomId)
        intent.putExtra("eventsPasscode",eventsPasscode)
        intent.putExtra("eventsUrl", eventsUrl)
        intent.putExtra("eventType", eventsType)
        intent.putExtra("eventId", eventId)

        intent.putExtra("isNeedToRefresh", false)


        startActivity(intent)
        finish()
    }


    /*
     * Shows an album in a page-curl viewer, reading the album's images from the database, holding them
     * in a disk image cache and reporting download progress through listener callbacks.
     * setImagesInImageArrayList builds the ordered name list from a database cursor and moves its
     * first entry to the end. setDecodedImageInBitmap compares decodedImagesCount with that list to
     * decide when to fill the page. setPercent refreshes the cache entry for one image and redraws the
     * progress bar from database counts. albumId, dbHelper and mWakeLock are force-unwrapped in these
     * callbacks, so they must be set before any callback arrives.
     */

    /**
     * The body is empty, so the passed cache is not kept.
     */
    fun setCache(cache: BitmapCache?) {
    }

    /**
     * Stores the tmp field, not the bitmap argument, under imageName. The page is filled only when
     * decodedImagesCount is exactly one more than the list size; for example, 5 names trigger it
     * at a count of 6.
     */
    fun setDecodedImageInBitmap(imageName: String, bitmap: Bitmap) {
        imageCache1?.put(imageName, tmp)

        if (imageNamesArrayList.size + 1 == decodedImagesCount) {
            fillPage()
            val cursor1 = dbHelper?.getAlbumImageList(albumId!!)
            // An album with no image rows starts a new ImageDecodeImage task with an empty
            // argument; otherwise the cover image is refreshed.
            if (cursor1!!.count == 0) {
                ImageDecodeImage().execute("")
            } else{
                val albumCoverImageName = dbHelper!!.getAlbumCoverImageName(albumId!!)
                // An empty cover name skips the refresh.
                if (albumCoverImageName != "") {
                    val externalFilesDir = this.getExternalFilesDir(null)
                    val file = File(externalFilesDir?.toString(), getString(R.string.main_folder_name) + "/" + albumCoverImageName)
                    // The old entry is removed first so that the freshly decrypted cover bitmap
                    // replaces it.
                    imageCache1?.remove(albumCoverImageName)
                    imageCache1?.put(albumCoverImageName,
                            EncryptAndDecryptFiles.decodeEncryptedBitmap(file, this))
                }
            }
        }
    }

    fun setGifImage() {

    }

    /**
     * Each entry is the text of column 0 joined to column 1 of one row, in the order the cursor
     * returns them.
     */
    fun setImagesInImageArrayList() {
        imageNames = dbHelper?.getAlbumImagesOrdered(albumId!!)
        AppUtils.instance.logDebug("CurlActivityLandscape : ", "inside setImagesInImageArrayList " + DatabaseUtils.dumpCursorToString(imageNames))
        imageNamesArrayList.clear()
        // A null cursor throws here because of the force unwrap; an empty cursor leaves the list
        // empty.
        if (imageNames?.count!! > 0) {
            if (imageNames!!.moveToFirst()) {
                do {
                    imageNamesArrayList.add(imageNames!!.getString(0) + imageNames!!.getString(1))
                } while (imageNames!!.moveToNext())
            }
        }
        // The size is taken before the rotation, which does not change it anyway.
        imageNamesArrayListSize = imageNamesArrayList.size
        try {
            // Move the first image to the end of the list
            var c = imageNamesArrayList.indexOf(imageNamesArrayList[0])
            var s: String = imageNamesArrayList[0]
            imageNamesArrayList.removeAt(c)
            imageNamesArrayList.add(imageNamesArrayList.size, s)
        } catch (e: IndexOutOfBoundsException) {
            AppUtils.instance.logDebug("CurlActivity:", e.message.toString())
        }
    }

    /**
     * If the full-size file exists, the cache entry for imageUrl is replaced with the supplied
     * bitmap; otherwise the thumbnail under the thumb folder is decoded.
     */
    override fun setPercent(imageUrl: String, imageBitmap: Bitmap) {
        var b: Bitmap? = null
        val file : File = File(getExternalFilesDir(null), getString(R.string.main_folder_name) + "/" + imageUrl)
        if(file.exists()) {
            try {
                imageCache1?.remove(imageUrl)
                imageCache1?.put(imageUrl, imageBitmap)
            } catch (e: IllegalStateException) {
                AppUtils.instance.logDebug("CurlActivityLandscape ERROR :", e.message.toString())
            }
        } else {
            val file : File = File(getExternalFilesDir(null), getString(R.string.main_folder_name) + "/thumb/" + imageUrl)
            val thumbSize = 32
            // Decodes a downsampled copy when the estimated bitmap size is larger than the free
            // heap, and decodes at full size otherwise.
            b = if (MemUtils.INSTANCE.estimateBitmapMemory(file) > MemUtils.INSTANCE.getFreeHeapMb()) {
                MemUtils.INSTANCE.decodeSampledBitmap(thumbSize, file)
            } else {
                BitmapFactory.decodeFile(file.absolutePath)
            }
        }
        // b can be non-null only on the thumbnail path, and then the decoded thumbnail is cached
        // under imageUrl.
        if (b != null) {
            imageCache1?.remove(imageUrl)
            imageCache1?.put(imageUrl, b)
        }
        // Progress is the downloaded count divided by the album image count, using integer
        // division. For example, 3 of 12 gives 25. A downloaded count of 0 is raised to 1, so 0 of
        // 12 shows 8. An album count of 0 throws ArithmeticException, and the progress falls back
        // to 1.
        val downloadedCursor = dbHelper!!.getOriginalAlbumImages(albumId!!)
        totalUndownloadedImages = dbHelper!!.getAlbumImageList(albumId!!).use { it.count }
        totalDownloadedImages = downloadedCursor.use { it.count }
        if (totalDownloadedImages == 0) {
            totalDownloadedImages = 1
        }
        var i = 0
        try {
            i = (totalDownloadedImages!! * 100) / totalUndownloadedImages!!
        } catch (e: ArithmeticException) {
            AppUtils.instance.logDebug("DownloadImagesFragment :", e.message.toString())
            i = 1
        }
        // The logo stays hidden while progress is shown and is made visible again only when
        // progress reaches 100 in the foreground.
        val activityCurlStudioLogoImageView = findViewById<ImageView>(R.id.activity_curl_studioLogo_imageView)
        activityCurlStudioLogoImageView.visibility = View.INVISIBLE
        val progressBar = findViewById<ProgressBar>(R.id.progressBar)
        progressBar.progress = i
        val progressTextView = findViewById<TextView>(R.id.progress_textView)
        progressTextView.text = "$i%"   //xx% , Show progress in %
        if(isActivityForeground) {
            if (i >= 100) {
                activityCurlStudioLogoImageView.visibility = View.VISIBLE
                // An albumOrientation of 1 selects the landscape variant for hiding the progress
                // bar.
                if (albumOrientation == 1) {
                    setInvisibleProgressBarIfLandscape()
                } else {
                    setInvisibleProgressBar()
                }
                // The isHeld check prevents releasing a lock that is not held, which would throw.
                if (mWakeLock!!.isHeld) {
                    AppUtils.instance.logDebug("CurlActivityLandscape: ", "inside isOriginalsDownloadInSingleAlbum if 2")
                    mWakeLock!!.release()
                }
                // At 100 the slider RecyclerView is passed to slideUp; below 100 it is passed to
                // slideDown on every update.
                val recyclerView : RecyclerView = findViewById(R.id.imageview_slider_recyclerView)
                slideUp(recyclerView)
            } else {
                val recyclerView : RecyclerView = findViewById(R.id.imageview_slider_recyclerView)
                slideDown(recyclerView)
            }
        }
    }


    /*
     * Shows an album as a page-curl book. The CurlView asks PageProvider for the page count and curl
     * state, and updatePage11 fills each CurlPage's front and back with bitmaps chosen by index. It
     * also stores the names of the visible image pair in preferences. ImageDecodeImage runs in the
     * background: it decrypts every image file already downloaded to the app's external files folder
     * and caches the bitmap under its name. mStateOfCurl, set through getCurlState, picks which
     * index-to-name mapping updatePage11 uses, so imageNamesArrayList and imageNamesArrayListSize must
     * be filled before pages are requested.
     */

    /**
     * Jumps the curl to the tapped index. The first two names of imageList are saved only for
     * inner spreads: with 5 merged bitmaps, taps on 1 to 3 write them, while 0 and 4 leave the
     * preferences as they were.
     */
    override fun singleImageClickListener(currentIndex: Int, imageList: ArrayList<String>) {
        curl.currentIndex = currentIndex
        if (currentIndex != 0 && currentIndex != mergedBitmapImageNameArrayList.size - 1) {
            PrefsAccess.putStringPref(this.mContext!!, "imageNameFirst", imageList[0])
            PrefsAccess.putStringPref(this.mContext!!, "imageNameSecond", imageList[1])
        }
    }


    fun startServiceForUpdateAlbum() {
    }


    /**
     * Runs in two stages: it first records the names shown at this index, then renders both sides
     * of the page, with side 1 as the front and side 2 as the back.
     */
    fun updatePage11(page: CurlPage, width: Int, height: Int, index: Int) {
        this.currentIndexValue = index
        // In state "0", index 0 maps to names 0 and 1, and the last index i maps to names 2i-2 and
        // 2i-1. Any other i maps to 2i and 2i+1. With 10 names, index 3 gives names 6 and 7, and
        // index 5 gives names 8 and 9.
        if (mStateOfCurl == "0") {
            if (index == 0) {
                PrefsAccess.putStringPref(this.mContext!!, "imageNameFirst", imageNamesArrayList[index])
                PrefsAccess.putStringPref(this.mContext!!, "imageNameSecond", imageNamesArrayList[index + 1])
            } else if (index == imageNamesArrayListSize / 2) {
                PrefsAccess.putStringPref(this.mContext!!, "imageNameFirst", imageNamesArrayList[index * 2 - 2])
                PrefsAccess.putStringPref(this.mContext!!, "imageNameSecond", imageNamesArrayList[index * 2 - 1])
            } else {
                // An index past the end of the list is only logged, so the preference write that
                // would overflow is skipped rather than thrown.
                try {
                    PrefsAccess.putStringPref(this.mContext!!, "imageNameFirst", imageNamesArrayList[(index + 1) * 2 - 2])
                    PrefsAccess.putStringPref(this.mContext!!, "imageNameSecond", imageNamesArrayList[(index + 1) * 2 - 1])
                } catch (e: IndexOutOfBoundsException) {
                    AppUtils.logDebug("CurlActivity ERROR: ", e.message.toString())
                }
            }
        } else if (mStateOfCurl == "1") {
            if (index == 0) {
                PrefsAccess.putStringPref(this.mContext!!, "imageNameFirst", imageNamesArrayList[index])
                PrefsAccess.putStringPref(this.mContext!!, "imageNameSecond", imageNamesArrayList[index + 1])
            } else if (index == imageNamesArrayListSize / 2) {
                PrefsAccess.putStringPref(this.mContext!!, "imageNameFirst", imageNamesArrayList[(index) * 2 - 2])
                PrefsAccess.putStringPref(this.mContext!!, "imageNameSecond", imageNamesArrayList[(index) * 2 - 1])
            } else {
                PrefsAccess.putStringPref(this.mContext!!, "imageNameFirst", imageNamesArrayList[(index) * 2 - 2])
                PrefsAccess.putStringPref(this.mContext!!, "imageNameSecond", imageNamesArrayList[index * 2 - 1])
            }
        }


        BitmapFactory.decodeResource(this.resources, R.drawable.download)

        // Inner odd and even indexes both show image 2i-1 on the front and image 2i, mirrored, on
        // the back. For example, index 3 uses images 5 and 6, and index 1 uses images 1 and 2.
        // Index 0 shows image 0 with a grey back.
        try {
            if (index == 0) {
                page.setBitmap(loadBitmap(width, height, index, getBitmapFromIndex(index)), 1)
                page.setColor(Color.rgb(180, 180, 180), 2)

            } else if (index == 1 && index != imageNamesArrayList.size / 2 + 1) {
                page.setBitmap(loadBitmap(width, height, index, getBitmapFromIndex(index)), 1)
                page.setBitmap(loadBitmap1(width, height, index, getBitmapFromIndex(index + 1)), 2)

            } else if (index != 1 && index % 2 != 0 && index != imageNamesArrayList.size / 2) {
                page.setBitmap(loadBitmap(width, height, index, getBitmapFromIndex(index - 1 + index)), 1)
                page.setBitmap(loadBitmap1(width, height, index, getBitmapFromIndex(index + index)), 2)


            } else if (index == 0 || index % 2 == 0 && index != imageNamesArrayList.size / 2) {
                page.setBitmap(loadBitmap1(width, height, index, getBitmapFromIndex(index + index)), 2)
                page.setBitmap(loadBitmap(width, height, index, getBitmapFromIndex(index - 1 + index)), 1)
            }


            // Runs after the branches above, so on the last page it overrides them: the back shows
            // image 2i-1 mirrored and the front turns solid grey. With 10 names, index 5 shows
            // image 9.
            if (index == imageNamesArrayList.size / 2) {
                page.setBitmap(loadBitmap1(width, height, index, getBitmapFromIndex(index - 1 + index)), 2)
                page.setColor(Color.rgb(180, 180, 180), 1)
            }
            // Recorded only when both sides rendered without an exception.
            this.indexvalue = index
        } catch (e: IndexOutOfBoundsException) {
            AppUtils.logDebug("CurlActivity :", e.message.toString())
        } catch (e:Exception){

            AppUtils.logDebug("CurlActivity :", e.message.toString())
        }
    }


    /**
     * Needs the content view to contain all eight LinearLayouts; a missing id makes findViewById
     * return null and fails the non-null assignment.
     */
    fun visibleFabLayout() {
        val fabLayout1: LinearLayout = findViewById(R.id.fabLayout1)
        fabLayout1.visibility = View.VISIBLE
        val fabLayout2: LinearLayout = findViewById(R.id.fabLayout2)
        fabLayout2.visibility = View.VISIBLE
        val fabLayout3: LinearLayout = findViewById(R.id.fabLayout3)
        fabLayout3.visibility = View.VISIBLE
        val fabLayout4: LinearLayout = findViewById(R.id.fabLayout4)
        fabLayout4.visibility = View.VISIBLE
        val fabLayout5: LinearLayout = findViewById(R.id.fabLayout5)
        fabLayout5.visibility = View.VISIBLE
        val fabLayout6: LinearLayout = findViewById(R.id.fabLayout6)
        fabLayout6.visibility = View.VISIBLE
        val fabLayout7: LinearLayout = findViewById(R.id.fabLayout7)
        fabLayout7.visibility = View.VISIBLE
        val backArrow: LinearLayout = findViewById(R.id.back_arrow_fabLayout)
        backArrow.visibility = View.VISIBLE

    }

    /**
     * Refills the disk cache from encrypted files on a background thread and returns no result.
     */
    inner class ImageDecodeImage : AsyncTask<String, Int, String>() {
        override fun doInBackground(vararg params: String): String? {
            try {
                AppUtils.logDebug(
                    "CurlActivity:",
                    "inside ImageDecodeImage: " + imageNamesArrayList.size
                )
                imageArrayList.clear()
                for (number in imageNamesArrayList.indices) {
                    AppUtils.logDebug(
                        "CurlActivity:",
                        "inside ImageDecodeImage: " + imageNamesArrayList[number]
                    )
                    val imgName: String = imageNamesArrayList[number]
                    // The path is the external files directory, then the main folder name, then
                    // the image name. If no external directory is available, the parent is null
                    // and the path becomes relative.
                    val file = File(
                        getExternalFilesDir(null)?.toString(),
                        this@CurlActivity.getString(R.string.main_folder_name) + "/" + imgName
                    )
                    // Images not yet downloaded are skipped, leaving any cached entry for that
                    // name untouched.
                    if (file.exists()) {

                        val bitmap = EncryptAndDecryptFiles.decodeEncryptedBitmap(file, mContext!!)
                        // Removing first makes the new bitmap replace any stale entry under the
                        // same name.
                        imageCache1?.remove(imgName)
                        imageCache1?.put(imgName, bitmap)
                    }
                    // Cancellation is checked after each file, so at most one extra decode runs
                    // after cancel.
                    if (isCancelled) {
                        break
                    }
                }
                AppUtils.logDebug("Step", "4")
                AppUtils.logDebug("Step", "7")
            } catch (e: OutOfMemoryError) {
                AppUtils
                    .logDebug("CurlActivity : ", "error : " + e.message)
            } catch (e: NullPointerException) {
                AppUtils
                    .logDebug("CurlActivity  : ", "error : 'int android.graphics.Bitmap.getWidth() : " + e.message)
            } catch (e: IndexOutOfBoundsException) {
                AppUtils
                    .logDebug("CurlActivity  : ", "error : " + e.message)
            }
            return null
        }

        override fun onPostExecute(aVoid: String?) {
            super.onPostExecute(aVoid)
        }

    }
    // ********************************* Page Provider Class *************************************************************************


    /**
     * Bitmap provider.
     */
    private inner class PageProvider  : CurlView.CurlPageProviderInterface {

        /**
         * The curl view uses this count to limit how far pages can turn.
         */
        override fun getPageCount(): Int {
               return totalAlbumPaperSize
        }

        /**
         * Renders a page image onto an opaque white canvas of the requested size. A brown
         * rectangle covers the whole area, and the image is stretched over it without keeping its
         * aspect ratio, so the brown shows only through transparent pixels.
         */
        private fun loadBitmap(width: Int, height: Int, index: Int, bitmap: Bitmap): Bitmap {
            AppUtils.logDebug(
                "CurlActivity: ",
                "inside PageProvider loadBitmap"
            )
            val b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            // -0x1 is 0xFFFFFFFF, opaque white.
            b.eraseColor(-0x1)
            val c = Canvas(b)
            val d = BitmapDrawable(resources, bitmap)
            val margin = 0
            val imageMargin = 0
            var r = Rect(margin, margin, width - margin, height - margin)
            val paint = Paint()
            paint.color = Color.rgb(151, 124, 83) // brown for shadow of Book
            c.drawRect(r, paint)
            // These insets are zero now; with an imageMargin of 10, the image would shrink by 10
            // px per edge and leave a brown frame.
            r.left += imageMargin
            r.right -= imageMargin
            r.top += imageMargin
            r.bottom -= imageMargin
            d.bounds = r
            d.draw(c)
            return b
        }

        /**
         * Draws the same way as loadBitmap but mirrors the source first, so back-side images
         * appear reversed left to right.
         */
        private fun loadBitmap1(width: Int, height: Int, index: Int, bitmap: Bitmap): Bitmap {
            AppUtils.logDebug(
                "CurlActivity: ",
                "inside PageProvider loadBitmap 1"
            )
            val b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            b.eraseColor(-0x1)
            val c = Canvas(b)
            // mirror the image horizontally
            val flip = Matrix()
            flip.preScale(-1f, 1f)
            // The mirror yields a new bitmap of the same size, and filtering is enabled for the
            // matrix transform.
            val newBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, flip, true)
            val d = BitmapDrawable(resources, newBitmap)
            val margin = 0
            val imageMargin = 0
            var r = Rect(margin, margin, width - margin, height - margin)
            val paint = Paint()
            paint.color = Color.rgb(151, 124, 83) // brown for shadow of Book

            c.drawRect(r, paint)
            r.left += imageMargin
            r.right -= imageMargin
            r.top += imageMargin
            r.bottom -= imageMargin
            d.bounds = r
            d.draw(c)
            return b
        }

        /**
         * A null state falls back to "0", the default mapping in updatePage11.
         */
        override fun getCurlState(stateOfCurl: String?) {
            mStateOfCurl = stateOfCurl ?: "0"

        }

        /*
         * Shows an album as curling pages: an inner page provider turns a page index into an entry of an
         * ordered map whose values hold two image names. For that page it stores the relevant names in
         * shared preferences, then puts a bitmap or a flat gray on each of the page's two sides. Which
         * entry feeds the preferences depends on whether mStateOfCurl is "1" or "0". The last page wraps
         * its second side round to the first entry's first image. Running out of memory while preparing a
         * side swaps in sampleEmptyBitmap instead of failing the page.
         */

        // Fills one page from the entry at position k. k must be below the number of map entries,
        // since keyArray[k] is read outside any try. width and height are only handed on to
        // loadBitmap and loadBitmap1, which prepare the side 1 and side 2 bitmaps.
        override fun updatePage(page: CurlPage, width: Int, height: Int, k: Int)
        {
            // Recorded before any lookup, so it reflects this call even when a later step throws
            // or returns early.
            currentIndexValue = k
            var cachedBitmap: Bitmap? = null

            // Rebuilt on every call, so changes to albumImagesMap show up on the next page drawn,
            // at the cost of one copy of all keys per page.
            val keyArray = albumImagesMap.keys.toTypedArray<String?>()
            AppUtils.logDebug("CurlActivity :", "updatePage Key Array : " + keyArray.contentToString())
            val preparedImageNameList = albumImagesMap[keyArray[k]]

            AppUtils.logDebug("CurlActivity :", "K Value: " + k + "  -- " + mStateOfCurl)

            try
            {
                // Only the preference writes depend on the state; any other value skips straight
                // to the bitmap code. In "1" the names mostly come from entry k itself, in "0"
                // from the entry after it.
                when (mStateOfCurl)
                {
                    "1" ->
                    {
                        if (k == 0)
                        {
                            var imageL = albumImagesMap[keyArray[0]];

                            PrefsAccess.putStringPref(mContext!!, "imageNameFirst", imageL!![0])
                            PrefsAccess.putStringPref(mContext!!, "imageNameSecond", imageL[1])


                        }


                        else if (k == totalAlbumPaperSize - 1)
                        {
                            // On the last page the unconditional writes are followed by a check of
                            // which names are present: if only one is, that name becomes
                            // imageNameFirst and entry 0's first image becomes imageNameSecond.
                            // Example: last entry ["", "z.jpg"] with entry 0 ["a.jpg", "b.jpg"]
                            // stores z.jpg and a.jpg.
                            var imageR = albumImagesMap[keyArray[totalAlbumPaperSize - 1]];
                            PrefsAccess.putStringPref(mContext!!, "imageNameFirst", imageR!![0])
                            PrefsAccess.putStringPref(mContext!!, "imageNameSecond", imageR[1])

                            if (!imageR?.get(0)!!.isNullOrEmpty() && !imageR?.get(1)!!.isNullOrEmpty())
                            {
                                PrefsAccess.putStringPref(mContext!!, "imageNameFirst", imageR[0])
                                PrefsAccess.putStringPref(mContext!!, "imageNameSecond", imageR[1])
                            }
                            else if (!imageR?.get(0)!!.isNullOrEmpty())
                            {
                                PrefsAccess.putStringPref(mContext!!, "imageNameFirst", imageR[0])
                                PrefsAccess.putStringPref(mContext!!, "imageNameSecond", albumImagesMap[keyArray[0]]!![0])
                            }
                            else if (!imageR?.get(1).isNullOrEmpty())
                            {
                                PrefsAccess.putStringPref(mContext!!, "imageNameFirst", imageR[1])
                                PrefsAccess.putStringPref(mContext!!, "imageNameSecond", albumImagesMap[keyArray[0]]!![0])
                            }
                            else
                            {
                                PrefsAccess.putStringPref(mContext!!, "imageNameFirst", imageR[0])
                                PrefsAccess.putStringPref(mContext!!, "imageNameSecond", imageR[1])
                            }

                        }

                        else
                        {
                            PrefsAccess.putStringPref(mContext!!, "imageNameFirst", preparedImageNameList!![0])
                            PrefsAccess.putStringPref(mContext!!, "imageNameSecond", preparedImageNameList[1])
                        }


                    }
                    "0" ->
                    {
                        // Pages 0 and 1 both take their names from entry 1; with a single map
                        // entry keyArray[1] throws ArrayIndexOutOfBoundsException, a subclass of
                        // the caught IndexOutOfBoundsException.
                        if (k == 0 || k == 1)
                        {
                            // falls back to the first entry when there is no second one
                            val imagesNames = try
                            {
                                albumImagesMap[keyArray[1]]!!
                            }
                            catch (indexOutOfBoundsException: IndexOutOfBoundsException)
                            {
                                albumImagesMap[keyArray[0]]!!
                            }

                            // When only one name is present, imageNameFirst takes entry 0's second
                            // image and the present name becomes imageNameSecond. When both are
                            // empty nothing is written and the preferences keep the previous
                            // page's values.
                            if (imagesNames[0].isNotEmpty() && imagesNames[1].isNotEmpty())
                            {
                                PrefsAccess.putStringPref(mContext!!, "imageNameFirst", imagesNames[0])
                                PrefsAccess.putStringPref(mContext!!, "imageNameSecond", imagesNames[1])
                            }
                            else if (imagesNames[0].isNotEmpty() && imagesNames[1].isEmpty())
                            {
                                PrefsAccess.putStringPref(mContext!!, "imageNameFirst", albumImagesMap[keyArray[0]]!![1])
                                PrefsAccess.putStringPref(mContext!!, "imageNameSecond", imagesNames[0])
                            }
                            else if (imagesNames[0].isEmpty() && imagesNames[1].isNotEmpty())
                            {
                                PrefsAccess.putStringPref(mContext!!, "imageNameFirst", albumImagesMap[keyArray[0]]!![1])
                                PrefsAccess.putStringPref(mContext!!, "imageNameSecond", imagesNames[1])
                            }
                        }
                        else if (k == totalAlbumPaperSize - 2)
                        {
                            // Reached only when k is at least 2, since the branch above claims 0
                            // and 1. Example: with 5 entries, k=2 reads entry 3 through the else
                            // below and k=3 reads entry 4 here. The fallback rules match the
                            // last-page handling of state "1".
                            var imageR = albumImagesMap[keyArray[totalAlbumPaperSize - 1]];
                            PrefsAccess.putStringPref(mContext!!, "imageNameFirst", imageR!![0])
                            PrefsAccess.putStringPref(mContext!!, "imageNameSecond", imageR[1])

                            if (imageR[0].isNotEmpty() && imageR[1].isNotEmpty())
                            {
                                PrefsAccess.putStringPref(mContext!!, "imageNameFirst", imageR[0])
                                PrefsAccess.putStringPref(mContext!!, "imageNameSecond", imageR[1])
                            }
                            else if (imageR[0].isNotEmpty() && imageR[1].isEmpty())
                            {
                                PrefsAccess.putStringPref(mContext!!, "imageNameFirst", imageR[0])
                                PrefsAccess.putStringPref(mContext!!, "imageNameSecond", albumImagesMap[keyArray[0]]!![0])
                            }
                            else if (imageR[0].isEmpty() && imageR[1].isNotEmpty())
                            {
                                PrefsAccess.putStringPref(mContext!!, "imageNameFirst", imageR[1])
                                PrefsAccess.putStringPref(mContext!!, "imageNameSecond", albumImagesMap[keyArray[0]]!![0])
                            }
                            else
                            {
                                PrefsAccess.putStringPref(mContext!!, "imageNameFirst", imageR[0])
                                PrefsAccess.putStringPref(mContext!!, "imageNameSecond", imageR[1])
                            }
                        }
                        else
                        {
                            // Middle pages read one entry ahead of k.
                            var imagesNames = albumImagesMap[keyArray[k + 1]]
                            PrefsAccess.putStringPref(mContext!!, "imageNameFirst", imagesNames!![0])
                            PrefsAccess.putStringPref(mContext!!, "imageNameSecond", imagesNames[1])
                        }

                    }

                }


            }
            catch (ae: ArrayIndexOutOfBoundsException)
            {
                // An out-of-range read of keyArray inside the state branches, such as k+1 past the
                // last key, lands here and stores the current entry's two names instead.
                PrefsAccess.putStringPref(mContext!!, "imageNameFirst", preparedImageNameList!![0])
                PrefsAccess.putStringPref(mContext!!, "imageNameSecond", preparedImageNameList[1])
            }


            AppUtils.logDebug("CurlActivity :", "totalAlbumPaperSize : " + totalAlbumPaperSize + " , k : " + k)


            // The last page: side 1 shows the current entry's second image only when both of its
            // names are set, otherwise gray. Side 2 is prepared from entry 0's first image, so the
            // album wraps back to its start.
            if (totalAlbumPaperSize - 1 == k)
            {
                try
                {
                    val imagesArray = albumImagesMap.get(keyArray[k])
                    if (imagesArray!!.get(0) != "" && imagesArray.get(1) != "")
                    {
                        AppUtils.logDebug("CurlActivity : ", "updatePage : if step 2 K::" + k)

                        // preparedImageNameList is the current entry here, so this is its second
                        // image.
                        cachedBitmap = getBitmapFromIndex1(preparedImageNameList?.get(1)!!)
                        cachedBitmap = loadBitmap(width, height, k, cachedBitmap)
                        page.setBitmap(cachedBitmap, 1)

                    }
                    else
                    {
                        AppUtils.logDebug("CurlActivity : ", "updatePage : if step 1 K::" + k)
                        // Color.rgb(180, 180, 180) is the gray used for every side without an
                        // image.
                        page.setColor(Color.rgb(180, 180, 180), 1)
                    }

                }
                catch (outOfMemoryError: OutOfMemoryError)
                {
                    // On out-of-memory side 1 gets sampleEmptyBitmap passed through loadBitmap,
                    // and the side 2 step below still runs.
                    cachedBitmap = loadBitmap(width, height, k, getSampleEmptyBitmap())
                    page.setBitmap(cachedBitmap, 1)
                }

                try
                {
                    var s = albumImagesMap.get(keyArray[0])
                    cachedBitmap = getBitmapFromIndex1(s?.get(0)!!)
                    cachedBitmap = loadBitmap1(width, height, k, cachedBitmap)
                }
                catch (outOfMemoryError: OutOfMemoryError)
                {
                    // Here side 2 is set directly and the method returns, so the final setBitmap
                    // never runs for this page.
                    cachedBitmap = loadBitmap1(width, height, k, getSampleEmptyBitmap())
                    page.setBitmap(cachedBitmap, 2)
                    return
                }
            }
            else if (k == 0)
            {
                // Page 0: side 1 is gray whenever entry 0 has no second name, whatever its first
                // name holds.
                try
                {
                    val imagesArray = albumImagesMap.get(keyArray[k])
                    if (imagesArray!!.get(1).equals(""))
                    {
                        AppUtils.logDebug("CurlActivity : ", "updatePage : if else step 1")
                        page.setColor(Color.rgb(180, 180, 180), 1)
                    }
                    else
                    {
                        AppUtils.logDebug("CurlActivity : ", "updatePage : if else step 2 K::" + k + " : " + preparedImageNameList!![1])
                        cachedBitmap = getBitmapFromIndex1(preparedImageNameList.get(1))
                        cachedBitmap = loadBitmap(width, height, k, cachedBitmap)
                        page.setBitmap(cachedBitmap, 1)
                    }
                }
                catch (outOfMemoryError: OutOfMemoryError)
                {
                    cachedBitmap = loadBitmap(width, height, k, getSampleEmptyBitmap())
                    page.setBitmap(cachedBitmap, 1)
                }

                try
                {
                    // Side 2 of page 0 needs both names of entry 1. Otherwise it is painted gray
                    // and the method returns before the final setBitmap, which would overwrite the
                    // gray with whatever cachedBitmap holds, null or side 1's bitmap.
                    val imagesArray1 = albumImagesMap.get(keyArray[k + 1])
                    if (imagesArray1!!.get(0) != "" && imagesArray1.get(1) != "")
                    {
                        AppUtils.logDebug("CurlActivity : ", "updatePage : if else step 3 K::" + k)
                        cachedBitmap = getBitmapFromIndex1(imagesArray1.get(0))
                        cachedBitmap = loadBitmap1(width, height, k, cachedBitmap)
                    }
                    else
                    {
                        page.setColor(Color.rgb(180, 180, 180), 2)
                        return
                    }
                }
                catch (outOfMemoryError: OutOfMemoryError)
                {
                    cachedBitmap = loadBitmap1(width, height, k, getSampleEmptyBitmap())
                    page.setBitmap(cachedBitmap, 2)
                    return
                }
            }
            else
            {
                // Covers pages 1 up to the second-to-last; side 1 uses entry k, side 2 uses entry
                // k+1.
                try
                {
                    var imagesArray1 = albumImagesMap.get(keyArray[k])

                    // on page 1 only the second image decides, on later pages both images must be set
                    val showBackImage = if (k == 1) imagesArray1!!.get(1) != "" else imagesArray1!!.get(0) != "" && imagesArray1.get(1) != ""
                    if (showBackImage)
                    {
                        AppUtils.logDebug("CurlActivity : ", "updatePage : if else step 2 K::" + k + " : " + preparedImageNameList!![0])
                        // Side 1 always uses the entry's second name, even on pages where the test
                        // also required the first.
                        cachedBitmap = getBitmapFromIndex1(preparedImageNameList.get(1))
                        cachedBitmap = loadBitmap(width, height, k, cachedBitmap)
                        page.setBitmap(cachedBitmap, 1)
                    }
                    else
                    {
                        AppUtils.logDebug("CurlActivity : ", "updatePage : if else step 1")
                        page.setColor(Color.rgb(180, 180, 180), 1)
                    }
                }
                catch (outOfMemoryError: OutOfMemoryError)
                {
                    cachedBitmap = loadBitmap(width, height, k, getSampleEmptyBitmap())
                    page.setBitmap(cachedBitmap, 1)
                }

                try
                {
                    // Side 2 prefers the next entry's first name and falls back to its second.
                    // Example: next entry ["", "c.jpg"] gives c.jpg, while ["", ""] returns at
                    // once, leaving side 2 untouched by this call rather than gray.
                    val imagesArray1 = albumImagesMap.get(keyArray[k + 1])
                    var imageName: String

                    if (imagesArray1!!.get(0).equals(""))
                        if (imagesArray1.get(1).equals(""))
                        {
                            return
                        }
                        else
                        {
                            imageName = imagesArray1.get(1)
                        }

                    else
                    {
                        imageName = imagesArray1.get(0)
                    }

                    AppUtils.logDebug("CurlActivity : ", "updatePage : if else step 4 K::" + k + " : " + imageName)
                    cachedBitmap = getBitmapFromIndex1(imageName)
                    cachedBitmap = loadBitmap1(width, height, k, cachedBitmap)
                }
                catch (outOfMemoryError: OutOfMemoryError)
                {
                    cachedBitmap = loadBitmap1(width, height, k, getSampleEmptyBitmap())
                    page.setBitmap(cachedBitmap, 2)
                    return
                }
            }

            // The one place side 2 is set for the paths that did not return early; if it runs out
            // of memory, sampleEmptyBitmap passed through loadBitmap1 is used instead.
            try
            {
                page.setBitmap(cachedBitmap, 2)
            }
            catch (outOfMemoryError: OutOfMemoryError)
            {
                page.setBitmap(loadBitmap1(width, height, k, getSampleEmptyBitmap()), 2)
            }
        }
    }


    /**
     * Runs a disk cache operation (clear, init, flush or close) in the background.
     */

    /*
     * Shows album pages in a CurlView whose page mode and margins follow the view's orientation, runs
     * disk image cache work on a background AsyncTask, and downloads an album's music track to
     * app-specific external storage. DownloadAlbumMusic downloads the file on a worker thread, or
     * skips the download if the file is already there. Its Boolean result goes to onPostExecute on the
     * main thread, which records the download through dbHelper and starts playback of the local path.
     * The cache task and the download task both depend on state held by this activity: imageCache1,
     * and dbHelper with its playback methods.
     */

    inner class CacheAsyncTask() : AsyncTask<Any?, Void, Void>() {
        /**
         * The first vararg is cast to Int, so calling execute with no argument or a non-Int value
         * throws inside the background thread. With a null imageCache1, nothing is done.
         */
        override fun doInBackground(vararg params: Any?): Void? {
            val message = params[0] as Int
            when (message) {
                MESSAGE_CLEAR -> imageCache1?.clearCache()
                MESSAGE_INIT_DISK_CACHE -> imageCache1?.initDiskCache()
                MESSAGE_FLUSH -> imageCache1?.flush()
                MESSAGE_CLOSE -> imageCache1?.close()
            }
            return null
        }

    }

    companion object {
        /**
         * Being nested in the companion, this task cannot see the activity's members on its own,
         * so it keeps the activity as an explicit strong reference for the whole download.
         */
        class DownloadAlbumMusic(private val curlActivity: CurlActivity, private val musicId: Int, private val musicName: String, private val audioUrl: String) : AsyncTask<String, Int, Boolean>() {


            override fun doInBackground(vararg params: String?): Boolean {
                val fileStatic2 = File(
                    curlActivity.getExternalFilesDir(null)?.absolutePath,
                    curlActivity.resources.getString(R.string.main_folder_name)
                )
                if (!fileStatic2.exists()) {
                    fileStatic2.mkdir()
                }

                // Create directory to download album's music
                val fileStatic = File(fileStatic2, "/")
                if (!fileStatic.exists()) {
                    fileStatic.mkdir()
                }

                AppUtils.instance.logDebug(
                    "CurlActivity : ",
                    "DownloadAlbumMusic()  $musicName :: $audioUrl "
                )
                // The target is the main folder plus musicName. The "/" child resolves to the same
                // folder, so onPostExecute can rebuild this path without fileStatic.
                val fileStatic1 = File(fileStatic, musicName)
                // An existing file with the same name counts as already downloaded and returns
                // true without any network access.
                try {
                    val policy: StrictMode.ThreadPolicy =
                        StrictMode.ThreadPolicy.Builder().permitAll().build()
                    StrictMode.setThreadPolicy(policy)

                    // check if already exists
                    if (fileStatic1.exists()) {
                        return true
                    } else {
                        val url = URL(audioUrl)
                        AppUtils.instance.logDebug(
                            "CurlActivity : ",
                            "DownloadAlbumMusic() inside if() $audioUrl "
                        )
                        val connectionCheck = url.openConnection() as HttpURLConnection
                        connectionCheck.requestMethod = "GET"
                        connectionCheck.doInput = true
                        // On HTTP 403, sendSlackNotification is called with musicId and the code
                        // "4". The task then returns false, so onPostExecute neither updates the
                        // database nor plays anything.
                        if (connectionCheck.responseCode == 403) {
                            connectionCheck.disconnect()
                            curlActivity.sendSlackNotification(musicId, "4")
                            return false
                        } else {

                            val urlConnectionStatic = connectionCheck
                            try {
                                urlConnectionStatic.connect()
                                AppUtils.instance.logDebug(
                                    "CurlActivity: ",
                                    "AUDIO: ${urlConnectionStatic.inputStream}"
                                )
                                val inputStream = urlConnectionStatic.inputStream
                                // Both use blocks close their streams even if copyTo throws. The
                                // exception then reaches the catch below and the task returns false.
                                inputStream.use { input ->
                                    FileOutputStream(fileStatic1).use { output ->
                                        input.copyTo(output, 1024)
                                    }
                                }
                            } finally {
                                urlConnectionStatic.disconnect()
                            }
                        }
                        return true
                    }
                } catch (e: Exception) {
                    // A failure partway through the copy can leave a partial file behind. It is
                    // deleted here, because the exists check skips the download whenever the file
                    // exists.
                    AppUtils.instance.logDebug("Exception 1: ", "${e.message}  ${fileStatic1}")
                    fileStatic1.delete()
                    return false
                }
            }

            override fun onPostExecute(result: Boolean?) {
                super.onPostExecute(result)
                try {
                    // This string must match fileStatic1's path, or the file passed to
                    // playFromLocale would not be the downloaded one.
                    val filePathStatic = "${curlActivity.getExternalFilesDir(null)?.absolutePath}/" +
                            "${curlActivity.resources.getString(R.string.main_folder_name)}/$musicName"

                    // A null or false result does nothing. Status 1 is written before playback
                    // starts, and any exception from either call is caught and ignored.
                    if (result == true) {
                        if ((curlActivity.dbHelper != null)) {
                            curlActivity.dbHelper!!.updateMusicDownloadStatus(musicId, 1)
                            curlActivity.playFromLocale(filePathStatic)
                        }
                    }
                } catch (e: Exception) {
                }
            }

        }
    }
}
