/*
 * Tests how an event gets onto the device: typed key and passcode in the add-event form, a QR code
 * returned from the camera, and a key delivered through the install-referrer broadcast. The
 * helpers from EventsTestBase do the navigation; eventRow reads back the stored row for an event
 * id, and started and next check which activity the app launched. Each test adds event 102 for the
 * key "BDAY77" with passcode "1234", and the refusals are shown by the absence of its row and by
 * the toast text.
 */
package com.pellevia.photoalbum.pelleviaUser.events

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.provider.MediaStore
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.pellevia.photoalbum.pelleviaUser.R
import com.pellevia.photoalbum.pelleviaUser.utils.PrefsAccess
import com.pellevia.photoalbum.pelleviaUser.view.activity.EventDetailsActivity
import com.pellevia.photoalbum.pelleviaUser.view.activity.MainActivity
import com.pellevia.photoalbum.pelleviaUser.view.activity.ReadQRCodeActivity
import com.pellevia.photoalbum.pelleviaUser.view.fragment.EventsShowFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Adding an event by key and passcode (drawer slot 2) or by its QR code; the install referrer's key. */
class AddEventTest : EventsTestBase() {

    @Test
    fun addEventByKeyShowsItInTheEventsList() {
        val main = main()
        // addEvent fills the form for key "BDAY77" and passcode "1234" and waits for event 102;
        // its stored row must have 0 as the middle value, which the delete test changes to 1.
        main.addEvent("BDAY77", "1234", 102)
        assertEquals(Triple(1, 0, "Meera's Birthday"), eventRow(102))
        waitUntil { main.screen is EventsShowFragment }
        assertEquals(app.getString(R.string.album_added_successfully), ShadowToast.getTextOfLatestToast())
        val list = main.screen!!.requireView().findViewById<RecyclerView>(R.id.rv_view_my_album)
        assertEquals(listOf("Meera's Birthday"), rowTexts(list, R.id.adapter_all_event_name_textView))
    }

    @Test
    fun addEventChecksTheKey() {
        val main = main()
        main.drawer(2)
        val form = main.screen!!.requireView()
        val key = form.findViewById<EditText>(R.id.fragment_add_album_albumId_editText)
        val add = form.findViewById<View>(R.id.add_album_download_button_cardView)
        // An empty key is refused on the device with a field error and no request.
        add.performClick()
        assertEquals(app.getString(R.string.field_empty), key.error?.toString())
        // a key the studio doesn't know: the server's 400 reaches the screen
        key.setText("NOPE99")
        add.performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == app.getString(R.string.check_your_event_key) }
        assertEquals("", key.text.toString())
        // a known key with a wrong passcode is refused too
        ShadowToast.reset()
        key.setText("BDAY77")
        form.findViewById<EditText>(R.id.add_album_edtxt_passcode).setText("0000")
        add.performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == app.getString(R.string.check_your_event_key) }
        // The refused passcode leaves no row for 102.
        assertEquals(null, eventRow(102))
        // a key already on the device opens its event without a request
        main.addEvent("BDAY77", "1234", 102)
        main.drawer(2)
        main.screen!!.requireView().findViewById<EditText>(R.id.fragment_add_album_albumId_editText).setText("BDAY77")
        main.screen!!.requireView().findViewById<View>(R.id.add_album_download_button_cardView).performClick()
        // This time the form starts EventDetailsActivity for event 102 instead of sending a
        // request.
        assertEquals(102, started(main, EventDetailsActivity::class.java).getIntExtra("eventId", 0))
    }

    @Test
    fun scanningTheEventsQrCodeAddsIt() {
        val main = main()
        // The camera permission is granted first so that the scan screen goes straight to the
        // image-capture intent.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        main.findViewById<View>(R.id.gallery_menu_list_constraintLayout).performClick()
        val scan = next(main, ReadQRCodeActivity::class.java)
        val camera = startedIntents(scan).first { it.action == MediaStore.ACTION_IMAGE_CAPTURE }
        // The QR bitmap is built pixel by pixel from the BitMatrix, black where a module is set,
        // and returned in the "data" extra as a camera thumbnail would be.
        val code = QRCodeWriter().encode("https://links.example/e/BDAY77?passcode=1234", BarcodeFormat.QR_CODE, 240, 240)
        val picture = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888)
        for (x in 0 until 240) for (y in 0 until 240) picture.setPixel(x, y, if (code[x, y]) Color.BLACK else Color.WHITE)
        shadowOf(scan).receiveResult(camera, Activity.RESULT_OK, Intent().putExtra("data", picture))
        // A decoded code makes the scan screen start MainActivity with "frag" set to "1"; building
        // MainActivity from that intent is what adds event 102.
        val added = started(scan, MainActivity::class.java)
        assertEquals("1", added.getStringExtra("frag"))
        main(added)
        waitUntil { eventRow(102) != null }
    }

    @Test
    fun installReferrerKeyIsAddedOnTheAddEventScreen() {
        // an album URL with its passcode ("url_passcode") is kept, with no event URL
        app.sendBroadcast(Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.packageName).putExtra("referrer", "BDAY77_1234"))
        // The broadcast is handled asynchronously, so pending work is let run before the prefs are
        // read.
        waitUntil { true }
        // The default "?" makes an unset pref fail the check, so the check passes only when an
        // empty event URL was actually stored.
        assertEquals("", PrefsAccess.getStringPref(app, "eventUrlFromPlayStore", "?"))
        assertEquals("BDAY77" to "1234", PrefsAccess.getStringPref(app, "albumUrlFromPlayStore", "") to PrefsAccess.getStringPref(app, "passcodeFromPlayStore", ""))
        // A second referrer holding only the key is sent before the app opens; opening the
        // add-event form afterwards must add event 102 with no typing.
        app.sendBroadcast(Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.packageName).putExtra("referrer", "BDAY77"))
        waitUntil { true }
        val main = main()
        main.drawer(2)
        waitUntil { eventRow(102) != null }
        assertTrue(ShadowToast.showedToast(app.getString(R.string.album_added_successfully)))
    }
}
