package com.pellevia.photoalbum.pelleviaUser.main

import android.app.Activity
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.pellevia.photoalbum.pelleviaUser.AppTest
import com.pellevia.photoalbum.pelleviaUser.R
import com.pellevia.photoalbum.pelleviaUser.database.DatabaseHelper
import com.pellevia.photoalbum.pelleviaUser.utils.PrefsAccess
import com.pellevia.photoalbum.pelleviaUser.view.activity.MainActivity
import com.pellevia.photoalbum.pelleviaUser.view.activity.UserLoginActivity
import com.pellevia.photoalbum.pelleviaUser.view.activity.UserRegisterActivity
import com.pellevia.photoalbum.pelleviaUser.view.dialogFragment.ExistingAlbumListSelectionFragment
import org.junit.After
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowStatFs

/** What the main-screen tests share: the launcher screen, its drawer, the app's intents, the network, the server's switches. */
abstract class MainTestBase : AppTest() {

    private val answered = mutableListOf<String>()

    @Before
    fun device() {
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "main-" + java.util.UUID.randomUUID())
        ShadowStatFs.registerStats(app.getExternalFilesDir(null), 256000, 256000, 256000) // 1 GB free in 4 KB blocks
        network = app.getSystemService(ConnectivityManager::class.java).activeNetworkInfo
    }

    @After
    fun serverAsUsual() = answered.forEach { server.answer(it, 0, "{}") }

    /** The server answers [url] with [code] and [body] for the rest of this test. */
    fun answer(url: String, code: Int, body: String = "{}") {
        answered += url
        server.answer(url, code, body)
    }

    private var network: NetworkInfo? = null

    fun online(on: Boolean) = shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(if (on) network else null)

    /** The launcher screen, or MainActivity as [intent] (a notification, another screen) starts it. */
    fun main(intent: Intent? = null): MainActivity {
        val activity = if (intent == null) launch().get() else Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        waitUntil { true }
        return activity as MainActivity
    }

    val MainActivity.screen: Fragment? get() = supportFragmentManager.findFragmentById(R.id.container)

    fun layOut(list: RecyclerView) = list.apply {
        measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1000, 5000)
    }

    /** Lays out [list] and taps row [position] (or the view [id] inside it). */
    fun tap(list: RecyclerView, position: Int, id: Int = 0) {
        val row = layOut(list).findViewHolderForAdapterPosition(position)!!.itemView
        (if (id == 0) row else row.findViewById<View>(id)).performClick()
        waitUntil { true }
    }

    fun MainActivity.drawer(slot: Int) = tap(findViewById(R.id.list), slot)

    /** Settings' row [row] (the screen must show Settings). */
    fun MainActivity.settingsRow(row: Int) = tap(screen!!.requireView().findViewById(R.id.fragment_settings_recyclerView), row)

    /** Every intent [from] started since the last call, the newest first. */
    fun started(from: Activity): List<Intent> = generateSequence { shadowOf(from).nextStartedActivity }.toList()

    /** The class names [from] started since the last call. */
    fun startedClasses(from: Activity) = started(from).map { it.component?.className ?: it.action }

    /** The last activity of class [cls] that [from] started, built with exactly that intent. */
    fun <T : Activity> next(from: Activity, cls: Class<T>): T {
        var intent: Intent? = null
        waitUntil { started(from).firstOrNull { it.component?.className == cls.name }?.also { intent = it } != null }
        return Robolectric.buildActivity(cls, intent).setup().get().also { waitUntil { true } }
    }

    /** The texts of the views [id] under this one (e.g. a snackbar's text). */
    fun View.texts(id: Int): List<String> = when {
        this is TextView && this.id == id -> listOf(text.toString())
        this is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts(id) }
        else -> emptyList()
    }

    fun Activity.snackbars() = window.decorView.texts(R.id.snackbar_text)

    fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** The runs of [worker] so far. */
    fun runs(worker: Class<*>): List<WorkInfo> = WorkManager.getInstance(app).getWorkInfosByTag(worker.name).get()

    fun loggedIn() = PrefsAccess.getBooleanPref(app, "isUserLogin", false)

    /** The seed account logs in as a logged-out user does (drawer 6 → login card → password), keeping no old events offered. */
    fun logIn(): MainActivity {
        val main = main()
        waitUntil { DatabaseHelper(app).getCountryCodes().use { it.count > 0 } } // the login form's country list
        main.drawer(6)
        val register = next(main, UserRegisterActivity::class.java)
        register.findViewById<View>(R.id.activity_user_register_goto_login_cardView).performClick()
        val login = next(register, UserLoginActivity::class.java)
        login.findViewById<EditText>(R.id.activity_user_login_mobil_number_editText).setText("9876543210")
        login.findViewById<EditText>(R.id.activity_user_login_password_editText).setText("secret123")
        login.findViewById<View>(R.id.activity_user_login_submit_button).performClick()
        waitUntil { login.supportFragmentManager.findFragmentByTag("tag") != null || shadowOf(login).peekNextStartedActivity() != null }
        (login.supportFragmentManager.findFragmentByTag("tag") as? ExistingAlbumListSelectionFragment)?.requireView() // when the account has events to offer
            ?.findViewById<View>(R.id.cancel_button)?.performClick()
        return next(login, MainActivity::class.java)
    }
}
