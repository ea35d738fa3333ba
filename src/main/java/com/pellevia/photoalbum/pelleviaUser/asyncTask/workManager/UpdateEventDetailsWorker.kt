/*
 * Runs a background job that fetches changes for one event, using its event_id and updatedAtKey
 * inputs, and applies them through EventInserter. startWork creates the shared future, builds the
 * request and registers callbacks. A successful reply goes to handleResponse, which adds up the
 * original sizes of the cover images to be downloaded, checks free space and only then writes the
 * event. Every outcome completes the future through postResult with a status code stored under
 * update_event, except an exception during startup, which completes it with failure.
 */
package com.pellevia.photoalbum.pelleviaUser.asyncTask.workManager

import android.annotation.SuppressLint
import android.content.Context
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.ListenableWorker.Result
import androidx.work.WorkerParameters
import androidx.work.impl.utils.futures.SettableFuture
import com.google.common.util.concurrent.ListenableFuture
import com.google.gson.Gson
import com.pellevia.photoalbum.pelleviaUser.R
import com.pellevia.photoalbum.pelleviaUser.constants.AppConstants
import com.pellevia.photoalbum.pelleviaUser.appUtils.eventsync.EventInserter
import com.pellevia.photoalbum.pelleviaUser.database.DatabaseHelper
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.addAlbumAndVideos.AlbumAndVideosResult
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiRequest
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils
import java.io.File
import java.util.HashMap

class UpdateEventDetailsWorker(private val context: Context, params: WorkerParameters) : ListenableWorker(context, params) {
    private val localStore: DatabaseHelper = DatabaseHelper(context)
    private lateinit var future: SettableFuture<Result>

    @SuppressLint("RestrictedApi")
    override fun startWork(): ListenableFuture<Result> {
        future = SettableFuture.create()
        try {
            AppUtils.logDebug("UpdateEventDetailsWorker 1", "UpdateEventDetailsWorker")
            val requestId = HashMap<String, String>()
            // A missing event_id makes !! throw a NullPointerException, which the catch below
            // turns into Result.failure.
            val eventId = inputData.getString("event_id")!!
            requestId["event_id"] = eventId
            // A missing timestamp is sent as the text "null".
            requestId[AppConstants.updatedAtKey] =
                    inputData.getString(AppConstants.updatedAtKey).toString()
            ApiRequest(applicationContext).request("pellevia-events/update", requestId,
                    AlbumAndVideosResult::class.java, object : ApiResponseListener {
                @SuppressLint("RestrictedApi")
                override fun onSuccess(requestCode: Int, response: Any) {
                    // handleResponse does the space check and the write, and it posts the result
                    // itself.
                    handleResponse(response)
                }

                override fun onFailure(requestCode: Int, response: Any) {
                    postResult(2)
                }

                override fun onNetworkFailure(requestCode: Int) {
                    AppUtils.logDebug("UpdateEventDetailsWorker 12", " onNetworkFailure--")
                    postResult(3)
                }
            }, 1, "", false, false)
        } catch (e: Exception) {
            AppUtils.logDebug("UpdateEventDetailsWorker 2", e.message.toString())
            future.set(Result.failure())
        }
        return future
    }

    @SuppressLint("RestrictedApi")
    fun handleResponse(response: Any) {
        // The cast relies on the response class passed to the request in startWork.
        val eventPelleviaAlbums = (response as AlbumAndVideosResult).pellevia_event.albums
        AppUtils.logDebug("handleResponse :", "step 5")
        val pelleviaMainFolder = File(context.getExternalFilesDir(null)?.absolutePath, context.getString(R.string.main_folder_name))
        // Sum the sizes of new or changed cover images of new or changed albums
        var totalOriginalSize = 0L
        for (pelleviaAlbum in eventPelleviaAlbums) {
            // Example: album A has status 1 and a cover with status 2 and size 300; album B has
            // status 2 and a cover with status 1 and size 500; album C has status 0. The total is
            // 800.
            if (pelleviaAlbum.update_status == 1 || pelleviaAlbum.update_status == 2) {
                // Albums with no cover, or with a cover status other than 1 or 2, add nothing.
                if (pelleviaAlbum.data.cover_image != null && (pelleviaAlbum.data.cover_image.update_status == 1 || pelleviaAlbum.data.cover_image.update_status == 2)) {
                    totalOriginalSize += pelleviaAlbum.data.cover_image.data.original_size.toLong()
                }
            }
        }

        // Only cover sizes are counted, and the check runs before anything is written; on a
        // shortfall nothing is inserted and 4 is reported.
        if (AppUtils.hasSpaceForDownload(context, totalOriginalSize)) {
            // The whole reply is turned back into JSON for EventInserter, which writes into
            // localStore and the media folder.
            EventInserter.instance.updateEvent2(Gson().toJson(response), localStore, pelleviaMainFolder, context)
            postResult(1)
        } else postResult(4)
    }

    // 1 = updated, 2 = request failed, 3 = network failure, 4 = not enough storage space
    @SuppressLint("RestrictedApi")
    fun postResult(result: Int) {
        // Failures of the request also finish as success, so the code in the output data is the
        // only way to tell outcomes apart.
        future.set(Result.success(buildData(result)))
    }

    private fun buildData(event_id: Int): Data {
        val builder = Data.Builder()
        // The status code goes under update_event, whatever the parameter name suggests.
        builder.putInt("update_event", event_id)
        return builder.build()
    }
}
