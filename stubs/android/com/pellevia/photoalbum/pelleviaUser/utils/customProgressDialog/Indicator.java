/*
 * Stand-in for AVLoadingIndicatorView's Indicator (com.wang.avi, not on Maven Central): an animated
 * drawable whose subclass draws one frame with draw(Canvas, Paint) and supplies the animators that
 * change what it draws.
 */
package com.pellevia.photoalbum.pelleviaUser.utils.customProgressDialog;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public abstract class Indicator extends Drawable implements Animatable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Map<ValueAnimator, ValueAnimator.AnimatorUpdateListener> updateListeners = new HashMap<>();
    private ArrayList<ValueAnimator> animators;

    public Indicator() {
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
    }

    public abstract void draw(Canvas canvas, Paint paint);

    public abstract ArrayList<ValueAnimator> createAnimators();

    @Override
    public void draw(Canvas canvas) {
        draw(canvas, paint);
    }

    public int getWidth() {
        return getBounds().width();
    }

    public int getHeight() {
        return getBounds().height();
    }

    public void postInvalidate() {
        invalidateSelf();
    }

    /** Registers the listener with the animator when the animators start. */
    public void addUpdateListener(ValueAnimator animator, ValueAnimator.AnimatorUpdateListener updateListener) {
        updateListeners.put(animator, updateListener);
    }

    /**
     * Each call starts every animator again, even while they run. AVLoadingIndicatorView's
     * Indicator instead returns early once its animators have started.
     */
    @Override
    public void start() {
        if (animators == null) {
            animators = createAnimators();
        }
        for (ValueAnimator animator : animators) {
            ValueAnimator.AnimatorUpdateListener updateListener = updateListeners.get(animator);
            if (updateListener != null) {
                animator.removeUpdateListener(updateListener);
                animator.addUpdateListener(updateListener);
            }
            animator.start();
        }
        invalidateSelf();
    }

    @Override
    public void stop() {
        if (animators != null) {
            for (ValueAnimator animator : animators) {
                animator.end();
            }
        }
    }

    @Override
    public boolean isRunning() {
        if (animators != null) {
            for (ValueAnimator animator : animators) {
                if (animator.isRunning()) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    /**
     * Reports TRANSLUCENT, where the library's Indicator reports OPAQUE.
     */
    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
