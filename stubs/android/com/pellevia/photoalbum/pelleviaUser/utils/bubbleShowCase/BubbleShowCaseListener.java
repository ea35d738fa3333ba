/*
 * Stand-in for ECLabs' BubbleShowCaseListener (com.elconfidencial.bubbleshowcase, not on Maven
 * Central): what a guide bubble reports when the user taps it, its target, its close icon or the
 * dimmed background.
 */
package com.pellevia.photoalbum.pelleviaUser.utils.bubbleShowCase;

public interface BubbleShowCaseListener {
    void onTargetClick(BubbleShowCase bubbleShowCase);

    void onCloseActionImageClick(BubbleShowCase bubbleShowCase);

    void onBubbleClick(BubbleShowCase bubbleShowCase);

    void onBackgroundDimClick(BubbleShowCase bubbleShowCase);
}
