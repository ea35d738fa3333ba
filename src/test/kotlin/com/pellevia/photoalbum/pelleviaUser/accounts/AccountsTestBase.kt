package com.pellevia.photoalbum.pelleviaUser.accounts

import android.app.Activity
import android.content.Intent
import android.content.pm.Signature
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.pellevia.photoalbum.pelleviaUser.AppTest
import com.pellevia.photoalbum.pelleviaUser.R
import com.pellevia.photoalbum.pelleviaUser.database.DatabaseHelper
import com.pellevia.photoalbum.pelleviaUser.utils.PrefsAccess
import com.pellevia.photoalbum.pelleviaUser.view.activity.MainActivity
import com.pellevia.photoalbum.pelleviaUser.view.activity.UserLoginActivity
import com.pellevia.photoalbum.pelleviaUser.view.activity.UserRegisterActivity
import com.pellevia.photoalbum.pelleviaUser.view.dialogFragment.ExistingAlbumListSelectionFragment
import org.junit.Assert.assertTrue
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowStatFs

/** What the account tests share: the launcher screen and its drawer, the app's intents, and the login by password. */
abstract class AccountsTestBase : AppTest() {

    @Before
    fun freeSpace() {
        ShadowStatFs.registerStats(app.getExternalFilesDir(null), 256000, 256000, 256000) // 1 GB free in 4 KB blocks
        // A device install is signed: the SMS Retriever hash (SmsSignatureHelper) is made from the signing certificate
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).signatures = arrayOf(Signature("0123456789abcdef"))
    }

    /** The launcher screen, once its start-up worker has stored the country list the login and register forms offer. */
    fun main(): MainActivity {
        val main = launch().get() as MainActivity
        waitUntil { DatabaseHelper(app).getCountryCodes().use { it.count > 0 } }
        return main
    }

    /** Lays out [list] and taps row [position] (or the view [id] inside it). */
    fun tap(list: RecyclerView, position: Int, id: Int = 0) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1000, 3000)
        val row = list.findViewHolderForAdapterPosition(position)!!.itemView
        (if (id == 0) row else row.findViewById<View>(id)).performClick()
        waitUntil { true }
    }

    fun MainActivity.drawer(slot: Int) = tap(findViewById(R.id.list), slot)

    /** Settings (drawer slot 5 when logged in), then its row [row]. */
    fun MainActivity.settings(row: Int) {
        drawer(5)
        tap(supportFragmentManager.findFragmentById(R.id.container)!!.requireView().findViewById(R.id.fragment_settings_recyclerView), row)
    }

    fun View.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)
    fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)
    fun Activity.click(id: Int) { findViewById<View>(id).performClick(); waitUntil { true } }

    /** The next activity of class [cls] that [from] starts (other starts are passed over), built with exactly that intent. */
    fun <T : Activity> next(from: Activity, cls: Class<T>): T {
        var intent: Intent? = null
        waitUntil {
            while (intent == null) intent = (shadowOf(from).nextStartedActivity ?: break).takeIf { it.component?.className == cls.name }
            intent != null
        }
        return Robolectric.buildActivity(cls, intent).setup().get().also { waitUntil { true } }
    }

    /** The event-selection dialog the app shows on [activity] after a login or from Settings. */
    fun selection(activity: FragmentActivity): ExistingAlbumListSelectionFragment {
        waitUntil { activity.supportFragmentManager.findFragmentByTag("tag") is ExistingAlbumListSelectionFragment }
        return activity.supportFragmentManager.findFragmentByTag("tag") as ExistingAlbumListSelectionFragment
    }

    /** Ticks the first event the selection dialog offers and confirms. */
    fun ExistingAlbumListSelectionFragment.keepFirst() {
        val list = requireView().findViewById<RecyclerView>(R.id.albums_list_recylerView)
        tap(list, 0, R.id.album_list_item_imageCheck_checkBox)
        list.adapter!!.notifyItemChanged(0) // bound again, as after scrolling away and back, the row keeps its tick
        tap(list, 0)
        assertTrue(list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<CheckBox>(R.id.album_list_item_imageCheck_checkBox).isChecked)
        requireView().findViewById<View>(R.id.ok_button).performClick()
        waitUntil { true }
    }

    /** Drawer slot 6 (Register), then its "login" card: the password login screen as a logged-out user reaches it. */
    fun loginScreen(): UserLoginActivity {
        val main = main()
        main.drawer(6)
        val register = next(main, UserRegisterActivity::class.java)
        register.click(R.id.activity_user_register_goto_login_cardView)
        return next(register, UserLoginActivity::class.java)
    }

    /** The seeded account logs in by password; returns the main screen the app then opens. */
    fun login(): MainActivity {
        val login = loginScreen()
        login.type(R.id.activity_user_login_mobil_number_editText, "9876543210")
        login.type(R.id.activity_user_login_password_editText, "secret123")
        login.click(R.id.activity_user_login_submit_button)
        return home(login)
    }

    /**
     * The main screen a login screen [from] opens. When the account has completed albums (the shared server's state: other
     * areas confirm one), the login first offers the account's events; the user keeps none now ("Old albums" offers them later).
     */
    fun home(from: FragmentActivity): MainActivity {
        waitUntil { shadowOf(from).peekNextStartedActivity() != null || from.supportFragmentManager.findFragmentByTag("tag") is ExistingAlbumListSelectionFragment }
        (from.supportFragmentManager.findFragmentByTag("tag") as? ExistingAlbumListSelectionFragment)?.requireView()?.findViewById<View>(R.id.cancel_button)?.performClick()
        return next(from, MainActivity::class.java)
    }

    fun loggedIn() = PrefsAccess.getBooleanPref(app, "isUserLogin", false)

    /** The events table's event_type for [id], or null when the event is not stored. */
    fun eventType(id: Int): Int? = DatabaseHelper(app).readableDatabase
        .rawQuery("SELECT event_type FROM events WHERE id=?", arrayOf("$id")).use { if (it.moveToFirst()) it.getInt(0) else null }
}
