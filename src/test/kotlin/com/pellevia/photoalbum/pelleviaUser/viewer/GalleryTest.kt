package com.pellevia.photoalbum.pelleviaUser.viewer

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.pellevia.photoalbum.pelleviaUser.R
import com.pellevia.photoalbum.pelleviaUser.utils.curl.CurlPage
import com.pellevia.photoalbum.pelleviaUser.utils.curl.CurlView
import com.pellevia.photoalbum.pelleviaUser.view.activity.GalleryCurlActivity
import com.pellevia.photoalbum.pelleviaUser.view.activity.MainActivity
import com.pellevia.photoalbum.pelleviaUser.view.dialogFragment.ZoomImageDialogFragment
import com.pellevia.photoalbum.pelleviaUser.view.fragment.GalleryFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** The home gallery (the launcher's first screen) and a gallery album in the page-curl viewer. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class GalleryTest : ViewerTestBase() {

    /** The launcher's gallery once the studio's gallery (event 104) is stored and its covers downloaded (DownloadGalleryCoverImagesWorker). */
    private fun gallery(): Pair<MainActivity, View> {
        val main = launch().get() as MainActivity
        val gallery = main.supportFragmentManager.findFragmentById(R.id.container) as GalleryFragment
        val list = gallery.requireView().findViewById<RecyclerView>(R.id.gallery_eventCatagory_album_list_recyclerView)
        waitClock { list.adapter!!.itemCount == 1 && File(folder, "img2051a.jpg").exists() && File(folder, "img2061a.jpg").exists() }
        layout(gallery.requireView())
        return main to list.findViewHolderForAdapterPosition(0)!!.itemView
    }

    @Test
    fun galleryShowsTheStudiosAlbumsAndVideos() {
        val (main, row) = gallery()
        assertEquals("PORTRAITS", row.findViewById<TextView>(R.id.adapter_gallery_slider_list_textView).text.toString())
        assertEquals(2, row.findViewById<ViewPager>(R.id.album_image_viewPager).adapter!!.count)
        assertEquals(1, main.findViewById<ViewPager>(R.id.album_video_viewPager).adapter!!.count)
    }

    @Test
    fun galleryAlbumOpensInThePageCurlWithDefaultMusicAndZoom() {
        val (main, row) = gallery()
        val pager = row.findViewById<ViewPager>(R.id.album_image_viewPager)
        (0 until pager.childCount).map { pager.getChildAt(it) }.single { it.left == pager.scrollX }.performClick()
        waitClock { shadowOf(main).peekNextStartedActivity() != null } // after "preparing your album"
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(205, intent.getIntExtra("album_id", 0))

        // the album's images are fetched and downloaded
        val album = Robolectric.buildActivity(GalleryCurlActivity::class.java, intent).setup().get()
        waitClock(60) { album.findViewById<TextView>(R.id.progress_textView).text == "100%" }
        assertEquals(listOf("img2051a.jpg", "img2052.jpg", "img2053a.jpg"), dao.getAlbumImageDataModels(205).map { it.image + it.image_extension })
        // the front cover, then the next page
        val curl = album.findViewById<CurlView>(R.id.curl_view)
        waitClock { near(imageColour(2052), shownAt(curl, 0.9f, 0.5f)) }
        album.findViewById<View>(R.id.fab3).performClick()
        waitClock { curl.currentIndex == 1 }
        waitClock { near(imageColour(2053), shownAt(curl, 0.9f, 0.5f)) }

        // zoom after the page turn shows the shown page's image; it opens on the next frame
        album.findViewById<View>(R.id.fab2).performClick()
        waitClock { album.supportFragmentManager.findFragmentByTag("image") != null }
        assertTrue((album.supportFragmentManager.findFragmentByTag("image") as ZoomImageDialogFragment).albumImageList.contains("img2053a.jpg"))

        // the album's music is private: the bundled default_music.mp3 plays until the music button stops it
        waitClock { players.singleOrNull()?.isPlaying == true }
        assertTrue(folder.list()!!.none { it.startsWith("music") })
        album.findViewById<View>(R.id.fab5).performClick()
        assertFalse(players.single().isPlaying)

        // the last page's back carries the back cover, the first spread's left image (a tall view shows no backs)
        val provider = CurlView::class.java.getDeclaredField("pageProvider").apply { isAccessible = true }.get(curl) as CurlView.CurlPageProviderInterface
        val last = CurlPage().also { provider.updatePage(it, 40, 60, provider.pageCount - 1) }
        assertTrue(near(imageColour(2051), last.getBitmap(CurlPage.SIDE_BACK).getPixel(4, 30)))
    }
}
