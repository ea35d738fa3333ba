/*
 * Shows an album as a page-curl view and manages its loading, guide bubbles, background music and
 * simulated page turns. On start, onStartContent reads the album's stored update value and image
 * state from dbHelper and picks one of three paths: fetch images from the API, reuse stored
 * originals (refreshing in the background when online), or check and download images. playMusic
 * resolves the album's track through dbHelper and either plays a stored file, starts a download,
 * falls back to an asset, or requests a temporary URL. The fields dbHelper, albumId and curl are
 * shared by these paths and must be set before any of them runs, since they are dereferenced with
 * !! or lateinit.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import android.content.DialogInterface
import android.database.Cursor
import android.database.DatabaseUtils
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Build
import android.os.Handler
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.pellevia.photoalbum.pelleviaUser.R
import com.pellevia.photoalbum.pelleviaUser.listener.AlbumThumbnailListener
import com.pellevia.photoalbum.pelleviaUser.config.PrefKeys
import com.pellevia.photoalbum.pelleviaUser.database.DatabaseHelper
import com.pellevia.photoalbum.pelleviaUser.download.ProgressListener
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener
import com.pellevia.photoalbum.pelleviaUser.utils.guide.BubbleShowCase
import com.pellevia.photoalbum.pelleviaUser.utils.guide.CommentGuideViewBuilder
import com.pellevia.photoalbum.pelleviaUser.utils.curl.CurlView
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils
import com.pellevia.photoalbum.pelleviaUser.utils.ConnectivityHelper
import com.pellevia.photoalbum.pelleviaUser.utils.PrefsAccess
import com.pellevia.photoalbum.pelleviaUser.utils.SlackNotifier

import java.io.File
import java.util.HashMap

/**
 * Implements the thumbnail, download-progress and API-response listener interfaces, so the results
 * of downloads and API calls started here come back to this activity.
 */
class CurlActivity : AppCompatActivity(), AlbumThumbnailListener, ProgressListener, ApiResponseListener {

    /**
     * Nullable, but onStartContent, noInternetConnection and playMusic assume it is set; a null
     * value reaching a !! throws.
     */
    private var dbHelper: DatabaseHelper? = null
    /**
     * Every album lookup passes this with !!, so it must be assigned before content loading or
     * music starts.
     */
    private var albumId: Int? = null
    /**
     * Read from the album row in playMusic; a value of 0 means the album has no track, and
     * playback setup stops there.
     */
    private var musicId: Int? = null
    private var isMusicStopped: Boolean = false
    /**
     * Holds the track name before a temporary URL is requested for it, so the name is available
     * when the response arrives.
     */
    private var music: String? = null
    /**
     * Created lazily by playMusic and reused on later calls, which keeps looping and audio
     * settings from the first setup.
     */
    private var mPlayer: MediaPlayer? = null
    private var cachedBitmap: Bitmap? = null
    /**
     * Late-initialised; the page-flip simulation reads its bounds and sends it touch events, so it
     * must be assigned first.
     */
    lateinit var curl: CurlView

    /**
     * Builds, without showing, the guide bubble for the previous-page button (fab4), with a left
     * chevron. The !! on each drawable makes a missing resource throw here instead of yielding a
     * bubble with no icon.
     */
    private fun moveLeftAlbumViewPage(arrowPosition: BubbleShowCase.GuideArrowPosition): CommentGuideViewBuilder {
        val builder = CommentGuideViewBuilder(this@CurlActivity)
        builder.setTitle(getString(R.string.move_left_album_view_page_title))
        builder.setDescription(getString(R.string.move_left_album_view_page_description))
        builder.setArrowPosition(arrowPosition)
        builder.setBackgroundColor(ContextCompat.getColor(this, R.color.curl_guideView_color))
        builder.setArrowDrawable(ContextCompat.getDrawable(this, R.drawable.ic_chevron_left_arrow)!!)
        builder.setFailureDrawable(
            ContextCompat.getDrawable(
                this,
                R.drawable.ic_failure
            )!!
        )
        builder.setTextColor(ContextCompat.getColor(this, R.color.curl_guideView_text_color))
        builder.setAnchorView(findViewById<FloatingActionButton>(R.id.fab4))
        builder.setDismissListener(MoveLeftAlbumViewPageListener())
        return builder
    }

