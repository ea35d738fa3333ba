/*
 * Stand-in for ECLabs' BubbleShowCase (com.elconfidencial.bubbleshowcase, not on Maven Central): a
 * guide bubble (icon, title, description, close icon) over a dimmed screen, placed beside the view
 * it explains. Taps go to its listener; next() closes it and shows the next bubble of its
 * sequence, dismiss() closes it and ends the sequence. The close icon moves on to the next bubble.
 */
package com.pellevia.photoalbum.pelleviaUser.utils.bubbleShowCase;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pellevia.photoalbum.pelleviaUser.utils.guide.CommentGuideView;
import com.pellevia.photoalbum.pelleviaUser.utils.guide.CommentGuideViewBuilder;

public class BubbleShowCase {

    /** The side of the bubble its arrow is on, that is, the side facing the target. */
    public enum GuideArrowPosition { LEFT, RIGHT, TOP, BOTTOM }

    private final Activity activity;
    private final CommentGuideViewBuilder builder;
    private final CommentGuideView sequence;
    private FrameLayout overlay;

    public BubbleShowCase(CommentGuideViewBuilder builder, CommentGuideView sequence) {
        this.activity = builder.getActivity();
        this.builder = builder;
        this.sequence = sequence;
    }

    /** Closes this bubble and shows the next one of the sequence. */
    public void next() {
        remove();
        if (sequence != null) {
            sequence.showNext();
        }
    }

    /** Closes this bubble and ends the sequence. */
    public void dismiss() {
        remove();
        if (sequence != null) {
            sequence.finish();
        }
    }

    public void show() {
        final ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        overlay = new FrameLayout(activity);
        // The dim covers the whole screen, target included, and no arrow is drawn, whereas the
        // ECLabs library leaves the target highlighted through the dim and draws an arrow on the
        // bubble's side facing it.
        overlay.setBackgroundColor(0x99000000);
        overlay.setClickable(true);
        overlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (builder.getListener() != null) builder.getListener().onBackgroundDimClick(BubbleShowCase.this);
            }
        });

        final Rect target = targetRect();
        if (target != null) {
            View targetArea = new View(activity);
            targetArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (builder.getListener() != null) builder.getListener().onTargetClick(BubbleShowCase.this);
                }
            });
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(target.width(), target.height());
            params.leftMargin = target.left;
            params.topMargin = target.top;
            overlay.addView(targetArea, params);
        }

        final LinearLayout bubble = buildBubble();
        overlay.addView(bubble, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        decor.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        bubble.post(new Runnable() {
            @Override
            public void run() {
                place(bubble, target, decor.getWidth(), decor.getHeight());
            }
        });
    }

    private LinearLayout buildBubble() {
        float density = activity.getResources().getDisplayMetrics().density;
        int padding = Math.round(12 * density);
        LinearLayout bubble = new LinearLayout(activity);
        bubble.setOrientation(LinearLayout.HORIZONTAL);
        bubble.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(builder.getBackgroundColor());
        background.setCornerRadius(8 * density);
        bubble.setBackground(background);
        bubble.setMinimumWidth(Math.round(160 * density));
        bubble.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (builder.getListener() != null) builder.getListener().onBubbleClick(BubbleShowCase.this);
            }
        });

        int iconSize = Math.round(36 * density);
        if (builder.getIcon() != null) {
            ImageView icon = new ImageView(activity);
            icon.setImageDrawable(builder.getIcon());
            LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(iconSize, iconSize);
            iconParams.rightMargin = padding;
            bubble.addView(icon, iconParams);
        }
        LinearLayout texts = new LinearLayout(activity);
        texts.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(activity);
        title.setText(builder.getTitle());
        title.setTextColor(builder.getTextColor());
        title.setTextSize(16);
        texts.addView(title);
        TextView description = new TextView(activity);
        description.setText(builder.getDescription());
        description.setTextColor(builder.getTextColor());
        texts.addView(description);
        bubble.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

        ImageView close = new ImageView(activity);
        if (builder.getFailureIcon() != null) {
            close.setImageDrawable(builder.getFailureIcon());
        } else {
            close.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        }
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                next();
                if (builder.getListener() != null) builder.getListener().onCloseActionImageClick(BubbleShowCase.this);
            }
        });
        bubble.addView(close, new LinearLayout.LayoutParams(iconSize / 2 + padding, iconSize / 2 + padding));
        return bubble;
    }

    /** The target's bounds in the window, or null without a laid-out target. */
    private Rect targetRect() {
        View view = builder.getTargetView();
        if (view == null || view.getWidth() == 0) {
            return null;
        }
        int[] location = new int[2];
        view.getLocationInWindow(location);
        return new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
    }

    /** Puts the bubble beside the target, on the side its arrow position names; centred without a target. */
    private void place(View bubble, Rect target, int width, int height) {
        int w = bubble.getWidth();
        int h = bubble.getHeight();
        int x = (width - w) / 2;
        int y = (height - h) / 2;
        if (target != null) {
            GuideArrowPosition position = builder.getArrowPosition();
            if (position == null) {
                position = target.centerY() > height / 2 ? GuideArrowPosition.BOTTOM : GuideArrowPosition.TOP;
            }
            switch (position) {
                case LEFT:
                    x = target.right;
                    y = target.centerY() - h / 2;
                    break;
                case RIGHT:
                    x = target.left - w;
                    y = target.centerY() - h / 2;
                    break;
                case TOP:
                    x = target.centerX() - w / 2;
                    y = target.bottom;
                    break;
                case BOTTOM:
                    x = target.centerX() - w / 2;
                    y = target.top - h;
                    break;
            }
        }
        bubble.setX(Math.max(0, Math.min(x, width - w)));
        bubble.setY(Math.max(0, Math.min(y, height - h)));
    }

    private void remove() {
        if (overlay != null && overlay.getParent() != null) {
            ((ViewGroup) overlay.getParent()).removeView(overlay);
        }
        overlay = null;
    }
}
