/*
 * Keeps a CircleIndicator in step with its ViewPager's page count: when the adapter reports a data
 * change and the count differs from the number of indicator children, it resets the remembered
 * position and rebuilds the indicators.
 */
package com.pellevia.photoalbum.pelleviaUser.utils;

import android.database.DataSetObserver;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

final class CircleIndicatorDataSetObserver extends DataSetObserver {
    final CircleIndicator indicator;

    CircleIndicatorDataSetObserver(CircleIndicator circleIndicator) {
        this.indicator = circleIndicator;
    }

    @Override
    public void onChanged() {
        super.onChanged();
        if (this.indicator.mViewpager != null) {
            ViewPager pager = this.indicator.mViewpager;
            if (pager != null) {
                PagerAdapter adapter = pager.getAdapter();
                if (adapter != null) {
                    int newCount = adapter.getCount();
                    if (newCount != this.indicator.getChildCount()) {
                        // Keeps the current page as the selection if the old position still
                        // exists, else -1; for example, lastPosition 4 with a new count of 3 gives
                        // -1.
                        this.indicator.lastPosition = this.indicator.lastPosition < newCount ? this.indicator.mViewpager.getCurrentItem() : -1;
                        CircleIndicator.rebuildIndicators(this.indicator);
                        return;
                    }
                    return;
                }
                throw new NullPointerException();
            }
            throw new NullPointerException();
        }
    }
}
