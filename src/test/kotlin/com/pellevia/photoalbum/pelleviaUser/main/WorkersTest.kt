package com.pellevia.photoalbum.pelleviaUser.main

import android.app.Notification
import android.app.NotificationManager
import android.graphics.Bitmap
import androidx.work.WorkInfo
import com.google.firebase.messaging.RemoteMessage
import com.pellevia.photoalbum.pelleviaUser.R
import com.pellevia.photoalbum.pelleviaUser.asyncTask.workManager.CheckAdvertisingIdWorker
import com.pellevia.photoalbum.pelleviaUser.asyncTask.workManager.GetCountryCodeWorker
import com.pellevia.photoalbum.pelleviaUser.asyncTask.workManager.SendAdvertisingIdForExistingUserWorker
import com.pellevia.photoalbum.pelleviaUser.database.DatabaseHelper
import com.pellevia.photoalbum.pelleviaUser.utils.PrefsAccess
import com.pellevia.photoalbum.pelleviaUser.utils.fcm.FcmService
import com.pellevia.photoalbum.pelleviaUser.view.activity.EventDetailsActivity
import com.pellevia.photoalbum.pelleviaUser.view.activity.MainActivity
import com.pellevia.photoalbum.pelleviaUser.view.activity.PreDesignedAlbumShowActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** The start-up and push jobs: country codes, the FCM token, a push notification, the advertising ID. */
class WorkersTest : MainTestBase() {

    private fun countries() = DatabaseHelper(app).getCountryCodes().use { it.count }

    @Test
    fun countryCodesAreFetchedOnTheFirstOnlineStart() {
        online(false) // offline the worker ends without storing anything
        main()
        waitUntil { runs(GetCountryCodeWorker::class.java).singleOrNull()?.state == WorkInfo.State.SUCCEEDED }
        assertEquals(0, countries())
        assertFalse(PrefsAccess.getBooleanPref(app, "isGetAllCountries", false))

        online(true)
        val asked = server.calls("country-codes")
        main()
        waitUntil { PrefsAccess.getBooleanPref(app, "isGetAllCountries", false) }
        assertTrue(DatabaseHelper(app).getCountryCodes().use { c -> generateSequence { if (c.moveToNext()) c.getInt(0) else null }.toList() }.contains(108))
        val stored = countries()
        main() // the list is kept: not asked again
        assertEquals(asked + 1 to stored, server.calls("country-codes") to countries())
    }

    @Test
    fun fcmTokenIsSentOnceTheDeviceIsRegistered() {
        val fcm = Robolectric.setupService(FcmService::class.java)
        val sent = server.calls("tokens/update")
        fcm.onNewToken("token-1") // before app-register gave a client_secret: kept, not sent
        assertEquals("token-1", PrefsAccess.getStringPref(app, "firebase_token", ""))
        main() // registers the device, then sends the kept token
        waitUntil { PrefsAccess.getBooleanPref(app, "isSendFirebaseTokenWhenInstallApp", false) }
        assertTrue(PrefsAccess.getStringPref(app, "client_secret", "")!!.isNotEmpty())
        main() // already sent: not again
        assertEquals(sent + 1, server.calls("tokens/update"))
        fcm.onNewToken("token-2") // a new token is sent at once
        waitUntil { server.calls("tokens/update") == sent + 2 }
    }

    private fun push(type: String, content: String = "1") = Robolectric.setupService(FcmService::class.java).onMessageReceived(
        RemoteMessage.Builder("studio@fcm.googleapis.com").addData("type", type).addData("content_type", content)
            .addData("event_name", "Anu & Rahul Wedding").addData("event_id", "101").addData("image_id", "2011").build())

    /** Taps the notification titled [title] and opens the screen its intent names. */
    private fun tapNotification(title: Int): MainActivity {
        val manager = shadowOf(app.getSystemService(NotificationManager::class.java))
        waitUntil { manager.allNotifications.any { shadowOf(it).contentTitle == app.getString(title) } }
        val notification = manager.allNotifications.single()
        if (title == R.string.notify_completed_album_created_title) {
            assertEquals(app.getString(R.string.notify_completed_album_created_content), shadowOf(notification).contentText)
            assertNotNull(notification.extras.getParcelable<Bitmap>(Notification.EXTRA_PICTURE)) // the cover from the server
        }
        generateSequence { shadowOf(app).nextStartedActivity }.count() // what earlier screens started
        notification.contentIntent.send()
        return main(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun pushNotificationOpensItsScreen() {
        push("2") // a completed album: the event's albums
        val details = started(tapNotification(R.string.notify_completed_album_created_title)).single { it.component?.className == EventDetailsActivity::class.java.name }
        assertEquals(101 to 1, details.getIntExtra("eventId", 0) to details.getIntExtra("position", 0))

        online(false) // offline the notification still shows, with the app's logo
        push("1", "2")
        assertTrue(PreDesignedAlbumShowActivity::class.java.name in startedClasses(tapNotification(R.string.predesign_album_updated_title)))
        push("4") // an app update opens the store
        assertEquals("market://details?id=${app.packageName}", started(tapNotification(R.string.pellevia_update_title_1)).single().dataString)
    }

    @Test
    fun advertisingIdThatCannotBeReadIsNotSent() {
        PrefsAccess.putStringPref(app, "googleAdvertisingId", "id-from-an-earlier-run")
        val sent = server.calls("set-advertising-id")
        main() // Google Play services can't be reached here: the ID reads as ""
        waitUntil { runs(CheckAdvertisingIdWorker::class.java).singleOrNull()?.state == WorkInfo.State.SUCCEEDED }
        assertEquals("id-from-an-earlier-run", PrefsAccess.getStringPref(app, "googleAdvertisingId", "?")) // not counted as changed
        waitUntil { runs(SendAdvertisingIdForExistingUserWorker::class.java).singleOrNull()?.state == WorkInfo.State.SUCCEEDED }
        waitUntil { server.calls("set-advertising-id") == sent + 1 } // the server refuses an empty ID
        waitUntil { true }
        assertFalse(PrefsAccess.getBooleanPref(app, "isSendGoogleAdvertisingIdForExistingUser", false)) // so it is tried again next start

        online(false)
        main()
        waitUntil { runs(SendAdvertisingIdForExistingUserWorker::class.java).count { it.state.isFinished } == 2 }
        assertTrue(runs(SendAdvertisingIdForExistingUserWorker::class.java).all { it.state == WorkInfo.State.SUCCEEDED })
    }
}
