package com.pellevia.photoalbum.pelleviaUser.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import com.pellevia.photoalbum.pelleviaUser.AppTest
import com.pellevia.photoalbum.pelleviaUser.R
import com.pellevia.photoalbum.pelleviaUser.config.PrefKeys
import com.pellevia.photoalbum.pelleviaUser.utils.cache.DiskImageCache
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowStatFs
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream

/** The encrypted image files, the disk cache of decoded pages and the free-space rule the downloads rest on. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class UtilsTest : AppTest() {

    private fun key() = PrefsAccess.getStringPref(app, PrefKeys.INSTANCE.secretKeyName, "")

    private fun page() = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }

    @Test
    fun downloadedImageIsStoredEncryptedAndReadWithTheKeptKey() {
        launch() // MainActivity makes the images' key on start
        val key = key()
        assertTrue(key.isNotEmpty())

        // DownloadTask: the image compressed as its extension says, written encrypted over the opened file
        val file = File(app.getExternalFilesDir(null), app.getString(R.string.main_folder_name) + "/a.jpeg")
        file.parentFile!!.mkdirs()
        val jpeg = ByteArrayOutputStream().also { page().compress(Bitmap.CompressFormat.JPEG, 100, it) }.toByteArray()
        val fOut = FileOutputStream(file)
        EncryptAndDecryptFiles.writeEncryptedFile(file, jpeg, app)
        fOut.close()
        assertNull(BitmapFactory.decodeFile(file.path))

        // a later start and a logout keep the key (only the account's keys go): the screens still read the image
        PrefsAccess.putStringPref(app, "access_token", "token")
        launch()
        AppUtils.clearUserPreferences(app)
        assertEquals("" to key, PrefsAccess.getStringPref(app, "access_token", "") to key())
        val bitmap = EncryptAndDecryptFiles.decodeEncryptedBitmap(file, app)!!
        assertEquals(40 to 30, bitmap.width to bitmap.height)

        // a file not encrypted with the key, or none, gives no image (the screens then show their placeholder)
        file.writeBytes(jpeg)
        assertNull(EncryptAndDecryptFiles.decodeEncryptedBitmap(file, app))
        assertNull(EncryptAndDecryptFiles.decodeEncryptedBitmap(File(file.parent, "b.jpeg"), app))
    }

    @Test
    fun diskCacheKeepsPagesAndTheirUseOrderAcrossReopen() {
        // as CurlActivity opens it, sized to the album (here 2)
        fun open() = DiskImageCache(DiskImageCache.DiskImageCacheBuilder(app, ".images/ai").apply { setCacheSize(2) })
            .apply { initDiskCache() }
        fun DiskImageCache.misses(vararg keys: String) =
            keys.forEach { assertThrows(IllegalStateException::class.java) { getBitmapFromDiskCache(it) } }

        var cache = open()
        cache.misses("a") // a miss throws: the screens then decrypt the file, put it and read it again
        cache.put("a", page())
        cache.put("b", page())
        cache.getBitmapFromDiskCache("a")
        cache.put("c", page()) // beyond the size the least recently used one (b) goes
        cache.getBitmapFromDiskCache("a")
        cache.put("d", null) // a file that could not be decrypted stores nothing
        cache.flush()
        cache.close()
        cache.misses("a")

        cache = open()
        cache.put("e", page()) // c was used before a, so c goes
        assertEquals(40, cache.getBitmapFromDiskCache("a").width)
        assertEquals(30, cache.getBitmapFromDiskCache("e").height)
        cache.misses("b", "c", "d")
        cache.clearCache() // when the events list closes
        cache.misses("a", "e")
    }

    @Test
    fun downloadsNeedTwiceTheirSizePlus50MbFree() {
        ShadowStatFs.registerStats(app.getExternalFilesDir(null), 25600, 25600, 25600) // 100 MB in 4 KB blocks
        assertTrue(AppUtils.hasSpaceForDownload(app, 20L shl 20))
        assertFalse(AppUtils.hasSpaceForDownload(app, 30L shl 20))
        assertTrue(AppUtils.hasSpaceForAlbum(app, 24))
        ShadowStatFs.registerStats(app.getExternalFilesDir(null), 25600, 0, 0)
        assertFalse(AppUtils.hasSpaceForAlbum(app, 24))
    }
}
