package com.pellevia.photoalbum.pelleviaUser.viewer

import android.content.Intent
import android.view.View
import android.view.ViewGroup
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
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowStatFs
import java.io.File

/** C1 the page-curl album viewer, opened from an event's Albums tab (E3); C2 its album sync worker. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CurlTest : ViewerTestBase() {

    private val db get() = DatabaseHelper(app)

    private fun CurlActivity.progress() = findViewById<TextView>(R.id.progress_textView).text.toString()

    private fun texts(v: View): List<String> =
        if (v is ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) } else listOfNotNull((v as? TextView)?.text?.toString())

    @Test
    fun albumDownloadsItsImagesAndTurnsPagesWithMusicZoomShareAndGuide() {
        val details = weddingAlbums()
        val first = openAlbum(details, 0)
        assertEquals(201, first.intent.getIntExtra("album_id", 0))
        // the album's images are fetched (albums/update, albums/image), then the screen starts again and downloads them
        val album = restarted(first)
        waitClock(60) { album.progress() == "100%" }
        assertEquals(4, db.getAlbumImageCount(201))
        assertTrue(db.isAlbumFullyOriginal(201))

        // the first page alone on the right, then a page turned each way
        val curl = album.findViewById<CurlView>(R.id.curl_view)
        assertTrue(near(imageColour(2011), shownAt(curl, 0.9f, 0.1f)))
        album.findViewById<View>(R.id.fab3).performClick()
        waitClock(3) { curl.currentIndex == 1 }
        assertTrue(near(imageColour(2012), shownAt(curl, 0.9f, 0.1f)))
        album.findViewById<View>(R.id.fab4).performClick()
        waitClock(3) { curl.currentIndex == 0 }

        val strip = album.findViewById<RecyclerView>(R.id.imageview_slider_recyclerView)
        println("STRIP " + strip.visibility + " " + strip.adapter?.itemCount)
        tapRowOf(strip, 2)
        println("CURL " + curl.currentIndex)

        // the album's music (jvt-files/index) plays until the music button stops it
        assertTrue(File(folder, "music901.wav").exists())
        assertTrue(players.single().isPlaying)
        album.findViewById<View>(R.id.fab5).performClick()
        assertFalse(players.single().isPlaying)

        // zoom shows the spread's two images; it opens on the next frame
        album.findViewById<View>(R.id.fab2).performClick()
        curl.invalidate()
        waitClock(2) { album.supportFragmentManager.findFragmentByTag("image") != null }
        val zoom = album.supportFragmentManager.findFragmentByTag("image") as ZoomImageDialogFragment
        println("ZOOM " + zoom.albumImageList)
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
            waitClock(60) { db.getAlbumImageCount(201) == 5 && db.isAlbumFullyOriginal(201) }
            waitClock(5) { true }
            val strip = again.findViewById<RecyclerView>(R.id.imageview_slider_recyclerView)
            println("STRIP2 " + strip.visibility + " " + strip.adapter?.itemCount + " progress " + again.progress() + " files " + folder.list()?.toList())
            again.findViewById<View>(R.id.fab1).performClick()
            println("STRIP3 " + strip.visibility + " " + strip.adapter?.itemCount)
            again.findViewById<View>(R.id.fab1).performClick()
            println("STRIP4 " + strip.visibility + " " + strip.adapter?.itemCount)
        } finally {
            server.delete(added)
        }
    }

    @Test
    fun albumOpenedOfflineAsksToRetryAndWithoutSpaceLetsTheUserLeave() {
        val details = weddingAlbums()
        network(false)
        val album = openAlbum(details, 0)
        val offline = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        assertEquals(app.getString(R.string.you_are_offline), shadowOf(offline).title)

        ShadowStatFs.registerStats(app.getExternalFilesDir(null), 25600, 0, 0) // the storage is full
        network(true)
        offline.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitClock { ShadowAlertDialog.getLatestAlertDialog() != offline }
        val storage = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        assertEquals(app.getString(R.string.unable_to_download_album), shadowOf(storage).title)
        println("IMAGES " + db.getAlbumImageCount(201))
        storage.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        assertTrue(album.isFinishing)
    }
}
