/*
 * Shows album pages in a CurlView whose page mode and margins follow the view's orientation, runs
 * disk image cache work on a background AsyncTask, and downloads an album's music track to
 * app-specific external storage. DownloadAlbumMusic downloads the file on a worker thread, or
 * skips the download if the file is already there. Its Boolean result goes to onPostExecute on the
 * main thread, which records the download through dbHelper and starts playback of the local path.
 * The cache task and the download task both depend on state held by this activity: imageCache1,
 * and dbHelper with its playback methods.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import android.graphics.Bitmap
import android.os.AsyncTask
import android.os.StrictMode
import androidx.appcompat.app.AppCompatActivity
import com.pellevia.photoalbum.pelleviaUser.R
import com.pellevia.photoalbum.pelleviaUser.listener.AlbumThumbnailListener
import com.pellevia.photoalbum.pelleviaUser.download.ProgressListener
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils
import com.pellevia.photoalbum.pelleviaUser.utils.cache.DiskImageCache
import com.pellevia.photoalbum.pelleviaUser.utils.curl.CurlView
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL

class CurlActivity : AppCompatActivity(), AlbumThumbnailListener, ProgressListener, ApiResponseListener {


    /**
     * Declared lateinit, so reading it before it is assigned throws
     * UninitializedPropertyAccessException, including from SizeChangedObserver.
     */
    lateinit var curl: CurlView
    var imageCache1: DiskImageCache? = null
    private var musicId: Int? = null

    private val MESSAGE_INIT_DISK_CACHE = 0
    private val MESSAGE_FLUSH = 0
    private var MESSAGE_CLEAR = 0
    private val MESSAGE_CLOSE = 0


    /**
     * CurlView size changed observer.
     */
    private inner class SizeChangedObserver : CurlView.CurlSizeListener {
        /**
         * Width is compared to height on each size change, so rotating switches modes. For
         * example, 1920x1080 passes 2 with zero margins, and 1080x1920 passes 1 with 0.1 on every
         * side. A square view falls into the else branch.
         */
        override fun onSizeChanged(w: Int, h: Int) {
            if (w > h) {
                curl?.setViewMode(2)
                curl?.setMargins(0.0f, 0.0f, 0.0f, 0.0f)
            } else {
                curl?.setViewMode(1)
                curl?.setMargins(0.1f, 0.1f, 0.1f, 0.1f)
            }
        }
    }

    private var currentPage: Int = 1
    private var backgroundBitmap: Bitmap? = null
    private var cachedBitmap: Bitmap? = null


    /**
     * Runs a disk cache operation (clear, init, flush or close) in the background.
     */

    inner class CacheAsyncTask() : AsyncTask<Any?, Void, Void>() {
        /**
         * The first vararg is cast to Int, so calling execute with no argument or a non-Int value
         * throws inside the background thread. With a null imageCache1, nothing is done.
         */
        override fun doInBackground(vararg params: Any?): Void? {
            val message = params[0] as Int
            when (message) {
                MESSAGE_CLEAR -> imageCache1?.clearCache()
                MESSAGE_INIT_DISK_CACHE -> imageCache1?.initDiskCache()
                MESSAGE_FLUSH -> imageCache1?.flush()
                MESSAGE_CLOSE -> imageCache1?.close()
            }
            return null
        }

    }

    companion object {
        /**
         * Being nested in the companion, this task cannot see the activity's members on its own,
         * so it keeps the activity as an explicit strong reference for the whole download.
         */
        class DownloadAlbumMusic(private val curlActivity: CurlActivity, private val musicId: Int, private val musicName: String, private val audioUrl: String) : AsyncTask<String, Int, Boolean>() {


            override fun doInBackground(vararg params: String?): Boolean {
                val fileStatic2 = File(
                    curlActivity.getExternalFilesDir(null)?.absolutePath,
                    curlActivity.resources.getString(R.string.main_folder_name)
                )
                if (!fileStatic2.exists()) {
                    fileStatic2.mkdir()
                }

                // Create directory to download album's music
                val fileStatic = File(fileStatic2, "/")
                if (!fileStatic.exists()) {
                    fileStatic.mkdir()
                }

                AppUtils.instance.logDebug(
                    "CurlActivity : ",
                    "DownloadAlbumMusic()  $musicName :: $audioUrl "
                )
                // The target is the main folder plus musicName. The "/" child resolves to the same
                // folder, so onPostExecute can rebuild this path without fileStatic.
                val fileStatic1 = File(fileStatic, musicName)
                // An existing file with the same name counts as already downloaded and returns
                // true without any network access.
                try {
                    val policy: StrictMode.ThreadPolicy =
                        StrictMode.ThreadPolicy.Builder().permitAll().build()
                    StrictMode.setThreadPolicy(policy)

                    // check if already exists
                    if (fileStatic1.exists()) {
                        return true
                    } else {
                        val url = URL(audioUrl)
                        AppUtils.instance.logDebug(
                            "CurlActivity : ",
                            "DownloadAlbumMusic() inside if() $audioUrl "
                        )
                        val connectionCheck = url.openConnection() as HttpURLConnection
                        // On HTTP 403, sendSlackNotification is called with musicId and the code
                        // "4". The task then returns false, so onPostExecute neither updates the
                        // database nor plays anything.
                        if (connectionCheck.responseCode == 403) {
                            curlActivity.sendSlackNotification(musicId, "4")
                            return false
                        } else {

                            val urlConnectionStatic =
                                url.openConnection() as HttpURLConnection
                            urlConnectionStatic.requestMethod = "GET"
                            urlConnectionStatic.doInput = true
                            urlConnectionStatic.connect()
                            AppUtils.instance.logDebug(
                                "CurlActivity: ",
                                "AUDIO: ${urlConnectionStatic.inputStream}"
                            )
                            val inputStream = urlConnectionStatic.inputStream
                            // Both use blocks close their streams even if copyTo throws. The
                            // exception then reaches the catch below and the task returns false.
                            inputStream.use { input ->
                                FileOutputStream(fileStatic1).use { output ->
                                    input.copyTo(output, 1024)
                                }
                            }
                        }
                        return true
                    }
                } catch (e: Exception) {
                    // A failure partway through the copy can leave a partial file behind. Because
                    // the exists check skips the download whenever the file exists, the next run
                    // would treat that partial file as complete.
                    AppUtils.instance.logDebug("Exception 1: ", "${e.message}  ${fileStatic1}")
                    return false
                }
            }

            override fun onPostExecute(result: Boolean?) {
                super.onPostExecute(result)
                try {
                    // This string must match fileStatic1's path, or the file passed to
                    // playFromLocale would not be the downloaded one.
                    val filePathStatic = "${curlActivity.getExternalFilesDir(null)?.absolutePath}/" +
                            "${curlActivity.resources.getString(R.string.main_folder_name)}/$musicName"

                    // A null or false result does nothing. Status 1 is written before playback
                    // starts, and any exception from either call is caught and ignored.
                    if (result == true) {
                        if ((curlActivity.dbHelper != null)) {
                            curlActivity.dbHelper!!.updateMusicDownloadStatus(musicId, 1)
                            curlActivity.playFromLocale(filePathStatic)
                        }
                    }
                } catch (e: Exception) {
                }
            }

        }
    }
}
