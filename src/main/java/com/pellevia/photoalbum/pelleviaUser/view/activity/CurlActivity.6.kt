/*
 * Runs an album screen with a floating action button menu, a thumbnail strip and a storage error
 * dialog. showFABMenu and showFABMenuIfLandscape open the menu in the same way: they hide both
 * studio logos, show the menu layouts, rotate fab by 180 degrees and animate each layout to an
 * offset taken from dimension resources. albumOrientation chooses the offsets and the strip's
 * scroll direction. slideUp builds a new adapter from albumImagesMap each time the strip is shown,
 * and isUp tracks whether the strip is up. The two guide builders both point at fab1 and differ
 * only in arrow position and dismiss listener.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import android.animation.Animator
import android.content.DialogInterface
import android.content.res.Configuration
import android.graphics.Bitmap
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pellevia.photoalbum.pelleviaUser.R
import com.pellevia.photoalbum.pelleviaUser.adapter.ImageSliderAdapter
import com.pellevia.photoalbum.pelleviaUser.listener.AlbumThumbnailListener
import com.pellevia.photoalbum.pelleviaUser.download.ProgressListener
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils
import com.pellevia.photoalbum.pelleviaUser.utils.guide.BubbleShowCase
import com.pellevia.photoalbum.pelleviaUser.utils.guide.CommentGuideViewBuilder
import kotlinx.android.synthetic.main.activity_curl.*
import java.util.ArrayList
import java.util.LinkedHashMap

class CurlActivity : AppCompatActivity(), AlbumThumbnailListener, ProgressListener,
    ApiResponseListener {

    /**
     * showFABMenu tests this against 2, and showRecyclerView tests it against
     * Configuration.ORIENTATION_PORTRAIT; any other value takes the else branch in each.
     */
    private var albumOrientation = 0
    private var bitmap: Bitmap? = null
    private var pageCount = 0
    /**
     * Selects which storage error dialog is shown: true gives the updated album message, and
     * cancel goes to StorageErrorCancelListener.
     */
    private var isAlbumVisible = false
    /**
     * showFABMenuIfLandscape sets this to true when it opens the menu; showFABMenu leaves it
     * unchanged.
     */
    private var isFABOpen = false
    private var selectedPosition = 0
    private var currentPage = 1
    /**
     * Set to true by slideUp and false by slideDown, so it mirrors the strip's visibility only
     * when those two methods change it.
     */
    var isUp = true
    /**
     * A LinkedHashMap keeps keys in insertion order, so the adapter receives the albums in the
     * order they were added.
     */
    private var albumImagesMap = LinkedHashMap<String, ArrayList<String>>()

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
        builder.setAlternateIcon(ContextCompat.getDrawable(this, R.drawable.ic_failure)!!)
        builder.setTextColor(ContextCompat.getColor(this, R.color.curl_guideView_text_color))
        builder.setTargetView(fab1)
        builder.setDismissListener(ImageViewSliderListener())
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
        builder.setAlternateIcon(ContextCompat.getDrawable(this, R.drawable.ic_failure)!!)
        builder.setTextColor(ContextCompat.getColor(this, R.color.curl_guideView_text_color))
        builder.setTargetView(fab1)
        builder.setDismissListener(LandscapeImageViewSliderListener())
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
        if (albumOrientation == Configuration.ORIENTATION_PORTRAIT) {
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
                StorageErrorCancelListener())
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
}
