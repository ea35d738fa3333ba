/*
 * Refreshes the stored URLs of pre-designed album images: doWork reads the album's images from
 * Room, sends the ids of those with access type 0 to the server, and onSuccess writes the returned
 * original and thumbnail URLs back by image id. The worker is its own listener under request id 1,
 * and every database call blocks on Dispatchers.IO until it finishes.
 */
package com.pellevia.photoalbum.pelleviaUser.asyncTask.workManager

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.pellevia.photoalbum.pelleviaUser.constants.AppConstants
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.getImagesUrl.RefreshImageUrl
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.JsonApiRequest
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PelleviaDB
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PreDesignedAlbumImages
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

class GetTemporaryUrlWorker(
    context: Context,
    workerParams: WorkerParameters
) : Worker(context, workerParams), ApiResponseListener {

    override fun doWork(): Result {
        AppUtils.instance.logDebug("GetTemporaryUrlWorker: ", "inside doWork()")
        // A missing album id reads as 0, which is then used as the query key.
        val albumType = inputData.getInt(AppConstants.albumIdKey(), 0)

        val photoDao = PelleviaDB.getDatabase(applicationContext).pelleviaDao

        // runBlocking keeps doWork synchronous as Worker requires, while the query runs on
        // Dispatchers.IO; the second query argument is fixed at 0.
        val preDesignAlbumImages = runBlocking {
            withContext(Dispatchers.IO) {
                photoDao.getPreDesignedAlbumImagesBySize(albumType, 0)
            }
        } as ArrayList<PreDesignedAlbumImages>

        val array = JsonArray()
        val jsonObject = JsonObject()
        if (preDesignAlbumImages.isNotEmpty()) {
            for (images in preDesignAlbumImages) {
                // Only access type 0 is sent: of three images with types 0, 1 and 0, two ids go
                // into image_ids, each paired with type 5.
                if (images.pdAlbumImagesAccessType == 0) {
                    val imageObject = JsonObject()
                    imageObject.addProperty("id", images.pdAlbumImagesId)
                    imageObject.addProperty("type", 5)
                    array.add(imageObject)
                }
            }

            // No request is sent when no image qualifies, so such an album ends the work with no
            // network call.
            if (array.size() != 0) {
                jsonObject.add("image_ids", array)
                JsonApiRequest(
                    applicationContext,
                ).request(
                    "albums/image",
                    jsonObject, RefreshImageUrl::class.java, this, 1,
                    false, false
                )
            }
        }

        // Success is returned whatever the request's outcome, since nothing here waits on the
        // listener callbacks.
        return Result.success()
    }

    override fun onSuccess(requestID: Int, response: Any) {

        val eventDao = PelleviaDB.getDatabase(applicationContext).pelleviaDao
        val resultObject = response as RefreshImageUrl
        AppUtils.instance.logDebug("DownloadImagesActivity :", "inside onSuccess 1")
        // Entries whose status is anything but "success" are skipped, leaving their stored URLs as
        // they were.
        for (data in resultObject.data.images) {
            if (data.status == "success") {
                AppUtils.instance.logDebug(
                    "USER_ALBUMS :",
                    " " + data.id + " " + data.type + " " + data.status + " " + data.detail.original_url
                )

                runBlocking {
                    withContext(Dispatchers.IO) {
                        eventDao.updateEventUrl(
                            data.id,
                            data.detail.original_url,
                            data.detail.thumb_url
                        )

                    }
                }
            }
        }
    }

    override fun onFailure(requestID: Int, response: Any) {

    }

    override fun onNetworkFailure(requestID: Int) {

    }
}
