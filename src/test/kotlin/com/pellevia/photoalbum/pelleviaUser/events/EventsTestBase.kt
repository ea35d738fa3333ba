package com.pellevia.photoalbum.pelleviaUser.events

import android.app.Activity
import android.content.Intent
import android.provider.Settings
import android.view.View
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.pellevia.photoalbum.pelleviaUser.AppTest
import com.pellevia.photoalbum.pelleviaUser.R
import com.pellevia.photoalbum.pelleviaUser.database.DatabaseHelper
import com.pellevia.photoalbum.pelleviaUser.view.activity.MainActivity
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowStatFs

/** What the event tests share: the main screen, its drawer, the add-event form and the events table. */
abstract class EventsTestBase : AppTest() {

    @Before
    fun deviceId() {
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "test-device-1")
        ShadowStatFs.registerStats(app.getExternalFilesDir(null), 256000, 256000, 256000) // 1 GB free in 4 KB blocks
        org.robolectric.shadows.ShadowLog.stream = System.out // DEBUG
    }

    /** The launcher screen, or MainActivity as [intent] (a notification, a QR result) starts it. */
    fun main(intent: Intent? = null): MainActivity {
        val activity = if (intent == null) launch().get() else Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        waitUntil { true }
        return activity as MainActivity
    }

    /** Taps drawer row [slot] as the user does. */
    fun MainActivity.drawer(slot: Int) {
        val list = findViewById<RecyclerView>(R.id.list)
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1000, 3000)
        list.findViewHolderForAdapterPosition(slot)!!.itemView.performClick()
        waitUntil { true }
    }

    val MainActivity.screen: Fragment? get() = supportFragmentManager.findFragmentById(R.id.container)

    /** Lays out [list] and taps row [position] (or the view [id] inside it). */
    fun tapRow(list: RecyclerView, position: Int, id: Int = 0) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1000, 3000)
        val row = list.findViewHolderForAdapterPosition(position)!!.itemView
        (if (id == 0) row else row.findViewById(id)).performClick()
        waitUntil { true }
    }

    /** Drawer slot 2, the key and passcode typed in, the add button; waits until the event is stored. */
    fun MainActivity.addEvent(key: String, passcode: String, eventId: Int) {
        drawer(2)
        val form = screen!!.requireView()
        form.findViewById<EditText>(R.id.fragment_add_album_albumId_editText).setText(key)
        form.findViewById<EditText>(R.id.add_album_edtxt_passcode).setText(passcode)
        form.findViewById<View>(R.id.add_album_download_button_cardView).performClick()
        try { waitUntil { eventRow(eventId) != null } } catch (e: IllegalStateException) {
            val ids = DatabaseHelper(app).readableDatabase.rawQuery("SELECT id, event_type, events_delete_status FROM events", null).use { c -> generateSequence { if (c.moveToNext()) "${c.getInt(0)}/${c.getInt(1)}/${c.getInt(2)}" else null }.toList() }
            throw AssertionError("DEBUG events=$ids toast=${org.robolectric.shadows.ShadowToast.getTextOfLatestToast()} screen=$screen started=${generateSequence { shadowOf(this).nextStartedActivity }.toList()}")
        }
    }

    /** The events table's row for [id]: event_type, events_delete_status, event_name; null when absent. */
    fun eventRow(id: Int): Triple<Int, Int, String>? =
        DatabaseHelper(app).readableDatabase.rawQuery(
            "SELECT event_type, events_delete_status, event_name FROM events WHERE id=?", arrayOf("$id")).use {
            if (it.moveToFirst()) Triple(it.getInt(0), it.getInt(1), it.getString(2)) else null
        }

    /** The intent of the last activity of class [cls] the app started (all started intents are taken off the list). */
    fun started(from: Activity, cls: Class<*>): Intent {
        val all = generateSequence { shadowOf(from).nextStartedActivity }.toList()
        return checkNotNull(all.lastOrNull { it.component?.className == cls.name }) { "$cls not started; started: ${all.map { it.component ?: it.action }}" }
    }

    /** The activity of class [cls] the app started last, built with exactly that intent. */
    fun <T : Activity> next(from: Activity, cls: Class<T>): T {
        val activity = Robolectric.buildActivity(cls, started(from, cls)).setup().get()
        waitUntil { true }
        return activity
    }
}
