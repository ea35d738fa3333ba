/*
 * Binds a list of predesigned albums to RecyclerView cards that show the album name, studio
 * details, a "new" badge and a cover image. For each row, onBindViewHolder queries the Room DAO on
 * the IO dispatcher inside runBlocking, so the calling thread waits for the result before it picks
 * a cover. If one matching image is found, the encrypted cover file is decrypted from the app's
 * external files folder and blurred when the album is unpublished. Otherwise the row shows a
 * progress bar when getAlbumIds returns entries, or the bundled logo loaded through Picasso. Taps
 * reach the registered AlbumClickListener only for published albums, and updateAlbums swaps the
 * list and redraws every row.
 */
package com.pellevia.photoalbum.pelleviaUser.adapter

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.recyclerview.widget.RecyclerView
import com.pellevia.photoalbum.pelleviaUser.R
import com.pellevia.photoalbum.pelleviaUser.listener.AlbumClickListener
import com.pellevia.photoalbum.pelleviaUser.database.DatabaseHelper
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.preDesignedAlbum.ViewPredesignedAlbum
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PelleviaDB
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PelleviaDao
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils
import com.pellevia.photoalbum.pelleviaUser.utils.BitmapBlurUtils
import de.hdodenhof.circleimageview.CircleImageView
import com.pellevia.photoalbum.pelleviaUser.utils.EncryptAndDecryptFiles
import com.squareup.picasso.Picasso
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

