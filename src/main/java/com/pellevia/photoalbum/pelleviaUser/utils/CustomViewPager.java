/*
 * ViewPager whose touch interception swallows any exception from the default logic, printing its
 * stack trace and reporting false so the gesture is not taken from the child.
 */
package com.pellevia.photoalbum.pelleviaUser.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public final class CustomViewPager extends ViewPager {

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercepted = false;

        try {
            intercepted = super.onInterceptTouchEvent(ev);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return intercepted;
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
