/*
 * Handles swipes on rows of the rejected-album list: when a row is picked up, the fragment's
 * banner is shown with a green background, the success icon and the select text. While the row
 * moves, the default ItemTouchHelper UI helper shifts only the row's clickable layout and its
 * select-image layout. The fragment's actions and secondActions flags are shared with the other
 * callbacks and decide when the banner is hidden. A finished swipe writes publish status 1 for the
 * image, records it in the recent-edits table, then refreshes the empty-state view and lowers the
 * image count by one.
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
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PelleviaDao
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.RecentEditedPdImages
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

/**
 * Each callback casts the holder to AlbumViewHolder, so the list must bind only that holder type,
 * or a ClassCastException is thrown.
 */
class RejectedAlbumFragmentSetSwipeSimpleItemTopTouchCallbackClosure(
    private val fragment: RejectedAlbumFragment,
    dragDirs: Int,
    swipeDirs: Int
) :
    ItemTouchHelper.SimpleCallback(dragDirs, swipeDirs) {

    override fun onMove(
        recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder
    ): Boolean {
        // Every drag move is accepted, and the adapter data stays unchanged.
        return true
    }

    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        // Only a non-null holder, meaning a row was picked up, updates the banner; the null call
        // at the end of a gesture does nothing here.
        viewHolder?.let {
            // fragment.view!! and mContext!! throw if the fragment has no view or context, so this
            // must run only while its view exists.
            fragment.view!!.findViewById<ImageView>(R.id.fragment_rejected_album_imageView)
                .setImageResource(
                    R.mipmap.ic_success_image
                )
            fragment.view!!.findViewById<TextView>(R.id.fragment_rejected_album_textView)
                .setText(fragment.getString(R.string.select))
            fragment.view!!
                .findViewById<ConstraintLayout>(R.id.fragment_rejected_album_constraintLayout)
                .visibility = View.VISIBLE
            fragment.view!!
                .findViewById<ConstraintLayout>(R.id.fragment_rejected_album_constraintLayout)
                .background = ContextCompat.getDrawable(
                fragment.mContext!!,
                R.drawable.background_color_green
            )
            AppUtils.instance.logDebug(
                "EditPreDesignedAlbums:",
                "inside left 1"
            )
            // These two layouts are the ones onChildDraw moves and clearView resets, keeping the
            // three steps paired.
            val viewrow = viewHolder as AlbumViewHolder
            val itemView: ConstraintLayout = viewrow.mSingleAlbumClickableLayout
            ItemTouchHelper.Callback.getDefaultUIUtil().onSelected(itemView)
            val itemView2: ConstraintLayout = viewrow.selectAlbumSelectImage
            ItemTouchHelper.Callback.getDefaultUIUtil().onSelected(itemView2)
        }
    }

    /**
     * Only holders whose isSelected is true may swipe, in the directions given to the constructor;
     * others return 0, which blocks the swipe; e.g. with ItemTouchHelper.LEFT, a selected row gets
     * LEFT and an unselected row gets 0.
     */
    override fun getSwipeDirs(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        AppUtils.instance.logDebug(
            "WaitedAlbumFragment: ",
            "setSwipe() LEFT " + (viewHolder as AlbumViewHolder).isSelected
        )
        if ((viewHolder as AlbumViewHolder).isSelected) {
            return super.getSwipeDirs(recyclerView, viewHolder)
        }
        return 0
    }

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        AppUtils.instance.logDebug(
            "EditPreDesignedAlbums:",
            "inside left 3"
        )
        // The flag is set true just before the check, so the banner is always hidden here and
        // actions always ends false.
        fragment.actions = true
        if (fragment.actions) {
            fragment.view!!
                .findViewById<ConstraintLayout>(R.id.fragment_rejected_album_constraintLayout)
                .visibility = View.GONE
            fragment.actions = false
        }
        // Resetting both layouts through the default UI helper removes the drawing offset, so a
        // recycled holder does not keep it.
        val viewrow = viewHolder as AlbumViewHolder
        val itemView0: ConstraintLayout = viewrow.mSingleAlbumClickableLayout
        ItemTouchHelper.Callback.getDefaultUIUtil().clearView(itemView0)
        val itemView: ConstraintLayout = viewrow.selectAlbumSelectImage
        ItemTouchHelper.Callback.getDefaultUIUtil().clearView(itemView)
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
        // This runs on each drawn frame; the banner is hidden only while actions is true, and
        // clearing the flag makes later frames skip this.
        if (fragment.actions) {
            fragment.view!!
                .findViewById<ConstraintLayout>(R.id.fragment_rejected_album_constraintLayout)
                .visibility = View.GONE
            fragment.actions = false
        }
        // Marks that a gesture has been drawn, so onSwiped hides the banner.
        fragment.secondActions = true
        AppUtils.instance.logDebug(
            "EditPreDesignedAlbums:",
            "inside left 2"
        )
        val viewrow = viewHolder as AlbumViewHolder
        val itemView0: ConstraintLayout = viewrow.mSingleAlbumClickableLayout
        ItemTouchHelper.Callback.getDefaultUIUtil()
            .onDrawOver(c, recyclerView, itemView0, dX, dY, actionState, isCurrentlyActive)
        val itemView: ConstraintLayout = viewrow.selectAlbumSelectImage
        ItemTouchHelper.Callback.getDefaultUIUtil()
            .onDrawOver(c, recyclerView, itemView, dX, dY, actionState, isCurrentlyActive)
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

        AppUtils.instance.logDebug(
            "EditPreDesignedAlbums:",
            "inside left 4"
        )
        // super is not called, so the item view stays in place and only these two layouts follow
        // dX and dY.
        val viewrow = viewHolder as AlbumViewHolder
        val itemView0: ConstraintLayout = viewrow.mSingleAlbumClickableLayout
        ItemTouchHelper.Callback.getDefaultUIUtil()
            .onDraw(c, recyclerView, itemView0, dX, dY, actionState, isCurrentlyActive)
        val itemView: ConstraintLayout = viewrow.selectAlbumSelectImage
        ItemTouchHelper.Callback.getDefaultUIUtil()
            .onDraw(c, recyclerView, itemView, dX, dY, actionState, isCurrentlyActive)
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        // secondActions is set by onChildDrawOver, so the banner is hidden here only if at least
        // one frame was drawn.
        if (fragment.secondActions) {
            fragment.view!!
                .findViewById<ConstraintLayout>(R.id.fragment_rejected_album_constraintLayout)
                .visibility = View.GONE
            fragment.secondActions = false
        }
        AppUtils.instance.logDebug(
            "EditPreDesignedAlbums:",
            "inside left 5"
        )
        val albumImage =
            (viewHolder as AlbumViewHolder).item
        // Blocks until the image is marked with status 1 and recorded in the recent edits
        runBlocking {
            // The database calls run on Dispatchers.Default, yet runBlocking still holds the
            // calling thread until they finish.
            withContext(Dispatchers.Default) {
                // With a null DAO both safe calls skip their arguments, so nothing is written and
                // albumImage!! is not evaluated; with a DAO present, a null item throws.
                val pelleviaDao: PelleviaDao? = fragment.pelleviaDao
                pelleviaDao?.updateAlbumPublishStatus(
                    albumImage!!.pdAlbumImagesId,
                    1
                )
                // The recent-edit row stores the image id, its album id and the same status 1 that
                // was just written.
                fragment.pelleviaDao?.insertAlbumSet(
                    *arrayOf(
                        RecentEditedPdImages(
                            albumImage!!.pdAlbumImagesId,
                            albumImage.pdAlbumId,
                            1
                        )
                    )
                )
            }

        }
        // These run only after both database writes are done, and the count drops by one, e.g. 5
        // becomes 4.
        fragment.showNoImagesView()
        fragment.totalImages = fragment.totalImages - 1
    }
}
