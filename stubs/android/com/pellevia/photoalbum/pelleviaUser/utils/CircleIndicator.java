/*
 * Stand-in for me.relex:circleindicator's CircleIndicator (the served library keeps these fields
 * private, and the app's CircleIndicatorDataSetObserver / CircleIndicatorPageChangeListener read
 * them): a row of dots, one for each page of a ViewPager, the current page's dot highlighted.
 */
package com.pellevia.photoalbum.pelleviaUser.utils;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.pellevia.photoalbum.pelleviaUser.R;

public class CircleIndicator extends LinearLayout {
    ViewPager mViewpager;
    int lastPosition = -1;
    Animator mAnimatorIn;
    Animator mAnimatorOut;
    int mIndicatorBackgroundResId = R.drawable.utils_indicator_selected;
    int mIndicatorUnselectedBackgroundResId = R.drawable.utils_indicator_unselected;

    private final DataSetObserver dataSetObserver = new CircleIndicatorDataSetObserver(this);
    private final ViewPager.OnPageChangeListener pageChangeListener = new CircleIndicatorPageChangeListener(this);
    private PagerAdapter observedAdapter;
    private final int dotSize;
    private final int dotMargin;

    public CircleIndicator(Context context) {
        this(context, null);
    }

    /**
     * The attributes are passed on but never read, so the layout settings the library takes from
     * XML (ci_width, ci_height, ci_margin, ci_drawable, ci_animator) have no effect in this stub.
     */
    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        float density = context.getResources().getDisplayMetrics().density;
        dotSize = Math.round(6 * density);
        dotMargin = Math.round(4 * density);
        // the selected dot grows, the one left shrinks back
        mAnimatorIn = ObjectAnimator.ofPropertyValuesHolder((Object) null,
                PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 1.5f), PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 1.5f));
        mAnimatorOut = ObjectAnimator.ofPropertyValuesHolder((Object) null,
                PropertyValuesHolder.ofFloat(View.SCALE_X, 1.5f, 1f), PropertyValuesHolder.ofFloat(View.SCALE_Y, 1.5f, 1f));
        mAnimatorIn.setDuration(150);
        mAnimatorOut.setDuration(150);
    }

    public void setViewPager(ViewPager viewPager) {
        mViewpager = viewPager;
        if (viewPager == null || viewPager.getAdapter() == null) {
            return;
        }
        if (observedAdapter != null) {
            observedAdapter.unregisterDataSetObserver(dataSetObserver);
        }
        observedAdapter = viewPager.getAdapter();
        observedAdapter.registerDataSetObserver(dataSetObserver);
        lastPosition = -1;
        rebuildIndicators(this);
        viewPager.removeOnPageChangeListener(pageChangeListener);
        viewPager.addOnPageChangeListener(pageChangeListener);
        pageChangeListener.onPageSelected(viewPager.getCurrentItem());
    }

    /** One dot for each page of the pager's adapter, the current page's one selected. */
    static void rebuildIndicators(CircleIndicator indicator) {
        indicator.removeAllViews();
        PagerAdapter adapter = indicator.mViewpager == null ? null : indicator.mViewpager.getAdapter();
        if (adapter == null) {
            return;
        }
        int current = indicator.mViewpager.getCurrentItem();
        for (int i = 0; i < adapter.getCount(); i++) {
            View dot = new View(indicator.getContext());
            dot.setBackgroundResource(i == current ? indicator.mIndicatorBackgroundResId : indicator.mIndicatorUnselectedBackgroundResId);
            LayoutParams params = new LayoutParams(indicator.dotSize, indicator.dotSize);
            params.leftMargin = indicator.dotMargin;
            params.rightMargin = indicator.dotMargin;
            indicator.addView(dot, params);
        }
    }
}
