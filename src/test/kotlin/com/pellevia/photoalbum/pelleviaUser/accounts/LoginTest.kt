/*
 * Drives each account entry point from the launcher screen: device registration, OTP phone login,
 * password login, registration, password reset, and dialogs surviving a re-created screen. Every
 * test talks to the one ApiServer that AppTest shares in the sandbox. The server's lastOtp gives
 * the code it sent, so an OTP step can type the real value. Tests that change the seeded account
 * (the 9876543210 number and its password) put it back in finally blocks, so later tests still
 * find the seed.
 */
package com.pellevia.photoalbum.pelleviaUser.accounts

import android.content.DialogInterface
import android.view.View
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.pellevia.photoalbum.pelleviaUser.R
import com.pellevia.photoalbum.pelleviaUser.model.AlbumsList
import com.pellevia.photoalbum.pelleviaUser.utils.PrefsAccess
import com.pellevia.photoalbum.pelleviaUser.view.activity.MainActivity
import com.pellevia.photoalbum.pelleviaUser.view.activity.OtpCheckActivity1
import com.pellevia.photoalbum.pelleviaUser.view.activity.UserLoginActivity
import com.pellevia.photoalbum.pelleviaUser.view.activity.UserRegisterActivity
import com.pellevia.photoalbum.pelleviaUser.view.dialogFragment.ExistingAlbumListSelectionFragment
import com.pellevia.photoalbum.pelleviaUser.view.dialogFragment.ForgetPasswordDialogFragment
import com.pellevia.photoalbum.pelleviaUser.view.dialogFragment.LoginDialogFragment
import com.pellevia.photoalbum.pelleviaUser.view.fragment.EventsShowFragment
import com.pellevia.photoalbum.pelleviaUser.view.unusedFiles.OTPCheckActivity
import com.pellevia.photoalbum.pelleviaUser.view.unusedFiles.SetAddressDialogFragment
import com.truecaller.android.sdk.TrueSDK
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The ways into an account, each from the launcher's drawer. */
class LoginTest : AccountsTestBase() {

    /**
     * Reads the text of the most recent toast, which is how the screens report both local
     * validation and the server's messages.
     */
    private fun toast() = ShadowToast.getTextOfLatestToast()

    /** Types [otp] into the OTP screen and taps verify. */
    private fun OtpCheckActivity1.verify(otp: String) {
        // Uses the activity's type and click helpers; click idles the looper once after the tap.
        type(R.id.activity_register_editText_otp, otp)
        click(R.id.activity_register_button_otpVerify)
    }

    /** The first start registers the device (app-register); the client id and secret are kept for later calls. */
    @Test
    fun deviceRegistersOnFirstStart() {
        // Only the launch matters here: starting the main screen triggers the app-register call.
        main()
        // The secret arrives on another thread after the server replies, so the test polls until
        // it is non-empty.
        waitUntil { PrefsAccess.getStringPref(app, "client_secret", "")!!.isNotEmpty() }
        // toInt throws if the stored id is not numeric, so this also checks the format.
        assertTrue(PrefsAccess.getStringPref(app, "client_id", "")!!.toInt() > 0)
    }

