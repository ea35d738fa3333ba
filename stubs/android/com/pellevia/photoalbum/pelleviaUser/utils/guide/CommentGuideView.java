/*
 * Part of the BubbleShowCase stand-in (ECLabs' BubbleShowCaseSequence, not on Maven Central): shows
 * guide bubbles one after another, each when the one before it moves on.
 */
package com.pellevia.photoalbum.pelleviaUser.utils.guide;

import com.pellevia.photoalbum.pelleviaUser.utils.bubbleShowCase.BubbleShowCase;

import java.util.ArrayList;
import java.util.List;

public class CommentGuideView {
    private final List<CommentGuideViewBuilder> items = new ArrayList<>();
    private int current = -1;

    public CommentGuideView setItems(List<CommentGuideViewBuilder> builders) {
        items.clear();
        items.addAll(builders);
        return this;
    }

    /** Shows the first bubble. */
    public void show() {
        current = -1;
        showNext();
    }

    /** Shows the bubble after the current one, if any. */
    public void showNext() {
        current++;
        if (current < items.size()) {
            new BubbleShowCase(items.get(current), this).show();
        }
    }

    /** Ends the sequence: no further bubble is shown. */
    public void finish() {
        current = items.size();
    }
}
