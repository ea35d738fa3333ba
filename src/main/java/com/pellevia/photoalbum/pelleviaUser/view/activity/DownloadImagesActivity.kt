/*
 * Runs a full-screen progress screen that brings a set of pending images onto the device, then
 * returns RESULT_OK or RESULT_CANCELED to the caller. onCreate reads eventId, albumId and
 * page_status from the intent, and page_status then picks every database query the other methods
 * make. startDownload counts the pending rows to fix the percent denominator. getUnDownloadedUrls
 * decides whether anything is left and, if so, asks the server for fresh URLs; onSuccess stores
 * them and downloadImages queues one DownloadTask per row. Progress comes back through the two
 * setPercent overloads, which recount finished rows against totalUndownloadedImages and either
 * close the screen or loop back into getUnDownloadedUrls.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import android.content.Intent
import android.database.Cursor
import android.database.DatabaseUtils
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.AsyncTask
import android.os.Bundle
import android.os.StrictMode
import android.view.View
import android.view.WindowManager
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.pellevia.photoalbum.pelleviaUser.R
import com.pellevia.photoalbum.pelleviaUser.appUtils.ImageType
import com.pellevia.photoalbum.pelleviaUser.appUtils.downloadImages.DownloadTempImages
import com.pellevia.photoalbum.pelleviaUser.config.IntentKeys
import com.pellevia.photoalbum.pelleviaUser.database.DatabaseHelper
import com.pellevia.photoalbum.pelleviaUser.download.DownloadManager
import com.pellevia.photoalbum.pelleviaUser.download.DownloadTask
import com.pellevia.photoalbum.pelleviaUser.download.PercentUpdateTask
import com.pellevia.photoalbum.pelleviaUser.download.ProgressListener
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.getImagesUrl.RefreshImageUrl
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.JsonApiRequest
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PelleviaDB
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PelleviaDao
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils
import com.pellevia.photoalbum.pelleviaUser.utils.ConnectivityHelper
import com.pellevia.photoalbum.pelleviaUser.utils.SlackNotifier
import com.google.gson.JsonObject
import kotlinx.coroutines.runBlocking
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLConnection
import java.util.HashMap

/**
 * Acts as the ProgressListener for every DownloadTask it queues and as the ApiResponseListener for
 * the "albums/image" request, which it always sends with request code 1.
 */
class DownloadImagesActivity : AppCompatActivity(), ProgressListener, ApiResponseListener {

    var dbHelper: DatabaseHelper? = null
    var pelleviaDao: PelleviaDao? = null
    /**
     * Stays null when the intent has no "page_status" extra, and every when block below then takes
     * its else branch.
     */
    var page_status: Int? = null
    var eventId: Int = 0
    var albumId: Int = 0
    var predesignedAsyncTask: DownloadPredesignedImagesAsyncTask? = null
    var completedAsyncTask: DownloadImagesAsyncTast? = null
    /**
     * Shared percent denominator. startDownload replaces the initial 1 with the pending-row count,
     * or with null when no query matches the page, and onSuccess lowers it by one for each image
     * the server reports as not successful.
     */
    var totalUndownloadedImages: Int? = 1
    var totalDownloadedImages: Int? = null
    var apiCallForJson: JsonApiRequest? = null
    /**
     * Only incremented and logged by the two AsyncTasks, which both write to it.
     */
    var i = 1
    var comeFromActivity=false


    /**
     * Set from the mere presence of the "frag" extra, whatever value it holds.
     */
    var comeFromCurlActivity = false

    /**
     * These getters call findViewById on every access instead of caching the view, so they only
     * work after setContentView in onCreate.
     */
    private val activity_download_image_textView: TextView get() = findViewById(R.id.activity_download_image_textView)
    private val activity_download_image_percent_textView: TextView get() = findViewById(R.id.activity_download_image_percent_textView)
    private val activity_download_images_progressbar: ProgressBar get() = findViewById(R.id.activity_download_images_progressbar)

