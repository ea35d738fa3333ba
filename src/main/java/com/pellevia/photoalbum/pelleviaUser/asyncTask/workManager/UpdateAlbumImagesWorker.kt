/*
 * Runs a background job that asks the server for album updates keyed by the albumIdKey and pageKey
 * inputs. It checks free storage against the total original size found in the reply, then passes
 * the reply's JSON to AlbumDbInserter, using either the Room path or the DatabaseHelper path
 * depending on the isComeFromGallery input. startWork creates the shared future first. Each API
 * callback then completes it through postResult with a status code, while an exception thrown
 * during startup completes it with failure.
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
import com.pellevia.photoalbum.pelleviaUser.appUtils.insertAlbums.AlbumDbInserter
import com.pellevia.photoalbum.pelleviaUser.database.DatabaseHelper
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.addEventAlbum.EventAlbumImagesResult
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiRequest
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PelleviaDB
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils
import java.io.File
import java.util.HashMap

class UpdateAlbumImagesWorker(private val context: Context, params: WorkerParameters) : ListenableWorker(context, params) {
    /**
     * Opened for each worker instance and used only on the path that is not the gallery path.
     */
    val localStore: DatabaseHelper = DatabaseHelper(context)
    /**
     * Assigned at the start of startWork, so postResult must not run before startWork or it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var future: SettableFuture<Result>

    @SuppressLint("RestrictedApi")
    override fun startWork(): ListenableFuture<Result> {
        // If getExternalFilesDir returns null, File treats the folder name alone as the path.
        val pelleviaMainFolder = File(applicationContext.getExternalFilesDir(null)?.absolutePath, applicationContext.getString(R.string.main_folder_name))
        val pelleviaDao = PelleviaDB.getDatabase(applicationContext).pelleviaDao
        future = SettableFuture.create()

        try {
            AppUtils.logDebug("UpdateEventDetailsWorker 1", "UpdateEventDetailsWorker")
            val requestId = HashMap<String, String>()
            // A missing album id is sent as "0".
            requestId[AppConstants.albumIdKey()] = inputData.getInt(AppConstants.albumIdKey(), 0).toString()
            // A missing page value is sent as the text "null", because toString on a null String?
            // yields that word.
            requestId[AppConstants.pageKey()] =
                    inputData.getString(AppConstants.pageKey()).toString()
            ApiRequest(applicationContext).request("albums/update", requestId,
                    EventAlbumImagesResult::class.java, object : ApiResponseListener {
                override fun onSuccess(requestCode: Int, response: Any) {
                    // The parsed response is turned back into JSON because both the size check and
                    // the inserters take a JSON string.
                    val responseString = Gson().toJson(response)
                    // When the summed original size does not fit, nothing is written and the job
                    // still succeeds with code 4.
                    if (AppUtils.hasSpaceForDownload(applicationContext, AlbumDbInserter.totalOriginalSize(responseString))) {
                        // The gallery flag selects the Room DAO; otherwise DatabaseHelper is used,
                        // and both write into the same media folder.
                        if (inputData.getBoolean("isComeFromGallery", false))
                            AlbumDbInserter.syncAlbumData(responseString, pelleviaDao, pelleviaMainFolder)
                        else AlbumDbInserter.updateAlbumImages2(responseString, localStore, pelleviaMainFolder)
                        postResult(1)
                    } else postResult(4)
                }

                override fun onFailure(requestCode: Int, response: Any) {
                    postResult(2)
                }

                override fun onNetworkFailure(requestCode: Int) {
                    postResult(3)
                }

            }, 1, "", false, false)

        } catch (e: Exception) {
            AppUtils.logDebug("UpdateEventDetailsWorker 2", e.message.toString())
            // This is the only path that reports failure; every outcome from the callbacks is
            // reported as success with a code.
            future.set(Result.failure())
        }

        return future
    }

    // 1 = updated, 2 = request failed, 3 = network failure, 4 = not enough storage space
    @SuppressLint("RestrictedApi")
    fun postResult(result: Int) {
        // Request and network errors also finish as success, so the caller reads the outcome from
        // the output data rather than from the work state.
        future.set(Result.success(buildData(result)))
    }

    private fun buildData(event_id: Int): Data {
        val builder = Data.Builder()
        // The status code is stored under update_album, despite the parameter's name.
        builder.putInt("update_album", event_id)
        return builder.build()
    }
}
