/*
 * Scales each visible child of a linear RecyclerView layout by how far its centre lies from the
 * middle of the list along the layout axis. Scaling is redone after every completed layout, and
 * after every scroll along the layout's own orientation. Items therefore grow as they near the
 * middle and shrink as they leave it. Only the children's scaleX and scaleY change; positions and
 * the scroll amounts returned to RecyclerView stay those of LinearLayoutManager.
 */
package com.pellevia.photoalbum.pelleviaUser.utils.LinearLayoutManagerUtils

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs
import kotlin.math.min

/**
 * A LinearLayoutManager that shrinks each item by its distance from the centre of the list, so the
 * centred item is shown full size and the items towards the edges smaller.
 */
class CenterZoomLayoutManager(context: Context?, orientation: Int, reverseLayout: Boolean) :
    LinearLayoutManager(context, orientation, reverseLayout) {

    /**
     * At most 15% is taken off, so an item at or beyond the shrink distance is drawn at 0.85
     * scale.
     */
    private val shrinkAmount = 0.15f
    /**
     * The shrink distance is 90% of half the list's length along the layout axis.
     */
    private val shrinkDistance = 0.9f

    override fun onLayoutCompleted(state: RecyclerView.State?) {
        super.onLayoutCompleted(state)
        scaleChildren()
    }

    override fun scrollHorizontallyBy(dx: Int, recycler: RecyclerView.Recycler?, state: RecyclerView.State?): Int {
        val scrolled = super.scrollHorizontallyBy(dx, recycler, state)
        // A scroll across a list's axis has nothing to rescale, so only the matching orientation
        // triggers scaling.
        if (orientation == HORIZONTAL) scaleChildren()
        return scrolled
    }

    override fun scrollVerticallyBy(dy: Int, recycler: RecyclerView.Recycler?, state: RecyclerView.State?): Int {
        val scrolled = super.scrollVerticallyBy(dy, recycler, state)
        if (orientation == VERTICAL) scaleChildren()
        return scrolled
    }

    private fun scaleChildren() {
        val horizontal = orientation == HORIZONTAL
        val midpoint = (if (horizontal) width else height) / 2f
        val d1 = shrinkDistance * midpoint
        // Before the view is measured its width or height is 0, which makes d1 0; returning here
        // avoids dividing by it below.
        if (d1 <= 0f) return
        for (i in 0 until childCount) {
            val child = getChildAt(i) ?: continue
            val childMid = if (horizontal) (getDecoratedLeft(child) + getDecoratedRight(child)) / 2f
            else (getDecoratedTop(child) + getDecoratedBottom(child)) / 2f
            // Example: a 1000 px wide list has midpoint 500 and d1 450; a child centred at 275 is
            // 225 away and gets 1 - 0.15 * 225 / 450 = 0.925, while one centred at 0 is clamped to
            // 450 and gets 0.85.
            val d = min(d1, abs(midpoint - childMid))
            val scale = 1f - shrinkAmount * d / d1
            child.scaleX = scale
            child.scaleY = scale
        }
    }
}
