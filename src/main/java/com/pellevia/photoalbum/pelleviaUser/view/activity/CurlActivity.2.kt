/*
 * Shows a photo album as a page-curl book and gets its full-size images first.
 * downloadOriginalAlbumImages asks DatabaseHelper for images not yet stored in original form. If
 * none remain, it hides the progress UI and calls fillPage after a delay. Otherwise, when online,
 * it queues one DownloadTask per row, and each task reports progress back to this activity as
 * ProgressListener. fillPage attaches PageProvider and SizeChangedObserver to the CurlView and
 * opens the clicked spread. Most methods force-unwrap albumId and dbHelper, so both must be set
 * before any of them runs.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import android.animation.Animator
import android.content.Context
import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Handler
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import c.b.c.m
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.pellevia.photoalbum.pelleviaUser.R
import com.pellevia.photoalbum.pelleviaUser.listener.AlbumThumbnailListener
import com.pellevia.photoalbum.pelleviaUser.database.DatabaseHelper
import com.pellevia.photoalbum.pelleviaUser.appUtils.ImageType
import com.pellevia.photoalbum.pelleviaUser.appUtils.downloadImages.DownloadTempImages
import com.pellevia.photoalbum.pelleviaUser.download.DownloadManager
import com.pellevia.photoalbum.pelleviaUser.download.DownloadTask
import com.pellevia.photoalbum.pelleviaUser.download.PercentUpdateTask
import com.pellevia.photoalbum.pelleviaUser.download.ProgressListener
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils
import com.pellevia.photoalbum.pelleviaUser.utils.ConnectivityHelper
import com.pellevia.photoalbum.pelleviaUser.utils.curl.CurlView
import java.util.LinkedHashMap

class CurlActivity : AppCompatActivity(), AlbumThumbnailListener, ProgressListener, ApiResponseListener {

    /**
     * Page the user picked before opening; fillPage treats it as 1-based, so position 1 opens curl
     * index 0.
     */
    private var clickedPositon = 0
    private var eventId: Int? = null
    private var albumId: Int? = null
    private var dbHelper: DatabaseHelper? = null
    private var mContext: Context? = null
    private var currentPage = 1
    private var albumOrientation: Int = 0
    private var cachedBitmap: Bitmap? = null
    /**
     * LinkedHashMap keeps insertion order, which lets getBitmapFromIndex address bitmaps by
     * position.
     */
    private var bitmapHashMap: LinkedHashMap<String, Bitmap> = LinkedHashMap()
    private var isAlbumVisible: Boolean = false

    lateinit var curl: CurlView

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
        if (!dbHelper!!.allImagesOriginal(albumId!!)) {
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
            AppUtils.instance.logDebug("checkInternetInitially1 :", dbHelper!!.allImagesOriginal(albumId!!).toString())
        } else {
            AppUtils.instance.logDebug("checkInternetInitially :", dbHelper!!.allImagesOriginal(albumId!!).toString())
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
    private fun getJsonObject(): m {
        AppUtils.instance.logDebug("getJsonObject", ImageType.version + " " + eventId + " ")
        return DownloadTempImages.instance.getImagesIdAndAddToJsonObject(
            2, albumId!!, dbHelper!!, mContext!!)
    }

}
