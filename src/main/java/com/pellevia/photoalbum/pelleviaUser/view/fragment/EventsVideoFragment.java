/*
 * Shows the videos stored for one event, or a no-videos message when there are none.
 * Companion.getEvenId creates the fragment with the event id in its arguments; onCreateView reads
 * the id, creates the DatabaseHelper and then fills the RecyclerView. getEventVideosList both
 * builds the EventsVideosData list and switches between the warning layout and the list view, so
 * every call, including one from restartVideoAdapter, changes what is visible. loadVideo plays a
 * URL in a VideoView that only setVideoView supplies.
 */
package com.pellevia.photoalbum.pelleviaUser.view.fragment;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pellevia.photoalbum.pelleviaUser.R;
import com.pellevia.photoalbum.pelleviaUser.adapter.EventVideosAdapter;
import com.pellevia.photoalbum.pelleviaUser.database.DatabaseHelper;
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.EventsVideosData;

import java.util.ArrayList;
import java.util.Objects;

public final class EventsVideoFragment extends Fragment {
    /**
     * Factory holder; creating instances through it ensures the eventId argument is present.
     */
    public static final Companion Companion = new Companion();
    private View viewFrag;
    private Context mContext;
    /**
     * Boxed, so it stays null when the fragment has no arguments; getEventVideosList then throws
     * on it.
     */
    private Integer eventId;
    private EventVideosAdapter adapter;
    private DatabaseHelper dbHelper;
    private VideoView videoView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Objects.requireNonNull(getActivity()).getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        viewFrag = inflater.inflate(R.layout.fragment_events_video, container, false);


        Bundle bundle = getArguments();
        if (bundle != null) {
            // Bundle.getInt returns 0 when the key is absent, so a bundle without eventId queries
            // event 0.
            eventId = Integer.valueOf(bundle.getInt("eventId"));
        }
        // Must come before setVideosInAdapter: a null dbHelper yields a null cursor, and the
        // requireNonNull in getEventVideosList then throws.
        dbHelper = new DatabaseHelper(mContext);
        setVideosInAdapter();
        return viewFrag;
    }

    private final ArrayList<EventsVideosData> getEventVideosList() {
        ArrayList<EventsVideosData> videosList = new ArrayList<>();

        DatabaseHelper databaseHelper = this.dbHelper;
        Cursor videosCursor = databaseHelper != null ? databaseHelper.getVideosByEvent(Objects.requireNonNull(eventId)) : null;
        Objects.requireNonNull(videosCursor);
        // When rows are found, the warning layout is hidden and the list is shown; each row then
        // maps to name, URL and integer publish status, in that constructor order.
        if (videosCursor.getCount() > 0 && videosCursor.moveToFirst()) {
            ConstraintLayout constraintLayout = (ConstraintLayout) viewFrag.findViewById(R.id.fragment_showVideo_warning_layout);
            constraintLayout.setVisibility(View.GONE);
            RecyclerView recyclerView = (RecyclerView) viewFrag.findViewById(R.id.fragment_showVideo_recyclerView);
            recyclerView.setVisibility(View.VISIBLE);
            do {
                String string = videosCursor.getString(videosCursor.getColumnIndex("video_name"));

                String string2 = videosCursor.getString(videosCursor.getColumnIndex("video_url"));


                videosList.add(new EventsVideosData(string, string2, videosCursor.getInt(videosCursor.getColumnIndex("video_publish_status"))));
            } while (videosCursor.moveToNext());
        } else {
            // When there are no rows, the warning layout shows the no_videos_found string, the
            // list is hidden and the returned list is empty.
            ConstraintLayout constraintLayout2 = (ConstraintLayout) viewFrag.findViewById(R.id.fragment_showVideo_warning_layout);
            constraintLayout2.setVisibility(View.VISIBLE);
            RecyclerView recyclerView2 = (RecyclerView) viewFrag.findViewById(R.id.fragment_showVideo_recyclerView);
            recyclerView2.setVisibility(View.GONE);
            TextView textView = (TextView) viewFrag.findViewById(R.id.fragment_showVideo_error_message);
            textView.setText(mContext.getString(R.string.no_videos_found));
        }
        // Closed on both paths after the values have been copied out.
        videosCursor.close();
        return videosList;
    }

    private final void setVideosInAdapter() {
        RecyclerView recyclerView = (RecyclerView) viewFrag.findViewById(R.id.fragment_showVideo_recyclerView);
        RecyclerView recyclerView2 = recyclerView;
        recyclerView2.setLayoutManager(new LinearLayoutManager(mContext));
        // getEventVideosList runs before the adapter exists, so its visibility changes happen
        // during onCreateView.
        adapter = new EventVideosAdapter(getEventVideosList(), Objects.requireNonNull(mContext));
        RecyclerView recyclerView3 = (RecyclerView) viewFrag.findViewById(R.id.fragment_showVideo_recyclerView);
        recyclerView3.setAdapter(adapter);
    }

    public final void loadVideo(String url) {
        // videoView is assigned only through setVideoView, so that must be called before loadVideo
        // or this throws NullPointerException.
        videoView.setVideoURI(Uri.parse(url));
        videoView.start();
    }

    public final VideoView getVideoView() {
        return videoView;
    }

    public final void setVideoView(VideoView videoView) {
        this.videoView = videoView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    public final View getViewFrag() {
        return viewFrag;
    }

    public final void setViewFrag(View view) {
        this.viewFrag = view;
    }

    public final Context getMContext() {
        return mContext;
    }

    public final void setMContext(Context context) {
        this.mContext = context;
    }

    public final Integer getEventId() {
        return eventId;
    }

    public final void setEventId(Integer num) {
        this.eventId = num;
    }

    public final EventVideosAdapter getAdapter() {
        return adapter;
    }

    public final void setAdapter(EventVideosAdapter eventsVideosAdapter) {
        this.adapter = eventsVideosAdapter;
    }

    public final DatabaseHelper getDbHelper() {
        return dbHelper;
    }

    public final void setDbHelper(DatabaseHelper databaseHelper) {
        this.dbHelper = databaseHelper;
    }

    /**
     * Does nothing before setVideosInAdapter has created the adapter; otherwise it requeries,
     * hands the adapter the new list and resets which of warning and list is visible.
     */
    public final void restartVideoAdapter() {
        EventVideosAdapter eventsVideosAdapter = this.adapter;
        if (eventsVideosAdapter != null) {
            eventsVideosAdapter.setVideos(getEventVideosList());
        }
    }


    public static final class Companion {
        private Companion() {
        }

        /**
         * Stores the id under the eventId key that onCreateView reads back.
         */
        public final EventsVideoFragment getEvenId(int eventId) {
            EventsVideoFragment videoFragment = new EventsVideoFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("eventId", eventId);
            videoFragment.setArguments(bundle);
            return videoFragment;
        }
    }
}
