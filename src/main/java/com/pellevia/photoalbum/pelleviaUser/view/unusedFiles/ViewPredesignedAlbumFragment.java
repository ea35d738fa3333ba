/*
 * Lists the pre-designed albums stored in the local database and opens one in
 * PreDesignedAlbumActivity when it is tapped. onCreateView marks the window secure, inflates the
 * layout and creates a DatabaseHelper from the attached context. It then calls fillPage, which
 * uses the album query's row count to show either the list or a warning message. fillModelClass
 * runs the same query again and turns each row into a model for the list adapter, looking up the
 * cover image's name and extension by cover image id. Each method closes the cursor it opened.
 */
package com.pellevia.photoalbum.pelleviaUser.view.unusedFiles;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pellevia.photoalbum.pelleviaUser.R;
import com.pellevia.photoalbum.pelleviaUser.adapter.ViewPredesignedAlbumsPageAdapter;
import com.pellevia.photoalbum.pelleviaUser.database.DatabaseHelper;
import com.pellevia.photoalbum.pelleviaUser.listener.AlbumClickListener;
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.preDesignedAlbum.ViewPredesignedAlbum;
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils;
import com.pellevia.photoalbum.pelleviaUser.view.activity.PreDesignedAlbumActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class ViewPredesignedAlbumFragment extends Fragment {


    /**
     * Captured in onAttach; the database helper, the list adapter and the click intent all use it.
     */
    private Context mContext;
    private View rootView;
    /**
     * Built in onCreateView just before fillPage, which queries through it.
     */
    private DatabaseHelper dbHelper;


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

        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_view_predesigned_album, container, false);
        // requireNonNull makes a missing context fail here, before any query runs.
        dbHelper = new DatabaseHelper(Objects.requireNonNull(mContext));
        fillPage();
        return rootView;
    }

    private void fillPage() {

        // This cursor only decides which panel is shown; the list rows come from a second query in
        // fillModelClass.
        Cursor cursorgetallalbums = dbHelper != null ? dbHelper.getPredesignedAlbums() : null;


        // A result with rows shows the list and hides the warning; a result with zero rows takes
        // the else branch.
        if (cursorgetallalbums == null || cursorgetallalbums.getCount() != 0) {

            rootView.findViewById(R.id.rv_view_my_predesigned_lbum).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.warning_layout).setVisibility(View.GONE);

            ((RecyclerView) rootView.findViewById(R.id.rv_view_my_predesigned_lbum)).setLayoutManager(
                    new LinearLayoutManager(mContext));
            ViewPredesignedAlbumsPageAdapter mAdapter =
                    new ViewPredesignedAlbumsPageAdapter(Objects.requireNonNull(mContext), fillModelClass());

            // Tapping an album opens PreDesignedAlbumActivity with its id, name and update status;
            // albumType and updatedAt from the callback are not passed on.
            mAdapter.setAlbumClickListener(new AlbumClickListener() {
                @Override
                public void albumClickListener(
                        int albumId,
                        String albumName,
                        int albumType,
                        long updatedAt,
                        int updateStatus
                ) {
                    Intent intent = new Intent(getMContext(), PreDesignedAlbumActivity.class);
                    intent.putExtra("albumId", albumId);
                    intent.putExtra("albumName", albumName);
                    intent.putExtra("update_status", updateStatus);
                    startActivity(intent);
                }
            });

            RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_view_my_predesigned_lbum);
            if (recyclerView != null) {
                recyclerView.setAdapter(mAdapter);
            }


        } else {
            // The warning panel is shared, so the no-permission view is hidden and the no-images
            // view is shown with the empty-album message.
            rootView.findViewById(R.id.rv_view_my_predesigned_lbum).setVisibility(View.GONE);
            rootView.findViewById(R.id.warning_layout).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.viewPredesignedAlbum_no_permission_gave).setVisibility(View.GONE);
            rootView.findViewById(R.id.viewPredesignedAlbumno_images_available).setVisibility(View.VISIBLE);
            ((TextView) rootView.findViewById(R.id.viewPredesignedAlbum_fragment_error_message))
                    .setText(getString(R.string.you_dont_have_any_predesigned_album));
        }
        // Runs after either branch; by this point fillModelClass has already closed its own
        // cursor.
        if (cursorgetallalbums != null) {
            cursorgetallalbums.close();
        }

    }

    /**
     * Queries the pre-designed albums, logs the whole result at debug level, then walks the rows
     * from first to last, adding one ViewPredesignedAlbum per row in cursor order.
     */
    private List<ViewPredesignedAlbum> fillModelClass() {
        List<ViewPredesignedAlbum> viewPredesignedAlbumList = new ArrayList<>();
        Cursor cursorgetallalbums = dbHelper != null ? dbHelper.getPredesignedAlbums() : null;

        // The loop below starts with moveToFirst, so the position the dump leaves the cursor at
        // does not matter.
        String error = DatabaseUtils.dumpCursorToString(cursorgetallalbums);
        AppUtils.instance.logDebug(
                "Dumping Errors in ViewPredesignedAlbum",
                error
        );

        // A null cursor throws a NullPointerException here; zero rows skip the loop and an empty
        // list is returned.
        if (Objects.requireNonNull(cursorgetallalbums).getCount() > 0) {
            cursorgetallalbums.moveToFirst();
            // The do-while reads the current row before calling moveToNext, which works because
            // the count check guarantees moveToFirst landed on a row.
            do {
                // Each column index is looked up by name on every row.
                String album_name =
                        cursorgetallalbums.getString(cursorgetallalbums.getColumnIndex("p_album_name"));
                String album_date =
                        cursorgetallalbums.getString(cursorgetallalbums.getColumnIndex("p_album_date"));
                String album_event_type =
                        cursorgetallalbums.getString(cursorgetallalbums.getColumnIndex("p_event_type"));
                int album_category =
                        cursorgetallalbums.getInt(cursorgetallalbums.getColumnIndex("p_album_type"));
                int cover_image_id =
                        cursorgetallalbums.getInt(cursorgetallalbums.getColumnIndex("p_cover_image_id"));
                // The name and extension come from two separate helper lookups keyed by the same
                // cover image id; if either returns null, requireNonNull throws and no list is
                // returned.
                String cover_image_name = Objects.requireNonNull(dbHelper != null
                        ? dbHelper.getPredesignedImageName(
                        cursorgetallalbums.getInt(
                                cursorgetallalbums.getColumnIndex("p_cover_image_id")
                        ))
                        : null);
                String cover_image_extension = Objects.requireNonNull(dbHelper != null
                        ? dbHelper.getPredesignedImageExtension(
                        cursorgetallalbums.getInt(
                                cursorgetallalbums.getColumnIndex("p_cover_image_id")
                        ))
                        : null);
                int album_id =
                        cursorgetallalbums.getInt(cursorgetallalbums.getColumnIndex("p_albums_id"));
                // Read as an int and widened to long when passed to the model.
                int updated_at =
                        cursorgetallalbums.getInt(cursorgetallalbums.getColumnIndex("p_updated_at"));
                String studio_id =
                        cursorgetallalbums.getString(cursorgetallalbums.getColumnIndex("studio_id"));
                String studio_name =
                        cursorgetallalbums.getString(cursorgetallalbums.getColumnIndex("p_studio_name"));
                String studio_district =
                        cursorgetallalbums.getString(cursorgetallalbums.getColumnIndex("p_studio_district"));
                String studio_logo =
                        cursorgetallalbums.getString(cursorgetallalbums.getColumnIndex("p_studio_logo"));
                int coverImageUpdateStatus =
                        cursorgetallalbums.getInt(cursorgetallalbums.getColumnIndex("update_status"));
                int relationId =
                        cursorgetallalbums.getInt(cursorgetallalbums.getColumnIndex("visible_status"));
                int visibleStatus = cursorgetallalbums.getInt(cursorgetallalbums.getColumnIndex("visible_status"));

                // The arguments are positional, so their order here decides which column fills
                // which model field.
                viewPredesignedAlbumList.add(
                        new ViewPredesignedAlbum(
                                album_name, album_date, album_event_type, album_category,
                                cover_image_id, cover_image_name, cover_image_extension, album_id, (long) updated_at,
                                studio_id, studio_name, studio_district, studio_logo, coverImageUpdateStatus, relationId,
                                visibleStatus
                        )
                );
            } while (cursorgetallalbums.moveToNext());
        }
        // A failure while closing is printed and swallowed, so the list that was built is still
        // returned.
        try {
            cursorgetallalbums.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return viewPredesignedAlbumList;
    }

    public final Context getMContext() {
        return mContext;
    }

    public final void setMContext(Context mContext) {
        this.mContext = mContext;
    }

    public final View getView1() {
        return rootView;
    }

    public final void setView1(View rootView) {
        this.rootView = rootView;
    }

    public final DatabaseHelper getDbHelper() {
        return dbHelper;
    }

    public final void setDbHelper(DatabaseHelper dbHelper) {
        this.dbHelper = dbHelper;
    }
}
