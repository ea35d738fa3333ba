/*
 * Shows one slider row per event category in a RecyclerView, and each row holds a ViewPager of
 * that event's albums. updateData replaces the contents of the held list in place, and
 * setSliderEnabled changes a flag; both rebind every row. On each bind, the holder loads the
 * event's albums from the Room DAO and waits on the calling thread for the IO-dispatched query. It
 * then sets the arrow, title, pager and dot strip visible or gone according to the album count.
 * Rows with more than one album get a dot per album, and a page listener moves the selected dot as
 * the user swipes.
 */
package com.pellevia.photoalbum.pelleviaUser.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.pellevia.photoalbum.pelleviaUser.R
import com.pellevia.photoalbum.pelleviaUser.model.uiAdapter.GalleryParentCatagoryAlbumList
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.Albums
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PelleviaDao
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils
import com.pellevia.photoalbum.pelleviaUser.viewModel.GalleryViewModel

import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

/**
 * The constructor's list is kept by reference, and updateData later clears and refills it, so the
 * caller's list object changes along with the adapter.
 */
class GalleryParentAdapter(val mContext: Context,
                           private val mParentCatagoryAlbumList: ArrayList<GalleryParentCatagoryAlbumList>,
                           viewModel: GalleryViewModel,
                           val pelleviaDao: PelleviaDao,
                           surface: Boolean) :
        RecyclerView.Adapter<GalleryParentAdapter.ViewHolder>() {

    /**
     * Starts as the constructor's surface value and is handed unchanged to every child pager
     * adapter built at bind time.
     */
    private var SliderEnabled: Boolean = surface

    /**
     * Refills the same list object instead of replacing the reference, and notifyDataSetChanged
     * then rebinds every visible row from it.
     */
    fun updateData(parentCatagoryAlbumList: ArrayList<GalleryParentCatagoryAlbumList>) {
        mParentCatagoryAlbumList.clear()
        mParentCatagoryAlbumList.addAll(parentCatagoryAlbumList)
        AppUtils.logDebug("ParentAdapterGalleryHomePage: ", "getNewData() new data : " + mParentCatagoryAlbumList.size)
        notifyDataSetChanged()

    }

    /**
     * Each row binds with the current slider flag, so a later change reaches existing rows only
     * through the rebind that the change triggers.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val photoFrame = mParentCatagoryAlbumList[position]

        holder.bind2(photoFrame, SliderEnabled)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.gallery_album_slider, parent, false)
        return ViewHolder(view)
    }

    /**
     * Changing the field alone would not touch rows already drawn; the full notify rebinds them,
     * and each gets a new child adapter carrying the new value.
     */
    fun setSliderEnabled(SliderEnabled: Boolean) {
        this.SliderEnabled = SliderEnabled
        notifyDataSetChanged()
    }

    override fun getItemCount() = mParentCatagoryAlbumList.size

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Rows are recycled, so every branch sets visibility both ways; otherwise a row first
         * bound with three albums would keep its arrow and dots when reused for an event with
         * none.
         */
        fun bind2(galleryParentCatagoryAlbumList: GalleryParentCatagoryAlbumList, SliderEnabled: Boolean) {

            AppUtils.logDebug("galleryParentCatagoryAlbumList", galleryParentCatagoryAlbumList.id.toString())

            // runBlocking holds the calling thread until the DAO query, moved to Dispatchers.IO,
            // returns this event's albums.
            val childAlbumsList = runBlocking {
                withContext(Dispatchers.IO) {
                    pelleviaDao.getAlbumsByEventId(galleryParentCatagoryAlbumList.id)
                }
            }
            AppUtils.logDebug("GalleryParentAdapter", "bind() childAlbumsList " + childAlbumsList.size)
            // The forward arrow shows only when there are at least two albums to page through.
            if (childAlbumsList.size == 1 || childAlbumsList.size==0) {

                val forwardIcon = itemView.findViewById<ImageView>(R.id.adapter_gallery_slider_list_forward_arrow_imageView)
                forwardIcon.visibility = View.GONE
            } else {
                itemView.findViewById<ImageView>(R.id.adapter_gallery_slider_list_forward_arrow_imageView).visibility = View.VISIBLE
            }
            // With no albums, the pager, title and dot strip are all hidden and the title text is
            // left as it was.
            if (childAlbumsList.size == 0) {
                itemView.findViewById<ViewPager>(R.id.album_image_viewPager).visibility = View.GONE
                itemView.findViewById<TextView>(R.id.adapter_gallery_slider_list_textView).visibility = View.GONE
                itemView.findViewById<LinearLayout>(R.id.sliderDots).visibility = View.GONE

            } else {

                itemView.findViewById<TextView>(R.id.adapter_gallery_slider_list_textView).visibility = View.VISIBLE
                itemView.findViewById<ViewPager>(R.id.album_image_viewPager).visibility = View.VISIBLE
                // A new child adapter is built on every bind with this event's albums and the
                // current slider flag.
                itemView.findViewById<ViewPager>(R.id.album_image_viewPager).adapter = GalleryChildViewPagerAdapter(mContext, childAlbumsList, pelleviaDao, SliderEnabled)


                // For exactly one album the strip is hidden and setSliderIndicator is skipped, so
                // this bind attaches no page listener.
                if (childAlbumsList.size > 1) {
                    AppUtils.logDebug("GalleryParentAdapter", "bind() if "+galleryParentCatagoryAlbumList.id+" :: "+galleryParentCatagoryAlbumList.event_name)
                    (itemView.findViewById<LinearLayout>(R.id.sliderDots)).visibility = View.VISIBLE
                    setSliderIndicator(childAlbumsList)

                } else {
                    (itemView.findViewById<LinearLayout>(R.id.sliderDots)).visibility = View.GONE
                    AppUtils.logDebug("GalleryParentAdapter", "bind() if else")

                }

                // Uppercasing uses the device's default locale, so an event named wedding is shown
                // as WEDDING.
                itemView.findViewById<TextView>(R.id.adapter_gallery_slider_list_textView).text=(galleryParentCatagoryAlbumList.event_name.uppercase(Locale.getDefault()))

            }

        }


        /**
         * Fills the sliderDots strip with one ImageView per album and attaches a page listener
         * that marks the dot at the current page as selected. The listener captures the dots
         * array, so the array's length must match the album list it indexes.
         */
        fun setSliderIndicator(childAlbumsList: List<Albums>) {
            var dots: Array<ImageView?> = arrayOfNulls(childAlbumsList.size)
            AppUtils.logDebug("setSilderIndicator", childAlbumsList.size.toString())

            if (childAlbumsList.size > 1) {

                AppUtils.logDebug("setSilderIndicator6", childAlbumsList.size.toString())
                // Clears dots left by an earlier bind of this recycled row; without this,
                // rebinding a row from three albums to four would show seven dots.
                itemView.findViewById<LinearLayout>(R.id.sliderDots).removeAllViews()
                for (i in 0 until childAlbumsList.size) {
                    AppUtils.logDebug("dotscount", childAlbumsList.size.toString() + " -- " + i)
                    dots[i] = ImageView(mContext)
                    dots[i]!!.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.unselected_dots))
                    val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    // These margins are raw pixel values and are not scaled for screen density.
                    layoutParams.setMargins(8, 0, 8, 0)
                    AppUtils.logDebug("setImageDrawable", dots[i].toString())
                    itemView.findViewById<LinearLayout>(R.id.sliderDots).addView(dots[i], layoutParams)
                }
                // The first dot starts selected to match the pager, which opens on page 0.
                dots[0]!!.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.selected_dots))
            }
            // Drops the listener from an earlier bind so that only this bind's dots react to page
            // changes.
            itemView.findViewById<ViewPager>(R.id.album_image_viewPager).clearOnPageChangeListeners()
            itemView.findViewById<ViewPager>(R.id.album_image_viewPager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageSelected(position: Int) {
                    try {
                        // Every dot is reset before the one at position is marked, so exactly one
                        // stays selected; going from page 0 to page 2 of three leaves only the
                        // third dot selected.
                        for (i in 0 until childAlbumsList.size) {
                            dots[i]!!.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.unselected_dots))
                        }
                        dots.get(position)!!.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.selected_dots))
                    } catch (e: Exception) {
                        // no dots are shown for single-album sliders
                    }
                }

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
                override fun onPageScrollStateChanged(state: Int) {

                }
            })
        }
    }
}
