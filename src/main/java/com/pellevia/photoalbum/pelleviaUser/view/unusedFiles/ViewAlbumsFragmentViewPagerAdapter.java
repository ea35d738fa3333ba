/*
 * Supplies the two pages and tab visuals for the album pager. Page 0 creates a completed-album
 * fragment and any other position a pre-designed-album fragment. Titles and icons are resolved
 * once in the constructor into parallel arrays indexed by page position. Two helpers inflate a tab
 * view from these arrays, either plain or tinted with the accent color for the selected tab.
 */
package com.pellevia.photoalbum.pelleviaUser.view.unusedFiles;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.pellevia.photoalbum.pelleviaUser.R;

public final class ViewAlbumsFragmentViewPagerAdapter extends FragmentPagerAdapter {

    /**
     * Resolves the titles in the constructor, and later inflates and colors the tab views.
     */
    private Context mContext;
    /**
     * Parallel with tabIcons: index 0 is the completed album and index 1 the pre-designed one,
     * matching getItem and getCount.
     */
    private final String[] tabTitles;
    private final Integer[] tabIcons;

    public ViewAlbumsFragmentViewPagerAdapter(FragmentManager fm, Context mContext) {
        super(fm);
        this.mContext = mContext;
        tabTitles = new String[]{
                this.mContext.getString(R.string.completed_album),
                this.mContext.getString(R.string.pre_designed_album)
        };
        tabIcons = new Integer[]{R.drawable.ic_completed, R.drawable.ic_predesigned};
    }

    @Override
    public Fragment getItem(int position) {
        // getItem is called to instantiate the fragment for the given page.
        if (position == 0) {
            return new ViewCompletedAlbumFragment();
        } else {
            return new ViewPredesignedAlbumFragment();
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The position must be 0 or 1, the length of tabTitles.
        return tabTitles[position];
    }

    @Override
    public int getCount() {
        // Show 2 total pages.
        return 2;
    }

    public final Context getMContext() {
        return mContext;
    }

    public final void setMContext(Context mContext) {
        this.mContext = mContext;
    }

    public final View getTabView(int position) {
        // Inflated with no parent, so the caller attaches the returned view as a tab's custom
        // view; each call creates a new view.
        View view = LayoutInflater.from(mContext).inflate(R.layout.custom_tab, null);
        TextView tabTextView = (TextView) view.findViewById(R.id.tabTextView);
        tabTextView.setText(tabTitles[position]);
        ImageView tabImageView = (ImageView) view.findViewById(R.id.tabImageView);
        tabImageView.setImageResource(tabIcons[position]);
        return view;
    }

    public final View getSelectedTabView(int position) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.custom_tab, null);
        TextView tabTextView = (TextView) view.findViewById(R.id.tabTextView);
        tabTextView.setText(tabTitles[position]);
        // Both the text and the icon take the accent color; in the plain variant they keep the
        // layout's defaults.
        tabTextView.setTextColor(ContextCompat.getColor(mContext, R.color.colorAccent));
        ImageView tabImageView = (ImageView) view.findViewById(R.id.tabImageView);
        tabImageView.setImageResource(tabIcons[position]);
        // SRC_ATOP paints the accent color only over the icon's drawn pixels, so its shape is kept
        // while its color changes.
        tabImageView.setColorFilter(
                ContextCompat.getColor(mContext, R.color.colorAccent),
                PorterDuff.Mode.SRC_ATOP
        );
        return view;
    }

}
