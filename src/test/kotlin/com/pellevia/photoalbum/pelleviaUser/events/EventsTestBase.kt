package com.pellevia.photoalbum.pelleviaUser.events

import android.app.Activity
import android.content.Intent
import android.net.ConnectivityManager
import android.provider.Settings
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.pellevia.photoalbum.pelleviaUser.AppTest
import com.pellevia.photoalbum.pelleviaUser.R
import com.pellevia.photoalbum.pelleviaUser.database.DatabaseHelper
import com.pellevia.photoalbum.pelleviaUser.utils.PrefsAccess
import com.pellevia.photoalbum.pelleviaUser.view.activity.DownloadImagesActivity
import com.pellevia.photoalbum.pelleviaUser.view.activity.EventDetailsActivity
import com.pellevia.photoalbum.pelleviaUser.view.activity.MainActivity
import com.pellevia.photoalbum.pelleviaUser.view.activity.UserLoginActivity
import com.squareup.picasso.OkHttp3Downloader
import com.squareup.picasso.Picasso
import okhttp3.OkHttpClient
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowStatFs
import java.io.IOException

/** What the event tests share: the main screen and its drawer, the add-event form, the events list and table. */
abstract class EventsTestBase : AppTest() {

    @Before
    fun eventsDevice() {
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "events-" + java.util.UUID.randomUUID()) // events added on one test's device stay there
        ShadowStatFs.registerStats(app.getExternalFilesDir(null), 256000, 256000, 256000) // 1 GB free in 4 KB blocks
        // Picasso loads only from the stand-in server (video thumbnails name an outside host)
        Picasso::class.java.getDeclaredField("singleton").apply { isAccessible = true }.set(null, null)
        val localOnly = OkHttpClient.Builder().addInterceptor { chain ->
            if (chain.request().url().host() != "127.0.0.1") throw IOException("outside host")
            chain.proceed(chain.request())
        }.build()
        Picasso.setSingletonInstance(Picasso.Builder(app).downloader(OkHttp3Downloader(localOnly)).build())
    }

    private val network by lazy { app.getSystemService(ConnectivityManager::class.java).activeNetworkInfo }

    fun online(on: Boolean) {
        val connected = network
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(if (on) connected else null)
    }

    /** The launcher screen, or MainActivity as [intent] (a notification, a QR result) starts it. */
    fun main(intent: Intent? = null): MainActivity {
        val activity = if (intent == null) launch().get() else Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        waitUntil { true }
        return activity as MainActivity
    }

    /** Taps drawer row [slot] as the user does. */
    fun MainActivity.drawer(slot: Int) = tapRow(findViewById(R.id.list), slot)

    val MainActivity.screen: Fragment? get() = supportFragmentManager.findFragmentById(R.id.container)

    fun layOut(list: RecyclerView): RecyclerView {
        list.requestLayout()
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1000, 20000)
        return list
    }

    /** Lays out [list] and taps row [position] (or the view [id] inside it). */
    fun tapRow(list: RecyclerView, position: Int, id: Int = 0) {
        val row = layOut(list).findViewHolderForAdapterPosition(position)!!.itemView
        (if (id == 0) row else row.findViewById(id)).performClick()
        waitUntil { true }
    }

    /** The texts of view [id] in every row of [list]. */
    fun rowTexts(list: RecyclerView, id: Int): List<String> = (0 until list.adapter!!.itemCount).map {
        layOut(list).findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(id).text.toString()
    }

    /** Drawer slot 2, the key and passcode typed in, the add button; waits until the event is stored. */
    fun MainActivity.addEvent(key: String, passcode: String, eventId: Int) {
        drawer(2)
        val form = screen!!.requireView()
        form.findViewById<EditText>(R.id.fragment_add_album_albumId_editText).setText(key)
        form.findViewById<EditText>(R.id.add_album_edtxt_passcode).setText(passcode)
        form.findViewById<View>(R.id.add_album_download_button_cardView).performClick()
        waitUntil { eventRow(eventId) != null }
    }

    /** Drawer slot 1 (the events list). */
    fun MainActivity.eventsList(): RecyclerView {
        drawer(1)
        return screen!!.requireView().findViewById(R.id.rv_view_my_album)
    }

    /** The events list's row named [name] tapped; the first opening downloads the event's images before the tabs show. */
    fun MainActivity.openEvent(name: String): EventDetailsActivity {
        val list = eventsList()
        tapRow(list, rowTexts(list, R.id.adapter_all_event_name_textView).indexOf(name))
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

    /** Logs the seed account in with its password (UserLoginActivity, as the login prompts open it). */
    fun logIn() {
        val login = Robolectric.buildActivity(UserLoginActivity::class.java).setup().get()
        login.findViewById<EditText>(R.id.activity_user_login_mobil_number_editText).setText("9876543210")
        login.findViewById<EditText>(R.id.activity_user_login_password_editText).setText("secret123")
        login.findViewById<View>(R.id.activity_user_login_submit_button).performClick()
        waitUntil { PrefsAccess.getBooleanPref(app, "isUserLogin", false) }
    }

    /** The events table's row for [id]: event_type, events_delete_status, event_name; null when absent. */
    fun eventRow(id: Int): Triple<Int, Int, String>? =
        DatabaseHelper(app).readableDatabase.rawQuery(
            "SELECT event_type, events_delete_status, event_name FROM events WHERE id=?", arrayOf("$id")).use {
            if (it.moveToFirst()) Triple(it.getInt(0), it.getInt(1), it.getString(2)) else null
        }

    /** Every intent the app started since the last call (they are taken off Robolectric's list). */
    fun startedIntents(from: Activity): List<Intent> = generateSequence { shadowOf(from).nextStartedActivity }.toList()

    /** The intent of the last activity of class [cls] the app started. */
    fun started(from: Activity, cls: Class<*>): Intent {
        val all = startedIntents(from)
        return checkNotNull(all.firstOrNull { it.component?.className == cls.name }) { "$cls not started; started: ${all.map { it.component ?: it.action }}" }
    }

    /** The activity of class [cls] the app started last, built with exactly that intent. */
    fun <T : Activity> next(from: Activity, cls: Class<T>): T {
        val activity = Robolectric.buildActivity(cls, started(from, cls)).setup().get()
        waitUntil { true }
        return activity
    }
}
