/*
 * Runs as a WorkManager job that reads a page status, an id and a storage flag from its input
 * data, picks which images need downloading, and hands each one to DownloadManager as a
 * DownloadTask. startWork sends status 8 to downloadGalleryImages, status 0 to
 * downloadEventCoverImages and any other status to fetchImageUrls. fetchImageUrls may first
 * refresh URLs through the API, and handleRefreshResponse then calls enqueueDownloads. Each task
 * gets a PercentUpdateTask built around this worker, and setPercent, the ProgressListener
 * callback, completes the shared resultFuture once nothing is left. The "update_image" output
 * codes are 1 for done, 2 for an API failure, 3 for a network failure, 4 when storage is false and
 * 5 when there is nothing to download.
 */
package com.pellevia.photoalbum.pelleviaUser.asyncTask.workManager

import android.annotation.SuppressLint
import android.content.Context
import android.database.DatabaseUtils
import android.graphics.Bitmap

import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import androidx.work.impl.utils.futures.SettableFuture

import com.google.common.util.concurrent.ListenableFuture
import com.google.gson.Gson

import com.pellevia.photoalbum.pelleviaUser.appUtils.downloadImages.DownloadTempImages
import com.pellevia.photoalbum.pelleviaUser.database.DatabaseHelper
import com.pellevia.photoalbum.pelleviaUser.download.DownloadManager
import com.pellevia.photoalbum.pelleviaUser.download.DownloadTask
import com.pellevia.photoalbum.pelleviaUser.download.PercentUpdateTask
import com.pellevia.photoalbum.pelleviaUser.download.ProgressListener
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.getImagesUrl.RefreshImageUrl
import com.pellevia.photoalbum.pelleviaUser.model.uiAdapter.UnDownloadedImageData
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.JsonApiRequest
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PelleviaDB
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PelleviaDao
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils
import com.pellevia.photoalbum.pelleviaUser.utils.SlackNotifier

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

/**
 * A ListenableWorker rather than a plain Worker, because the result usually arrives later, from
 * API or download callbacks, after startWork has returned.
 */
