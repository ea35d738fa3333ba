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
package com.pellevia.photoalbum.pelleviaUser.view.activity

import android.content.Context
import android.graphics.Bitmap
import android.os.Handler
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.ImageButton
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.pellevia.photoalbum.pelleviaUser.R
import com.pellevia.photoalbum.pelleviaUser.listener.AlbumThumbnailListener
import com.pellevia.photoalbum.pelleviaUser.download.ProgressListener
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.networkConnectionModel.ConnectionModel
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils
import com.pellevia.photoalbum.pelleviaUser.utils.EncryptAndDecryptFiles
import com.pellevia.photoalbum.pelleviaUser.utils.NetworkLiveData
import com.pellevia.photoalbum.pelleviaUser.utils.cache.DiskImageCache
import com.pellevia.photoalbum.pelleviaUser.utils.curl.CurlView
import com.pellevia.photoalbum.pelleviaUser.utils.guide.BubbleShowCase
import com.pellevia.photoalbum.pelleviaUser.utils.guide.CommentGuideView
import com.pellevia.photoalbum.pelleviaUser.utils.guide.CommentGuideViewBuilder
import com.pellevia.photoalbum.pelleviaUser.utils.guide.GuideViewListener
import java.io.File

class CurlActivity : AppCompatActivity(),
    AlbumThumbnailListener, ProgressListener, ApiResponseListener {

    private var cachedBitmap: Bitmap? = null
    private var loadBitmap: Bitmap? = null
    /**
     * Disk cache of decoded bitmaps keyed by the image file name; while it is null every put below
     * is skipped through the safe call, with no error.
     */
    private var imageCache1: DiskImageCache? = null
    /**
     * Must be assigned before the page-flip method runs, since reading a lateinit property before
     * assignment throws UninitializedPropertyAccessException.
     */
    lateinit var curl: CurlView
    private var mContext: Context? = null
    private var currentPage = 1
    private var imageDecodeImage: ImageDecodeImage? = null
    /**
     * When false, getModelList returns at once, so nothing is cached, fillPage is not called and
     * no decode task starts.
     */
    private var isShowAlbum = true
    private var image: File? = null
    /**
     * Ordered image file names, each resolved against the main folder under the external files
     * directory; index 0 and the last index are the ones getModelList decodes.
     */
    private var imageNamesArrayList = ArrayList<String>()
    private var imageArrayList = ArrayList<String>()
    /**
     * Value 1 selects the five-bubble landscape tour in getSequence; any other value gives the
     * seven-bubble tour.
     */
    private var albumOrientation: Int = 0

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
            getModelList()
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
        // All four callbacks are empty, so clicks on the target, close icon, dimmed background or
        // bubble add no behaviour of their own here.
        builder.setAction(object : GuideViewListener {
            override fun onTargetClick(bubbleShowCase: BubbleShowCase) {}

            override fun onCloseActionImageClick(bubbleShowCase: BubbleShowCase) {}

            override fun onBackgroundDimClick(bubbleShowCase: BubbleShowCase) {}

            override fun onBubbleClick(bubbleShowCase: BubbleShowCase) {}
        })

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
        builder.setAction(object : GuideViewListener {
            override fun onTargetClick(bubbleShowCase: BubbleShowCase) {}

            override fun onCloseActionImageClick(bubbleShowCase: BubbleShowCase) {}

            override fun onBackgroundDimClick(bubbleShowCase: BubbleShowCase) {}

            override fun onBubbleClick(bubbleShowCase: BubbleShowCase) {}
        })

        return builder
    }

    /**
     * The activity is the lifecycle owner, so per LiveData rules updates are delivered only while
     * it is active and the observer is dropped when it is destroyed.
     */
    private fun listenNetworkState() {
        val networkLiveData = NetworkLiveData(applicationContext)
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
}
