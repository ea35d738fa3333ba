/*
 * Shows albums as rows, each with a name and a checkbox, and reports each checkbox click to a
 * RestoreEventsSelectionListener by the album's event id. The adapter holds the current list:
 * updateAlbums and setData replace it and redraw every row, while notifyData redraws without
 * changing it. RecyclerView calls onCreateViewHolder to inflate a row and onBindViewHolder to fill
 * it. onBindViewHolder hands the album at that position, plus the one listener shared by all rows,
 * to the holder's bind.
 */
package com.pellevia.photoalbum.pelleviaUser.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pellevia.photoalbum.pelleviaUser.R;
import com.pellevia.photoalbum.pelleviaUser.model.AlbumsList;
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class DeletedEventsAdapter extends RecyclerView.Adapter<DeletedEventsAdapter.DeletedEventViewHolder> {

    /**
     * The list is kept by reference, not copied, so if a caller changes it in place, those edits
     * appear after the next notifyData.
     */
    private ArrayList<AlbumsList> deletedEvents;
    private RestoreEventsSelectionListener restoreListener;

    public DeletedEventsAdapter(@NotNull ArrayList<AlbumsList> deletedEventsList,
                                @NotNull RestoreEventsSelectionListener restoreListener) {
        super();
        Intrinsics.checkNotNullParameter(deletedEventsList, "deletedEventsList");
        Intrinsics.checkNotNullParameter(restoreListener, "restoreListener");
        this.deletedEvents = deletedEventsList;
        this.restoreListener = restoreListener;
    }

    @Override
    public DeletedEventViewHolder onCreateViewHolder(ViewGroup p0, int p1) {
        Intrinsics.checkNotNullParameter(p0, "p0");
        View view = LayoutInflater.from(p0.getContext())
                .inflate(R.layout.album_list_item, p0, false);
        Intrinsics.checkNotNullExpressionValue(view, "view");
        return new DeletedEventViewHolder(view);
    }

    /**
     * A full redraw with no diffing: every visible row is bound again. This is what a caller
     * should use after changing the list in place.
     */
    public final void notifyData() {
        this.notifyDataSetChanged();
    }

    public final void updateAlbums(@NotNull ArrayList<AlbumsList> albums) {
        Intrinsics.checkNotNullParameter(albums, "albums");
        this.deletedEvents = albums;
        this.notifyDataSetChanged();
    }

    /**
     * Has the same effect as updateAlbums, but the redraw goes through notifyData.
     */
    public final void setData(@NotNull ArrayList<AlbumsList> newData) {
        Intrinsics.checkNotNullParameter(newData, "newData");
        deletedEvents = newData;
        this.notifyData();
    }

    @Override
    public int getItemCount() {
        // An empty list gives zero rows, so bind is never called.
        return deletedEvents.size();
    }

    @Override
    public void onBindViewHolder(DeletedEventViewHolder p0, int p1) {
        Intrinsics.checkNotNullParameter(p0, "p0");
        // The adapter position p1 is used directly as the index into deletedEvents.
        p0.bind(deletedEvents.get(p1), restoreListener);
    }


    public final class DeletedEventViewHolder extends RecyclerView.ViewHolder {

        /**
         * Belongs to this holder, not the adapter, so it only collects ids from clicks on rows
         * this holder has shown. Unchecking never removes an id from it.
         */
        private ArrayList<Integer> checkedEventIds = new ArrayList();

        public DeletedEventViewHolder(@NotNull View itemView) {
            super(itemView);
            Intrinsics.checkNotNullParameter(itemView, "itemView");
        }

        /**
         * Runs again each time the holder is reused for another position. The checkbox state is
         * reset from the album, and a new click listener that captures this album replaces the old
         * one.
         */
        public final void bind(@NotNull final AlbumsList album,
                               @NotNull final RestoreEventsSelectionListener listener) {
            Intrinsics.checkNotNullParameter(album, "restoreObject");
            Intrinsics.checkNotNullParameter(listener, "listener");

            View itemView = this.itemView;
            Intrinsics.checkNotNullExpressionValue(itemView, "itemView");
            TextView nameView = (TextView)itemView.findViewById(R.id.album_list_item_languageNames_textView);
            Intrinsics.checkNotNullExpressionValue(nameView, "itemView.album_list_item_languageNames_textView");
            nameView.setText(album.getName());

            View itemView2 = this.itemView;
            Intrinsics.checkNotNullExpressionValue(itemView2, "itemView");
            int album_list_item_imageCheck_checkBox = R.id.album_list_item_imageCheck_checkBox;
            CheckBox checkBox = (CheckBox)itemView2.findViewById(album_list_item_imageCheck_checkBox);
            Intrinsics.checkNotNullExpressionValue(checkBox, "itemView.album_list_item_imageCheck_checkBox");
            // Without this, a recycled row would keep the tick left by the album it showed before.
            checkBox.setChecked(album.isCheckedCheckBox());

            View itemView3 = this.itemView;
            Intrinsics.checkNotNullExpressionValue(itemView3, "itemView");
            ((CheckBox)itemView3.findViewById(album_list_item_imageCheck_checkBox)).setOnClickListener((new OnClickListener() {
                @Override
                public final void onClick(View v) {
                    View itemView = DeletedEventViewHolder.this.itemView;
                    Intrinsics.checkNotNullExpressionValue(itemView, "itemView");
                    final CheckBox clickedBox = (CheckBox)itemView.findViewById(R.id.album_list_item_imageCheck_checkBox);
                    Intrinsics.checkNotNullExpressionValue(clickedBox, "itemView.album_list_item_imageCheck_checkBox");
                    // Checked: the id is logged, added to the local list and passed to the
                    // listener's add method. Unchecked: the id only goes to the listener's remove
                    // method.
                    if (clickedBox.isChecked()) {
                        AppUtils appUtils = AppUtils.instance;
                        appUtils.logDebug("DeletedEventId", String.valueOf(album.getEventId()));
                        getCheckedEventIds().add(album.getEventId());
                        appUtils.logDebug("eventIdList", String.valueOf(getCheckedEventIds()));
                        listener.addedToCheckedListForRestoreEvents(album.getEventId());
                    } else {
                        listener.removeUnCheckedRestoreDeletedEvents(album.getEventId());
                    }

                }
            }));
        }

        @NotNull
        public final ArrayList<Integer> getCheckedEventIds() {
            return checkedEventIds;
        }

    }
}
