/*
 * Part of the SlidingRootNav stand-in (see SlidingRootNav): holds the menu and, on top of it, the
 * activity's content, which slides right to open the menu and back to close it.
 */
package com.pellevia.photoalbum.pelleviaUser.utils.slidingNavigationRoot.navigation;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.graphics.drawable.DrawerArrowDrawable;

import com.pellevia.photoalbum.pelleviaUser.R;

public class SlidingRootNavLayout extends FrameLayout implements SlidingRootNav {
    private static final String KEY_SUPER = "super";
    private static final String KEY_OPENED = "opened";
    private static final float DRAG_FRACTION = 0.7f;

    private View content;
    private boolean opened;
    private boolean contentClickableWhenMenuOpened = true;
    private DrawerArrowDrawable toggleIcon;

    public SlidingRootNavLayout(Context context) {
        super(context);
        setId(R.id.utils_sliding_root_nav);
    }

    void setContent(View content) {
        this.content = content;
    }

    void setContentClickableWhenMenuOpened(boolean clickable) {
        contentClickableWhenMenuOpened = clickable;
    }

    void setToggleIcon(DrawerArrowDrawable icon) {
        toggleIcon = icon;
    }

    @Override
    public boolean isMenuOpened() {
        return opened;
    }

    @Override
    public void openMenu() {
        setOpened(true);
    }

    @Override
    public void closeMenu() {
        setOpened(false);
    }

    void toggleMenu() {
        setOpened(!opened);
    }

    private void setOpened(boolean open) {
        opened = open;
        if (toggleIcon != null) {
            toggleIcon.setProgress(open ? 1f : 0f);
        }
        if (content != null) {
            float distance = open ? getWidth() * DRAG_FRACTION : 0f;
            if (getWidth() == 0) {
                content.setTranslationX(distance);
            } else {
                content.animate().translationX(distance).setDuration(200).start();
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (opened && content != null) {
            content.setTranslationX(w * DRAG_FRACTION);
        }
    }

    /** While the menu is open, a touch on the slid content closes it instead of reaching it. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return opened && !contentClickableWhenMenuOpened && isOnContent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (opened && !contentClickableWhenMenuOpened && isOnContent(ev)) {
            if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
                closeMenu();
            }
            return true;
        }
        return super.onTouchEvent(ev);
    }

    private boolean isOnContent(MotionEvent ev) {
        return content != null && ev.getX() >= content.getLeft() + content.getTranslationX();
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle state = new Bundle();
        state.putParcelable(KEY_SUPER, super.onSaveInstanceState());
        state.putBoolean(KEY_OPENED, opened);
        return state;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        Bundle bundle = (Bundle) state;
        super.onRestoreInstanceState(bundle.getParcelable(KEY_SUPER));
        setOpened(bundle.getBoolean(KEY_OPENED));
    }
}
