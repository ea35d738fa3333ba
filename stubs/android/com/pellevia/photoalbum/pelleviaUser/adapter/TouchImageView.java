/*
 * Stand-in for MikeOrtiz's TouchImageView (JitPack only): an image view that fits its image, zooms
 * with a pinch or a double tap, pans a zoomed image with a drag, and tells a pager whether it can
 * still pan sideways (canPanHorizontally).
 */
package com.pellevia.photoalbum.pelleviaUser.adapter;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

public class TouchImageView extends AppCompatImageView {
    /**
     * Zoom here stops at four times the fitted size, while MikeOrtiz's TouchImageView stops at
     * three by default and lets that limit be set.
     */
    private static final float MAX_ZOOM = 4f;

    private Matrix imageMatrix;
    private float zoom = 1f;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageMatrix = new Matrix();
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        // Only drags, double taps and single taps are handled, so a fling stops the image at once,
        // where the library keeps it gliding with momentum.
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                imageMatrix.postTranslate(-distanceX, -distanceY);
                applyMatrix();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (zoom > 1f) {
                    fitImage();
                } else {
                    zoomBy(2f, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }
        });
        fitImage();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }

    /** Whether a drag in this direction (negative: towards the image's left edge) would still pan the zoomed image. */
    public boolean canPanHorizontally(int direction) {
        RectF bounds = imageBounds();
        if (bounds == null || bounds.width() <= getWidth()) {
            return false;
        }
        return direction < 0 ? bounds.left < 0 : bounds.right > getWidth();
    }

    private void fitImage() {
        // setImageDrawable runs from the super constructor before the matrix exists
        if (imageMatrix == null) {
            return;
        }
        Drawable drawable = getDrawable();
        zoom = 1f;
        imageMatrix.reset();
        if (drawable != null && getWidth() > 0 && getHeight() > 0
                && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            float scale = Math.min((float) getWidth() / drawable.getIntrinsicWidth(), (float) getHeight() / drawable.getIntrinsicHeight());
            imageMatrix.setScale(scale, scale);
            imageMatrix.postTranslate((getWidth() - drawable.getIntrinsicWidth() * scale) / 2f,
                    (getHeight() - drawable.getIntrinsicHeight() * scale) / 2f);
        }
        setImageMatrix(imageMatrix);
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        float newZoom = Math.max(1f, Math.min(MAX_ZOOM, zoom * factor));
        imageMatrix.postScale(newZoom / zoom, newZoom / zoom, focusX, focusY);
        zoom = newZoom;
        applyMatrix();
    }

    /** Keeps the image over the view: centred where it is smaller, edge to edge where it is larger. */
    private void applyMatrix() {
        RectF bounds = imageBounds();
        if (bounds != null) {
            float dx = bounds.width() <= getWidth() ? (getWidth() - bounds.width()) / 2f - bounds.left
                    : Math.max(Math.min(0, -bounds.left), getWidth() - bounds.right);
            float dy = bounds.height() <= getHeight() ? (getHeight() - bounds.height()) / 2f - bounds.top
                    : Math.max(Math.min(0, -bounds.top), getHeight() - bounds.bottom);
            imageMatrix.postTranslate(dx, dy);
        }
        setImageMatrix(imageMatrix);
    }

    private RectF imageBounds() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return null;
        }
        RectF bounds = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        imageMatrix.mapRect(bounds);
        return bounds;
    }
}
