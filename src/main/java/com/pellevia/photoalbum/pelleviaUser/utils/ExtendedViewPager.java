/*
 * ViewPager that lets zoomed TouchImageView pages keep horizontal drags and ignores
 * IllegalArgumentException thrown while deciding whether to intercept touches.
 */
package com.pellevia.photoalbum.pelleviaUser.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.pellevia.photoalbum.pelleviaUser.adapter.TouchImageView;

public final class ExtendedViewPager extends ViewPager {


    // A zoomed image keeps horizontal drags while it can still pan in that direction.
    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        if (v instanceof TouchImageView) {
            return ((TouchImageView) v).canPanHorizontally(-dx);
        } else {
            return super.canScroll(v, checkV, dx, x, y);
        }
    }

    public ExtendedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Defaults to false, so a failing superclass call leaves the event with the child; only
        // IllegalArgumentException is caught, and other exceptions still propagate.
        boolean intercepted = false;

        try {
            intercepted = super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return intercepted;
    }
}
