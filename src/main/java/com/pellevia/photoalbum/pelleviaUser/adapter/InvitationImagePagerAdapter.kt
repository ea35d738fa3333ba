/*
 * Pages through invitation images, each named by a file in a folder under the app's external files
 * directory. For each page it checks whether that file exists. If it does, it asks the
 * DecryptedImageSource listener for the decoded bitmap and shows a copy in a zoomable PhotoView;
 * otherwise it shows a placeholder layout in place of the image.
 */
package com.pellevia.photoalbum.pelleviaUser.adapter

import android.content.Context
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.viewpager.widget.PagerAdapter

import com.pellevia.photoalbum.pelleviaUser.R
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils
import uk.co.senab.photoview.PhotoView

import java.io.File

class InvitationImagePagerAdapter(
    mContext: Context,
    private val invitationImages: ArrayList<String>,
    private val listener: DecryptedImageSource
) : PagerAdapter() {
    /**
     * Reassigned for every page built and read only within instantiateItem.
     */
    private var imageFile: File? = null
    private val layoutInflater: LayoutInflater
    private val context: Context
    /**
     * Holds the listener's bitmap for the page built most recently.
     */
    private var currentBitmap: Bitmap? = null

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as LinearLayout)
    }

    override fun getCount(): Int {
        return invitationImages.size
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        // The cast means the root of pager_item must be a LinearLayout, or both this check and
        // destroyItem throw.
        return view === `object` as LinearLayout
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view: View = layoutInflater.inflate(R.layout.pager_item, container, false)
        // The path joins the external files directory, the main_folder_name string and the image
        // name from the list.
        imageFile = File(context.getExternalFilesDir(null), context.resources.getString(R.string.main_folder_name) + "/" + invitationImages.get(position).toString())
        if (imageFile!!.exists()) {
            view.findViewById<View>(R.id.paper_item_constraintlayout).visibility = View.GONE
            view.findViewById<View>(R.id.pager_item_imageView).visibility = View.VISIBLE
            // Only the existence check happens here; decoding is left to the listener, and the
            // PhotoView gets a copy of its bitmap.
            currentBitmap = listener.getDecryptedImageBitmap(invitationImages.get(position))
            (view.findViewById<View>(R.id.pager_item_imageView) as PhotoView).setImageBitmap(Bitmap.createBitmap(currentBitmap!!))


            AppUtils.logDebug("ImageInZoomViewDialogFragment :", "File " + invitationImages[position] + " exists")

        } else {
            view.findViewById<View>(R.id.paper_item_constraintlayout).visibility = View.VISIBLE
            view.findViewById<View>(R.id.pager_item_imageView).visibility = View.GONE

            AppUtils.logDebug("ImageInZoomViewDialogFragment :", "File " + invitationImages[position] + " not exists")
        }
        // Attached here because the layout was inflated with attachToRoot set to false.
        container.addView(view)
        return view
    }

    init {
        this.context = mContext
        layoutInflater = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    }
}
