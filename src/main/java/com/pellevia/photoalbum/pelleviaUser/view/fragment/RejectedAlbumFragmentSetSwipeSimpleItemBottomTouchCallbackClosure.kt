/*
 * Handles swipes on rows of the rejected-album list: when a row is picked up, the fragment's
 * banner is shown with a yellow background, the wait-list icon and the wait-list text. While the
 * row moves, the default ItemTouchHelper UI helper shifts only the row's clickable layout and its
 * wait-image layout. The fragment's actions and secondActions flags are shared with the other
 * callbacks and decide when the banner is hidden again. A finished swipe runs a blocking step on
 * the row's item, refreshes the empty-state view and lowers the fragment's image count by one.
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
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils

import kotlinx.coroutines.runBlocking

/**
 * Every callback casts the holder to AlbumViewHolder, so the list using this callback must bind
 * only that holder type, or a ClassCastException is thrown.
 */
class RejectedAlbumFragmentSetSwipeSimpleItemBottomTouchCallbackClosure(
    private val fragment: RejectedAlbumFragment,
    dragDirs: Int,
    swipeDirs: Int
) :
    ItemTouchHelper.SimpleCallback(dragDirs, swipeDirs) {

    override fun onMove(
        recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder

    ): Boolean {
        // Every drag move is accepted, and the adapter data is left unchanged; only swipes act
        // here.
        return true
    }

    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        // A holder arrives when a row is picked up and null arrives when the gesture ends; only
        // the non-null case updates the banner, so hiding it is left to the other callbacks.
        viewHolder?.let {
            // fragment.view!! and mContext!! throw if the view or context is gone, so this must
            // run only while the fragment's view exists.
            fragment.view!!.findViewById<ImageView>(R.id.fragment_rejected_album_imageView)
                .setImageResource(
                    R.mipmap.ic_wait_list
                )
            fragment.view!!.findViewById<TextView>(R.id.fragment_rejected_album_textView)
                .setText(fragment.getString(R.string.wait_list_capital))

            fragment.view!!
                .findViewById<ConstraintLayout>(R.id.fragment_rejected_album_constraintLayout)
                .visibility = View.VISIBLE
            fragment.view!!
                .findViewById<ConstraintLayout>(R.id.fragment_rejected_album_constraintLayout)
                .background = ContextCompat.getDrawable(
                fragment.mContext!!,
                R.drawable.background_color_yellow
            )
            AppUtils.instance.logDebug(
                "EditPreDesignedAlbums:",
                "inside right 1"
            )
            // These are the same two layouts that onChildDraw moves and clearView resets, so the
            // three steps stay paired.
            val viewrow = viewHolder as AlbumViewHolder
            val itemView: ConstraintLayout = viewrow.mSingleAlbumClickableLayout
            ItemTouchHelper.Callback.getDefaultUIUtil().onSelected(itemView)
            val itemView2: ConstraintLayout = viewrow.selectAlbumWaitImage
            ItemTouchHelper.Callback.getDefaultUIUtil().onSelected(itemView2)
        }
    }

    /**
     * Swipe is allowed only when the holder's isSelected is true, and any other row returns 0,
     * which blocks its swipe; e.g. if the callback was built with ItemTouchHelper.RIGHT, a
     * selected row returns RIGHT and an unselected one returns 0.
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
        // actions is set true just before the check, so this always hides the banner and always
        // leaves the flag false.
        fragment.actions = true
        if (fragment.actions) {
            fragment.view!!
                .findViewById<ConstraintLayout>(R.id.fragment_rejected_album_constraintLayout)
                .visibility = View.GONE
            fragment.actions = false
        }
        AppUtils.instance.logDebug(
            "EditPreDesignedAlbums:",
            "inside right 3"
        )
        // Resetting both layouts through the default UI helper removes the offset applied while
        // drawing, so a recycled holder does not keep it.
        val viewrow = viewHolder as AlbumViewHolder
        val itemView0: ConstraintLayout = viewrow.mSingleAlbumClickableLayout
        ItemTouchHelper.Callback.getDefaultUIUtil().clearView(itemView0)
        val itemView: ConstraintLayout = viewrow.selectAlbumWaitImage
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
        // This runs on every drawn frame, and the banner is hidden only while actions is true;
        // clearing the flag makes later frames skip it.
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
            "inside right 2"
        )
        val viewrow = viewHolder as AlbumViewHolder
        val itemView0: ConstraintLayout = viewrow.mSingleAlbumClickableLayout
        ItemTouchHelper.Callback.getDefaultUIUtil()
            .onDrawOver(c, recyclerView, itemView0, dX, dY, actionState, isCurrentlyActive)

        val itemView: ConstraintLayout = viewrow.selectAlbumWaitImage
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
            "inside right 4"
        )
        // super is not called, so the item view itself stays put and only these two layouts are
        // shifted by dX and dY.
        val viewrow = viewHolder as AlbumViewHolder
        val itemView0: ConstraintLayout = viewrow.mSingleAlbumClickableLayout
        ItemTouchHelper.Callback.getDefaultUIUtil()
            .onDraw(c, recyclerView, itemView0, dX, dY, actionState, isCurrentlyActive)
        val itemView: ConstraintLayout = viewrow.selectAlbumWaitImage
        ItemTouchHelper.Callback.getDefaultUIUtil()
            .onDraw(c, recyclerView, itemView, dX, dY, actionState, isCurrentlyActive)
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        if (fragment.secondActions) {
            fragment.view!!
                .findViewById<ConstraintLayout>(R.id.fragment_rejected_album_constraintLayout)
                .visibility = View.GONE
            fragment.secondActions = false
        }
        AppUtils.instance.logDebug(
            "EditPreDesignedAlbums:",
            "inside right 5"
        )
        val albumImage =
            (viewHolder as AlbumViewHolder).item
        // runBlocking holds the calling thread until the block returns, so showNoImagesView and
        // the count change run only after it.
        runBlocking(
            block = RejectedAlbumFragmentSetSwipeSimpleItemBottomTouchCallbackOnSwipedInlinedAlsoLambda1x1(
                albumImage,
                fragment
            )
        )
        fragment.showNoImagesView()
        // Each swipe lowers the count by one, e.g. 5 becomes 4.
        fragment.totalImages = fragment.totalImages - 1
    }
}
