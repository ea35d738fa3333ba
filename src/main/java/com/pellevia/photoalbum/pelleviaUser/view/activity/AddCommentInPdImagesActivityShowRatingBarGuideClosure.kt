/*
 * Ends a BubbleShowCase guide on any tap, whether on the target, the dimmed background, the close
 * icon or the bubble, by calling dismiss.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import com.pellevia.photoalbum.pelleviaUser.utils.bubbleShowCase.BubbleShowCase
import com.pellevia.photoalbum.pelleviaUser.utils.bubbleShowCase.BubbleShowCaseListener

class AddCommentInPdImagesActivityShowRatingBarGuideClosure internal constructor() : BubbleShowCaseListener {
    /**
     * Each callback dismisses the showcase passed in, so one listener can serve any guide it is
     * attached to.
     */
    override fun onTargetClick(bubbleShowCase: BubbleShowCase) {
        bubbleShowCase.dismiss()
    }

    override fun onBackgroundDimClick(bubbleShowCase: BubbleShowCase) {
        bubbleShowCase.dismiss()
    }

    override fun onCloseActionImageClick(bubbleShowCase: BubbleShowCase) {
        bubbleShowCase.dismiss()
    }

    override fun onBubbleClick(bubbleShowCase: BubbleShowCase) {
        bubbleShowCase.dismiss()
    }
}
