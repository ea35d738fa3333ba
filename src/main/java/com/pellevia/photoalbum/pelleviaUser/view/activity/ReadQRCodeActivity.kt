package com.pellevia.photoalbum.pelleviaUser.view.activity

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import androidx.appcompat.app.AppCompatActivity
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.ReaderException
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.pellevia.photoalbum.pelleviaUser.R
import com.pellevia.photoalbum.pelleviaUser.utils.CustomToast
import com.pellevia.photoalbum.pelleviaUser.utils.PrefsAccess

/**
 * QR scan for adding an event (AddAlbumFragment and MainActivity start it once the camera permission
 * is granted). The camera app takes the picture; its bitmap is decoded with ZXing. The code holds the
 * event link ShareUtils shares (".../<event key>", optionally "?passcode=..."), or the bare key.
 * The key and passcode are stored where AddAlbumFragment reads a deep link (eventUrlFromSplash,
 * eventUrlPwFromSplash, eventShortUrlFromSplash) and the main screen opens on Add event ("frag" 1),
 * which submits them.
 */
class ReadQRCodeActivity : AppCompatActivity() {

    private val REQUEST_CAPTURE = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) return
        try {
            startActivityForResult(Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAPTURE)
        } catch (e: ActivityNotFoundException) {
            CustomToast.showAlertToast(this, getString(R.string.events_camera_unavailable))
            finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode != REQUEST_CAPTURE) return
        val picture = data?.extras?.get("data") as? Bitmap
        if (resultCode == RESULT_OK && picture != null) {
            val contents = decodeQrCode(picture)
            if (contents != null) {
                saveEventLink(contents)
                val intent = Intent(this, MainActivity::class.java)
                intent.putExtra("frag", "1")
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                startActivity(intent)
            } else {
                CustomToast.showAlertToast(this, getString(R.string.events_qr_not_found))
            }
        }
        finish()
    }

    /** The text of the QR code in the picture, or null when none is found. */
    fun decodeQrCode(picture: Bitmap): String? {
        val pixels = IntArray(picture.width * picture.height)
        picture.getPixels(pixels, 0, picture.width, 0, 0, picture.width, picture.height)
        val source = RGBLuminanceSource(picture.width, picture.height, pixels)
        return try {
            QRCodeReader().decode(BinaryBitmap(HybridBinarizer(source)), mapOf(DecodeHintType.TRY_HARDER to true)).text
        } catch (e: ReaderException) {
            null
        }
    }

    private fun saveEventLink(contents: String) {
        val link = Uri.parse(contents.trim())
        val isLink = link.scheme == "http" || link.scheme == "https"
        val eventKey = if (isLink) link.lastPathSegment.orEmpty() else contents.trim()
        val passcode = if (isLink) link.getQueryParameter("passcode").orEmpty() else ""
        PrefsAccess.instance.putStringPref(this, "eventShortUrlFromSplash", if (isLink) eventKey else "")
        PrefsAccess.instance.putStringPref(this, "eventUrlFromSplash", eventKey)
        PrefsAccess.instance.putStringPref(this, "eventUrlPwFromSplash", passcode)
    }
}