    /**
     * Reports RESULT_CANCELED so the caller can tell a user abort apart from closeActivity's
     * RESULT_OK.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        setResult(RESULT_CANCELED, Intent())
        finish()

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // FLAG_SECURE keeps this window out of screenshots and away from non-secure displays.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE
        )
        setContentView(R.layout.activity_download_images1)
        dbHelper = DatabaseHelper(this)
        pelleviaDao = PelleviaDB.getInstance(this).pelleviaDao
        completedAsyncTask = DownloadImagesAsyncTast()
        predesignedAsyncTask = DownloadPredesignedImagesAsyncTask()
        apiCallForJson = JsonApiRequest(this)
        val appUtils = AppUtils
        appUtils.logDebug(
            "DownloadImagesActivity : ",
            "inside onCreateView"
        )
        // Each extra is read only when present, so a missing one leaves eventId and albumId at 0
        // and page_status at null.
        if (intent.hasExtra("eventId")) {
            val bundle: Bundle = intent.extras!!
            eventId = bundle.getInt("eventId")
        }

        if (intent.hasExtra("albumId")) {
            val bundle: Bundle = intent.extras!!
            albumId = bundle.getInt("albumId")
        }
        if (intent.hasExtra("page_status")) {
            val bundle: Bundle = intent.extras!!
            page_status = bundle.getInt("page_status")
        }
        if (intent.hasExtra("frag")) {
            comeFromCurlActivity = true
        }
        appUtils.logDebug(
           "DownloadImagesActivity : ",
            "$eventId $albumId $page_status"
        )

        // Only the heading text depends on this; pages 5, 6 and any other value get the generic
        // downloading text.
        when (page_status) {
            0 -> activity_download_image_textView.text = getString(R.string.downloading_images)
            1 -> activity_download_image_textView.text = getString(R.string.loading_event_details)
            2 -> activity_download_image_textView.text = getString(R.string.dowmloading_album_images)
            4 -> activity_download_image_textView.text = getString(R.string.dowmloading_predesign_album_images)
            else -> activity_download_image_textView.text = getString(R.string.downloading_images)
        }
        // When offline, nothing is counted yet; the Retry dialog from noInternetConnection calls
        // startDownload once the device is back online.
        if (ConnectivityHelper.isOnline(this)) {
            startDownload()
        } else {
            noInternetConnection()
        }
    }

    /**
     * Sets the percent denominator from the rows still pending for the current page, then hands
     * over to getUnDownloadedUrls. The cursors are used only for their count. Example: page 1 with
     * 3 pending invitation rows and 2 non-original event images gives totalUndownloadedImages = 5.
     */
    fun startDownload() {

        val cursor: Cursor?
        when (page_status) {
            0 -> cursor = dbHelper!!.getAllGalleryCoverImages()
            1 -> cursor = dbHelper!!.getPendingInvitationImages(eventId)
            2 -> cursor = dbHelper!!.getAlbumImageList(albumId)
            4 -> cursor = dbHelper!!.getAllPredesignedCoverImages()
            5 -> cursor = dbHelper!!.getPredesignedAlbumImages(albumId)
            6 -> cursor = dbHelper!!.eventCoverImages
            // Kotlin checks when branches in order, so if ImageType.albumImageType() equals one of
            // the literal values above, the earlier literal branch is taken instead.
            ImageType.albumImageType() -> cursor = dbHelper!!.getAlbumImageDetails(albumId)
            else -> cursor = null
        }
        // Null when no branch matched, for example page 3; the percent division later needs this
        // to be non-null.
        totalUndownloadedImages = cursor?.count
        AppUtils.logDebug(
            "DownloadImagesActivity :",
            "TotalUndownloadedImages (INVITATION) : $totalUndownloadedImages"
        )
        // Page 1 tracks two kinds of rows, so the event images that are not yet original are added
        // to the invitation count.
        if (page_status == 1) {
            val cursor1 = dbHelper!!.getNonOriginalImagesForEvent(eventId)
            AppUtils.logDebug(
                "DownloadImagesActivity :",
                "TotalUndownloadedImages (COVERIMAGE) : " + cursor1.count
            )
            totalUndownloadedImages = totalUndownloadedImages!! + cursor1.count
        }
        // Shows "0 %" before any URL lookup starts.
        changePercent(0)
        getUnDownloadedUrls()
    }

