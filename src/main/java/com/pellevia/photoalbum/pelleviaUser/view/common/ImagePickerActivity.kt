/*
 * Runs as a one-shot result activity: onCreate reads the options into fields and launches the
 * camera or the gallery picker. onActivityResult then decodes what comes back, crops it to the
 * centre of the asked ratio, scales it to fit the maximum, writes it as a JPEG into the cache
 * directory and returns its file Uri. Each cancelled, empty or failing path shown ends in
 * RESULT_CANCELED through cancel.
 */
package com.pellevia.photoalbum.pelleviaUser.view.common

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import androidx.appcompat.app.AppCompatActivity
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * Picks an image from the camera (image_picker_option 0) or the gallery (1), crops it to the asked aspect
 * ratio (lock_aspect_ratio, aspect_ratio_x, aspect_ratio_Y), scales it down to the asked maximum size
 * (set_bitmap_max_width_height, max_width, max_height) and hands the result back as the Uri extra "path".
 */
class ImagePickerActivity : AppCompatActivity() {

    /**
     * Defaults when the caller passes no value: a 1:1 ratio and a 1000 by 1000 pixel limit.
     */
    private var lockAspectRatio = false
    private var aspectRatioX = 1
    private var aspectRatioY = 1
    private var setBitmapMaxWidthHeight = false
    private var maxWidth = 1000
    private var maxHeight = 1000

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val extras = intent.extras ?: Bundle()
        lockAspectRatio = extras.getBoolean("lock_aspect_ratio", false)
        aspectRatioX = extras.getInt("aspect_ratio_x", aspectRatioX)
        // The key is read with a capital Y, so a caller must use exactly that spelling.
        aspectRatioY = extras.getInt("aspect_ratio_Y", aspectRatioY)
        setBitmapMaxWidthHeight = extras.getBoolean("set_bitmap_max_width_height", false)
        maxWidth = extras.getInt("max_width", maxWidth)
        maxHeight = extras.getInt("max_height", maxHeight)
        // Options are read before this check so a recreated activity still has them for the
        // pending result, while the picker is not launched a second time.
        if (savedInstanceState != null) return

        val pickIntent = when (extras.getInt("image_picker_option", -1)) {
            REQUEST_IMAGE_CAPTURE -> Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            REQUEST_GALLERY_IMAGE -> Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
                .addCategory(Intent.CATEGORY_OPENABLE)
            else -> null
        }
        try {
            // The option value doubles as the request code, which is how onActivityResult tells a
            // camera result from a gallery result.
            if (pickIntent != null) startActivityForResult(pickIntent, extras.getInt("image_picker_option"))
            else cancel()
        } catch (e: ActivityNotFoundException) {
            AppUtils.logDebug("ImagePickerActivity", e.toString())
            cancel()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != RESULT_OK) {
            cancel()
            return
        }
        try {
            val picked = when (requestCode) {
                // With no output file requested, the camera puts a small bitmap in the data extra.
                REQUEST_IMAGE_CAPTURE -> data?.extras?.get("data") as? Bitmap
                REQUEST_GALLERY_IMAGE -> data?.data?.let { decodeImage(it) }
                else -> null
            }
            if (picked == null) {
                cancel()
                return
            }
            // A timestamped name keeps an earlier result from being overwritten by the next pick.
            val file = File(cacheDir, "image_picker_${System.currentTimeMillis()}.jpg")
            FileOutputStream(file).use { scaleToMax(cropToAspectRatio(picked)).compress(Bitmap.CompressFormat.JPEG, 90, it) }
            setResult(RESULT_OK, Intent().putExtra("path", Uri.fromFile(file)))
            finish()
        } catch (e: IOException) {
            AppUtils.logDebug("ImagePickerActivity", e.toString())
            cancel()
        }
    }

    // Decodes the picked image, sampled down towards the maximum size when one is asked for
    private fun decodeImage(uri: Uri): Bitmap? {
        val options = BitmapFactory.Options()
        if (setBitmapMaxWidthHeight) {
            options.inJustDecodeBounds = true
            // This pass reads only the dimensions; the stream is opened again below for the
            // pixels.
            contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, options) }
            var sampleSize = 1
            // The sample size doubles while halving again still leaves both sides at or above the
            // limit. For 4000 by 3000 with a 1000 limit: at 2 the next test gives 1000 and 750, so
            // it stops and decodes 2000 by 1500, which scaleToMax then reduces to 1000 by 750.
            while (options.outWidth / (sampleSize * 2) >= maxWidth && options.outHeight / (sampleSize * 2) >= maxHeight) {
                sampleSize *= 2
            }
            options.inJustDecodeBounds = false
            options.inSampleSize = sampleSize
        }
        return contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, options) }
    }

    // Keeps the centre of the image in the asked aspect ratio
    private fun cropToAspectRatio(bitmap: Bitmap): Bitmap {
        if (!lockAspectRatio || aspectRatioX <= 0 || aspectRatioY <= 0) return bitmap
        val ratio = aspectRatioX.toFloat() / aspectRatioY
        var width = bitmap.width
        var height = bitmap.height
        // For a 1:1 ratio, a 4000 by 3000 image is wider than the ratio, so width becomes 3000 and
        // the crop starts 500 pixels in from the left.
        if (width.toFloat() / height > ratio) width = Math.round(height * ratio) else height = Math.round(width / ratio)
        if (width == bitmap.width && height == bitmap.height) return bitmap
        return Bitmap.createBitmap(bitmap, (bitmap.width - width) / 2, (bitmap.height - height) / 2, width, height)
    }

    private fun scaleToMax(bitmap: Bitmap): Bitmap {
        if (!setBitmapMaxWidthHeight || (bitmap.width <= maxWidth && bitmap.height <= maxHeight)) return bitmap
        val scale = Math.min(maxWidth.toFloat() / bitmap.width, maxHeight.toFloat() / bitmap.height)
        // Both sides are kept at least 1 pixel after rounding a very small scale.
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.width * scale)),
            Math.max(1, Math.round(bitmap.height * scale)), true)
    }

    private fun cancel() {
        setResult(RESULT_CANCELED)
        finish()
    }

    companion object {
        const val REQUEST_IMAGE_CAPTURE = 0
        const val REQUEST_GALLERY_IMAGE = 1
    }
}
