package com.pellevia.photoalbum.pelleviaUser.viewer

import android.app.Activity
import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.pellevia.photoalbum.pelleviaUser.R
import com.pellevia.photoalbum.pelleviaUser.utils.curl.CurlView
import com.pellevia.photoalbum.pelleviaUser.view.activity.CurlActivity
import com.pellevia.photoalbum.pelleviaUser.view.activity.DownloadImagesActivity
import com.pellevia.photoalbum.pelleviaUser.view.activity.EventDetailsActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLog

/** C1 the page-curl album viewer, opened from an event's Albums tab; C2 its album sync worker. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CurlTest : ViewerTestBase() {

    @Test
    fun eventAlbumOpensInThePageCurl() {
        ShadowLog.stream = System.out
        val (details, albums) = openWeddingAlbums()
        println("ALBUMS " + albums.adapter?.itemCount)
        tapRow(albums, 0)
        waitClock(3) { shadowOf(details).peekNextStartedActivity() != null }
        val curlIntent = shadowOf(details).nextStartedActivity
        println("CURLINTENT " + curlIntent + " " + curlIntent.extras)
        val first = Robolectric.buildActivity(CurlActivity::class.java, curlIntent).setup().get()
        waitClock { first.isFinishing }
        val album = next(first, CurlActivity::class.java)
        try { waitClock(60) { album.findViewById<TextView>(R.id.progress_textView).text == "100%" } } finally {
            println("FILES " + folder.list()?.toList() + " progress " + album.findViewById<TextView>(R.id.progress_textView).text)
            println("DIALOG " + org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() + " toast " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
        }
        val curl = album.findViewById<CurlView>(R.id.curl_view)
        println("CURL " + curl.width + "x" + curl.height + " " + curl.currentIndex)
        val strip = album.findViewById<RecyclerView>(R.id.imageview_slider_recyclerView)
        println("STRIP " + strip.visibility + " " + strip.adapter?.itemCount + " players " + players.map { it.isPlaying })
        album.findViewById<android.view.View>(R.id.fab3).performClick()
        waitClock(3) { true }
        println("CURL " + curl.currentIndex)
    }
}
