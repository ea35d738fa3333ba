/*
 * Renders a list of events as RecyclerView cards showing the name, category, a new-event badge, a
 * cover image and share and open actions. Each bind asks DatabaseHelper whether the cover is
 * stored locally, then shows a spinner, a logo placeholder or a bitmap decrypted by the
 * AlbumListener, blurred when the event is unpublished. The listener handles decryption, sharing
 * and opening an event, and a tap on a published card also writes a visible status back to the
 * repository. The repository and photoDirectory live on the adapter, so every view holder shares
 * them.
 */
package com.pellevia.photoalbum.pelleviaUser.adapter

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.pellevia.photoalbum.pelleviaUser.R
import com.pellevia.photoalbum.pelleviaUser.database.DatabaseHelper
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.ui.ViewAllEvents
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils
import com.pellevia.photoalbum.pelleviaUser.utils.BitmapBlurUtils
import com.pellevia.photoalbum.pelleviaUser.utils.ShareUtils
import com.squareup.picasso.Picasso
import java.io.File

/**
 * The share action casts context to Activity, so context must be an Activity for event types 2 and
 * 3.
 */
class AllEventsAdapter(val context: Context, val viewAllEventsList:ArrayList<ViewAllEvents>, val listener: AlbumListener, init:Int, activity:Activity):RecyclerView.Adapter<AllEventsAdapter.EventViewHolder>() {

    /**
     * Created once per adapter and used by every holder for both reads during bind and writes from
     * click handlers.
     */
    val repository:DatabaseHelper = DatabaseHelper(context)

    /**
     * Overwritten by each bind that takes the local-file branch.
     */
    var photoDirectory:String?=null

