/*
 * Shows one of three image lists for an album (waiting, rejected or selected), chosen by the
 * intent's "name" extra. The album id, name, move status and two download flags go from the intent
 * into fields, and from there into that fragment's arguments. A help icon, visible only when the
 * move status is 0, plays a swipe tutorial whose left and right texts depend on the same list
 * name. getModelList separately reads every album image from the local database into view models.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity;

import android.database.Cursor;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.pellevia.photoalbum.pelleviaUser.R;
import com.pellevia.photoalbum.pelleviaUser.adapter2.AlbumAdapter;
import com.pellevia.photoalbum.pelleviaUser.database.DatabaseHelper;
import com.pellevia.photoalbum.pelleviaUser.model.uiAdapter.ViewSingleAlbumActivityModel;
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils;
import com.pellevia.photoalbum.pelleviaUser.utils.overlay.ShowcaseBuilder;
import com.pellevia.photoalbum.pelleviaUser.view.fragment.RejectedAlbumFragment;
import com.pellevia.photoalbum.pelleviaUser.view.fragment.SelectedAlbumFragment;
import com.pellevia.photoalbum.pelleviaUser.view.fragment.WaitedAlbumFragment;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;

public final class EditPredesignedAlbums extends AppCompatActivity {

    /**
     * Filled from intent extras in onCreate; replaceFragment copies these fields into a Bundle, so
     * they must be set before it is called.
     */
    private Integer albumId;
    private String albumName;
    private Integer album_moved_status;
    private ArrayList<ViewSingleAlbumActivityModel> viewSingleAlbumActivityModelList;

    private ImageView helpImageView;

    private RecyclerView.ViewHolder currentViewHolder;
    private AlbumAdapter predesignedAdapter;

    /**
     * Boxed flags hold the getBoolean results from onCreate and are passed on unchanged to the
     * fragment arguments.
     */
    @Nullable
    private Boolean isAbleToDownload;
    private Boolean isPartiallyDownload;
    private TextView countTextView;


    /**
     * Copies the album fields into argument keys with the same names, attaches them to the
     * fragment and swaps it into the frame layout. commitAllowingStateLoss lets the commit run
     * even after the activity state has been saved, at the cost that the change can be lost if the
     * activity is later restored from that saved state.
     */
    private final void replaceFragment(Fragment fragment) {
        Bundle bundle = new Bundle();
        bundle.putInt("albumId", this.albumId);
        bundle.putString("albumName", this.albumName);
        bundle.putInt("album_moved_status", this.album_moved_status);
        bundle.putBoolean("isAbleToDownload", this.isAbleToDownload);
        bundle.putBoolean("isPartiallyDownload", this.isPartiallyDownload);
        fragment.setArguments(bundle);
        FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.activity_edit_predesigned_album_framelayout, fragment);
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps the screen contents out of screenshots and off non-secure displays.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_edit_predesigned_albums);
        // The full-screen flag is applied after inflation and hides the status bar for this
        // window.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Toolbar toolbar = findViewById(R.id.activity_edit_pre_designed_album_toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back1);
        }
        helpImageView = findViewById(R.id.activity_add_comment_in_pd_images_help_imageView);
        countTextView = findViewById(R.id.activity_edit_predesigned_album_total_count_textview);
        // The starting intent must carry extras. Inside them a missing int key reads as 0 and a
        // missing boolean as false, so an absent album_moved_status shows the help icon.
        albumId = this.getIntent().getExtras().getInt("albumId");
        albumName = this.getIntent().getExtras().getString("albumName");
        album_moved_status = this.getIntent().getExtras().getInt("album_moved_status");
        isAbleToDownload = this.getIntent().getExtras().getBoolean("isAbleToDownload");
        isPartiallyDownload = this.getIntent().getExtras().getBoolean("isPartiallyDownload");
        AppUtils.INSTANCE.logDebug("EditPredesignedAlbum:", "id: " + albumId + ", name: " + albumName);

        String fragmentName = this.getIntent().getExtras().getString("name");
        // The help icon is shown only for move status 0; any other value hides it, and the
        // tutorial then cannot be opened from it.
        if (album_moved_status == 0) {
            helpImageView.setVisibility(View.VISIBLE);
        } else {
            helpImageView.setVisibility(View.GONE);
        }
        // A null or unrecognised name leaves the frame layout empty and the title text unchanged.
        if (fragmentName != null) {
            // The hashCode switch only narrows the choice to one candidate; each case still
            // confirms the name with equals. A different string with the same hash therefore falls
            // through to break and shows nothing. Each branch sets the title text before
            // committing its fragment.
            switch (fragmentName.hashCode()) {
                case -795274028:
                    if (fragmentName.equals("waited")) {
                        TextView title = findViewById(R.id.activity_edit_predesigned_title_textView);
                        title.setText(getString(R.string.waiting_list_images));
                        Fragment fragment = new WaitedAlbumFragment();
                        this.replaceFragment(fragment);
                    }
                    break;
                case -608496514:
                    if (fragmentName.equals("rejected")) {
                        TextView title = findViewById(R.id.activity_edit_predesigned_title_textView);
                        title.setText(getString(R.string.rejected_images));
                        Fragment fragment = new RejectedAlbumFragment();
                        this.replaceFragment(fragment);
                    }
                    break;
                case 1191572123:
                    if (fragmentName.equals("selected")) {
                        TextView title = findViewById(R.id.activity_edit_predesigned_title_textView);
                        title.setText(getString(R.string.selected_images));
                        Fragment fragment = new SelectedAlbumFragment();
                        this.replaceFragment(fragment);
                    }
                    break;
            }
        }

        // The listener captures fragmentName from onCreate and repeats the same dispatch, so the
        // tutorial texts match the list that was opened. Waiting gets reject-left and
        // select-right, rejected gets select-left and wait-right, and selected gets reject-left
        // and wait-right.
        helpImageView.setOnClickListener(view -> {
            if (fragmentName != null) {
                switch (fragmentName.hashCode()) {
                    case -795274028:
                        if (fragmentName.equals("waited")) {
                            displayTuto(getString(R.string.swipe_left_reject), getString(R.string.swipe_right_select));
                        }
                        break;
                    case -608496514:
                        if (fragmentName.equals("rejected")) {
                            displayTuto(getString(R.string.swipe_left_select_image), getString(R.string.swipe_right_wait_image));
                        }
                        break;
                    case 1191572123:
                        if (fragmentName.equals("selected")) {
                            displayTuto(getString(R.string.swipe_left_reject), getString(R.string.swipe_right_wait_image));
                        }
                        break;
                }
            }
        });
    }


    /**
     * Chains showcase steps in the order the builder calls are written. The first step targets the
     * swipable view, with the sample layout labelled by the two texts, skipping allowed, a delay
     * of 1000 and repeat on. It is built and given the display view; then swipable is targeted
     * again with touch allowed and drawer_layout as backdrop. A repeating swipe config follows,
     * then a non-repeating tap config on swipable1, and the final build targets next_Btn.
     */
    private final void displayTuto(String swipeLeft, String swipeRight) {
        ShowcaseBuilder showcase = ShowcaseBuilder.Companion.getInstance(this);
        showcase.setSampleLayout(R.layout.tuto_showcase_tuto_sample, swipeLeft, swipeRight);
        showcase.setSkippable(true);

        ShowcaseBuilder.ShowcaseConfig config = showcase.setTarget(R.id.swipable).toConfig();
        config.setDelay(1000);
        config.setRepeat(true);

        (showcase = config.build()).setDisplay(R.id.display);
        showcase = showcase.setTarget(R.id.swipable).allowTouch();
        showcase.setBackdrop(R.id.drawer_layout, null);
        config = showcase.setTarget(R.id.swipable).toSwipeConfig();
        config.setDelay(1000);
        config.setRepeat(true);
        config = config
                .build()
                .setTarget(R.id.swipable1)
                .toTapConfig();
        config.setRepeat(false);
        config.build().setTarget(R.id.next_Btn);
    }


    private final void setSwipe() {
    }

    /**
     * Builds a new list on every call and stores it in the field, replacing any earlier list. Each
     * cursor row becomes one model labelled "Sample" with the image column, an extension fetched
     * from the helper by p_image_id, and image_id. An empty result returns an empty list.
     */
    @NotNull
    public final ArrayList<ViewSingleAlbumActivityModel> getModelList() {
        DatabaseHelper databaseHelper = new DatabaseHelper(this);
        viewSingleAlbumActivityModelList = new ArrayList<>();
        Cursor imagesInfoUsingCategory;
        imagesInfoUsingCategory = databaseHelper.getAllAlbumImages();
        // moveToFirst returns false for an empty cursor, so the do-while body runs only when at
        // least one row exists.
        if (imagesInfoUsingCategory.moveToFirst()) {
            do {
                if (viewSingleAlbumActivityModelList != null) {
                    viewSingleAlbumActivityModelList.add(new ViewSingleAlbumActivityModel("Sample", imagesInfoUsingCategory.getString(imagesInfoUsingCategory.getColumnIndex("image")), databaseHelper.getPredesignedImageExtension(imagesInfoUsingCategory.getInt(imagesInfoUsingCategory.getColumnIndex("p_image_id"))), imagesInfoUsingCategory.getInt(imagesInfoUsingCategory.getColumnIndex("image_id"))));
                }
            } while (imagesInfoUsingCategory.moveToNext());
        }
        // Closed after the loop so the cursor is released before the list is returned.
        imagesInfoUsingCategory.close();
        return viewSingleAlbumActivityModelList;
    }

    @Override
    public boolean onOptionsItemSelected(@NotNull MenuItem item) {
        // Home finishes the activity; true is returned for every item, so all selections count as
        // handled.
        if (item.getItemId() == android.R.id.home) {
            this.finish();
        }
        return true;
    }

    /**
     * The accessors below expose the fields read from the intent. Changing them after onCreate
     * does not reach a fragment that already has its arguments, because replaceFragment copied the
     * values into the Bundle.
     */
    @Nullable
    public final Integer getAlbumId() {
        return this.albumId;
    }

    public final void setAlbumId(@Nullable Integer albumId) {
        this.albumId = albumId;
    }

    @Nullable
    public final String getAlbumName() {
        return this.albumName;
    }

    public final void setAlbumName(@Nullable String albumName) {
        this.albumName = albumName;
    }

    @Nullable
    public final Integer getAlbum_moved_status() {
        return this.album_moved_status;
    }

    public final void setAlbum_moved_status(@Nullable Integer album_moved_status) {
        this.album_moved_status = album_moved_status;
    }

    @Nullable
    public final ArrayList<ViewSingleAlbumActivityModel> getViewSingleAlbumActivityModelList() {
        return this.viewSingleAlbumActivityModelList;
    }

    public final void setViewSingleAlbumActivityModelList(@Nullable ArrayList<ViewSingleAlbumActivityModel> viewSingleAlbumActivityModelList) {
        this.viewSingleAlbumActivityModelList = viewSingleAlbumActivityModelList;
    }

    @Nullable
    public final ImageView getHelpImageView() {
        return this.helpImageView;
    }

    public final void setHelpImageView(@Nullable ImageView helpImageView) {
        this.helpImageView = helpImageView;
    }

    @Nullable
    public final RecyclerView.ViewHolder getCurrentViewHolder() {
        return this.currentViewHolder;
    }

    public final void setCurrentViewHolder(@Nullable RecyclerView.ViewHolder currentViewHolder) {
        this.currentViewHolder = currentViewHolder;
    }

    @Nullable
    public final AlbumAdapter getPredesignedAdapter() {
        return this.predesignedAdapter;
    }

    public final void setPredesignedAdapter(@Nullable AlbumAdapter adapter) {
        this.predesignedAdapter = adapter;
    }

    /**
     * Returns the boxed flag set in onCreate or by setAbleToDownload; it is null before onCreate
     * or after the setter is passed null.
     */
    @Nullable
    public final Boolean isAbleToDownload() {
        return this.isAbleToDownload;
    }

    public final void setAbleToDownload(@Nullable Boolean isAbleToDownload) {
        this.isAbleToDownload = isAbleToDownload;
    }

    @Nullable
    public final Boolean isPartiallyDownload() {
        return this.isPartiallyDownload;
    }

    public final void setPartiallyDownload(@Nullable Boolean isPartiallyDownload) {
        this.isPartiallyDownload = isPartiallyDownload;
    }

    @Nullable
    public final TextView getCountTextView() {
        return this.countTextView;
    }

    public final void setCountTextView(@Nullable TextView countTextView) {
        this.countTextView = countTextView;
    }
}
