/*
 * Tests the events list and the event details screen with its three ViewPager tabs (durations,
 * albums, videos), plus delete and restore, sharing, the login prompt after free views, the
 * invitation slider, video playback and the offline cases. The tabs and tab extensions switch the
 * pager and return a list from the chosen tab's fragment, so rows are read after the fragment has
 * its view. Events are added with addEvent and opened by name with openEvent; the server stub can
 * rename or delete items between visits, which the details screen must pick up when the event is
 * opened again.
 */
package com.pellevia.photoalbum.pelleviaUser.events

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.pellevia.photoalbum.pelleviaUser.R
import com.pellevia.photoalbum.pelleviaUser.view.activity.CommonSettingsActivity
import com.pellevia.photoalbum.pelleviaUser.view.activity.EventDetailsActivity
import com.pellevia.photoalbum.pelleviaUser.view.activity.EventsAdapter
import com.pellevia.photoalbum.pelleviaUser.view.activity.ImageViewSliderActivity
import com.pellevia.photoalbum.pelleviaUser.view.activity.MainActivity
import com.pellevia.photoalbum.pelleviaUser.view.activity.ShowEventVideoActivity
import com.pellevia.photoalbum.pelleviaUser.view.activity.UserLoginActivity
import com.pellevia.photoalbum.pelleviaUser.view.dialogFragment.DeleteEventAlertDialog
import com.pellevia.photoalbum.pelleviaUser.view.dialogFragment.DeleteEventListener
import com.pellevia.photoalbum.pelleviaUser.view.dialogFragment.GotoLoginActivityDialog
import com.pellevia.photoalbum.pelleviaUser.view.fragment.EventsShowFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.text.SimpleDateFormat

/** The events list, event details (tabs, refresh, delete), restore, share, the invitation slider, videos. */
class EventDetailsTest : EventsTestBase() {

    /**
     * The pager adapter cast to EventsAdapter, whose getItem and homeFragment give the tab
     * fragments.
     */
    val EventDetailsActivity.tabs get() = findViewById<ViewPager>(R.id.activity_events_view_pager).adapter as EventsAdapter

    /**
     * Makes the tab current, runs pending work so its fragment has a view, then looks up the list
     * id inside that fragment; requireView throws if the fragment was never created.
     */
    fun EventDetailsActivity.tab(position: Int, list: Int): RecyclerView {
        findViewById<ViewPager>(R.id.activity_events_view_pager).currentItem = position
        waitUntil { true }
        return tabs.getItem(position).requireView().findViewById(list)
    }

    @Test
    fun eventDetailsShowHomeAlbumsAndVideos() {
        val main = main()
        main.addEvent("WED2024", "4321", 101)
        val details = main.openEvent("Anu & Rahul Wedding")
        assertEquals("Anu & Rahul Wedding", details.findViewById<TextView>(R.id.activity_event_toolbar_title).text)
        val durations = details.tab(0, R.id.fragment_event_name_recyclerView)
        assertEquals(listOf("Wedding", "Reception"), rowTexts(durations, R.id.adapter_duration_details_duration_name_textView))
        assertEquals(listOf("14 Jan 2024", "14 Jan 2024"), rowTexts(durations, R.id.adapter_duration_details_durationDate_textView))
        assertTrue(rowTexts(durations, R.id.adapter_duration_details_addresses_textView)[1].contains("Shanmugham Road")) // no street given
        // Tapping the date of the first duration starts a calendar ACTION_EDIT intent with the
        // title and begin time.
        tapRow(durations, 0, R.id.event_time_date) // the date goes into the calendar
        val calendar = startedIntents(details).first { it.action == Intent.ACTION_EDIT }
        assertEquals("Anu & Rahul Wedding", calendar.getStringExtra("title"))
        // Both sides are parsed in the default time zone, so the expected beginTime matches
        // whatever zone the test runs in.
        assertEquals(SimpleDateFormat("yyyy-MM-dd HH:mm").parse("2024-01-14 10:00")!!.time, calendar.getLongExtra("beginTime", 0))
        assertEquals(listOf("Ceremony", "Reception"), rowTexts(details.tab(1, R.id.rv_view_my_album), R.id.adapter_view_albums_fragment_album_name_textView))
        assertEquals(listOf("Wedding highlights", "Teaser"), rowTexts(details.tab(2, R.id.fragment_showVideo_recyclerView), R.id.adapter_show_video_name_textView))
    }

