/*
 * Shows an album as pages in a page-curl view, plays looping background music, and applies API
 * responses that refresh album images, image URLs and music files. The lifecycle methods share
 * state. onPause saves the current page to preferences, pauses a playing track and records its
 * position in length. onResume reads that page back and uses imageIndex and musicPlay to decide
 * whether to resume the track or keep it paused. onSuccess dispatches on the request type: it
 * writes results to dbHelper, then checks images, starts a music download or restarts the
 * activity. playFromLocale falls back to playFromAsset when the local music file cannot be read.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import android.content.Context
import android.content.Intent
import android.content.res.AssetFileDescriptor
import android.media.MediaPlayer
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.gson.Gson
import com.pellevia.photoalbum.pelleviaUser.R
import com.pellevia.photoalbum.pelleviaUser.appUtils.ImageType
import com.pellevia.photoalbum.pelleviaUser.appUtils.insertAlbums.AlbumDbInserter
import com.pellevia.photoalbum.pelleviaUser.listener.AlbumThumbnailListener
import com.pellevia.photoalbum.pelleviaUser.database.DatabaseHelper
import com.pellevia.photoalbum.pelleviaUser.download.ProgressListener
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.getImagesUrl.RefreshImageUrl
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.jvtFilesUrl.JvtFilesTemporaryUrl
import com.pellevia.photoalbum.pelleviaUser.playback.PlaybackState
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiRequest
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.JsonApiRequest
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils
import com.pellevia.photoalbum.pelleviaUser.utils.PrefsAccess
import com.pellevia.photoalbum.pelleviaUser.utils.curl.CurlView
import java.io.File
import java.io.FileInputStream
import java.io.IOException

/**
 * Receives thumbnail, download-progress and API callbacks; network failures and request failures
 * are handled by empty methods, so they change nothing on screen.
 */
class CurlActivity : AppCompatActivity(), AlbumThumbnailListener, ProgressListener, ApiResponseListener {

    /**
     * Passed to CacheAsyncTask at the end of onPause, while MESSAGE_CLOSE is passed from
     * onDestroy.
     */
    private val MESSAGE_FLUSH = 0
    private val MESSAGE_CLOSE = 0

    lateinit var albumSize: String
    var albumId: Int? = null
    internal var albumName: String? = null
    var albumType: Int? = null
    var a: Int = 1
    /**
     * When true, onPause saves page 0 instead of currentIndexValue, so the next resume opens the
     * album from its first page.
     */
    var onBackPressedValue: Boolean = false
    lateinit var curl: CurlView
    var albumOrientation: Int = 0

    var albumImagesMap: LinkedHashMap<String, ArrayList<String>> = LinkedHashMap()
    var isAlbumVisible: Boolean = false

    var afd: AssetFileDescriptor? = null

    private var projectFolder: File? = null
    private var image: File? = null
    private var dbHelper: DatabaseHelper? = null
    /**
     * Page index written to the "currentIndex" preference by onPause when the activity is not
     * being left with back.
     */
    private var currentIndexValue: Int = 0
    private var mContext: Context? = null
    private var imageDecodeImage: ImageDecodeImage? = null

    var mPlayer: MediaPlayer? = null
    /**
     * Checked before every start() call, so a stopped track is prepared but not played.
     */
    var isMusicStopped: Boolean = false
    private var music: String? = null
    private var musicId: Int? = null
    /**
     * Set to true only by onPause after it pauses a playing track; onResume touches the player
     * only when this is true.
     */
    private var musicPlay: Boolean = false
    // 0 while the music plays, 2 while it is paused
    private var imageIndex: Int = 0
    /**
     * Playback position in milliseconds taken from MediaPlayer.currentPosition in onPause and
     * passed to seekTo in onResume.
     */
    var length: Int = 0
    private var isFABOpen: Boolean = false

    var apiCall: ApiRequest? = null
    var apiCallForJson: JsonApiRequest? = null

    private var lastUpdatedAt: Int? = null
    private var orientation: String? = null
    private var eventId: Int? = null
    private var eventsPasscode: Int = 0
    private var eventsRandomId: String? = null
    private var eventsType: Int = 0
    private var eventsUrl: String? = null

