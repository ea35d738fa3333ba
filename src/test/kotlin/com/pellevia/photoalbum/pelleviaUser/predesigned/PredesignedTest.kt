package com.pellevia.photoalbum.pelleviaUser.predesigned

import android.app.Activity
import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pellevia.photoalbum.pelleviaUser.AppTest
import com.pellevia.photoalbum.pelleviaUser.R
import com.pellevia.photoalbum.pelleviaUser.view.activity.PreDesignedAlbumShowActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

class PredesignedTest : AppTest() {

    /** Lays a RecyclerView out and clicks the row at [position]. */
    private fun clickRow(list: RecyclerView, position: Int) {
        list.measure(1080, 1920); list.layout(0, 0, 1080, 1920)
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    private fun next(activity: Activity): Intent = shadowOf(activity).nextStartedActivity

    @Test
    fun loggedOutDrawerShowsDemoAlbums() {
        ShadowLog.stream = System.out
        val main = launch().get()
        clickRow(main.findViewById(R.id.list), 3)
        val intent = next(main)
        assertEquals(PreDesignedAlbumShowActivity::class.java.name, intent.component!!.className)
        val show = Robolectric.buildActivity(PreDesignedAlbumShowActivity::class.java, intent).setup().get()
        val list = show.findViewById<RecyclerView>(R.id.rv_view_my_predesigned_lbum)
        ApiServerDebug.verbose(server)
        try { waitUntil(8) { list.adapter?.itemCount == 1 } } catch (e: Exception) {
            val dao = com.pellevia.photoalbum.pelleviaUser.roomDatabase.PelleviaDB.getDatabase(app).pelleviaDao()
            println("DBG albums=" + dao.getAllPreDesignedAlbums().map { it.pdAlbumId.toString() + "/" + it.pdAlbumStatus })
            println("DBG pref=" + com.pellevia.photoalbum.pelleviaUser.utils.PrefsAccess.getStringPref(app, "demoPredesignedAlbumLastUpdatedAt", "none"))
            println("DBG online=" + com.pellevia.photoalbum.pelleviaUser.utils.ConnectivityHelper.isOnline(app))
            println("DBG toast=" + org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
            throw e
        }
        list.measure(1080, 1920); list.layout(0, 0, 1080, 1920)
        val name = list.findViewHolderForAdapterPosition(0)!!.itemView
            .findViewById<TextView>(R.id.adapter_view_prealbums_fragment_album_name_textView)
        assertEquals("Sample album design", name.text.toString())
    }
}

object ApiServerDebug { fun verbose(s: Any) { val f = s.javaClass.getDeclaredField("verbose"); f.isAccessible = true; f.set(s, true) } }
