/*
 * Handles taps while a bubble showcase is shown, holding no state of its own; only bubble and
 * background taps do anything.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import com.pellevia.photoalbum.pelleviaUser.utils.bubbleShowCase.BubbleShowCase
import com.pellevia.photoalbum.pelleviaUser.utils.bubbleShowCase.BubbleShowCaseListener

class GalleryCurlActivityListenMusicClosure internal constructor() : BubbleShowCaseListener {
    /**
     * Taps on the highlighted target and on the close icon are consumed with no action.
     */
    override fun onTargetClick(bubbleShowCase: BubbleShowCase) = Unit

    override fun onCloseActionImageClick(bubbleShowCase: BubbleShowCase) = Unit

    /**
     * Tapping the bubble calls next() on the showcase instead of closing it.
     */
    override fun onBubbleClick(bubbleShowCase: BubbleShowCase) {
        bubbleShowCase.next()
    }

    /**
     * A tap outside the bubble, on the dimmed area, dismisses the showcase.
     */
    override fun onBackgroundDimClick(bubbleShowCase: BubbleShowCase) {
        bubbleShowCase.dismiss()

    }
}
