/*
 * Shows event albums in a RecyclerView as cards with a cover image, the album name and a
 * publish-status overlay. onBindViewHolder passes each model to the holder's bind3, which sizes
 * the cover from the model's size string and then asks imageCache which cover source to use. For
 * covers it reports as original, the bitmap comes from the listener and is blurred when the album
 * is unpublished. Otherwise the card shows a progress bar or the drawable logo. A tap is forwarded
 * to the listener only for published albums, and updateAlbums swaps the whole list and redraws it.
 */
package com.pellevia.photoalbum.pelleviaUser.adapter

import android.content.Context
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.pellevia.photoalbum.pelleviaUser.R
import com.pellevia.photoalbum.pelleviaUser.database.DatabaseHelper
import com.pellevia.photoalbum.pelleviaUser.model.uiAdapter.ViewEventAlbumsModel
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils
import com.pellevia.photoalbum.pelleviaUser.utils.BitmapBlurUtils
import com.squareup.picasso.Picasso
import java.io.File

class EventAlbumsAdapter(
    val context: Context,
    private var albums: List<ViewEventAlbumsModel>,
    val listener: AlbumClickListener
) :
    RecyclerView.Adapter<EventAlbumsAdapter.AlbumViewHolder>() {

    /**
     * One helper is built per adapter, so it is never null here, yet bind3 still reaches it
     * through !! and ?. calls.
     */
    val imageCache: DatabaseHelper? = DatabaseHelper(context)
    /**
     * Rewritten on every bind of an original cover as the app's external files directory plus
     * "/.pellevia/", where the cover file is looked up.
     */
    var pelleviaDir: String? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AlbumViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.adapter_view_event_album, parent, false)
        return AlbumViewHolder(view)
    }

    /**
     * The item's position is passed through unchanged, so albums must already be in display order.
     */
    override fun onBindViewHolder(holder: AlbumViewHolder, position: Int) {
        val viewEventAlbumsModel = albums[position]
        holder.bind3(viewEventAlbumsModel, position)
    }


    /**
     * Only the reference is replaced and no diff is computed, so notifyDataSetChanged makes every
     * visible row bind again.
     */
    fun updateAlbums(viewEventAlbumsList: List<ViewEventAlbumsModel>) {
        albums = viewEventAlbumsList
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return albums.size
    }


    inner class AlbumViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Views are looked up with findViewById on each bind rather than cached in the holder.
         */
        fun bind3(viewEventAlbum: ViewEventAlbumsModel, position: Int) {
            // size is "<width>x<height>"; the cover keeps half the width against the height
            val imageArray = viewEventAlbum.size.split("x")
            // Example: size "1080x1920" gives width 540 and height "1920", so the ratio is
            // "540:1920". A size without an "x", or with non-numeric parts, throws here.
            val width = imageArray[0].toInt() / 2
            val height = imageArray[1]
            AppUtils.logDebug("ViewEventAlbumsAdapter :", "inside bind array $width , $height")
            (itemView.findViewById<ImageView>(R.id.adapter_view_albums_fragment_cover_imageView1).layoutParams as ConstraintLayout.LayoutParams).dimensionRatio =
                "$width:$height"
            itemView.findViewById<TextView>(R.id.adapter_view_albums_fragment_album_name_textView).text =
                viewEventAlbum.albumName

            // Original covers are loaded as bitmaps through the listener; all other covers go to
            // the progress-or-logo path below.
            if (imageCache!!.isOriginalImage(viewEventAlbum.coverImage)) {
                AppUtils.logDebug("ViewEventAlbumsAdapter :", "inside bind() STEP 1")


                // Built inside this branch only, so pelleviaDir keeps the value from the last
                // original cover that was bound.
                pelleviaDir = context.getExternalFilesDir(null)
                    ?.toString() + "/.pellevia/"

                val mediaStorageDir = File(
                    pelleviaDir,
                    "${viewEventAlbum.coverImage}${viewEventAlbum.coverImageExtension}"
                )

                // If the file named coverImage plus extension is missing, the cover is flagged
                // with 0 in imageCache. This bind still asks the listener for the bitmap, and only
                // later binds query isOriginalImage again.
                if (!mediaStorageDir.exists()) {
                    AppUtils.logDebug("ViewEventAlbumsAdapter :", "inside bind() STEP 2")

                    imageCache?.markAlbumImageOriginal(
                        0,
                        viewEventAlbum.coverImage
                    )
                }
                AppUtils.logDebug("ViewEventAlbumsAdapter :", "inside bind() STEP 3")

                // A publishStatus of 0 means unpublished: the cover is blurred and the overlay
                // ending in 1 is shown.
                if (viewEventAlbum.publishStatus == 0) {
                    AppUtils.logDebug("ViewEventAlbumsAdapter :", "inside bind() STEP 4")

                    // unpublished albums show a blurred cover
                    itemView.findViewById<ImageView>(R.id.adapter_view_albums_fragment_cover_imageView1)
                        .setImageBitmap(
                            BitmapBlurUtils.blur(
                                context,
                                listener.getBitmapListener("${viewEventAlbum.coverImage}${viewEventAlbum.coverImageExtension}")
                            )
                        )
                    itemView.findViewById<ConstraintLayout>(R.id.adapter_view_albums_fragment_publish_status_ConstraintLayout1).visibility =
                        View.VISIBLE
                } else {
                    AppUtils.logDebug("ViewEventAlbumsAdapter :", "inside bind() STEP 5")

                    // Any other publishStatus shows the listener's bitmap as it is and hides that
                    // overlay.
                    itemView.findViewById<ImageView>(R.id.adapter_view_albums_fragment_cover_imageView1)
                        .setImageBitmap(
                            listener.getBitmapListener(
                                "${viewEventAlbum.coverImage}${viewEventAlbum.coverImageExtension}"
                            )
                        )
                    itemView.findViewById<ConstraintLayout>(R.id.adapter_view_albums_fragment_publish_status_ConstraintLayout1).visibility =
                        View.GONE
                }
                // Both cases hide the spinner and the overlay without the 1 suffix, because a
                // recycled row may still show them from an earlier non-original bind.
                itemView.findViewById<ProgressBar>(R.id.adapter_view_event_album_progressbar).visibility =
                    View.GONE
                itemView.findViewById<ImageView>(R.id.adapter_view_albums_fragment_cover_imageView1).visibility =
                    View.VISIBLE
                itemView.findViewById<ConstraintLayout>(R.id.adapter_view_albums_fragment_publish_status_ConstraintLayout).visibility =
                    View.GONE
                AppUtils.logDebug("ViewEventAlbumsAdapter :", "inside bind() STEP 6")

            } else {
                AppUtils.logDebug("ViewEventAlbumsAdapter :", "inside bind() STEP 7")

                // This check uses coverImageId, not coverImage. When it returns true the cover is
                // taken to be still loading, so the spinner replaces the image.
                if (imageCache?.hasAlbumImage(viewEventAlbum.coverImageId)!!) {
                    AppUtils.logDebug("ViewEventAlbumsAdapter :", "inside bind() STEP 8")

                    itemView.findViewById<ProgressBar>(R.id.adapter_view_event_album_progressbar).visibility =
                        View.VISIBLE
                    itemView.findViewById<ImageView>(R.id.adapter_view_albums_fragment_cover_imageView1).visibility =
                        View.GONE
                } else {
                    itemView.findViewById<ProgressBar>(R.id.adapter_view_event_album_progressbar).visibility =
                        View.GONE
                    itemView.findViewById<ImageView>(R.id.adapter_view_albums_fragment_cover_imageView1).visibility =
                        View.VISIBLE

                    // When there is no stored image at all, Picasso loads the app logo into the
                    // cover as a placeholder.
                    Picasso.get().load(R.drawable.logo)
                        .into(itemView.findViewById<ImageView>(R.id.adapter_view_albums_fragment_cover_imageView1))
                }
                // On this path an unpublished album shows the overlay without the 1 suffix instead
                // of a blurred cover.
                if (viewEventAlbum.publishStatus == 0) {
                    AppUtils.logDebug("ViewEventAlbumsAdapter :", "inside bind() STEP 9")

                    itemView.findViewById<ConstraintLayout>(R.id.adapter_view_albums_fragment_publish_status_ConstraintLayout).visibility =
                        View.VISIBLE
                } else {
                    itemView.findViewById<ConstraintLayout>(R.id.adapter_view_albums_fragment_publish_status_ConstraintLayout).visibility =
                        View.GONE
                    itemView.findViewById<ConstraintLayout>(R.id.adapter_view_albums_fragment_publish_status_ConstraintLayout1).visibility =
                        View.GONE
                }

                AppUtils.logDebug("ViewEventAlbumsAdapter :", "inside bind() STEP 10")

            }
            AppUtils.logDebug("ViewEventAlbumsAdapter :", "inside bind() STEP 11")

            // The click listener is set on each bind and replaces the one before it, so a recycled
            // row never fires with an older album's data.
            itemView.setOnClickListener {
                // Only publishStatus 1 reacts to a tap; 0 and any other value ignore it, with no
                // animation.
                if (viewEventAlbum.publishStatus==1) {
                    val animation =
                        AnimationUtils.loadAnimation(context, R.anim.button_click_animation)
                    it.startAnimation(animation)
                    listener.albumClickListener(
                        viewEventAlbum.albumId, viewEventAlbum.albumName,
                        viewEventAlbum.albumType,
                        viewEventAlbum.updatedAt,
                        viewEventAlbum.musicId,
                        viewEventAlbum.orientation,
                        viewEventAlbum.size,
                        viewEventAlbum.eventsRandomId,
                        viewEventAlbum.eventsPasscode,
                        viewEventAlbum.eventsUrl,
                        viewEventAlbum.eventType,
                        viewEventAlbum.eventId
                    )
                }
            }
        }
    }

    /**
     * The host puts this in place to receive the fields of a tapped album and to supply cover
     * bitmaps.
     */
    interface AlbumClickListener {
        fun albumClickListener(
            albumId: Int,
            albumName: String,
            albumType: Int,
            updatedAt: Int,
            musicId: Int,
            orientation: String,
            size: String,
            eventsRandomId: String,
            eventsPasscode: Int,
            eventsUrl: String,
            eventType: Int,
            eventId: Int
        )

        /**
         * Called on the main thread during binding with the cover file name, coverImage plus
         * extension. It must return a non-null Bitmap, which for unpublished albums is blurred
         * first.
         */
        fun getBitmapListener(coverImage: String): Bitmap
    }
}
