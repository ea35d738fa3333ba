package com.pellevia.photoalbum.pelleviaUser.predesigned

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.pellevia.photoalbum.pelleviaUser.AppTest
import com.pellevia.photoalbum.pelleviaUser.R
import com.pellevia.photoalbum.pelleviaUser.adapter2.AlbumAdapter
import com.pellevia.photoalbum.pelleviaUser.asyncTask.workManager.PdAlbumUpdateWorker
import com.pellevia.photoalbum.pelleviaUser.utils.PrefsAccess
import com.pellevia.photoalbum.pelleviaUser.view.activity.AddCommentInPdImagesActivity
import com.pellevia.photoalbum.pelleviaUser.view.activity.EditPredesignedAlbums
import com.pellevia.photoalbum.pelleviaUser.view.activity.MainActivity
import com.pellevia.photoalbum.pelleviaUser.view.activity.PreDesignedAlbumActivity
import com.pellevia.photoalbum.pelleviaUser.view.activity.PreDesignedAlbumShowActivity
import com.pellevia.photoalbum.pelleviaUser.view.activity.UserLoginActivity
import com.pellevia.photoalbum.pelleviaUser.view.dialogFragment.PDImageInZoomViewDialogFragment
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.shadows.ShadowToast

class PredesignedTest : AppTest() {

    private var network: NetworkInfo? = null

