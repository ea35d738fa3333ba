/*
 * Walks the logged-out Settings screen of MainActivity row by row and checks the screens, intents,
 * preferences and database rows each row leads to, plus the contact and about pages. Drawer slots
 * and settings rows are addressed by position, so reordering either menu changes what these tests
 * tap. Server answers set with answer last only for one test. englishAgain restores the default
 * locale afterwards because the language test switches it to Tamil.
 */
package com.pellevia.photoalbum.pelleviaUser.main

import android.Manifest
import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.work.WorkInfo
import com.pellevia.photoalbum.pelleviaUser.R
import com.pellevia.photoalbum.pelleviaUser.asyncTask.workManager.ContactUsWorker
import com.pellevia.photoalbum.pelleviaUser.database.DatabaseHelper
import com.pellevia.photoalbum.pelleviaUser.utils.PrefsAccess
import com.pellevia.photoalbum.pelleviaUser.view.activity.CommonSettingsActivity
import com.pellevia.photoalbum.pelleviaUser.view.activity.LanguageActivity
import com.pellevia.photoalbum.pelleviaUser.view.activity.MainActivity
import com.pellevia.photoalbum.pelleviaUser.view.fragment.AboutUsFragment
import com.pellevia.photoalbum.pelleviaUser.view.fragment.ContactUsFragment
import com.pellevia.photoalbum.pelleviaUser.view.fragment.HelpAndCheckForUpdates
import com.pellevia.photoalbum.pelleviaUser.view.fragment.RestoreEventsFragment
import com.pellevia.photoalbum.pelleviaUser.view.fragment.SettingsFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.util.Locale

/** The settings menu, help and update check, language, contact us, about us. */
class SettingsTest : MainTestBase() {

    /**
     * Locale.setDefault is process-wide, so a Tamil default left by one test would change the
     * labels the next test reads.
     */
    @After
    fun englishAgain() = Locale.setDefault(Locale.US)

    /**
     * Drawer slot 7 must show SettingsFragment; the cast throws at once if another fragment is
     * shown.
     */
    private fun MainActivity.settings() = drawer(7).let { screen as SettingsFragment } // logged out

    /** The labels of the settings menu on [this] screen. */
    private fun MainActivity.settingsLabels() = screen!!.requireView().run {
        // The recycler must be measured and laid out before its rows exist as child views for
        // texts to collect.
        layOut(findViewById(R.id.fragment_settings_recyclerView))
        texts(R.id.adapter_settings_list_textView)
    }

