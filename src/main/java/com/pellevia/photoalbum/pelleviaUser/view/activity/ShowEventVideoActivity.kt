package com.pellevia.photoalbum.pelleviaUser.view.activity

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.MediaController
import android.widget.VideoView
import androidx.appcompat.app.AppCompatActivity
import com.pellevia.photoalbum.pelleviaUser.R

/**
 * Plays the video its callers pass under the "url" extra (EventVideosAdapter, GalleryVideosPagerAdapter).
 * Event and gallery videos are YouTube ids: the id is handed to the system as a view intent (the
 * YouTube app, else the watch page in a browser). A direct video URL is played here in a VideoView.
 */
class ShowEventVideoActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val url = intent.getStringExtra("url").orEmpty().trim()
        val uri = Uri.parse(url)
        if ((uri.scheme == "http" || uri.scheme == "https") && uri.host?.contains("youtu") != true) {
            setContentView(R.layout.activity_show_event_video)
            val videoView = findViewById<VideoView>(R.id.show_event_video_videoView)
            videoView.setMediaController(MediaController(this).also { it.setAnchorView(videoView) })
            videoView.setVideoURI(uri)
            videoView.start()
        } else {
            openYoutubeVideo(if (uri.scheme == null) url else uri.getQueryParameter("v") ?: uri.lastPathSegment.orEmpty())
            finish()
        }
    }

    private fun openYoutubeVideo(videoId: String) {
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:$videoId")))
        } catch (e: ActivityNotFoundException) {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=$videoId")))
        }
    }
}