    /**
     * Mirror of moveLeftAlbumViewPage for the next-page button (fab3), with a right-arrow drawable
     * and its own dismiss listener.
     */
    private fun moveRightAlbumViewPage(arrowPosition: BubbleShowCase.GuideArrowPosition): CommentGuideViewBuilder {
        val builder = CommentGuideViewBuilder(this@CurlActivity)
        builder.setTitle(getString(R.string.move_right_album_view_page_title))
        builder.setDescription(getString(R.string.move_right_album_view_page_description))
        builder.setArrowPosition(arrowPosition)
        builder.setBackgroundColor(ContextCompat.getColor(this, R.color.curl_guideView_color))
        builder.setArrowDrawable(
            ContextCompat.getDrawable(
                this,
                R.drawable.ic_launcher_right_arrow
            )!!
        )
        builder.setFailureDrawable(
            ContextCompat.getDrawable(
                this,
                R.drawable.ic_failure
            )!!
        )
        builder.setTextColor(ContextCompat.getColor(this, R.color.curl_guideView_text_color))
        builder.setAnchorView(findViewById<FloatingActionButton>(R.id.fab3))
        builder.setDismissListener(MoveRightAlbumViewPageListener())
        return builder
    }

    /**
     * Does nothing when the album already has all original images stored, so offline viewing is
     * only interrupted when originals are missing.
     */
    private fun noInternetConnection() {
        if (!dbHelper!!.allImagesOriginal(albumId!!)) {
            val alertDialog: AlertDialog = AlertDialog.Builder(
                this,
                R.style.AlertDialogTheme
            ).create()
            alertDialog.setTitle(resources.getString(R.string.you_are_offline))
            alertDialog.setMessage(resources.getString(R.string.check_connection))
            // Touching outside does not close the dialog; the user must pick Retry or Cancel.
            alertDialog.setCanceledOnTouchOutside(false)
            alertDialog.setButton(
                DialogInterface.BUTTON_POSITIVE, "Retry"
            ) { _, _ ->
                if (ConnectivityHelper.isOnline(this)) {
                    alertDialog.dismiss()
                    downloadOriginalAlbumImages()
                }
            }
            alertDialog.setButton(
                DialogInterface.BUTTON_NEGATIVE, "Cancel",
                NoInternetCancelListener(alertDialog)
            )

            alertDialog.show()
        }
    }

    private fun onStartContent() {
        // Null when dbHelper is unset. In that case the first branch is skipped and the call on
        // the next check throws.
        val updatedAt: Int? = dbHelper?.getAlbumUpdatedAt(albumId!!)
        // A stored value of 0 marks an album whose images have never been fetched. For example, 0
        // while online calls callApiForGetAlbumImages(0, true) and returns; 0 while offline only
        // calls checkInternet.
        if (updatedAt != null && updatedAt == 0) {
            if (ConnectivityHelper.isOnline(this)) {
                AppUtils.instance.logDebug("CurlActivity: ", "onStartContent() step 11")

                // The progress overlay is hidden before the API call instead of being kept during
                // the request.
                findViewById<ConstraintLayout>(R.id.progressBar_constraint).visibility = View.GONE
                callApiForGetAlbumImages(updatedAt, true)
                return
            } else {
                AppUtils.instance.logDebug("CurlActivity: ", "onStartContent() step 12")
                checkInternet()
                return
            }
        }

        AppUtils.instance.logDebug("CurlActivity: ", "onStartContent() step 1")
        // When every image is stored as an original, the album can be shown from local data
        // whether or not the device is online.
        if (dbHelper?.areAllImagesOriginal(albumId!!)!!) {
            AppUtils.instance.logDebug("CurlActivity: ", "onStartContent() step 2")
            findViewById<ImageView>(R.id.activity_curl_studioLogo_imageView).visibility =
                View.VISIBLE

            if (ConnectivityHelper.isOnline(this)) {
                AppUtils.instance.logDebug("CurlActivity: ", "onStartContent() step 21")
                // The update worker is started only when online, but existing images are checked
                // in both cases. For example, value 5 offline shows the logo and calls
                // checkForExistingAlbumImages(5) with no worker.
                startAlbumUpdateWorker(updatedAt!!)
            }
            checkForExistingAlbumImages(updatedAt!!)
            AppUtils.instance.logDebug("CurlActivity: ", "onStartContent() step 3")
        } else {
            AppUtils.instance.logDebug("CurlActivity: ", "onStartContent() step 4")
            if (ConnectivityHelper.isOnline(this)) {
                AppUtils.instance.logDebug("CurlActivity: ", "onStartContent() step 5")
                checkImages()
                AppUtils.instance.logDebug("CurlActivity: ", "onStartContent() step 6")
            } else {
                AppUtils.instance.logDebug("CurlActivity: ", "onStartContent() step 7")
                // checkImages runs offline too; the network listener and warning are added so
                // loading can resume when a connection returns.
                checkImages()
                listenNetworkState()
                AppUtils.instance.showWarningSnackbar(this, getString(R.string.try_to_connect))
                AppUtils.instance.logDebug("CurlActivity: ", "onStartContent() step 8")
            }
            AppUtils.instance.logDebug("CurlActivity: ", "onStartContent() step 9")
        }
        AppUtils.instance.logDebug("CurlActivity: ", "onStartContent() step 10")
    }

