/*
 * Shows one pre-designed album's image counts in three groups and syncs the user's per-image edits
 * with the server. onCreate loads album state from Room through blocking coroutine closures, then
 * fetches updates: with a non-zero stored update time it runs a background worker, otherwise it
 * calls the update API. It then opens the download screen while images are still pending. Pending
 * status, comment and importance-level edits are merged into one JSON body and posted on back
 * navigation and in onPause. The ApiResponseListener callbacks tell requests apart by numeric
 * identifier: 1 update, 2 confirm, 3 refresh-then-confirm, 4 edit.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.database.Cursor
import android.database.DatabaseUtils
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.pellevia.photoalbum.pelleviaUser.R
import com.pellevia.photoalbum.pelleviaUser.appUtils.insertAlbums.AlbumDbInserter
import com.pellevia.photoalbum.pelleviaUser.asyncTask.workManager.GetTemporaryUrlWorker
import com.pellevia.photoalbum.pelleviaUser.asyncTask.workManager.PdAlbumUpdateWorker
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.GetMyAlbumsApi.LoginResults
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.MoveToCompletedAlbumResult
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.PdEditImages
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.addEventAlbum.EventAlbumImagesResult
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiRequest
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.JsonApiRequest
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PelleviaDB
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PelleviaDao
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PreDesignedAlbumImages
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils
import com.pellevia.photoalbum.pelleviaUser.utils.ConnectivityHelper
import com.pellevia.photoalbum.pelleviaUser.utils.CustomToast
import com.pellevia.photoalbum.pelleviaUser.utils.PrefsAccess
import com.pellevia.photoalbum.pelleviaUser.database.DatabaseHelper
import com.pellevia.photoalbum.pelleviaUser.constants.AppConstants
import kotlinx.coroutines.runBlocking
import java.io.File

class PreDesignedAlbumActivity : AppCompatActivity(), ApiResponseListener {

    var select = 1
    var wait = 1
    var reject = 1

    /**
     * Read from the database in onCreate and set to 1 after a successful confirm; 0 means the
     * album has not been moved yet, which enables the confirm flow and the edit sync on exit.
     */
    var album_moved_status: Int? = null
    var isUserLogin: Boolean? = null
    var isAbleToDownload: Boolean? = null
    var isPartiallyDownload: Boolean? = null
    var albumId: Int? = null
    var albumName: String? = null
    var albumType: Int? = null
    var projectFolder: File? = null
    var apiCall: ApiRequest? = null
    var apiCallForJson: JsonApiRequest? = null
    var pelleviaDao: PelleviaDao? = null
    var dbHelper: DatabaseHelper? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // FLAG_SECURE makes the window content secure, so the system blocks screenshots and shows
        // no preview of this screen in the recent-apps list.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE
        )
        setContentView(R.layout.activity_pre_designed_album)

        dbHelper = DatabaseHelper(this)
        apiCall = ApiRequest(this)
        apiCallForJson = JsonApiRequest(this)
        pelleviaDao = PelleviaDB.getInstance(this).pelleviaDao()

        setSupportActionBar(findViewById<Toolbar>(R.id.activity_pre_designed_album_toolbar))
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_arrow_back1)

        // extras!! throws if the activity was started without extras, and getInt returns 0 when a
        // key is missing, so albumId is never null after this line.
        albumId = intent.extras!!.getInt("albumId")
        albumName = intent.extras!!.getString("albumName")
        albumType = intent.extras!!.getInt("album_type")
        // runBlocking holds the main thread until the closure returns. album_moved_status must be
        // set before getData runs below, because setCountInTextView branches on it.
        album_moved_status = runBlocking(block = PreDesignedAlbumActivityOnCreateClosure(this))
        val titleView =
            findViewById<TextView>(R.id.activity_pre_designed_album_toolbar_title)
        titleView.text = albumName
        AppUtils.logDebug("ALBumIdValue", albumId.toString())
        // Local image files live under the app's external files directory, in a subfolder named by
        // the main_folder_name string; deleteImage and insert resolve their file names against it.
        val directory = getExternalFilesDir(null)
        projectFolder = File(
            directory?.absolutePath,
            getString(R.string.main_folder_name)
        )
        isUserLogin = PrefsAccess.getBooleanPref(this, "isUserLogin", false)
        getData()
        val listOfUnDownloadedImages = runBlocking(block = PreDesignedAlbumActivityOnCreateUnDownloadedPdImagesClosure(this))
        val listOfDownloadedImages = runBlocking(block = PreDesignedAlbumActivityOnCreateDownloadedPdImagesClosure(this))
        // True only when some images are downloaded and some are not. For example, 3 undownloaded
        // and 5 downloaded gives true, while 0 undownloaded and 8 downloaded gives false. The
        // value is passed on to the edit screen.
        isPartiallyDownload =
            listOfUnDownloadedImages!!.isNotEmpty() && listOfDownloadedImages!!.isNotEmpty()
        // Runs after getData so the counts are already on screen; the update result refreshes them
        // again later through the worker observer or onSuccess(1).
        checkPreDesignedAlbumsUpdate()
        // Opens the download page (page_status 5) while images of the album are not downloaded yet
        checkStoragePermission()
    }

    /**
     * Refreshes the counts and button state, then wires each of the three group cards to its own
     * closure. The card listeners are set again on every call, which is harmless because a new
     * listener replaces the old one.
     */
    fun getData() {
        setCountInTextView()

        // setCountInTextView has already applied this same moved-album label and toast, so this
        // block repeats that state for status 1.
        if (checkForAlbumStatus() == 1) {

            val fTextView_move = findViewById<Button>(R.id.activity_predesigned_album_confirm_submit_button)
            fTextView_move.text = getString(R.string.moved_to_album_design)
            val txtView =
                findViewById<TextView>(R.id.note_textview)
            txtView.text = getString(R.string.photos_you_selected_were_moved_to_album_design)
            fTextView_move.setOnClickListener {
                CustomToast.showToast(
                    this,
                    getString(R.string.photos_you_selected_were_moved_to_album_design)
                )
            }
        }

        findViewById<CardView>(R.id.selected_album_cardView).setOnClickListener(
            PreDesignedAlbumActivityGetDataClosure2(this)
        )
        findViewById<CardView>(R.id.waited_album_cardView).setOnClickListener(
            PreDesignedAlbumActivityGetDataClosure3(this)
        )
        findViewById<CardView>(R.id.rejected_album_cardView).setOnClickListener(
            PreDesignedAlbumActivityGetDataClosure4(this)
        )
    }

    private fun checkForAlbumStatus(): Int {
        // A null result from the closure is treated as status 0, so an album with no stored status
        // counts as not yet moved.
        val albumStatus = runBlocking(block = PreDesignedAlbumActivityCheckForAlbumStatusCursorGetAlbumStatusClosure(this)) ?: 0
        AppUtils.logDebug(
            "checkForAlbumStatus",
            albumStatus.toString()
        )
        return albumStatus
    }

    /**
     * Despite its name, this shows nothing: it sets the "isSelected" preference to true the first
     * time it is called, and later calls find it already true and do nothing.
     */
    internal fun showToast() {
        val isSelectedValue =
            PrefsAccess.getBooleanPref(this, "isSelected", false)
        if (!isSelectedValue) {
            PrefsAccess.putBooleanPref(this, "isSelected", true)
        }
    }

    /**
     * Each count comes from its own blocking closure and is written with toString, so a count of 0
     * shows as "0".
     */
    private fun setCountInTextView() {

        val preDesignSelectedImages = findViewById<TextView>(R.id.activity_pre_designed_album_total_select_images_count)
        preDesignSelectedImages.text = runBlocking(block = PreDesignedAlbumActivitySetCountInTextViewClosure(this)).toString()

        val preDesignWaitedImages = findViewById<TextView>(R.id.activity_pre_designed_album_total_wait_images_count)
        preDesignWaitedImages.text = runBlocking(block = PreDesignedAlbumActivitySetCountInTextViewClosure2(this)).toString()

        val preDesignRejectedImages = findViewById<TextView>(R.id.activity_pre_designed_album_total_reject_images_count)
        preDesignRejectedImages.text = runBlocking(block = PreDesignedAlbumActivitySetCountInTextViewClosure3(this)).toString()

        // Three cases decide the confirm button. Status 1 shows the moved label. Otherwise, with
        // album_moved_status 0, a non-zero waitCount makes the button only repeat the note, and a
        // waitCount of 0 opens the confirmation dialog. For any other state the button listener is
        // left as it was.
        val waitCount = runBlocking(block = PreDesignedAlbumActivitySetCountInTextViewWaitCountClosure(this))
        if (checkForAlbumStatus() == 1) {

            val fTextView_move = findViewById<Button>(R.id.activity_predesigned_album_confirm_submit_button)
            fTextView_move.text = getString(R.string.moved_to_album_design)
            val txtView =
                findViewById<TextView>(R.id.note_textview)
            txtView.text = getString(R.string.photos_you_selected_were_moved_to_album_design)

            fTextView_move.setOnClickListener {
                CustomToast.showToast(
                    this,
                    getString(R.string.photos_you_selected_were_moved_to_album_design)
                )
            }
        }else if (album_moved_status != null && album_moved_status == 0) {
            // While waitCount is non-zero the album cannot be confirmed; for example, waitCount 2
            // makes each tap show the note toast and log "2".
            if (waitCount != 0) {
                val fTextView_move = findViewById<TextView>(R.id.note_textview)
                fTextView_move.text = getString(R.string.note_text_in_predesign_album)

                findViewById<Button>(R.id.activity_predesigned_album_confirm_submit_button).setOnClickListener {
                    CustomToast.showToast(
                        this,
                        getString(R.string.note_text_in_predesign_album)
                    )
                    AppUtils.logDebug("wait count", waitCount.toString())
                }
            } else {
                //waitCount == 0
                val fTextView_move = findViewById<TextView>(R.id.note_textview)
                fTextView_move.text = getString(R.string.note_text_in_predesign_album)
                findViewById<Button>(R.id.activity_predesigned_album_confirm_submit_button).setOnClickListener(
                    {
                        completedAlbumConfirmation()
                    }
                )
            }
        }
    }

    /**
     * Shows a dialog that cannot be cancelled by tapping outside it, so the user must pick Agree
     * or Cancel. Agree posts "albums/confirm" with request id 2, and the result arrives in
     * onSuccess or onFailure.
     */
    private fun completedAlbumConfirmation() {
        val alertDialog = AlertDialog.Builder(
            this,
            R.style.AlertDialogTheme
        )
        alertDialog.setTitle(resources.getString(R.string.album_design_confirmation_title))
        alertDialog.setMessage(resources.getString(R.string.album_design_confirmation_message))
        alertDialog.setPositiveButton(
            resources.getString(R.string.agree)
        ) { _, _ ->
            if (isUserLogin!!) {
                // A null albumType is allowed through, and only an explicit albumType of 0 blocks
                // the confirm request; the same rule gates the temporary-URL worker elsewhere in
                // this class.
                if (albumType == null || albumType != 0) {
                    if (apiCallForJson != null) {
                        apiCallForJson!!.request(
                            "albums/confirm",
                            getImageStatus(),
                            MoveToCompletedAlbumResult::class.java,
                            this,
                            2
                        )
                    }
                }
            }
        }
        alertDialog.setNegativeButton(
            resources.getString(R.string.capital_cancel),
            PreDesignedAlbumActivityCompletedAlbumConfirmationClosure2
        )
        alertDialog.setCancelable(false)
        alertDialog.show()
    }

    /**
     * Enqueues a one-time PdAlbumUpdateWorker with the album id and the last update time, then
     * observes it by id. The observer is bound to this activity's lifecycle, so it stops
     * delivering once the activity is destroyed.
     */
    private fun startPdAlbumUpdateWorker(lastUpdateAt: Int) {
        val inputData = Data.Builder()
            .put(
                AppConstants.albumIdKey(),
                albumId!!
            )
            .put(
                AppConstants.lastUpdateAtWorkerKey(),
                lastUpdateAt
            )
            .build()

        val pdAlbumUpdateWorker =
            OneTimeWorkRequest.Builder(PdAlbumUpdateWorker::class.java)
                .setInputData(inputData)
                .addTag("update_event")
                .build()

        val workerIdInfo =
            WorkManager.getInstance(this)
        workerIdInfo.enqueue(pdAlbumUpdateWorker)
        // The observer can fire for each state change (enqueued, running and so on), but only
        // SUCCEEDED triggers work here; every other state is ignored.
        workerIdInfo.getWorkInfoByIdLiveData(pdAlbumUpdateWorker.id)
            .observe(this,
                Observer { workInfo ->
                    AppUtils.logDebug(
                        "PreDesignedAlbumActivity ",
                        workInfo.toString()
                    )
                    val states = workInfo!!.state ?: return@Observer
                    val outputData = workInfo.outputData
                    when (states) {
                        WorkInfo.State.SUCCEEDED -> {
                            // 4 in "update_album" marks a storage failure in the worker
                            if (outputData.getInt(
                                    "update_album",
                                    0
                                ) != 4
                            ) {
                                setCountInTextView()
                            } else {
                                showStorageError()
                            }
                        }
                        else -> Unit
                    }
                })
    }

    private fun showStorageError() {
        val alertDialog = AlertDialog.Builder(this, R.style.AlertDialogTheme)
        alertDialog.setTitle(getString(R.string.unable_to_download))
        alertDialog.setMessage(getString(R.string.unable_to_download_message))
        // Dismissing with OK also finishes the activity, so the user leaves the album when its
        // images cannot be stored.
        alertDialog.setPositiveButton(getString(R.string.ok)) { dialog, _ ->
            dialog.dismiss()
            finish()
        }
        alertDialog.show()
    }

    /**
     * When online with a stored non-zero update time, the worker handles the update in the
     * background. When that time is null or 0, the album is treated as never synced and the update
     * API runs with a loader shown. When offline, only the local download space and counts are
     * recomputed.
     */
    private fun checkPreDesignedAlbumsUpdate() {
        if (ConnectivityHelper.isOnline(this)) {
            val lastUpdateAt = runBlocking(block = PreDesignedAlbumActivityCheckPreDesignedAlbumsUpdateLastUpdatedAtClosure(this))
            AppUtils.logDebug(
                "checkPreDesignedAlbumsUpdate -LastUpdateAt",
                lastUpdateAt.toString()
            )
            if (lastUpdateAt != null && lastUpdateAt != 0) {
                startPdAlbumUpdateWorker(lastUpdateAt)
                // Temporary URLs are fetched only for an album that has not been moved and whose
                // type is not 0, the same condition checked in onSuccess(1).
                if (album_moved_status != null && album_moved_status == 0 && (albumType == null || albumType != 0)) {
                    getFirst4WaitedAlbumImagesTemporaryUrl()
                }
            } else {
                // A null update time is sent as 0, so the server receives "0" as the last-updated
                // value.
                callUpdateApi(lastUpdateAt ?: 0, true)
            }

        } else {
            checkAbleToDownloadOrNot()
            getData()
        }
    }

    private fun checkAbleToDownloadOrNot() {
        // The total size of the undownloaded images decides whether the device has room. For
        // example, two images of 1000 and 2500 bytes give albumSize 3500, which goes to
        // hasSpaceForDownload. An empty list gives 0.
        val listOfImages = runBlocking(block = PreDesignedAlbumActivityCheckAbleToDownloadOrNotUnDownloadedPdImagesClosure(this))
        var albumSize: Long = 0
        val iterator: Iterator<*> = listOfImages!!.iterator()
        while (iterator.hasNext()) {
            val singleImage = iterator.next() as PreDesignedAlbumImages
            albumSize += singleImage.pdAlbumImagesSize
        }
        AppUtils.logDebug(
            "PreDesignedAlbumActivity: ",
            "ALBUM SIZE: $albumSize"
        )
        isAbleToDownload = AppUtils.hasSpaceForDownload(this, albumSize)
        AppUtils.logDebug(
            "PreDesignedAlbumActivity: ",
            "isAbleToDownload: $isAbleToDownload"
        )
    }

    fun checkStoragePermission() {
        checkImages()
    }

    private fun checkImages() {
        // Logged-in and guest users read the image list through different closures. A null list
        // means no album exists for the account and shows the warning layout; an empty but
        // non-null list goes to the download check instead.
        val listOfAllImages = if (isUserLogin!!) {
            runBlocking(block = PreDesignedAlbumActivityCheckImagesCursorgetallalbumsClosure(this))
        } else {
            runBlocking(block = PreDesignedAlbumActivityCheckImagesCursorgetallalbumsClosure2(this))
        }
        if (listOfAllImages == null) {
            findViewById<ScrollView>(R.id.activity_pre_designed_album_scrollView).visibility = View.GONE
            findViewById<ConstraintLayout>(R.id.activity_pre_design_warning_layout).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.activity_pre_design_no_permission_gave).visibility = View.VISIBLE
            val noAlbumImage = findViewById<TextView>(R.id.activity_pre_design_error_message)
            noAlbumImage.text = resources.getString(R.string.no_album_available_for_your_account)
            noAlbumImage.visibility = View.VISIBLE
        } else {
            findViewById<ConstraintLayout>(R.id.activity_pre_design_warning_layout).visibility = View.GONE
            findViewById<TextView>(R.id.activity_pre_design_error_message).visibility = View.GONE
            val downloadableList = runBlocking(block = PreDesignedAlbumActivityCheckImagesPendingDownloadImagesClosure(this))
            AppUtils.logDebug(
                "PreDesignedAlbumActivity(Not Downloaded) :",
                downloadableList.toString()
            )
            when {
                // Any image still pending download opens DownloadImagesActivity in page_status 5
                // with request code 1. Its result is handled in onActivityResult, which either
                // reveals the album or finishes this screen.
                downloadableList?.size!! > 0 -> {
                    val i = Intent(this, DownloadImagesActivity::class.java)
                    i.putExtra("page_status", 5)
                    i.putExtra("albumId", albumId)
                    startActivityForResult(i, 1)
                }
                else -> {
                    return
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only request code 1 with RESULT_OK shows the album content. Any other result, including
        // the user backing out of the download page, closes this activity, because the album is
        // not usable until its images are present.
        when {
            requestCode == 1 && resultCode == Activity.RESULT_OK -> {
                findViewById<ScrollView>(R.id.activity_pre_designed_album_scrollView).visibility = View.VISIBLE
                findViewById<ConstraintLayout>(R.id.activity_pre_design_warning_layout).visibility = View.GONE
            }
            else -> {
                finish()
            }
        }
    }

    /**
     * fragmentName tells EditPredesignedAlbums which group to open. album_moved_status!! throws if
     * the status was never read. The two Boolean flags may still be null if
     * checkAbleToDownloadOrNot has not run.
     */
    fun goToEditPredesignedAlbumActivity(fragmentName: String) {
        val intent = Intent(this, EditPredesignedAlbums::class.java)
        intent.putExtra(
            "name",
            fragmentName
        )
        intent.putExtra(
            "albumId",
            albumId!!
        )
        intent.putExtra(
            "albumName",
            albumName
        )
        intent.putExtra(
            "album_moved_status",
            album_moved_status!!
        )
        intent.putExtra(
            "isAbleToDownload",
            isAbleToDownload
        )
        intent.putExtra(
            "isPartiallyDownload",
            isPartiallyDownload
        )
        startActivity(intent)
    }

    private fun removeAllPredesignedAlbums() {
    }

    fun closeActivity() {
        finish()
    }

    /**
     * The file name is the image URL plus its extension inside projectFolder; for example "abc"
     * with ".jpg" resolves to projectFolder/abc.jpg. A missing file is skipped.
     */
    fun deleteImage(imageUrl: String, imageExtension: String) {
        if (File(projectFolder, imageUrl + imageExtension).exists()) {
            File(projectFolder, imageUrl + imageExtension).delete()
        }
    }

    fun insert(
        albumId: Int,
        imageId: Int,
        imageStatus: Int,
        imageUrl: String,
        imageExtension: String,
        importanceLevel: Int,
        imageSize: Long
    ) {
        // Skip images that are already stored
        if (runBlocking(block = PreDesignedAlbumActivityInsertClosure(this, imageId)).size != 1)
            if (File(projectFolder, imageUrl + imageExtension).exists()) {
                runBlocking(block = PreDesignedAlbumActivityInsertClosure2(this, imageId, albumId, imageUrl, imageExtension, imageStatus, imageSize, importanceLevel))
            } else {
                runBlocking(block = PreDesignedAlbumActivityInsertClosure3(this, imageId, albumId, imageUrl, imageExtension, imageStatus, imageSize, importanceLevel))
            }
    }

    fun update(
        imageStatus: Int,
        importanceLevel: Int,
        image_url: String,
        imageExtension: String,
        updateStatus: Int,
        imageId: Long
    ) {
        // The old local file is removed before the row is rewritten, so a changed image is not
        // left on disk under its previous name.
        deleteImage(image_url, imageExtension)

        runBlocking {
            pelleviaDao!!.editContent(
                imageId,
                imageStatus,
                importanceLevel,
                updateStatus,
                image_url,
                imageExtension
            )
        }
    }

    fun delete(imageId: Int) {
        // Only images found in the database are removed; the local file goes first, then the row
        // through the delete closure. An unknown id does nothing.
        val response = pelleviaDao!!.getPreDesignedAlbumImage(imageId)
        if (response != null) {
            deleteImage(response.pdAlbumImagesImage, response.pdAlbumImagesExtension)
            runBlocking(block = PreDesignedAlbumActivityDeleteClosure(this, imageId))
        }
    }

    /**
     * Called on back navigation for an album that has not been moved. Online it sends the pending
     * edits and leaves; offline it asks the user to retry or leave without sending.
     */
    fun setImagesStatus() {
        if (ConnectivityHelper.isOnline(this)) {
            sendImagesStatus()
        } else {
            showAlertDialog()
        }
    }

    private fun sendImagesStatus() {
        // The edit request (id 4) is sent only when logged in and there are pending edits. Either
        // way the screen then closes through super.onBackPressed. Calling super skips this class's
        // override, which would otherwise call setImagesStatus again.
        if (isUserLogin!! && isAbleToCallEditApi()) {
            if (apiCallForJson != null) {
                apiCallForJson!!.request(
                    "albums/pre-designed/edit",
                    getImageStatus(),
                    LoginResults::class.java,
                    this,
                    4,
                    false
                )
            }
        }
        super.onBackPressed()
    }

    private fun showAlertDialog() {
        val alertDialog = AlertDialog.Builder(
            this,
            R.style.AlertDialogTheme
        )
        alertDialog.setTitle(getString(R.string.app_name))
        alertDialog.setMessage(getString(R.string.no_internet_connection))
        alertDialog.setPositiveButton(
            R.string.retry, DialogInterface.OnClickListener { dialog, _ ->

                if (ConnectivityHelper.isOnline(this)) {
                    dialog.dismiss()
                    sendImagesStatus()
                } else {
                    showAlertDialog()
                }

            })
        alertDialog.setNegativeButton(
            R.string.ok,
            DialogInterface.OnClickListener { dialog, _ ->
                dialog.dismiss()
                // OK leaves the screen without sending; the pending edits stay stored locally and
                // can be sent later by onPause or another back navigation.
                super.onBackPressed()
            })
        alertDialog.show()
    }

    override fun onPause() {
        super.onPause()
        AppUtils.logDebug(
            "PredesignedAlbumActivity: ",
            "onPause()"
        )
        // Posts the same edit request as sendImagesStatus whenever the screen pauses online with
        // pending edits, so changes are also sent when the user leaves by other means than back
        // navigation. Offline, nothing is logged or sent.
        if (ConnectivityHelper.isOnline(this)) {
            if (isUserLogin!!) {
                if (isAbleToCallEditApi()) {
                    if (apiCallForJson != null) {
                        apiCallForJson!!.request(
                            "albums/pre-designed/edit",
                            getImageStatus(),
                            LoginResults::class.java,
                            this,
                            4,
                            false
                        )
                    }
                } else {
                    AppUtils.logDebug(
                        "PredesignedAlbumActivity: ",
                        "onPause() step 1"
                    )
                }
            } else {
                AppUtils.logDebug(
                    "PredesignedAlbumActivity: ",
                    "onPause() step 2"
                )
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Refreshes the counts when returning from EditPredesignedAlbums or the download screen,
        // since edits there change the group totals.
        setCountInTextView()
    }

    // True when any status, comment or importance level edit is still pending
    fun isAbleToCallEditApi(): Boolean {
        // Returns false only when all three pending lists (status, comment, importance level) are
        // empty; a single pending entry in any list makes it true.
        return !(runBlocking(block = PreDesignedAlbumActivityIsAbleToCallEditApiClosure(this))
            .isEmpty() && runBlocking(block = PreDesignedAlbumActivityIsAbleToCallEditApiClosure2(this))!!
            .isEmpty() && runBlocking(block = PreDesignedAlbumActivityIsAbleToCallEditApiClosure3(this))!!
            .isEmpty())
    }

    /**
     * Merges the three pending-edit lists into one entry per image id, using 4 for an unedited
     * status or importance level and an empty string for no comment. For example, image 7 with
     * status 2 and comment "x", plus image 9 with only importance 1, gives entries
     * {"id":7,"status":2,"comment":"x"} and {"id":9,"importance_level":1}.
     */
    private fun getImageStatus(): JsonObject {

        val imagesIdMap = HashMap<Int, PdEditImages>()

        val list = runBlocking(block = PreDesignedAlbumActivityGetImageStatusCursorClosure(this))
        if (list!!.isNotEmpty()) {
            for (statusZeroQuery in list) {
                imagesIdMap[statusZeroQuery.pdImageId] = PdEditImages(
                    statusZeroQuery.pdImageStatus,
                    "",
                    4
                )
            }
        }

        // A comment for an id already in the map fills in that entry; an unseen id gets a new
        // entry whose status and importance level are the unedited value 4.
        for (commentsZeroQuery in runBlocking(block = PreDesignedAlbumActivityGetImageStatusCommentsListClosure(this))!!) {
            if (imagesIdMap.keys.contains(commentsZeroQuery.pdImageId)
            ) {
                imagesIdMap[commentsZeroQuery.pdImageId]!!.comment = commentsZeroQuery.pdImageComment
            } else {
                imagesIdMap[commentsZeroQuery.pdImageId] = PdEditImages(
                    4,
                    commentsZeroQuery.pdImageComment,
                    4
                )
            }
        }

        // Importance levels merge in the same way, so an image edited in all three ways still ends
        // up as a single entry.
        for (importanceLevelZeroQuery in runBlocking(block = PreDesignedAlbumActivityGetImageStatusImportanceLevelListClosure(this))!!) {
            if (imagesIdMap.keys.contains(importanceLevelZeroQuery.pdImageId)) {
                imagesIdMap[importanceLevelZeroQuery.pdImageId]!!.importanceLevel =
                    importanceLevelZeroQuery
                        .pdAlbumImagesImportanceLevel
            } else {
                imagesIdMap[importanceLevelZeroQuery.pdImageId] =
                    PdEditImages(
                        4,
                        "", importanceLevelZeroQuery.pdAlbumImagesImportanceLevel
                    )
            }
        }

        AppUtils.logDebug(
            "PreDesignedAlbumActivity",
            "getImageStatus() Hashmap: ${Gson().toJson(imagesIdMap)}"
        )

        val jsonObject = JsonObject()
        jsonObject.addProperty(
            "album_id",
            albumId
        )

        // 4 means the value was not edited and is left out of the request
        val imageStatus = JsonArray()
        // HashMap iteration order is not defined, so the images can appear in the array in any
        // order; nothing here relies on that order.
        for ((key, value) in imagesIdMap.entries) {
            val imageObj = JsonObject()
            imageObj.addProperty("id", key)
            if (value.status != 4) {
                imageObj.addProperty("status", value.status)
            }
            if (value.comment != "") {
                imageObj.addProperty("comment", value.comment)
            }
            if (value.importanceLevel != 4) {
                imageObj.addProperty("importance_level", value.importanceLevel)
            }
            imageStatus.add(imageObj)
        }

        jsonObject.add("album_images_status", imageStatus)

        AppUtils.logDebug(
            "PreDesignedAlbumActivity",
            "getImageStatus() JSon: $jsonObject"
        )
        return jsonObject
    }

    fun getImageStatus1(): JsonObject {
        // Builds the status array from a raw SQLite cursor and sends ids and statuses as strings.
        // The "album_images_status" key is added only when the cursor has rows, so an empty result
        // gives an object holding only album_id.
        val cursor: Cursor = dbHelper!!.getPredesignedImageStatuses(albumId!!)
        AppUtils.logDebug(
            "PreDesignedAlbumActivity:",
            DatabaseUtils.dumpCursorToString(cursor)
        )
        val jObject = JsonObject()
        jObject.addProperty("album_id", albumId)
        val imageStatus = JsonArray()
        if (cursor.count > 0 && cursor.moveToFirst()) {
            do {
                val imageId = cursor.getString(cursor.getColumnIndex("p_image_id"))
                val updateStatus = cursor.getString(cursor.getColumnIndex("update_status"))
                val imageObj = JsonObject()
                imageObj.addProperty("id", imageId)
                imageObj.addProperty("status", updateStatus)
                imageStatus.add(imageObj)
            } while (cursor.moveToNext())
            jObject.add("album_images_status", imageStatus)
        }
        cursor.close()
        AppUtils.logDebug("PreDesignedAlbumActivity:", jObject.toString())
        return jObject
    }

    fun getImageStatus2(): JsonObject {
        val jObject: JsonObject
        if ("sltrjivm" == "esductab") {
            val list = runBlocking(block = PreDesignedAlbumActivityGetImageStatus2CursorClosure(this))
            AppUtils.logDebug("PreDesignedAlbumActivity:", list.toString())
            jObject = JsonObject()
            jObject.addProperty("album_id", albumId)
            val imageStatus = JsonArray()
            if (list!!.isNotEmpty()) {
                for (image in list) {
                    val imageObj = JsonObject()
                    imageObj.addProperty("id", image.pdAlbumImagesId)
                    imageObj.addProperty("status", image.pdAlbumImagesStatus)
                    imageStatus.add(imageObj)
                }
            }
            jObject.add("album_images_status", imageStatus)
        } else {
            // Unlike getImageStatus, this builds separate arrays for statuses, comments and
            // importance levels, so an image edited in several ways appears once in each array.
            // All three keys are added even when their arrays are empty.
            val list = runBlocking(block = PreDesignedAlbumActivityGetImageStatus2CursorClosure2(this))
            AppUtils.logDebug("PreDesignedAlbumActivity:", list.toString())
            jObject = JsonObject()
            jObject.addProperty("album_id", albumId)
            val imageStatus = JsonArray()
            if (list!!.isNotEmpty()) {
                for (statusZeroQuery in list) {
                    val imageObj = JsonObject()
                    imageObj.addProperty("id", statusZeroQuery.pdImageId)
                    imageObj.addProperty("status", statusZeroQuery.pdImageStatus)
                    imageStatus.add(imageObj)
                }
            }
            jObject.add("album_images_status", imageStatus)
            val imageComments = JsonArray()
            val commentsList = runBlocking(block = PreDesignedAlbumActivityGetImageStatus2CommentsListClosure(this))
            if (commentsList!!.isNotEmpty()) {
                for (commentsZeroQuery in commentsList) {
                    val imageObj = JsonObject()
                    imageObj.addProperty("id", commentsZeroQuery.pdImageId)
                    imageObj.addProperty("comment", commentsZeroQuery.pdImageComment)
                    imageComments.add(imageObj)
                }
            }
            jObject.add("album_images_comments", imageComments)
            val imageImportanceLevels = JsonArray()
            val importanceLevelList = runBlocking(block = PreDesignedAlbumActivityGetImageStatus2ImportanceLevelListClosure(this))
            if (importanceLevelList!!.isNotEmpty()) {
                for (importanceLevelZeroQuery in importanceLevelList) {
                    val imageObj = JsonObject()
                    imageObj.addProperty("id", importanceLevelZeroQuery.pdImageId)
                    imageObj.addProperty("importance_level", importanceLevelZeroQuery.pdAlbumImagesImportanceLevel)
                    imageImportanceLevels.add(imageObj)
                }
            }
            jObject.add("album_images_importance_level", imageImportanceLevels)
        }
        AppUtils.logDebug("PreDesignedAlbumActivity:", jObject.toString())
        return jObject
    }

    override fun onDestroy() {
        super.onDestroy()
        // Both request helpers are cancelled on destroy so their callbacks do not run against this
        // finished activity.
        if (apiCall != null) {
            apiCall!!.cancelRequest()
        }
        if (apiCallForJson != null) {
            apiCallForJson!!.cancelRequest()
        }
    }

    /**
     * Enqueues GetTemporaryUrlWorker with only the album id. Its outcome is not observed here, and
     * the counts are not refreshed when it finishes.
     */
    private fun getFirst4WaitedAlbumImagesTemporaryUrl() {
        val inputData = Data.Builder()
            .put(
                AppConstants.albumIdKey(),
                albumId!!
            )
            .build()

        val getTemporaryUrl =
            OneTimeWorkRequest.Builder(GetTemporaryUrlWorker::class.java)
                .setInputData(inputData)
                .build()

        WorkManager.getInstance(this)
            .enqueue(getTemporaryUrl)
    }

    /**
     * Posts the same "albums/confirm" request (id 2) as the dialog's Agree button, but without the
     * albumType check.
     */
    private fun callConfirmationApi() {
        if (isUserLogin!!) {
            if (apiCallForJson != null) {
                apiCallForJson!!.request(
                    "albums/confirm",
                    getImageStatus(),
                    MoveToCompletedAlbumResult::class.java,
                    this,
                    2
                )
            }
        }
    }

    private fun callUpdateApi(lastUpdatedAt: Int, isShowLoader: Boolean) {
        // Both values are sent as strings, so a null albumId becomes "null". Request id 1 routes
        // the response to the album insert in onSuccess.
        val hashMap = HashMap<String, String>()
        hashMap[AppConstants.albumIdKey()] =
            albumId.toString()
        hashMap[AppConstants.lastUpdatedAtKey()] =
            lastUpdatedAt.toString()
        if (apiCall != null) {
            apiCall!!.request(
                "albums/update",
                hashMap,
                EventAlbumImagesResult::class.java,
                this,
                1,
                "", isShowLoader
            )
        }
    }

    override fun onSuccess(
        requestIdentifier: Int,
        response: Any
    ) {
        when (requestIdentifier) {
            4 -> {
                // After a successful edit post, the stored image statuses for this album are
                // updated, so isAbleToCallEditApi stops reporting those edits as pending.
                runBlocking { pelleviaDao!!.updateImageStatus(albumId!!) }
            }

            1 -> {
                // Stores the returned images in Room and projectFolder, then recomputes the
                // download space and counts so the screen matches the new data.
                AlbumDbInserter.insertEventAlbumImages(
                    response,
                    pelleviaDao!!,
                    projectFolder!!
                )
                checkAbleToDownloadOrNot()
                setCountInTextView()

                if (album_moved_status != null && album_moved_status == 0 && (albumType == null || albumType != 0))
                    getFirst4WaitedAlbumImagesTemporaryUrl()
            }

            2 -> {
                // Only a "success" status marks the album as moved. recreate then rebuilds the
                // activity, so onCreate reads the new moved status from the database and takes the
                // status-1 branch.
                if ((response as MoveToCompletedAlbumResult).status == "success") {
                    findViewById<TextView>(R.id.note_textview).text = getString(R.string.your_album_move_to_design)
                    findViewById<Button>(R.id.activity_predesigned_album_confirm_submit_button)
                        .text = getString(R.string.moved_to_album_design)
                    runBlocking { pelleviaDao!!.albumMovedStatus(albumId!!) }
                    album_moved_status = 1
                    CustomToast.showToast(
                        this,
                        getString(R.string.your_album_moved_to_design_successfully)
                    )
                    recreate()
                }
            }

            3 -> {
                // Both refresh calls run inside one blocking call, so the confirm request starts
                // only after the temporary-URL table and the album images are reset.
                runBlocking {
                    pelleviaDao!!.refreshTempUrlTable(albumId!!)
                    pelleviaDao!!.refreshImagesByAlbum(albumId!!, 0)
                }
                callConfirmationApi()
            }
        }
    }


    override fun onFailure(
        requestIdentifier: Int,
        response: Any
    ) {
        // Only a failed confirm shows the server's error message; failures of the update and edit
        // requests are ignored here.
        if (requestIdentifier == 2) {
            val errorResponse = response as MoveToCompletedAlbumResult

            CustomToast.showFailureToast(
                this,
                errorResponse.error_message
            )
        }
    }

    override fun onNetworkFailure(requestIdentifier: Int) {
        // When the update request cannot reach the network, the download-space check still runs on
        // the local data.
        if (requestIdentifier == 1) {
            checkAbleToDownloadOrNot()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar Up arrow behaves like back navigation. The method returns true for every
        // menu item, so no item is passed on to the default handling.
        if (item.itemId == android.R.id.home) {
            if (album_moved_status != null && album_moved_status == 0) {
                setImagesStatus()
            } else {
                super.onBackPressed()
            }
        }
        return true
    }

    override fun onBackPressed() {
        // An album not yet moved (status 0) syncs its pending edits before closing; a moved album
        // or an unread status closes at once.
        if (album_moved_status != null && album_moved_status == 0) {
            setImagesStatus()
        } else {
            super.onBackPressed()
        }
    }
}
