/*
 * Shows a list of predesigned albums, either the signed-in user's or a demo set, and keeps the
 * local copy in step with the server. onCreate picks the flow from the isUserLogin preference. The
 * signed-in flow fetches the full list once and then leaves updates to a chain of WorkManager
 * workers, while the demo flow sends its stored last-updated stamp on every online visit. Server
 * replies reach onSuccess keyed by request type 1 or 2, which sums the download size, checks free
 * space, inserts the albums through AlbumDbInserter and redraws the list. Worker results and album
 * taps feed back into the shared adapter, and a tap opens PreDesignedAlbumActivity.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import android.content.DialogInterface
import android.content.Intent
import android.database.Cursor
import android.database.DatabaseUtils
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.pellevia.photoalbum.pelleviaUser.R
import com.pellevia.photoalbum.pelleviaUser.adapter.ViewPredesignedAlbumsPageAdapter
import com.pellevia.photoalbum.pelleviaUser.appUtils.insertAlbums.AlbumDbInserter
import com.pellevia.photoalbum.pelleviaUser.asyncTask.workManager.GetUnDownloadedImageUrlWorker
import com.pellevia.photoalbum.pelleviaUser.asyncTask.workManager.UpdatePredesignedAlbumWorker
import com.pellevia.photoalbum.pelleviaUser.listener.AlbumClickListener
import com.pellevia.photoalbum.pelleviaUser.constants.AppConstants
import com.pellevia.photoalbum.pelleviaUser.config.PrefKeys
import com.pellevia.photoalbum.pelleviaUser.database.DatabaseHelper
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums.predesigned.PreAlbumResult
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.preDesignedAlbum.ViewPredesignedAlbum
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiRequest
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PelleviaDB
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PelleviaDao
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils
import com.pellevia.photoalbum.pelleviaUser.utils.ConnectivityHelper
import com.pellevia.photoalbum.pelleviaUser.utils.PrefsAccess
import kotlinx.coroutines.runBlocking
import java.util.ArrayList
import java.util.Date
import java.util.HashMap

/**
 * Acts as its own ApiResponseListener, so every ApiRequest call passes this and the reply comes
 * back to onSuccess, onFailure or onNetworkFailure with the type number given at request time; as
 * AlbumClickListener it receives album taps from the adapter.
 */
class PreDesignedAlbumShowActivity : AppCompatActivity(), ApiResponseListener, AlbumClickListener {
    /**
     * These handles stay null until onCreate assigns them, and later methods use !! or ?. on them,
     * so none of those methods may run before onCreate.
     */
    var dbHelper: DatabaseHelper? = null
    var apiCall: ApiRequest? = null
    /**
     * Read once in onCreate; it decides between the signed-in and demo flows for the activity's
     * whole life.
     */
    var isUserLogin: Boolean? = null
    /**
     * Set to true only by fillPage when no predesigned albums are stored; onSuccess type 2 then
     * passes an extra true argument to the demo album insert.
     */
    var isNeedToShowAlbum = false
    /**
     * Replaced by a new adapter each time fillPage or fillDemoPage finds albums; worker observers
     * refresh whichever adapter is current, and through ?. they do nothing while it is still null.
     */
    var customAdapter: ViewPredesignedAlbumsPageAdapter? = null
    var pelleviaDao: PelleviaDao? = null
    //note: only used to proceed 2nd worker
    var insufficientStorage = true

    /**
     * Shown after a failed space check; its OK button closes the dialog and finishes the activity.
     */
    private fun showStorageError() {
        val alertDialog = AlertDialog.Builder(
            this,
            R.style.AlertDialogTheme
        )
        alertDialog.setTitle(getString(R.string.unable_to_download))
        alertDialog.setMessage(getString(R.string.unable_to_download_message))
        alertDialog.setPositiveButton(
            resources.getString(R.string.ok),
            DialogInterface.OnClickListener { dialog, which ->
                dialog.dismiss()
                finish()
            })
        alertDialog.show()
    }


