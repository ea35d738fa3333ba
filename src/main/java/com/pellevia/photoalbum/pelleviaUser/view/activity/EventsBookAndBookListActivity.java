/*
 * Hosts a two-tab event booking screen and, when it is created, pulls the user's booked events
 * from the server into the local database. onCreate sets up the toolbar, the DatabaseHelper and
 * the nested pager adapter. checkForUpdates then sends the stored booked-events timestamp through
 * ApiRequest, with this activity as listener, and onSuccess writes each returned event to the
 * database. startviewPager binds the adapter to the ViewPager and TabLayout and keeps the selected
 * tab highlighted by rebuilding every tab's custom view on each page change. The adapter serves
 * page 0 as BookMeFragment and page 1 as EventsBookedListFragment, with titles from one shared
 * array.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.pellevia.photoalbum.pelleviaUser.R;
import com.pellevia.photoalbum.pelleviaUser.constants.AppConstants;
import com.pellevia.photoalbum.pelleviaUser.database.DatabaseHelper;
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.BookedEventsListData;
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.PelleviaEvent;
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiRequest;
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener;
import com.pellevia.photoalbum.pelleviaUser.view.fragment.BookMeFragment;
import com.pellevia.photoalbum.pelleviaUser.view.fragment.EventsBookedListFragment;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * This will have two tabs "Your Booking" and "Book An Event"
 * View pager will be connected with this two tabs and fragments
 * TAg - Event booking
 */

