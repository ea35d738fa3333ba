package com.pellevia.photoalbum.pelleviaUser.events

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.pellevia.photoalbum.pelleviaUser.R
import com.pellevia.photoalbum.pelleviaUser.view.activity.DownloadImagesActivity
import com.pellevia.photoalbum.pelleviaUser.view.activity.EventDetailsActivity
import com.pellevia.photoalbum.pelleviaUser.view.activity.EventsAdapter
import com.pellevia.photoalbum.pelleviaUser.view.activity.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** E2 → E3: the events list opens an event's details (Home, Albums and Videos tabs). */
class EventDetailsTest : EventsTestBase() {

    /** Drawer slot 1, the row named [name] tapped; the first opening downloads the event's images first. */
    fun MainActivity.openEvent(name: String): EventDetailsActivity {
        drawer(1)
        val list = screen!!.requireView().findViewById<RecyclerView>(R.id.rv_view_my_album)
        tapRow(list, (0 until list.adapter!!.itemCount).first { rowName(list, it) == name })
        val details = next(this, EventDetailsActivity::class.java)
        waitUntil { details.adapter != null || shadowOf(details).peekNextStartedActivity() != null }
        if (details.adapter == null) {
            val request = started(details, DownloadImagesActivity::class.java)
            val download = Robolectric.buildActivity(DownloadImagesActivity::class.java, request).setup().get()
            waitUntil(60) { download.isFinishing }
            shadowOf(details).receiveResult(request, shadowOf(download).resultCode, shadowOf(download).resultIntent)
            waitUntil { details.adapter != null }
        }
        return details
    }

    fun rowName(list: RecyclerView, position: Int): CharSequence? {
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1000, 3000)
        return list.findViewHolderForAdapterPosition(position)?.itemView?.findViewById<TextView>(R.id.adapter_all_event_name_textView)?.text
    }

    @Test
    fun eventDetailsShowHomeAlbumsAndVideos() {
        val main = main()
        main.addEvent("WED2024", "4321", 101)
        val details = main.openEvent("Anu & Rahul Wedding")
        val pager = details.findViewById<ViewPager>(R.id.activity_events_view_pager)
        val tabs = pager.adapter as EventsAdapter
        assertEquals("Anu & Rahul Wedding", details.findViewById<TextView>(R.id.activity_event_toolbar_title).text)
        val db = com.pellevia.photoalbum.pelleviaUser.database.DatabaseHelper(app).readableDatabase
        println("DEBUG " + listOf("durations", "invitation_images", "albums", "videos").map { t -> t + "=" + db.rawQuery("select count(*) from $t", null).use { it.moveToFirst(); it.getInt(0) } } + " last=" + db.rawQuery("select last_updated_at from events where id=101", null).use { it.moveToFirst(); it.getInt(0) } + " toast=" + org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + " dialog=" + org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog())
        println("DEBUG2 home=" + tabs.homeFragment + " d=" + tabs.homeFragment.durationDetails.size + " i=" + tabs.homeFragment.invitationDetails.size + " ev=" + tabs.homeFragment.eventId + " frags=" + details.supportFragmentManager.fragments)
        val durations = tabs.homeFragment.requireView().findViewById<RecyclerView>(R.id.fragment_event_name_recyclerView)
        assertEquals(2, durations.adapter!!.itemCount)
        pager.currentItem = 1
        waitUntil { true }
        assertEquals(2, tabs.albumFragment.requireView().findViewById<RecyclerView>(R.id.rv_view_my_album).adapter!!.itemCount)
        pager.currentItem = 2
        waitUntil { true }
        assertEquals(2, tabs.videoFragment.requireView().findViewById<RecyclerView>(R.id.fragment_showVideo_recyclerView).adapter!!.itemCount)
    }
}