    /**
     * Sends only the key-down half of back, then lets pending work run before the next check.
     */
    private fun View.pressBack() = dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)).also { waitUntil { true } }

    @Test
    fun loggedOutMenuRowsLeadToTheirScreens() {
        val main = main()
        main.settings()
        main.settingsRow(0)
        // single fails if the language screen was started more than once; extra 2 is the value it
        // receives when opened from Settings.
        assertEquals(2, started(main).single { it.component?.className == LanguageActivity::class.java.name }.getIntExtra("fromWhichActivity", 0))
        main.settingsRow(1)
        val share = started(main).single()
        // Row 1 must start exactly one intent: a chooser wrapping an ACTION_SEND.
        assertEquals(Intent.ACTION_CHOOSER to Intent.ACTION_SEND, share.action to share.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.action)
        main.settingsRow(2)
        val restore = next(main, CommonSettingsActivity::class.java)
        assertTrue(restore.fragment is RestoreEventsFragment)
        restore.onBackPressed()
        // Backing out of the restore page must start one intent whose frag extra is "4".
        assertEquals("4", started(restore).single().getStringExtra("frag"))
        main.settingsRow(3)
        // Row 3 opens the store page over https, while the update button below uses the market
        // scheme.
        assertEquals("https://play.google.com/store/apps/details?id=${app.packageName}", started(main).single().dataString)
        main.settingsRow(4)
        assertTrue(main.screen is AboutUsFragment)
        main.screen!!.requireView().pressBack()
        // Back from About must return to Settings rather than leave the screen.
        assertTrue(main.screen is SettingsFragment)
    }

    @Test
    fun helpShowsTheVersionAndAnAvailableUpdate() {
        val main = main()
        main.settings()
        main.settingsRow(5)
        waitUntil { main.screen is HelpAndCheckForUpdates }
        val help = main.screen!!.requireView()
        assertTrue(help.findViewById<TextView>(R.id.help_textView_version_value).text.contains("2.2.3"))
        assertEquals(View.GONE, help.findViewById<View>(R.id.help_aboutApp_hasUpdate_constraintLayout_three).visibility)
        help.pressBack()
        assertTrue(main.screen is SettingsFragment)

        // From here the update-status endpoint reports 1, so the help page must show the update
        // block and store app_update as true.
        answer("app-update-status", 200, """{"app_update_status":1}""")
        main.settingsRow(5)
        waitUntil { main.screen is HelpAndCheckForUpdates }
        val update = main.screen!!.requireView()
        assertEquals(View.VISIBLE, update.findViewById<View>(R.id.help_aboutApp_hasUpdate_constraintLayout_three).visibility)
        assertTrue(PrefsAccess.getBooleanPref(app, "app_update", false))
        update.findViewById<View>(R.id.help_app_update_alert_dialogbox_update_Button).performClick()
        assertEquals("market://details?id=${app.packageName}", started(main).single().dataString)
        main.drawer(7) // back from the store, Settings reopens the help page
        waitUntil { main.screen is HelpAndCheckForUpdates }
        // whichPageIsOpened must read 0 once the help page is shown again.
        assertEquals(0, PrefsAccess.getIntPref(app, "whichPageIsOpened"))
    }

    @Test
    fun languageChosenInSettingsAppliesToTheApp() {
        val main = main()
        main.settings()
        main.settingsRow(0)
        // Contact-us calls are counted before the language change, so the later wait needs a new
        // fetch and not an earlier one.
        val contactCalls = server.calls("contact-us")
        val language = next(main, LanguageActivity::class.java)
        assertEquals(View.GONE, language.findViewById<View>(R.id.skip_constraintLayout).visibility) // from Settings: no skip
        assertTrue(language.findViewById<RadioButton>(R.id.fragment_language_dialog_english_radioButton).isChecked)
        language.findViewById<View>(R.id.fragment_language_dialog_tamil_radioButton).performClick()
        // Choosing Tamil must update three places together: the language preference, the lang and
        // langSelected keys of the prefs file, and the default locale.
        assertEquals("ta", PrefsAccess.getStringPref(app, "language", ""))
        assertEquals("ta" to true, PrefsAccess.getPrefsFile(app).run { getString("lang", "") to getBoolean("langSelected", false) })
        assertEquals("ta", Locale.getDefault().language)

        // The language screen starts a new MainActivity, which must open on Settings with a Tamil
        // configuration locale and Tamil menu labels.
        val home = next(language, MainActivity::class.java) // back to Settings, in Tamil
        assertTrue(home.screen is SettingsFragment)
        assertEquals("ta", home.resources.configuration.locale.language)
        assertTrue(home.settingsLabels().contains("மொழிபெயர்"))
        waitUntil { server.calls("contact-us") > contactCalls } // the language screen also refreshes the contact details
        // also taps row 0 on the new screen before next reads the intents it started.
        val again = next(home.also { it.settingsRow(0) }, LanguageActivity::class.java)
        assertTrue(again.findViewById<RadioButton>(R.id.fragment_language_dialog_tamil_radioButton).isChecked)
        again.findViewById<View>(R.id.fragment_language_dialog_english_radioButton).performClick() // and back to English
        val english = next(again, MainActivity::class.java)
        assertTrue(english.settingsLabels().contains("Translate"))
    }

    @Test
    fun contactUsIsFetchedStoredAndActionable() {
        val main = main()
        main.drawer(8)
        val contact = main.screen as ContactUsFragment
        val view = contact.requireView()
        // The contact details are fetched first, so the address card is awaited before any text is
        // read.
        waitUntil { view.findViewById<View>(R.id.fragment_contact_us_studio_addresses_cardView).visibility == View.VISIBLE }
        assertEquals("https://www.company.example", view.findViewById<TextView>(R.id.fragment_contact_us_studio_website_textView).text.toString())
        assertEquals("MG Road, Ravipuram,\nErnakulam- 682016,\nKerala, India.", view.findViewById<TextView>(R.id.fragment_contact_us_studio_addresses_textView).text.toString())
        // Two phone rows must be stored, matching the two rows shown in the list.
        assertEquals(2, DatabaseHelper(app).getPhones().use { it.count })
        val phones = view.findViewById<RecyclerView>(R.id.fragment_contact_us_studio_phoneNumber_recyclerView)
        assertEquals(listOf("+914842000000", "+919847000000"), layOut(phones).texts(R.id.adapter_contact_us_textView))

        // Without CALL_PHONE granted, the first tap only requests that permission and starts no
        // call.
        tap(phones, 0, R.id.adapter_contact_us_textView) // a call needs the permission first
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(main).lastRequestedPermission.requestedPermissions.single())
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE)
        tap(phones, 0, R.id.adapter_contact_us_textView)
        // After granting, the same tap must start ACTION_CALL with a tel URI for the first number.
        assertEquals("tel:+914842000000", started(main).single { it.action == Intent.ACTION_CALL }.dataString)
        tap(view.findViewById(R.id.fragment_contact_us_studio_emailAddress_recyclerView), 0, R.id.adapter_contact_us_textView)
        assertEquals(Intent.ACTION_SENDTO to "mailto:support@company.example", started(main).single().run { action to dataString })
        tap(view.findViewById(R.id.fragment_contact_us_studio_socialProfiles_recyclerView), 1, R.id.adapter_social_profiles_textView)
        assertEquals(Intent.ACTION_VIEW to "https://video.example/pellevia", started(main).single().run { action to dataString })

        // offline: the stored details show and the refresh ends without data
        online(false)
        // Switching to slot 1 and back recreates the contact page, which starts a second
        // ContactUsWorker run while offline.
        main.drawer(1)
        main.drawer(8)
        val stored = main.screen!!.requireView()
        assertEquals(View.VISIBLE, stored.findViewById<View>(R.id.fragment_contact_us_studio_addresses_cardView).visibility)
        waitUntil { runs(ContactUsWorker::class.java).count { it.state.isFinished } == 2 }
        // Both runs must end SUCCEEDED, one with isSuccess false and one with true; a run that
        // never wrote the key reads true through the default, and sorting makes run order
        // irrelevant.
        assertEquals(listOf(false, true), runs(ContactUsWorker::class.java).map { assertEquals(WorkInfo.State.SUCCEEDED, it.state); it.outputData.getBoolean("isSuccess", true) }.sorted())
    }

    @Test
    fun aboutUsIsFetchedAndKept() {
        val main = main()
        main.settings()
        main.settingsRow(4)
        val about = main.screen!!.requireView()
        waitUntil { about.findViewById<TextView>(R.id.fragment_about_us_title_textView).text.toString() == "About Pellevia Studio" }
        assertTrue(about.findViewById<TextView>(R.id.fragment_about_us_description_textView).text.startsWith("Pellevia Studio photographs"))
        // Exactly one about-us row is stored, and the offline reopening below reads it.
        assertEquals(1, DatabaseHelper(app).getAboutUs().use { it.count })
        online(false) // the stored text shows offline
        main.drawer(7)
        main.settingsRow(4)
        // Reopening through drawer 7 and row 4 while offline must still show the stored title.
        assertEquals("About Pellevia Studio", main.screen!!.requireView().findViewById<TextView>(R.id.fragment_about_us_title_textView).text.toString())
        assertFalse(main.screen!!.requireView().findViewById<TextView>(R.id.fragment_about_us_description_textView).text.isEmpty())
    }
}
