/*
 * Turns a scheduled job's input data into a single system notification about an album, video or
 * app update. doWork reads the payload into fields and picks title and body strings from the type
 * and content_type values. Types 1 to 3 go through showAlbumNotification, which asks the server
 * for the image's URL and downloads it with BitmapDecodeTask, falling back to the bundled logo.
 * Type 4 goes straight to showNotification with the logo. showNotification reads the fields doWork
 * set to choose the screen MainActivity opens, so doWork must run before any notification is
 * built.
 */
package com.pellevia.photoalbum.pelleviaUser.utils.fcm

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.AudioManager
import android.media.MediaActionSound
import android.media.RingtoneManager
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.util.Log

import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.work.Worker
import androidx.work.WorkerParameters

import com.google.gson.JsonArray
import com.google.gson.JsonObject

import com.pellevia.photoalbum.pelleviaUser.R
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.getImagesUrl.RefreshImageUrl
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.JsonApiRequest
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils
import com.pellevia.photoalbum.pelleviaUser.view.activity.MainActivity

import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL

class NotificationWorker(appContext: Context, workerParams: WorkerParameters) : Worker(appContext, workerParams) {

    companion object {
        /**
         * Created lazily once per process and shared by every worker instance, so repeated
         * notifications reuse one MediaActionSound.
         */
        private val sharedMediaActionSound: MediaActionSound by lazy { MediaActionSound() }
    }

    /**
     * Stays 0 when the input has no "image_id"; it is sent as the id in the image request.
     */
    private var imageId: Int = 0
    /**
     * notificationType and contentType are set in doWork and read again in showNotification to
     * pick the "frag" extra and the builder.
     */
    private var notificationType = ""
    private var contentType = ""
    /**
     * Read in showNotification and parsed to an Int for the intent.
     */
    private var eventId = ""

    override fun doWork(): Result {
        Log.d("NotificationWorker", "Performing long running task in scheduled job")
        // The keys type, content_type, event_name and event_id must be present: a missing one
        // makes !! throw, and the work fails before any notification is shown.
        notificationType = inputData.getString("type")!!
        contentType = inputData.getString("content_type")!!
        val eventName = inputData.getString("event_name")!!
        imageId = inputData.getInt("image_id", 0)
        eventId = inputData.getString("event_id")!!
        AppUtils.logDebug("EventIdResponse", eventId.toString())

        // A type outside "1" to "4" matches no branch, so no notification is posted, yet the work
        // still reports success.
        when (notificationType) {
            "1" -> {
                // A content_type of "1" picks the created strings, and any other value picks the
                // updated strings.
                if (contentType == "1") {
                    showAlbumNotification(
                        applicationContext.resources.getString(R.string.notify_predesign_album_created_content),
                        applicationContext.resources.getString(R.string.notify_predesign_album_created_title)
                    )

                } else {
                    showAlbumNotification(
                        applicationContext.resources.getString(R.string.predesign_album_updated_content),
                        applicationContext.resources.getString(R.string.predesign_album_updated_title)
                    )
                }
            }
            "2" -> {
                if (contentType == "1") {
                    showAlbumNotification(
                        applicationContext.resources.getString(R.string.notify_completed_album_created_content),
                        applicationContext.resources.getString(R.string.notify_completed_album_created_title)
                    )


                } else {
                    showAlbumNotification(
                        applicationContext.resources.getString(R.string.completed_album_updated_content),
                        applicationContext.resources.getString(R.string.completed_album_updated_title)
                    )
                }
            }
            "3" -> {
                //video added
                showAlbumNotification(
                    applicationContext.resources.getString(R.string.video_added_content),
                    applicationContext.resources.getString(R.string.video_added_title)
                )
            }
            "4" -> {
                // Type 4 makes no image request and always shows the bundled logo.
                showNotification(// type 4 = pellevia update
                    BitmapFactory.decodeResource(
                        applicationContext.resources,
                        R.drawable.logo
                    ),
                    applicationContext.resources.getString(R.string.update_information_1),
                    applicationContext.resources.getString(R.string.pellevia_update_title_1)
                )
            }
        }

        // Success is returned for every type once the branch call returns.
        return Result.success()
    }