    private fun playMusic() {
        val TAG = "CurlActivity: "
        AppUtils.instance.logDebug(TAG, "playMusic() step 1 $music :: $musicId")

        try {
            // Only the first call creates the player and sets looping, so a track keeps repeating
            // until playback is stopped.
            if (mPlayer == null) {
                mPlayer = MediaPlayer()
                mPlayer!!.isLooping = true
            }

            // Audio attributes exist from API 21; older versions fall back to the legacy stream
            // type, and both route playback as music.
            if (Build.VERSION.SDK_INT >= 21) {
                val aa = AudioAttributes.Builder()
                    .setLegacyStreamType(AudioManager.STREAM_MUSIC)
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build()
                mPlayer?.setAudioAttributes(aa)
            } else {
                mPlayer?.setAudioStreamType(AudioManager.STREAM_MUSIC)
            }

            AppUtils.instance.logDebug("isMusicStopped", isMusicStopped.toString())
            musicId = dbHelper?.getAlbumMusicId(albumId!!)
            // The player is already configured at this point, but with track id 0 nothing is
            // prepared or played. A null musicId goes on to musicId!!, which throws and is
            // swallowed by the catch below.
            if (musicId != null && musicId == 0) {
                return
            }

            val cursor: Cursor? = dbHelper?.getMusicById(musicId!!)
            AppUtils.instance.logDebug(TAG, "playMusic() step 0 :: "+DatabaseUtils.dumpCursorToString(cursor))
            if (cursor != null) {
                if (cursor.count > 0 && cursor.moveToFirst()) {
                    AppUtils.instance.logDebug(TAG, "playMusic() step 1")
                    // A download_status of 0 means the track is not stored locally; any other
                    // value takes the branch that plays it from external storage.
                    if (cursor.getInt(cursor.getColumnIndex("download_status")) == 0) {
                        AppUtils.instance.logDebug(TAG, "playMusic() step 2")
                        // For access_type 1, the track is downloaded when the device is online and
                        // has room for its size column. Otherwise the bundled asset is played, so
                        // some music still sounds.
                        if (cursor.getInt(cursor.getColumnIndex("access_type")) == 1) {
                            AppUtils.instance.logDebug(TAG, "playMusic() step 3")
                            if (ConnectivityHelper.isOnline(this) && AppUtils.instance.hasSpaceForDownload(
                                    this,
                                    cursor.getInt(cursor.getColumnIndex("size"))
                                )
                            ) {
                                AppUtils.instance.logDebug(TAG, "playMusic() step 4")
                                DownloadAlbumMusic(
                                    this,
                                    cursor.getInt(cursor.getColumnIndex("music_id")),
                                    cursor.getString(cursor.getColumnIndex("name")),
                                    cursor.getString(cursor.getColumnIndex("url"))
                                ).execute()
                            } else {
                                AppUtils.instance.logDebug(TAG, "playMusic() step 5")
                                playFromAsset()
                            }

                            AppUtils.instance.logDebug(TAG, "playMusic() step 6")

                            return
                        }

                        AppUtils.instance.logDebug(TAG, "playMusic() step 7")

                        // Other access types need a temporary URL. The name is kept in music so
                        // the API response can be matched to a file name.
                        music = cursor.getString(cursor.getColumnIndex("name"))
                        callApiForGetTemporaryUrlAlbumMusic(cursor.getInt(cursor.getColumnIndex("music_id")))
                    } else {
                        AppUtils.instance.logDebug(TAG, "playMusic() step 8")
                        // The path is built as the app's external files folder, then the main
                        // folder name, then the track name. If external storage is unavailable,
                        // the null prefix becomes the text "null".
                        val mMusicPath =
                            getExternalFilesDir(null)
                                ?.absolutePath + "/" + resources.getString(R.string.main_folder_name) + "/" + cursor.getString(
                                cursor.getColumnIndex(
                                    "name"
                                )
                            )

                        val mMusicFile = File(mMusicPath)

                        // A missing file means no playback and no error.
                        if (mMusicFile.exists()) {
                            playFromLocale(mMusicPath)
                        }
                    }
                }
            } else {
                // Thrown only to reach the catch below. Every failure in this method, including a
                // null cursor, a missing column or a player error, ends silently with no music.
                throw NullPointerException()
            }
        } catch (e: Exception) {
        }
    }

