package com.pellevia.photoalbum.pelleviaUser.viewer

import android.content.Intent
import android.net.ConnectivityManager
import android.media.MediaPlayer
import android.net.NetworkInfo
import android.os.Looper
import android.view.View
import com.pellevia.photoalbum.pelleviaUser.AppTest
import com.pellevia.photoalbum.pelleviaUser.R
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PelleviaDB
import org.junit.Before
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowStatFs
import java.io.File
import java.time.Duration

/** What the viewer tests share: free storage, the network state the system broadcasts, a clock that moves. */
abstract class ViewerTestBase : AppTest() {

    val dao get() = PelleviaDB.getDatabase(app).pelleviaDao()
    val folder get() = File(app.getExternalFilesDir(null), app.getString(R.string.main_folder_name))

    @Before
    fun device() {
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

    /** waitUntil with the clock moving 100 ms a step, so the screens' delayed posts run. */
    fun waitClock(seconds: Int = 30, done: () -> Boolean) =
        waitUntil(seconds) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); done() }

    fun layout(view: View) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 1000, 3000)
    }
}