    /**
     * Both flows need dbHelper, apiCall and the Room DAO, so these are created before the branch
     * that starts loading.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // FLAG_SECURE keeps the window's content out of screenshots and off non-secure displays.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE
        )
        setContentView(R.layout.activity_pre_designed_album_show)
        dbHelper = DatabaseHelper(this)
        apiCall = ApiRequest(this)
        pelleviaDao = PelleviaDB.getInstance(this).pelleviaDao()

        setSupportActionBar(findViewById<Toolbar>(R.id.activity_preDesing_toolbar))
        supportActionBar?.title = getString(R.string.photo_selection)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_arrow_back1)
        // The preference defaults to false, so a device that never stored it takes the demo flow.
        isUserLogin = PrefsAccess.getBooleanPref(this, "isUserLogin", false)
        if (isUserLogin!!) {
            callPredesignedAlbumApi()
        } else {
            callDemoPredesignedAlbum()
        }
    }

    /**
     * Sends the stored demoPredesignedAlbumLastUpdatedAt value, or "0" when none is saved, and
     * onSuccess type 2 stores the new stamp from the reply. When demo albums are already on the
     * device, the list is drawn before the request, and that request differs only by its trailing
     * false argument. Offline, only the local demo list is drawn.
     */
    private fun callDemoPredesignedAlbum() {
        if (ConnectivityHelper.isOnline(this)) {
            val lastUpdatedAt = PrefsAccess.getStringPref(
                this,
                "demoPredesignedAlbumLastUpdatedAt",
                "0"
            )

            // runBlocking holds the calling thread until the suspend helper returns, so its result
            // can be checked straight away.
            val demoPredesignedAlbums = runBlocking {
                PreDesignedAlbumShowActivityCallDemoPredesignedAlbumDemoPredesignedAlbumsClosure(this@PreDesignedAlbumShowActivity)(this)
            }

            // A null or empty result counts as having no local demo albums.
            if (demoPredesignedAlbums != null && !demoPredesignedAlbums.isEmpty()) {
                fillDemoPage()
                val requestBody: MutableMap<String, String> = HashMap()
                requestBody["type"] = "1"
                requestBody[AppConstants.lastUpdatedAtKey] = lastUpdatedAt!!
                apiCall?.request(
                    "albums/predesigned-demo", requestBody,
                    PreAlbumResult::class.java, this, 2, "", false
                )
            } else {
                val requestBody: MutableMap<String, String> = HashMap()
                requestBody["type"] = "1"
                requestBody[AppConstants.lastUpdatedAtKey] = lastUpdatedAt!!
                apiCall?.request(
                    "albums/predesigned-demo", requestBody,
                    PreAlbumResult::class.java, this, 2, ""
                )
            }
            // Runs on every online visit, whichever branch above was taken.
            downloadPredesignedAlbumCoverImages()
        } else {
            fillDemoPage()
        }
    }

    /**
     * Branches the same way as callDemoPredesignedAlbum, but it checks for local demo albums
     * through a DatabaseHelper cursor and sends only the type field, with no last-updated stamp.
     */
    private fun callDemoPredesignedAlbum1() {
        if (ConnectivityHelper.isOnline(this)) {
            val demoRes = dbHelper?.demoPredesignedAlbums
            val requestBody: MutableMap<String, String> = HashMap()
            requestBody["type"] = "1"
            if (demoRes != null && demoRes.count != 0) {
                fillDemoPage()
                apiCall?.request(
                    "albums/predesigned-demo", requestBody,
                    PreAlbumResult::class.java, this, 2, "", false
                )
            } else {
                apiCall?.request(
                    "albums/predesigned-demo", requestBody,
                    PreAlbumResult::class.java, this, 2, ""
                )
            }
        } else {
            fillDemoPage()
        }
    }

    /**
     * Signed-in flow. The isDownloadPredesignedAlbum preference stays "0" until a type 1 reply has
     * been inserted, so the full list is requested only until that first insert succeeds; after
     * that, the page is drawn from the database and WorkManager looks for changes.
     */
    private fun callPredesignedAlbumApi() {
        // Written on every entry, before the connectivity check.
        PrefsAccess.putBooleanPref(this, PrefKeys.firstTimeOpenPredesignKey, true)
        if (ConnectivityHelper.isOnline(this)) {
            val strNewPredesignedAlbum = PrefsAccess.getStringPref(
                this,
                "isDownloadPredesignedAlbum",
                "0"
            )
            AppUtils.logDebug(
                "PreDesignedAlbumShowActivity-LASTUPDATEDAT",
                strNewPredesignedAlbum.toString()
            )
            if (strNewPredesignedAlbum == "0") {
                val requestBody: MutableMap<String, String> = HashMap()
                // This branch is reached only when the preference equals "0", so "0" is always the
                // value sent here.
                requestBody[AppConstants.lastUpdatedAtKey] = strNewPredesignedAlbum.toString()
                apiCall?.request(
                    "albums/pre-designed", requestBody,
                    PreAlbumResult::class.java, this, 1, ""
                )
            } else {
                fillPage()

                // A non-empty result starts the cover image worker; the update worker chain below
                // is started either way.
                val pendingDownloadImages = runBlocking {
                    PreDesignedAlbumShowActivityCallPredesignedAlbumApiPendingPredesignedDownloadImagesClosure(this@PreDesignedAlbumShowActivity)(this)
                }

                //check any cover image for event is available
                if (pendingDownloadImages?.size!! > 0) {
                    downloadPredesignedAlbumCoverImages()
                }
                //check if there any event which needs update
                startWorkerForGetUpdatedEvents()
            }
        } else {
            // Offline, the page is drawn only from what is already stored.
            fillPage()
        }
    }

