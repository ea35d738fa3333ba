package com.pellevia.photoalbum.pelleviaUser.view.activity

import com.pellevia.photoalbum.pelleviaUser.utils.c.BubbleShowCase
import com.pellevia.photoalbum.pelleviaUser.utils.c.BubbleShowCaseListener

class GalleryCurlActivityListenMusicLandcapeViewClosure internal constructor() : BubbleShowCaseListener {
    override fun onTargetClick(bubbleShowCase: BubbleShowCase) = Unit

    override fun onCloseActionImageClick(bubbleShowCase: BubbleShowCase) = Unit

    override fun onBubbleClick(bubbleShowCase: BubbleShowCase) {
        bubbleShowCase.handleBubbleClick()

    }

    override fun onBackgroundDimClick(bubbleShowCase: BubbleShowCase) {
        bubbleShowCase.handleBackgroundDimClick()

    }
}