class GetUnDownloadedImageUrlWorker(private val context: Context,
                                    params: WorkerParameters) : ListenableWorker(context, params),
    ProgressListener {
    /**
     * Chooses the download branch; the code handles the values 0, 1, 2, 4, 5, 6 and 8.
     */
    private var pageStatus = 0
    /**
     * Defaults to 0 when the "id" key is missing, and is later read with !! in every branch that
     * queries by id.
     */
    var imageId: Int? = null
        private set
    /**
     * Created in startWork, so finishWithResult or setPercent must not run before startWork, or
     * the lateinit access throws.
     */
    private lateinit var resultFuture: SettableFuture<Result>
    /**
     * When this is false, startWork reports code 4 and queues nothing.
     */
    private var storage: Boolean = false

    var photoDao: PelleviaDao? = null
        private set

    /**
     * Holds the SQLite helper used for temp images, cover images and URL updates, alongside the
     * Room DAO in photoDao.
     */
    private val localImageStore: DatabaseHelper = DatabaseHelper(context)

    /**
     * Start asynchronous work, returning a ListenableFuture which will
     * be used to return a result.
     */
    @SuppressLint("RestrictedApi")
    override fun startWork(): ListenableFuture<Result> {
        // A new future on each run; only the first set call completes it, so later calls that
        // finish the same run have no effect.
        resultFuture = SettableFuture.create()

        pageStatus = inputData.getInt("page_status", 0)
        imageId = inputData.getInt("id", 0)
        // A missing "storage" key counts as true, so downloads happen by default.
        storage = inputData.getBoolean("storage", true)
        photoDao = PelleviaDB.getDatabase(context).pelleviaDao

        AppUtils.logDebug("GetUnDownloadedImageUrlworkerStorage ", storage.toString())

        try {
            when {
                storage -> {
                    when (pageStatus) {
                        8 -> {
                            downloadGalleryImages()
                        }
                        0 -> {
                            downloadEventCoverImages()
                        }
                        else -> {
                            fetchImageUrls()
                        }
                    }
                }
                else -> {
                    // Code 4 tells the caller that storage was unavailable, and the work still
                    // reports success.
                    resultFuture.set(Result.success(buildInputData(4)))
                }
            }
        } catch (e: Exception) {
            // This only catches exceptions thrown while the branch runs synchronously; failures
            // inside API or download callbacks do not reach it.
            resultFuture.set(Result.failure())
        }

        // Often still pending here; it completes later from finishWithResult or setPercent.
        return resultFuture
    }

    /**
     * Throws ClassCastException if the response is not a RefreshImageUrl.
     */
    fun handleRefreshResponse(response: Any) {
        response as RefreshImageUrl
        AppUtils.logDebug("DownloadImagesActivity :", "inside onSuccess 1")

        for (j in response.data.images) {
            // Any entry whose status is not "success" is reported through trackEvent with type
            // "3", and its stored URLs stay as they were.
            if (j.status == "success") {
                // Type 11 entries update invitation URLs, while types 12, 0, 2 and 6 update album
                // image URLs, each with the original and thumbnail URLs.
                if (j.type == 11) {

                    localImageStore.updateInvitationUrls(j.id, j.detail.original_url,
                        j.detail.thumb_url)

                }
                if (j.type == 12 ||
                    j.type == 0 ||
                    j.type == 2 ||
                    j.type == 6
                ) {
                    localImageStore.updateAlbumImageUrls(j.id, j.detail.original_url,
                        j.detail.thumb_url)
                }
                if (j.type == 4) {
                    // Blocks this callback until the coroutine finishes, so the type-4 URLs are
                    // handled before enqueueDownloads runs.
                    runBlocking(block = SaveUndownloadedUrlCoroutine(j, this))
                }
            } else {
                trackEvent("3", j.id)
            }
        }
        // Runs after every entry has been handled, including when some entries failed.
        enqueueDownloads()
    }

    private fun fetchImageUrls() {
        // The JSON object built here is both the request body and, once parsed, the source of the
        // image_ids check below.
        val mJsonObject =
            DownloadTempImages.getImagesIdAndAddToJsonObject(pageStatus, imageId!!, localImageStore,
                context)
        val data = Gson().fromJson(mJsonObject.toString(), UnDownloadedImageData::class.java)
        AppUtils.logDebug("GetUnDownloadedImageUrlworker 1 ", "$data   $pageStatus  $imageId ")

        // When there are no ids to refresh, the API call is skipped and the queries go straight to
        // download.
        if (data.image_ids.isNullOrEmpty()) {
            enqueueDownloads()
        } else {
            val wbServices = JsonApiRequest(applicationContext)

            // onFailure completes with 2 and onNetworkFailure with 3; only onSuccess goes on to
            // download.
            wbServices.request("albums/image",
                mJsonObject,
                RefreshImageUrl::class.java,
                object : ApiResponseListener {
                    @SuppressLint("RestrictedApi")
                    override fun onFailure(code: Int, result: Any) {
                        finishWithResult(2)
                    }

                    @SuppressLint("RestrictedApi")
                    override fun onNetworkFailure(code: Int) {
                        finishWithResult(3)
                    }

                    @SuppressLint("RestrictedApi")
                    override fun onSuccess(code: Int, result: Any) {
                        handleRefreshResponse(result)
                    }
                }, 1, false, false)


        }
    }

    /**
     * Build [Data] holding the given update type
     *
     * @param updateType Update type to be used
     * @return [Data] with the "update_image" value
     */
    private fun buildInputData(updateType: Int): Data {
        val builder = Data.Builder()
        val data = builder.putInt("update_image", updateType).build()
        return data
    }


    /**
     * Called back per finished download. It re-runs the query that fed the queue and completes
     * with 1 only when that query comes back empty, so the job ends after the last pending image
     * rather than after the first.
     */
    @SuppressLint("RestrictedApi")
    override fun setPercent(imageUrl: String, bmp: Bitmap) {
        // Status 8 checks the Room album photo URLs, and status 4 checks all pre-designed album
        // images. Every other status, 5 included, checks the temp-image cursor.
        if (pageStatus != 8) {
            if (pageStatus != 4) {
                val cursor = DownloadTempImages.queryTempImages(pageStatus, imageId!!, localImageStore)
                // use closes the cursor right after the count is read.
                if (cursor.use { it.count } == 0) {
                    AppUtils.logDebug("GetUnDownloadedImageUrlworker :", "inside setPercent if")
                    resultFuture.set(Result.success(buildInputData(1)))
                } else
                    AppUtils.logDebug("GetUnDownloadedImageUrlworker :",
                        "inside setPercent if else")
            } else {
                // runBlocking with Dispatchers.IO blocks the callback thread until the DAO query
                // returns.
                val models = runBlocking {
                    withContext(Dispatchers.IO) {
                         photoDao?.getAllPreDesignedAlbumImages()!!
                    }
                }
                if (models.isEmpty()) {
                    AppUtils.logDebug("GetUnDownloadedImageUrlworker :", "inside setPercent if")
                    resultFuture.set(Result.success(buildInputData(1)))
                } else
                    AppUtils.logDebug("GetUnDownloadedImageUrlworker :",
                        "inside setPercent if else")
            }
        } else {
            val models = runBlocking {
                withContext(Dispatchers.IO) {

                    photoDao!!.getSingleAlbumOriginalPhotoUrls(imageId!!)
                }
            }
            if (models.isEmpty()) {
                resultFuture.set(Result.success(buildInputData(1)))
            }
        }
    }

    /**
     * Queues downloads for statuses 1, 2, 0, 6, 4 and 5; a status with nothing to queue ends with
     * code 5. Each URL is the "image" value followed by "image_extension", so "abc" and ".jpg"
     * give "abc.jpg".
     */
    private fun enqueueDownloads() {
        AppUtils.logDebug("DownloadImagesActivity :", "inside onSuccess 2")
        // Queried for every status, although the 4 and 5 branches read Room models instead of this
        // cursor.
        val cursor = DownloadTempImages.queryTempImages(pageStatus, imageId!!, localImageStore)
        // Status 1 queues two sets: temp images with task type 11 and the event's non-original
        // images with task type 12.
        if (pageStatus == 1) {
            val cursor1 = localImageStore.getNonOriginalImagesForEvent(imageId!!)
            if (cursor.count > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        val percentUpdateTask = PercentUpdateTask(this)

                        val TEMP_URL = cursor.getString(cursor.getColumnIndex("image")) +
                                cursor.getString(cursor.getColumnIndex("image_extension"))
                        val downloadTask = DownloadTask(TEMP_URL,
                            11,
                            context,
                            percentUpdateTask)
                        DownloadManager.getInstance()?.execute(downloadTask)
                    } while (cursor.moveToNext())
                }
            }
            // The !! throws if getNonOriginalImagesForEvent returned null.
            if (cursor1?.count!! > 0) {
                if (cursor1.moveToFirst()) {
                    do {
                        val percentUpdateTask = PercentUpdateTask(this)

                        val TEMP_URL = cursor1.getString(
                            cursor1.getColumnIndex("image")) +
                                cursor1.getString(
                                    cursor1.getColumnIndex("image_extension"))
                        val downloadTask = DownloadTask(TEMP_URL,
                            12,
                            context,
                            percentUpdateTask)
                        DownloadManager.getInstance()?.execute(downloadTask)
                    } while (cursor1.moveToNext())
                }
            }

            // Code 5 is reported only when both cursors are empty. One non-empty set is enough to
            // let setPercent finish the job.
            if (cursor.count <= 0 && cursor1.count <= 0) {
                finishWithResult(5)
            }
            cursor1.close()
        } else if (pageStatus == 2) {
            if (cursor.count > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        val percentUpdateTask = PercentUpdateTask(this)

                        val TEMP_URL = cursor.getString(
                            cursor.getColumnIndex("image")) +
                                cursor.getString(
                                    cursor.getColumnIndex("image_extension"))
                        // For statuses 2, 0 and 6, the task type is the page status itself.
                        val downloadTask = DownloadTask(TEMP_URL,
                            pageStatus,
                            context,
                            percentUpdateTask)
                        DownloadManager.getInstance()?.execute(downloadTask)
                    } while (cursor.moveToNext())
                }
            } else {
                finishWithResult(5)
            }
        }
        if (pageStatus == 0 || pageStatus == 6) {
            if (cursor.count > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        val percentUpdateTask = PercentUpdateTask(this)

                        val TEMP_URL = cursor.getString(
                            cursor.getColumnIndex("image")) +
                                cursor.getString(
                                    cursor.getColumnIndex("image_extension"))
                        val downloadTask = DownloadTask(TEMP_URL,
                            pageStatus,
                            context,
                            percentUpdateTask)
                        DownloadManager.getInstance()?.execute(downloadTask)
                    } while (cursor.moveToNext())
                }
            } else {
                finishWithResult(5)
            }
        }
        // Closed here because the 4 and 5 branch below does not use it.
        cursor.close()
        if (pageStatus == 4 || pageStatus == 5) {
            val models = runBlocking {
                withContext(Dispatchers.IO) {
                    // Status 4 takes every pre-designed album image. Status 5 takes only those for
                    // the event given by imageId.
                    when (pageStatus) {
                        4 -> {
                            photoDao!!.getAllPreDesignedAlbumImages()

                        }
                        else -> {
                            photoDao!!.getPreDesignedAlbumImagesByEventId(imageId!!)
                        }
                    }
                }
            }

            if (models.isNotEmpty()) {
                for (mo in models) {
                    // Only models with a non-empty original URL are queued; the !! throws if that
                    // URL is null.
                    if (mo.pdAlbumImagesOriginalUrl!!.isNotEmpty()) {
                        val percentUpdateTask = PercentUpdateTask(this)

                        val TEMP_URL = mo.pdAlbumImagesImage + mo.pdAlbumImagesExtension
                        val downloadTask = DownloadTask(TEMP_URL,
                            pageStatus,
                            context,
                            percentUpdateTask)
                        DownloadManager.getInstance()?.execute(downloadTask)
                    }
                }
            } else {
                finishWithResult(5)
            }
        }
    }


    /**
     * Completes the work successfully with the given result code
     *
     * @param code result code
     */
    @SuppressLint("RestrictedApi")
    fun finishWithResult(code: Int) {
        resultFuture.set(Result.success(buildInputData(code)))
    }

    /**
     * For example, trackEvent("3", 42) sends the params type=3 and image_id=42 through
     * SlackNotifier.
     */
    private fun trackEvent(status: String, id: Int) {
        val params = HashMap<String, String>()
        params["type"] = status
        params["image_id"] = id.toString()
        val slackChecker = SlackNotifier(context, params)
        slackChecker.sendSlackNotification()
    }

    /**
     * Rewrites each album record with the URL from AppUtils.getAlbumImageUrl(albumId, image), then
     * queues a type-8 download for every original photo URL of the album.
     */
    private fun downloadGalleryImages() {
        val imgurl = runBlocking {
            withContext(Dispatchers.IO) {
                photoDao?.getAllAlbumImageRecords(imageId!!)
            }
        }

        for (img in imgurl!!){
            // This update runs on the worker's thread, outside the IO block used for the queries
            // around it.
            photoDao?.updateEventName(img.imageId,
                AppUtils.getAlbumImageUrl(img.albumId, img.image))
        }

        val models = runBlocking {
            withContext(Dispatchers.IO) {
                photoDao!!.getSingleAlbumOriginalPhotoUrls(imageId!!)
            }
        }
        // An empty result completes with 5, and the loop below then queues nothing.
        if (models.isNullOrEmpty()) {
            finishWithResult(5)
        }
        for (model in models!!) {
            val percentUpdateTask = PercentUpdateTask(this)

            val TEMP_URL = model.image + model.image_extension
            val downloadTask = DownloadTask(TEMP_URL,
                8,
                context,
                percentUpdateTask)
            DownloadManager.getInstance()?.execute(downloadTask)
        }
    }

    /**
     * This path is reached only for status 0, so the tasks here carry page status 0. Pending cover
     * images come from the SQLite helper rather than from the refreshed API data.
     */
    private fun downloadEventCoverImages() {
        val cursor = localImageStore.pendingCoverImages
        // Logs the whole cursor contents before it is read, which costs a full pass over the rows.
        AppUtils.logDebug("GetUnDownloadedImageUrlworker :",
            "startEventCoverImages() :: " + DatabaseUtils.dumpCursorToString(cursor))
        if (cursor.count > 0) {
            if (cursor.moveToFirst()) {
                do {
                    val percentUpdateTask = PercentUpdateTask(this)

                    val TEMP_URL = cursor.getString(
                        cursor.getColumnIndex("image")) +
                            cursor.getString(
                                cursor.getColumnIndex("image_extension"))
                    val downloadTask = DownloadTask(TEMP_URL,
                        pageStatus,
                        context,
                        percentUpdateTask)
                    DownloadManager.getInstance()?.execute(downloadTask)
                } while (cursor.moveToNext())
            }
        } else {
            // With no pending covers, the job completes with 5 at once, since no download will
            // call setPercent.
            finishWithResult(5)
        }
        cursor.close()
    }
}
