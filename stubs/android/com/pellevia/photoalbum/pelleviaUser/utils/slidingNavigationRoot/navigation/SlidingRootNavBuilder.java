/*
 * Part of the SlidingRootNav stand-in (see SlidingRootNav): puts the menu layout under the
 * activity's content view and makes the toolbar's navigation button open and close it.
 */
package com.pellevia.photoalbum.pelleviaUser.utils.slidingNavigationRoot.navigation;

import android.app.Activity;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.graphics.drawable.DrawerArrowDrawable;
import androidx.appcompat.widget.Toolbar;

public class SlidingRootNavBuilder {
    private final Activity activity;
    private Toolbar toolbar;
    private boolean menuOpened;
    private boolean contentClickableWhenMenuOpened = true;
    private Bundle savedState;
    private int menuLayoutRes;

    public SlidingRootNavBuilder(Activity activity) {
        this.activity = activity;
    }

    public SlidingRootNavBuilder withToolbar(Toolbar toolbar) {
        this.toolbar = toolbar;
        return this;
    }

    public SlidingRootNavBuilder withMenuOpened(boolean opened) {
        this.menuOpened = opened;
        return this;
    }

    public SlidingRootNavBuilder withContentClickableWhenMenuOpened(boolean clickable) {
        this.contentClickableWhenMenuOpened = clickable;
        return this;
    }

    public SlidingRootNavBuilder withSavedState(Bundle state) {
        this.savedState = state;
        return this;
    }

    public SlidingRootNavBuilder withMenuLayout(int layoutRes) {
        this.menuLayoutRes = layoutRes;
        return this;
    }

    /** Moves the activity's content view into a SlidingRootNavLayout over the menu. */
    public SlidingRootNav inject() {
        ViewGroup root = activity.findViewById(android.R.id.content);
        View content = root.getChildAt(0);
        root.removeView(content);
        final SlidingRootNavLayout layout = new SlidingRootNavLayout(activity);
        LayoutInflater.from(activity).inflate(menuLayoutRes, layout, true);
        if (content.getBackground() == null) {
            // the content hides the menu until it slides aside
            TypedValue background = new TypedValue();
            activity.getTheme().resolveAttribute(android.R.attr.colorBackground, background, true);
            content.setBackgroundColor(background.data);
        }
        layout.addView(content);
        layout.setContent(content);
        layout.setContentClickableWhenMenuOpened(contentClickableWhenMenuOpened);
        root.addView(layout);
        if (toolbar != null) {
            DrawerArrowDrawable icon = new DrawerArrowDrawable(activity);
            layout.setToggleIcon(icon);
            toolbar.setNavigationIcon(icon);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    layout.toggleMenu();
                }
            });
        }
        if (savedState == null && menuOpened) {
            layout.openMenu();
        }
        // with a saved state the view hierarchy restores the open state of the layout
        return layout;
    }
}