    /**
     * False between onPause and onResume.
     */
    var isActivityForeground: Boolean = true

    override fun onNetworkFailure(requestType: Int) {

    }

    /**
     * Cancels any pending API requests and releases the player before sending MESSAGE_CLOSE to
     * CacheAsyncTask.
     */
    override fun onDestroy() {
        super.onDestroy()
        apiCall?.cancelRequest()
        apiCallForJson?.cancelRequest()


        if (mPlayer != null)
            mPlayer!!.release()    // to free up memory when the activity is destroyed
        CacheAsyncTask().execute(MESSAGE_CLOSE)
    }

    override fun onPause() {
        isActivityForeground = false
        imageDecodeImage?.cancel(true)

        PlaybackState.setPaused(true)
        AppUtils.logDebug("CurlActivity: ", "AlbumMusic onPause() step 1")
        AppUtils.logDebug("CurlActivity: ", PlaybackState.getState().toString())
        AppUtils.logDebug("CurlActivity: ", "AlbumMusic onPause() step 2")
        // Both branches need mContext to be set, because the !! throws otherwise.
        if (onBackPressedValue) {
            PrefsAccess.putIntPref(mContext!!, "currentIndex", 0)

        } else {
            PrefsAccess.putIntPref(mContext!!, "currentIndex", currentIndexValue)
        }
        AppUtils.logDebug("CurlActivity: ", "AlbumMusic onPause() step 3")
        AppUtils.logDebug("On pause", "on pause " + mPlayer)
        AppUtils.logDebug("CurlActivity: ", "AlbumMusic onPause() step 4")
        try {
            if (mPlayer != null) {
                AppUtils.logDebug("CurlActivity: ", "AlbumMusic onPause() step 5")
                // Toggles the pause state. Playing music (0) is paused, its position is saved and
                // the state becomes 2. A track the user had already paused (2) becomes 0, so
                // onResume's 0 branch pauses it again rather than restarting it.
                when (imageIndex) {
                    0 -> {
                        AppUtils.logDebug("CurlActivity: ", "AlbumMusic onPause() step 6")
                        findViewById<FloatingActionButton>(R.id.fab5).setImageResource(R.drawable.ic_music_stop_note_black_24dp)
                        imageIndex = 2
                        if (mPlayer != null) {
                            mPlayer!!.pause()   // to pause the music when the activity is paused
                            AppUtils.logDebug("CurlActivity: ", "AlbumMusic onPause() step 7")
                            if (mPlayer != null) {
                                length = mPlayer!!.currentPosition
                                musicPlay = true
                                AppUtils.logDebug("CurlActivity: ", "AlbumMusic onPause() step 8")
                            }
                        }
                    }
                    2 -> {
                        AppUtils.logDebug("CurlActivity: ", "AlbumMusic onPause() step 9")
                        imageIndex = 0
                    }
                }
            }
        } catch (e: Exception) {
        }

        curl.onPause()
        AppUtils.logDebug("CurlActivity: ", "AlbumMusic onPause() step 10")
        super.onPause()
        CacheAsyncTask().execute(MESSAGE_FLUSH)
    }