    /**
     * Decides whether the current page is finished or needs fresh URLs. It runs at startup, again
     * after every finished AsyncTask through setPercent(), and from the Retry dialog, so each pass
     * re-queries what is still pending instead of keeping its own list.
     */
    private fun getUnDownloadedUrls() {
        val app = AppUtils
        app.logDebug("DownloadImagesActivity: ",
            "COME FROM : $page_status")
        if (ConnectivityHelper.isOnline(this)) {

            var cursor1: Cursor? = null
            var apiTaskList: List<*>? = null
            // Page 5 gets its pending list from a coroutine, the other pages from cursors
            when (page_status) {
                0 -> cursor1 = dbHelper!!.unoriginalCoverImages
                1 -> cursor1 = dbHelper!!.getPendingInvitationImages(eventId)
                2 -> cursor1 = dbHelper!!.getNotOriginalImages(albumId)
                4 -> cursor1 = dbHelper!!.getPredesignedCoverImages()
                // runBlocking holds the calling thread, here the main thread, until the closure
                // returns its list; the result is cast to List<*> and only checked for emptiness.
                5 -> apiTaskList = runBlocking(block = DownloadImagesActivityGetUnDownloadedUrlsClosure(this)) as List<*>?
                6 -> cursor1 = dbHelper!!.pendingGalleryCoverImages
                ImageType.albumImageType() -> cursor1 = dbHelper!!.getNotThumbImages(albumId)
                else -> {
                }
            }
            // Page 1 closes only when both the event's album cover images and its pending
            // invitation images are gone; otherwise URLs are requested.
            if(page_status==1) {
                val cursor2 = dbHelper?.getAlbumCoverImages(eventId)!!
                if (cursor2.count <= 0 && cursor1!!.count <= 0) {
                    app.logDebug(
                        "DownloadImagesActivity : ",
                        "finish download"
                    )
                    closeActivity()
                } else {
                    app.logDebug(
                        "DownloadImagesActivity : ",
                        "callApiForGetUndownloadedImageUrl $albumId $eventId"
                    )
                    callApiForGetUnDownloadedImageUrl(albumId)
                }
            }
            else if (page_status==5) {
                // Page 5 is finished when the coroutine returns an empty list.
                if (apiTaskList!!.isEmpty()) {
                    app.logDebug(
                        "DownloadImagesActivity : ",
                        "finish download"
                    )
                    closeActivity()
                    return
                } else{
                    app.logDebug(
                        "DownloadImagesActivity : ",
                        "callApiForGetUndownloadedImageUrl1 $albumId $eventId"
                    )
                    callApiForGetUnDownloadedImageUrl(albumId)

                }
            }else if (cursor1!!.count <= 0) {
                // For every other page, an empty pending cursor means nothing is left to fetch, so
                // the screen closes with RESULT_OK.
                app.logDebug("DownloadImagesActivity : ", "finish download")
                closeActivity()
            }
            else {
                app.logDebug(
                    "DownloadImagesActivity : ",
                    "callApiForGetUndownloadedImageUrl1 $albumId $eventId"
                )
                callApiForGetUnDownloadedImageUrl(albumId)
            }

        } else {
            checkInternetConnection()
        }
    }

    /**
     * Hides the progress bar while waiting and asks the server for current URLs of the pending
     * image ids. If the JSON has an empty "image_ids" array, no request is made and downloadImages
     * runs straight away with the URLs already stored. getJsonObject runs a second time for the
     * request body, so the ids are queried again.
     */
    private fun callApiForGetUnDownloadedImageUrl(integer: Int?) {
        activity_download_images_progressbar.visibility = View.GONE
        val jsonObject = getJsonObject(integer!!)
        AppUtils.logDebug(
            "getJsonObject(albumId!!)",
            jsonObject.toString()
        )
        if (jsonObject.getAsJsonArray("image_ids").size() == 0) {
            downloadImages()
        } else {
            apiCallForJson?.request(
                "albums/image",
                getJsonObject(integer),
                RefreshImageUrl::class.java,
                this,
                1
            )
        }
    }

    /**
     * Builds the id list for the URL request through DownloadTempImages. Page 1 is keyed by
     * eventId and every other page by the id passed in, which callers set to albumId. The
     * parameter i hides the field of the same name.
     */
    private fun getJsonObject(i: Int): JsonObject {
        AppUtils.logDebug(
            "getJsonObject",
            "$page_status ::  $eventId "
        )
        return if (page_status == 1) {
            DownloadTempImages.getImagesIdAndAddToJsonObject(
                page_status!!,
                eventId, dbHelper!!,
                this
            )
        }
        else {
            DownloadTempImages.getImagesIdAndAddToJsonObject(
                page_status!!,
                i, dbHelper!!,
                this
            )
        }
    }

    /**
     * Any failed URL request ends the screen with RESULT_CANCELED, so the caller sees the same
     * result as a back press.
     */
    override fun onFailure(i: Int, response: Any) {
        setResult(RESULT_CANCELED, Intent())
        finish()
    }

