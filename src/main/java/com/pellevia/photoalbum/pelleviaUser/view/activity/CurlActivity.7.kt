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
package com.pellevia.photoalbum.pelleviaUser.view.activity

import android.content.res.AssetFileDescriptor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.os.Handler
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.pellevia.photoalbum.pelleviaUser.R
import com.pellevia.photoalbum.pelleviaUser.asyncTask.workManager.GetUnDownloadedImageUrlWorker
import com.pellevia.photoalbum.pelleviaUser.asyncTask.workManager.UpdateAlbumImagesWorker
import com.pellevia.photoalbum.pelleviaUser.config.AppConstants
import com.pellevia.photoalbum.pelleviaUser.download.ProgressListener
import com.pellevia.photoalbum.pelleviaUser.listener.AlbumThumbnailListener
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiRequest
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.JsonApiRequest
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils
import com.pellevia.photoalbum.pelleviaUser.utils.EncryptAndDecryptFiles
import com.pellevia.photoalbum.pelleviaUser.utils.cache.DiskImageCache
import com.pellevia.photoalbum.pelleviaUser.utils.curl.CurlView
import com.pellevia.photoalbum.pelleviaUser.utils.guide.BubbleShowCase
import com.pellevia.photoalbum.pelleviaUser.utils.guide.CommentGuideViewBuilder
import kotlinx.coroutines.InternalCoroutinesApi
import java.io.File
import java.lang.ref.SoftReference
import java.util.ArrayList
import java.util.LinkedHashMap

/**
 * Of the listener callbacks, only downloadCompleteListener does any work, and deleteImageListener
 * ignores its arguments.
 */
@InternalCoroutinesApi
class CurlActivity : AppCompatActivity(), AlbumThumbnailListener, ProgressListener, ApiResponseListener {
    /**
     * autoPlayPage and previousPageLandscape both read curl, so it must be assigned before either
     * runs, or Kotlin throws UninitializedPropertyAccessException.
     */
    lateinit var curl: CurlView
    /**
     * previousPageLandscape decrements this and then uses it as an index into albumImages, so it
     * must stay within that list's range.
     */
    private var currentPage : Int = Pages.page1

    private var mparams: CommentGuideViewBuilder? = null

    private var commentGuideViewBuilder: MutableList<CommentGuideViewBuilder?> = mutableListOf()
    private lateinit var faderunnable: Runnable

    /**
     * When this equals 2, previousPageLandscape takes its full-reload branch instead of the
     * partial flip.
     */
    private var imageIndex: Int = 0
    var lastUpdatedAt: Int? = null
    lateinit var albumSize: String
    private var pageStatus = "0"
    private var imageSize: AlbumImageSize.ImageSize? = null
    private var imageCache1: DiskImageCache? = null
    var albumId: Int? = null
    internal var albumName: String? = null
    var albumOrientation: Int = 0
    /**
     * This is copied into the second worker's input as "storage" when startAlbumUpdateWorker runs,
     * so later changes do not reach a job that is already queued. Result code 4 from either worker
     * sets it false, and unrecognised codes set it true.
     */
    var insufficientStorage: Boolean = true

    var apiCall: ApiRequest? = null
    var apiCallForJson: JsonApiRequest? = null
    var b: Bitmap? = null
    var bitmapImage: Bitmap? = null
    var i: Int = 0
    var a: Int = 1

    private var albumImages: ArrayList<String?> = ArrayList()
    /**
     * Keys are entries of albumImages, and each value is the list of image names for that entry.
     * previousPageLandscape copies the list for the current page into imageNamesArrayList.
     */
    var albumImagesMap: LinkedHashMap<String, ArrayList<String>> = LinkedHashMap()

    private var imageDataArray: MutableList<ImageDataClass> = mutableListOf()
    /**
     * autoPlayPage schedules one simulated swipe for every two names in this list.
     */
    private var imageNamesArrayList: ArrayList<String> = ArrayList()
    /**
     * getBitmapFromIndex1 stores a placeholder here under the image URL, and every page change
     * clears the map.
     */
    var bitmapHashMap: LinkedHashMap<String, Bitmap> = LinkedHashMap()
    var bitmapHashMap1: LinkedHashMap<String, SoftReference<Bitmap>> = LinkedHashMap()

    var afd: AssetFileDescriptor? = null

    //AppDatabase
    private var appDatabase: AppDatabase? = null

    private var popupFileToast: FoldersPopupWindow? = null
    private var populatePopUpMenu: FoldersPopupWindow? = null

    private var noGalleryLayout : ConstraintLayout? = null
    private var albumId1 = 0
    private  var categoryID1 = 0
    private var categoryID = 0
    private var album_name: String? =  null
    private  var sharedPref1: SharedPref? = null
    private var albumCategoryId: Int? = null
    private var currentImageIndex : Int? = null
    /**
     * Counts only the partial flips in previousPageLandscape, never the full-reload branch.
     */
    private var flipCounter: Int = 0

    private var coins = 0

    var albumType : Int? = null
    private var contactMe : ContactUsResponse.Data? = null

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
     * configures and returns the builder, and its click listener does nothing.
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
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                    }
                })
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
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                    }
                })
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
     * position, and its click listener does nothing.
     */
    fun bubbleShowbackPressLandscapeView(): CommentGuideViewBuilder {

        val builder = CommentGuideViewBuilder(this@CurlActivity)
            .setTitle(getString(R.string.back_press_title))
            .setBackgroundColor(ContextCompat.getColor(this@CurlActivity, R.color.curl_guideView_color))
            .setIcon(ContextCompat.getDrawable(this@CurlActivity, R.drawable.ic_back_arrow)!!)
            .setFailureIcon(ContextCompat.getDrawable(this@CurlActivity, R.drawable.ic_failure)!!)
            .setTextColor(ContextCompat.getColor(this@CurlActivity, R.color.curl_guideView_text_color))
            .setTargetView(findViewById<FloatingActionButton>(R.id.back_arrow_fab))
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                }
            })
        return builder
    }

    /**
     * Steps back one page. It either reloads the whole page set through curl.perform(), or sets
     * curl.currentIndex for a partial flip and calls start() before perform().
     */
    fun previousPageLandscape() {
        // The current albumSize is appended before moving back, so albumImages grows by one entry
        // on every call.
        albumImages.add(albumSize)
        currentPage--
        if(imageIndex == 2 || currentPage == Pages.page0){
            if(currentPage == 0) {
                currentPage = 19
                albumSize = albumImages[currentPage] ?: AlbumImageSize.ImageSize.LARGE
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
                albumSize = albumImages[currentPage] ?: AlbumImageSize.ImageSize.LARGE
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
            start()
            curl.perform()
        }
    }

    override fun deleteImageListener(position: Int, it: View) {

    }

    /**
     * Runs checkImages again, the same follow-up as the second worker's result code 1.
     */
    override fun downloadCompleteListener() {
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
                imageCache1?.removeBitmap(imageUrl)
                imageCache1?.putBitmap(imageUrl, bitmap)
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

}