    @Test
    fun reopenedEventFollowsTheStudiosChanges() {
        val main = main()
        main.addEvent("FAREWELL", "6666", 106)
        main.openEvent("Farewell Party").finish()
        // The studio renames item 207 and deletes item 408 after the first visit; the details
        // opened again must show both changes.
        server.rename(207, "Farewell speeches")
        server.delete(408)
        val details = main.openEvent("Farewell Party")
        // The wait is on the videos tab because the new data arrives after the screen opens.
        waitUntil { rowTexts(details.tab(2, R.id.fragment_showVideo_recyclerView), R.id.adapter_show_video_name_textView) == listOf("Toasts") }
        assertEquals(listOf("Farewell speeches"), rowTexts(details.tab(1, R.id.rv_view_my_album), R.id.adapter_view_albums_fragment_album_name_textView))
    }

    @Test
    fun deletedEventCanBeRestoredFromSettings() {
        val main = main()
        main.addEvent("BDAY77", "1234", 102)
        val details = main.openEvent("Meera's Birthday")
        details.findViewById<View>(R.id.activity_event_delete_icon).performClick()
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.app_event_delete_dialogbox_delete_Button).performClick()
        // Deleting sets the middle value of the event's row to 1, and the events list is then
        // empty.
        assertEquals(1, eventRow(102)!!.second)
        val back = main(started(details, MainActivity::class.java)) // "frag" 2: the events list
        waitUntil { back.screen is EventsShowFragment }
        assertEquals(emptyList<String>(), rowTexts(back.screen!!.requireView().findViewById(R.id.rv_view_my_album), R.id.adapter_all_event_name_textView))
        // Settings (logged-out slot 7) → Restore events
        back.drawer(7)
        // Row 2 of the settings list opens CommonSettingsActivity, which lists the deleted events.
        tapRow(back.screen!!.requireView().findViewById(R.id.fragment_settings_recyclerView), 2)
        val restore = next(back, CommonSettingsActivity::class.java)
        val deleted = restore.findViewById<RecyclerView>(R.id.restore_listrecylerView)
        assertEquals(listOf("Meera's Birthday"), rowTexts(deleted, R.id.album_list_item_languageNames_textView))
        tapRow(deleted, 0, R.id.album_list_item_imageCheck_checkBox)
        restore.findViewById<View>(R.id.restore_button).performClick()
        // Checking the event and tapping restore sets the value back to 0 and the event is listed
        // again.
        assertEquals(0, eventRow(102)!!.second)
        assertEquals(listOf("Meera's Birthday"), rowTexts(back.eventsList(), R.id.adapter_all_event_name_textView))

