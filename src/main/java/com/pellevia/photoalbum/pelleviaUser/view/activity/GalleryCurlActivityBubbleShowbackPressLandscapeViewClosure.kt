package com.pellevia.photoalbum.pelleviaUser.view.activity

import com.pellevia.photoalbum.pelleviaUser.utils.bubbleshowcase.BubbleShowCase
import com.pellevia.photoalbum.pelleviaUser.utils.bubbleshowcase.BubbleShowCaseListener

class GalleryCurlActivityBubbleShowbackPressLandscapeViewClosure internal constructor() : BubbleShowCaseListener {
    override fun onBackgroundDimClick(bubbleShowCase: BubbleShowCase) {
        bubbleShowCase.r()
    }

    override fun onBubbleClick(bubbleShowCase: BubbleShowCase) {
        bubbleShowCase.q()
    }

    override fun onTargetClick(bubbleShowCase: BubbleShowCase) {

    }

    override fun onCloseActionImageClick(bubbleShowCase: BubbleShowCase) {

    }

}
