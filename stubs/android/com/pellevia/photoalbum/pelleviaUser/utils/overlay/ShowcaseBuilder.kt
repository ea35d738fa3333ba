/*
 * Stand-in for florent37's TutoShowcase (com.github.florent37:tutoshowcase, not on Maven Central),
 * built on the app's own ShapeOverlayView / OverlayShape: a tutorial overlay over the activity that
 * dims the screen, shows a layout with two hint texts, lights up target views and plays a swipe or
 * tap hint on them. It appears when its first target step is built.
 *
 * ShowcaseBuilder.getInstance(activity).setSampleLayout(layout, leftText, rightText).setSkippable(b)
 *   .setTarget(id).toConfig() / .toSwipeConfig() / .toTapConfig()  -> ShowcaseConfig
 *     .setDelay(ms) .setRepeat(b) .build() -> ShowcaseBuilder
 *   .setTarget(id).allowTouch() -> ShowcaseBuilder (touches on that view pass through)
 *   .setDisplay(id): the hint layout is shown over that view; .setBackdrop(id, color): the dimmed area
 */
package com.pellevia.photoalbum.pelleviaUser.utils.overlay

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Activity
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.pellevia.photoalbum.pelleviaUser.R

class ShowcaseBuilder private constructor(private val activity: Activity) {

    companion object {
        fun getInstance(activity: Activity) = ShowcaseBuilder(activity)
    }

    private val decor = activity.window.decorView as ViewGroup
    private val root = OverlayRoot()
    private val shapeView = ShapeOverlayView(activity)
    private var content: View? = null
    private var skippable = false
    private var displayViewId = 0
    private var backdropViewId = 0
    private val touchThroughIds = ArrayList<Int>()

    init {
        root.addView(shapeView, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        root.setOnClickListener { if (skippable) decor.removeView(root) }
    }

    /** The hint layout, its two texts going to its tuto_left_text and tuto_right_text views. */
    fun setSampleLayout(layoutRes: Int, leftText: String, rightText: String): ShowcaseBuilder {
        content?.let { root.removeView(it) }
        val view = LayoutInflater.from(activity).inflate(layoutRes, root, false)
        view.findViewById<TextView>(R.id.tuto_left_text)?.text = leftText
        view.findViewById<TextView>(R.id.tuto_right_text)?.text = rightText
        root.addView(view, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM))
        content = view
        return this
    }

    /** Whether a tap on the overlay closes it. */
    fun setSkippable(skippable: Boolean): ShowcaseBuilder {
        this.skippable = skippable
        return this
    }

    fun setTarget(viewId: Int) = Target(viewId)

    fun setDisplay(viewId: Int): ShowcaseBuilder {
        displayViewId = viewId
        root.requestLayout()
        return this
    }

    fun setBackdrop(viewId: Int, color: Int?): ShowcaseBuilder {
        backdropViewId = viewId
        color?.let { shapeView.backgroundOverlayColor = it }
        root.requestLayout()
        return this
    }

    inner class Target(private val viewId: Int) {
        fun toConfig() = ShowcaseConfig(viewId, Hint.NONE)
        fun toSwipeConfig() = ShowcaseConfig(viewId, Hint.SWIPE)
        fun toTapConfig() = ShowcaseConfig(viewId, Hint.TAP)

        fun allowTouch(): ShowcaseBuilder {
            touchThroughIds.add(viewId)
            return this@ShowcaseBuilder
        }
    }

    inner class ShowcaseConfig(private val viewId: Int, private val hint: Hint) {
        private var delay = 0L
        private var repeat = false

        fun setDelay(delay: Long): ShowcaseConfig {
            this.delay = delay
            return this
        }

        fun setRepeat(repeat: Boolean): ShowcaseConfig {
            this.repeat = repeat
            return this
        }

        /** Lights up the target, plays its hint, and shows the overlay if it is not shown yet. */
        fun build(): ShowcaseBuilder {
            if (root.parent == null) {
                decor.addView(root, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            }
            val target = activity.findViewById<View>(viewId) ?: return this@ShowcaseBuilder
            shapeView.shapes.add(TargetShape(target))
            shapeView.invalidate()
            if (hint != Hint.NONE) root.post { playHint(target) }
            return this@ShowcaseBuilder
        }

        private fun playHint(target: View) {
            val bounds = boundsIn(target, root)
            val size = (24 * activity.resources.displayMetrics.density).toInt()
            val dot = View(activity)
            dot.background = GradientDrawable().apply { shape = GradientDrawable.OVAL; setColor(Color.WHITE) }
            dot.x = bounds.centerX() - size / 2f
            dot.y = bounds.centerY() - size / 2f
            root.addView(dot, FrameLayout.LayoutParams(size, size))
            val animator = if (hint == Hint.SWIPE) {
                dot.x = bounds.right - size.toFloat()
                ObjectAnimator.ofFloat(dot, View.X, bounds.right - size.toFloat(), bounds.left.toFloat())
            } else {
                ObjectAnimator.ofFloat(dot, View.ALPHA, 1f, 0.2f, 1f)
            }
            animator.duration = 1000
            animator.startDelay = delay
            if (repeat) animator.repeatCount = ValueAnimator.INFINITE
            animator.start()
        }
    }

    enum class Hint { NONE, SWIPE, TAP }

    /** Clears the dimming over a target view. */
    private inner class TargetShape(private val target: View) : OverlayShape() {
        private val clearPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR) }

        override fun draw(canvas: Canvas) {
            if (target.isShown) canvas.drawRoundRect(RectF(boundsIn(target, shapeView)), 16f, 16f, clearPaint)
        }
    }

    /** The overlay: lets touches on allowTouch targets through, places the dim and hint areas. */
    private inner class OverlayRoot : FrameLayout(activity) {
        override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
            val touchThrough = touchThroughIds.any { id ->
                activity.findViewById<View>(id)?.let { boundsIn(it, this).contains(ev.x.toInt(), ev.y.toInt()) } ?: false
            }
            return if (touchThrough) false else super.dispatchTouchEvent(ev)
        }

        override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
            super.onLayout(changed, left, top, right, bottom)
            fit(shapeView, backdropViewId)
            content?.let { fit(it, displayViewId) }
        }

        private fun fit(view: View, anchorId: Int) {
            val anchor = if (anchorId != 0) activity.findViewById<View>(anchorId) else null
            if (anchor == null || !anchor.isShown) return
            val bounds = boundsIn(anchor, this)
            view.layout(bounds.left, bounds.top, bounds.right, bounds.bottom)
        }
    }

    private fun boundsIn(view: View, parent: View): Rect {
        val viewLocation = IntArray(2).also { view.getLocationInWindow(it) }
        val parentLocation = IntArray(2).also { parent.getLocationInWindow(it) }
        val left = viewLocation[0] - parentLocation[0]
        val top = viewLocation[1] - parentLocation[1]
        return Rect(left, top, left + view.width, top + view.height)
    }
}