    /** Drawer "Login"; Truecaller is not usable here, so the app's own phone dialog opens; then the OTP screen. */
    @Test
    fun phoneLoginByOtp() {
        val main = main()
        // When logged out, drawer slot 5 is Login; when logged in, the same slot opens Settings.
        main.drawer(5)
        // Because the SDK reports itself unusable, the app's own LoginDialogFragment must be shown
        // instead.
        assertFalse(TrueSDK.getInstance().isUsable)
        val dialog = main.supportFragmentManager.findFragmentByTag("LoginDialogFragment") as LoginDialogFragment
        val form = dialog.requireView()
        // India is the spinner's preselected country, taken from the country list that main()
        // waited for.
        assertEquals("India", form.findViewById<Spinner>(R.id.fragment_login_country_spinner).selectedItem)
        form.type(R.id.fragment_login_phoneNumber_textInputEditext, "98765")
        form.findViewById<View>(R.id.fragment_login_submitButton).performClick()
        // "98765" has five digits, and the form refuses it without any server call.
        assertEquals(app.getString(R.string.enter_valid_mobile_number1), toast())
        form.type(R.id.fragment_login_phoneNumber_textInputEditext, "9876543210")
        form.findViewById<View>(R.id.fragment_login_submitButton).performClick()

        // A valid number makes the app request an OTP and start OtpCheckActivity1 from the main
        // screen.
        val otpScreen = next(main, OtpCheckActivity1::class.java)
        otpScreen.click(R.id.activity_register_textView_otp_sms_status) // asks the server about the SMS it sent
        waitUntil { otpScreen.findViewById<TextView>(R.id.activity_register_textView_otp_sms_status_response).text.startsWith("The OTP SMS was delivered") }
        otpScreen.verify("12345")
        // The five-digit code is refused by length as soon as it is tapped, with no wait for a
        // reply.
        assertEquals(app.getString(R.string.otp_length_error_message), toast())
        // Picks a six-digit code sure to differ from the sent one: if the server sent "000000" the
        // test types "111111", otherwise "000000". The code passes the length check and is refused
        // by the server.
        otpScreen.verify(if (server.lastOtp("9876543210") == "000000") "111111" else "000000")
        waitUntil { toast() == "The OTP you entered is invalid." }
        assertFalse(loggedIn())
        // Only the code the server actually sent for this number logs the user in.
        otpScreen.verify(server.lastOtp("9876543210"))
        waitUntil { loggedIn() }
        assertEquals("Asha Menon", PrefsAccess.getStringPref(app, "user_name", ""))
        assertTrue(PrefsAccess.getStringPref(app, "access_token", "")!!.isNotEmpty())
        // home dismisses the event-selection dialog, if the server offers one, before taking the
        // MainActivity start.
        val home = home(otpScreen)
        assertEquals(8, home.adapter!!.itemCount) // the logged-in drawer
    }

    /** Register's "login" card; empty fields and a wrong password are refused; the right one logs in and opens the events list. */
    @Test
    fun passwordLogin() {
        val login = loginScreen()
        // Both fields are empty here, so a single combined message is expected.
        login.click(R.id.activity_user_login_submit_button)
        assertEquals(app.getString(R.string.please_enter_mobile_number_and_password), toast())
        login.type(R.id.activity_user_login_mobil_number_editText, "9876543210")
        login.type(R.id.activity_user_login_password_editText, "wrong-password")
        login.click(R.id.activity_user_login_submit_button)
        // The wrong password reaches the server, and its error text comes back as the toast.
        waitUntil { toast() == "The user credentials were incorrect." }
        assertFalse(loggedIn())

        login.type(R.id.activity_user_login_password_editText, "secret123")
        login.click(R.id.activity_user_login_submit_button)
        // The same screen is reused; only the password field is replaced before submitting again.
        val home = home(login)
        assertTrue(loggedIn())
        assertEquals(app.getString(R.string.login_successful), toast())
        assertEquals("Asha Menon", PrefsAccess.getStringPref(app, "user_name", ""))
        assertTrue(home.supportFragmentManager.findFragmentById(R.id.container) is EventsShowFragment) // frag=2: the events list
        assertEquals(8, home.adapter!!.itemCount) // the logged-in drawer
    }

    /** Drawer "Register"; a number already registered is refused by the server; a new one is confirmed by OTP. */
    @Test
    fun registerNewAccountWithOtp() {
        val main = main()
        main.drawer(6)
        val register = next(main, UserRegisterActivity::class.java)
        // Nothing has been typed yet, so the register form refuses locally.
        register.click(R.id.activity_user_register_submit_button)
        assertEquals(app.getString(R.string.please_fill_all_the_fields), toast())

        register.type(R.id.activity_user_register_username_editText, "Ravi Kumar")
        register.type(R.id.activity_user_register_phonenumber_editText, "9876543210")
        register.click(R.id.activity_user_register_submit_button)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The confirm dialog's positive button sends the request, and the server refuses the
        // seeded number.
        waitUntil { toast() == "This phone number is already registered. Please log in." }

        // A number the seed does not hold, so the server sends an OTP and opens the OTP screen.
        register.type(R.id.activity_user_register_phonenumber_editText, "9000011111")
        register.click(R.id.activity_user_register_submit_button)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val otpScreen = next(register, OtpCheckActivity1::class.java)
        otpScreen.verify(server.lastOtp("9000011111"))
        waitUntil { loggedIn() }
        assertEquals("Ravi Kumar", PrefsAccess.getStringPref(app, "user_name", ""))
        // After a successful OTP, the OTP screen itself starts the main screen.
        next(otpScreen, MainActivity::class.java)
    }