    //open the download page if images of completed or predesigned albums are pending, else fill the page
    private fun checkImagesForBothPredesignedAndCompleted() {
        // Runs after DownloadImagesActivity returns OK. Because onActivityResult calls back here
        // on RESULT_OK, the two activities alternate until no cover rows remain or the download
        // page returns another result. A false moveToFirst means no predesigned album is stored,
        // which goes straight to fillPage.
        val predesignedAlbum = dbHelper?.getPredesignedAlbumList()
        if (predesignedAlbum != null && predesignedAlbum.moveToFirst()) {
            val image = dbHelper?.getAlbumCoverImages(1)
            val predesignedAlbumImage = dbHelper?.getPredesignedCoverImages()
            AppUtils.logDebug(
                "ViewStudioAlbumFragment (completed):",
                DatabaseUtils.dumpCursorToString(
                    image
                )
            )
            AppUtils.logDebug(
                "ViewStudioAlbumFragment (predesigned):", DatabaseUtils.dumpCursorToString(
                    predesignedAlbumImage
                )
            )

            // The || stops at the first cursor with rows, so the predesigned cursor's count is
            // read only when the completed-album cursor is empty.
            if (image!!.count > 0 || predesignedAlbumImage!!.count > 0) {
                val intent = Intent(this, DownloadImagesActivity::class.java)
                // page_status 4 with albumId 0 matches the input data this class gives
                // GetUnDownloadedImageUrlWorker.
                intent.putExtra("page_status", 4)
                intent.putExtra("albumId", 0)
                // Request code 1 is the code onActivityResult checks before it repeats this test.
                startActivityForResult(intent, 1)
            } else {
                fillPage()
            }
        } else {
            fillPage()
        }
    }

    /**
     * Queues a single GetUnDownloadedImageUrlWorker only when the helper returns a non-empty
     * result, with the same id 0 and page_status 4 inputs the update chain uses. When that work
     * succeeds, the adapter's restart2 is called so the list can show the newly stored images.
     */
    private fun downloadPredesignedAlbumCoverImages() {
        val res = runBlocking {
            PreDesignedAlbumShowActivityDownloadPredesignedAlbumCoverImagesCursorClosure(this@PreDesignedAlbumShowActivity)(this)
        }

        AppUtils.logDebug("PreDesignedAlbumShowActivity: ", "$res")
        // res!! throws if the helper returns null rather than an empty result.
        if (res!!.isNotEmpty()) {
            AppUtils.logDebug("PreDesignedAlbumShowActivity :", "inside downloadEventCoverImages if")
            //enqueue a worker to download the missing images
            val uploadWorkerData = Data.Builder()
            uploadWorkerData.putInt("id", 0)
            uploadWorkerData.putInt("page_status", 4)
            val data = uploadWorkerData.build()
            val firstRequest = OneTimeWorkRequest.Builder(
                GetUnDownloadedImageUrlWorker::class.java
            )
            firstRequest.setInputData(data)
            // The update_album tag lets this work be looked up by tag through WorkManager.
            firstRequest.addTag("update_album")
            val request = firstRequest.build()
            WorkManager.getInstance(this).enqueue(request)
            // The observer is bound to this activity's lifecycle, so it stops receiving updates
            // once the activity is destroyed; every state other than SUCCEEDED is ignored.
            WorkManager.getInstance(this).getWorkInfoByIdLiveData(request.id)
                .observe(this, object : Observer<WorkInfo> {
                    override fun onChanged(workInfo: WorkInfo?) {
                        AppUtils.logDebug("AddAlbumFragment ", "$workInfo")
                        when (workInfo!!.state) {
                            WorkInfo.State.SUCCEEDED -> {
                                customAdapter?.restart2()
                            }
                            else -> {
                            }
                        }
                    }
                })
        } else {
            AppUtils.logDebug("EventsShowFragment :", "inside downloadEventCoverImages if else")
        }
    }