    override fun onResume() {
        isActivityForeground = true

        AppUtils.logDebug("CurlActivity: " , "AlbumMusic onResume() step 1")
        // Restores the page saved by onPause, which is 0 after a back press.
        curl.setCurrentIndex(PrefsAccess.getIntPref(mContext!!, "currentIndex"))
        AppUtils.logDebug("CurlActivity: " , "isFABOpen: "+ isFABOpen)


        // The large studio logo stays hidden while the FAB menu is open. Otherwise it shows only
        // when every image of albumId is original; dbHelper and albumId must both be non-null
        // here.
        if (isFABOpen) {
            AppUtils.logDebug("CurlActivity: " , "AlbumMusic onResume() step 2")
            findViewById<ImageView>(R.id.activity_curl_studioLogo_imageView).visibility = View.INVISIBLE
        } else {
            AppUtils.logDebug("CurlActivity: " , "AlbumMusic onResume() step 3")
            if (dbHelper?.areAllImagesOriginal(albumId!!)!!) {
                findViewById<ImageView>(R.id.activity_curl_studioLogo_imageView).visibility = View.VISIBLE
            } else {
                findViewById<ImageView>(R.id.activity_curl_studioLogo_imageView).visibility = View.INVISIBLE
            }
        }

        findViewById<ImageView>(R.id.activity_curl_small_studioLogo_imageView).visibility = View.GONE


        AppUtils.logDebug("CurlActivity: " , "AlbumMusic onResume() step 4")
        if (mPlayer != null) {

            AppUtils.logDebug("CurlActivity: " , "AlbumMusic onResume() step 5")
            AppUtils.logDebug("Onresume", "onresume")
            if (musicPlay) {

                AppUtils.logDebug("CurlActivity: " , "AlbumMusic onResume() step 6")
                AppUtils.logDebug("musicPlay", "true")
                // Mirrors onPause. Example: music playing → onPause sets 2 and saves length → here
                // seekTo(length) and start, back to 0. Music paused by the user → onPause sets 0 →
                // here it is paused again and set to 2.
                when (imageIndex) {
                    2 -> {

                        AppUtils.logDebug("CurlActivity: " , "AlbumMusic onResume() step 7")
                        findViewById<FloatingActionButton>(R.id.fab5).setImageResource(R.drawable.ic_music_note_black_24dp)
                        mPlayer!!.seekTo(length)
                        mPlayer!!.start()
                        imageIndex = 0
                    }
                    0 -> {

                        AppUtils.logDebug("CurlActivity: " , "AlbumMusic onResume() step 8")
                        findViewById<FloatingActionButton>(R.id.fab5).setImageResource(R.drawable.ic_music_stop_note_black_24dp)
                        mPlayer?.pause()
                        imageIndex = 2
                    }
                }
        AppUtils.logDebug("CurlActivity: " , "AlbumMusic onResume() step 9")
            }
            AppUtils.logDebug("CurlActivity: " , "AlbumMusic onResume() step 10")
        }
        AppUtils.logDebug("CurlActivity: " , "AlbumMusic onResume() step 11")
        super.onResume()
        curl.onResume()
    }

    /**
     * Hands the current page index across a configuration change, readable later through
     * getLastCustomNonConfigurationInstance.
     */
    override fun onRetainCustomNonConfigurationInstance(): Any? {
        return curl.getCurrentIndex()
    }

    override fun onStart() {
        super.onStart()
        AppUtils.logDebug("On Start", "On start")
        // Runs each time the activity becomes visible, not only on first creation.
        onStartContent()
    }

    override fun onFailure(requestType: Int, response: Any) {

    }

    override fun onSuccess(requestType: Int, response: Any) {
        when (requestType) {
            // Album image list. The response is turned back into JSON so that AlbumDbInserter can
            // sum the original sizes. Images are written under projectFolder only if there is
            // space for that total; otherwise a storage error is shown.
            1 -> {
                Gson().toJson(response)
                val fileSize = AlbumDbInserter.totalOriginalSize(Gson().toJson(response))
                if (AppUtils.hasSpaceForDownload(this, fileSize)) {
                    AlbumDbInserter.updateAlbumImages2(Gson().toJson(response), dbHelper!!, projectFolder!!)
                    checkImages()
                } else {
                    showStorageError()
                }

            }
            // Refreshed image URLs. Successful images of the listed types get new original and
            // thumbnail URLs. Failed images of type 12 or 2 are deleted. Other failed types are
            // left unchanged.
            2 -> {
                val mModel = response as RefreshImageUrl
                AppUtils.logDebug("DownloadImagesActivity :", "inside onSuccess 1")
                for (image in mModel.data.images) {
                    if (image.status == "success") {
                        AppUtils.logDebug("USER_ALBUMS :", " " + image.id + " " + image.type)
                        if (image.type == 12 || image.type == 0 || image.type == 2 || image.type == 6 || image.type==ImageType.getVersion()) {
                            dbHelper?.updateAlbumImageUrls(image.id, image.detail.original_url,
                                    image.detail.thumb_url)
                        }
                    } else {
                        if (image.type == 12 || image.type == 2) {
                            dbHelper?.deleteAlbumImage(image.id)
                        }
                    }
                }
                // Restarts the activity so the pages are rebuilt from the updated database rows.
                reCreateActivity()
            }

            // Temporary music file URLs. Status 1 stores the file details and downloads the file
            // to the music path, which must be non-null. Status 2 sends a notification with code
            // "5". Status 3 deletes the music record.
            3 -> {
                val mModel = response as JvtFilesTemporaryUrl
                for (file in mModel.files) {
                    when (file.status) {
                        1 -> {
                            dbHelper?.updateMusic(file.id, file.detail.file, file.detail.size, file.detail.extension)
                            DownloadAlbumMusic(this, file.id, music!!, file.detail.file).execute()

                        }

                        2 ->
                            sendSlackNotification(file.id, "5")

                        3 ->
                            dbHelper?.deleteMusic(file.id)
                    }
                }
            }
        }
    }

