/*
 * Handles the swipe on selected rows of the waited album list that writes status 2 for the swiped
 * image, with a red reject banner shown during the gesture. It follows the same call order as the
 * bottom callback: onSelectedChanged shows the banner, onChildDraw and onChildDrawOver move the
 * clickable layout and the select image on each frame and set secondActions, onSwiped hides the
 * banner and writes to the database, and clearView hides the banner and resets the moved views.
 * The state it shares with the fragment is actions, secondActions, pelleviaDao and totalImages.
 */
package com.pellevia.photoalbum.pelleviaUser.view.fragment

import android.graphics.Canvas
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.pellevia.photoalbum.pelleviaUser.R
import com.pellevia.photoalbum.pelleviaUser.adapter2.AlbumAdapter.AlbumViewHolder
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.RecentEditedPdImages
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

/**
 * Touch callback for the waited album list that handles the reject swipe.
 */
class WaitedAlbumFragmentSetSwipeSimpleItemTopTouchCallbackClosure(private val fragment: WaitedAlbumFragment,dragDirs: Int, swipeDirs: Int) : ItemTouchHelper.SimpleCallback(dragDirs, swipeDirs) {

    override fun getSwipeDirs(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        AppUtils.logDebug("WaitedAlbumFragment: ", "setSwipe() LEFT " + (viewHolder as AlbumViewHolder).isSelected)
        // Returning 0 disables swiping for a row, so only a holder with isSelected true can be
        // swiped, in the directions passed to the constructor.
        return if (viewHolder.isSelected) super.getSwipeDirs(recyclerView, viewHolder) else 0
    }

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {
        AppUtils.logDebug("EditPreDesignedAlbums:", "onMove")
        // Every move is reported as accepted, but nothing is reordered here; dragging is possible
        // only if dragDirs allows it.
        return true
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        // secondActions is true once any swipe frame has been drawn, so the banner is hidden after
        // the swipe and the flag is cleared.
        if (fragment.secondActions) {
            fragment.view!!.findViewById<ConstraintLayout>(R.id.fragment_waited_album_constraintLayout)
                .visibility = View.GONE
            fragment.secondActions = false
        }
        val pdImage = (viewHolder as AlbumViewHolder).item
        // runBlocking keeps the calling thread waiting while both writes run on
        // Dispatchers.Default, so they have finished before showNoImagesView and the count change
        // run.
        runBlocking {
            withContext(Dispatchers.Default) {
                // If pelleviaDao is null, both calls are skipped and their arguments, including
                // pdImage!!, are never evaluated; otherwise a null item throws here.
                fragment.pelleviaDao?.updateAlbumPublishStatus(
                    pdImage!!.pdAlbumImagesId, 2
                )
                // The recent-edit record holds the image id, its album id and the same status 2,
                // and it is written after the status update.
                fragment.pelleviaDao?.insertAlbumSet(
                    RecentEditedPdImages(
                        pdImage!!.pdAlbumImagesId, pdImage.pdAlbumId,
                        2
                    )
                )
            }
        }
        fragment.showNoImagesView()
        // Each swiped row lowers the count by one, for example from 3 to 2.
        fragment.totalImages = fragment.totalImages - 1
    }

    override fun onChildDraw(
        c: Canvas,
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        dX: Float,
        dY: Float,
        actionState: Int,
        isCurrentlyActive: Boolean
    ) {

        val holder = viewHolder as AlbumViewHolder


        val viewSecond = holder.mSingleAlbumClickableLayout

         // Only the clickable layout and the select image are translated by dX and dY, because
         // these views are passed instead of itemView.
         ItemTouchHelper.Callback.getDefaultUIUtil().onDraw(
            c, recyclerView, viewSecond,
            dX, dY, actionState, isCurrentlyActive
        )


        ItemTouchHelper.Callback.getDefaultUIUtil().onDraw(c, recyclerView, holder.selectAlbumSelectImage, dX, dY, actionState, isCurrentlyActive)

    }

    override fun onChildDrawOver(
        c: Canvas,
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        dX: Float,
        dY: Float,
        actionState: Int,
        isCurrentlyActive: Boolean
    ) {
         // The banner is hidden on the first frame drawn while actions is true, and clearing
         // actions makes later frames skip this.
         if (fragment.actions) {
             fragment.view!!
                 .findViewById<ConstraintLayout>(R.id.fragment_waited_album_constraintLayout)
                 .visibility = View.GONE
             fragment.actions = false
         }
         // Set on every frame, which lets onSwiped know that the gesture was drawn and that the
         // banner needs hiding.
         fragment.secondActions = true
         val holder = viewHolder as AlbumViewHolder


         val viewSecond = holder.mSingleAlbumClickableLayout

         ItemTouchHelper.Callback.getDefaultUIUtil().onDrawOver(
             c, recyclerView, viewSecond,
             dX, dY, actionState, isCurrentlyActive
         )


         ItemTouchHelper.Callback.getDefaultUIUtil().onDrawOver(
             c,
             recyclerView,
             holder.selectAlbumSelectImage,
             dX,
             dY,
             actionState,
             isCurrentlyActive
         )


     }

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        fragment.actions = true
        // actions is set to true just before this check, so the banner is always hidden on release
        // and actions always ends up false.
        if (fragment.actions) {
            fragment.view!!.findViewById<ConstraintLayout>(R.id.fragment_waited_album_constraintLayout)
                .visibility = View.GONE
            fragment.actions = false
        }
        val holder = viewHolder as AlbumViewHolder
        val viewSecond = holder.mSingleAlbumClickableLayout

        ItemTouchHelper.Callback.getDefaultUIUtil().clearView(
            viewSecond
        )
        ItemTouchHelper.Callback.getDefaultUIUtil().clearView(holder.selectAlbumSelectImage)


    }

    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        // A null holder marks the end of the gesture and is ignored; view!! and mContext!! below
        // throw if the fragment has no view or context.
        if (viewHolder != null) {
            fragment.view!!
                .findViewById<ImageView>(R.id.fragment_waited_album_imageView)
                .setImageResource(R.mipmap.ic_reject_image)
            fragment.view!!.findViewById<TextView>(R.id.fragment_waited_album_textView)
                .text =
                fragment.getString(R.string.reject_capital)
            fragment.view!!
                .findViewById<ConstraintLayout>(R.id.fragment_waited_album_constraintLayout)
                .visibility = View.VISIBLE
            // A red background with the reject text tells this swipe apart from the green select
            // banner that uses the same layout.
            fragment.view!!
                .findViewById<ConstraintLayout>(R.id.fragment_waited_album_constraintLayout).background =
                ContextCompat.getDrawable(fragment.mContext!!, R.drawable.background_color_red)
            val holder = viewHolder as AlbumViewHolder
            val viewSecond = holder.mSingleAlbumClickableLayout
            ItemTouchHelper.Callback.getDefaultUIUtil().onSelected(
                viewSecond
            )
            // Prepares the same two views that onChildDraw moves and that clearView resets.
            ItemTouchHelper.Callback.getDefaultUIUtil().onSelected(holder.selectAlbumSelectImage)
        }
    }
}
