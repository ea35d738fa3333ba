/*
 * Lists booked events from the local database in a RecyclerView. onCreateView builds the
 * DatabaseHelper from the context saved in onAttach and then hands the list from getAllEventsData
 * to a BookedEventsAdapter. getAllEventsData refills the eventBooksList field in place and returns
 * that same list object. The adapter therefore receives the field's instance.
 */
package com.pellevia.photoalbum.pelleviaUser.view.fragment;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pellevia.photoalbum.pelleviaUser.R;
import com.pellevia.photoalbum.pelleviaUser.adapter.BookedEventsAdapter;
import com.pellevia.photoalbum.pelleviaUser.database.DatabaseHelper;
import com.pellevia.photoalbum.pelleviaUser.model.uiAdapter.BookedEventDataList;

import java.util.ArrayList;
import java.util.Objects;

public final class EventsBookedListFragment extends Fragment {
    private Context mContext;
    private DatabaseHelper dbHelper;
    private ArrayList<BookedEventDataList> eventBooksList = new ArrayList<>();
    private View layout;
    private RecyclerView recyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        layout = inflater.inflate(R.layout.fragment_event_booked_list, container, false);

        // mContext is set in onAttach, which runs before onCreateView; dbHelper must exist before
        // getAllEventsData is called below.
        dbHelper = new DatabaseHelper(mContext);
        RecyclerView recyclerView = (RecyclerView) this.layout.findViewById(R.id.fragment_event_book_recyclerView);
        RecyclerView eventsRecyclerView = recyclerView;
        eventsRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // The list passed here is the eventBooksList field itself, as returned by
        // getAllEventsData.
        eventsRecyclerView.setAdapter(new BookedEventsAdapter(getAllEventsData(), Objects.requireNonNull(mContext)));
        return layout;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    public final View getLayout$app_release() {
        return layout;
    }

    public final void setLayout$app_release(View view) {
        this.layout = view;
    }

    public final RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public final void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public final Context getMContext() {
        return mContext;
    }

    public final void setMContext(Context context) {
        this.mContext = context;
    }

    public final DatabaseHelper getDbHelper() {
        return dbHelper;
    }

    public final void setDbHelper(DatabaseHelper databaseHelper) {
        this.dbHelper = databaseHelper;
    }

    public final ArrayList<BookedEventDataList> getEventBooksList() {
        return eventBooksList;
    }

    public final void setEventBooksList(ArrayList<BookedEventDataList> arrayList) {
        this.eventBooksList = arrayList;
    }

    public final ArrayList<BookedEventDataList> getAllEventsData() {

        // Throws NullPointerException when called before onCreateView has created dbHelper.
        Objects.requireNonNull(dbHelper);
        // Clearing first means repeated calls replace the old rows instead of appending
        // duplicates; a query with zero rows leaves an empty list.
        eventBooksList.clear();
        Cursor eventsDataCursor = dbHelper.getBookedEvents();
        if (eventsDataCursor.getCount() > 0 && eventsDataCursor.moveToFirst()) {
            do {
                ArrayList<BookedEventDataList> arrayList = eventBooksList;

                String string = eventsDataCursor.getString(eventsDataCursor.getColumnIndex("name"));

                String string2 = eventsDataCursor.getString(eventsDataCursor.getColumnIndex("date"));

                String string3 = eventsDataCursor.getString(eventsDataCursor.getColumnIndex("start_time"));

                String string4 = eventsDataCursor.getString(eventsDataCursor.getColumnIndex("end_time"));

                // Constructor order is name, date, start_time, end_time; swapping the columns here
                // changes what each field of BookedEventDataList holds.
                arrayList.add(new BookedEventDataList(string, string2, string3, string4));
            } while (eventsDataCursor.moveToNext());
        }
        // Closed on both the empty and the non-empty path once the column values have been read
        // into the list.
        eventsDataCursor.close();
        return eventBooksList;
    }
}