    /**
     * Builds the demo list in cursor order; unlike fillModelClass, it does not reverse the list.
     */
    private fun fillDemoModelClass(): ArrayList<ViewPredesignedAlbum> {
        val albumList = ArrayList<ViewPredesignedAlbum>()

        val cursor = runBlocking {
            PreDesignedAlbumShowActivityFillDemoModelClassCursorgetallalbumsClosure(this@PreDesignedAlbumShowActivity)(this)
        }

        AppUtils.logDebug("Dumping Errors in ViewPredesignedAlbum", "fillDemoModelClass(): $cursor")

        // albumList is passed in and returned unchanged, so whatever the helper adds to it is what
        // the adapter receives.
        runBlocking {
            PreDesignedAlbumShowActivityFillDemoModelClassClosure(this@PreDesignedAlbumShowActivity, cursor, albumList)(this)
        }

        return albumList
    }

    /**
     * Counts the demo albums first. A non-zero count shows the list, and a zero count shows the
     * warning layout with the no-predesigned-album message.
     */
    private fun fillDemoPage() {
        var noOfAlbums: Int? = null

        runBlocking {
            noOfAlbums = PreDesignedAlbumShowActivityFillDemoPageCursorGetAllAlbumsClosure(this@PreDesignedAlbumShowActivity)(this)
        }
        AppUtils.logDebug("PredesignedAlbumShowActivity: ", "No.of PredesignedDemoAlbums: $noOfAlbums.")
        // Each non-zero pass builds a new LinearLayoutManager and adapter, so the earlier adapter
        // and its click listener are dropped.
        if (noOfAlbums!! != 0) {
            findViewById<View>(R.id.rv_view_my_predesigned_lbum).visibility = View.VISIBLE
            findViewById<View>(R.id.warning_layout).visibility = View.GONE
            (findViewById<View>(R.id.rv_view_my_predesigned_lbum) as RecyclerView).layoutManager =
                LinearLayoutManager(this)
            customAdapter = ViewPredesignedAlbumsPageAdapter(this, fillDemoModelClass())
            customAdapter?.setAlbumClickListener(this)
            val recyclerView =
                findViewById<RecyclerView>(R.id.rv_view_my_predesigned_lbum)
            recyclerView?.adapter = customAdapter
        } else {
            (findViewById<View>(R.id.rv_view_my_predesigned_lbum)).visibility = View.GONE
            (findViewById<View>(R.id.warning_layout)).visibility = View.VISIBLE
            (findViewById<View>(R.id.viewPredesignedAlbumno_images_available)).visibility =
                View.VISIBLE
            (findViewById<View>(R.id.viewPredesignedAlbum_fragment_error_message) as TextView).text =
                this.getString(R.string.you_dont_have_any_predesigned_album)
        }
    }

    /**
     * Builds the signed-in list and then reverses it, so the cursor's last row is shown first:
     * rows A, B and C appear as C, B, A.
     */
    private fun fillModelClass(): ArrayList<ViewPredesignedAlbum> {
        val albumList = ArrayList<ViewPredesignedAlbum>()

        val predesignedAlbume = runBlocking {
            PreDesignedAlbumShowActivityFillModelClassCursorGetAllAlbumsClosure(this@PreDesignedAlbumShowActivity)(this)
        }

        AppUtils.logDebug("Dumping Errors in ViewPredesignedAlbum", "fillModelClass(): $predesignedAlbume")

        runBlocking {
            PreDesignedAlbumShowActivityFillModelClassClosure(this@PreDesignedAlbumShowActivity, predesignedAlbume, albumList)(this)
        }

        albumList.reverse()

        return albumList
    }