public final class EventsBookAndBookListActivity extends AppCompatActivity implements ApiResponseListener {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private DatabaseHelper dbHelper;
    /**
     * Both the pager and highLightCurrentTab read this field, so it must be set before
     * startviewPager runs.
     */
    private EventBookingAndBookListAdapter viewPagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_events_book_and_book_list);

        final Toolbar toolBar = findViewById(R.id.event_toolbar);
        Objects.requireNonNull(toolBar).setTitleTextColor(ContextCompat.getColor(this, R.color.colorAccent));
        setSupportActionBar(toolBar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        Objects.requireNonNull(getSupportActionBar()).setHomeAsUpIndicator(R.drawable.ic_arrow_back1);

        // dbHelper must exist before checkForUpdates, which reads the last booked timestamp from
        // it, and the adapter must exist before startviewPager, which installs it.
        dbHelper = new DatabaseHelper(this);
        viewPager = findViewById(R.id.eventBooking_activity_viewPager);
        tabLayout = findViewById(R.id.eventBooking_activity_tabLayout);
        FragmentManager fm = getSupportFragmentManager();
        viewPagerAdapter = new EventBookingAndBookListAdapter(fm, this);
        checkForUpdates();
        startviewPager();

    }

    /**
     * Requests the changes since the stored timestamp. A stored value of exactly "0" passes true
     * as slowInternet; any other value, such as "42", passes false.
     */
    public final void checkForUpdates() {
        String lastUpdatedAt = Objects.requireNonNull(dbHelper).getBookedLastUpdated();
        getAllBookedEvents(lastUpdatedAt, "0".equals(lastUpdatedAt));
    }

    /**
     * Sends the timestamp under the AppConstants key to pellevia-events/show and asks for the
     * reply as BookedEventsListData. This activity is passed as the ApiResponseListener, whose
     * onSuccess below casts the response to that same class.
     */
    public final void getAllBookedEvents(String lastUpdatedAt, boolean slowInternet) {
        Map<String, String> requestParams = new HashMap<>();
        requestParams.put(AppConstants.INSTANCE.getLastUpdatedAtKey(), lastUpdatedAt);
        String url = "pellevia-events/show";
        new ApiRequest(this).request(url,
                requestParams,
                BookedEventsListData.class,
                this,
                1,
                "",
                slowInternet, false);
    }

    /**
     * Inserts each returned event together with the reply's last_updated_at converted to a string,
     * so every row from one reply carries the same timestamp. An empty event list writes nothing.
     */
    @Override
    public void onSuccess(int requestCode, Object response) {
        BookedEventsListData bookedEventsListData = (BookedEventsListData) response;
        for (PelleviaEvent pelleviaEvent : bookedEventsListData.getData().getPellevia_events()) {
            Objects.requireNonNull(dbHelper).insertBookedEvent(pelleviaEvent.getId(),
                    pelleviaEvent.getName(), pelleviaEvent.getDate(), pelleviaEvent.getStart_time(),
                    pelleviaEvent.getEnd_time(), String.valueOf(bookedEventsListData.getLast_updated_at()));
        }
    }

    @Override
    public void onFailure(int requestCode, Object response) {

    }

    @Override
    public void onNetworkFailure(int requestCode) {

    }

    /**
     * Finishes the activity when the toolbar up arrow is pressed; true is returned for every item,
     * whatever its id.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        if (item.getItemId() == android.R.id.home)
            finish();
        return true;
    }

    /**
     * setupWithViewPager creates the tabs from the adapter's count and page titles, so
     * highlighting can only run after it. Tab 0 is highlighted first because a freshly bound
     * ViewPager shows page 0.
     */
    private void startviewPager() {
        Objects.requireNonNull(viewPager).setAdapter(viewPagerAdapter);
        Objects.requireNonNull(tabLayout).setupWithViewPager(viewPager);
        highLightCurrentTab(0);
        Objects.requireNonNull(viewPager).addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // Runs whenever a page becomes selected, by swipe or by tapping a tab, so the
            // highlight follows the visible page.
            @Override
            public void onPageSelected(int position) {
                highLightCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Gives every tab the plain view, then swaps the tab at position for the accent-coloured view,
     * so exactly one tab is highlighted after each call. Each custom view is cleared with null
     * before the new one is set, and a position with no tab fails in requireNonNull.
     */
    private void highLightCurrentTab(int position) {
        int tabCount = Objects.requireNonNull(tabLayout).getTabCount();
        for (int i = 0; i < tabCount; i++) {
            TabLayout.Tab tab = Objects.requireNonNull(tabLayout).getTabAt(i);
            if (tab != null) {
                tab.setCustomView(null);
                tab.setCustomView(Objects.requireNonNull(viewPagerAdapter).getTabView(i));
            }
        }

        TabLayout.Tab currentTab = Objects.requireNonNull(tabLayout).getTabAt(position);
        Objects.requireNonNull(currentTab).setCustomView(null);
        currentTab.setCustomView(Objects.requireNonNull(viewPagerAdapter).getSelectedTabView(position));
    }

    public final DatabaseHelper getDbHelper() {
        return this.dbHelper;
    }

    public final void setDbHelper(DatabaseHelper dbHelper) {
        this.dbHelper = dbHelper;
    }

    public final TabLayout getTabLayout() {
        return this.tabLayout;
    }

    public final void setTabLayout(TabLayout tabLayout) {
        this.tabLayout = tabLayout;
    }

    public final ViewPager getViewPager() {
        return this.viewPager;
    }

    public final void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    public final EventBookingAndBookListAdapter getViewPagerAdapter() {
        return this.viewPagerAdapter;
    }

    /**
     * Replacing the adapter here changes only the views used for highlighting; the ViewPager keeps
     * the adapter it was given in startviewPager.
     */
    public final void setViewPagerAdapter(EventBookingAndBookListAdapter viewPagerAdapter) {
        this.viewPagerAdapter = viewPagerAdapter;
    }

    /**
     * ViewPagerAdapter with Titles for "Your Booking" and "Book an Event" tab
     */

    public static final class EventBookingAndBookListAdapter extends FragmentPagerAdapter {
        /**
         * Index i holds the title of page i, so the array needs at least getCount entries.
         * Position 0 is the booking form and position 1 is the user's bookings, matching getItem.
         */
        private final String[] tabTitles = new String[]{"Book A Event", "Your Bookings"};
        private Context mContext;

        public final Context getMContext() {
            return this.mContext;
        }

        public final void setMContext(Context mContext) {
            this.mContext = mContext;
        }

        @Override
        public int getCount() {
            return 2;
        }

        /**
         * FragmentPagerAdapter calls this only when the FragmentManager does not already hold the
         * fragment for that position. Position 0 yields BookMeFragment and any other position
         * yields EventsBookedListFragment.
         */
        @Override
        public Fragment getItem(int position) {
            return position != 0 ? new EventsBookedListFragment() : new BookMeFragment();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return this.tabTitles[position];
        }

        /**
         * The context given here is used to inflate tab views and resolve colours, so it must be
         * able to reach the app's resources.
         */
        public EventBookingAndBookListAdapter(FragmentManager fm, Context context) {
            super(fm);
            this.mContext = context;
        }

        /**
         * Inflates custom_tab without a parent and sets the title in colorAccent. getTabView
         * builds the same view without the colour, and highLightCurrentTab uses the two to mark
         * the current tab.
         */
        public final View getSelectedTabView(int position) {
            View view = LayoutInflater.from(this.mContext).inflate(R.layout.custom_tab, (ViewGroup) null);
            TextView tabTextView = view.findViewById(R.id.tabTextView);
            tabTextView.setText(this.tabTitles[position]);
            tabTextView.setTextColor(ContextCompat.getColor(mContext, R.color.colorAccent));
            return view;
        }

        public final View getTabView(int position) {
            View view = LayoutInflater.from(this.mContext).inflate(R.layout.custom_tab, (ViewGroup) null);
            TextView tabTextView = view.findViewById(R.id.tabTextView);
            tabTextView.setText(this.tabTitles[position]);
            return view;
        }
    }
}