    inner class EventViewHolder(itemView: View):RecyclerView.ViewHolder(itemView) {

        /**
         * Cached during bind so the click handler can read it back through getEventId.
         */
        private var eventId:Int?=null

        fun bind(viewAllEvents: ViewAllEvents, position: Int) {

            AppUtils.logDebug("ViewAllEventsAdapter Array List Size", viewAllEventsList.size.toString())

            val eventName = itemView.findViewById<TextView>(R.id.adapter_all_event_name_textView)
            eventName.text=viewAllEvents.eventName
            eventId=viewAllEvents.eventId


            // A status of 0 shows the badge. Both branches set visibility because a recycled
            // holder keeps the previous row's state. Tapping a published event stores 1, which
            // hides the badge on later binds.
            if (viewAllEvents.eventVisibleStatus == 0){
                val newEventVisibleIcon:CardView = itemView.findViewById(R.id.adapter_all_events_new_events_icon_imageView)
                newEventVisibleIcon.visibility= View.VISIBLE
            } else {
                val newEventVisibleIcon:CardView=itemView.findViewById(R.id.adapter_all_events_new_events_icon_imageView)
                newEventVisibleIcon.visibility= View.GONE
            }


            // There are three cover cases. When the cover is not original and hasAlbumImage is
            // true, a spinner replaces the image. When neither is true, the logo placeholder is
            // shown on grey. When the cover is original, the local file is decrypted and shown.
            if (!repository.isOriginalImage(viewAllEvents.eventCoverImage)) {
                if (repository.hasAlbumImage(viewAllEvents.eventCoverImageId)) {
                    val progressBar=itemView.findViewById<ProgressBar>(R.id.adapter_all_events_progressbar)
                    progressBar.visibility=View.VISIBLE

                    val imageView=itemView.findViewById<ImageView>(R.id.adapter_all_event_cover_imageView)
                    imageView.visibility=View.GONE

                } else {

                    // Unpublished events (status 0) also show the studio label over the
                    // placeholder.
                    if (viewAllEvents.publishStatus == 0) {
                        val publishStatusTextLabel =
                            itemView.findViewById<ConstraintLayout>(R.id.adapter_all_event_publish_status_ConstraintLayout_studio)
                        publishStatusTextLabel.visibility = View.VISIBLE
                    } else {
                        itemView.findViewById<ConstraintLayout>(R.id.adapter_all_event_publish_status_ConstraintLayout_studio).visibility = View.GONE
                    }

                    itemView.findViewById<ImageView>(R.id.adapter_all_event_cover_imageView).visibility = View.VISIBLE
                    Picasso.get().load(R.drawable.logo).into(itemView.findViewById<ImageView>(R.id.adapter_all_event_cover_imageView))


                    val progressBar=itemView.findViewById<ProgressBar>(R.id.adapter_all_events_progressbar)
                    progressBar.visibility= View.GONE

                    val imageViewLayoutLayout=itemView.findViewById<ConstraintLayout>(R.id.adapter_view_event_fragment_cover_imageView_constraintLayout)
                    imageViewLayoutLayout.setBackgroundColor(Color.parseColor("#E0E1E2"))

                }
                AppUtils.logDebug("ViewAllEventsAdapter : ","step 3")
            } else {

                val progressBar=itemView.findViewById<ProgressBar>(R.id.adapter_all_events_progressbar)
                progressBar.visibility= View.GONE

                val imageView=itemView.findViewById<ImageView>(R.id.adapter_all_event_cover_imageView)
                imageView.visibility=View.VISIBLE
                AppUtils.logDebug("ViewAllEventsAdapter : ","step 1")

                // Files sit in a hidden ".pellevia" folder under the app's external files
                // directory.
                photoDirectory=context.getExternalFilesDir(null)?.toString()+ "/.pellevia/"

                // The file name is the cover name followed by its extension, for example "abc"
                // plus ".jpg" gives "abc.jpg".
                val imageFile=File(photoDirectory,"${viewAllEvents.eventCoverImage}${viewAllEvents.eventCoverImageExt}")

                // A missing file resets the original flag to 0, so the next bind takes the
                // placeholder path. This bind still tries to decrypt and relies on the catch
                // below.
                if (!imageFile.exists()) {
                    repository.markAlbumImageOriginal(0, viewAllEvents.eventCoverImage)
                }


                AppUtils.logDebug("ViewAllEventsAdapter : ","step 2")

                // Any RuntimeException thrown while decrypting, blurring or setting the bitmap
                // falls back to the logo placeholder.
                try {
                    // Unpublished covers are blurred, and a second label overlay is clipped to its
                    // outline on top of them.
                    if (viewAllEvents.publishStatus==0) {

                        itemView.findViewById<ImageView>(R.id.adapter_all_event_cover_imageView).setImageBitmap(BitmapBlurUtils.blur(
                            context,
                            listener.getDecryptedImage("${viewAllEvents.eventCoverImage}${viewAllEvents.eventCoverImageExt}")
                        ))

                        itemView.findViewById<ConstraintLayout>(R.id.adapter_all_event_publish_status_ConstraintLayout_studio1).visibility=View.VISIBLE

                        val constraintLayout=itemView.findViewById<ConstraintLayout>(R.id.adapter_all_event_publish_status_ConstraintLayout_studio1)
                        clipToOutline(constraintLayout)
                    } else {

                        itemView.findViewById<ImageView>(R.id.adapter_all_event_cover_imageView).setImageBitmap(listener.getDecryptedImage("${viewAllEvents.eventCoverImage}${viewAllEvents.eventCoverImageExt}"))
                        itemView.findViewById<ConstraintLayout>(R.id.adapter_all_event_publish_status_ConstraintLayout_studio1).visibility=View.GONE

                    }
                } catch(e: RuntimeException) {
                    Picasso.get().load(R.drawable.logo).into(itemView.findViewById<ImageView>(R.id.adapter_all_event_cover_imageView))
                }

                // This hides the spinner again after the try, covering the exception path as well.
                progressBar.visibility= View.GONE
            }

            val eventCategoryNameTextView=itemView.findViewById<TextView>(R.id.adapter_all_events_studio_event_category_name)
            eventCategoryNameTextView.text=viewAllEvents.eventCategoryName

            itemView.findViewById<ImageView>(R.id.adapter_all_event_share_icon).setOnClickListener {
                AppUtils.logDebug("ViewAllEventsAdaptet Event Id", "${viewAllEvents.eventType}")
                // Event types 2 and 3 share the app itself. Every other type passes its
                // identifiers to the listener, with eventUrl going into the third argument.
                if ( (viewAllEvents.eventType == 3) || (viewAllEvents.eventType == 2)){
                    ShareUtils.instance.shareApp(context as Activity,context)
                } else {
                    listener.shareAlbum(viewAllEvents.eventRandomId,viewAllEvents.eventPasscode, viewAllEvents.eventUrl,viewAllEvents.eventId, viewAllEvents.eventName)
                }
            }

            // Taps on events whose publishStatus is not 1 do nothing.
            itemView.setOnClickListener {
                if (viewAllEvents.publishStatus == 1) {

                    val newEventVisibleIcon:CardView = itemView.findViewById(R.id.adapter_all_events_new_events_icon_imageView)
                    newEventVisibleIcon.visibility= View.GONE

                    AppUtils.logDebug("ViewAllEventsAdapter Visible Status","true${viewAllEvents.eventId}")

                    // The visible status is stored as 1 so that the badge stays hidden when rows
                    // are rebound.
                    repository.updateEventVisibleStatus(viewAllEvents.eventId,1)

                    it.startAnimation(AnimationUtils.loadAnimation(context, R.anim.button_click_animation))
                    // The non-null assertion holds because bind set eventId before it attached
                    // this handler.
                    listener.eventClickListener(getEventId()!!,viewAllEvents.eventName,viewAllEvents.eventLastUpdatedAt,viewAllEvents.eventRandomId,viewAllEvents.eventPasscode)
                }
            }

        }

        fun getEventId(): Int? {
            return eventId
        }

    }


    /**
     * The row is looked up by adapter position in the shared list, which must still hold that
     * index.
     */
    override fun onBindViewHolder(holder: EventViewHolder, position: Int) {
        val viewAllEvents=viewAllEventsList[position]
        holder.bind(viewAllEvents,position)
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EventViewHolder {
        return EventViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.adapter_all_events_studio1,parent,false))
    }


    /**
     * Redraws every row after the caller has changed the list it passed in, since the adapter
     * keeps that same list rather than a copy.
     */
    fun refresh() {
        notifyDataSetChanged()
    }


    override fun getItemCount(): Int {
        return viewAllEventsList.size
    }


    fun clipToOutline(view: ConstraintLayout) {
        // View.clipToOutline exists only from API 21, so older devices skip clipping.
        if (Build.VERSION.SDK_INT >= 21) view.clipToOutline= true
    }

    /**
     * The host implements this to open an event, share an album and supply decrypted cover bitmaps
     * by file name. A null bitmap leaves the cover empty, or reaches the blur call for unpublished
     * events.
     */
    interface AlbumListener {
        fun eventClickListener(eventId:Int,eventName:String,EventLastUpdatedAt:Int,eventRandomId: String,eventPasscode:Int)
        fun shareAlbum(eventRandomId: String,eventPasscode:Int,eventCoverImage: String,eventId:Int,eventName:String)
        fun getDecryptedImage(imageName:String): Bitmap?
    }

}
