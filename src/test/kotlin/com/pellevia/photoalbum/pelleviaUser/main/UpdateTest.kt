/*
 * Checks how MainActivity's start-up calls the "app-update-status" endpoint on the test server and
 * reacts to the answer. The first test uses the "currentDate" preference as a once-a-day gate: a
 * stored date equal to AppUtils.currentDateString() skips the call, while an older or empty value
 * makes the next start ask again. The second test scripts HTTP statuses 426, 423 and 451 and
 * follows the screen each one opens, reading AppForceUpdateActivity's store link and
 * AppBlockActivity's title, message and contact text. Because the gate lives in shared
 * preferences, each case clears currentDate before the next main().
 */
package com.pellevia.photoalbum.pelleviaUser.main

import android.view.View
import com.pellevia.photoalbum.pelleviaUser.R
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils
import com.pellevia.photoalbum.pelleviaUser.utils.PrefsAccess
import com.pellevia.photoalbum.pelleviaUser.view.common.AppBlockActivity
import com.pellevia.photoalbum.pelleviaUser.view.common.AppForceUpdateActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** The daily update check; the forced-update and block screens the API client opens. */
class UpdateTest : MainTestBase() {

    @Test
    fun dailyUpdateCheckHandsANewerVersionToPlay() {
        // This is a baseline, since the counter may already be above zero; the later checks are
        // relative to it.
        val asked = server.calls("app-update-status")
        val main = main() // this version is the latest: nothing to do
        waitUntil { server.calls("app-update-status") == asked + 1 }
        waitUntil { true }
        assertFalse(PrefsAccess.getBooleanPref(app, "app_update", false))
        // With no newer version reported, no update manager is created.
        assertNull(main.appUpdateManager)
        assertEquals(AppUtils.currentDateString(), PrefsAccess.getStringPref(app, "currentDate", ""))

        // This answer is only fetched once the date gate opens; the start right after it still
        // skips the call.
        answer("app-update-status", 200, """{"app_update_status":1}""")
        main() // asked once a day only
        assertEquals(asked + 1, server.calls("app-update-status"))

        PrefsAccess.putStringPref(app, "currentDate", "20200101") // the next day: the newer version is noted (Help shows it) and Play's flexible update is asked for
        val next = main()
        // A non-null appUpdateManager is the sign that the flexible-update path ran.
        waitUntil { next.appUpdateManager != null }
        assertTrue(PrefsAccess.getBooleanPref(app, "app_update", false))
        // Three starts made two calls: the first start, then the one after the stored date was
        // moved back.
        assertEquals(asked + 2, server.calls("app-update-status"))
    }

    @Test
    fun forcedUpdateAndBlockScreens() {
        answer("app-update-status", 426, """{"error_message":"Please update the app to continue."}""")
        // A 426 reply opens AppForceUpdateActivity, whose button leads to the same store URI as
        // frag "10".
        val update = next(main(), AppForceUpdateActivity::class.java)
        update.findViewById<View>(R.id.app_force_update_update_button).performClick()
        assertEquals("market://details?id=${app.packageName}", started(update).single().dataString)

        val payment = """{"error_message":"Your studio's payment is pending.","email":"accounts@company.example","phone_number":"+914842000000"}"""
        answer("app-update-status", 423, payment)
        // Without clearing the date, this start would skip the call and the 423 answer would never
        // be read.
        PrefsAccess.putStringPref(app, "currentDate", "")
        val paused = next(main(), AppBlockActivity::class.java)
        assertEquals(app.getString(R.string.app_block_payment_title), paused.text(R.id.app_block_title_textView))
        assertEquals("Your studio's payment is pending.", paused.text(R.id.app_block_message_textView))
        // For 423 the contact text is the email and the phone number joined by a newline.
        assertEquals("accounts@company.example\n+914842000000", paused.text(R.id.app_block_contact_textView))

        answer("app-update-status", 451, """{"error_message":"This device is not allowed.","email":"support@company.example","access_uuid":"ab12"}""")
        PrefsAccess.putStringPref(app, "currentDate", "")
        val blocked = next(main(), AppBlockActivity::class.java)
        assertEquals(app.getString(R.string.app_block_unauthorised_title), blocked.text(R.id.app_block_title_textView))
        assertEquals("This device is not allowed.", blocked.text(R.id.app_block_message_textView))
        // For 451 the title differs, and the contact line is the email followed by "Reference: "
        // and the access_uuid.
        assertEquals("support@company.example\nReference: ab12", blocked.text(R.id.app_block_contact_textView))
    }
}
