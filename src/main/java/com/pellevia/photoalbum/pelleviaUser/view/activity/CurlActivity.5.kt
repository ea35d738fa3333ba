/*
 * Turns an album's database rows into a flat list of image names and a map of two-sided pages,
 * then passes each page's sides to addTemporaryLoadingImageByPage. setImagesInImageArrayList1
 * needs dbHelper and albumId set before it runs, and it clears and rebuilds the shared list and
 * map on every call. Once loading is done, one of the two progress-bar methods hides the overlay
 * and shows the logo and action buttons. Either one can call playMusic, and the landscape one can
 * also start a one-time guide sequence. shareEventLandscapeView configures a
 * CommentGuideViewBuilder anchored to the fab7 button and returns it.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import android.database.Cursor
import android.database.CursorIndexOutOfBoundsException
import android.database.DatabaseUtils
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.pellevia.photoalbum.pelleviaUser.R
import com.pellevia.photoalbum.pelleviaUser.listener.AlbumThumbnailListener
import com.pellevia.photoalbum.pelleviaUser.database.DatabaseHelper
import com.pellevia.photoalbum.pelleviaUser.download.ProgressListener
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener
import com.pellevia.photoalbum.pelleviaUser.utils.guide.CommentGuideViewBuilder
import com.pellevia.photoalbum.pelleviaUser.utils.ConnectivityHelper
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils
import com.pellevia.photoalbum.pelleviaUser.utils.PrefsAccess

class CurlActivity : AppCompatActivity(), AlbumThumbnailListener, ProgressListener,
    ApiResponseListener {
    private var dbHelper: DatabaseHelper? = null
    private var albumId: Int? = null
    private var lastUpdatedAt: Int? = null
    /**
     * Cursor returned by getAlbumImagesOrdered. Column 0 plus column 1 form an image name, and
     * column 2 is the page key.
     */
    private var imageNames: Cursor? = null
    /**
     * Every image name in cursor order, rotated so the first row's name ends up last.
     */
    private var imageNamesArrayList: ArrayList<String> = ArrayList()
    private var imageNamesArrayListSize: Int = 0
    /**
     * LinkedHashMap keeps keys in the order the cursor returned them, so the list made from its
     * entries later follows page order.
     */
    private var albumImagesMap = LinkedHashMap<String, ArrayList<String>>()
    /**
     * Group count from getAlbumImageGroupCount. It is read from the database, not counted from the
     * map.
     */
    private var totalAlbumPaperSize: Int = 0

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
                        AppUtils.instance.logDebug("CurlActivity: ", "albumImagesMap8 : ${c.b.c.e_2().s(albumImagesMap)}")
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
        AppUtils.instance.logDebug("CurlActivity: ", "albumImagesMap : ${c.b.c.e_2().s(albumImagesMap)}")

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
     * Holds the last value read from the "guideView_completed_album_bottom" preference. A value of
     * 0 means the guide has not been marked done.
     */
    private var guideView1: Int = 0
    /**
     * Only the value 1 lets the landscape method start getSequence1.
     */
    private var albumOrientation: Int = 0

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
                getSequence1().start()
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
        builder.setIconDrawable(shareDrawable!!)

        val failureDrawable: Drawable? = androidx.core.content.ContextCompat.getDrawable(this, R.drawable.ic_failure)
        builder.setFailureIcon(failureDrawable!!)

        builder.setTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.curl_guideView_text_color))

        // The anchor is looked up when the method runs, so fab7 must already be in the inflated
        // layout or null is passed.
        builder.setAnchorView(findViewById<FloatingActionButton>(R.id.fab7))
        builder.setShareListener(ShareEventLandscapeListener())
        return builder
    }
}