    /**
     * Writes each returned URL pair to the store that matches image.type: 11 goes to invitation
     * rows, 12, 0, 2, 6 and the album type go to album image rows, and 4 goes through the Room
     * DAO. A successful image of any other type is not stored. Each unsuccessful image is reported
     * and taken out of the denominator. Example: denominator 5 with two failures becomes 3, so
     * three finished rows later reach 100 %.
     */
    override fun onSuccess(i: Int, response: Any) {
        activity_download_images_progressbar.visibility = View.VISIBLE
        val refreshImageUrl: RefreshImageUrl = response as RefreshImageUrl
        AppUtils.logDebug(
            "DownloadImagesActivity :",
            "inside onSuccess 1"
        )
        for (image in refreshImageUrl.data.images) {
            if (image.status == "success") {
                AppUtils.logDebug(
                    "USER_ALBUMS :",
                    " ${image.id} ${image.type}"
                )
                // This if and the two below are not chained with else, so a type matching several
                // conditions would be written to several stores.
                if (image.type == 11)
                    dbHelper?.updateInvitationUrls(
                        image.id,
                        image.detail.original_url, image.detail.thumb_url
                    )
                if (image.type == 12 || image.type == 0 || image.type == 2 || image.type == 6 || image.type == ImageType.albumImageType()) {
                    dbHelper?.updateAlbumImageUrls(
                        image.id,
                        image.detail.original_url, image.detail.thumb_url
                    )
                }
                if (image.type == 4) {
                    pelleviaDao?.updateEventUrl(
                        image.id,
                        image.detail.original_url, image.detail.thumb_url
                    )
                }
            } else {
                // "3" is passed as the notification type together with the image id.
                sendSlackNotification("3", image.id)
                totalUndownloadedImages = totalUndownloadedImages?.minus(1)
                if (totalUndownloadedImages == 0)
                    closeActivity()
            }
        }

        downloadImages()
    }

    /**
     * Packs the type and the image id as strings into a map and passes it to SlackNotifier.
     */
    private fun sendSlackNotification(type: String, id: Int) {
        val map = HashMap<String, String>()
        map["type"] = type
        map["image_id"] = "$id"
        SlackNotifier(this, map).sendSlackNotification()
    }

    private fun showCircleRoundProgress() {}

    /**
     * ProgressListener callback from each finished DownloadTask; the url and bitmap are not used.
     * It recounts rows already marked original (or thumb, for the album type) for this page, with
     * page 1 adding event cover originals, and works out an integer percent. Example: 3 of 7 done
     * gives 300 / 7 = 42. At 100 or more the screen closes with RESULT_OK.
     */
    override fun setPercent(imageUrl: String, imageBitmap: Bitmap) {
        val cursor: Cursor?
        when (page_status) {
            0 -> cursor = dbHelper!!.getOriginalGalleryImages()
            1 -> cursor = dbHelper!!.getOriginalInvitationImages(eventId)
            2 -> cursor = dbHelper!!.getOriginalAlbumImages(albumId)
            3 -> cursor = dbHelper!!.getOriginalAlbumImages(albumId)
            4 -> cursor = dbHelper!!.getOriginalPredesignedImages()
            5 -> cursor = dbHelper!!.getOriginalPredesignedImagesForAlbum(albumId)
            6 -> cursor = dbHelper!!.originalCoverImages
            ImageType.albumImageType() -> cursor = dbHelper!!.getThumbImages(albumId)
            else -> {
                cursor = null
            }
        }
        var count = cursor?.count
        // Only the count is needed, so the cursor is closed at once; cursor1 below is closed the
        // same way.
        cursor?.close()

        if (page_status == 1) {
            val cursor1 = dbHelper!!.getOriginalCoverImagesForEvent(eventId)
            count = count!! + cursor1.count
            cursor1.close()
        }

        // Starts at 1 so that a caught division by zero leaves per under 100 and the screen stays
        // open.
        var per = 1
        try {
            per = (count!! * 100) / totalUndownloadedImages!!
            changePercent(per)
        } catch (e: ArithmeticException) {
            AppUtils.logDebug(
                "DownloadImagesFragment :",
                e.message.toString()
            )
        }
        AppUtils.logDebug(
            "DownloadImagesFragment :",
            "(override setPercent)DownloadedImages: $count , UnDownloadedImages: $totalUndownloadedImages , percent: $per"
        )
        if (per>=100) {
            closeActivity()
        }

    }


