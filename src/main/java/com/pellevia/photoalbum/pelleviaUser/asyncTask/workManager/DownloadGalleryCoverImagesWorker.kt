/*
 * Runs a WorkManager job that downloads one image for each album image record in the Room
 * database. startWork reads the records with a blocking coroutine. It then queues one DownloadTask
 * per record with DownloadManager, each given a PercentUpdateTask bound to this worker. Each
 * setPercent callback re-reads the records and completes resultFuture with update_image 1 once the
 * list is empty. This class never removes records itself, so the future completes only once the
 * list reads empty.
 */
package com.pellevia.photoalbum.pelleviaUser.asyncTask.workManager

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap

import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import androidx.work.impl.utils.futures.SettableFuture

import com.google.common.util.concurrent.ListenableFuture
import com.pellevia.photoalbum.pelleviaUser.download.DownloadManager
import com.pellevia.photoalbum.pelleviaUser.download.DownloadTask
import com.pellevia.photoalbum.pelleviaUser.download.PercentUpdateTask
import com.pellevia.photoalbum.pelleviaUser.download.ProgressListener
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PelleviaDB
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PelleviaDao
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

class DownloadGalleryCoverImagesWorker(
    private val context: Context,
    params: WorkerParameters
) :
    ListenableWorker(context, params), ProgressListener {

    /**
     * Created in startWork before any download is queued, so every setPercent callback finds it
     * initialised.
     */
    private lateinit var resultFuture: SettableFuture<Result>

    @SuppressLint("RestrictedApi")
    override fun setPercent(imageUrl: String, bmp: Bitmap) {
        // Only workType 7 is handled, and startWork sets it to 7, so callbacks arriving before
        // startWork do nothing.
        if (workType != null) {
            when (workType) {
                7 -> {
                    // finish the work once no album cover records are left
                    val isEmpty = runBlocking {
                        withContext(Dispatchers.Default) {
                            // If galleryDao is null, the safe call yields null and !! throws
                            // NullPointerException, which setPercent does not catch.
                            galleryDao?.allAlbumImageRecords!!.isEmpty()
                        }
                    }

                    if (isEmpty) {
                        AppUtils.instance.logDebug(
                            "DownloadGalleryCoverImagesWorker :", "inside setPercent if"
                        )
                        resultFuture.set(Result.success(buildProgressData(1)))
                    } else {
                        AppUtils.instance.logDebug(
                            "DownloadGalleryCoverImagesWorker :", "inside setPercent if else"
                        )
                    }
                }
            }
        }

    }

    /**
     * Progress value 1 under "update_image" is the only output this class emits, both for an empty
     * start and on completion.
     */
    private fun buildProgressData(progress: Int): Data {
        val output = Data.Builder()
        output.putInt("update_image", progress)
        return output.build()
    }

    private var workType: Int? = null

    @SuppressLint("RestrictedApi")
    override fun startWork(): ListenableFuture<Result> {
        workType = 7
        resultFuture = SettableFuture.create()
        galleryDao = PelleviaDB.getDatabase(context).pelleviaDao()
        AppUtils.instance.logDebug("DownloadGalleryCoverImagesWorker ",isRunning.toString())
        try {

            // startWork's thread waits here until the records are read on Dispatchers.Default.
            val list = runBlocking {
                withContext(Dispatchers.Default) {
                    galleryDao?.allAlbumImageRecords
                }
            }
            var percentUpdateTask: PercentUpdateTask?

            if (list!!.isEmpty()) {
                // An empty list completes the future immediately, and the loop below then runs
                // zero times.
                resultFuture.set(Result.success(buildProgressData(1)))
            }

            for (i in list!!) {
                // A new PercentUpdateTask is made per image, each pointing back at this worker's
                // setPercent.
                percentUpdateTask = PercentUpdateTask(this)
                // The URL joins image and imageExtension with no separator, so "a/b" and ".jpg"
                // give "a/b.jpg".
                val imageDownloadUrl: String = i.image + i.imageExtension
                val task = DownloadTask(imageDownloadUrl, 7, context, percentUpdateTask)
                DownloadManager.getInstance()?.execute(task)
            }


        } catch (e: Exception) {
            // Any exception while reading or queueing fails the work; tasks already handed to
            // DownloadManager are not cancelled here.
            resultFuture.set(Result.failure())
        }
        return resultFuture

    }

    var isRunning: Boolean? = null

    /**
     * Assigned in startWork and read by setPercent for its emptiness check.
     */
    var galleryDao: PelleviaDao? = null
}
