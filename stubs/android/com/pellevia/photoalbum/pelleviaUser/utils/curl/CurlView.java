/*
 * Stand-in for harism's android-page-curl CurlView (an OpenGL renderer, not on Maven Central): a
 * plain view that shows the current page (view mode 1) or the current spread (view mode 2: the back
 * of the page before on the left, the current page's front on the right) as flat bitmaps taken from
 * its page provider, turns a page on a horizontal swipe or when its index is set, and reports its
 * size to its size listener. There is no curl animation.
 */
package com.pellevia.photoalbum.pelleviaUser.utils.curl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public class CurlView extends View {
    public static final int SHOW_ONE_PAGE = 1;
    public static final int SHOW_TWO_PAGES = 2;

    /** Supplies the pages. */
    public interface CurlPageProviderInterface {
        int getPageCount();

        /** Fills page (both sides) for the page at index, for a side of width x height pixels. */
        void updatePage(CurlPage page, int width, int height, int index);

        /** Told before a page turn's pages are asked for: "0" turning forward, "1" turning back. */
        void getCurlState(String state);
    }

    public interface CurlSizeListener {
        void onSizeChanged(int width, int height);
    }

    private CurlPageProviderInterface pageProvider;
    private CurlSizeListener sizeListener;
    private int viewMode = SHOW_ONE_PAGE;
    private final RectF margins = new RectF();
    private int currentIndex;
    private final CurlPage leftPage = new CurlPage();
    private final CurlPage rightPage = new CurlPage();
    private boolean hasLeftPage;
    private boolean hasRightPage;
    private boolean pagesStale = true;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private float downX;

    public CurlView(Context context) {
        super(context);
    }

    public CurlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPageProvider(CurlPageProviderInterface provider) {
        pageProvider = provider;
        refresh();
    }

    public void setSizeChangedObserver(CurlSizeListener listener) {
        sizeListener = listener;
    }

    public void setViewMode(int mode) {
        viewMode = mode;
        refresh();
    }

    /** Margins as fractions of the view's width (left, right) and height (top, bottom). */
    public void setMargins(float left, float top, float right, float bottom) {
        margins.set(left, top, right, bottom);
        refresh();
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int index) {
        int last = pageProvider == null ? Integer.MAX_VALUE : lastIndex();
        currentIndex = Math.max(0, Math.min(index, last));
        refresh();
    }

    /** Asks the provider for the current pages again. */
    public void perform() {
        refresh();
    }

    public void onPause() {
        leftPage.reset();
        rightPage.reset();
        pagesStale = true;
    }

    public void onResume() {
        refresh();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (sizeListener != null) {
            sizeListener.onSizeChanged(w, h);
        }
        refresh();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                return true;
            case MotionEvent.ACTION_UP:
                float dx = event.getX() - downX;
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (dx < -slop) {
                    turn(1);
                } else if (dx > slop) {
                    turn(-1);
                } else {
                    performClick();
                }
                return true;
            default:
                return true;
        }
    }

    private void turn(int step) {
        if (pageProvider == null) {
            return;
        }
        int index = currentIndex + step;
        if (index < 0 || index > lastIndex()) {
            return;
        }
        pageProvider.getCurlState(step > 0 ? "0" : "1");
        currentIndex = index;
        refresh();
    }

    /** In two-page mode the index may pass the last page, showing only its back on the left. */
    private int lastIndex() {
        int count = pageProvider.getPageCount();
        return viewMode == SHOW_TWO_PAGES ? count : Math.max(0, count - 1);
    }

    private void refresh() {
        pagesStale = true;
        invalidate();
    }

    /** The area of one page side. */
    private RectF pageRect(boolean left) {
        float width = getWidth();
        float height = getHeight();
        RectF area = new RectF(margins.left * width, margins.top * height,
                width - margins.right * width, height - margins.bottom * height);
        if (viewMode == SHOW_TWO_PAGES) {
            float middle = area.centerX();
            if (left) area.right = middle; else area.left = middle;
        }
        return area;
    }

    private void loadPages() {
        pagesStale = false;
        hasLeftPage = false;
        hasRightPage = false;
        if (pageProvider == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        RectF rect = pageRect(false);
        int width = Math.max(1, Math.round(rect.width()));
        int height = Math.max(1, Math.round(rect.height()));
        int count = pageProvider.getPageCount();
        // the left page first, so the provider's last request is the current page
        if (viewMode == SHOW_TWO_PAGES && currentIndex > 0 && currentIndex - 1 < count) {
            leftPage.reset();
            pageProvider.updatePage(leftPage, width, height, currentIndex - 1);
            hasLeftPage = true;
        }
        if (currentIndex < count) {
            rightPage.reset();
            pageProvider.updatePage(rightPage, width, height, currentIndex);
            hasRightPage = true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (pagesStale) {
            loadPages();
        }
        if (hasLeftPage) {
            drawSide(canvas, leftPage, CurlPage.SIDE_BACK, pageRect(true));
        }
        if (hasRightPage) {
            drawSide(canvas, rightPage, CurlPage.SIDE_FRONT, pageRect(false));
        }
    }

    private void drawSide(Canvas canvas, CurlPage page, int side, RectF rect) {
        Bitmap bitmap = page.getBitmap(side);
        if (bitmap == null) {
            paint.setColor(page.getColor(side));
            canvas.drawRect(rect, paint);
            return;
        }
        Matrix matrix = new Matrix();
        matrix.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), rect, Matrix.ScaleToFit.FILL);
        if (side == CurlPage.SIDE_BACK) {
            // the provider hands the back side mirrored, as it is seen through the page
            matrix.preScale(-1, 1, bitmap.getWidth() / 2f, 0);
        }
        canvas.drawBitmap(bitmap, matrix, paint);
    }
}
