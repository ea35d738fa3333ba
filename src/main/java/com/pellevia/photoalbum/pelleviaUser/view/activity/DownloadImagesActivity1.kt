/*
 * Shows a blocking download screen that gets fresh image URLs from the server for one set of
 * locally stored images, downloads those images, shows progress as a percentage, and finishes with
 * RESULT_OK once nothing is pending. onCreate picks the set from the page_status extra and, when
 * online, calls startDownload, which fixes the progress denominator and hands off to
 * getUndownloadedUrls. That method either closes the screen or calls
 * callApiForGetUndownloadedImageUrl, which posts image ids to the albums/image endpoint. onSuccess
 * stores the returned URLs, removes rows the server rejected, and queues one DownloadTask per row
 * on the shared DownloadManager. Progress comes back through the two setPercent methods, which
 * recount database rows against totalUndownloadedImages, so DatabaseHelper is the state that most
 * decisions here are read from.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import android.content.DialogInterface
import android.content.Intent
import android.database.Cursor
import android.database.DatabaseUtils
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.AsyncTask
import android.os.Bundle
import android.os.StrictMode
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.pellevia.photoalbum.pelleviaUser.R
import com.pellevia.photoalbum.pelleviaUser.config.IntentKeys
import com.pellevia.photoalbum.pelleviaUser.database.DatabaseHelper
import com.pellevia.photoalbum.pelleviaUser.download.DownloadManager
import com.pellevia.photoalbum.pelleviaUser.download.DownloadTask
import com.pellevia.photoalbum.pelleviaUser.download.PercentUpdateTask
import com.pellevia.photoalbum.pelleviaUser.download.ProgressListener
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.getImagesUrl.RefreshImageUrl
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.JsonApiRequest
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils
import com.pellevia.photoalbum.pelleviaUser.utils.ConnectivityHelper
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL

/**
 * Acts as the ProgressListener for the queued DownloadTasks through setPercent(String, Bitmap),
 * and as the ApiResponseListener for the JsonApiRequest made in callApiForGetUndownloadedImageUrl
 * through onSuccess and onFailure.
 */
class DownloadImagesActivity1 : AppCompatActivity(), ProgressListener, ApiResponseListener {
    /**
     * Stays null unless the matching intent extra is present. The page-specific queries
     * dereference it with !!, so page 1 needs eventId, and pages 2 and 5 need albumId.
     */
    var eventId: Int? = null
    var albumId: Int? = null
    // Selects which set of images is downloaded (0..6)
    var page_status: Int? = null
    var dbHelper: DatabaseHelper? = null
    var completedAsyncTask: DownloadImagesAsyncTast? = null
    var predesignedAsyncTask: DownloadPredesignedImagesAsyncTask? = null
    /**
     * Incremented once per download attempt in both inner tasks and read only in their log lines.
     */
    var i: Int = 1
    /**
     * Denominator for every percentage shown. It holds 1 until startDownload replaces it with a
     * row count, and onSuccess lowers it by one for each image the server rejects.
     */
    var totalUndownloadedImages: Int? = 1
    var totalDownloadedImages: Int? = null
    /**
     * Set to true whenever the intent has a "frag" extra; the extra's value is ignored.
     */
    var comeFromCurlActivity = false
    var comeFromActivity = false


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // FLAG_SECURE keeps the window out of screenshots and screen recordings.
        window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
        setContentView(R.layout.activity_download_images1)
        dbHelper = DatabaseHelper(this)
        AppUtils.logDebug("DownloadImagesActivity : ", "inside onCreateView")
        // Each extra is read only when its key is present, so a missing key leaves the field null
        // instead of 0.
        if (intent.hasExtra("eventId")) {
            eventId = intent.extras!!.getInt("eventId")
        }
        if (intent.hasExtra("albumId")) {
            albumId = intent.extras!!.getInt("albumId")
        }
        if (intent.hasExtra("page_status")) {
            page_status = intent.extras!!.getInt("page_status")
        }
        if (intent.hasExtra("frag")) {
            comeFromCurlActivity = true
        }

        val activity_download_image_textView: TextView = findViewById(R.id.activity_download_image_textView)
        // Only the label depends on this switch. Pages 3, 5 and 6 fall through to the generic
        // downloading text.
        when (page_status) {
            0 -> {
                activity_download_image_textView.setText(getString(R.string.downloading_images))
            }
            1 -> {
                activity_download_image_textView.setText(getString(R.string.downloading_event_details))
            }
            2 -> {
                activity_download_image_textView.setText(getString(R.string.dowmloading_album_images))
            }
            4 -> {
                activity_download_image_textView.setText(getString(R.string.dowmloading_predesign_album_images))
            }
            else -> {
                activity_download_image_textView.setText(getString(R.string.downloading_images))
            }
        }

