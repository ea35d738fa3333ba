package com.pellevia.photoalbum.pelleviaUser.viewer

import android.graphics.BitmapFactory
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.pellevia.photoalbum.pelleviaUser.R
import com.pellevia.photoalbum.pelleviaUser.utils.curl.CurlView
import com.pellevia.photoalbum.pelleviaUser.view.activity.GalleryCurlActivity
import com.pellevia.photoalbum.pelleviaUser.view.activity.MainActivity
import com.pellevia.photoalbum.pelleviaUser.view.fragment.GalleryFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLog

/** G1 home gallery (the launcher's first screen) and G2 a gallery album in the page-curl viewer. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class GalleryTest : ViewerTestBase() {

    @Test
    fun galleryShowsStudioAlbumsAndOpensOneInThePageCurl() {
        ShadowLog.stream = System.out
        val main = launch().get() as MainActivity
        val gallery = main.supportFragmentManager.findFragmentById(R.id.container) as GalleryFragment
        val list = gallery.requireView().findViewById<RecyclerView>(R.id.gallery_eventCatagory_album_list_recyclerView)
        // the sync stores the studio's gallery and the covers are downloaded (DownloadGalleryCoverImagesWorker)
        waitClock { list.adapter!!.itemCount == 1 && folder.list()?.sorted() == listOf("img2051.jpg", "img2061.jpg") }
        layout(list)
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("PORTRAITS", row.findViewById<TextView>(R.id.adapter_gallery_slider_list_textView).text)
        val pager = row.findViewById<ViewPager>(R.id.album_image_viewPager)
        assertEquals(2, pager.adapter!!.count)
        pager.setCurrentItem(1, false)
        layout(list)
        (0 until pager.childCount).map { pager.getChildAt(it) }.single { it.left == pager.scrollX }.performClick()
        waitClock { shadowOf(main).peekNextStartedActivity() != null }
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(206, intent.getIntExtra("album_id", 0))

        val album = Robolectric.buildActivity(GalleryCurlActivity::class.java, intent).setup().get()
        try { waitClock { album.findViewById<TextView>(R.id.progress_textView).text == "100%" } } finally {
            println("FILES " + folder.list()?.toList() + " progress " + album.findViewById<TextView>(R.id.progress_textView).text)
            println("IMAGES " + dao.getAlbumImageDataModels(206).map { it.image + it.image_extension })
            println("DIALOG " + org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() + " toast " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
        }
        val curl = album.findViewById<CurlView>(R.id.curl_view)
        println("CURL " + curl.width + "x" + curl.height + " " + curl.currentIndex)
        val strip = album.findViewById<RecyclerView>(R.id.imageview_slider_recyclerView)
        println("STRIP " + strip.visibility + " " + strip.adapter?.itemCount + " players " + players.map { it.isPlaying })
        album.findViewById<android.view.View>(R.id.fab3).performClick()
        println("CURL " + curl.currentIndex + " prefs " + com.pellevia.photoalbum.pelleviaUser.utils.PrefsAccess.getStringPref(album, "imageNameFirst", "") + com.pellevia.photoalbum.pelleviaUser.utils.PrefsAccess.getStringPref(album, "imageNameSecond", ""))
        album.findViewById<android.view.View>(R.id.fab2).performClick()
        waitClock(2) { album.supportFragmentManager.findFragmentByTag("image") != null }
        val zoom = album.supportFragmentManager.findFragmentByTag("image") as com.pellevia.photoalbum.pelleviaUser.view.dialogFragment.ZoomImageDialogFragment
        println("ZOOM " + zoom.albumImageList)
        album.findViewById<android.view.View>(R.id.fab5).performClick()
        println("MUSIC " + players.map { it.isPlaying })
        waitClock(5) { false }
    }
}