        // the dialog-fragment form of the confirmation answers its delete button too
        var confirmed = false
        // Shown with an empty message and a listener; tapping its delete button must call that
        // listener.
        DeleteEventAlertDialog().apply { showDeleteMessage("", DeleteEventListener { confirmed = true }) }.show(back.supportFragmentManager, "delete")
        waitUntil { true }
        (back.supportFragmentManager.findFragmentByTag("delete") as DeleteEventAlertDialog).requireView().findViewById<Button>(R.id.app_event_delete_dialogbox_delete_Button).performClick()
        assertTrue(confirmed)
    }

    @Test
    fun invitationOpensInTheSliderAndVideosPlay() {
        val main = main()
        main.addEvent("WED2024", "4321", 101)
        val details = main.openEvent("Anu & Rahul Wedding")
        // The first cover image on the home tab opens the invitation slider, titled with the
        // invitation's name and holding two pages.
        details.tabs.homeFragment.requireView().findViewById<View>(R.id.adapter_view_event_fragment_cover_imageView1).performClick()
        val slider = next(details, ImageViewSliderActivity::class.java)
        assertEquals("Wedding invitation", slider.supportActionBar!!.title)
        assertEquals(2, slider.findViewById<ViewPager>(R.id.activity_image_view_slider_viewPager).adapter!!.count)
        // a video row → ShowEventVideoActivity → the YouTube app (or its watch page)
        tapRow(details.tab(2, R.id.fragment_showVideo_recyclerView), 1)
        val player = next(details, ShowEventVideoActivity::class.java)
        assertEquals(Uri.parse("vnd.youtube:eRsGyueVLvQ"), startedIntents(player).first { it.action == Intent.ACTION_VIEW }.data)
    }

    @Test
    fun eventsListSharesEventsAndAsksForLoginPastTheFreeViews() {
        val main = main()
        main.addEvent("BDAY77", "1234", 102)
        main.addEvent("ANNUAL5", "5555", 105)
        val list = main.eventsList()
        val names = rowTexts(list, R.id.adapter_all_event_name_textView)
        // sharing an event sends its link
        tapRow(list, names.indexOf("Meera's Birthday"), R.id.adapter_all_event_share_icon)
        // Sharing goes through a chooser; the text to share is the EXTRA_TEXT of the intent
        // wrapped inside it.
        val chooser = startedIntents(main).first { it.action == Intent.ACTION_CHOOSER }
        val shared = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(shared, shared.contains(app.getString(R.string.event_key_share_content) + " BDAY77 ") && shared.contains("https://links.example/e/BDAY77 "))
        // every link in it is whole: one host, a single slash between its parts
        Regex("https?://\\S+").findAll(shared).map { it.value.substringAfter("://") }.forEach { assertTrue(shared, !it.contains("//") && !it.contains(":/") && !it.startsWith("/")) }
        // an event that needs login to share sends the user to login
        tapRow(list, names.indexOf("Office Annual Day"), R.id.adapter_all_event_share_icon)
        // For event 105 sharing is refused with a toast and the login screen is started instead.
        assertEquals(app.getString(R.string.login_to_share_your_album), ShadowToast.getTextOfLatestToast())
        started(main, UserLoginActivity::class.java)
        // one free view, then the login prompt
        tapRow(list, names.indexOf("Office Annual Day"))
        // The first tap on event 105 still opens its details; the second shows
        // GotoLoginActivityDialog with the tag "fragment".
        assertEquals(105, started(main, EventDetailsActivity::class.java).getIntExtra("eventId", 0))
        tapRow(list, names.indexOf("Office Annual Day"))
        assertTrue(main.supportFragmentManager.findFragmentByTag("fragment") is GotoLoginActivityDialog)
    }

    @Test
    fun offlineDetailsShowWhatIsStoredOrAskToRetry() {
        val main = main()
        main.addEvent("WED2024", "4321", 101)
        main.openEvent("Anu & Rahul Wedding").finish()
        main.addEvent("BDAY77", "1234", 102)
        online(false)
        // Event 101 was opened once while online, so offline its details still show the two stored
        // albums.
        val stored = main.openEvent("Anu & Rahul Wedding")
        assertEquals(2, stored.tab(1, R.id.rv_view_my_album).adapter!!.itemCount)
        val list = main.eventsList()
        tapRow(list, rowTexts(list, R.id.adapter_all_event_name_textView).indexOf("Meera's Birthday"))
        val never = next(main, EventDetailsActivity::class.java)
        // Event 102 was never opened, so offline its screen gets no adapter and shows the offline
        // dialog instead.
        assertEquals(null, never.adapter)
        assertEquals(app.getString(R.string.you_are_offline), ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.alertTitle).text)
    }
}
