/*
 * Runs as a Runnable that fetches one image named by imageUrl, writes it under the app's external
 * files directory, and updates download flags either through DatabaseHelper or through the Room
 * DAO, depending on downloadType. The run method calls downloadFile, which derives originalName
 * from the file name and looks up the remote URL for that type. If the local file already exists,
 * downloadFile only marks the image as downloaded; otherwise it reads the HTTP response code,
 * decodes the body to a Bitmap, re-compresses it and writes it, with types 7 and 8 written as
 * plain bytes and the rest through EncryptAndDecryptFiles. A 403 or 404 clears the status through
 * setUndownloadStatus, and a 403 also reports the id from queryCount through SlackNotifier. The
 * step jobs that receive `this` run only after originalName has been set.
 */
package com.pellevia.photoalbum.pelleviaUser.download

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.StrictMode
import com.pellevia.photoalbum.pelleviaUser.R
import com.pellevia.photoalbum.pelleviaUser.appUtils.ImageType
import com.pellevia.photoalbum.pelleviaUser.database.DatabaseHelper
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PelleviaDB
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PelleviaDao
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils
import com.pellevia.photoalbum.pelleviaUser.utils.ConnectivityHelper
import com.pellevia.photoalbum.pelleviaUser.utils.EncryptAndDecryptFiles
import com.pellevia.photoalbum.pelleviaUser.utils.SlackNotifier
import java.io.ByteArrayOutputStream
import java.io.EOFException
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.net.ConnectException
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.URL
import java.net.UnknownHostException
import java.util.HashMap
import javax.net.ssl.SSLException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

/**
 * Downloads an image in the background, stores it in the app folder and records its download status.
 */