    /**
     * Sends the body {"image_ids":[{"id":imageId,"type":0}]}. All three callbacks end in
     * showNotification, so a notification appears whether the request succeeds, fails or meets a
     * network error. Only a successful request can show a downloaded image.
     */
    fun showAlbumNotification(
        content: String, title: String
    ) {
        val requestObject = JsonObject()
        val idOBject1 = JsonArray()
        val idObject = JsonObject().apply {
            addProperty("id", imageId)
            addProperty("type", 0)
        }
        idOBject1.add(idObject)

        requestObject.add("image_ids", idOBject1)

        JsonApiRequest(applicationContext).request(
            "albums/image",
            requestObject,
            RefreshImageUrl::class.java,
            object : ApiResponseListener {

                // A server error still shows the notification, with the logo in place of the album
                // image.
                override fun onFailure(code: Int, response: Any) {
                        showNotification(
                            BitmapFactory.decodeResource(
                                applicationContext.resources,
                                R.drawable.logo
                            ), content, title
                        )
                }

                override fun onNetworkFailure(code: Int) {
                    showNotification(
                        BitmapFactory.decodeResource(
                            applicationContext.resources,
                            R.drawable.logo
                        ), content, title
                    )
                }

                override fun onSuccess(code: Int, response: Any) {
                    // Relies on the listener receiving an object of the RefreshImageUrl class
                    // passed to request above.
                    val responseImageUrl: RefreshImageUrl = response as RefreshImageUrl
                    AppUtils.logDebug("ResponseImageUrl", "lllll " + responseImageUrl)
                    // Only the first image's original_url is downloaded.
                    val result =
                        BitmapDecodeTask().execute(responseImageUrl.data.images[0].detail.original_url)
                    // get() blocks this thread until the download finishes. A null result from a
                    // failed connection or undecodable data falls back to the logo.
                    val bitmap: Bitmap = result.get() ?: BitmapFactory.decodeResource(
                        applicationContext.resources,
                        R.drawable.logo
                    )
                    AppUtils.logDebug("ResponseImageUrl", bitmap.toString())
                    showNotification(
                        bitmap,
                        content,
                        title
                    )

                }

            },
            1, false
        )
    }

    class BitmapDecodeTask : AsyncTask<String, Int, Bitmap>() {

        /**
         * params[0] is the image URL. Any exception is logged and the method returns null, and the
         * connection is disconnected in both paths.
         */
        override fun doInBackground(vararg params: String?): Bitmap? {
            var bm: Bitmap? = null
            var conn: HttpURLConnection? = null
            try {
                // Download Image from URL
                AppUtils.logDebug("Url", "dsfds ${params[0].toString()}")
                val url = URL(params[0])
                conn = url.openConnection() as HttpURLConnection
                conn.doInput = true
                conn.connect()
                val input: InputStream = conn.inputStream
                // use closes the stream after decoding. decodeStream gives null for data that is
                // not an image, which also leads the caller to the logo.
                bm = input.use { BitmapFactory.decodeStream(it) }
                return bm
            } catch (e: Exception) {
                AppUtils.logDebug("BitmapConvertion catch", e.toString())
            } finally {
                conn?.disconnect()
            }
            return null
        }

        /**
         * Only calls super; the caller reads the bitmap through get() instead.
         */
        override fun onPostExecute(result: Bitmap?) {
            super.onPostExecute(result)
        }
    }

    /**
     * Sets the image both as the large icon and as the big picture shown when the notification is
     * expanded.
     */
    private fun buildStandardNotification(
        channelId: String,
        soundUri: String,
        pendingIntent: PendingIntent,
        imageBitmap: Bitmap,
        title: String,
        contentText: String
    ): NotificationCompat.Builder {
        return NotificationCompat.Builder(applicationContext, channelId)
            .setSmallIcon(R.drawable.logo)
            .setContentTitle(title)
            .setColor(ContextCompat.getColor(applicationContext, R.color.colorPrimary))
            .setContentText(contentText)
            .setAutoCancel(true)
            .setSound(Uri.parse(soundUri))
            .setContentIntent(pendingIntent)
            .setLargeIcon(imageBitmap)
            .setStyle(
                NotificationCompat.BigPictureStyle().bigPicture(imageBitmap).bigLargeIcon(
                    imageBitmap
                )
            )
    }