        // When offline, noInternetConnection's Retry button calls startDownload again, so the
        // total is only computed once a connection is available.
        if (ConnectivityHelper.isOnline(this)) {
            startDownload()
        } else {
            noInternetConnection()
        }
    }

    override fun onResume() {
        AppUtils.logDebug("DownloadImagesFragment : ", "inside onResume")
        super.onResume()
    }

    /**
     * Downloads one image, named by params[0], into a page-specific subfolder of the app's
     * external files folder, then records success or failure in the database. Its onPostExecute
     * calls setPercent(), which continues the download loop.
     */
    inner class DownloadImagesAsyncTast : AsyncTask<String, Int, String>() {
        override fun doInBackground(vararg params: String): String? {
            val folder: String
            // The folder name is both the server path segment in the URL and the local subfolder
            // name. For example, page 4 fetches albumPhotosUrl + sample + fileName and saves it
            // under main_folder_name/sample.
            if (page_status == 3) {
                folder = resources.getString(R.string.sample)
            } else if (page_status == 4) {
                folder = resources.getString(R.string.sample)
            } else {
                folder = resources.getString(R.string.sample1)
            }

            val fileName = params[0]
            // mkdir creates only one level, so this relies on getExternalFilesDir having already
            // created its own directory.
            val directory: File = File(getExternalFilesDir(null)?.absolutePath, resources.getString(R.string.main_folder_name))
            if (!directory.exists()) {
                directory.mkdir()
            }

            val folderFile: File = File(directory, folder)
            if (!folderFile.exists()) {
                folderFile.mkdir()
            }

            val path: File = File(folderFile, fileName)

            try {
                val policy = StrictMode.ThreadPolicy.Builder().permitAll().build()
                StrictMode.setThreadPolicy(policy)
                val url = URL(IntentKeys.instance.albumPhotosUrl + folder + fileName)
                AppUtils.logDebug("DownloadImagesAsyncTast : ", "xdfgfg  " + url + "  " + i + "  " + page_status)
                ++i


                // When the file already exists the network step is skipped, but the database flags
                // below are still set, so re-running over a finished set only re-marks its rows.
                if (!path.exists()) {
                    val conn: HttpURLConnection
                    conn = url.openConnection() as HttpURLConnection
                    conn.setDoInput(true)
                    conn.connect()
                    val ins = conn.getInputStream()
                    // BitmapFactory.decodeStream returns null for data it cannot decode. The
                    // compress call below then throws a NullPointerException, which the Exception
                    // catch turns into the failure flags.
                    val bmp = BitmapFactory.decodeStream(ins)
                      val os = FileOutputStream(path)
                      val bmpStream = ByteArrayOutputStream()
                      // The extension is everything after the first dot. For example, "a.b.png"
                      // gives "b.png", which still matches by endsWith. A name with no dot gives
                      // indexOf -1, so the start is 0 and the whole name is tested.
                      val startPosition = fileName.indexOf(".") + 1
                      val endPosition = fileName.length
                      val extenstion =
                      fileName.substring(startPosition, endPosition)
                      if (extenstion.endsWith("jpg") || extenstion.endsWith("jpeg")) {
                      bmp.compress(Bitmap.CompressFormat.JPEG, 100, bmpStream)
                      } else if (extenstion.endsWith("png")) {
                      bmp.compress(Bitmap.CompressFormat.PNG, 100, bmpStream)
                      } else if (extenstion.endsWith("webp")) {
                      bmp.compress(Bitmap.CompressFormat.WEBP, 100, bmpStream)
                      }
                      os.write(bmpStream.toByteArray())
                      os.close()
                }
                // On success, page 3 marks the row as an original; every other page marks it as a
                // thumbnail. Page 4 additionally sets the predesigned original flag.
                if (page_status == 3) {
                    dbHelper!!.markAlbumImageOriginal(1, fileName)
                } else {
                    AppUtils.logDebug("page_status : ", "" + page_status)
                    dbHelper!!.setImageThumb(1, fileName)
                }
                if (page_status == 4) {
                    dbHelper!!.markPredesignedOriginal(1, fileName)
                }

                // The file name is recorded as downloaded on every successful pass, whichever page
                // is active.
                dbHelper!!.insertDownloadedImage(fileName)

            } catch (e: Exception) {
                // The failure branch writes flag 0. Pages 0 and 3 reset the original flag, and the
                // other pages reset the thumbnail flag.
                AppUtils.logDebug("Exception 1: ", "" + e.message + "  " + path)
                if (page_status == 3 || page_status == 0) {
                    dbHelper!!.markAlbumImageOriginal(0, fileName)
                } else {
                    dbHelper!!.setImageThumb(0, fileName)
                }
                if (page_status == 4) {
                    dbHelper!!.markPredesignedOriginal(1, fileName)
                }
            } catch (e: OutOfMemoryError) {
                // OutOfMemoryError is an Error, not an Exception, so it needs its own catch for
                // bitmaps too large to decode. Without it, the task would crash instead of
                // flagging the row.
                AppUtils.logDebug("Exception2 : ", "" + e.message)
                if (page_status == 3 || page_status == 0) {
                    dbHelper!!.markAlbumImageOriginal(0, fileName)
                } else {
                    dbHelper!!.setImageThumb(0, fileName)
                }
                if (page_status == 4) {
                    dbHelper!!.markPredesignedOriginal(1, fileName)
                }
            }
            return null
        }

        override fun onPreExecute() {
            super.onPreExecute()
        }

        override fun onPostExecute(result: String?) {
            super.onPostExecute(result)
            // onPostExecute runs on the main thread, so setPercent() can update the percent
            // TextView directly. It then calls getUndownloadedUrls, which either closes the screen
            // or requests URLs again.
            setPercent()
        }

    }

    /**
     * Variant for predesigned images that saves directly in main_folder_name. Unlike
     * DownloadImagesAsyncTast, it always downloads and overwrites, with no existence check, and it
     * writes only the predesigned original flag.
     */
    inner class DownloadPredesignedImagesAsyncTask : AsyncTask<String, Int, String>() {
        override fun doInBackground(vararg params: String): String? {
            val fileName = params[0]
            // Cancellation is checked once, before any work. A cancel that arrives during the
            // network call does not stop the write or the database update.
            if (!isCancelled) {
                val directory: File = File(getExternalFilesDir(null), resources.getString(R.string.main_folder_name))
                if (!directory.exists()) {
                    directory.mkdir()
                }

                // File(directory, "/") resolves to directory itself, so this mkdir is a no-op when
                // the line above has already run.
                val folderFile: File = File(directory, "/")
                if (!folderFile.exists()) {
                    folderFile.mkdir()
                }

                try {
                    val policy = StrictMode.ThreadPolicy.Builder().permitAll().build()
                    StrictMode.setThreadPolicy(policy)
                    // The URL is built as albumPhotosUrl + "/" + fileName, with no subfolder
                    // segment.
                    val url = URL(IntentKeys.instance.albumPhotosUrl + "" + "/" + fileName)
                    AppUtils.logDebug("DownloadPredesignedImagesAsyncTast : ", "xdfgfg  " + url + "  " + i + "  " + page_status)
                    ++i


                    val conn: HttpURLConnection
                    conn = url.openConnection() as HttpURLConnection
                    conn.setDoInput(true)
                    conn.connect()
                    val ins = conn.getInputStream()
                    val bmp = BitmapFactory.decodeStream(ins)

                    val path: File = File(folderFile, fileName)
                    val os = FileOutputStream(path)
                    val bmpStream = ByteArrayOutputStream()
                    val startPosition = fileName.indexOf(".") + 1
                    val endPosition = fileName.length
                    val extenstion = fileName.substring(startPosition, endPosition)
                        if (extenstion.endsWith("jpg") || extenstion.endsWith("jpeg")) {
                            bmp.compress(Bitmap.CompressFormat.JPEG, 100, bmpStream)
                        } else if (extenstion.endsWith("png")) {
                            bmp.compress(Bitmap.CompressFormat.PNG, 100, bmpStream)
                        } else if (extenstion.endsWith("webp")) {
                            bmp.compress(Bitmap.CompressFormat.WEBP, 100, bmpStream)
                        }
                    os.write(bmpStream.toByteArray())
                    os.close()

                    // Flag 1 is written only after the file has been written and closed. Both
                    // catch blocks below write 0 for the same name.
                    dbHelper!!.markPredesignedOriginal(1, fileName)
                } catch (e: Exception) {
                    AppUtils.logDebug("Exception : ", "" + e.message)
                    dbHelper!!.markPredesignedOriginal(0, fileName)
                } catch (e: OutOfMemoryError) {
                    AppUtils.logDebug("Exception : ", "" + e.message)
                    dbHelper!!.markPredesignedOriginal(0, fileName)
                }

            }
            return null
        }

        override fun onPreExecute() {
            super.onPreExecute()
        }

        override fun onPostExecute(result: String?) {
            super.onPostExecute(result)
            setPercent()
        }

    }


    /**
     * Computes the progress denominator for the current page and resets the display to 0 %. It
     * must run before getUndownloadedUrls, because both setPercent methods divide by the value set
     * here. Pages 0, 1, 2, 4, 5 and 6 use the same queries that callApiForGetUndownloadedImageUrl
     * and onSuccess later use, so the ids sent, the downloads queued and the total all come from
     * the same rows.
     */
    fun startDownload() {
        val cursor: Cursor?
        when (page_status) {
            0 -> {
                cursor = dbHelper?.getAllGalleryCoverImages()!!
            }
            4 -> {
                cursor = dbHelper?.getAllPredesignedCoverImages()!!
            }
            1 -> {
                cursor = dbHelper?.getPendingInvitationImages(eventId!!)!!
            }
            2 -> {
                cursor = dbHelper?.getAlbumImageList(albumId!!)!!
            }
            5 -> {
                cursor = dbHelper?.getPredesignedAlbumImages(albumId!!)!!
            }
            6 -> {
                cursor = dbHelper?.eventCoverImages!!
            }
            else -> {
                cursor = null
            }
        }


        // When page_status matches no case, the cursor is null and the total becomes null rather
        // than 0.
        totalUndownloadedImages = cursor?.count
        cursor?.close()

        AppUtils.logDebug("DownloadImagesActivity :", "TotalUndownloadedImages (INVITATION) : " + totalUndownloadedImages)
        // On page 1 the event's non-original cover images are added. For example, 5 pending
        // invitation rows plus 3 cover rows give a total of 8.
        if (page_status == 1) {
            val coverCursor = dbHelper!!.getNonOriginalImagesForEvent(eventId!!)
            AppUtils.logDebug("DownloadImagesActivity :", "TotalUndownloadedImages (COVERIMAGE) : " + coverCursor.count)
            totalUndownloadedImages = totalUndownloadedImages!! + coverCursor.count
            coverCursor.close()
        }
        changePercent(0)
        getUndownloadedUrls()

    }

    /**
     * Serves as the decision point of the download loop. It runs once from startDownload and again
     * after each inner AsyncTask finishes, through setPercent(). If the page's pending query is
     * empty it closes with RESULT_OK; otherwise it asks the server for URLs.
     */
    fun getUndownloadedUrls() {
        AppUtils.logDebug("DownloadImagesActivity: ", "COME FROM : " + page_status)
        if (ConnectivityHelper.isOnline(this)) {
            val cursor: Cursor?
            when (page_status) {
                0 -> {
                    cursor = dbHelper?.unoriginalCoverImages!!
                }
                4 -> {
                    cursor = dbHelper?.getPredesignedCoverImages()!!
                }
                1 -> {
                    cursor = dbHelper?.getPendingInvitationImages(eventId!!)!!
                }
                2 -> {
                    cursor = dbHelper?.getNotOriginalImages(albumId!!)!!
                }
                5 -> {
                    cursor = dbHelper?.getPredesignedImagesNotOriginal(albumId!!)!!
                }
                6 -> {
                    cursor = dbHelper?.pendingGalleryCoverImages!!
                }
                else -> {
                    cursor = null
                }
            }

            // Page 1 closes only when both the album cover query and the pending invitation query
            // are empty. The other pages check only their own pending count.
            val pendingCount = cursor?.count
            cursor?.close()
            if (page_status == 1) {
                val coverImages = dbHelper?.getAlbumCoverImages(eventId!!)!!
                val coverCount = coverImages.count
                coverImages.close()
                if (coverCount <= 0) {
                    if (pendingCount!! <= 0) {
                        AppUtils.logDebug("DownloadImagesActivity : ", "finish download")
                        closeActivity()
                        return
                    }
                }


            } else {
                if (pendingCount!! <= 0) {
                    AppUtils.logDebug("DownloadImagesActivity : ", "finish download")
                    closeActivity()

                    return
                }
            }

            // Passes the albumId field unchanged, so the parameter and the field always hold the
            // same value.
            callApiForGetUndownloadedImageUrl(albumId)
        } else {
            // This Retry calls getUndownloadedUrls rather than startDownload, so the total
            // computed earlier is kept.
            checkInternetConnection()
        }
    }

    /**
     * Builds a request body of the form {"image_ids":[{"id":…, "type":…}]}. Each page uses a type
     * code: 0 for pages 0 and 6, 11 and 12 for page 1, 2 for page 2, and 4 for pages 4 and 5.
     * onSuccess uses the same codes to route each returned item to the matching delete or update
     * call.
     */
    private fun callApiForGetUndownloadedImageUrl(albumId: Int?) {
        val cursor: Cursor?
        when (page_status) {
            0 -> {
                cursor = dbHelper?.getAllGalleryCoverImages()!!
            }
            4 -> {
                cursor = dbHelper?.getAllPredesignedCoverImages()!!
            }
            1 -> {
                cursor = dbHelper?.getPendingInvitationImages(eventId!!)!!
            }
            2, 3 -> {
                cursor = dbHelper?.getAlbumImageList(albumId!!)!!
            }
            5 -> {
                cursor = dbHelper?.getPredesignedAlbumImages(albumId!!)!!
            }
            6 -> {
                cursor = dbHelper?.eventCoverImages!!
            }
            else -> {
                cursor = null
            }
        }
        val imgJson = JsonArray()
        val object1 = JsonObject()

        if (page_status == 0
                || page_status == 6
        ) {
            // For pages 0 and 2, image_ids is added only when the cursor has rows. The size check
            // further down closes the screen either way when nothing was collected.
            if (cursor?.count!! > 0 && cursor.moveToFirst()) {
                do {
                    val image = JsonObject()
                    image.addProperty("id", cursor.getInt(cursor.getColumnIndex("image_id")))
                    image.addProperty("type", 0)
                    imgJson.add(image)

                } while (cursor.moveToNext())
                object1.add("image_ids", imgJson)
            }
        }
        // Page 1 puts invitation images (type 11) and the event's non-original cover images (type
        // 12) into one array, so a single request covers both.
        if (page_status == 1) {
            if (cursor?.count!! > 0 && cursor.moveToFirst()) {
                do {

                    val image = JsonObject()
                    image.addProperty("id", cursor.getInt(cursor.getColumnIndex("image_id")))
                    image.addProperty("type", 11)
                    imgJson.add(image)

                } while (cursor.moveToNext())
            }

            val coverImages = dbHelper?.getNonOriginalImagesForEvent(eventId!!)!!
            if (coverImages.count > 0 && coverImages.moveToFirst()) {
                do {
                    val image = JsonObject()
                    image.addProperty("id", coverImages.getInt(coverImages.getColumnIndex("image_id")))
                    image.addProperty("type", 12)
                    imgJson.add(image)

                } while (coverImages.moveToNext())
            }
            coverImages.close()

            object1.add("image_ids", imgJson)

        }
        if (page_status == 2) {
            if (cursor?.count!! > 0 && cursor.moveToFirst()) {
                do {
                    val image = JsonObject()
                    image.addProperty("id", cursor.getInt(cursor.getColumnIndex("image_id")))
                    image.addProperty("type", 2)
                    imgJson.add(image)

                } while (cursor.moveToNext())
                object1.add("image_ids", imgJson)
            }

        }
        if (page_status == 4
                || page_status == 5) {
            AppUtils.logDebug("DownloadImagesActivty :", "predesigned : ${DatabaseUtils.dumpCursorToString(cursor)}")
            if (cursor?.count!! > 0 && cursor.moveToFirst()) {
                do {
                    val image = JsonObject()
                    // Predesigned rows use the p_image_id column instead of image_id.
                    image.addProperty("id", cursor.getInt(cursor.getColumnIndex("p_image_id")))
                    image.addProperty("type", 4)
                    imgJson.add(image)

                } while (cursor.moveToNext())
            }
            object1.add("image_ids", imgJson)
        }

        cursor?.close()
        AppUtils.logDebug("DownloadImageActivity1 : ", "image ids : $object1")
        // An empty id list ends the screen without a request. For example, page 6 with an empty
        // eventCoverImages query closes here with RESULT_OK.
        if (imgJson.size() == 0) {
            closeActivity()
            return
        }


        // Request code 1 and this activity as the listener mean the reply arrives in onSuccess,
        // deserialized as RefreshImageUrl, or in onFailure.
        val apiInterface = JsonApiRequest(this)
        apiInterface.request("albums/image", object1, RefreshImageUrl::class.java, this, 1)
    }

    private fun changePercent(percent: Int) {
        val textView: TextView = findViewById(R.id.activity_download_image_percent_textView)
        // The value is shown as a whole number followed by " %", for example "35 %".
        textView.setText(percent.toString() + " %")
    }

    private fun showCircleRoundProgress() {
    }

    /**
     * Recount used after an inner AsyncTask finishes. It counts only for pages 0, 2, 3 and 4,
     * shows the percentage, and always calls getUndownloadedUrls next, which is what closes the
     * screen or fetches more URLs.
     */
    fun setPercent() {
        var cursor: Cursor? = null
        when (page_status) {
            0 -> {
                cursor = dbHelper?.getThumbCoverImages()!!
            }
            2 -> {
                cursor = dbHelper?.getThumbImages(albumId!!)!!
            }
            3 -> {
                cursor = dbHelper?.getOriginalAlbumImages(albumId!!)!!
            }
            4 -> {
                cursor = dbHelper?.getOriginalPredesignedImagesForAlbum(albumId!!)!!
            }
        }


        var downloadedImageList: Int? = cursor?.count
        cursor?.close()
        AppUtils.logDebug("DownloadImagesActivity: ", "(setPercent C) $downloadedImageList")
        // On page 0, original predesigned images are added to the done count as well.
        if (page_status == 0) {
            val originalCursor = dbHelper!!.getOriginalPredesignedImages()
            downloadedImageList = downloadedImageList!! + originalCursor.count
            originalCursor.close()
        }
        var percent = 1
        // Skipping the division when the total is 0 leaves the display unchanged.
        if (totalUndownloadedImages != 0) {
            try {
                // Integer division truncates. For example, 7 done out of 20 gives 35, and 2 out of
                // 3 gives 66.
                percent = (downloadedImageList!! * 100) / totalUndownloadedImages!!
                changePercent(percent)
            } catch (e: ArithmeticException) {
                AppUtils.logDebug("DownloadImagesFragment :", e.message.toString())
            }
        }

        AppUtils.logDebug("DownloadImagesFragment :", "(setPercent)DownloadedImages: $downloadedImageList , UnDownloadedImages: $totalUndownloadedImages , percent: $percent")

        getUndownloadedUrls()
    }

    fun closeActivity() {
        // RESULT_OK tells the caller the set is finished or was empty. onFailure uses
        // RESULT_CANCELED instead.
        setResult(RESULT_OK, Intent())
        finish()
    }

    /**
     * ProgressListener callback used for the DownloadTasks queued in onSuccess. The imageUrl and
     * bmp arguments are not read; progress comes from counting original rows for the page, plus
     * the event's original cover images on page 1.
     */
    override fun setPercent(imageUrl: String, bmp: Bitmap) {
        var cursor: Cursor? = null
        when (page_status) {
            0 -> {
                cursor = dbHelper?.originalCoverImages!!
            }
            4 -> {
                cursor = dbHelper?.getOriginalPredesignedImages()!!
            }
            1 -> {
                cursor = dbHelper?.getOriginalInvitationImages(eventId!!)!!
            }
            2, 3 -> {
                cursor = dbHelper?.getOriginalAlbumImages(albumId!!)!!
            }
            5 -> {
                cursor = dbHelper?.getOriginalPredesignedImagesForAlbum(albumId!!)!!
            }
            6 -> {
                cursor = dbHelper?.getOriginalGalleryImages()!!
            }

        }

        var downloadedImageList: Int? = cursor?.count
        cursor?.close()
        if (page_status == 1) {
            val coverCursor = dbHelper!!.getOriginalCoverImagesForEvent(eventId!!)
            downloadedImageList = downloadedImageList!! + coverCursor.count
            coverCursor.close()
        }

        var percent = 1
        try {
            // There is no zero check here. A total of 0 raises ArithmeticException, which is
            // caught, so percent stays 1 and the screen stays open.
            percent = (downloadedImageList!! * 100) / totalUndownloadedImages!!
            changePercent(percent)
        } catch (e: ArithmeticException) {
            AppUtils.logDebug("DownloadImagesFragment :", e.message.toString())
        }

        AppUtils.logDebug("DownloadImagesFragment :", "(override setPercent)DownloadedImages: $downloadedImageList , UnDownloadedImages: $totalUndownloadedImages , percent: $percent")
        // The screen closes as soon as the recount reaches the total. For example, 8 of 8 gives
        // 100 and closes, while 7 of 8 gives 87 and keeps waiting.
        if (percent >= 100) {
            closeActivity()
        }
    }


    override fun onBackPressed() {
        super.onBackPressed()
        setResult(RESULT_CANCELED, Intent())
        finish()

    }

    override fun onNetworkFailure(requestCode: Int) {
    }

    /**
     * First applies the server's answer item by item. Rejected ids are deleted locally and removed
     * from the total, and accepted ids get new original and thumbnail URLs. Then it re-runs the
     * page's query and queues one DownloadTask per remaining row.
     */
    override fun onSuccess(requestCode: Int, response: Any) {
        val apiResponse: RefreshImageUrl = response as RefreshImageUrl

        AppUtils.logDebug("DownloadImagesActivity :", "inside onSuccess 1")
        for (list in apiResponse.data.images) {
            // Any status other than "success" counts as a rejection.
            if (list.status != "success") {
                if (list.type == 11) {
                    dbHelper?.deleteInvitationImage(list.id)
                }
                if (list.type == 12 ||
                        list.type == 2) {
                    dbHelper?.deleteAlbumImage(list.id)
                }
                if (list.type == 4) {
                    dbHelper?.deletePredesignedImage(list.id)
                }
                if (list.type == 0 ||
                        list.type == 6) {
                    dbHelper?.deleteAlbumImage(list.id)
                }

                // Each rejection shrinks the denominator. For example, with a total of 3 and 3
                // rejections, the total reaches 0 and the screen closes inside this loop, even
                // though the loop goes on to the remaining items.
                totalUndownloadedImages = totalUndownloadedImages?.minus(1)
                if (totalUndownloadedImages == 0) {
                    closeActivity()
                }
            } else {
                AppUtils.logDebug("USER_ALBUMS :", " " + list.id + " " + list.type)
                if (list.type == 11) {
                    // Type 11 rows go to the invitation table, types 12, 0, 2 and 6 go to the
                    // album image table, and type 4 goes to the predesigned table, matching the
                    // codes sent in the request.
                    dbHelper?.updateInvitationUrls(list.id, list.detail.original_url, list.detail.thumb_url)
                }
                if (list.type == 12 || list.type == 0 || list.type == 2 || list.type == 6) {
                    dbHelper?.updateAlbumImageUrls(list.id, list.detail.original_url, list.detail.thumb_url)
                }
                if (list.type == 4) {
                    dbHelper?.updatePredesignedImageUrls(list.id, list.detail.original_url, list.detail.thumb_url)
                }
            }
        }
        AppUtils.logDebug("DownloadImagesActivity :", "inside onSuccess 2")
        // The query runs again after the deletions above, so removed images are not queued for
        // download.
        var cursor: Cursor? = null
        when (page_status) {
            0 -> {
                cursor = dbHelper?.getAllGalleryCoverImages()!!
            }
            4 -> {
                cursor = dbHelper?.getAllPredesignedCoverImages()!!
            }
            1 -> {
                cursor = dbHelper?.getPendingInvitationImages(eventId!!)!!
            }
            2, 3 -> {
                cursor = dbHelper?.getAlbumImageList(albumId!!)!!
            }
            5 -> {
                cursor = dbHelper?.getPredesignedAlbumImages(albumId!!)!!
            }
            6 -> {
                cursor = dbHelper?.eventCoverImages!!
            }
        }
        AppUtils.logDebug("DownloadImagesActivity :", "inside onSuccess 3")

        AppUtils.logDebug("DownloadImagesActivity :", "$page_status${DatabaseUtils.dumpCursorToString(cursor)}")
        AppUtils.logDebug("DownloadImagesActivity :", "inside onSuccess pagestatus: $page_status")
        if (page_status == 0
                || page_status == 6
        ) {
            AppUtils.logDebug("DownloadImagesActivity :", "inside onSuccess 4")
            if (cursor?.count!! > 0 && cursor.moveToFirst()) {
                do {
                    AppUtils.logDebug("DownloadImagesActivity page: " + page_status + ":", "inside 1st if and do while " + cursor.getString(cursor.getColumnIndex("image")))
                    val task = PercentUpdateTask(this)
                    // The file name is the image column followed directly by image_extension, with
                    // no separator added. Pages 0 and 6 pass page_status itself as the task type.
                    val downloadTask: DownloadTask = DownloadTask(
                            cursor.getString(cursor.getColumnIndex("image")) +
                                    cursor.getString(cursor.getColumnIndex("image_extension")),
                            page_status!!, this, task)
                    DownloadManager.getInstance()?.execute(downloadTask)
                } while (cursor.moveToNext())
            }
        }

        if (page_status == 1) {
            if (cursor?.count!! > 0 && cursor.moveToFirst()) {
                do {
                    AppUtils.logDebug("DownloadImagesActivity :", "inside  " + cursor.getString(cursor.getColumnIndex("image")))
                    val task = PercentUpdateTask(this)
                    val downloadTask: DownloadTask = DownloadTask(
                            cursor.getString(cursor.getColumnIndex("image")) +
                                    cursor.getString(cursor.getColumnIndex("image_extension")),
                            11, this, task)
                    DownloadManager.getInstance()?.execute(downloadTask)
                } while (cursor.moveToNext())
            }

            val coverImages = dbHelper?.getNonOriginalImagesForEvent(eventId!!)!!
            if (coverImages.count > 0 && coverImages.moveToFirst()) {
                do {
                    AppUtils.logDebug("DownloadImagesActivity :", "inside  " + coverImages.getString(coverImages.getColumnIndex("image")))
                    val task = PercentUpdateTask(this)
                    val downloadTask: DownloadTask = DownloadTask(
                            coverImages.getString(coverImages.getColumnIndex("image")) +
                                    coverImages.getString(coverImages.getColumnIndex("image_extension")),
                            12, this, task)
                    DownloadManager.getInstance()?.execute(downloadTask)
                } while (coverImages.moveToNext())
            }
            coverImages.close()
        }
        if (page_status == 2) {
            AppUtils.logDebug("DownloadImagesActivity :", "inside onSuccess 4 " + DatabaseUtils.dumpCursorToString(cursor))
            if (cursor?.count!! > 0 && cursor.moveToFirst()) {
                do {
                    AppUtils.logDebug("DownloadImagesActivity :", "inside 1st if and do while " + cursor.getString(cursor.getColumnIndex("image")))
                    val task = PercentUpdateTask(this)
                    val downloadTask: DownloadTask = DownloadTask(cursor.getString(cursor.getColumnIndex("image")) + cursor.getString(cursor.getColumnIndex("image_extension")), page_status!!, this, task)
                    DownloadManager.getInstance()?.execute(downloadTask)
                } while (cursor.moveToNext())
            }
        }
        if (page_status == 4
                || page_status == 5) {
            AppUtils.logDebug("DownloadImagesActivity :", "inside onSuccess 8")
            if (cursor?.count!! > 0 && cursor.moveToFirst()) {
                do {
                    val task = PercentUpdateTask(this)
                    // Predesigned pages read p_image and p_image_extension in place of image and
                    // image_extension.
                    val downloadTask: DownloadTask = DownloadTask(cursor.getString(cursor.getColumnIndex("p_image")) + cursor.getString(cursor.getColumnIndex("p_image_extension")), page_status!!, this, task)
                    DownloadManager.getInstance()?.execute(downloadTask)
                } while (cursor.moveToNext())
            }
        }
        cursor?.close()
        AppUtils.logDebug("DownloadImagesActivity :", "inside onSuccess 9")
    }

    override fun onFailure(requestCode: Int, response: Any) {
        // Any failed API call ends the screen with RESULT_CANCELED, without downloading anything.
        setResult(RESULT_CANCELED, Intent())
        finish()
    }

    /**
     * Offline dialog used mid-download. Retry continues with getUndownloadedUrls, and if still
     * offline it builds and shows a fresh dialog. Tapping outside does not dismiss it.
     */
    fun checkInternetConnection() {
        val builder = AlertDialog.Builder(this, R.style.AlertDialogTheme)
        val alertDialog = builder.create()
        alertDialog.setTitle(resources.getString(R.string.you_are_offline))
        alertDialog.setMessage(resources.getString(R.string.check_connection))
        alertDialog.setCanceledOnTouchOutside(false)
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Retry") { di, i ->
            if (ConnectivityHelper.isOnline(this)) {
                alertDialog.dismiss()
                getUndownloadedUrls()
            } else {
                checkInternetConnection()
            }
        }
        alertDialog.show()
    }

    /**
     * Offline dialog used before anything has been counted. Retry restarts from startDownload,
     * which recomputes the total, and if still offline it shows a new copy of itself.
     */
    fun noInternetConnection() {
        val builder = AlertDialog.Builder(this, R.style.AlertDialogTheme)
        val alertDialog = builder.create()
        alertDialog.setTitle(resources.getString(R.string.you_are_offline))
        alertDialog.setMessage(resources.getString(R.string.check_connection))
        alertDialog.setCanceledOnTouchOutside(false)
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Retry") { di, i ->
            if (ConnectivityHelper.isOnline(this)) {
                alertDialog.dismiss()
                startDownload()
            } else {
                noInternetConnection()
            }
        }
        alertDialog.show()
    }

}
