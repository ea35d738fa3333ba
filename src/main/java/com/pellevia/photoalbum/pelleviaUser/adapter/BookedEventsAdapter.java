/*
 * Shows booked events in a RecyclerView, one row per entry with name, date, start time and end
 * time. The adapter keeps the caller's list by reference and never copies it or sends
 * notifications, so a caller that changes the list must call a notify method itself for rows to
 * refresh.
 */
package com.pellevia.photoalbum.pelleviaUser.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pellevia.photoalbum.pelleviaUser.R;
import com.pellevia.photoalbum.pelleviaUser.model.uiAdapter.BookedEventDataList;

import java.util.ArrayList;

public final class BookedEventsAdapter extends RecyclerView.Adapter<BookedEventsAdapter.BookedEventViewHolder> {
    private final ArrayList<BookedEventDataList> events;

    @Override
    public BookedEventsAdapter.BookedEventViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without attaching, since RecyclerView adds the row to the parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_event_booked_list, parent, false);
        return new BookedEventsAdapter.BookedEventViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // A null list passed to the constructor would throw here on first layout.
        return this.events.size();
    }

    @Override
    public void onBindViewHolder(BookedEventsAdapter.BookedEventViewHolder holder, int position) {
        // The position is an index into the same list counted by getItemCount.
        holder.bind(this.events.get(position));
    }

    public BookedEventsAdapter(ArrayList<BookedEventDataList> eventList, Context mContext) {
        super();
        this.events = eventList;
    }

    public final class BookedEventViewHolder extends RecyclerView.ViewHolder {
        public final void bind(BookedEventDataList bookedListObject) {
            // Every bind looks up the four text views again and overwrites all of them, so a
            // recycled row shows no text from its previous event.
            TextView textView = (TextView) this.itemView.findViewById(R.id.adapter_event_bookList_textView_eventName);
            textView.setText(bookedListObject.getName());
            textView = (TextView) this.itemView.findViewById(R.id.adapter_event_bookList_textView_date);
            textView.setText(bookedListObject.getDate());
            textView = (TextView) this.itemView.findViewById(R.id.adapter_event_bookList_textView_startTime);
            textView.setText(bookedListObject.getStartTime());
            textView = (TextView) this.itemView.findViewById(R.id.adapter_event_bookList_textView_endTime);
            textView.setText(bookedListObject.getEndTime());
        }

        public BookedEventViewHolder(View itemView) {
            super(itemView);
        }
    }
}
