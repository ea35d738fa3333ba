/*
 * Part of the BubbleShowCase stand-in (ECLabs' BubbleShowCaseBuilder, not on Maven Central): what
 * one guide bubble shows, where it points and who hears its taps.
 */
package com.pellevia.photoalbum.pelleviaUser.utils.guide;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.pellevia.photoalbum.pelleviaUser.utils.bubbleShowCase.BubbleShowCase;
import com.pellevia.photoalbum.pelleviaUser.utils.bubbleShowCase.BubbleShowCaseListener;

public class CommentGuideViewBuilder {
    /**
     * Held as a strong reference for as long as the builder lives, where ECLabs'
     * BubbleShowCaseBuilder keeps the activity in a WeakReference.
     */
    private final Activity activity;
    private String title;
    private String description;
    private BubbleShowCase.GuideArrowPosition arrowPosition;
    private int backgroundColor = Color.DKGRAY;
    private int textColor = Color.WHITE;
    private Drawable icon;
    private Drawable failureIcon;
    private View targetView;
    private BubbleShowCaseListener listener;

    public CommentGuideViewBuilder(Activity activity) {
        this.activity = activity;
    }

    public CommentGuideViewBuilder setTitle(String title) { this.title = title; return this; }
    public CommentGuideViewBuilder setDescription(String description) { this.description = description; return this; }
    public CommentGuideViewBuilder setArrowPosition(BubbleShowCase.GuideArrowPosition position) { this.arrowPosition = position; return this; }
    public CommentGuideViewBuilder setBackgroundColor(int color) { this.backgroundColor = color; return this; }
    public CommentGuideViewBuilder setTextColor(int color) { this.textColor = color; return this; }
    public CommentGuideViewBuilder setIcon(Drawable icon) { this.icon = icon; return this; }
    public CommentGuideViewBuilder setFailureIcon(Drawable icon) { this.failureIcon = icon; return this; }
    public CommentGuideViewBuilder setTargetView(View view) { this.targetView = view; return this; }
    public CommentGuideViewBuilder setDismissListener(BubbleShowCaseListener listener) { this.listener = listener; return this; }

    public Activity getActivity() { return activity; }
    public String getTitle() { return title; }
    public String getDescription() { return description; }
    public BubbleShowCase.GuideArrowPosition getArrowPosition() { return arrowPosition; }
    public int getBackgroundColor() { return backgroundColor; }
    public int getTextColor() { return textColor; }
    public Drawable getIcon() { return icon; }
    public Drawable getFailureIcon() { return failureIcon; }
    public View getTargetView() { return targetView; }
    public BubbleShowCaseListener getListener() { return listener; }
}