    /**
     * Queues one DownloadTask per pending row returned by DownloadTempImages.queryTempImages,
     * keyed by eventId on page 1 and by albumId otherwise. Each URL is the "image" column joined
     * to "image_extension" (the "p_image" columns on pages 4 and 5). Tasks run through the
     * DownloadManager singleton, and nothing is queued if getInstance() returns null. Progress
     * comes back through setPercent(imageUrl, bitmap).
     */
    private fun downloadImages() {
        AppUtils.logDebug("DownloadImagesActivity :",
            "inside onSuccess 2")
        activity_download_images_progressbar.visibility = View.VISIBLE
        //DOWNLOADING IMAGES
        val cursor: Cursor = if (page_status == 1)
            DownloadTempImages.queryTempImages(
                page_status!!,
                eventId, dbHelper!!
            )
        else
            DownloadTempImages.queryTempImages(page_status!!, albumId, dbHelper!!)

        AppUtils.logDebug("DownloadImagesActivity :",
            "inside onSuccess 3")
        AppUtils.logDebug(
            "DownloadImagesActivity :",
            "$page_status${DatabaseUtils.dumpCursorToString(cursor)}"
        )
        AppUtils.logDebug("DownloadImagesActivity :",
            "inside onSuccess pagestatus: $page_status")
        // This when has a single branch; pages 1, 2, 4 and 5 are handled by the if blocks below,
        // and page 3 queues nothing here.
        when {
            page_status == 0 || page_status == 6 || page_status ==
                    ImageType.albumImageType() -> {
                AppUtils.logDebug(
                    "DownloadImagesActivity :",
                    "inside onSuccess 4"
                )
                if (cursor.count > 0) {
                    if (cursor.moveToFirst()) {
                        do {
                            AppUtils.logDebug(
                                "DownloadImagesActivity page: $page_status:",
                                "inside 1st if and do while " + cursor.getString(
                                    cursor.getColumnIndex(
                                        "image"
                                    )
                                )
                            )
                            val percentUpdateTask = PercentUpdateTask(this)
                            // The two columns are joined with no separator, so "abc" and ".jpg"
                            // give "abc.jpg".
                            val url =
                                                cursor.getString(cursor.getColumnIndex("image")) +
                                                cursor.getString(cursor.getColumnIndex("image_extension"))
                            val downloadTask =
                                DownloadTask(url, page_status!!, this,percentUpdateTask)
                             DownloadManager.getInstance()?.execute(downloadTask)
                        } while (cursor.moveToNext())
                    }
                }
            }
        }
        if (page_status == 1) {
            if (cursor.count > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        AppUtils.logDebug(
                            "DownloadImagesActivity :",
                            "inside  " + cursor.getString(
                                cursor.getColumnIndex(
                                    "image"
                                )
                            )
                        )
                        val percentUpdateTask = PercentUpdateTask(this)
                        val url =
                            cursor.getString(cursor.getColumnIndex("image")) +
                                    cursor.getString(cursor.getColumnIndex("image_extension"))
                        // Invitation rows on page 1 are queued with the fixed tag 11 instead of
                        // page_status.
                        val downloadTask = DownloadTask(url, 11, this,percentUpdateTask)
                        DownloadManager.getInstance()?.execute(downloadTask)
                    } while (cursor.moveToNext())
                }
            }