class ViewPredesignedAlbumsPageAdapter (val context: Context, viewAlbumsFragmentModel: List<ViewPredesignedAlbum>) :
    RecyclerView.Adapter<ViewPredesignedAlbumsPageAdapter.AlbumViewHolder>() {

    /**
     * Replaced only through updateAlbums; both the binder and the click handler read from whatever
     * list is current.
     */
    var albums: List<ViewPredesignedAlbum> = viewAlbumsFragmentModel
        private set
    var clickListener: AlbumClickListener? = null
        private set
    /**
     * Rebuilt on every bind that finds a stored cover, so it holds the last folder computed rather
     * than a per-row value.
     */
    private var folderPath : String?= null
    var database : PelleviaDao? = null
        private set

    /**
     * The DAO must be set here, before any bind, because onBindViewHolder dereferences it with !!.
     */
    init {
        DatabaseHelper(context)
        database = PelleviaDB.getInstance(context).pelleviaDao
        context.resources.getIntArray(R.array.cardViewColor)
    }

    inner class AlbumViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        val coverImageView: ImageView
        val albumNameView: TextView
        val studioNameView: TextView?
        val studioDistrictView: TextView?
        val newIconView: CardView?
        val progressBar: ProgressBar?
        val guideline: Guideline?

        init {
            // The handler reads albums[adapterPosition] at tap time, so it follows the list set by
            // updateAlbums; a tap on an album whose publishStatus is not 1 does nothing.
            itemView.setOnClickListener {


                val appUtils = AppUtils
                appUtils.logDebug("VisibilityStatus","publishStatus :: "+albums[adapterPosition].publishStatus)
                if (albums[adapterPosition].publishStatus == 1){
                    it.startAnimation(AnimationUtils.loadAnimation(context, R.anim.button_click_animation))

                    val album = albums[adapterPosition]
                    // The badge is hidden at once on tap, but the next bind resets it from
                    // visible_status.
                    itemView.findViewById<CardView>(R.id.adapter_view_pre_designed_albums_newIcon_imageView).visibility = View.GONE
                    appUtils.logDebug("VisibilityStatus", album.visible_status.toString())
                    // Until setAlbumClickListener is called, this is skipped; the tap still
                    // animates and hides the badge.
                    clickListener?.albumClickListener(album.albumId, album.albumName, album.albumType, album.updatedAt, album.status)
                }
            }
            // Views are looked up once per holder; onBindViewHolder uses !! on newIconView,
            // progressBar and guideline, so the inflated layout must contain them.
            coverImageView = itemView.findViewById(R.id.adapter_view_prealbums_fragment_cover_imageView1)
            albumNameView = itemView.findViewById(R.id.adapter_view_prealbums_fragment_album_name_textView)
            studioNameView = itemView.findViewById(R.id.adapter_view_prealbums_fragment_studio_name_textView)
            studioDistrictView = itemView.findViewById(R.id.adapter_view_prealbums_fragment_studio_district_textView)
            val studioLogoImageView: CircleImageView? = itemView.findViewById(R.id.adapter_view_prealbums_fragment_studio_logo_imageView)
            newIconView = itemView.findViewById(R.id.adapter_view_pre_designed_albums_newIcon_imageView)
            progressBar = itemView.findViewById(R.id.adapter_view_predesigned_albums_progressbar)
            val iconFont = Typeface.createFromAsset(context.assets, "fonts/fontawesome.ttf")
            guideline = itemView.findViewById(R.id.guideline1)
        }
    }

    /**
     * Every row uses the same layout, and viewType is not consulted.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AlbumViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.adapter_view_predesigned_albums_studio, parent, false)
        return AlbumViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: AlbumViewHolder, position: Int) {
        val album = albums[position]
        holder.albumNameView.text = album.albumName
        holder.studioNameView?.text = album.studioName
        holder.studioDistrictView?.text = album.studioDistrict

        AppUtils
            .logDebug("thumbnail.visible_status", album.visible_status.toString())
        // Only 0 shows the badge; 1 and every other value hide it.
        if (album.visible_status == 0)
            holder.newIconView!!.visibility = View.VISIBLE
        else if (album.visible_status == 1)
            holder.newIconView!!.visibility = View.GONE
        else
            holder.newIconView!!.visibility = View.GONE
        // The lookup is keyed by the album's coverImage name, and the bind does not continue until
        // the query returns.
        val images = runBlocking {
            withContext(Dispatchers.IO) {
                database!!.getPreDesignedAlbumImagesByName(album.coverImage)

            }
        }

        // Only exactly one matching row counts as a stored cover; zero or several rows fall
        // through to the album-id check.
        if (images.size == 1) {

                holder.progressBar!!.visibility = View.GONE
                holder.coverImageView.visibility = View.VISIBLE
                folderPath =  context.getExternalFilesDir(null)?.toString() + "/" + context.resources.getString(R.string.main_folder_name) + "/"
                // The name is coverImage followed by coverImageExension, so "cover" with ".jpg"
                // opens "cover.jpg" inside the main folder under the external files directory.
                val file = File(folderPath, "${album.coverImage}${album.coverImageExension}")

                // Unpublished albums show a blurred cover
                if(album.publishStatus == 0) {
                    // An unpublished album (publishStatus 0) gets the decrypted bitmap blurred and
                    // the publish-status overlay shown.
                    holder.coverImageView.setImageBitmap(BitmapBlurUtils.blur(context,EncryptAndDecryptFiles.decodeEncryptedBitmap(file,context)))

                    holder.itemView.findViewById<ConstraintLayout>(R.id.adapter_view_prealbums_publish_status_ConstraintLayout1).visibility = View.VISIBLE
                }
                else {
                    holder.coverImageView.setImageBitmap(EncryptAndDecryptFiles.decodeEncryptedBitmap(file,context))
                    holder.itemView.findViewById<ConstraintLayout>(R.id.adapter_view_prealbums_publish_status_ConstraintLayout1).visibility = View.GONE
                }
            }
        else {
            // A null DAO or a null result throws here because of the !!.
            val albumIds = runBlocking {
                withContext(Dispatchers.IO) {
                    database?.getAlbumIds(album.coverImageId)!!


                }
            }
            // A non-empty result shows the progress bar in place of the cover, and an empty one
            // falls back to the logo; in both cases, the overlay follows publishStatus.
            if (!albumIds.isEmpty()) {
                if (album.publishStatus == 0) {
                    holder.itemView.findViewById<ConstraintLayout>(R.id.adapter_view_prealbums_publish_status_ConstraintLayout).visibility =
                        View.VISIBLE
                } else {
                    holder.itemView.findViewById<ConstraintLayout>(R.id.adapter_view_prealbums_publish_status_ConstraintLayout).visibility =
                        View.GONE
                }
                holder.progressBar!!.visibility = View.VISIBLE
                holder.coverImageView.visibility = View.GONE
            } else {
                if (album.publishStatus == 0) {
                    holder.itemView.findViewById<ConstraintLayout>(R.id.adapter_view_prealbums_publish_status_ConstraintLayout).visibility =
                        View.VISIBLE
                } else {
                    holder.itemView.findViewById<ConstraintLayout>(R.id.adapter_view_prealbums_publish_status_ConstraintLayout).visibility =
                        View.GONE
                }
                holder.progressBar!!.visibility = View.GONE
                holder.coverImageView.visibility = View.VISIBLE
                Picasso
                    .get()
                    .load(R.drawable.logo)
                    .into(holder.coverImageView)
            }
        }

        // The guideline moves to 5% only for an empty date; otherwise it keeps its current
        // position.
        if (album.albumDate == "") {
            holder.guideline!!.setGuidelinePercent(0.05f)
        }
        album.eventType?.length
    }

    /**
     * Redraws all rows, which reruns the blocking database queries for every visible row.
     */
    fun restart2(){
        val appUtils = AppUtils
        appUtils.logDebug("ViewPredesignedAlbumsPageAdapter :","inside restart()")
        notifyDataSetChanged()
    }

    /**
     * Must be called for taps to reach the listener; a later call replaces the earlier listener.
     */
    fun setAlbumClickListener(viewAlbumsClickListener: AlbumClickListener) {
        clickListener = viewAlbumsClickListener
    }

    override fun getItemCount(): Int {
        return albums.size
    }
    /**
     * The reference is swapped without diffing, so duplicates or identical lists still trigger a
     * full redraw through restart2.
     */
    fun updateAlbums(newData: List<ViewPredesignedAlbum>) {
        val appUtils = AppUtils
        appUtils.logDebug("ViewPredesignedAlbumsPageAdapter :","inside addPredesignedAlbum $newData")
        albums = newData
        restart2()
    }


}