class DownloadTask(private val imageUrl: String,
                   private val downloadType: Int,
                   private val mContext: Context,
                   private val resultUpdateTask: PercentUpdateTask) : Runnable {
    private var canDownload = true
    /**
     * Starts null and is replaced by a 10x10 placeholder at the start of downloadFile, then by the
     * decoded image when one is read; run hands it to resultUpdateTask.
     */
    private var bitmap: Bitmap? = null
    /**
     * Holds imageUrl without its last extension, for example "abc.photo" for "abc.photo.jpg". It
     * is set inside downloadFile and read through the public getter by the step jobs built from
     * this task.
     */
    var originalName: String? = null
        private set

    /**
     * Downloads the image (unless it is already stored) and marks it as downloaded; returns false on any failure.
     */
    private fun downloadFile(): Boolean {
        // When the device is offline or canDownload is false, the method returns false without
        // touching the disk or the database.
        if (ConnectivityHelper.isOnline(mContext) && canDownload) {
            bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)

            val pelleviaDao = PelleviaDB.getInstance(mContext).pelleviaDao()
            val applicationContext = mContext.applicationContext
            val databaseHelper = DatabaseHelper(mContext).getInstance(applicationContext)

            // The thumb type goes into a "thumb" subfolder; for every other type, the "/" child
            // resolves to the main folder itself.
            val thumbCategory = if (downloadType == ImageType.thumbType) "/thumb/" else "/"

            // mkdir creates only this one level, so the external files directory must already
            // exist for the folder to be created.
            val folder = File(mContext.getExternalFilesDir(null), mContext.resources.getString(R.string.main_folder_name))
            if (!folder.exists()) {
                folder.mkdir()
            }
            val thumbFolder = File(folder, thumbCategory)
            if (!thumbFolder.exists()) {
                thumbFolder.mkdir()
            }
            AppUtils.logDebug("DownloadTask : ImageUrl", imageUrl)
            val imageFile = File(thumbFolder, imageUrl)
            val imageExtension = imageUrl.substring(imageUrl.lastIndexOf(".") + 1, imageUrl.length)
            AppUtils.logDebug("DownloadTask : ImageExtension", imageExtension)

            originalName = imageUrl.substring(0, imageUrl.length - imageExtension.length - 1)
            AppUtils.logDebug("DownloadTask : originalName", originalName!!)
            try {
                // permitAll lets this thread do network and disk work below without StrictMode
                // penalties.
                val policy = StrictMode.ThreadPolicy.Builder().permitAll().build()
                StrictMode.setThreadPolicy(policy)
                // Each following check is an independent if, so a type that matches none of them
                // keeps this initial value when it reaches the URL constructor.
                var albumImagesUrl = ""
                if (downloadType == 0 || downloadType == 2 || downloadType == 12 || downloadType == 6) {
                    albumImagesUrl = databaseHelper.getAlbumOriginalUrl(originalName!!)
                }
                if (downloadType == 11) {
                    albumImagesUrl = databaseHelper.getInvitationOriginalUrl(originalName!!)
                }
                if (downloadType == 4 || downloadType == 5) {
                    // runBlocking on Dispatchers.IO blocks this worker thread until the DAO query
                    // returns, so the lookup finishes before the URL is built.
                    albumImagesUrl = runBlocking { withContext(Dispatchers.IO) { pelleviaDao.getEventNameByRandomId(originalName!!) } }
                }
                if (downloadType == ImageType.thumbType) {
                    albumImagesUrl = databaseHelper.getCompletedAlbumThumbImageUrl(originalName!!)
                }
                if (downloadType == 7 || downloadType == 8) {
                    // The result is cast to String; a non-String result would raise
                    // ClassCastException, which the generic Exception handler turns into a false
                    // return.
                    albumImagesUrl = runBlocking(block = DownloadFileStep2(this, pelleviaDao)) as String
                }
                // The URL is parsed before the existence check, so an address that cannot be
                // parsed returns false even when the file is already on disk.
                val url = URL(albumImagesUrl)
                AppUtils.logDebug("DownloadTask :", "inside DownloadTask step 4")
                // An existing file is taken as already downloaded. It only gets its flag set to 1,
                // and the caller receives the placeholder bitmap rather than the stored image.
                if (imageFile.exists()) {
                    bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)
                    if (downloadType == 0 || downloadType == 2 || downloadType == 12 || downloadType == 6) {
                        AppUtils.logDebug("DownloadTask : addOriginalInfo", originalName.toString())
                        databaseHelper.markAlbumImageOriginal(1, originalName!!)
                    }
                    if (downloadType == 11) {
                        databaseHelper.markInvitationOriginal(1, originalName!!)
                    }
                    if (downloadType == 4 || downloadType == 5) {
                        runBlocking(block = DownloadFileStep6(this, pelleviaDao))
                    }
                    if (downloadType == ImageType.thumbType) {
                        databaseHelper.markImageThumb(1, originalName!!)
                    }
                    if (downloadType == 7) {
                        runBlocking(block = DownloadFileStep7(this, pelleviaDao))
                    }
                    if (downloadType == 8) {
                        runBlocking(block = DownloadFileJob(this, pelleviaDao))
                    }
                } else {
                    // Reading responseCode sends the request; this first connection is used only
                    // to classify the response.
                    val connection = url.openConnection() as HttpURLConnection
                    AppUtils.logDebug("DownloadImagesAsyncTast : ", """RESPONSE code : ${connection.responseCode} :: $albumImagesUrl""")
                    // Only 403 and 404 are treated as rejections here; any other code goes on to a
                    // second connection, where a failing inputStream throws and ends in a false
                    // return.
                    if (connection.responseCode == 403 || connection.responseCode == 404) {
                        if (connection.responseCode == 404) {
                            AppUtils.logDebug("DownloadTask :", "inside else if(404) image url : $albumImagesUrl")
                            setUndownloadStatus(databaseHelper, originalName!!, pelleviaDao)
                            return false
                        } else if (connection.responseCode == 403) {
                            AppUtils.logDebug("DownloadTask :", "inside else if(403) image url : $albumImagesUrl")
                            setUndownloadStatus(databaseHelper, originalName!!, pelleviaDao)
                            // A 403 additionally looks up the image id for this type and reports
                            // it, after the status has already been cleared.
                            sendInfo(queryCount(databaseHelper, pelleviaDao), databaseHelper)
                            return false
                        }
                    } else {
                        // The body is read over a fresh connection rather than the one used for
                        // the status check.
                        val newConnection = url.openConnection() as HttpURLConnection
                        newConnection.doInput = true
                        newConnection.connect()
                        val input = newConnection.inputStream
                        // the placeholder bitmap is kept when no stream is returned
                        var myBitmap: Bitmap = bitmap!!
                        if (downloadType != 4 && downloadType != 5 && downloadType != 0 && downloadType != 11
                                && downloadType != 6 && downloadType != ImageType.thumbType) {
                            if (input != null) {
                                myBitmap = BitmapFactory.decodeStream(input)
                                bitmap = myBitmap
                            }
                        } else if (input != null) {
                            myBitmap = BitmapFactory.decodeStream(input)
                            bitmap = myBitmap
                        }
                        // The stream is closed and the connection dropped before writing, because
                        // the decoded bitmap is already held in memory.
                        input?.close()
                        newConnection.disconnect()
                        // Opening the stream creates or truncates the file before any content is
                        // ready, which is why the catch below deletes it.
                        val fOut = FileOutputStream(imageFile)
                        try {
                            val baos = ByteArrayOutputStream()
                            // The format is chosen from the extension without regard to case,
                            // always at quality 100. For example, "PNG" selects PNG, and an
                            // unknown extension such as "gif" falls back to JPEG.
                            when {
                                imageExtension.endsWith("jpg", ignoreCase = true) || imageExtension.endsWith("jpeg", ignoreCase = true) -> {
                                    myBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos)
                                }
                                imageExtension.endsWith("png", ignoreCase = true) -> {
                                    myBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos)
                                }
                                imageExtension.endsWith("webp", ignoreCase = true) -> {
                                    myBitmap.compress(Bitmap.CompressFormat.WEBP, 100, baos)
                                }
                                else -> myBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos)
                            }
                            val picturebyte = baos.toByteArray()
                            // Types 7 and 8 write the plain bytes through fOut. The other types
                            // write encrypted bytes to the same imageFile, while fOut only holds
                            // the created file open.
                            if (downloadType == 7 || downloadType == 8) {
                                fOut.write(picturebyte)
                            } else {
                                EncryptAndDecryptFiles.writeEncryptedFile(imageFile, picturebyte, mContext)
                            }
                        } catch (e: Throwable) {
                            fOut.close()
                            imageFile.delete()
                            throw e
                        }
                        fOut.close()
                        // The flags are set only after the write has finished, so a type is marked
                        // downloaded only when its file is on disk.
                        when {
                            downloadType == 0 || downloadType == 2 || downloadType == 12 || downloadType == 6 -> {
                                AppUtils.logDebug("DownloadTask : addOriginalInfo", originalName.toString())
                                databaseHelper.markAlbumImageOriginal(1, originalName!!)
                            }
                        }
                        if (downloadType == 11) {
                            databaseHelper.markInvitationOriginal(1, originalName!!)
                        }
                        if (downloadType == 4 || downloadType == 5) {
                            runBlocking(block = DownloadFileStep3(this, pelleviaDao))
                        }
                        if (downloadType == ImageType.thumbType) {
                            databaseHelper.markImageThumb(1, originalName!!)
                        }
                        if (downloadType == 7) {
                            runBlocking(block = DownloadFileStep4(this, pelleviaDao))
                        }
                        if (downloadType == 8) {
                            runBlocking(block = DownloadFileStep5(this, pelleviaDao))
                        }
                    }
                }
                AppUtils.logDebug("DownloadTask :", "downloadFile() : step 10")
            } catch (e: OutOfMemoryError) {
                AppUtils.logDebug("OutOfMemoryError : ", e.message.toString())
                setUndownloadStatus(databaseHelper, originalName!!, pelleviaDao)
                return false
            } catch (e: FileNotFoundException) {
                return false
            } catch (e: MalformedURLException) {
                return false
            } catch (e: ConnectException) {
                return false
            } catch (e: UnknownHostException) {
                return false
            } catch (e: SSLException) {
                return false
            } catch (e: EOFException) {
                return false
            } catch (e: Exception) {
                return false
            }
        } else {
            return false
        }
        // The method reaches true either through the existing-file path or after a successful
        // write.
        return true
    }

    /**
     * Returns the stored image id for originalName, chosen by the same type groups as
     * downloadFile; a type matching no branch gives 0.
     */
    private fun queryCount(databaseHelper: DatabaseHelper, pelleviaDao: PelleviaDao): Int {
        var id = 0
        if (downloadType == 0 || downloadType == 2 || downloadType == 12 || downloadType == 6) {
            AppUtils.logDebug("DownloadTask : addOriginalInfo", originalName.toString())
            id = databaseHelper.getAlbumImageId(originalName!!)
        }
        if (downloadType == 11) {
            id = databaseHelper.getInvitationImageId(originalName!!)
        }
        if (downloadType == 4 || downloadType == 5) {
            val data = runBlocking(block = ImageIdJob(this, pelleviaDao))
            id = data.pdAlbumImagesId
        }
        if (downloadType == ImageType.thumbType) {
            id = databaseHelper.getAlbumImageId(originalName!!)
        }
        if (downloadType == 7 || downloadType == 8) {
            val data = runBlocking(block = ImageIdFallbackJob(this, pelleviaDao))
            id = data.imageId
        }
        return id
    }

    /**
     * Type 0 sends "type" "4" with a "file_id" key, and every other type sends "type" "2" with an
     * "image_id" key, both carrying the id from queryCount.
     */
    private fun sendInfo(imageId: Int, databaseHelper: DatabaseHelper) {
        val bodyParams = HashMap<String, String>()
        if (downloadType == 0) {
            bodyParams["type"] = "4"
            bodyParams["file_id"] = imageId.toString()
        } else {
            bodyParams["type"] = "2"
            bodyParams["image_id"] = imageId.toString()
        }
        SlackNotifier(mContext, bodyParams).sendSlackNotification()
    }

    /**
     * Type 3 clears the album original flag, and every other type clears the thumb flag instead;
     * types 7 and 8, and separately type 4, also run a DAO job.
     */
    private fun setUndownloadStatus(databaseHelper: DatabaseHelper, originalName: String, pelleviaDao: PelleviaDao) {
        if (downloadType == 3) {
            databaseHelper.markAlbumImageOriginal(0, originalName)
        } else {
            databaseHelper.setImageThumb(0, originalName)
        }
        if (downloadType == 8 || downloadType == 7) {
            runBlocking(block = UndownloadStatusJob(pelleviaDao, originalName))
        }
        if (downloadType == 4) {
            runBlocking(block = ResetStatusJob(pelleviaDao, originalName))
        }
        AppUtils.logDebug("DownloadTask :", "inside setUndownloadStatus() originalName : $originalName")
    }

    /**
     * The bitmap is handed over only when downloadFile succeeds, but resultUpdateTask is posted in
     * both cases whenever an executor is available.
     */
    override fun run() {
        if (downloadFile()) {
            resultUpdateTask.setImage(imageUrl, bitmap!!)
        }
        // The !! throws if DownloadManager has no instance, while a null executor simply skips
        // posting the update.
        val handler = DownloadManager.getInstance()!!.getMainThreadExecutor()
        handler?.execute(resultUpdateTask)
    }
}
