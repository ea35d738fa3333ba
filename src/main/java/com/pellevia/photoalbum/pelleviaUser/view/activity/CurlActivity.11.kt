/*
 * Shows an album in a page-curl viewer, reading the album's images from the database, holding them
 * in a disk image cache and reporting download progress through listener callbacks.
 * setImagesInImageArrayList builds the ordered name list from a database cursor and moves its
 * first entry to the end. setDecodedImageInBitmap compares decodedImagesCount with that list to
 * decide when to fill the page. setPercent refreshes the cache entry for one image and redraws the
 * progress bar from database counts. albumId, dbHelper and mWakeLock are force-unwrapped in these
 * callbacks, so they must be set before any callback arrives.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import android.content.Context
import android.database.Cursor
import android.database.DatabaseUtils
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.media.MediaPlayer
import android.os.PowerManager
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.pellevia.photoalbum.pelleviaUser.R
import com.pellevia.photoalbum.pelleviaUser.listener.AlbumThumbnailListener
import com.pellevia.photoalbum.pelleviaUser.database.DatabaseHelper
import com.pellevia.photoalbum.pelleviaUser.download.ProgressListener
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils
import com.pellevia.photoalbum.pelleviaUser.utils.EncryptAndDecryptFiles
import com.pellevia.photoalbum.pelleviaUser.utils.bitmapcache.BitmapCache
import com.pellevia.photoalbum.pelleviaUser.utils.imagecache.DiskImageCache
import com.pellevia.photoalbum.pelleviaUser.utils.curl.CurlView
import com.pellevia.photoalbum.pelleviaUser.utils.memory.MemUtils

import java.io.File
import java.lang.ref.SoftReference
import java.util.ArrayList
import java.util.LinkedHashMap

/**
 * Acts as the listener for thumbnail decoding, download progress and API responses, so the
 * callbacks below run on this activity and share its fields.
 */
class CurlActivity : AppCompatActivity(), AlbumThumbnailListener , ProgressListener, ApiResponseListener {

    private var totalDownloadedImages: Int? = null
    /**
     * Both counts are overwritten in setPercent before they are used, so the starting values only
     * matter until the first progress callback.
     */
    private var totalUndownloadedImages: Int? = 1

    var imageDecodeImage: ImageDecodeImage? = null
    var musicPlay: Boolean = false
    var onBackPressedValue: Boolean = false
    var currentIndexValue = 0
    var tmp: Bitmap? = null
    var image: File? = null
    lateinit var curl : CurlView
    private var albumId: Int? = null
    var indexvalue: Int? = 0
    var mStateOfCurl = "0"
    var curlViewHeight: Int? = null
    var curlViewWidth: Int? = null
    internal var dbHelper: DatabaseHelper? = null

    var decodedImagesCount = 0
    private var albumOrientation = 0
    var eventId: Int? = null
    var musicId: Int? = null
    var photoUrl: String? = null
    var eventsUrl: String? = null
    var eventsType: Int = 0
    var eventsPasscode: Int = 0
    var music : String? = null
    internal var isFABOpen: Boolean = false
    var mPlayer: MediaPlayer? = null

    var imageNames: Cursor? = null
    var imageNamesArrayList = ArrayList<String>()

    var bitmapHashMap = LinkedHashMap<String, Bitmap>()

    internal var mToolbar: Toolbar? = null
    var eventsRandomId: String? = null
    var orientation: String? = null
    var isMusicStopped: Boolean = false
    internal var mContext: Context? = null

    var isNeedToRefresh: Boolean? = null
    var folderPath: String? = null
    var bitmapHashMap1: LinkedHashMap<String, SoftReference<Bitmap>> = LinkedHashMap()
    var loadBitmap: Bitmap? = null
    var mergedBitmapImageNameArrayList: ArrayList<Bitmap> = ArrayList()
    var mergedImages: Bitmap? = null
    var imageCache1: DiskImageCache? = null
    var canvas: Canvas? = null
    var bitmapImage: Bitmap? = null
    var bitmapImage1: Bitmap? = null
    var clickedPosition: Int = 0
    var image1: File? = null
    var filePath: String? = null
    var filePath1: String? = null
    var insufficientStorage = true
    var imageArrayList: ArrayList<String> = ArrayList()
    var imageNamesArrayListSize: Int = 0
    var numberOfHalfImages: Int = 0
    /**
     * Gates only the completion and slide handling in setPercent; the bar and percentage text are
     * updated even when this is false.
     */
    private var isActivityForeground: Boolean = true
    var guideView: Boolean = false
    var guideView1: Int = 0
    /**
     * Released in setPercent once progress reaches 100.
     */
    var mWakeLock: PowerManager.WakeLock? = null
    var lastUpdatedAt: Int? = null
    var curlViewGoneThread: Thread? = null

    var length : Int = 0
    var b: Bitmap? = null
    var i: Int = 0
    var k: Int = 0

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
    override fun setDecodedImageInBitmap(imageName: String, bitmap: Bitmap) {
        imageCache1?.put(imageName, tmp)

        if (imageNamesArrayList.size + 1 == decodedImagesCount) {
            fillPage()
            val cursor1 = dbHelper?.getAlbumImagesCursor(albumId!!)
            // An album with no image rows starts a new ImageDecodeImage task with an empty
            // argument; otherwise the cover image is refreshed.
            if (cursor1!!.count == 0) {
                ImageDecodeImage().execute("")
            } else{
                val albumCoverImageName = dbHelper?.getAlbumCoverImageName(albumId!!)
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
            b = if (MemUtils.estimateBitmapMemory(file) > MemUtils.getFreeHeapMb()) {
                MemUtils.decodeSampledBitmap(thumbSize, file)
            } else {
                BitmapFactory.decodeFile(file.absolutePath)
            }
            b = BitmapFactory.decodeFile(file.absolutePath)
        }
        // b can be non-null only on the thumbnail path, and then the tmp field is cached under
        // imageUrl.
        if (b != null) {
            imageCache1?.remove(imageUrl)
            imageCache1?.put(imageUrl, tmp)
        }
        // Progress is the downloaded count divided by the album image count, using integer
        // division. For example, 3 of 12 gives 25. A downloaded count of 0 is raised to 1, so 0 of
        // 12 shows 8. An album count of 0 throws ArithmeticException, and the progress falls back
        // to 1.
        val downloadedCursor = dbHelper!!.getOriginalAlbumImages(albumId!!)
        totalUndownloadedImages = dbHelper!!.getAlbumImageList(albumId!!).count
        totalDownloadedImages = downloadedCursor.count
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
}