            // Event images that are not yet original are queued with tag 12 in a second pass over
            // a new query.
            val cursor1 = dbHelper?.getNonOriginalImagesForEvent(eventId)!!
            if (cursor1.count > 0 && cursor1.moveToFirst()) {
                do {
                    AppUtils.logDebug(
                        "DownloadImagesActivity :",
                        "inside  " + cursor1.getString(
                            cursor1.getColumnIndex(
                                "image"
                            )
                        )
                    )
                    val percentUpdateTask = PercentUpdateTask(this)
                    val url = cursor1.getString(cursor1.getColumnIndex("image")) +
                            cursor1.getString(cursor1.getColumnIndex("image_extension"))
                    DownloadManager.getInstance()
                        ?.execute(DownloadTask(url, 12, this, percentUpdateTask))
                } while (cursor1.moveToNext())
            }
        }
        // Album pages reuse the "image" and "image_extension" columns and pass page_status as the
        // task tag.
        if (page_status == 2) {
            AppUtils.logDebug(
                "DownloadImagesActivity :",
                "inside onSuccess 4 " + DatabaseUtils.dumpCursorToString(cursor)
            )
            if (cursor.count > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        AppUtils.logDebug(
                            "DownloadImagesActivity :",
                            "inside 1st if and do while " + cursor.getString(
                                cursor.getColumnIndex(
                                    "image"
                                )
                            )
                        )
                        val percentUpdateTask = PercentUpdateTask(this)
                        val url =
                            cursor.getString(cursor.getColumnIndex("image")) +
                                    cursor.getString(cursor.getColumnIndex("image_extension"))
                         DownloadManager.getInstance()?.execute(
                            DownloadTask(
                                url,
                                page_status!!,this, percentUpdateTask
                            )
                        )
                    } while (cursor.moveToNext())
                }
            }

        }
        // Predesigned pages read the "p_image" and "p_image_extension" columns instead.
        if (page_status == 4 || page_status == 5) {
            AppUtils.logDebug("DownloadImagesActivity :",
                "inside onSuccess 8")
            if (cursor.count > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        val percentUpdateTask = PercentUpdateTask(this)
                        val url = cursor.getString(cursor.getColumnIndex("p_image")) +
                                cursor.getString(cursor.getColumnIndex("p_image_extension"))
                        DownloadManager.getInstance()?.execute(
                            DownloadTask(
                                url, page_status!!, this, percentUpdateTask))
                    }
                    while (cursor.moveToNext())
                }
            }
        }
        AppUtils.logDebug("DownloadImagesActivity :",
            "inside onSuccess 9")
    }

    /**
     * Downloads one predesigned image, named by params[0], from albumPhotosUrl + "/" + name. It
     * decodes the bitmap, re-encodes it in the format the name implies and writes it under the
     * main folder in external files storage. The row is then marked 1 on success or 0 on any
     * exception or out-of-memory error. onPostExecute runs setPercent() on the main thread, which
     * leads back into getUnDownloadedUrls.
     */
    inner class DownloadPredesignedImagesAsyncTask :
        AsyncTask<String, Int, String>() {
        override fun doInBackground(vararg params: String): String? {
            val urlAppend: String = params[0]

            if (!isCancelled) {
                val folder =
                    File(
                        this@DownloadImagesActivity.getExternalFilesDir(null),
                        resources.getString(R.string.main_folder_name)
                    )
                // mkdir creates only this one level; it relies on getExternalFilesDir having
                // already created the parent.
                if (!folder.exists()) {
                    folder.mkdir()
                }

                val subfolder = File(folder, "/")
                if (!subfolder.exists()) {
                    subfolder.mkdir()
                }

                try {
                    // Relaxes StrictMode for the thread running doInBackground so its network and
                    // disk calls are not flagged.
                    val policy = StrictMode.ThreadPolicy.Builder().permitAll().build()
                    StrictMode.setThreadPolicy(policy)
                    val url = URL(IntentKeys.instance.albumPhotosUrl + "/" + urlAppend)
                    AppUtils.logDebug(
                        "DownloadPredesignedImagesAsyncTast : ",
                        "xdfgfg  $url  $i  $page_status"
                    )
                    i++
                    val connection = url.openConnection() as HttpURLConnection
                    connection.doInput = true
                    connection.connect()
                    val myBitmap = BitmapFactory.decodeStream(connection.inputStream)
                    val d =
                        File(subfolder, urlAppend)
                    val outputStream = FileOutputStream(d)
                    val bytes = ByteArrayOutputStream()

                    // Takes everything after the first dot as the extension. Example: "a.b.png"
                    // gives "b.png", which ends with "png" and is written as PNG. A name with no
                    // dot gives indexOf -1 + 1 = 0, so the whole name is tested. An extension that
                    // matches none of the three leaves bytes empty, and a zero-byte file is
                    // written.
                    val s: Int = urlAppend.indexOf(".", 0, false) + 1
                    val f: Int = urlAppend.length
                    val m = urlAppend.substring(s, f)
                    if (m.endsWith("jpg") || m.endsWith("jpeg"))
                        myBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes)
                    else if (m.endsWith("png"))
                        myBitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes)
                    else if (m.endsWith("webp"))
                        myBitmap.compress(Bitmap.CompressFormat.WEBP, 100, bytes)
                    outputStream.write(bytes.toByteArray())
                    outputStream.close()
                    // A value of 1 marks the row original, so the pending queries no longer return
                    // it.
                    dbHelper!!.markPredesignedOriginal(1, urlAppend)

                }
                catch (e: Exception) {
                    AppUtils.logDebug(
                        "Exception : ",
                        e.message.toString()
                    )
                    dbHelper!!.markPredesignedOriginal(0, urlAppend)
                }
                catch (e: OutOfMemoryError) {
                    AppUtils.logDebug(
                        "Exception : ",
                        e.message.toString()
                    )
                    dbHelper!!.markPredesignedOriginal(0, urlAppend)
                }
            }
            return null
        }

        override fun onPostExecute(result: String?) {
            super.onPostExecute(result)
            setPercent()
        }

        override fun onPreExecute() {
            super.onPreExecute()
        }

    }


    /**
     * Downloads one image named by params[0] into a subfolder chosen by page_status
     * (R.string.sample for pages 3 and 4, R.string.sample1 otherwise). The URL is albumPhotosUrl +
     * subfolder string + name, with no separator added. Success marks the row as original on page
     * 3 or as thumb on other pages, also marks predesigned on page 4, and records the name as
     * downloaded. onPostExecute then calls setPercent().
     */
    inner class DownloadImagesAsyncTast : AsyncTask<String, Int, String>() {
        override fun doInBackground(vararg params: String): String? {

            var urlAppend: String
            if (page_status == 3) {
                urlAppend = resources.getString(R.string.sample)
            } else if (page_status == 4) {
                urlAppend = resources.getString(R.string.sample)
            } else {
                urlAppend = resources.getString(R.string.sample1)
            }
            val imageName: String = params[0]
            val folder =
                File(
                    this@DownloadImagesActivity.getExternalFilesDir(null)?.absolutePath,
                    resources.getString(R.string.main_folder_name)
                )
            if (!folder.exists()) {
                folder.mkdir()
            }
            val subfolder = File(folder, urlAppend)
            if (!subfolder.exists()) {
                subfolder.mkdir()
            }
            val d: File = File(subfolder, imageName)
            try {
                val policy = StrictMode.ThreadPolicy.Builder().permitAll().build()
                StrictMode.setThreadPolicy(policy)
                val url = URL(
                    IntentKeys.instance.albumPhotosUrl + urlAppend + imageName
                )
                AppUtils.logDebug(
                    "DownloadImagesAsyncTast : ",
                    "xdfgfg  $url  $i  $page_status"
                )
                i++
                if (!d.exists()) {
                    val connection: URLConnection = url.openConnection()
                    (connection as HttpURLConnection).apply {
                        doInput = true
                        connect()
                    }
                    val myBitmap = BitmapFactory.decodeStream(connection.inputStream)
                    val outputStream = FileOutputStream(d)
                    val bytes = ByteArrayOutputStream()
                    val s: Int = imageName.indexOf(".", 0, false) + 1
                    val f: Int = imageName.length
                    val m = imageName.substring(s, f)
                    if (m.endsWith("jpg") || m.endsWith("jpeg"))
                        myBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes)
                    else if (m.endsWith("png"))
                        myBitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes)
                    else if (m.endsWith("webp"))
                        myBitmap.compress(Bitmap.CompressFormat.WEBP, 100, bytes)
                    outputStream.write(bytes.toByteArray())
                    outputStream.close()
                }
                // Page 3 marks the album image as original; every other page sets the thumb flag
                // instead.
                if (page_status == 3) {
                    dbHelper!!.markAlbumImageOriginal(1, imageName)
                } else {
                    AppUtils.logDebug(
                        "page_status : ",
                        "$page_status"
                    )
                    dbHelper!!.setImageThumb(1, imageName)
                }
                if (page_status == 4) {
                    dbHelper!!.markPredesignedOriginal(1, imageName)
                }
                // Runs only after the flags above succeed, since any exception jumps to the catch
                // blocks.
                dbHelper!!.insertDownloadedImage(imageName)

            } catch (e: Exception) {
                AppUtils.logDebug(
                    "Exception 1: ",
                    "${e.message}  $d"
                )
                // On failure, pages 3 and 0 clear the album original flag and every other page
                // clears the thumb flag with 0.
                if (page_status == 3) {
                    dbHelper!!.markAlbumImageOriginal(0, imageName)
                } else if (page_status == 0) {
                    dbHelper!!.markAlbumImageOriginal(0, imageName)
                } else {
                    dbHelper!!.setImageThumb(0, imageName)
                }
                if (page_status == 4) {
                    dbHelper!!.markPredesignedOriginal(1, imageName)
                }
            } catch (e: OutOfMemoryError) {
                AppUtils.logDebug(
                    "Exception2 : ",
                    e.message.toString()
                )
                if (page_status == 3) {
                    dbHelper!!.markAlbumImageOriginal(0, imageName)
                } else if (page_status == 0) {
                    dbHelper!!.markAlbumImageOriginal(0, imageName)
                } else {
                    dbHelper!!.setImageThumb(0, imageName)
                }
                if (page_status == 4) {
                    dbHelper!!.markPredesignedOriginal(1, imageName)
                }
            }
            return null
        }

        override fun onPostExecute(result: String?) {
            super.onPostExecute(result)
            setPercent()
        }

        override fun onPreExecute() {
            super.onPreExecute()
        }
    }

    /**
     * Offline dialog used during getUnDownloadedUrls. Retry resumes there and keeps the current
     * denominator. Pressing it while still offline builds and shows a fresh dialog. Touching
     * outside does not dismiss it.
     */
    fun checkInternetConnection() {
        val builder = AlertDialog.Builder(this, R.style.AlertDialogTheme)

        val alertDialog: AlertDialog = builder.create()

        alertDialog.setTitle(resources.getString(R.string.you_are_offline))
        alertDialog.setMessage((resources.getString(R.string.check_connection)))
        alertDialog.setCanceledOnTouchOutside(false)
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Retry"
        ) { _, _ ->
            if (ConnectivityHelper.isOnline(this)) {
                alertDialog.dismiss()
                getUnDownloadedUrls()
            } else {
                checkInternetConnection()
            }
        }
        alertDialog.show()
    }

    /**
     * Offline dialog used at startup. Unlike checkInternetConnection, its Retry goes through
     * startDownload, so the pending rows are counted again before URLs are fetched.
     */
    fun noInternetConnection() {
        val builder = AlertDialog.Builder(this, R.style.AlertDialogTheme)

        val alertDialog: AlertDialog = builder.create()

        alertDialog.setTitle(resources.getString(R.string.you_are_offline))
        alertDialog.setMessage((resources.getString(R.string.check_connection)))
        alertDialog.setCanceledOnTouchOutside(false)
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Retry"
        ) { _, _ ->
            if (ConnectivityHelper.isOnline(this)) {
                alertDialog.dismiss()
                startDownload()
            } else {
                noInternetConnection()
            }
        }
        alertDialog.show()
    }

    /**
     * Reached when nothing is pending, when failures bring the denominator to 0, or when
     * setPercent(imageUrl, bitmap) reaches 100 %.
     */
    fun closeActivity() {
        setResult(RESULT_OK, Intent())
        finish()
    }

    private fun changePercent(i: Int) {
        // Example: 42 is shown as "42 %".
        activity_download_image_percent_textView.text = "$i %"
    }

    /**
     * Called from both AsyncTasks' onPostExecute. It recounts finished rows for pages 0, 2, 3 and
     * 4; page 0 also adds original gallery images. Every other page leaves count null. Unlike the
     * listener overload it never closes the screen itself; it always ends in getUnDownloadedUrls,
     * which closes once no pending rows remain.
     */
    fun setPercent() {
        val cursor: Cursor?
        when (page_status) {
            0 -> cursor = dbHelper!!.getThumbCoverImages()
            2 -> cursor = dbHelper!!.getThumbImages(albumId)
            3 -> cursor = dbHelper!!.getOriginalAlbumImages(albumId)
            4 -> cursor = dbHelper!!.getOriginalAlbumImages(albumId)
            else -> {
                cursor = null
            }
        }
        var count = cursor?.count
        AppUtils.logDebug("DownloadImagesActivity: ",
            "(setPercent C) $count")
        if (page_status == 0) {
            val cursor1 = dbHelper!!.getOriginalGalleryImages()
            count = count!! + cursor1.count
        }

        var per = 1
        // Skipping the division when the denominator is 0 leaves per at 1 and the percent text
        // unchanged.
        if (totalUndownloadedImages != 0) {
            try {
                per = (count!! * 100) / totalUndownloadedImages!!
                changePercent(per)
            } catch (e: ArithmeticException) {
                AppUtils.logDebug(
                    "DownloadImagesFragment :",
                    e.message.toString()
                )
            }
        }
        AppUtils.logDebug(
            "DownloadImagesFragment :",
            "(setPercent)DownloadedImages: $count , UnDownloadedImages: $totalUndownloadedImages , percent: $per"
        )
        // Runs whatever the percent, so every finished task re-queries the pending rows and may
        // start another URL request.
        getUnDownloadedUrls()
    }

    override fun onNetworkFailure(i: Int) {
    }

    override fun onResume() {
        AppUtils.logDebug(
            "DownloadImagesFragment : ",
            "inside onResume"
        )
        super.onResume()

    }

    override fun onDestroy() {
        super.onDestroy()
        // Only the JSON request is cancelled here; DownloadTasks already handed to DownloadManager
        // are not touched by this method.
        apiCallForJson?.cancelRequest()
    }

}
