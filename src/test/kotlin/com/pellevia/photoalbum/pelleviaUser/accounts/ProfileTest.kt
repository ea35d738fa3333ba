/*
 * Covers the profile screen reached by logging in with the seeded account and opening Settings row
 * 0. One test checks the fields loaded from the server and saves a name edit, then restores the
 * seed name. The other walks the picture flow: bottom sheet, permission request,
 * ImagePickerActivity, and a gallery result supplied by hand. It then saves and waits until the
 * server's copy of the image is downloaded into the app's external files.
 */
package com.pellevia.photoalbum.pelleviaUser.accounts

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.pellevia.photoalbum.pelleviaUser.R
import com.pellevia.photoalbum.pelleviaUser.utils.PrefsAccess
import com.pellevia.photoalbum.pelleviaUser.view.activity.ProfileActivity
import com.pellevia.photoalbum.pelleviaUser.view.common.ImagePickerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/** Settings → Profile shows the account from `users/show` and saves edits through `users/edit`. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ProfileTest : AccountsTestBase() {

    /**
     * Each call logs in again and opens the profile from Settings row 0, waiting for the
     * ProfileActivity start.
     */
    private fun profile(): ProfileActivity {
        val main = login()
        main.settings(0)
        return next(main, ProfileActivity::class.java)
    }

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Edit must be tapped first to make the fields editable; the wait covers the server round trip
     * until the shown name changes.
     */
    private fun ProfileActivity.saveName(name: String) {
        click(R.id.activity_profile_edit_button)
        type(R.id.activity_profile_firstname_editText, name)
        click(R.id.activity_profile_save_button)
        waitUntil { text(R.id.activity_profile_user_name) == name }
    }

    @Test
    fun profileShowsAndEditsName() {
        val profile = profile()
        // The name comes from the server after the screen opens, so the test polls for it.
        waitUntil { profile.text(R.id.activity_profile_user_name) == "Asha Menon" }
        assertEquals("9876543210", profile.text(R.id.activity_profile_phonenumber_textView))
        assertEquals("asha@example.com", profile.text(R.id.activity_profile_email_textView))
        // The name is restored in finally because the server is shared by every test in the
        // sandbox.
        try {
            profile.saveName("Asha R Menon")
            assertEquals(app.getString(R.string.data_saved_sucessfully), ShadowToast.getTextOfLatestToast())
            assertEquals("Asha R Menon", PrefsAccess.getStringPref(app, "user_name", ""))
            // After saving, the screen leaves edit mode, and the Edit button shows again.
            assertEquals(View.VISIBLE, profile.findViewById<View>(R.id.activity_profile_edit_button).visibility)
        } finally {
            profile.saveName("Asha Menon") // the seed's name, for the other tests
        }
    }

    /** The picture: edit → bottom sheet → gallery (storage permission asked) → ImagePickerActivity → save → the server's copy is downloaded. */
    @Test
    fun profilePictureFromGallery() {
        val profile = profile()
        waitUntil { profile.text(R.id.activity_profile_user_name) == "Asha Menon" }
        profile.click(R.id.activity_profile_edit_button)
        profile.click(R.id.activity_profile_edit_profile_imageView)
        (ShadowDialog.getLatestDialog() as BottomSheetDialog).findViewById<View>(R.id.userProfile_bottomSheet_galleryLayout)!!.performClick()
        // The gallery choice asks for storage permission instead of opening the picker right away.
        val asked = shadowOf(profile).lastRequestedPermission
        shadowOf(app).grantPermissions(*asked.requestedPermissions)
        // IntArray(n) is all zeros, and 0 is PackageManager.PERMISSION_GRANTED, so every requested
        // permission is reported as granted.
        profile.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, IntArray(asked.requestedPermissions.size))

        val picker = next(profile, ImagePickerActivity::class.java)
        val picture = File(app.cacheDir, "holiday.png")
        // A 300x200 solid red PNG in the cache serves as the image the gallery returns.
        picture.outputStream().use { Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
        // The picker started an activity for result; replying to that same intent with RESULT_OK
        // and the file Uri makes the picker handle the image.
        shadowOf(picker).receiveResult(shadowOf(picker).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture)))
        assertTrue(picker.isFinishing)
        // Hands the picker's result code and data to the profile, keyed by the intent the profile
        // used to start the picker.
        shadowOf(profile).receiveResult(picker.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)

        profile.click(R.id.activity_profile_save_button)
        // The image name is stored only after the upload in the save call succeeds.
        waitUntil { PrefsAccess.getStringPref(app, "profile_image_name", "")!!.isNotEmpty() }
        assertTrue(PrefsAccess.getStringPref(app, "profile_url", "")!!.contains("/profile/"))
        // The downloaded copy is expected in the .pellevia folder of the app's external files,
        // under the stored image name.
        val stored = File(app.getExternalFilesDir(null), ".pellevia/" + PrefsAccess.getStringPref(app, "profile_image_name", ""))
        waitUntil { stored.length() > 0 }
    }
}
