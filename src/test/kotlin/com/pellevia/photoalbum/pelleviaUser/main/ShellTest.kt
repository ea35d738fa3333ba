/*
 * Drives MainActivity under Robolectric through its navigation drawer, the gallery's top bar, the
 * "frag" launch extra and the back-press exit dialog, checking which fragment each entry shows or
 * which activity it starts. The two extension helpers pair a drawer tap with a readout, so each
 * assertion names one slot and its outcome. Slot numbers depend on login state: logged out the
 * drawer has 9 entries, logged in 8, so the same screen sits at different slots (settings is slot
 * 7 logged out, slot 5 logged in).
 */
package com.pellevia.photoalbum.pelleviaUser.main

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import com.pellevia.photoalbum.pelleviaUser.R
import com.pellevia.photoalbum.pelleviaUser.view.activity.BookMeBeforeLoginActivity
import com.pellevia.photoalbum.pelleviaUser.view.activity.EventDetailsActivity
import com.pellevia.photoalbum.pelleviaUser.view.activity.MainActivity
import com.pellevia.photoalbum.pelleviaUser.view.activity.PreDesignedAlbumShowActivity
import com.pellevia.photoalbum.pelleviaUser.view.activity.ReadQRCodeActivity
import com.pellevia.photoalbum.pelleviaUser.view.activity.UserRegisterActivity
import com.pellevia.photoalbum.pelleviaUser.view.dialogFragment.LoginDialogFragment
import com.pellevia.photoalbum.pelleviaUser.view.fragment.AboutUsFragment
import com.pellevia.photoalbum.pelleviaUser.view.fragment.AddAlbumFragment
import com.pellevia.photoalbum.pelleviaUser.view.fragment.BookMeFragment
import com.pellevia.photoalbum.pelleviaUser.view.fragment.ContactUsFragment
import com.pellevia.photoalbum.pelleviaUser.view.fragment.EventsShowFragment
import com.pellevia.photoalbum.pelleviaUser.view.fragment.GalleryFragment
import com.pellevia.photoalbum.pelleviaUser.view.fragment.SettingsFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import androidx.appcompat.app.AlertDialog
import android.content.DialogInterface

/** The app shell: the drawer's slots logged out and in, the gallery's top bar, the `frag` extras, the exit dialog. */
class ShellTest : MainTestBase() {

    /**
     * Taps the drawer slot, then returns the class of the screen now shown; `let` discards the
     * drawer call's result, and `screen!!` throws if no screen is set.
     */
    private fun MainActivity.opens(slot: Int) = drawer(slot).let { screen!!.javaClass }
    /**
     * Same tap, but returns the names of started activities, which callers test with `in`, so
     * other starts or their order do not matter.
     */
    private fun MainActivity.starts(slot: Int) = drawer(slot).let { startedClasses(this) }

