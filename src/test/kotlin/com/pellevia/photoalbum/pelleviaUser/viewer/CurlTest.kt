package com.pellevia.photoalbum.pelleviaUser.viewer

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.pellevia.photoalbum.pelleviaUser.R
import com.pellevia.photoalbum.pelleviaUser.database.DatabaseHelper
import com.pellevia.photoalbum.pelleviaUser.utils.curl.CurlView
import com.pellevia.photoalbum.pelleviaUser.view.activity.CurlActivity
import com.pellevia.photoalbum.pelleviaUser.view.dialogFragment.ZoomImageDialogFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowStatFs
import java.io.File

/** The page-curl album viewer, opened from an event's Albums tab, and its album sync worker. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CurlTest : ViewerTestBase() {

    private val db get() = DatabaseHelper(app)

    private fun CurlActivity.progress() = findViewById<TextView>(R.id.progress_textView).text.toString()

    @Test
    fun albumDownloadsItsImagesAndTurnsPagesWithMusicZoomShareAndGuide() {
        val details = weddingAlbums()
        val first = openAlbum(details, 0)
        assertEquals(201, first.intent.getIntExtra("album_id", 0))
        // the album's images are fetched (albums/update, albums/image), then the screen starts again and downloads them
        val album = restarted(first)
        waitClock(60) { album.progress() == "100%" }
        assertEquals(5, db.getAlbumImageCount(201))
        assertTrue(db.isAlbumFullyOriginal(201))

        // two images a spread: the front cover alone on the right, then each spread's left and right image
        val curl = album.findViewById<CurlView>(R.id.curl_view)
        waitClock { near(imageColour(2012), shownAt(curl, 0.9f, 0.1f)) }
        album.findViewById<View>(R.id.fab3).performClick()
        waitClock { curl.currentIndex == 1 }
        waitClock { near(imageColour(2013), shownAt(curl, 0.1f, 0.1f)) && near(imageColour(2014), shownAt(curl, 0.9f, 0.1f)) }
        album.findViewById<View>(R.id.fab4).performClick()
        waitClock { curl.currentIndex == 0 }

        // a thumbnail of the strip (a spread each) opens its spread
        val strip = album.findViewById<RecyclerView>(R.id.imageview_slider_recyclerView)
        assertEquals(3, strip.adapter!!.itemCount)
        tapRowOf(strip, 1, R.id.imageview_slider_recyclerview_resource_imageView2)
        assertEquals(1, curl.currentIndex)

        // the album's music (jvt-files/index) plays until the music button stops it
        waitClock { File(folder, "music901.wav").exists() && players.singleOrNull()?.isPlaying == true }
        album.findViewById<View>(R.id.fab5).performClick()
        assertFalse(players.single().isPlaying)

        // zoom shows the spread's two images; it opens on the next frame
        album.findViewById<View>(R.id.fab2).performClick()
        waitClock { album.supportFragmentManager.findFragmentByTag("image") != null }
        val zoom = album.supportFragmentManager.findFragmentByTag("image") as ZoomImageDialogFragment
        assertEquals(listOf("img2013a.jpg.jpeg", "img2014.jpg"), zoom.albumImageList)
        zoom.dismiss()

        album.findViewById<View>(R.id.fab7).performClick()
        val share = shadowOf(album).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.contains("Anu & Rahul Wedding"))

        album.findViewById<View>(R.id.fab6).performClick()
        assertTrue(texts(album.window.decorView).contains(app.getString(R.string.move_left_album_view_page_title)))
    }

    @Test
    fun reopenedAlbumGetsTheStudiosNewImageThroughItsSyncWorker() {
        val details = weddingAlbums()
        val album = restarted(openAlbum(details, 0))
        waitClock(60) { album.progress() == "100%" }
        album.findViewById<View>(R.id.back_arrow_fab).performClick()
        assertTrue(album.isFinishing)
        details.resume()

        val added = server.addImage(201)
        try {
            val again = openAlbum(details, 0)
            // all images are stored: the album shows at once while UpdateAlbumImagesWorker asks for changes
            waitClock(60) { db.getAlbumImageCount(201) == 6 && db.isAlbumFullyOriginal(201) }
            // the screen takes the new image once the worker chain ends: it fills the right half of the last spread
            val curl = again.findViewById<CurlView>(R.id.curl_view)
            waitClock { curl.currentIndex = 2; near(imageColour(2015), shownAt(curl, 0.1f, 0.1f)) && near(imageColour(added), shownAt(curl, 0.9f, 0.1f)) }
        } finally {
            server.delete(added)
        }
    }

    @Test
    fun albumOfTwoImagesStoresAndShowsBoth() {
        val album = restarted(openAlbum(weddingAlbums(), 1))
        assertEquals(202, album.intent.getIntExtra("album_id", 0))
        waitClock(60) { album.progress() == "100%" }
        assertTrue(File(folder, "img2021a.jpg.jpeg").exists() && File(folder, "img2022.jpg.jpeg").exists())
        // its one spread is the cover: the front cover on the right, then the back cover on the left
        val curl = album.findViewById<CurlView>(R.id.curl_view)
        waitClock { near(imageColour(2022), shownAt(curl, 0.9f, 0.1f)) }
        album.findViewById<View>(R.id.fab3).performClick()
        waitClock { curl.currentIndex == 1 && near(imageColour(2021), shownAt(curl, 0.1f, 0.1f)) }
    }

    @Test
    fun albumOpenedOfflineAsksToRetryAndWithoutSpaceLetsTheUserLeave() {
        val details = weddingAlbums()
        network(false)
        val album = openAlbum(details, 0)
        val offline = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(texts(offline.window!!.decorView).contains(app.getString(R.string.you_are_offline)))

        ShadowStatFs.registerStats(app.getExternalFilesDir(null), 25600, 0, 0) // the storage is full
        network(true)
        offline.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitClock { (ShadowDialog.getLatestDialog() as? AlertDialog).let { it != null && it != offline } }
        val storage = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(texts(storage.window!!.decorView).contains(app.getString(R.string.unable_to_download_album)))
        storage.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        waitClock { album.isFinishing }
    }
}
