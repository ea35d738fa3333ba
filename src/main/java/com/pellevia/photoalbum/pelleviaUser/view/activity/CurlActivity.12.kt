/*
 * Shows an album as a page-curl book. The CurlView asks PageProvider for the page count and curl
 * state, and updatePage11 fills each CurlPage's front and back with bitmaps chosen by index. It
 * also stores the names of the visible image pair in preferences. ImageDecodeImage runs in the
 * background: it decrypts every image file already downloaded to the app's external files folder
 * and caches the bitmap under its name. mStateOfCurl, set through getCurlState, picks which
 * index-to-name mapping updatePage11 uses, so imageNamesArrayList and imageNamesArrayListSize must
 * be filled before pages are requested.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.os.AsyncTask
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager
import com.pellevia.photoalbum.pelleviaUser.R
import com.pellevia.photoalbum.pelleviaUser.download.ProgressListener
import com.pellevia.photoalbum.pelleviaUser.listener.AlbumThumbnailListener
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils
import com.pellevia.photoalbum.pelleviaUser.utils.EncryptAndDecryptFiles
import com.pellevia.photoalbum.pelleviaUser.utils.PrefsAccess
import com.pellevia.photoalbum.pelleviaUser.utils.cache.DiskImageCache
import com.pellevia.photoalbum.pelleviaUser.utils.curl.CurlPage
import com.pellevia.photoalbum.pelleviaUser.utils.curl.CurlView
import java.io.File
import java.util.ArrayList

/**
 * Receives thumbnail taps, progress and API callbacks as the listener interfaces it implements.
 */
class CurlActivity : AppCompatActivity(), AlbumThumbnailListener, ProgressListener,
    ApiResponseListener {


    /**
     * Only its size is read here: its last index marks the final spread in
     * singleImageClickListener.
     */
    private var mergedBitmapImageNameArrayList = ArrayList<Bitmap>()
    internal var mContext: Context? = null
    var imageNamesArrayList = ArrayList<String>()
    private var b: Bitmap? = null
    var imageCache1: DiskImageCache? = null
    private var currentIndexValue = 0
    private var loadBitmap: Bitmap? = null
    private var indexvalue: Int? = 0
    /**
     * Holds "0" or "1", written by getCurlState; any other value makes updatePage11 skip the
     * preference writes.
     */
    var mStateOfCurl = "0"
    /**
     * Half of this value is taken as the index of the last page when mapping indexes to image
     * names.
     */
    private var imageNamesArrayListSize = 0
    private var a = 1
    var isShowAlbum = true
    var projectFolder: File? = null
    var resized: Bitmap? = null
    var result: Bitmap? = null
    var sampleBitmap: Bitmap? = null
    var tmp: Bitmap? = null
    var totalDownloadedImages: Int? = null
    var totalUndownloadedImages: Int? = 1
    internal var viewPager: ViewPager? = null

    lateinit var curl: CurlView
    /**
     * Returned unchanged as the page count, so it bounds the indexes passed to updatePage11.
     */
    var totalAlbumPaperSize = 0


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
            }
            return null
        }

        override fun onPostExecute(aVoid: String?) {
            super.onPostExecute(aVoid)
        }

    }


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
    }


}
