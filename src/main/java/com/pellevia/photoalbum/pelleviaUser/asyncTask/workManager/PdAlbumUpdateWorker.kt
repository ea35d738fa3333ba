/*
 * Runs an album update as a ListenableWorker whose result is settled asynchronously: startWork
 * posts the album id and a last-update value to the server and returns a future that the response
 * listener later completes. A successful response is saved to the database and media folder only
 * when there is space for its total original size. Every outcome except an exception is reported
 * as Result.success carrying an "update_album" code: 1 saved, 2 server failure, 3 network failure,
 * 4 not enough space.
 */
package com.pellevia.photoalbum.pelleviaUser.asyncTask.workManager

import android.annotation.SuppressLint
import android.content.Context
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import androidx.work.impl.utils.futures.SettableFuture
import com.google.common.util.concurrent.ListenableFuture
import com.google.gson.Gson
import com.pellevia.photoalbum.pelleviaUser.R
import com.pellevia.photoalbum.pelleviaUser.constants.AppConstants
import com.pellevia.photoalbum.pelleviaUser.appUtils.insertAlbums.AlbumDbInserter as AlbumResponseSaver
import com.pellevia.photoalbum.pelleviaUser.database.DatabaseHelper
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.addEventAlbum.EventAlbumImagesResult
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiRequest
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PelleviaDB
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils
import java.io.File
import java.util.HashMap

class PdAlbumUpdateWorker(appContext: Context, workerParams: WorkerParameters) : ListenableWorker(appContext, workerParams) {

    /**
     * Created anew in each startWork call; completeWithResult dereferences it with !!, so it must
     * not be called before startWork.
     */
    private var resultFuture: SettableFuture<Result>? = null
    private var context: Context = appContext

    init {
        DatabaseHelper(context)
    }

    /**
     * SettableFuture comes from WorkManager's restricted impl package, hence the lint suppression.
     */
    @SuppressLint("RestrictedApi")
    override fun startWork(): ListenableFuture<Result> {

        val contextTmp = this.applicationContext
        val eventDao = PelleviaDB.getDatabase(applicationContext).pelleviaDao
        // Target folder for saved images, named by the main_folder_name string under the app's
        // external files directory.
        val mediaStorageDir =
            File(
                contextTmp.getExternalFilesDir(null)?.absolutePath, contextTmp.getString(
                    R.string.main_folder_name
                )
            )


        resultFuture = SettableFuture.create()
        try {
            AppUtils.instance.logDebug("PdAlbumUpdateWorker 1", "UpdateEventDetailsWorker")
            val param = HashMap<String, String>()
            param[AppConstants.albumIdKey()] = inputData.getInt(AppConstants.albumIdKey(), 0).toString()
            // The last-update value is read from the input under lastUpdateAtWorkerKey but sent
            // under albumKey; both ints default to 0 and are sent as decimal strings.
            param[AppConstants.albumKey()] = inputData.getInt(AppConstants.lastUpdateAtWorkerKey(), 0).toString()

            ApiRequest(
                applicationContext
            ).request(
                "albums/update",
                param,
                EventAlbumImagesResult::class.java,
                object : ApiResponseListener {
                    override fun onSuccess(requestID: Int, response: Any) {
                        val json = Gson().toJson(response)
                        var updateStatus = 1

                        // The JSON serialization of the response supplies the figure for the space
                        // check, while the insert itself is given the original response object.
                        if (AppUtils.instance.hasSpaceForDownload(applicationContext, AlbumResponseSaver.totalOriginalSize(json))) {
                            AlbumResponseSaver.insertEventAlbumImages(response, eventDao, mediaStorageDir)
                            updateStatus = 1
                        } else {
                            updateStatus = 4
                        }


                        completeWithResult(updateStatus)
                    }

                    override fun onFailure(requestID: Int, response: Any) {
                        completeWithResult(2)
                    }

                    override fun onNetworkFailure(requestID: Int) {
                        completeWithResult(3)
                    }
                },
                1,
                "",
                false, false
            )
        } catch (ex: Exception) {
            // An exception thrown while starting the request fails the work, and no update code is
            // attached.
            AppUtils.instance.logDebug("PdAlbumUpdateWorker 2", ex.message.toString())
            resultFuture!!.set(Result.failure())
        }

        return resultFuture as ListenableFuture<Result>
    }

    @SuppressLint("RestrictedApi")
    fun completeWithResult(type: Int) {
        resultFuture!!.set(Result.success(buildUpdateData(type)))
    }

    fun buildUpdateData(type: Int): Data {
        val builder = Data.Builder()
        builder.putInt("update_album", type)
        return builder.build()
    }
}
