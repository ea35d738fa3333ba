/*
 * Handles bubble showcase events: target and close-image clicks are ignored, a click on the bubble
 * calls next(), and a click on the dimmed background dismisses the showcase.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import com.pellevia.photoalbum.pelleviaUser.utils.bubbleShowCase.BubbleShowCase
import com.pellevia.photoalbum.pelleviaUser.utils.bubbleShowCase.BubbleShowCaseListener

class ShowImageViewSliderLandscapeListener : BubbleShowCaseListener
{
    override fun onTargetClick(bubbleShowCase: BubbleShowCase) = Unit
    override fun onCloseActionImageClick(bubbleShowCase: BubbleShowCase) = Unit
    override fun onBubbleClick(bubbleShowCase: BubbleShowCase) = bubbleShowCase.next()
    override fun onBackgroundDimClick(bubbleShowCase: BubbleShowCase) = bubbleShowCase.dismiss()
}
