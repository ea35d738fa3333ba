/*
 * Pages through gallery videos in a ViewPager; each page shows a thumbnail derived from the
 * video's URL with a play icon over it. instantiateItem inflates the page, starts a Picasso load
 * of the thumbnail, and sets a click that opens ShowEventVideoActivity with that video's URL under
 * the extra key url. updateData refills the held list in place and notifies the pager.
 */
package com.pellevia.photoalbum.pelleviaUser.adapter

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.pellevia.photoalbum.pelleviaUser.R
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.GalleryVideos
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils
import com.pellevia.photoalbum.pelleviaUser.view.activity.ShowEventVideoActivity
import com.squareup.picasso.Picasso

    class GalleryVideosPagerAdapter(
        private val mContext: Context,
        val mGalleryVideosAdapter: ArrayList<GalleryVideos>,
        sliderEnabled: Boolean,
    ) : PagerAdapter() {
        private val context: Context
        private var layoutInflater: LayoutInflater? = null
        /**
         * Overwritten on each instantiateItem, so it holds the URL of the most recently built
         * page, not the page on screen.
         */
        private var videoUrl: String? = null

        fun updateData(parentCatagoryAlbumList: ArrayList<GalleryVideos>) {
            mGalleryVideosAdapter.clear()
            mGalleryVideosAdapter.addAll(parentCatagoryAlbumList)
            notifyDataSetChanged()

        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            (container as ViewPager).removeView(`object` as View)
        }

        override fun getCount(): Int {
            return mGalleryVideosAdapter.size
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val layout = layoutInflater!!.inflate(R.layout.adapter_gallery_videos, null)
            val imageView = layout.findViewById<View>(R.id.adapter_gallery_video_cover_imageView) as ImageView
            videoUrl = mGalleryVideosAdapter[position].video_url
            AppUtils.logDebug("GalleryVideosViewPagerAdapter ", "instantiateItem() " + position + " -> " + videoUrl)
            // AppUtils derives the thumbnail address from the same video_url that the click later
            // passes on.
            val url = AppUtils.getYoutubeThumbnailUrl(mGalleryVideosAdapter[position].video_url)
            try {
                Picasso.get()
                    .load(url)
                    .into(imageView)
            } catch (e: OutOfMemoryError) {
                // the cover stays empty when memory runs out
            }
            // The font is loaded from assets again for every page; it supplies the glyph drawn in
            // the play TextView.
            val font = Typeface.createFromAsset(context.assets, "fonts/fontawesome.ttf")
            val playIcon = layout.findViewById<View>(R.id.adapter_gallery_video_play_icon) as TextView
            playIcon.typeface = font
            // The list is read at position when the page is tapped, so after updateData a tap
            // opens whatever video now sits there.
            layout.setOnClickListener(View.OnClickListener {
                val intent = Intent(context, ShowEventVideoActivity::class.java)
                intent.putExtra("url", mGalleryVideosAdapter[position].video_url)
                context.startActivity(intent)
            })
            (container as ViewPager).addView(layout, 0)
            // The page view itself is the key object, and isViewFromObject and destroyItem depend
            // on it by identity.
            return layout
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view === `object`
        }

        init {
            this.context = mContext
        }
    }
