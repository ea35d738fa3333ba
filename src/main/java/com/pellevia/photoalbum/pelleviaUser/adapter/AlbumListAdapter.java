/*
 * Shows albums as rows, each with a name and a check box, and writes each tap on a check box to a
 * local database through DatabaseHelper. The adapter holds whatever list it was built with or was
 * last given to updateAlbums. onCreateViewHolder inflates a row, and onBindViewHolder passes the
 * album at that position to AlbumViewHolder.bind, which fills the row and sets a click listener. A
 * tap stores the new checked state in the album object. It then inserts the album's event id and
 * name when the box is checked, or deletes by event id when it is unchecked.
 */
package com.pellevia.photoalbum.pelleviaUser.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pellevia.photoalbum.pelleviaUser.R;
import com.pellevia.photoalbum.pelleviaUser.database.DatabaseHelper;
import com.pellevia.photoalbum.pelleviaUser.model.AlbumsList;
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class AlbumListAdapter extends RecyclerView.Adapter<AlbumListAdapter.AlbumViewHolder> {

    private final Context context;
    private List<AlbumsList> albums;
    /**
     * Created once in the constructor from the same context and shared by every row's click
     * listener.
     */
    private DatabaseHelper presenter;

    public AlbumListAdapter(Context mContext, List<AlbumsList> albums) {
        Intrinsics.checkNotNullParameter(mContext, "mContext");
        Intrinsics.checkNotNullParameter(albums, "albums");
        this.context = mContext;
        this.albums = albums;
        this.presenter = new DatabaseHelper(this.context);
    }

    @Override
    public int getItemCount() {
        // Reports the size of whichever list updateAlbums last stored, so the row count follows a
        // replaced list.
        this.albums.size();
        return this.albums.size();
    }

    @Override
    public void onBindViewHolder(AlbumViewHolder viewHolder, int i) {
        Intrinsics.checkNotNullParameter(viewHolder, "viewHolder");
        // RecyclerView supplies i in the range 0 to getItemCount() - 1, which is what makes
        // albums.get(i) valid.
        viewHolder.bind(albums.get(i), i);
    }

    @Override
    public AlbumListAdapter.AlbumViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        Intrinsics.checkNotNullParameter(viewGroup, "viewGroup");
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // so the row's layout params are resolved against it.
        View view = LayoutInflater.from(this.context).inflate(R.layout.album_list_item, viewGroup, false);
        Intrinsics.checkNotNullExpressionValue(view, "view");
        return new AlbumListAdapter.AlbumViewHolder(view);
    }

    public final void updateAlbums(List<AlbumsList> albums) {
        Intrinsics.checkNotNullParameter(albums, "albums");
        // The list reference is kept, not copied, and notifyDataSetChanged rebinds every visible
        // row because no per-item change is reported.
        this.albums = albums;
        notifyDataSetChanged();
    }

    public final class AlbumViewHolder extends RecyclerView.ViewHolder {

        public AlbumViewHolder(View inflate) {
            super(inflate);
            Intrinsics.checkNotNullParameter(inflate, "inflate");
        }

        public final void bind(AlbumsList event, int i) {
            Intrinsics.checkNotNullParameter(event, "event");

            TextView textView = itemView.findViewById(R.id.album_list_item_languageNames_textView);
            Intrinsics.checkNotNullExpressionValue(textView, "itemView.album_list_item_languageNames_textView");
            textView.setText(event.getName());

            // Rows are recycled, so the checked state is restored from the model on every bind
            // instead of being left in the view.
            CheckBox checkBox = itemView.findViewById(R.id.album_list_item_imageCheck_checkBox);
            Intrinsics.checkNotNullExpressionValue(checkBox, "itemView.album_list_item_imageCheck_checkBox");
            // setChecked does not fire an OnClickListener, so restoring state here issues no
            // database insert or delete.
            checkBox.setChecked(event.isCheckedCheckBox());

            checkBox = itemView.findViewById(R.id.album_list_item_imageCheck_checkBox);
            // Each bind replaces the previous listener, so the captured album is the one currently
            // shown in this row.
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public final void onClick(View view) {
                    CheckBox checkBox = itemView.findViewById(R.id.album_list_item_imageCheck_checkBox);
                    Intrinsics.checkNotNullExpressionValue(checkBox, "itemView.album_list_item_imageCheck_checkBox");
                    // By the time onClick runs, the click has already toggled the box, so
                    // isChecked is the new state that gets saved.
                    event.setCheckedCheckBox(checkBox.isChecked());

                    // Each tap issues exactly one call: an insert of (event id, name) when
                    // checked, or a delete by event id when unchecked.
                    if (checkBox.isChecked()) {
                        DatabaseHelper databaseHelper = presenter;
                        if (databaseHelper != null) {
                            databaseHelper.insertDownloadableImage(event.getEventId(), event.getName());
                        }
                        AppUtils.instance.logDebug("ExistingAlbumListSelectionFragment :", "if " + event);
                    } else {
                        DatabaseHelper databaseHelper2 = presenter;
                        if (databaseHelper2 != null) {
                            databaseHelper2.deleteDownloadableImage(event.getEventId());
                        }
                        AppUtils.instance.logDebug("ExistingAlbumListSelectionFragment :", "else " + event);
                    }
                }
            });
        }
    }

    public final DatabaseHelper getPresenter() {
        return presenter;
    }
}
