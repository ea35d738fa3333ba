/*
 * Supplies a three-tab pager for one event: home, albums and videos, with titles from string
 * resources. Each tab's fragment is created lazily on first request from the current event id.
 * Later getItem calls return that same instance, as do the refresh methods, which call into those
 * fragments to reload them.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.pellevia.photoalbum.pelleviaUser.R;
import com.pellevia.photoalbum.pelleviaUser.view.fragment.EventsAlbumFragment;
import com.pellevia.photoalbum.pelleviaUser.view.fragment.EventsHomeFragment;
import com.pellevia.photoalbum.pelleviaUser.view.fragment.EventsVideoFragment;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class EventsAdapter extends FragmentPagerAdapter {

    private final Context context;
    private int eventId;
    /**
     * Titles in tab order, resolved once in the constructor from the context's resources; later
     * resource changes do not update them.
     */
    private final String[] tabTitles;

    public EventsAdapter(@NotNull FragmentManager fm, @NotNull Context context, int eventId) {
        super(fm);
        this.context = context;
        this.eventId = eventId;
        tabTitles = new String[]{
                context.getResources().getString(R.string.home),
                context.getResources().getString(R.string.albums),
                context.getResources().getString(R.string.videos)
        };
    }

    public final EventsHomeFragment getHomeFragment() {
        return (EventsHomeFragment) this.homeFragment$delegate.getValue();
    }

    public final EventsAlbumFragment getAlbumFragment() {
        return (EventsAlbumFragment) this.albumFragment$delegate.getValue();
    }

    public final EventsVideoFragment getVideoFragment() {
        return (EventsVideoFragment) this.videoFragment$delegate.getValue();
    }

    /**
     * Fixed at three, matching the length of tabTitles and the branches in getItem.
     */
    @Override
    public int getCount() {
        return 3;
    }


    @Override
    public Fragment getItem(int position) {
        Fragment fragment;
        if (position == 0) {
            fragment = this.getHomeFragment();
        } else if (position == 1) {
            fragment = this.getAlbumFragment();
        } else {
            fragment = this.getVideoFragment();
        }

        return fragment;
    }


    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // Indexes the array directly, so a position outside 0 to 2 throws
        // ArrayIndexOutOfBoundsException.
        return this.tabTitles[position];
    }

    /**
     * Each refresh method creates its fragment through the lazy getter if it does not exist yet,
     * then calls that fragment's reload method.
     */
    public final void refreshEventHomeFragment() {
        this.getHomeFragment().loadInvitationDetails();
    }

    public final void refreshEventAlbumFragment() {
        this.getAlbumFragment().restartAlbumAdapter();
    }

    public final void refreshEventVideoFragment() {
        this.getVideoFragment().restartVideoAdapter();
    }

    @NotNull
    public final Context getContext() {
        return this.context;
    }

    public final int getEventId() {
        return this.eventId;
    }

    /**
     * Only fragments not yet created see the new id; an initialised lazy fragment keeps the id it
     * was built with. After getItem(0) with id 5, setEventId(7) leaves home on 5, but albums, if
     * first requested afterwards, gets 7.
     */
    public final void setEventId(int eventId) {
        this.eventId = eventId;
    }

    /**
     * Field initializers run before the constructor body, but the id is read only inside invoke at
     * first access, so it sees the value the constructor set. LazyKt.lazy defaults to synchronised
     * initialisation, so concurrent first calls produce a single instance.
     */
    private final Lazy homeFragment$delegate = LazyKt.lazy(new Function0<EventsHomeFragment>() {
        @Override
        public final EventsHomeFragment invoke() {
            return EventsHomeFragment.Companion.getEvenId(EventsAdapter.this.getEventId());
        }
    });

    private final Lazy albumFragment$delegate = LazyKt.lazy(new Function0<EventsAlbumFragment>() {
        @Override
        public final EventsAlbumFragment invoke() {
            return EventsAlbumFragment.Companion.getEvenId(EventsAdapter.this.getEventId());
        }
    });

    private final Lazy videoFragment$delegate = LazyKt.lazy(new Function0<EventsVideoFragment>() {
        @Override
        public final EventsVideoFragment invoke() {
            return EventsVideoFragment.Companion.getEvenId(EventsAdapter.this.getEventId());
        }
    });
}