    @Before
    fun freeSpace() {
        ShadowStatFs.registerStats(app.getExternalFilesDir(null), 256000, 256000, 256000) // 1 GB free
        // Android's sticky connectivity broadcast, which NetworkLiveData's receiver gets when it registers
        network = app.getSystemService(ConnectivityManager::class.java).activeNetworkInfo
        app.sendStickyBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, network))
    }

    private fun layout(list: RecyclerView) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1000, 3000)
    }

    private fun row(list: RecyclerView, position: Int): View { layout(list); return list.findViewHolderForAdapterPosition(position)!!.itemView }

    /** The intent of the last activity of [cls] that [from] started. */
    private fun started(from: Activity, cls: Class<*>): Intent {
        shadowOf(Looper.getMainLooper()).idle()
        val all = generateSequence { shadowOf(from).nextStartedActivity }.toList()
        return checkNotNull(all.lastOrNull { it.component?.className == cls.name }) { "$cls not started: ${all.map { it.component }}" }
    }

    private fun <T : Activity> open(from: Activity, cls: Class<T>): ActivityController<T> =
        Robolectric.buildActivity(cls, started(from, cls)).setup().also { waitUntil { true } }

    private fun <T : Activity> next(from: Activity, cls: Class<T>): T =
        Robolectric.buildActivity(cls, started(from, cls)).setup().get().also { waitUntil { true } }

    /** The app's own login (UserLoginActivity) with the seeded account. */
    private fun login() {
        val login = Robolectric.buildActivity(UserLoginActivity::class.java).setup().get()
        login.findViewById<EditText>(R.id.activity_user_login_mobil_number_editText).setText("9876543210")
        login.findViewById<EditText>(R.id.activity_user_login_password_editText).setText("secret123")
        login.findViewById<View>(R.id.activity_user_login_submit_button).performClick()
        waitUntil { PrefsAccess.getBooleanPref(app, "isUserLogin", false) }
    }

    private fun albumNames(show: PreDesignedAlbumShowActivity): List<String> {
        val list = show.findViewById<RecyclerView>(R.id.rv_view_my_predesigned_lbum)
        return (0 until (list.adapter?.itemCount ?: 0)).map {
            row(list, it).findViewById<TextView>(R.id.adapter_view_prealbums_fragment_album_name_textView).text.toString()
        }
    }

    /** Drags row [position] of [list] sideways by [dx] pixels, as a finger does, and lets the swipe animation end. */
    private fun swipe(list: RecyclerView, position: Int, dx: Float) {
        layout(list)
        val v = list.findViewHolderForAdapterPosition(position)!!.itemView
        val x = if (dx < 0) 950f else 50f
        val y = v.top + v.height / 2f
        val t = SystemClock.uptimeMillis()
        fun ev(action: Int, ex: Float, dt: Long) = MotionEvent.obtain(t, t + dt, action, ex, y, 0).also { list.dispatchTouchEvent(it) }
        ev(MotionEvent.ACTION_DOWN, x, 0)
        for (i in 1..10) ev(MotionEvent.ACTION_MOVE, x + dx * i / 10, i * 20L)
        ev(MotionEvent.ACTION_UP, x + dx, 220)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
    }

    /** Logs in, opens the list and the overview of the album [name]. The server keeps its state across the tests of this class:
     * album 601 ("Wedding album design") is the rejected-list test's (6015 back to waiting) and the selected-image test's (its comment),
     * 602 ("Reception album design") the confirm test's. */
    private fun overview(name: String): ActivityController<PreDesignedAlbumActivity> {
        login()
        val main = launch().get()
        main.findViewById<View>(R.id.gallery_menu_photo_selection_constraintLayout).performClick()
        val show = next(main, PreDesignedAlbumShowActivity::class.java)
        waitUntil { albumNames(show).size == 2 }
        assertTrue(name in albumNames(show))
        row(show.findViewById(R.id.rv_view_my_predesigned_lbum), albumNames(show).indexOf(name)).performClick()
        val overview = open(show, PreDesignedAlbumActivity::class.java)
        waitUntil { counts(overview.get()).sumOf { it.toInt() } > 0 }
        return overview
    }

    /** Opens the overview's [card] list (EditPredesignedAlbums) and waits for its [rows] (and, if [shown], the first row's image). */
    private fun review(overview: ActivityController<PreDesignedAlbumActivity>, card: Int, listId: Int, rows: Int, shown: Boolean = true): Pair<EditPredesignedAlbums, RecyclerView> {
        overview.get().findViewById<View>(card).performClick()
        overview.pause()
        val edit = open(overview.get(), EditPredesignedAlbums::class.java).get()
        val list = edit.findViewById<RecyclerView>(listId)
        waitUntil { layout(list); list.adapter?.itemCount == rows && (!shown || holder(list, 0)?.isSelected == true) }
        return edit to list
    }

    private fun holder(list: RecyclerView, position: Int) = list.findViewHolderForAdapterPosition(position) as AlbumAdapter.AlbumViewHolder?

    private fun counts(overview: Activity) = listOf(R.id.activity_pre_designed_album_total_select_images_count,
        R.id.activity_pre_designed_album_total_wait_images_count, R.id.activity_pre_designed_album_total_reject_images_count)
        .map { overview.findViewById<TextView>(it).text.toString() }

    /** The gallery's "Photo selection" button lists the account's albums; later visits (a notification's frag=5) leave the
     * sync to the workers: the list's UpdatePredesignedAlbumWorker, the overview's PdAlbumUpdateWorker. */
    @Test
    fun albumListThenWorkersBringStudioChanges() {
        val visit1 = overview("Wedding album design")
        val before = counts(visit1.get()).map { it.toInt() }
        visit1.pause().stop().destroy()

        server.rename(601, "Wedding album (new cover)")
        var added = 0
        try {
            val fromNotification = Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java).putExtra("frag", "5")).setup().get()
            val show = open(fromNotification, PreDesignedAlbumShowActivity::class.java).get()
            waitUntil { "Wedding album (new cover)" in albumNames(show) }
            added = server.addImage(601)
            row(show.findViewById(R.id.rv_view_my_predesigned_lbum), albumNames(show).indexOf("Wedding album (new cover)")).performClick()
            val visit2 = next(show, PreDesignedAlbumActivity::class.java)
            waitUntil(60) { counts(visit2)[1].toInt() == before[1] + 1 } // a worker brings it, on the one worker thread the other work shares
            waitUntil { WorkManager.getInstance(app).getWorkInfosByTag(PdAlbumUpdateWorker::class.java.name).get().any { it.state == WorkInfo.State.SUCCEEDED } }
        } finally {
            server.rename(601, "Wedding album design")
            if (added != 0) server.delete(added)
        }
    }

    /** While an image waits, confirm only says what to do first; once none waits, the album is confirmed and moved;
     * a moved album's images can be looked at, no longer edited (the comment screen is read-only). */
    @Test
    fun overviewConfirmsAlbumOnceNothingWaits() {
        val overview = overview("Reception album design")
        assertEquals(listOf("1", "1", "1"), counts(overview.get()))
        val dialog = ShadowDialog.getLatestDialog()
        overview.get().findViewById<View>(R.id.activity_predesigned_album_confirm_submit_button).performClick()
        assertEquals(app.getString(R.string.note_text_in_predesign_album), ShadowToast.getTextOfLatestToast())
        assertTrue(ShadowDialog.getLatestDialog() === dialog)

        val (edit, list) = review(overview, R.id.waited_album_cardView, R.id.fragment_waited_album_recyclerView, 1)
        swipe(list, 0, 800f) // right: select
        waitUntil { list.adapter?.itemCount == 0 }
        edit.onBackPressed()
        overview.resume()
        assertEquals(listOf("2", "0", "1"), counts(overview.get()))

        overview.get().findViewById<View>(R.id.activity_predesigned_album_confirm_submit_button).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil { server.albumConfirmed(602) }
        assertEquals(1, server.imageStatus(6021))
        waitUntil { ShadowToast.getTextOfLatestToast() == app.getString(R.string.your_album_moved_to_design_successfully) }

        val moved = Robolectric.buildActivity(PreDesignedAlbumActivity::class.java, overview.intent).setup() // as recreate() builds it again
        assertEquals(app.getString(R.string.moved_to_album_design), moved.get().findViewById<TextView>(R.id.activity_predesigned_album_confirm_submit_button).text.toString())
        val (_, selected) = review(moved, R.id.selected_album_cardView, R.id.fragment_selected_album_recyclerView, 2, shown = false)
        row(selected, 0).performClick()
        val comment = open(selected.context as Activity, AddCommentInPdImagesActivity::class.java).get()
        assertFalse(comment.findViewById<EditText>(R.id.fragment_add_comment_in_pdImages_editText).isEnabled)
        comment.findViewById<View>(R.id.activity_add_comment_in_pd_images_rating_constraintLayout1).performClick()
        assertEquals(app.getString(R.string.alert_message_for_do_not_edit_pd_album_images),
            (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<TextView>(android.R.id.message)!!.text.toString())
    }

    /** The rejected list zooms a shown image on a double tap; a swipe right moves it back to the waiting list,
     * which the overview counts and sends when the user leaves it. */
    @Test
    fun reviewZoomsAndSwipesBetweenStatusLists() {
        val overview = overview("Wedding album design")
        assertEquals(listOf("2", "2", "1"), counts(overview.get()))
        val (rejected, list) = review(overview, R.id.rejected_album_cardView, R.id.fragment_rejected_album_recyclerView, 1)
        row(list, 0).performClick(); row(list, 0).performClick()
        waitUntil { rejected.supportFragmentManager.findFragmentByTag("image") is PDImageInZoomViewDialogFragment }
        val zoom = rejected.supportFragmentManager.findFragmentByTag("image")!!.requireView()
        assertTrue(zoom.findViewById<ImageView>(R.id.zoomableImageView).drawable != null)
        zoom.findViewById<View>(R.id.fragment_image_in_zoom_view_close_icon).performClick()
        waitUntil { rejected.supportFragmentManager.findFragmentByTag("image") == null }

        swipe(list, 0, 800f) // right: back to the waiting list
        waitUntil { list.adapter?.itemCount == 0 }
        rejected.onBackPressed()
        overview.resume()
        assertEquals(listOf("2", "3", "0"), counts(overview.get()))
        overview.get().onBackPressed()
        waitUntil { server.imageStatus(6015) == 0 }
        assertTrue(overview.get().isFinishing)
    }

    /** A tap on a selected image opens its comment and rating; unsaved text asks before leaving; what is saved shows
     * again and reaches the server when the overview pauses. */
    @Test
    fun commentAndRatingReachServerWhenOverviewPauses() {
        val overview = overview("Wedding album design")
        val (edit, list) = review(overview, R.id.selected_album_cardView, R.id.fragment_selected_album_recyclerView, 2)
        val image = holder(list, 0)!!.item!!.pdAlbumImagesId
        row(list, 0).performClick()
        val comment = open(edit, AddCommentInPdImagesActivity::class.java).get()
        comment.findViewById<EditText>(R.id.fragment_add_comment_in_pdImages_editText).setText("Make it brighter")
        comment.onBackPressed() // unsaved text: asks first
        assertFalse(comment.isFinishing)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        comment.findViewById<ImageView>(R.id.heart_imageView2).performClick()
        comment.findViewById<View>(R.id.activity_add_comment_in_pd_images_save_textView).performClick()
        comment.onBackPressed()
        assertTrue(comment.isFinishing)
        row(list, 0).performClick()
        val again = open(edit, AddCommentInPdImagesActivity::class.java).get()
        assertEquals("Make it brighter", again.findViewById<EditText>(R.id.fragment_add_comment_in_pdImages_editText).text.toString())
        assertEquals(2, again.importanceLevel)
        again.onBackPressed()
        edit.onBackPressed()
        overview.resume()
        overview.pause()
        waitUntil { server.imageComment(image) == "Make it brighter" && server.imageImportance(image) == 2 }
    }

    private fun offline() = shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)

    /** The predesigned list's rules (logged out): a full disk refuses the demo albums and closes the list; offline with nothing stored, it says so. */
    @Test
    fun listWithoutFreeSpaceOrNetwork() {
        ShadowStatFs.registerStats(app.getExternalFilesDir(null), 256000, 0, 0) // full
        val main = launch().get()
        row(main.findViewById(R.id.list), 3).performClick()
        val show = next(main, PreDesignedAlbumShowActivity::class.java)
        waitUntil { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil { show.isFinishing }
        assertEquals(emptyList<Any>(), albumNames(show))
        assertEquals("0", PrefsAccess.getStringPref(app, "demoPredesignedAlbumLastUpdatedAt", "0")) // asked for in full again

        offline() // nothing stored, nothing to fetch: the list says so
        row(main.findViewById(R.id.list), 3).performClick()
        val again = next(main, PreDesignedAlbumShowActivity::class.java)
        assertEquals(app.getString(R.string.you_dont_have_any_predesigned_album),
            again.findViewById<TextView>(R.id.viewPredesignedAlbum_fragment_error_message).text.toString())
    }

    /** Leaving the overview offline cannot send the edits: a dialog offers a retry, or to leave anyway. */
    @Test
    fun leavingOverviewOfflineOffersRetry() {
        val overview = overview("Wedding album design")
        offline()
        overview.get().onBackPressed()
        assertFalse(overview.get().isFinishing)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(app.getString(R.string.no_internet_connection), dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        waitUntil { overview.get().isFinishing }
    }

    /** The predesigned list logged out (drawer slot 3): the demo album; offline, an album whose images are not stored yet asks to retry. */
    @Test
    fun loggedOutDrawerListsDemoAlbums() {
        val main = launch().get()
        row(main.findViewById(R.id.list), 3).performClick()
        val show = next(main, PreDesignedAlbumShowActivity::class.java)
        waitUntil { albumNames(show).isNotEmpty() }
        assertEquals(listOf("Sample album design"), albumNames(show))
        offline()
        row(show.findViewById(R.id.rv_view_my_predesigned_lbum), 0).performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(app.getString(R.string.you_are_offline), shadowOf(dialog).title.toString())
        assertTrue(shadowOf(show).nextStartedActivity == null)
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(network)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val overview = next(show, PreDesignedAlbumActivity::class.java)
        waitUntil { counts(overview) == listOf("1", "1", "1") }
    }
}
