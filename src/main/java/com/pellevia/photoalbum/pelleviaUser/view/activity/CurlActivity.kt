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

import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.content.res.AssetFileDescriptor
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.media.MediaPlayer
import android.os.Handler
import android.os.PowerManager
import android.util.DisplayMetrics
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager.widget.ViewPager
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.pellevia.photoalbum.pelleviaUser.R
import com.pellevia.photoalbum.pelleviaUser.listener.AlbumThumbnailListener
import com.pellevia.photoalbum.pelleviaUser.config.AppConstants
import com.pellevia.photoalbum.pelleviaUser.database.DatabaseHelper
import com.pellevia.photoalbum.pelleviaUser.download.ProgressListener
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.addEventAlbum.EventAlbumImagesResult
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.getImagesUrl.RefreshImageUrl
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.jvtFilesUrl.JvtFilesTemporaryUrl
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiRequest
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.JsonApiRequest
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils
import com.pellevia.photoalbum.pelleviaUser.utils.ConnectivityHelper
import com.pellevia.photoalbum.pelleviaUser.utils.CustomToast
import com.pellevia.photoalbum.pelleviaUser.utils.cache.BitmapCache
import com.pellevia.photoalbum.pelleviaUser.utils.imagecache.DiskImageCache
import com.pellevia.photoalbum.pelleviaUser.utils.curl.CurlView
import java.io.File
import java.lang.ref.SoftReference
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
    private var imageNamesArrayListSize = 0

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
    private var isUp = true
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
    lateinit var curl: CurlView
    private var guideView = false
    private var MESSAGE_CLEAR = 0
    private val MESSAGE_INIT_DISK_CACHE = 1
    private val MESSAGE_FLUSH = 2
    private val MESSAGE_CLOSE = 3

    companion object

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
                mWakeLock = pm?.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "MyTag")
                // acquire() is called without a timeout, so the lock stays held until release() is
                // called on it.
                mWakeLock?.acquire()
            }
        }
        dbHelper?.getNotOriginalImages(albumId!!)!!.count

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
                    // space runs short, the storage error replaces getModelList, and the original
                    // download is still started afterwards.
                    if (!AppUtils.hasSpaceForAlbum(this, dbHelper?.getAlbumImageCount(albumId!!)!!)) {
                        showStorageError()
                    } else {
                        getModelList()
                    }


                    downloadOriginalAlbumImages()
                }
            } else {
                // Every other event type takes the same image-list, storage-check and download
                // path, without the refresh check.
                setImagesInImageArrayList1()
                if (!AppUtils.hasSpaceForAlbum(this, dbHelper?.getAlbumImageCount(albumId!!)!!)) {
                    showStorageError()
                } else {
                    getModelList()
                }
                downloadOriginalAlbumImages()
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

}
