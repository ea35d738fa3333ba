/*
 * Runs as a WorkManager worker that fetches pre-designed albums from "albums/pre-designed", with
 * the album request key set to "0". If AppUtils.hasSpaceForDownload accepts 2097152 bytes (2 MiB),
 * every returned album is stored through AlbumDbInserter.insertPredesignedAlbum. API and network
 * failures also finish as success, each with its own "update_album" code: 1 stored, 2 API failure,
 * 3 network failure, 4 not enough space. An exception caught while the request is started gives
 * failure. startWork creates resultFuture, which handleAlbumResponse and reportResult need.
 */
package com.pellevia.photoalbum.pelleviaUser.asyncTask.workManager

import android.annotation.SuppressLint
import android.content.Context
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import androidx.work.impl.utils.futures.SettableFuture
import com.google.common.util.concurrent.ListenableFuture
import com.pellevia.photoalbum.pelleviaUser.R
import com.pellevia.photoalbum.pelleviaUser.appUtils.insertAlbums.AlbumDbInserter
import com.pellevia.photoalbum.pelleviaUser.constants.AppConstants
import com.pellevia.photoalbum.pelleviaUser.database.DatabaseHelper
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums.predesigned.PreAlbumResult
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiRequest
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils
import java.io.File
import java.util.HashMap

class UpdatePredesignedAlbumWorker(private val context: Context, params: WorkerParameters) :
    ListenableWorker(context, params) {
    /**
     * Null until startWork runs; reportResult dereferences it with !!, so it throws if called
     * earlier.
     */
    var resultFuture: SettableFuture<Result>? = null
    private val localStore: DatabaseHelper? = DatabaseHelper(context)

    /**
     * Packs the outcome code (1 to 4) under "update_album" so observers can tell the cases apart.
     */
    private fun buildAlbumData(addAlbum: Int): Data {
        val builder = Data.Builder()
        builder.putInt("update_album", addAlbum)
        return builder.build()
    }

    /**
     * SettableFuture is restricted API; the pending future is returned at once and set by a
     * callback.
     */
    @SuppressLint("RestrictedApi")
    override fun startWork(): ListenableFuture<Result> {
        resultFuture = SettableFuture.create()
        try {
            AppUtils.logDebug(
                "UpdatePredesignedAlbumWorker 1",
                "inside startWork()"
            )
            val calls: HashMap<String, String> = HashMap()
            calls[AppConstants.albumRequestKey()] = 0.toString()


            ApiRequest(applicationContext).request(
                "albums/pre-designed",
                calls,
                PreAlbumResult::class.java,
                object : ApiResponseListener {
                    @SuppressLint("RestrictedApi")
                    override fun onSuccess(code: Int, response: Any) {
                        handleAlbumResponse(response)
                    }

                    override fun onFailure(code: Int, response: Any) {
                        // An API failure still ends as success, with code 2.
                        reportResult(2)
                    }

                    override fun onNetworkFailure(code: Int) {
                        AppUtils.logDebug(
                            "UpdateEventDetailsWorker 12",
                            " onNetworkFailure--"
                        )
                        // A network failure ends as success, with code 3.
                        reportResult(3)
                    }
                }, 1, "", false, false
            )


            return resultFuture as ListenableFuture<Result>
        } catch (e: Exception) {
            AppUtils.logDebug("UpdateEventDetailsWorker 2", e.message.toString())
            resultFuture!!.set(Result.failure())
            return resultFuture as ListenableFuture<Result>
        }
    }

    /**
     * The cast throws if the response is not a PreAlbumResult.
     */
    @SuppressLint("RestrictedApi")
    fun handleAlbumResponse(response: Any) {
        val result = response as PreAlbumResult

        val albums = result.albums

        val rootDir = applicationContext.getExternalFilesDir(null)?.absolutePath
        val mainDir = File(rootDir, applicationContext.getString(R.string.main_folder_name))
        for (album in result.albums) {
            when (album.update_status) {
                1,  // album is newly added
                -> {

                }
            }
        }
        // Space is checked once for the whole batch, against 2097152 bytes, not per album; if the
        // check fails nothing is stored and code 4 is reported.
        if (AppUtils.hasSpaceForDownload(applicationContext, 2097152L)) {

            for (predesignedAlbum in result.albums) {

                AlbumDbInserter.insertPredesignedAlbum(predesignedAlbum, localStore!!, applicationContext)
            }
            // Also reported when the album list is empty.
            reportResult(1)
        } else {
            reportResult(4)
        }
    }

    /**
     * Every code is reported as Result.success, so only the "update_album" value tells the
     * outcomes apart.
     */
    @SuppressLint("RestrictedApi")
    fun reportResult(resultType: Int) {
        resultFuture!!.set(Result.success(buildAlbumData(resultType)))
    }
}