    /**
     * The large icon is always the bundled logo and no big-picture style is set, so the expanded
     * view shows text only.
     */
    private fun buildImageNotification(
        channelId: String,
        soundUri: String,
        pendingIntent: PendingIntent,
        imageBitmap: Bitmap,
        title: String,
        contentText: String
    ): NotificationCompat.Builder {
        return NotificationCompat.Builder(applicationContext, channelId)
            .setSmallIcon(R.drawable.logo)
            .setContentTitle(title)
            .setColor(ContextCompat.getColor(applicationContext, R.color.colorPrimary))
            .setContentText(contentText)
            .setAutoCancel(true)
            .setSound(Uri.parse(soundUri))
            .setContentIntent(pendingIntent)
            .setLargeIcon(
                BitmapFactory.decodeResource(
                    applicationContext.resources, R.drawable.logo
                )
            )

    }

    /**
     * Plays a shutter click, builds the tap intent from the fields doWork set, and posts the
     * notification on the default channel.
     */
    fun showNotification(imageBitmap: Bitmap, content: String, title: String) {
        // try to play sound
        val am: AudioManager = (applicationContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager?)!!

        // The click plays only in normal ringer mode; silent and vibrate modes play nothing here.
        when (am.ringerMode) {
            AudioManager.RINGER_MODE_NORMAL -> {
                val mMediaActionSound = sharedMediaActionSound
                mMediaActionSound.play(MediaActionSound.SHUTTER_CLICK)
            }
        }

        val intent = Intent(applicationContext, MainActivity::class.java).apply {
            AppUtils.logDebug("NotificationWorker", notificationType.toString())
            // Maps the payload to a "frag" value: type 1 gives 5 (content_type "1") or 6, type 2
            // gives 7 or 8, type 3 gives 9 and type 4 gives 10. Any other type adds no "frag"
            // extra.
            when (notificationType) {
                "1" -> {
                    if(contentType=="1") {
                        putExtra("frag", "5")
                    }
                    else{
                        putExtra("frag", "6")
                    }
                }
                "2" -> {
                    if(contentType=="1")
                    {
                        putExtra("frag", "7")
                    }
                    else
                    {
                        putExtra("frag", "8")
                    }
                }
                "3" -> {
                    putExtra("frag", "9")
                }
                "4" -> {
                    putExtra("frag", "10")
                }
            }
            // A non-numeric event id is passed as 0. For example "42" becomes 42 and "abc" becomes
            // 0.
            putExtra("eventId", eventId.toIntOrNull() ?: 0)
        }
        // If MainActivity is already in the task, the activities above it are cleared rather than
        // a new copy stacked on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)

        // Request code 0 with FLAG_UPDATE_CURRENT makes each new notification replace the extras
        // of the previous pending intent. FLAG_ONE_SHOT lets it be sent once, and FLAG_IMMUTABLE
        // keeps the sender from changing it.
        val pendingIntent = PendingIntent.getActivity(
            applicationContext, 0 /* Request code */, intent,
            PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        val channelId = applicationContext.getString(R.string.default_notification_channel_id)
        val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val path: String
        // The camera click file path depends on the SDK level: API 28 and lower use /system/media,
        // later versions /system/product/media. It becomes the notification's sound.
        path = if (Build.VERSION.SDK_INT <= 28) {
            "file:///system/media/audio/ui/camera_click.ogg"
        } else {
            "file:///system/product/media/audio/ui/camera_click.ogg"
        }

        // Type 4 gets the text-only builder and every other type gets the big-picture builder.
        val notificationBuilder = if (notificationType == "4") {
            buildImageNotification(
                channelId, path, pendingIntent, imageBitmap, title, content
            )
        } else {
            buildStandardNotification(
                channelId, path, pendingIntent, imageBitmap, title, content
            )
        }

        val notificationManager =
            applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists does not reset its importance. On O and
            // later the channel's settings, not setSound on the builder, decide the sound that
            // plays.
            val channel = NotificationChannel(
                channelId, "Channel human readable title", NotificationManager.IMPORTANCE_DEFAULT
            )
            notificationManager.createNotificationChannel(channel)
        }
        // The fixed id 0 means each new notification replaces the one still showing.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build())
    }

}
