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
package com.pellevia.photoalbum.pelleviaUser.view.activity

import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.database.DatabaseUtils
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.media.MediaPlayer
import android.os.PowerManager
import android.util.DisplayMetrics

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.viewpager.widget.ViewPager
import com.pellevia.photoalbum.pelleviaUser.R
import com.pellevia.photoalbum.pelleviaUser.listener.AlbumThumbnailListener
import com.pellevia.photoalbum.pelleviaUser.config.PrefKeys
import com.pellevia.photoalbum.pelleviaUser.database.DatabaseHelper
import com.pellevia.photoalbum.pelleviaUser.download.ProgressListener
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils
import com.pellevia.photoalbum.pelleviaUser.utils.CustomToast
import com.pellevia.photoalbum.pelleviaUser.utils.PrefsAccess
import com.pellevia.photoalbum.pelleviaUser.utils.cache.BitmapCache
import com.pellevia.photoalbum.pelleviaUser.utils.imagecache.DiskImageCache
import com.pellevia.photoalbum.pelleviaUser.utils.curl.CurlView

import java.io.File
import java.util.ArrayList

/**
 * Registered as an AlbumThumbnailListener, ProgressListener and ApiResponseListener, so code
 * holding it under those interfaces calls straight into its overrides, such as getBitmapListener.
 */
class CurlActivity : AppCompatActivity(), AlbumThumbnailListener, ProgressListener, ApiResponseListener {

    internal var mContext: Context? = null


    internal var isFABOpen: Boolean = false
    internal var mToolbar: Toolbar? = null
    internal var viewPager: ViewPager? = null

    internal var dbHelper: DatabaseHelper? = null
    var onBackPressedValue: Boolean = false

    var cache: BitmapCache? = null
    var imageCache1: DiskImageCache? = null
    var musicId: Int? = null


    lateinit var curl: CurlView
    var isMusicStopped: Boolean = false
    var musicPlay: Boolean = false
    var mPlayer: MediaPlayer? = null


    /**
     * Stays 0 and is the value handed to CacheAsyncTask when the back button is pressed.
     */
    private var MESSAGE_CLEAR: Int = 0
    var indexvalue: Int? = 0
    var folderPath: String? = null
    private var albumId: Int? = null
    private var albumName: String? = null
    /**
     * Assigned only inside the row loop of getCurlActivityData, so if the album query returns no
     * rows, reading it in onActivityResult throws UninitializedPropertyAccessException.
     */
    lateinit var albumSize: String
    private var albumType: Int? = null
    var lastUpdatedAt: Int? = null
    var orientation: String? = null
    var image: File? = null
    var result: Bitmap? = null
    var sampleBitmap: Bitmap? = null
    var imageNames: Cursor? = null
    var imageNamesArrayListSize: Int = 0

    var currentIndexValue: Int = 0
    var clickedPosition: Int = 0
    var totalAlbumPaperSize: Int = 0

    var isNeedToRefresh: Boolean? = null

    var totalDownloadedImages: Int? = null
    var totalUndownloadedImages: Int? = 1

    var guideView: Boolean = false
    var guideView1: Int = 0

    var curlViewWidth: Int? = null
    var curlViewHeight: Int? = null

    var curlViewGoneThread: Thread? = null
    var photoUrl: String? = null
    var eventsRandomId: String? = null
    var eventsPasscode: Int = 0
    var eventsUrl: String? = null

    var eventsType: Int = 0
    var eventId: Int? = null
    var b: Bitmap? = null

    var insufficientStorage: Boolean = true

    var mWakeLock: PowerManager.WakeLock? = null
    var isActivityForeground: Boolean = true

    var isAlbumVisible: Boolean = false
    var k: Int = 0;
    var image1: File? = null
    var filePath: String? = null
    var filePath1: String? = null
    var bitmapImage1: Bitmap? = null
    var a: Int = 1
    var imageArrayList: ArrayList<String> = ArrayList()
    var mergedImages: Bitmap? = null
    var isShowAlbum: Boolean = true
    var decodedImagesCount: Int = 0
    var numberOfHalfImages: Int = 0
    var length: Int = 0
    var tmp: Bitmap? = null
    var i: Int = 0
    var music: String? = null
    var mStateOfCurl: String? = "0"
    var resized: Bitmap? = null
    var canvas: Canvas? = null
    var loadBitmap: Bitmap? = null

    var imageDecodeImage: ImageDecodeImage? = null
    var projectFolder: File? = null


    var imageNamesArrayList: ArrayList<String> = ArrayList()
    var mergedBitmapImageNameArrayList: ArrayList<Bitmap> = ArrayList()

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
}
