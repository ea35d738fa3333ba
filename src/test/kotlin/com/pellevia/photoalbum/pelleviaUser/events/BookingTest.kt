/*
 * Tests booking an event through the BookMe form, as a logged-in user inside MainActivity and as a
 * logged-out user on its own screen that ends with an OTP check. pickDate drives the platform date
 * picker so every date is relative to today, and each validation step is checked by the toast it
 * leaves. The server stub is reprogrammed with answer for event types, and lastOtp supplies the
 * code sent to a phone number, which logs the user in once verified.
 */
package com.pellevia.photoalbum.pelleviaUser.events

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.pm.Signature
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import com.pellevia.photoalbum.pelleviaUser.R
import com.pellevia.photoalbum.pelleviaUser.database.DatabaseHelper
import com.pellevia.photoalbum.pelleviaUser.utils.PrefsAccess
import com.pellevia.photoalbum.pelleviaUser.view.activity.BookMeBeforeLoginActivity
import com.pellevia.photoalbum.pelleviaUser.view.activity.MainActivity
import com.pellevia.photoalbum.pelleviaUser.view.activity.OtpCheckActivity1
import com.pellevia.photoalbum.pelleviaUser.view.fragment.BookMeFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.util.Calendar

/** Booking an event when logged in (drawer slot 4); booking before login, then the OTP. */
class BookingTest : EventsTestBase() {

    /** Taps the date field [id] of [form] and picks a day [days] from today in its date picker. */
    fun pickDate(form: View, id: Int, days: Int) {
        // Dates are offset from today, so days of -2 gives a day two days ago and 0 gives today;
        // Calendar's 0-based month goes straight into updateDate, which uses the same convention.
        form.findViewById<View>(id).performClick()
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        val day = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, days) }
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH))
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Confirming the picker sets the field through a callback, so pending work is run before
        // returning.
        waitUntil { true }
    }

    @Test
    fun bookAnEventWhenLoggedIn() {
        logIn()
        val main = main()
        main.drawer(4)
        // The first visit loads three event types from the server and stores them.
        waitUntil { ((main.screen as BookMeFragment).requireView().findViewById<Spinner>(R.id.activity_new_event_types_spinner)).adapter?.count == 3 }
        // a second visit lists the stored types and the one the studio added since, each once
        server.answer("event-types", 200, """{"data":{"event_types":[{"id":4,"name":"Anniversary","sub_category":[]}]},"last_updated_at":1900000000}""")
        main.drawer(4)
        val form = (main.screen as BookMeFragment).requireView()
        val types = form.findViewById<Spinner>(R.id.activity_new_event_types_spinner)
        // On the second visit the spinner lists four entries: the three stored types plus type 4
        // from the new answer, none repeated.
        waitUntil { types.adapter?.count == 4 }
        server.answer("event-types", 0, "{}")
        types.setSelection(1)
        // Selecting spinner position 1 must set the fragment's event_id to 2 before submitting.
        waitUntil { (main.screen as BookMeFragment).event_id == 2 }
        val submit = form.findViewById<View>(R.id.book_me_fragment_submit_button)
        submit.performClick()
        // The checks run in order: a missing date is refused first, then a date two days in the
        // past, and today passes.
        assertEquals(app.getString(R.string.fill_this_field_date), ShadowToast.getTextOfLatestToast())
        pickDate(form, R.id.activity_new_event_date_textView, -2)
        submit.performClick()
        assertEquals(app.getString(R.string.selected_date_is_not_proper), ShadowToast.getTextOfLatestToast())
        pickDate(form, R.id.activity_new_event_date_textView, 0) // today can be booked
        submit.performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == app.getString(R.string.event_book_response_toast) }
        // A successful booking leaves the success toast and starts MainActivity.
        started(main, MainActivity::class.java)
    }

    @Test
    fun bookingTheStudioShowsTheServersRefusal() {
        logIn()
        val main = main()
        // The form is opened while offline so its event types never load; coming back online lets
        // the submit reach the server.
        online(false) // the event types can't load
        main.drawer(4)
        online(true)
        val form = (main.screen as BookMeFragment).requireView()
        pickDate(form, R.id.activity_new_event_date_textView, 30)
        form.findViewById<View>(R.id.book_me_fragment_submit_button).performClick()
        // The text is a literal rather than a string resource, since it is the server's own
        // refusal shown as a toast.
        waitUntil { ShadowToast.getTextOfLatestToast() == "Select the type of your event." }
    }

    @Test
    fun bookBeforeLoginThenConfirmTheOtp() {
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).signatures = arrayOf(Signature("0a1b2c3d"))
        val main = main()
        // The country codes must be in the database before the booking screen opens.
        waitUntil { DatabaseHelper(app).getCountryCodes().count > 0 }
        main.drawer(4)
        // Logged out, drawer slot 4 starts BookMeBeforeLoginActivity instead of showing
        // BookMeFragment in MainActivity.
        val book = next(main, BookMeBeforeLoginActivity::class.java)
        val form = book.bookMeFragment.requireView()
        waitUntil { form.findViewById<Spinner>(R.id.activity_new_event_types_spinner).adapter?.count == 3 }
        val submit = form.findViewById<View>(R.id.book_me_fragment_submit_button)
        submit.performClick()
        // The name is checked first; then the five-digit number "91234" is refused as a mobile
        // number, and the ten-digit one is accepted.
        assertEquals(app.getString(R.string.fill_this_name_field), ShadowToast.getTextOfLatestToast())
        form.findViewById<EditText>(R.id.activity_new_event_types_name_editText).setText("Ravi Kumar")
        form.findViewById<EditText>(R.id.activity_new_event_types_phone_number_editText).setText("91234")
        pickDate(form, R.id.activity_new_event_start_date_textView, 30)
        submit.performClick()
        assertEquals(app.getString(R.string.enter_valid_mobile_number1), ShadowToast.getTextOfLatestToast())
        form.findViewById<EditText>(R.id.activity_new_event_types_phone_number_editText).setText("9123456780")
        submit.performClick()
        waitUntil { shadowOf(book).peekNextStartedActivity() != null }
        val otp = next(book, OtpCheckActivity1::class.java)
        // The OTP the server sent to that number is typed in; verifying it logs the user in and
        // shows the booking toast.
        otp.findViewById<EditText>(R.id.activity_register_editText_otp).setText(server.lastOtp("9123456780"))
        otp.findViewById<View>(R.id.activity_register_button_otpVerify).performClick()
        waitUntil { PrefsAccess.getBooleanPref(app, "isUserLogin", false) }
        assertTrue(ShadowToast.showedToast("Event booked successfully"))
    }
}
