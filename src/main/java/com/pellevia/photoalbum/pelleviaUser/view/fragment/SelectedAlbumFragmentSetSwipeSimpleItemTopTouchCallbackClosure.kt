/*
 * Handles a swipe on a selected album image row by showing a red banner with the reject icon and
 * text, moving the row's foreground and select image together, and, when the swipe completes,
 * writing status 2 for that image to the database before refreshing the empty-state view and
 * lowering the fragment's image count. ItemTouchHelper calls onSelectedChanged when a gesture
 * starts, onChildDraw and onChildDrawOver on each frame, onSwiped once the row is swiped away, and
 * clearView at the end. The fragment's actions and secondActions flags carry the banner's state
 * between these callbacks.
 */
package com.pellevia.photoalbum.pelleviaUser.view.fragment

import android.graphics.Canvas
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.pellevia.photoalbum.pelleviaUser.R
import com.pellevia.photoalbum.pelleviaUser.adapter2.AlbumAdapter
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.RecentEditedPdImages
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

/**
 * Expects every view holder it receives to be an AlbumAdapter.AlbumViewHolder; the casts below
 * throw ClassCastException for any other holder.
 */
class SelectedAlbumFragmentSetSwipeSimpleItemTopTouchCallbackClosure (
    fragment: SelectedAlbumFragment,
    dragDirs: Int,
    swipeDirs: Int
) :
    ItemTouchHelper.SimpleCallback(dragDirs, swipeDirs) {

    private val fragment = fragment

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {
        return true
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        // secondActions is set by onChildDrawOver while drawing, so a completed swipe hides the
        // banner that onSelectedChanged showed and then resets the flag.
        if (fragment.secondActions) {
            val drag =
                fragment.requireView().findViewById<ConstraintLayout>(R.id.fragment_selected_album_constraintLayout)
            drag.isVisible = false

            fragment.secondActions = false
        }

        AppUtils.logDebug(
            "SelectAlbumFragment:",
            "inside left , reject 1"
        )

        val albumImage = (viewHolder as AlbumAdapter.AlbumViewHolder).item

        // runBlocking keeps the calling thread waiting while the IO dispatcher performs both
        // writes, so the count and empty view change only after they finish.
        runBlocking {
            withContext(Dispatchers.IO) {
                // If pelleviaDao is null, neither call runs and its arguments are not evaluated;
                // otherwise a null item throws at albumImage!!.
                fragment.pelleviaDao?.updateAlbumPublishStatus(
                    albumImage!!.pdAlbumImagesId,
                    2
                )
                // Stores the image id, its album id and the same status 2 as a
                // RecentEditedPdImages row, after the status update has run.
                fragment.pelleviaDao?.insertAlbumSet(
                    RecentEditedPdImages(
                        albumImage!!.pdAlbumImagesId,
                        albumImage.pdAlbumId,
                        2
                    )
                )
            }
        }

        fragment.showNoImagesView()
        // Lowered by one for each completed swipe, with no lower bound checked here.
        fragment.totalImages = fragment.totalImages - 1
    }

    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {

        // ItemTouchHelper passes a null holder when the gesture ends; only the start of a gesture
        // updates the banner.
        if (viewHolder != null) {
            fragment.requireView().findViewById<ImageView>(R.id.fragment_selected_album_imageView)
                .setImageResource(R.mipmap.ic_reject_image)

            fragment.requireView().findViewById<TextView>(R.id.fragment_selected_album_textView)
                .text = fragment.getString(R.string.reject_capital)

            val drag =
                fragment.requireView().findViewById<ConstraintLayout>(R.id.fragment_selected_album_constraintLayout)
            drag.isVisible = true

            // mContext!! throws if the fragment has no context; the red background belongs to this
            // reject action.
            fragment.requireView()
                .findViewById<ConstraintLayout>(R.id.fragment_selected_album_constraintLayout).background =
                ContextCompat.getDrawable(fragment.mContext!!, R.drawable.background_color_red)

            AppUtils.logDebug(
                "SelectAlbumFragment:",
                "inside left , reject 1"
            )

            val itemView = (viewHolder as AlbumAdapter.AlbumViewHolder)
            val foregroundView = itemView.mSingleAlbumClickableLayout
            // Both the foreground layout and the select image go to the default UI helper, so they
            // move as one.
            getDefaultUIUtil().onSelected(foregroundView)

            val leftView = itemView.selectAlbumSelectImage
            getDefaultUIUtil().onSelected(leftView)
        }
    }


    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {

        // actions is set and then tested at once, so this branch always runs: every finished
        // gesture hides the banner and leaves actions false.
        fragment.actions = true

        if (fragment.actions) {
            val drag =
                fragment.requireView().findViewById<ConstraintLayout>(R.id.fragment_selected_album_constraintLayout)
            drag.isVisible = false

            fragment.actions = false
        }

        AppUtils.logDebug(
            "SelectAlbumFragment:",
            "inside left , reject 1"
        )

        val itemView = (viewHolder as AlbumAdapter.AlbumViewHolder)
        val forgroundView = itemView.mSingleAlbumClickableLayout
        getDefaultUIUtil().clearView(forgroundView)

        val leftView = itemView.selectAlbumSelectImage
        getDefaultUIUtil().clearView(leftView)
    }


    override fun getSwipeDirs(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder
    ): Int {
        AppUtils.logDebug(
            "WaitedAlbumFragment: ",
            "setSwipe() LEFT " + (viewHolder as AlbumAdapter.AlbumViewHolder).isSelected
        )

        // Only rows flagged isSelected can be swiped, in the directions given to the constructor;
        // returning 0 turns off swiping for every other row.
        if (viewHolder.isSelected) return super.getSwipeDirs(recyclerView, viewHolder)
        return 0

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

        AppUtils.logDebug(
            "SelectAlbumFragment:",
            "inside left , reject 1"
        )

        val itemView = (viewHolder as AlbumAdapter.AlbumViewHolder)
        val foregroundView = itemView.mSingleAlbumClickableLayout
        // dX and dY are passed on unchanged, so the foreground and the select image are offset by
        // the same amount on each frame.
        getDefaultUIUtil().onDraw(
            c, recyclerView, foregroundView, dX, dY,
            actionState, isCurrentlyActive
        )

        val leftView = itemView.selectAlbumSelectImage
        getDefaultUIUtil().onDraw(
            c, recyclerView, leftView, dX, dY,
            actionState, isCurrentlyActive
        )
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
        // Hides the banner only if actions was left true elsewhere; clearView in this class always
        // leaves it false.
        if (fragment.actions) {
            val drag =
                fragment.requireView().findViewById<ConstraintLayout>(R.id.fragment_selected_album_constraintLayout)
            drag.isVisible = false

            fragment.actions = false
        }

        fragment.secondActions = true

        AppUtils.logDebug(
            "SelectAlbumFragment:",
            "inside left , reject 1"
        )

        val itemView = (viewHolder as AlbumAdapter.AlbumViewHolder)
        val foregroundView = itemView.mSingleAlbumClickableLayout
        getDefaultUIUtil().onDrawOver(
            c, recyclerView, foregroundView, dX, dY,
            actionState, isCurrentlyActive
        )

        val leftView = itemView.selectAlbumSelectImage
        getDefaultUIUtil().onDrawOver(
            c, recyclerView, leftView, dX, dY,
            actionState, isCurrentlyActive
        )
    }
}
