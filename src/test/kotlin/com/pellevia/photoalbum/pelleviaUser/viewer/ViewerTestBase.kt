package com.pellevia.photoalbum.pelleviaUser.viewer

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.ConnectivityManager
import android.media.MediaPlayer
import android.net.NetworkInfo
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.pellevia.photoalbum.pelleviaUser.AppTest
import com.pellevia.photoalbum.pelleviaUser.R
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PelleviaDB
import com.pellevia.photoalbum.pelleviaUser.view.activity.CurlActivity
import com.pellevia.photoalbum.pelleviaUser.view.activity.DownloadImagesActivity
import com.pellevia.photoalbum.pelleviaUser.view.activity.EventDetailsActivity
import com.pellevia.photoalbum.pelleviaUser.view.fragment.EventsAlbumFragment
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowStatFs
import java.io.File
import java.time.Duration
import java.util.UUID

/** What the viewer tests share: free storage, the network state the system broadcasts, a clock that moves. */
abstract class ViewerTestBase : AppTest() {

    val dao get() = PelleviaDB.getDatabase(app).pelleviaDao()
    val folder get() = File(app.getExternalFilesDir(null), app.getString(R.string.main_folder_name))

    @Before
    fun viewerDevice() {
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "viewer-" + UUID.randomUUID()) // the server keeps each device's events
        ShadowStatFs.registerStats(app.getExternalFilesDir(null), 25600, 25600, 25600) // 100 MB free in 4 KB blocks
        network(true)
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(3000, 0) } // any audio plays for 3 s
        ShadowMediaPlayer.setCreateListener { player, _ -> players.add(player) }
    }

    /** The media players the app made, in order. */
    val players = mutableListOf<MediaPlayer>()

    /** Sets the network and sends the sticky CONNECTIVITY_ACTION a device keeps (NetworkLiveData reads it on registering). */
    fun network(on: Boolean) {
        val info = ShadowNetworkInfo.newInstance(if (on) NetworkInfo.DetailedState.CONNECTED else NetworkInfo.DetailedState.DISCONNECTED,
            ConnectivityManager.TYPE_WIFI, 0, true, on)
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(if (on) info else null)
        app.sendStickyBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, info))
    }

    /** waitUntil with the clock moving 100 ms a step, so the screens' delayed posts run; each step ends with a frame. */
    fun waitClock(seconds: Int = 30, done: () -> Boolean) =
        waitUntil(seconds) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); frame(); done() }

    /**
     * The frame a device's display gives after a tap: every window dispatches pre-draw, as before a draw. Robolectric
     * draws no frames (its views stay dirty, so invalidate() schedules nothing): only a layout pass dispatches pre-draw,
     * and what waits for the next frame (the viewers' zoom) would wait for ever.
     */
    private fun frame() = WindowManagerGlobal.getInstance().let { wm ->
        wm.viewRootNames.forEach { wm.getRootView(it).viewTreeObserver.dispatchOnPreDraw() }
    }

    fun layout(view: View) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 1000, 3000)
    }

    /** The colour the stand-in server paints image [id] in (see ApiServer: a solid colour from the id). */
    fun imageColour(id: Int) = java.awt.Color.getHSBColor((id * 0.618034f) % 1f, 0.55f, 0.8f).rgb or 0xff000000.toInt()

    /** What [view] shows at the fractions [x], [y] of its size, drawn as a screenshot would be. */
    fun shownAt(view: View, x: Float, y: Float): Int {
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        return bitmap.getPixel((view.width * x).toInt(), (view.height * y).toInt())
    }

    /** Whether colours [a] and [b] differ by at most 24 in each channel (the images are JPEGs). */
    fun near(a: Int, b: Int) = (0..16 step 8).all { Math.abs((a shr it and 255) - (b shr it and 255)) <= 24 }

    /** The texts [v] shows (a screen or a dialog). */
    fun texts(v: View): List<String> =
        if (v is ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) } else listOfNotNull((v as? TextView)?.text?.toString())

    /** Lays out [list] and taps its row [position]. */
    fun tapRow(list: RecyclerView, position: Int) {
        list.scrollToPosition(position)
        layout(list)
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        waitUntil { true }
    }

    /** Taps the view [id] in row [position] of a list laid out by its screen (a strip of thumbnails). */
    fun tapRowOf(list: RecyclerView, position: Int, id: Int) {
        list.scrollToPosition(position)
        waitClock { list.findViewHolderForAdapterPosition(position) != null }
        list.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(id).performClick()
        waitClock { true }
    }

    /** The activity of class [cls] that [from] started last, built with exactly that intent. */
    fun <T : Activity> next(from: Activity, cls: Class<T>): T {
        val all = generateSequence { shadowOf(from).nextStartedActivity }.toList()
        val intent = checkNotNull(all.lastOrNull { it.component?.className == cls.name }) { "$cls not started: $all" }
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    /**
     * Launcher → drawer slot 2 (add an event) with WED2024/4321 → the events list → the event's details, whose first
     * download runs to its end → the Albums tab.
     */
    fun weddingAlbums(): ActivityController<EventDetailsActivity> {
        val main = launch().get()
        tapRow(main.findViewById(R.id.list), 2)
        main.findViewById<EditText>(R.id.fragment_add_album_albumId_editText).setText("WED2024")
        main.findViewById<EditText>(R.id.add_album_edtxt_passcode).setText("4321")
        main.findViewById<View>(R.id.add_album_download_button_cardView).performClick()
        waitClock { main.findViewById<RecyclerView?>(R.id.rv_view_my_album)?.adapter?.itemCount == 1 }
        tapRow(main.findViewById(R.id.rv_view_my_album), 0)
        val intent = shadowOf(main).nextStartedActivity
        val details = Robolectric.buildActivity(EventDetailsActivity::class.java, intent).setup()
        waitClock { shadowOf(details.get()).peekNextStartedActivity() != null }
        val first = shadowOf(details.get()).peekNextStartedActivity()
        val progress = next(details.get(), DownloadImagesActivity::class.java)
        waitClock(60) { progress.isFinishing }
        shadowOf(details.get()).receiveResult(first, shadowOf(progress).resultCode, Intent())
        details.get().findViewById<ViewPager>(R.id.activity_events_view_pager).currentItem = 1
        waitClock { details.get().supportFragmentManager.fragments.any { it is EventsAlbumFragment && it.view != null } }
        return details
    }

    /** Taps album [row] of the Albums tab; the details screen pauses under the album screen it starts. */
    fun openAlbum(details: ActivityController<EventDetailsActivity>, row: Int): CurlActivity {
        val tab = details.get().supportFragmentManager.fragments.single { it is EventsAlbumFragment }
        tapRow(tab.requireView().findViewById(R.id.rv_view_my_album), row)
        waitClock { shadowOf(details.get()).peekNextStartedActivity() != null } // "preparing your album" first
        details.pause()
        return next(details.get(), CurlActivity::class.java)
    }

    /** The album screen [album] starts again once it has fetched the album (CurlActivity.reCreateActivity). */
    fun restarted(album: CurlActivity): CurlActivity {
        waitClock { album.isFinishing }
        return next(album, CurlActivity::class.java)
    }
}
