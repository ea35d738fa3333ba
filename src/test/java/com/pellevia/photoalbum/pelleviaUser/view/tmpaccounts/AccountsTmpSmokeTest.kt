package com.pellevia.photoalbum.pelleviaUser.view.tmpaccounts

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import com.pellevia.photoalbum.pelleviaUser.view.activity.OtpCheckActivity1
import com.pellevia.photoalbum.pelleviaUser.view.activity.ProfileActivity
import com.pellevia.photoalbum.pelleviaUser.view.activity.UserLoginActivity
import com.pellevia.photoalbum.pelleviaUser.view.activity.UserRegisterActivity
import com.pellevia.photoalbum.pelleviaUser.view.common.ImagePickerActivity
import com.pellevia.photoalbum.pelleviaUser.view.unusedFiles.OTPCheckActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.io.FileOutputStream

@RunWith(RobolectricTestRunner::class)
class AccountsTmpSmokeTest {
    companion object {
        @BeforeClass @JvmStatic fun offline() { System.setProperty("pellevia.api.base", "http://127.0.0.1:9/v18/studios/") }
    }

    @Test
    fun pickerCropsGalleryImage() {
        val ctx = RuntimeEnvironment.getApplication()
        val src = File(ctx.cacheDir, "src.png")
        FileOutputStream(src).use { Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val intent = Intent(ctx, ImagePickerActivity::class.java).putExtra("image_picker_option", 1)
            .putExtra("lock_aspect_ratio", true).putExtra("aspect_ratio_x", 1).putExtra("aspect_ratio_Y", 1)
        val activity = Robolectric.buildActivity(ImagePickerActivity::class.java, intent).setup().get()
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, started.intent.action)
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(src)))
        assertTrue(activity.isFinishing)
        val uri = shadowOf(activity).resultIntent.getParcelableExtra<Uri>("path")
        val bmp = MediaStore.Images.Media.getBitmap(ctx.contentResolver, uri)
        println("PICKED " + bmp.width + "x" + bmp.height + " " + uri)
        assertEquals(bmp.width, bmp.height)
    }

    @Test
    fun screensStart() {
        val ctx = RuntimeEnvironment.getApplication()
        Robolectric.buildActivity(UserLoginActivity::class.java).setup()
        Robolectric.buildActivity(UserRegisterActivity::class.java).setup()
        Robolectric.buildActivity(ProfileActivity::class.java).setup()
        Robolectric.buildActivity(OTPCheckActivity::class.java, Intent(ctx, OTPCheckActivity::class.java).putExtra("phoneNumber", "9876543210")).setup()
        Robolectric.buildActivity(OtpCheckActivity1::class.java, Intent(ctx, OtpCheckActivity1::class.java)
            .putExtra("user_random_id", "r1").putExtra("phone_number_extra", "+919876543210").putExtra("smsCode", "c")).setup()
    }
}
