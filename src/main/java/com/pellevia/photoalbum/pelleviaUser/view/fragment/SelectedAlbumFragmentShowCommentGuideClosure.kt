/*
 * Listens to a bubble showcase guide: tapping the bubble itself or the dimmed background dismisses
 * it.
 */
package com.pellevia.photoalbum.pelleviaUser.view.fragment

import com.pellevia.photoalbum.pelleviaUser.utils.bubbleShowCase.BubbleShowCase
import com.pellevia.photoalbum.pelleviaUser.utils.bubbleShowCase.BubbleShowCaseListener

class SelectedAlbumFragmentShowCommentGuideClosure : BubbleShowCaseListener {

    /**
     * Taps on the highlighted target and on the close icon are ignored, so the guide stays on
     * screen.
     */
    override fun onTargetClick(bubbleShowCase: BubbleShowCase) {

    }

    override fun onCloseActionImageClick(bubbleShowCase: BubbleShowCase) {

    }

    override fun onBackgroundDimClick(bubbleShowCase: BubbleShowCase) {
        bubbleShowCase.dismiss()
    }

    override fun onBubbleClick(bubbleShowCase: BubbleShowCase) {
        bubbleShowCase.dismiss()
    }
}