    /**
     * Cursor-based builder that reads each row of DatabaseHelper.predesignedAlbums into a
     * ViewPredesignedAlbum. The cover image's name and extension come from two further lookups by
     * p_cover_image_id, and the finished list is reversed like fillModelClass.
     */
    private fun fillModelClass1(): ArrayList<ViewPredesignedAlbum> {
        val albumList = ArrayList<ViewPredesignedAlbum>()

        val cursor: Cursor? = dbHelper?.getPredesignedAlbums()

        AppUtils.logDebug(
            "Dumping Errors in ViewPredesignedAlbum",
            DatabaseUtils.dumpCursorToString(cursor)
        )

        // The count check keeps moveToFirst and the do-while from reading an empty cursor;
        // cursor!! throws if dbHelper or its cursor is null.
        if (cursor!!.count > 0) {
            cursor.moveToFirst()
            do {
                val name: String =
                    cursor.getString(cursor.getColumnIndex("p_album_name"))
                val albumDate =
                    cursor.getString(cursor.getColumnIndex("p_album_date"))
                val eventType =
                    cursor.getString(cursor.getColumnIndex("p_event_type"))
                val albumType =
                    cursor.getInt(cursor.getColumnIndex("p_album_type"))
                val image =
                    cursor.getInt(cursor.getColumnIndex("p_cover_image_id"))
                val iName =
                    dbHelper?.getPredesignedImageName(cursor.getInt(cursor.getColumnIndex("p_cover_image_id")))!!
                val iExt =
                    dbHelper?.getPredesignedImageExtension(cursor.getInt(cursor.getColumnIndex(
                        "p_cover_image_id")))!!
                val id =
                    cursor.getInt(cursor.getColumnIndex("p_albums_id"))
                // p_updated_at is read as an Int and widened to Long for the model.
                val updateTime = cursor.getInt(cursor.getColumnIndex("p_updated_at")).toLong()
                val studioId = cursor.getString(cursor.getColumnIndex("studio_id"))
                val studioName =
                    cursor.getString(cursor.getColumnIndex("p_studio_name"))
                val studioDistrict =
                    cursor.getString(cursor.getColumnIndex("p_studio_district"))
                val studioLogo =
                    cursor.getString(cursor.getColumnIndex("p_studio_logo"))
                val updateStatus =
                    cursor.getInt(cursor.getColumnIndex("update_status"))
                val visibleStatus =
                    cursor.getInt(cursor.getColumnIndex("visible_status"))

                val clickedStatus = cursor.getInt(cursor.getColumnIndex("visible_status"))

                albumList.add(
                    ViewPredesignedAlbum(
                        name, albumDate, eventType, albumType,
                        image, iName,
                        iExt,
                        id,
                        updateTime,
                        studioId, studioName, studioDistrict, studioLogo, updateStatus,
                        visibleStatus,
                        clickedStatus
                    )
                )
            } while (cursor.moveToNext())
        }
        // The cursor is closed whether or not it had rows, and an exception from close is only
        // printed.
        try {
            cursor.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        albumList.reverse()
        return albumList
    }

    /**
     * With stored albums, the list is shown; with none, isNeedToShowAlbum is set and the demo flow
     * runs instead. callDemoPredesignedAlbum calls only fillDemoPage and never fillPage, so this
     * fallback cannot loop back here.
     */
    private fun fillPage() {
        var noOfAlbums: Int? = null

        runBlocking {
            noOfAlbums = PreDesignedAlbumShowActivityFillPageCursorGetAllAlbumsClosure(this@PreDesignedAlbumShowActivity)(this)
        }

        if (noOfAlbums!! != 0) {
            findViewById<View>(R.id.rv_view_my_predesigned_lbum).visibility = View.VISIBLE
            findViewById<View>(R.id.warning_layout).visibility = View.GONE
            (findViewById<View>(R.id.rv_view_my_predesigned_lbum) as RecyclerView).layoutManager =
                LinearLayoutManager(this)
            customAdapter = ViewPredesignedAlbumsPageAdapter(this, fillModelClass())
            customAdapter?.setAlbumClickListener(this)
            val recyclerView =
                findViewById<RecyclerView>(R.id.rv_view_my_predesigned_lbum)
            recyclerView?.adapter = customAdapter
        } else {
            AppUtils.logDebug("PreDesignedAlbumShowActivity: ", "fillPage() else ")
            isNeedToShowAlbum = true
            callDemoPredesignedAlbum()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels whatever request apiCall still holds when the activity is destroyed.
        apiCall?.cancelRequest()
    }

    /**
     * Offline, an album with images not downloaded yet (Room's getAlbumImageNames) shows the retry
     * dialog instead of opening. Otherwise, and always when online, the album is marked clicked
     * and PreDesignedAlbumActivity opens with the album's id, name and type. updatedAt and status
     * are only logged or passed on to the dialog.
     */
    override fun albumClickListener(
        albumId: Int,
        albumName: String,
        albumType: Int,
        updatedAt: Long,
        status: Int
    ) {
        if (!ConnectivityHelper.isOnline(this)) {
            val imageRes = pelleviaDao?.getAlbumImageNames(albumId)
            if (imageRes!!.size > 0) {
                AppUtils.logDebug("PreDesignVisibleStatusNetwork", "1  $status")
                showNetworkError(albumId, albumName, albumType, updatedAt, status)
                return
            }
        }

        AppUtils.logDebug("PreDesignVisibleStatus", "1  $status")
        runBlocking {
            PreDesignedAlbumShowActivityAlbumClickListenerClosure(this@PreDesignedAlbumShowActivity, albumId)(this)
        }
        val intent = Intent(this@PreDesignedAlbumShowActivity, PreDesignedAlbumActivity::class.java)
        intent.putExtra("albumId", albumId)
        intent.putExtra("albumName", albumName)
        intent.putExtra("album_type", albumType)
        startActivity(intent)
    }

    /**
     * The dialog cannot be closed by touching outside it. Retry calls albumClickListener again
     * with the same arguments, which repeats the connectivity check: a still-offline device gets
     * another dialog, and an online one opens the album.
     */
    private fun showNetworkError(
        albumId: Int,
        albumName: String,
        albumType: Int,
        updatedAt: Long,
        status: Int
    ) {
        val alertDialog = AlertDialog.Builder(
            this,
            R.style.AlertDialogTheme
        )
            .create()
        alertDialog.setTitle(resources.getString(R.string.you_are_offline))
        alertDialog.setMessage(resources.getString(R.string.check_connection))
        alertDialog.setCanceledOnTouchOutside(false)
        alertDialog.setButton(
            AlertDialog.BUTTON_POSITIVE,
            "Retry"
        ) { dialog, which: Int ->
            if (ConnectivityHelper.isOnline(this)) {
                alertDialog.dismiss()
                albumClickListener(albumId, albumName, albumType, updatedAt, status)
            } else {
                albumClickListener(albumId, albumName, albumType, updatedAt, status)
            }
        }
        alertDialog.show()
    }

    /**
     * Type 1 is the signed-in request and type 2 the demo request. Both first sum original_size
     * over images whose update_status is 1 or 2, inside albums whose own update_status is 1 or 2,
     * and call AppUtils.hasSpaceForDownload before inserting anything. Example: an album with
     * status 1 holding images of status 1 (2000), 0 (500) and 2 (3000) adds 5000; the same album
     * with status 0 adds nothing.
     */
    override fun onSuccess(type: Int, response: Any) {
        // Each call runs only one branch, so the sum always starts from zero.
        var size = 0L
        when (type) {
            1 -> {
                val result = response as PreAlbumResult
                for (predesignedAlbum in result.albums) {
                    if (predesignedAlbum.update_status == 1 || predesignedAlbum.update_status == 2) {
                        for (image in predesignedAlbum.data.image) {
                            if (image.update_status == 1 || image.update_status == 2) {
                                size += image.data.original_size
                            }
                        }
                    }
                }
                val freeSpaceAvailable = AppUtils.hasSpaceForDownload(this, size)
                if (freeSpaceAvailable) {

                    AppUtils.logDebug("predesingAlbumInsertCountStart", "${Date().time}")
                    for (predesignedAlbum in result.albums) {
                        AlbumDbInserter.insertPredesignedAlbum(predesignedAlbum, dbHelper!!, this)
                    }

                    AppUtils.logDebug("predesingAlbumInsertCountEnd", "${Date().time}")

                    // Set only after every album is inserted; from then on,
                    // callPredesignedAlbumApi skips the full request and relies on the worker
                    // chain.
                    PrefsAccess.putStringPref(this, "isDownloadPredesignedAlbum", "1")
                    // The list is redrawn from the database before the cover image worker is
                    // queued.
                    fillPage()
                    downloadPredesignedAlbumCoverImages()
                } else {
                    //show insufficient memory error
                    showStorageError()
                }
            }
            2 -> {
                val result = response as PreAlbumResult
                val predesignedAlbums = result.albums

                for (predesignedAlbum in predesignedAlbums) {
                    if (predesignedAlbum.update_status == 1 || predesignedAlbum.update_status == 2) {
                        for (image in predesignedAlbum.data.image) {
                            if (image.update_status == 1 || image.update_status == 2) {
                                size += image.data.original_size
                            }
                        }
                    }
                }
                val freeSpaceAvailable = AppUtils.hasSpaceForDownload(this, size)
                if (freeSpaceAvailable) {
                    // The new stamp is stored only when the albums are inserted.
                    PrefsAccess.putStringPref(
                        this, "demoPredesignedAlbumLastUpdatedAt",
                        "${result.last_updated_at}"
                    )

                    AppUtils.logDebug("predesingAlbumInsertCountStart", "${Date().time}")

                    for (predesignedAlbum in result.albums) {
                        var albumId: Int? = null

                        runBlocking {
                            albumId =
                                PreDesignedAlbumShowActivityOnSuccessAlbumLastUpdatedAtClosure(this@PreDesignedAlbumShowActivity, predesignedAlbum)(this)
                        }

                        // The helper's result is only logged.
                        AppUtils.logDebug("PreDesignedAlbumShowActivity: ", "albumLastUpdatedAt: $albumId")

                        // Nothing in this loop changes isNeedToShowAlbum, so every album in one
                        // reply takes the same branch.
                        if (isNeedToShowAlbum) {
                            AppUtils.logDebug(
                                "PreDesignedAlbumShowActivity: ",
                                "onSuccess(2) if"
                            )
                            AlbumDbInserter.insertPredesignedAlbum(
                                predesignedAlbum, dbHelper!!, this, true
                            )
                        } else {
                            AppUtils.logDebug(
                                "PreDesignedAlbumShowActivity: ",
                                "onSuccess(2) if else"
                            )
                            AlbumDbInserter.insertPredesignedAlbum(
                                predesignedAlbum, dbHelper!!, this
                            )
                        }
                    }

                    AppUtils.logDebug("predesingAlbumInsertCountEnd", "${Date().time}")

                    // The demo list is redrawn before the cover image worker is queued, in the
                    // same order as type 1.
                    fillDemoPage()
                    downloadPredesignedAlbumCoverImages()
                } else {
                    //show insufficient memory error
                    showStorageError()
                }
            }
        }
    }

    /**
     * Only type 1 failures change the page, showing the reply's error_message; demo request
     * failures leave the page unchanged.
     */
    override fun onFailure(type: Int, response: Any) {
        when (type) {
            1 -> {
                val res = response as PreAlbumResult
                (findViewById<ImageView>(R.id.viewPredesignedAlbumno_images_available)).visibility =
                    View.VISIBLE
                (findViewById<TextView>(R.id.viewPredesignedAlbum_fragment_error_message)).text =
                    res.error_message
            }
        }
    }

    /**
     * Network failures of either request change nothing on screen.
     */
    override fun onNetworkFailure(type: Int) {}

    /**
     * Chains UpdatePredesignedAlbumWorker and then GetUnDownloadedImageUrlWorker, so the second
     * worker runs only after the first succeeds. Only the second worker gets input data. Its
     * storage flag is copied when the Data is built, so a later change to insufficientStorage
     * reaches only chains started by a later call.
     */
    private fun startWorkerForGetUpdatedEvents() {
        val getUpdateWorkerData = Data.Builder()
        getUpdateWorkerData.putInt("id", 0)
        getUpdateWorkerData.putInt("page_status", 4)
        getUpdateWorkerData.putBoolean("storage", insufficientStorage)
        val getUpdateData = getUpdateWorkerData.build()
        val firstRequest =
            OneTimeWorkRequest.Builder(UpdatePredesignedAlbumWorker::class.java)
                .build()

        val secondWorkerData =
            OneTimeWorkRequest.Builder(GetUnDownloadedImageUrlWorker::class.java)
        secondWorkerData.setInputData(getUpdateData)
        val nextRequest = secondWorkerData.build()
        val manager = WorkManager.getInstance(this)
        manager.beginWith(firstRequest)
            .then(nextRequest)
            .enqueue()

        //observe first worker response
        manager.getWorkInfoByIdLiveData(firstRequest.id)
            .observe(this,
                Observer { workInfo ->
                    AppUtils.logDebug(
                        "PreDesignedAlbumShowActivity 5 ",
                        "STATUS: " + WorkInfo.State.SUCCEEDED + ": " + workInfo
                    )
                    val outPutData = workInfo!!.outputData
                    AppUtils.logDebug(
                        "PreDesignedAlbumShowActivity 5 ",
                        "UPDATE_ALBUM_WORKER_OUTPUT_DATA: " + outPutData.getInt(
                            "update_album", 0
                        )
                    )
                    when (workInfo.state) {
                        WorkInfo.State.SUCCEEDED -> {
                            // getInt returns 0 when the worker wrote no update_album value, and 0
                            // matches neither branch.
                            when (outPutData.getInt("update_album", 0)) {
                                // Values 1, 2 and 3 refresh the adapter in place through
                                // updateAlbums. The signed-in list is rebuilt, and when it is
                                // non-empty fillModelClass runs a second time to produce the list
                                // passed on; when it is empty, the demo list is used instead.
                                1, 2, 3 -> {
                                    insufficientStorage = true
                                    AppUtils.logDebug(
                                        "PreDesignedAlbumShowActivityUpdated:",
                                        "inside startWorkerForGetUpdatedEvents use diffutils"
                                    )
                                    if (fillModelClass().isNotEmpty())
                                        customAdapter?.updateAlbums(fillModelClass())
                                    else
                                        customAdapter?.updateAlbums(fillDemoModelClass())
                                }
                                //insufficient memory
                                4 -> {
                                    // 4 clears insufficientStorage, so a later chain tells the
                                    // second worker storage=false; the dialog's OK button then
                                    // finishes the activity.
                                    insufficientStorage = false
                                    showStorageError()
                                }
                            }
                        }
                        else -> {
                        }
                    }
                })
        //observer for second worker
        manager.getWorkInfoByIdLiveData(nextRequest.id)
            .observe(this,
                Observer { workInfo ->
                    AppUtils.logDebug("PreDesignedAlbumShowActivity 6 ", "$workInfo")
                    val outPutData = workInfo!!.outputData
                    when (workInfo.state) {
                        WorkInfo.State.SUCCEEDED -> {
                            // Only an update_image value of 1 calls restart2; a missing value
                            // reads as 0.
                            if (outPutData.getInt("update_image", 0) == 1) {
                                AppUtils.logDebug(
                                    "responseSecondWorkManager",
                                    "$outPutData"
                                )
                                AppUtils.logDebug(
                                    "PreDesignedAlbumShowActivity :",
                                    "inside startWorkerForGetUpdatedEvents use adapter restart"
                                )
                                customAdapter?.restart2()
                            } else {
                                outPutData.getInt("update_image", 0)
                            }
                        }
                        else -> {
                        }
                    }
                })
    }

    /**
     * Works like callPredesignedAlbumApi, except that it does not set the first-time preference
     * and it decides on the cover worker from a DatabaseHelper cursor count.
     */
    fun callPredesignedAlbumApi1() {
        if (ConnectivityHelper.isOnline(this)) {
            val strNewPredesignedAlbum = PrefsAccess.getStringPref(
                this,
                "isDownloadPredesignedAlbum",
                "0"
            )
            AppUtils.logDebug(
                "PreDesignedAlbumShowActivity-LASTUPDATEDAT",
                strNewPredesignedAlbum.toString()
            )
            if (strNewPredesignedAlbum == "0") {
                val requestBody: MutableMap<String, String> = HashMap()
                requestBody[AppConstants.lastUpdatedAtKey] = strNewPredesignedAlbum.toString()
                apiCall?.request(
                    "albums/pre-designed", requestBody,
                    PreAlbumResult::class.java, this, 1, ""
                )
            } else {
                fillPage()

                //check any cover image for event is available
                val res = dbHelper?.getPredesignedCoverImages()
                if (res!!.count > 0) {
                    downloadPredesignedAlbumCoverImages()
                }
                //check if there any event which needs update
                startWorkerForGetUpdatedEvents()
            }
        } else {
            fillPage()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 1 with RESULT_OK repeats the image check; any other result, including
        // a cancelled download page, finishes this activity.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            checkImagesForBothPredesignedAndCompleted()
        } else finish()
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * The home arrow finishes the activity, and every item is reported as handled by returning
     * true.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        super.onOptionsItemSelected(item)
        if (item.itemId == android.R.id.home) finish()
        return true
    }
}
