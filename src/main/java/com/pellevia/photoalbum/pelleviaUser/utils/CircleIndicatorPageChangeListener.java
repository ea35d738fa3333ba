/*
 * Moves the CircleIndicator's highlight when the ViewPager selects a page: the previously selected
 * dot gets the unselected background and the out animation, and the new one gets the selected
 * background and the in animation. The position is then remembered for the next change. Scroll and
 * state callbacks do nothing, so dots change only on selection. It reads the indicator's pager,
 * animators, resource ids and lastPosition directly, so those must be set before pages change.
 */
package com.pellevia.photoalbum.pelleviaUser.utils;

import android.animation.Animator;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

final class CircleIndicatorPageChangeListener implements ViewPager.OnPageChangeListener {
    final CircleIndicator indicator;

    /**
     * Left empty: dragging between pages does not move the highlight.
     */
    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int i, float f, int i2) {
    }

    CircleIndicatorPageChangeListener(CircleIndicator circleIndicator) {
        this.indicator = circleIndicator;
    }

    @Override
    public void onPageSelected(int position) {
        ViewPager pager = this.indicator.mViewpager;
        // A missing pager throws; a pager without an adapter returns without changes.
        if (pager == null) {
            throw new NullPointerException();
        } else if (pager.getAdapter() != null) {
            ViewPager pager2 = this.indicator.mViewpager;
            if (pager2 == null) {
                throw new NullPointerException();
            }
            PagerAdapter adapter = pager2.getAdapter();
            if (adapter == null) {
                throw new NullPointerException();
            }
            // With zero pages nothing changes, and lastPosition keeps its old value.
            if (adapter.getCount() > 0) {
                Animator animatorOut = this.indicator.mAnimatorOut;
                if (animatorOut == null) {
                    throw new NullPointerException();
                } else if (animatorOut.isRunning()) {
                    Animator animatorOut2 = this.indicator.mAnimatorOut;
                    if (animatorOut2 == null) {
                        throw new NullPointerException();
                    }
                    animatorOut2.end();
                    Animator animatorOut3 = this.indicator.mAnimatorOut;
                    if (animatorOut3 == null) {
                        throw new NullPointerException();
                    }
                    animatorOut3.cancel();
                }
                Animator animatorIn = this.indicator.mAnimatorIn;
                if (animatorIn == null) {
                    throw new NullPointerException();
                } else if (animatorIn.isRunning()) {
                    Animator animatorIn2 = this.indicator.mAnimatorIn;
                    if (animatorIn2 == null) {
                        throw new NullPointerException();
                    }
                    animatorIn2.end();
                    Animator animatorIn3 = this.indicator.mAnimatorIn;
                    if (animatorIn3 == null) {
                        throw new NullPointerException();
                    }
                    animatorIn3.cancel();
                }
                // -1 means nothing is selected yet, so the first selection only animates the new
                // dot.
                if (this.indicator.lastPosition >= 0) {
                    // getChildAt returns null for an index out of range, for example after the
                    // page count shrank, and that dot is then skipped.
                    View previousView = this.indicator.getChildAt(this.indicator.lastPosition);
                    if (previousView != null) {
                        if (previousView != null) {
                            previousView.setBackgroundResource(this.indicator.mIndicatorUnselectedBackgroundResId);
                        }
                        Animator animatorOut4 = this.indicator.mAnimatorOut;
                        if (animatorOut4 == null) {
                            throw new NullPointerException();
                        }
                        animatorOut4.setTarget(previousView);
                        Animator animatorOut5 = this.indicator.mAnimatorOut;
                        if (animatorOut5 == null) {
                            throw new NullPointerException();
                        }
                        animatorOut5.start();
                    }
                }
                // If position has no matching child, no dot is highlighted, yet lastPosition is
                // still set below.
                View view = this.indicator.getChildAt(position);
                if (view != null) {
                    view.setBackgroundResource(this.indicator.mIndicatorBackgroundResId);
                    Animator animatorIn4 = this.indicator.mAnimatorIn;
                    if (animatorIn4 == null) {
                        throw new NullPointerException();
                    }
                    animatorIn4.setTarget(view);
                    Animator animatorIn5 = this.indicator.mAnimatorIn;
                    if (animatorIn5 == null) {
                        throw new NullPointerException();
                    }
                    animatorIn5.start();
                }
                // Recorded so the next selection knows which dot to reset; the data-set observer
                // also rewrites this value.
                this.indicator.lastPosition = position;
            }
        }
    }
}
