/*
 * Drives a screen that uses local database rows to decide whether to show an album fragment, open
 * DownloadImagesActivity, or fetch albums from the server. onCreate calls
 * showCompletedAndPredesignedAlbum, which reveals the frame layout and runs
 * checkImagesForBothPredesignedAndCompleted to choose among those paths. Server replies arrive
 * through onSuccess, keyed by request codes 1 (pre-designed albums), 2 (album updates) and 3 (all
 * user albums). Each handled code checks free storage first and then re-runs
 * showCompletedAndPredesignedAlbum. The isCallApi flag is set by every success or network failure
 * and survives recreation, so callUpdateApiForCompletedAndPredesignedAlbum does not request again.
 */
package com.pellevia.photoalbum.pelleviaUser.view.unusedFiles;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import com.pellevia.photoalbum.pelleviaUser.R;
import com.pellevia.photoalbum.pelleviaUser.appUtils.insertAlbums.AlbumDbInserter;
import com.pellevia.photoalbum.pelleviaUser.constants.AppConstants;
import com.pellevia.photoalbum.pelleviaUser.database.DatabaseHelper;
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums.predesigned.PreAlbumResult;
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums.predesigned.PredesignedAlbum;
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums.updateAlbum.AlbumImageId;
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums.updateAlbum.UpdateAlbumResult;
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums.userComPre.Album;
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums.userComPre.AlbumImage;
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums.userComPre.UserCompletedAndPredesigned;
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiRequest;
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener;
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.JsonApiRequest;
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils;
import com.pellevia.photoalbum.pelleviaUser.utils.PrefsAccess;
import com.pellevia.photoalbum.pelleviaUser.view.activity.DownloadImagesActivity;
import com.pellevia.photoalbum.pelleviaUser.view.activity.MainActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public final class ViewUserAlbumActivity extends AppCompatActivity implements ApiResponseListener {
    /**
     * Becomes true once any onSuccess or onNetworkFailure runs, and is saved in
     * onSaveInstanceState and restored in onCreate. While true,
     * callUpdateApiForCompletedAndPredesignedAlbum only re-shows local data.
     */
    private boolean isCallApi;

    /**
     * Created in onCreate before the first showCompletedAndPredesignedAlbum call. The null-guarded
     * reads below yield null cursors if it has been cleared through setDbHelper.
     */
    private DatabaseHelper dbHelper;
    /**
     * The albums/update request in callUpdateAlbumApi is sent only while this is non-null.
     */
    private JsonApiRequest apiCallForJson;
    /**
     * Base folder for downloaded images, under the app's external files directory. onSuccess
     * checks each server image name against it to see whether the file still has to be fetched.
     */
    private File projectFolder;
    private boolean isNotComeFromBackPressed = true;

    /**
     * Builds an {"albums":[{id,last_updated_at},...]} object from the rows of getNullCursor and
     * writes it to the debug log. It runs only when the user is not logged in.
     */
    private void callCompletedAlbumApi() {
        JsonArray albumsArray = new JsonArray();
        JsonObject root = new JsonObject();
        DatabaseHelper dbHelper1 = new DatabaseHelper(this);
        ArrayList<Object> albumUpdates = new ArrayList<>();
        Cursor cursor;
        cursor = dbHelper1.getNullCursor();
        // The count guard keeps moveToFirst and the do/while from reading an empty cursor. With
        // rows present, the loop visits each row exactly once.
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                JsonObject jsonAlbum = new JsonObject();
                jsonAlbum.addProperty("id", cursor.getInt(cursor.getColumnIndex("album_id")));
                jsonAlbum.addProperty("last_updated_at", cursor.getInt(cursor.getColumnIndex("updated_at")));
                albumsArray.add(jsonAlbum);
            } while (cursor.moveToNext());
        }
        root.add("albums", albumsArray);
        AppUtils.INSTANCE.logDebug("ViewStudioAlbumActivity :", "ALBUMS JSON (C): " + root);
        cursor.close();
        dbHelper1.close();
    }

    /**
     * Uses the string pref as a first-run marker: "0" (also the default when unset) requests
     * pre-designed albums under request code 1. onSuccess then stores the albums and sets the pref
     * to "1". Any other value skips the download, shows local albums and asks the server for
     * updates.
     */
    private void callPredesignedAlbumApi() {
        String firstTimeDownload = PrefsAccess.instance.getStringPref(this, "isDownloadPredesignedAlbum", "0");
        if ("0".equals(firstTimeDownload)) {
            HashMap<String, String> params = new HashMap<>();
            params.put(AppConstants.INSTANCE.albumRequestKey(), firstTimeDownload.toString());
            new ApiRequest(this).request("albums/pre-designed", params, PreAlbumResult.class, this, 1, "Logging in...");
        } else {
            showCompletedAndPredesignedAlbum();
            callUpdateAlbumApi();
        }
    }

    /**
     * Collects id and last_updated_at pairs from two tables into a single "albums" array. Rows
     * from getNullCursor come first, then rows from getPredesignedAlbumUpdates. The array is sent
     * to albums/update under request code 2.
     */
    private void callUpdateAlbumApi() {
        JsonArray albumsArray = new JsonArray();
        JsonObject root = new JsonObject();
        DatabaseHelper dbHelper1 = new DatabaseHelper(this);
        ArrayList<Object> albumUpdates = new ArrayList<>();
        Cursor cursor = dbHelper1.getNullCursor();
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                JsonObject jsonAlbum = new JsonObject();
                jsonAlbum.addProperty("id", cursor.getInt(cursor.getColumnIndex("album_id")));
                jsonAlbum.addProperty("last_updated_at", cursor.getInt(cursor.getColumnIndex("updated_at")));
                albumsArray.add(jsonAlbum);
            } while (cursor.moveToNext());
        }
        // The first cursor is closed before the variable is reused, so each query's cursor is
        // released.
        cursor.close();
        cursor = dbHelper1.getPredesignedAlbumUpdates();
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                JsonObject jsonAlbum = new JsonObject();
                jsonAlbum.addProperty("id", cursor.getInt(cursor.getColumnIndex("p_albums_id")));
                jsonAlbum.addProperty("last_updated_at", cursor.getInt(cursor.getColumnIndex("p_updated_at")));
                albumsArray.add(jsonAlbum);
            } while (cursor.moveToNext());
        }
        root.add("albums", albumsArray);
        AppUtils.INSTANCE.logDebug("ViewStudioAlbumActivity :", "ALBUMS JSON (PC): " + root);
        cursor.close();
        dbHelper1.close();
        if (apiCallForJson != null) {
            apiCallForJson.request("albums/update", root, UpdateAlbumResult.class, this, 2, false);
        }
    }

    private void downloadUpdatedImages() {
    }

    /**
     * Logged-in users get the pre-designed/update request only on the first pass; after any reply
     * or network failure (isCallApi true) the local albums are shown instead. Users who are not
     * logged in only get the completed-album JSON built and logged.
     */
    public final void callUpdateApiForCompletedAndPredesignedAlbum() {
        if (PrefsAccess.instance.getBooleanPref(this, "isUserLogin", Boolean.FALSE)) {
            if (!isCallApi) {
                callPredesignedAlbumApi();
            } else {
                showCompletedAndPredesignedAlbum();
            }
        } else {
            callCompletedAlbumApi();
        }
    }

    public final void startServiceForDeleteUnwantedPredesignedImages() {
    }

    /**
     * Three outcomes. If neither the getNullCursor rows nor the pre-designed list has a row, the
     * base album fragment is shown. If albums exist and at least one of the two cover-image
     * queries returns rows, DownloadImagesActivity is started with request code 1. If albums exist
     * but both cover counts are 0, all albums are fetched from the server.
     */
    private void checkImagesForBothPredesignedAndCompleted() {
        Cursor nullCursor;
        Cursor predesignedCursor;
        DatabaseHelper databaseHelper = this.dbHelper;
        nullCursor = databaseHelper != null ? databaseHelper.getNullCursor() : null;
        databaseHelper = this.dbHelper;
        predesignedCursor = databaseHelper != null ? databaseHelper.getPredesignedAlbumList() : null;
        // moveToFirst returns false on an empty cursor. Either table having a row makes this true.
        boolean hasAlbums = nullCursor != null && nullCursor.moveToFirst() || predesignedCursor != null && predesignedCursor.moveToFirst();
        if (nullCursor != null) {
            nullCursor.close();
        }
        if (predesignedCursor != null) {
            predesignedCursor.close();
        }
        if (hasAlbums) {
            Cursor cursor;
            databaseHelper = this.dbHelper;
            cursor = databaseHelper != null ? databaseHelper.getAlbumCoverImages(1) : null;
            databaseHelper = this.dbHelper;
            predesignedCursor = databaseHelper != null ? databaseHelper.getPredesignedCoverImages() : null;
            AppUtils.INSTANCE.logDebug("ViewStudioAlbumFragment (completed):", DatabaseUtils.dumpCursorToString(cursor));
            AppUtils.INSTANCE.logDebug("ViewStudioAlbumFragment (predesigned):", DatabaseUtils.dumpCursorToString(predesignedCursor));
            // Counts are read before the cursors are closed below, because getCount cannot be used
            // afterwards.
            Integer num2 = cursor != null ? Integer.valueOf(cursor.getCount()) : null;
            Integer predesignedCount = predesignedCursor != null ? Integer.valueOf(predesignedCursor.getCount()) : null;
            if (cursor != null) {
                cursor.close();
            }
            if (predesignedCursor != null) {
                predesignedCursor.close();
            }
            // A null count can only come from a null dbHelper here. That case is raised as a
            // NullPointerException rather than treated as zero.
            if (num2 == null) {
                throw new NullPointerException();
            }
            // Example: 0 completed covers and 0 pre-designed covers leads to callUserAllAlbumsApi
            // and a return. 0 completed and 3 pre-designed falls through to
            // DownloadImagesActivity.
            if (num2 <= 0) {
                if (predesignedCount == null) {
                    throw new NullPointerException();
                }
                if (predesignedCount <= 0) {
                    callUserAllAlbumsApi();
                    return;
                }
            }
            // The result comes back in onActivityResult under request code 1. Success leads to the
            // all-albums request; anything else finishes this activity.
            Intent intent = new Intent(this, DownloadImagesActivity.class);
            intent.putExtra("page_status", 0);
            intent.putExtra("albumId", 0);
            startActivityForResult(intent, 1);
        } else {
            showViewAlbumFragment();
        }
    }

    /**
     * Requests all of the user's albums with request code 3. The reply is handled by the case 3
     * branch of onSuccess.
     */
    public final void callUserAllAlbumsApi() {
        HashMap<String, String> params = new HashMap<>();
        params.put("df", "df");
        new ApiRequest(this).request("albums/show", params, UserCompletedAndPredesigned.class, this, 3, "");
    }

    /**
     * Only acts when getNullCursor has a row. If completed cover images exist, it opens
     * DownloadImagesActivity the same way as checkImagesForBothPredesignedAndCompleted; otherwise
     * it shows ViewCompletedAlbumFragment.
     */
    private void checkImagesForCompleted() {
        Cursor cursor;
        Cursor pendingDownloadImages;
        DatabaseHelper databaseHelper = dbHelper;
        pendingDownloadImages = databaseHelper != null ? databaseHelper.getNullCursor() : null;
        if (pendingDownloadImages != null && pendingDownloadImages.moveToFirst()) {
            databaseHelper = this.dbHelper;
            cursor = databaseHelper != null ? databaseHelper.getAlbumCoverImages(1) : null;
            AppUtils.INSTANCE.logDebug("ViewStudioAlbumFragment (completed):", DatabaseUtils.dumpCursorToString(cursor));
            Integer num2 = cursor != null ? Integer.valueOf(cursor.getCount()) : null;
            if (num2 == null) {
                throw new NullPointerException();
            }
            if (num2 > 0) {
                Intent intent = new Intent(this, DownloadImagesActivity.class);
                intent.putExtra("page_status", 0);
                intent.putExtra("albumId", 0);
                startActivityForResult(intent, 1);
            } else {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.activity_view_studio_album_framelayout, new ViewCompletedAlbumFragment());
                transaction.commit();
            }
        }
    }

    private void showViewAlbumFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.activity_view_studio_album_framelayout, new ViewAlbumBaseFragment());

        transaction.commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same bit is passed as both value and mask, so only that window flag is switched on
        // and the others are left alone.
        getWindow().setFlags(8192, 8192);
        setContentView(R.layout.activity_view_user_album);
        apiCallForJson = new JsonApiRequest(this);
        // Restoring isCallApi on recreation, such as a rotation, keeps a finished request from
        // being issued again.
        if (savedInstanceState != null) {
            isCallApi = savedInstanceState.getBoolean("isCallApi", false);
        }
        dbHelper = new DatabaseHelper(this);
        File externalFilesDir = getExternalFilesDir(null);
        // If getExternalFilesDir returns null, java.io.File treats a null parent as absent, so the
        // folder becomes a relative path made of the folder name alone.
        projectFolder = new File(externalFilesDir != null ? externalFilesDir.getAbsolutePath() : null, getResources().getString(R.string.main_folder_name));
        setSupportActionBar((Toolbar) findViewById(R.id.activity_view_studio_album_toolbar));

        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setTitle(getString(R.string.app_name));
        }

        supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }

        supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back1);
        }

        // Every launch starts from local data; server requests are made only from the decision
        // paths that follow.
        showCompletedAndPredesignedAlbum();
    }

    /**
     * Swaps the progress view for the fragment container before deciding what to show. This method
     * is also the common exit of onSuccess and onNetworkFailure.
     */
    public final void showCompletedAndPredesignedAlbum() {
        ConstraintLayout constraintLayout = (ConstraintLayout) findViewById(R.id.progress_constraint);
        constraintLayout.setVisibility(View.GONE);
        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.activity_view_studio_album_framelayout);
        frameLayout.setVisibility(View.VISIBLE);
        checkImagesForBothPredesignedAndCompleted();
    }

    private void showStorageError() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogTheme);
        builder.setTitle(getString(R.string.unable_to_download));
        builder.setMessage(getString(R.string.unable_to_download_message));
        builder.setPositiveButton(getResources().getString(R.string.ok), new ViewUserAlbumActivity.StorageErrorClickListener());
        builder.show();
    }

    @Override
    public void onSuccess(int requestCode, Object response) {
        // Set before the switch, so even a reply that ends in a storage error dialog counts as
        // done for callUpdateApiForCompletedAndPredesignedAlbum.
        isCallApi = true;
        long size;
        switch (requestCode) {
            case 1:
                PreAlbumResult preAlbumResult = (PreAlbumResult) response;
                preAlbumResult.getAlbums();
                // A fixed 10485760 bytes (10 × 1024 × 1024) is required before pre-designed albums
                // are stored. Without that room, the error dialog is shown and the pref stays "0".
                size = 10485760;
                if (!AppUtils.INSTANCE.hasSpaceForDownload(this, size)) {
                    showStorageError();
                    return;
                }

                for (PredesignedAlbum predesignedAlbum : preAlbumResult.getAlbums()) {
                    // Throws instead of inserting into a null database helper.
                    if (dbHelper == null) {
                        throw new NullPointerException();
                    }
                    AlbumDbInserter.INSTANCE.insertPredesignedAlbum(predesignedAlbum, dbHelper, this);
                }

                // Written only after every album has been inserted, so a failure part-way leaves
                // the download to be retried.
                PrefsAccess.instance.putStringPref(this, "isDownloadPredesignedAlbum", "1");

                break;
            case 2:
                Iterable<com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums.updateAlbum.Album> updatedAlbums =
                        ((UpdateAlbumResult) response).getData().getAlbums();
                long serverOriginalImgSize = 0L;

                for (com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums.updateAlbum.Album updatedAlbum : updatedAlbums) {
                    for (AlbumImageId albumImg : updatedAlbum.getAlbum_images()) {
                        File file = new File(projectFolder, albumImg.getImage());
                        if (!file.exists()) {
                            // Only images missing from projectFolder add to the total. For
                            // example, two missing images of 3000 + 200 bytes each plus one image
                            // already on disk give 6400.
                            serverOriginalImgSize += albumImg.getOriginal_size() + albumImg.getThumb_size();
                        }
                    }
                }

                // Too little space shows the update dialog and returns before
                // showCompletedAndPredesignedAlbum runs.
                if (!AppUtils.INSTANCE.hasSpaceForDownload(this, serverOriginalImgSize)) {
                    showUpdateRequiredError();
                    return;
                }

                for (com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums.updateAlbum.Album updatedAlbum : updatedAlbums) {
                }
                break;
            case 3:
                // Sums the sizes of missing files the same way as case 2, but over the all-albums
                // reply type.
                Iterable<Album> userAlbums = ((UserCompletedAndPredesigned) response).getData().getAlbums();

                Iterator<Album> albumIterator = userAlbums.iterator();
                size = 0L;

                while (albumIterator.hasNext()) {

                    Album album = albumIterator.next();
                    Iterator<AlbumImage> imageIterator = album.getAlbum_images().iterator();

                    while (imageIterator.hasNext()) {
                        AlbumImage albumImg = imageIterator.next();
                        File file = new File(projectFolder, albumImg.getImage());
                        if (!file.exists()) {
                            size += albumImg.getOriginal_size() + albumImg.getThumb_size();
                        }
                    }
                }

                if (!AppUtils.INSTANCE.hasSpaceForDownload(this, size)) {
                    showUpdateRequiredError();
                    return;
                }

                for (Album album : userAlbums) {
                }
                break;
            default:
                // Unknown request codes return without re-showing the albums.
                return;
        }

        showCompletedAndPredesignedAlbum();
    }

    /**
     * Reached when free space is below the bytes of missing update images. The OK button only
     * dismisses the dialog.
     */
    private void showUpdateRequiredError() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.unable_to_download));
        builder.setMessage(getString(R.string.unable_to_download_updated_photos_message));
        builder.setPositiveButton(getResources().getString(R.string.ok), new ViewUserAlbumActivity.UpdateRequiredErrorClickListener());
        builder.show();
    }


    @Override
    public void onNetworkFailure(int requestCode) {
        isCallApi = true;
        showCompletedAndPredesignedAlbum();
    }

    @Override
    public void onFailure(int requestCode, Object t) {
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("isCallApi", isCallApi);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK. Any other result for code 1, or any other request code, closes
        // this screen.
        if (requestCode == 1 && resultCode == -1) {
            callUserAllAlbumsApi();
        } else {
            finish();
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        goToMainActivity();
    }

    public final void goToMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    public final boolean isCallApi() {
        return this.isCallApi;
    }

    public final void setCallApi(boolean isCallApi) {
        this.isCallApi = isCallApi;
    }

    public final DatabaseHelper getDbHelper() {
        return this.dbHelper;
    }

    public final void setDbHelper(DatabaseHelper dbHelper) {
        this.dbHelper = dbHelper;
    }

    public final JsonApiRequest getApiCallForJson() {
        return this.apiCallForJson;
    }

    public final void setApiCallForJson(JsonApiRequest apiCallForJson) {
        this.apiCallForJson = apiCallForJson;
    }

    public final boolean isNotComeFromBackPressed() {
        return this.isNotComeFromBackPressed;
    }

    public final void setNotComeFromBackPressed(boolean isNotComeFromBackPressed) {
        this.isNotComeFromBackPressed = isNotComeFromBackPressed;
    }

    public final File getProjectFolder() {
        return projectFolder;
    }

    public final void setProjectFolder(File projectFolder) {
        this.projectFolder = projectFolder;
    }

    /**
     * Dismisses the storage error dialog shown by showStorageError.
     */
    static final class StorageErrorClickListener implements DialogInterface.OnClickListener {
        @Override
        public final void onClick(DialogInterface dialogInterface, int i) {
            dialogInterface.dismiss();
        }
    }

    /**
     * Dismisses the dialog shown by showUpdateRequiredError.
     */
    static final class UpdateRequiredErrorClickListener implements DialogInterface.OnClickListener {
        @Override
        public final void onClick(DialogInterface dialogInterface, int i) {
            dialogInterface.dismiss();
        }
    }
}
