/*
 * Hosts a two-page tabbed album pager inside a fragment. On view creation it marks the host window
 * secure, inflates its layout and wires a ViewPager to a TabLayout through
 * ViewAlbumsFragmentViewPagerAdapter. Each tab gets a custom view from that adapter. Whenever the
 * page changes, the selected tab's view is swapped for the highlighted variant. The context
 * captured in onAttach must exist before onCreateView runs, because the adapter is built from it.
 */
package com.pellevia.photoalbum.pelleviaUser.view.unusedFiles;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.pellevia.photoalbum.pelleviaUser.R;

import java.util.Objects;

public final class ViewAlbumBaseFragment extends Fragment {
    /**
     * Set in onAttach; viewPager fails through requireNonNull if this is still null when the view
     * is built.
     */
    private Context mContext;
    /**
     * Created in viewPager; until then highLightCurrentTab clears the tab views instead of filling
     * them.
     */
    private ViewAlbumsFragmentViewPagerAdapter adapter;
    /**
     * The inflated layout that every findViewById lookup in this class goes through, so it is only
     * usable after onCreateView.
     */
    private View rootView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Block screenshots and screen recording of this screen
        getActivity().getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE
        );

        rootView = inflater.inflate(R.layout.fragment_view_base_album_studio, container, false);
        viewPager();
        return rootView;
    }

    private void viewPager() {

        // Set up the ViewPager with the sections adapter.
        FragmentManager fragmentManager = getChildFragmentManager();
        adapter = new ViewAlbumsFragmentViewPagerAdapter(fragmentManager, Objects.requireNonNull(mContext));
        ((ViewPager) rootView.findViewById(R.id.view_albums_pager)).setAdapter(adapter);
        ((TabLayout) rootView.findViewById(R.id.view_albums_tabs))
                .setupWithViewPager((ViewPager) rootView.findViewById(R.id.view_albums_pager));
        // Page 0 is shown first without onPageSelected firing for it, so its highlight is applied
        // here directly.
        highLightCurrentTab(0);

        //Highlights the Selected Tab and Un Highlights others
        ((ViewPager) rootView.findViewById(R.id.view_albums_pager)).addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int position) {
                highLightCurrentTab(position);
            }
        });
    }

    /**
     * Resets every tab to the plain view from getTabView, then replaces the one at position with
     * the accented view; with two tabs and position 1, tab 0 ends plain and tab 1 highlighted.
     */
    private void highLightCurrentTab(int position) {
        int tabCount = ((TabLayout) rootView.findViewById(R.id.view_albums_tabs)).getTabCount();
        for (int i = 0; i < tabCount; i++) {
            TabLayout.Tab tab = ((TabLayout) rootView.findViewById(R.id.view_albums_tabs)).getTabAt(i);
            tab.setCustomView(null);
            tab.setCustomView(adapter != null ? adapter.getTabView(i) : null);
        }
        TabLayout.Tab tab = ((TabLayout) rootView.findViewById(R.id.view_albums_tabs)).getTabAt(position);
        tab.setCustomView(null);
        tab.setCustomView(adapter != null ? adapter.getSelectedTabView(position) : null);
    }

    public final Context getMContext() {
        return mContext;
    }

    public final void setMContext(Context mContext) {
        this.mContext = mContext;
    }

    public final ViewAlbumsFragmentViewPagerAdapter getAdapter() {
        return adapter;
    }

    public final void setAdapter(ViewAlbumsFragmentViewPagerAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Returns the layout kept from onCreateView, or null before it has run.
     */
    public final View getView1() {
        return rootView;
    }

    public final void setView1(View rootView) {
        this.rootView = rootView;
    }
}