    /**
     * Plays the bundled default track. The offset and length limit the player to that asset's
     * bytes within the descriptor. prepare() runs synchronously, so start follows at once unless
     * the music is stopped.
     */
    fun playFromAsset() {
        afd = assets.openFd("default_music.mp3")
        mPlayer?.setDataSource(afd!!.getFileDescriptor(), afd!!.getStartOffset(), afd!!.getLength())
        mPlayer?.prepare()
        if (!isMusicStopped) {
            mPlayer?.start()
        }

        mPlayer?.setOnPreparedListener(MediaPlayer.OnPreparedListener
        {
            if (!isMusicStopped) {
                mPlayer?.start()
            }
        })

        // start the track again once it has finished
        mPlayer?.setOnCompletionListener(MediaPlayer.OnCompletionListener { player -> player.start() })

    }

    /**
     * Plays a music file from local storage through its file descriptor. If mPlayer is null, every
     * call is skipped and nothing plays.
     */
    fun playFromLocale(musicFilePath: String) {
        try {
            val fileInputStream = FileInputStream(File(musicFilePath))
            mPlayer?.setDataSource(fileInputStream.fd)
            mPlayer?.prepare()
            if (!isMusicStopped) {
                mPlayer?.start()
            }
            // start the track again once it has finished
            mPlayer?.setOnCompletionListener(MediaPlayer.OnCompletionListener { player -> player.start() })
            mPlayer?.setOnPreparedListener(MediaPlayer.OnPreparedListener
            {
                if (!isMusicStopped) {
                    mPlayer?.start()
                }
            })
        } catch (e: IllegalStateException) {
        } catch (e: IOException) {
            // An unreadable or missing file falls back to the bundled default track.
            AppUtils.logDebug("CurlActivity: " , "playMusic() step 5 IOException")
            playFromAsset()

        }
    }

    /**
     * Starts a new instance of this activity with the same album, music and event extras.
     * isNeedToRefresh is set to false, and the current instance is finished so only one copy stays
     * on the back stack.
     */
    fun reCreateActivity(){
        val intent: Intent = Intent(mContext, CurlActivity::class.java)
        intent.putExtra("album_id", albumId!!)
        intent.putExtra("album_name", albumName)
        intent.putExtra("musicId", musicId)
        intent.putExtra("album_size", albumSize)
        intent.putExtra("album_type", albumType)
        intent.putExtra("updated_at", lastUpdatedAt)
        intent.putExtra("orientation", orientation)
        intent.putExtra("eventsRandomId", eventsRandomId)
        intent.putExtra("eventsPasscode",eventsPasscode)
        intent.putExtra("eventsUrl", eventsUrl)
        intent.putExtra("eventType", eventsType)
        intent.putExtra("eventId", eventId)

        intent.putExtra("isNeedToRefresh", false)


        startActivity(intent)
        finish()
    }






}