    private var currentPage = 1

    /**
     * Decodes in two passes. The first reads only the image size, and calculateInSampleSize turns
     * that size into a subsampling factor. The second decodes at that factor; for example, 4
     * yields a quarter of the width and height. Returns null if the file cannot be decoded.
     */
    private fun reduceBitmapSize(file: File): Bitmap? {
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(file.absolutePath, options)
        options.inSampleSize = calculateInSampleSize(options)

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false
        return BitmapFactory.decodeFile(file.absolutePath, options)
    }

    /**
     * Simulates a finger drag across curl from its right edge to its left edge, so the view runs
     * its own page-curl animation for the next page.
     */
    private fun loadNextPageWithFlipAnimationRightToLeft() {

        // block the next-page button until the flip has finished
        val img: FloatingActionButton = findViewById(R.id.fab3)
        img.isClickable = false

        // Starts at the right edge. It is a var because each tick of the runnable below moves it
        // left.
        var x: Int = curl.getRight()
        val y: Int = curl.getTop()
        val startX: Int = curl.getLeft()
        // Both timestamps are fixed here, and every event in the gesture reuses them.
        val downTime = SystemClock.uptimeMillis()
        val eventTime = SystemClock.uptimeMillis()
        var motionEvent =
            arrayOf(MotionEvent.obtain(downTime, eventTime, MotionEvent.ACTION_DOWN, x.toFloat(), y.toFloat(), 0))
        AppUtils.instance.logDebug("FAB3 current index", x.toString()+" "+y+" "+startX)
        // The ACTION_DOWN is sent right away, and the moves follow from the handler, so the view
        // sees a well-formed down, moves and up sequence.
        curl.dispatchTouchEvent(motionEvent[0])
        val handler = Handler()
        // drags the touch point leftwards in 10px steps, then releases it
        val r: Runnable = object : Runnable {
            override fun run() {
                motionEvent = arrayOf(
                    MotionEvent.obtain(
                        downTime,
                        eventTime,
                        MotionEvent.ACTION_MOVE,
                        (x).toFloat(),
                        y.toFloat(),
                        0
                    )
                )
                curl.dispatchTouchEvent(motionEvent[0])
                // Steps of 10 pixels every 2 ms. With left 0 and right 1080, moves are sent at
                // 1080, 1070 down to 10, and then x is 0, so the up is sent at 0 after 108 moves.
                x-=10
                // Stops once x reaches or passes the left edge; a width that is not a multiple of
                // 10 ends slightly past the edge.
                if(x>startX){
                    handler.postDelayed(this, 2)
                    AppUtils.instance.logDebug(
                        "inside if",
                        "inside"
                    )
                }else{
                    AppUtils.instance.logDebug(
                        "inside else",
                        "else"
                    )
                    motionEvent = arrayOf(
                        MotionEvent.obtain(
                            downTime,
                            eventTime,
                            MotionEvent.ACTION_UP,
                            (x).toFloat(),
                            y.toFloat(),
                            0
                        )
                    )
                    // The ACTION_UP ends the drag so the curl view can finish the flip. The button
                    // is re-enabled only after this, which keeps a second tap from starting an
                    // overlapping gesture.
                    curl.dispatchTouchEvent(motionEvent[0])
                    // re-enable the next-page button
                    val img: FloatingActionButton = findViewById(R.id.fab3)
                    img.isClickable = true
                }
                AppUtils.instance.logDebug(
                    "delay mills",
                    "delay"
                )
            }
        }
        // The first move runs 1 ms after the down event, on the thread whose looper created the
        // handler.
        handler.postDelayed(
            r,
            1
        )

    }

    /**
     * Saves curl_view's measured size under the preference keys. Called before layout, both values
     * are 0.
     */
    private fun saveWidthAndHeightInPreference() {
        PrefsAccess.putIntPref(
            this,
            PrefKeys.widthInCurlViewKey,
            findViewById<CurlView>(R.id.curl_view).width
        )
        PrefsAccess.putIntPref(
            this,
            PrefKeys.heightInCurlViewKey,
            findViewById<CurlView>(R.id.curl_view).height
        )
    }

    /**
     * Sends the file id, as text, and the given type as parameters of a Slack notification through
     * SlackNotifier.
     */
    private fun sendSlackNotification(fileId: Int, type: String) {
        val slackParams: HashMap<String, String> =
            HashMap()
        slackParams["type"] = type
        slackParams["file_id"] = fileId.toString()
        val slackNotifier = SlackNotifier(this, slackParams)
        slackNotifier.sendSlackNotification()
    }

}