    @Test
    fun loggedOutDrawerTopBarAndExit() {
        val main = main()
        // Logged out the adapter holds 9 entries; loggedInDrawer expects 8.
        assertEquals(9, main.adapter!!.itemCount)
        assertTrue(main.screen is GalleryFragment)
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.constraint_main_layout).visibility)
        assertEquals(EventsShowFragment::class.java, main.opens(1))
        assertEquals(View.GONE, main.findViewById<View>(R.id.constraint_main_layout).visibility) // the top bar is the gallery's
        assertEquals(AddAlbumFragment::class.java, main.opens(2))
        assertTrue(PreDesignedAlbumShowActivity::class.java.name in main.starts(3))
        assertTrue(BookMeBeforeLoginActivity::class.java.name in main.starts(4))
        main.drawer(5) // Truecaller is not usable here: the app's own login dialog
        // The lookup is by the tag "LoginDialogFragment", so this holds only if the dialog is
        // shown under exactly that tag.
        assertTrue(main.supportFragmentManager.findFragmentByTag("LoginDialogFragment") is LoginDialogFragment)
        assertTrue(UserRegisterActivity::class.java.name in main.starts(6))
        assertEquals(SettingsFragment::class.java, main.opens(7))
        assertEquals(ContactUsFragment::class.java, main.opens(8))
        // Returning to slot 0 brings back the gallery, whose top-bar views the clicks below need.
        assertEquals(GalleryFragment::class.java, main.opens(0))

        // the gallery's top bar: photo selection, book me, and the QR scan once the camera is allowed
        main.findViewById<View>(R.id.gallery_menu_photo_selection_constraintLayout).performClick()
        assertTrue(PreDesignedAlbumShowActivity::class.java.name in startedClasses(main))
        main.findViewById<View>(R.id.gallery_menu_book_me_constraintLayout).performClick()
        assertTrue(BookMeBeforeLoginActivity::class.java.name in startedClasses(main))
        main.findViewById<View>(R.id.gallery_menu_list_constraintLayout).performClick()
        // `single()` fails if the request asked for anything besides the camera.
        assertEquals(Manifest.permission.CAMERA, shadowOf(main).lastRequestedPermission.requestedPermissions.single())
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        // The grant is recorded on the shadow application before the result callback is delivered
        // by hand, so a permission check made from that callback sees the camera as allowed.
        main.onRequestPermissionsResult(101, arrayOf(Manifest.permission.CAMERA), intArrayOf(PackageManager.PERMISSION_GRANTED))
        assertTrue(ReadQRCodeActivity::class.java.name in startedClasses(main))

        // back asks before leaving; cancel stays, OK closes the app
        main.onBackPressed()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        waitUntil { true }
        // Cancel dismisses only the dialog; the second back press has to raise a new one, which is
        // why getLatestDialog is read again.
        assertTrue(!main.isFinishing)
        main.onBackPressed()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // OK ends the activity; the wait returns once isFinishing turns true.
        waitUntil { main.isFinishing }
    }

    @Test
    fun fragExtrasOpenTheirScreens() {
        // Every launch carries "frag" as a String and the same Int eventId 101, which the
        // event-details cases read back.
        fun frag(f: String) = main(Intent(app, MainActivity::class.java).putExtra("frag", f).putExtra("eventId", 101))
        assertTrue(frag("1").screen is AddAlbumFragment)
        assertTrue(frag("2").screen is EventsShowFragment)
        assertTrue(frag("4").screen is SettingsFragment) // logged out: slot 7
        // Logged out, both "3" and "11" start BookMeBeforeLoginActivity.
        for (f in listOf("3", "11")) assertTrue(BookMeBeforeLoginActivity::class.java.name in startedClasses(frag(f)))
        for (f in listOf("5", "6")) assertTrue(PreDesignedAlbumShowActivity::class.java.name in startedClasses(frag(f)))
        // Each pair is a frag value and the expected "position" extra: "7" and "8" give 1, "9"
        // gives 2; the events list stays shown behind the details screen.
        for ((f, tab) in listOf("7" to 1, "8" to 1, "9" to 2)) {
            val main = frag(f)
            // The predicate form of `single` fails on zero or on more than one
            // EventDetailsActivity start.
            val details = started(main).single { it.component?.className == EventDetailsActivity::class.java.name }
            // A missing extra reads as the default 0, so it cannot pass as 101 or as a tab.
            assertEquals(101 to tab, details.getIntExtra("eventId", 0) to details.getIntExtra("position", 0))
            assertTrue(main.screen is EventsShowFragment)
        }
        // Frag "10" must start exactly one activity, whose data is the store URI for this app's
        // own package.
        assertEquals("market://details?id=${app.packageName}", started(frag("10")).single().dataString)
    }

    @Test
    fun loggedInDrawer() {
        val main = logIn()
        // Logged in, the count drops to 8 and the slots shift: slot 4 opens BookMeFragment in
        // place, settings and contact move to 5 and 6, and slot 7 is AboutUsFragment.
        assertEquals(8, main.adapter!!.itemCount)
        // the seed account has predesigned albums with nothing selected yet: the photo-selection dot shows
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.gallery_menu_photo_selection_indicator_imageView).visibility)
        assertEquals(EventsShowFragment::class.java, main.opens(1))
        assertEquals(AddAlbumFragment::class.java, main.opens(2))
        assertTrue(PreDesignedAlbumShowActivity::class.java.name in main.starts(3))
        assertEquals(BookMeFragment::class.java, main.opens(4))
        assertEquals(SettingsFragment::class.java, main.opens(5))
        assertEquals(ContactUsFragment::class.java, main.opens(6))
        assertEquals(AboutUsFragment::class.java, main.opens(7))
        assertEquals(GalleryFragment::class.java, main.opens(0))
        main.findViewById<View>(R.id.gallery_menu_book_me_constraintLayout).performClick()
        // Logged in, the top bar's book-me click swaps the screen rather than starting an
        // activity, so the test waits on the screen.
        waitUntil { main.screen is BookMeFragment }
        // The same frag "3" that starts BookMeBeforeLoginActivity logged out opens BookMeFragment
        // when logged in.
        assertTrue(main(Intent(app, MainActivity::class.java).putExtra("frag", "3")).screen is BookMeFragment)
    }
}
