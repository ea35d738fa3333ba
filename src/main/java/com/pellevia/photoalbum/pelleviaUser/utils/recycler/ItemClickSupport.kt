/*
 * Turns clicks on a RecyclerView's item views into position-based callbacks. The constructor puts
 * one shared click listener on every child already attached, and through an attach-state listener
 * on each child as it attaches, removing it on detach. On each click the listener resolves the
 * adapter position and compares it and the uptime clock with the previous click to detect a double
 * click, then calls the registered listener. Create an instance with addTo and register with
 * setOnItemClickListener; clicks before that still count for double-click timing but reach no one.
 */
package com.pellevia.photoalbum.pelleviaUser.utils.recycler

import android.os.SystemClock
import android.view.View
import android.view.ViewConfiguration
import androidx.recyclerview.widget.RecyclerView

/**
 * Reports clicks on the items of a RecyclerView: every click as a single click, and a second click
 * on the same item within the double-tap time also as a double click.
 */
class ItemClickSupport private constructor(private val recyclerView: RecyclerView) {

    interface OnItemClickListener {
        fun onItemClicked(recyclerView: RecyclerView, position: Int, v: View)
        fun onItemDoubleClicked(recyclerView: RecyclerView, position: Int, v: View)
    }

    private var listener: OnItemClickListener? = null
    /**
     * Reset to NO_POSITION after a double click, so a third quick click starts a new pair instead
     * of reporting a second double.
     */
    private var lastPosition = RecyclerView.NO_POSITION
    private var lastClickTime = 0L

    private val clickListener = View.OnClickListener { v ->
        val position = recyclerView.getChildAdapterPosition(v)
        // A view with no adapter position, such as one being removed, is ignored and leaves the
        // double-click state untouched.
        if (position == RecyclerView.NO_POSITION) return@OnClickListener
        val now = SystemClock.uptimeMillis()
        // Example: with a 300 ms timeout, clicks on position 4 at 1000 and 1250 ms form a double;
        // a second click at 1400 ms would be only a single.
        val isDouble = position == lastPosition && now - lastClickTime <= ViewConfiguration.getDoubleTapTimeout()
        lastPosition = if (isDouble) RecyclerView.NO_POSITION else position
        lastClickTime = now
        // The single click is always reported, and the double follows it, so a double-clicked item
        // gets two single callbacks in total.
        listener?.onItemClicked(recyclerView, position, v)
        if (isDouble) listener?.onItemDoubleClicked(recyclerView, position, v)
    }

    init {
        recyclerView.addOnChildAttachStateChangeListener(object : RecyclerView.OnChildAttachStateChangeListener {
            override fun onChildViewAttachedToWindow(view: View) {
                view.setOnClickListener(clickListener)
            }

            override fun onChildViewDetachedFromWindow(view: View) {
                view.setOnClickListener(null)
            }
        })
        // Children laid out before addTo was called fire no attach event, so they are wired here.
        for (i in 0 until recyclerView.childCount) recyclerView.getChildAt(i).setOnClickListener(clickListener)
    }

    fun setOnItemClickListener(listener: OnItemClickListener): ItemClickSupport {
        this.listener = listener
        return this
    }

    companion object {
        fun addTo(view: RecyclerView): ItemClickSupport = ItemClickSupport(view)
    }
}
