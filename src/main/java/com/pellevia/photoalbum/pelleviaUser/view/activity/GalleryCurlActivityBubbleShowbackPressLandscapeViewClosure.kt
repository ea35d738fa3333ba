/*
 * Reacts to taps on a bubble showcase: a tap on the dimmed background closes it with dismiss, and
 * a tap on the bubble moves it to the next step.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import com.pellevia.photoalbum.pelleviaUser.utils.bubbleShowCase.BubbleShowCase
import com.pellevia.photoalbum.pelleviaUser.utils.bubbleShowCase.BubbleShowCaseListener

class GalleryCurlActivityBubbleShowbackPressLandscapeViewClosure internal constructor() : BubbleShowCaseListener {
    /**
     * The tapped showcase is passed in, so the listener keeps no state of its own.
     */
    override fun onBackgroundDimClick(bubbleShowCase: BubbleShowCase) {
        bubbleShowCase.dismiss()
    }

    override fun onBubbleClick(bubbleShowCase: BubbleShowCase) {
        bubbleShowCase.next()
    }

    override fun onTargetClick(bubbleShowCase: BubbleShowCase) {

    }

    override fun onCloseActionImageClick(bubbleShowCase: BubbleShowCase) {

    }

}
