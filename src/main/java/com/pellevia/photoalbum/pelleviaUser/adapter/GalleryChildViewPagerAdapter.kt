/*
 * Builds one ViewPager page for each album in the list. Each page first reads the album's cover
 * image record from the DAO on the IO dispatcher. It then loads that cover with Picasso, using a
 * file under the app's external files folder when one exists and the remote URL otherwise. Tapping
 * a page shows a toast and waits one second. It then counts the album's images on IO and starts
 * GalleryCurlActivity with the album's details as extras. The page view itself serves as the
 * pager's key object, which destroyItem and isViewFromObject both depend on.
 */
package com.pellevia.photoalbum.pelleviaUser.adapter

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.pellevia.photoalbum.pelleviaUser.R
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.Albums
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PelleviaDao
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils
import com.pellevia.photoalbum.pelleviaUser.utils.CustomToast
import com.pellevia.photoalbum.pelleviaUser.view.activity.GalleryCurlActivity
import com.squareup.picasso.Picasso
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import java.io.File

/**
 * getCount and every position lookup read mChildCatagoryAlbumList when they run, so this list
 * alone defines the pages and their order.
 */
class GalleryChildViewPagerAdapter(
    val mContext: Context,
    var mChildCatagoryAlbumList: List<Albums>,
    var pelleviaDao: PelleviaDao,
    isEnabled: Boolean
) : PagerAdapter() {
    private var layoutInflater: LayoutInflater? = null
    private val context: Context = mContext


    /**
     * Launched on Main, so startActivity runs on the main thread only after the count query has
     * finished on IO.
     */
    private fun openAlbum(albums: Albums)
    {
        AppUtils.logDebug(
            "ChildAdapterGalleryHomePage: ",
            "onBindViewHolder() Picasso : " + albums
        )

        CoroutineScope(Dispatchers.Main).launch {
            // The value kept as lastUpdatedAt, and sent under updated_at, is the album's image
            // count from countAlbumImages, converted to Int.
            val lastUpdatedAt = withContext(Dispatchers.IO)
            {
                pelleviaDao.countAlbumImages(albums.albumId).toInt()
            }


        val bundle = Intent(mContext, GalleryCurlActivity::class.java)
        bundle.putExtra("album_id", albums.albumId)
        bundle.putExtra("album_name", albums.albumName)
        bundle.putExtra("musicId", albums.musicId)
        bundle.putExtra("album_size", albums.albumImagesSize)
        bundle.putExtra("album_type", albums.albumType)
        bundle.putExtra("updated_at", lastUpdatedAt)
        bundle.putExtra("orientation", albums.albumOrientationType)
        // Three event extras are fixed empty strings and eventType is always "2". Of the event
        // extras, only eventId comes from the album.
        bundle.putExtra("eventsRandomId", "")
        bundle.putExtra("eventsPasscode", "")
        bundle.putExtra("eventsUrl", "")
        bundle.putExtra("eventType", "2")
        bundle.putExtra("eventId", albums.eventId)
        bundle.putExtra("isNeedToRefresh", true)
        mContext.startActivity(bundle)
        }
    }


    /**
     * Removes the same view that instantiateItem added and returned.
     */
    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        val imageView = `object` as View
        (container as ViewPager).removeView(imageView)
    }

    override fun getCount(): Int {
        return mChildCatagoryAlbumList.size
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
    layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    val view: View = layoutInflater!!.inflate(R.layout.gallery_slider_items_layout, null)
    val imageView =
        view.findViewById<View>(R.id.gallery_slider_item_imageView) as ImageView

        // The listener captures position, so each page opens the album that was at that index when
        // the delayed call runs.
        view.setOnClickListener {
            CustomToast.showPlainShortToast(
                mContext,
                mContext.getString(R.string.preparing_your_album)
            )
            // A Handler built without a Looper binds to the current thread's looper, which here is
            // the main thread handling the click.
            Handler().postDelayed({
                AppUtils.logDebug(
                    "mChildCatagoryAlbumList[position]",
                    mChildCatagoryAlbumList[position].toString()
                )
                openAlbum(mChildCatagoryAlbumList[position])
            }, 1000)
        }

    CoroutineScope(Dispatchers.Main).launch {
    val albumImage = withContext(Dispatchers.IO)
    {
        pelleviaDao.getAlbumImageById(
            mChildCatagoryAlbumList[position].albumCoverImageId
        )
    }
    // Only OutOfMemoryError and NullPointerException are caught and logged. The page stays but
    // shows no cover.
    try {
        // For example, image "abc" with imageExtension ".jpg" resolves to the external files path
        // + "/" + main_folder_name + "/abc.jpg".
        val filePathEvent: File = File(
            mContext.getExternalFilesDir(null)?.path.toString() + "/" +
                    context.getString(R.string.main_folder_name) + "/",
            albumImage.image + albumImage.imageExtension
        )
        // A local copy takes priority. Only the network load gets AlbumImageCallback.
        if (filePathEvent.exists()) {
            AppUtils.logDebug(
                "ChildAdapterGalleryHomePage: ", "onBindViewHolder() exists"
            )
            Picasso.get().load(filePathEvent).into(imageView)
        } else {
            AppUtils.logDebug("ChildAdapterGalleryHomePage: ", "onBindViewHolder() not exists")
            Picasso.get().load(albumImage.originalUrl).into(
                imageView, AlbumImageCallback(albumImage)
            )
        }
    } catch (exception: OutOfMemoryError) {
        AppUtils.logDebug("ChildAdapterGalleryHomePage: ", "onBindViewHolder() cover image not loaded: " + exception)
    } catch (e: NullPointerException) {
        AppUtils.logDebug("ChildAdapterGalleryHomePage: ", "onBindViewHolder() cover image not loaded: " + e)
    }
    }
    (container as ViewPager).addView(view, 0)
    // isViewFromObject relies on this view being returned as the key object.
    return view
}

    /**
     * Identity comparison matches because instantiateItem returns the page view itself.
     */
    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view === `object`
    }
}
