/*
 * Drives the swipe gesture on selected rows of the waited album list, with a green banner carrying
 * the select text shown while the gesture lasts and the swiped item handed to a blocking coroutine
 * when the swipe completes. ItemTouchHelper calls onSelectedChanged as the gesture starts, then
 * onChildDraw and onChildDrawOver for each frame, onSwiped once the row leaves, and clearView when
 * it settles. The fragment's actions and secondActions flags carry state across those calls and
 * decide when the banner in fragment_waited_album_constraintLayout is hidden again.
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
 * dragDirs and swipeDirs go straight to SimpleCallback; getSwipeDirs below narrows the swipe
 * directions row by row.
 */
class WaitedAlbumFragmentSetSwipeSimpleItemBottomTouchCallbackClosure(private val fragment: WaitedAlbumFragment,dragDirs: Int,
                              swipeDirs: Int
) : ItemTouchHelper.SimpleCallback(dragDirs, swipeDirs) {
    override fun getSwipeDirs(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        AppUtils.logDebug("WaitedAlbumFragment: ", "setSwipe() RIGHT " + (viewHolder as AlbumViewHolder).isSelected)
        // Returning 0 disables swiping for that row, so only a holder whose isSelected is true can
        // be swiped, and only in the directions given to the constructor.
        return if (viewHolder.isSelected) super.getSwipeDirs(recyclerView, viewHolder) else 0
    }

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {
        // Every move is reported as accepted, but no item is reordered here; whether dragging can
        // start at all depends on dragDirs.
        return true
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        // secondActions is set on every frame drawn by onChildDrawOver, so after a drawn swipe the
        // banner is hidden here and the flag is reset.
        if (fragment.secondActions) {
            fragment.view!!.findViewById<ConstraintLayout>(R.id.fragment_waited_album_constraintLayout)
                .visibility = View.GONE
            fragment.secondActions = false
        }
        val pdImage = (viewHolder as AlbumViewHolder).item
        // runBlocking holds the calling thread until the block finishes, so showNoImagesView and
        // the count change run only after it.
        runBlocking(block = WaitedAlbumFragmentSetSwipeSimpleItemBottomTouchCallbackOnSwipedInlinedAlsoLambda1x1(pdImage, fragment))
        fragment.showNoImagesView()
        // Each swiped row lowers the count by one, for example from 5 to 4.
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
        // Passing these inner views instead of itemView means only the clickable layout and the
        // wait image are translated by dX and dY, while the rest of the row stays in place.
        ItemTouchHelper.Callback.getDefaultUIUtil().onDraw(
            c, recyclerView, viewSecond,
            dX, dY, actionState, isCurrentlyActive
        )
        ItemTouchHelper.Callback.getDefaultUIUtil().onDraw(
            c, recyclerView, holder.selectAlbumWaitImage,
            dX, dY, actionState, isCurrentlyActive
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
        // The banner is hidden on the first frame drawn while actions is true, and actions is then
        // cleared so later frames skip this.
        if (fragment.actions) {
            fragment.view!!.findViewById<ConstraintLayout>(R.id.fragment_waited_album_constraintLayout).visibility = View.GONE
            fragment.actions = false
        }
        fragment.secondActions = true
        val holder = viewHolder as AlbumViewHolder
        val viewSecond = holder.mSingleAlbumClickableLayout
        ItemTouchHelper.Callback.getDefaultUIUtil().onDrawOver(
            c, recyclerView, viewSecond,
            dX, dY, actionState, isCurrentlyActive
        )
        val viewThird = holder.selectAlbumWaitImage
        ItemTouchHelper.Callback.getDefaultUIUtil().onDrawOver(
            c, recyclerView, viewThird,
            dX, dY, actionState, isCurrentlyActive
        )
    }

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        fragment.actions = true
        // actions was set to true on the line above, so this branch always runs: the banner is
        // hidden, and actions ends up false whenever a row is released.
        if (fragment.actions) {
            fragment.view!!.findViewById<ConstraintLayout>(R.id.fragment_waited_album_constraintLayout)
                .visibility = View.GONE
            fragment.actions = false
        }
        val holder = viewHolder as AlbumViewHolder
        val viewSecond = holder.mSingleAlbumClickableLayout
        // Resets the same two views that onChildDraw moved, so a recycled holder does not keep a
        // leftover offset.
        ItemTouchHelper.Callback.getDefaultUIUtil().clearView(viewSecond)
        val viewThird = holder.selectAlbumWaitImage
        ItemTouchHelper.Callback.getDefaultUIUtil().clearView(viewThird)
    }

    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        // ItemTouchHelper passes null when the gesture ends, and that case changes nothing here.
        if (viewHolder != null) {
            // view!! and mContext!! throw if the fragment has lost its view or context while a row
            // is being picked up.
            fragment.view!!.findViewById<ImageView>(R.id.fragment_waited_album_imageView)
                .setImageResource(R.mipmap.ic_success_image)
            fragment.view!!.findViewById<TextView>(R.id.fragment_waited_album_textView).text =
                fragment.getString(R.string.select)
            // The banner becomes visible with a green background as soon as a row is picked up,
            // before any frame is drawn.
            fragment.view!!.findViewById<ConstraintLayout>(R.id.fragment_waited_album_constraintLayout).visibility = View.VISIBLE
            fragment.view!!.findViewById<ConstraintLayout>(R.id.fragment_waited_album_constraintLayout).background =
                ContextCompat.getDrawable(fragment.mContext!!, R.drawable.background_color_green)
            val holder = viewHolder as AlbumViewHolder
            val viewSecond = holder.mSingleAlbumClickableLayout
            ItemTouchHelper.Callback.getDefaultUIUtil().onSelected(viewSecond)
            val viewThird = holder.selectAlbumWaitImage
            ItemTouchHelper.Callback.getDefaultUIUtil().onSelected(viewThird)
        }
    }
}
