package com.pellevia.photoalbum.pelleviaUser.viewer

import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.pellevia.photoalbum.pelleviaUser.AppTest
import com.pellevia.photoalbum.pelleviaUser.R
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PelleviaDB
import com.pellevia.photoalbum.pelleviaUser.view.activity.GalleryCurlActivity
import com.pellevia.photoalbum.pelleviaUser.view.activity.MainActivity
import com.pellevia.photoalbum.pelleviaUser.view.fragment.GalleryFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowStatFs
import java.time.Duration

@GraphicsMode(GraphicsMode.Mode.NATIVE)
class GalleryTest : AppTest() {

    @Test
    fun galleryShowsStudioAlbumsAndOpensOneInThePageCurl() {
        ShadowLog.stream = System.out
        ShadowStatFs.registerStats(app.getExternalFilesDir(null), 25600, 25600, 25600)
        val cm = app.getSystemService(android.net.ConnectivityManager::class.java)
        app.sendStickyBroadcast(android.content.Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION).putExtra(android.net.ConnectivityManager.EXTRA_NETWORK_INFO, cm.activeNetworkInfo))
        val main = launch().get() as MainActivity
        val dao = PelleviaDB.getDatabase(app).pelleviaDao()
        waitUntil(30) { dao.getAlbumsByEventId(104).size == 2 }
        val fragment = main.supportFragmentManager.findFragmentById(R.id.container) as GalleryFragment
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.gallery_eventCatagory_album_list_recyclerView)
        waitUntil { list.adapter!!.itemCount == 1 }
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1000, 3000)
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        val pager = row.findViewById<ViewPager>(R.id.album_image_viewPager)
        assertEquals(2, pager.adapter!!.count)
        pager.getChildAt(0).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        val intent = shadowOf(main).nextStartedActivity
        println("INTENT " + intent + " " + intent.extras)
        val album = Robolectric.buildActivity(GalleryCurlActivity::class.java, intent).setup().get()
        val dir = java.io.File(app.getExternalFilesDir(null), app.getString(R.string.main_folder_name))
        try { waitUntil(30) { album.findViewById<android.widget.TextView>(R.id.progress_textView).text == "100%" } } finally {
            println("FILES " + dir.list()?.toList() + " progress " + album.findViewById<android.widget.TextView>(R.id.progress_textView).text)
            println("IMAGES " + dao.getAlbumImageDataModels(205).map { it.image + it.image_extension })
            println("DIALOG " + org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() + " toast " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
        }
    }
}