    /** Login screen → "forgot password" → OTP → new password, then the new password logs in. */
    @Test
    fun forgotPasswordSetsNewPassword() {
        val login = loginScreen()
        login.click(R.id.activity_login_forgetPassword_textView)
        // The forgot-password dialog is found by the fixed tag "tag", the same tag the
        // event-selection dialog uses on other screens.
        val dialog = login.supportFragmentManager.findFragmentByTag("tag") as ForgetPasswordDialogFragment
        dialog.requireView().type(R.id.fragment_forget_password_phoneNumber_textInputEditext, "9876543210")
        dialog.requireView().findViewById<View>(R.id.fragment_forget_password_submitButton).performClick()

        // This flow uses OTPCheckActivity, not the OtpCheckActivity1 used for login and
        // registration.
        val otpScreen = next(login, OTPCheckActivity::class.java)
        otpScreen.type(R.id.activity_register_editText_otp, server.lastOtp("9876543210"))
        otpScreen.click(R.id.activity_register_button_otpVerify)
        // The new-password form is only shown once the server accepts the code.
        waitUntil { otpScreen.findViewById<View>(R.id.set_password_layout).visibility == View.VISIBLE }
        otpScreen.type(R.id.fragment_new_setPassword_newPassword_tne, "secret456")
        otpScreen.type(R.id.fragment_new_setPassword_confirmPassword_tne, "secret456")
        // The steps run inside try so that the seed password is restored on the shared server even
        // if one of them fails.
        try {
            otpScreen.click(R.id.fragment_new_setPassword_btn_submit)
            val again = next(otpScreen, UserLoginActivity::class.java)
            again.type(R.id.activity_user_login_mobil_number_editText, "9876543210")
            again.type(R.id.activity_user_login_password_editText, "secret456")
            again.click(R.id.activity_user_login_submit_button)
            waitUntil { loggedIn() }
        } finally {
            server.setPassword("9876543210", "secret123") // the seed's password, for the other tests
        }
    }

    /** A screen the system re-creates (a rotation, or a start after the process was killed) brings its dialogs back, or closes those that lost their caller's listener. */
    @Test
    fun dialogsOfARecreatedScreen() {
        // Built directly rather than through the launcher, so only UserLoginActivity and its
        // dialogs are involved.
        val login = Robolectric.buildActivity(UserLoginActivity::class.java).setup()
        login.get().click(R.id.activity_login_forgetPassword_textView)
        SetAddressDialogFragment(login.get()).show(login.get().supportFragmentManager, "address")
        // The selection dialog reads its rows from this static list, not from its arguments.
        ExistingAlbumListSelectionFragment.items = arrayListOf(AlbumsList(101, "Anu & Rahul Wedding", false))
        ExistingAlbumListSelectionFragment().show(login.get().supportFragmentManager, "albums")
        waitUntil { true }
        ExistingAlbumListSelectionFragment.items = null // the process was killed
        // Destroys the activity and builds a new instance, with the fragment manager restoring the
        // three dialogs from saved state.
        login.recreate()
        waitUntil { true }
        val fragments = login.get().supportFragmentManager
        // The restored dialogs must point at the new activity instance, not the destroyed one.
        assertSame(login.get(), (fragments.findFragmentByTag("tag") as ForgetPasswordDialogFragment).FPListener)
        assertSame(login.get(), (fragments.findFragmentByTag("address") as SetAddressDialogFragment).mContext)
        // With its static items gone, the albums dialog does not survive the re-creation.
        assertNull(fragments.findFragmentByTag("albums"))

        // On the main screen, drawer slot 5 opens the login dialog, which must not come back after
        // re-creation.
        val main = launch()
        (main.get() as MainActivity).drawer(5)
        main.recreate()
        waitUntil { true }
        assertNull((main.get() as MainActivity).supportFragmentManager.findFragmentByTag("LoginDialogFragment"))
    }
}
