/*
 * Shows a swipeable pager of decrypted invitation images, with a circle indicator and a toolbar
 * titled from the intent. The pager adapter pulls each bitmap through getDecryptedImageBitmap,
 * which reads a disk cache and, when that fails, decrypts the stored file and caches it again.
 * Lifecycle callbacks drive the cache through CacheAsyncTask messages: init in onCreate, flush in
 * onPause, clear on back press and close in onDestroy. AsyncTask.execute runs these tasks one at a
 * time in the order they were submitted, so init comes before any flush and clear comes before
 * close.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.os.AsyncTask
import android.os.Bundle
import android.view.MenuItem
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.viewpager.widget.ViewPager
import com.pellevia.photoalbum.pelleviaUser.R
import com.pellevia.photoalbum.pelleviaUser.adapter.DecryptedImageSource
import com.pellevia.photoalbum.pelleviaUser.adapter.InvitationImagePagerAdapter
import com.pellevia.photoalbum.pelleviaUser.config.IntentKeys
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils
import com.pellevia.photoalbum.pelleviaUser.utils.CircleIndicator
import com.pellevia.photoalbum.pelleviaUser.utils.EncryptAndDecryptFiles
import com.pellevia.photoalbum.pelleviaUser.utils.cache.DiskImageCache
import java.io.File

class ImageViewSliderActivity : AppCompatActivity(), DecryptedImageSource
{
    // Created in onCreate; its disk cache is initialized afterwards on a background task.
    var imageCache: DiskImageCache? = null
    var invitationImages = arrayListOf<String>()
    // Codes that CacheAsyncTask reads to pick a cache operation; they must stay distinct for the
    // when to route each one correctly.
    private var MESSAGE_CLEAR = 0
    private val MESSAGE_INIT_DISK_CACHE = 1
    private val MESSAGE_FLUSH = 2
    private val MESSAGE_CLOSE = 3

    // Returns the cached bitmap. If the cache throws IllegalStateException, it decrypts the file
    // from external storage, replaces the cache entry and reads the entry back.
    override fun getDecryptedImageBitmap(imageUrl: String): Bitmap = try
    {
        imageCache!!.getBitmapFromDiskCache(imageUrl)
    } catch (ignore: IllegalStateException)
    {
        AppUtils.logDebug("CurlActivity :", "inside getBitmapFromIndex1 ERROR: $ignore")
        // Uses the full image at <external files>/<main_folder_name>/imageUrl if it exists and
        // otherwise the thumb subfolder, so "a.jpg" resolves to .../thumb/a.jpg when the full file
        // is absent.
        val imgFile = if (File(getExternalFilesDir(null)?.toString(),
                               getString(R.string.main_folder_name) + "/" + imageUrl).exists()) File(
            getExternalFilesDir(null)?.toString(),
            getString(R.string.main_folder_name) + "/" + imageUrl) else File(
            getExternalFilesDir(null)?.toString(),
            getString(R.string.main_folder_name) + "/thumb/" + imageUrl)

        val decodedBitmap = EncryptAndDecryptFiles.decodeEncryptedBitmap(encryptedFile = imgFile, context = this@ImageViewSliderActivity)

        // Removing the entry first drops any stale copy, so put stores the freshly decoded bitmap.
        imageCache?.remove(imageUrl)
        imageCache?.put(imageUrl, decodedBitmap)

        try
        {
            imageCache!!.getBitmapFromDiskCache(imageUrl)
        } catch (istate: IllegalStateException)
        {
            // As a last resort, a blank 10×10 bitmap keeps the adapter supplied with a non-null
            // image even if the cache still fails.
            Bitmap.createBitmap(10,
                                10,
                                Bitmap.Config.ARGB_8888)
        }
    }

    override fun onBackPressed()
    {
        super.onBackPressed()
        // Queues a cache clear after leaving; it runs after any task queued earlier.
        val cacheAsyncTask = CacheAsyncTask()
        cacheAsyncTask.execute(MESSAGE_CLEAR)
    }

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        // FLAG_SECURE blocks screenshots and stops the window from showing on non-secure displays.
        window.setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                        WindowManager.LayoutParams.FLAG_SECURE)

        setContentView(R.layout.activity_image_view_slider)

        window.setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                        WindowManager.LayoutParams.FLAG_SECURE)
        setSupportActionBar(findViewById<Toolbar>(R.id.activity_image_view_slider_toolBar))
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        // Throws if the intent has no extras, so the caller must supply the invitation name.
        supportActionBar!!.title = intent.extras!!.getString(IntentKeys.INSTANCE.invitationName)
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_arrow_back1)
        val builder = DiskImageCache.DiskImageCacheBuilder(this,
                                                           ".images/edi")
        imageCache = DiskImageCache(builder)
        // Initializing the cache touches the disk, so it runs on the background task rather than
        // on the main thread.
        val cacheAsyncTask = CacheAsyncTask()
        cacheAsyncTask.execute(MESSAGE_INIT_DISK_CACHE)

        // The image name list is required, because casting a missing extra to the non-null type
        // throws.
        invitationImages = intent.getStringArrayListExtra(IntentKeys.INSTANCE.invitationImagesFolder) as ArrayList<String>

        // Passing this as the DecryptedImageSource makes the adapter load every page through
        // getDecryptedImageBitmap.
        val imageAdapter = InvitationImagePagerAdapter(this@ImageViewSliderActivity,
                                                       invitationImages,
                                                       this)
        findViewById<ViewPager>(R.id.activity_image_view_slider_viewPager).adapter = imageAdapter
        findViewById<CircleIndicator>(R.id.activity_image_view_slider_circleIndicator).setViewPager(findViewById(R.id.activity_image_view_slider_viewPager))
    }

    override fun onDestroy()
    {
        super.onDestroy()
        // Closes the cache on the serial queue, after any flush or clear already queued.
        val cacheAsyncTask = CacheAsyncTask()
        cacheAsyncTask.execute(MESSAGE_CLOSE)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean
    {
        // Always returns true, so every item counts as handled; only home finishes the activity.
        super.onOptionsItemSelected(item)
        if (item.itemId == android.R.id.home)
        {
            finish()
        }
        return true
    }

    override fun onPause()
    {
        super.onPause()
        // Flushes pending cache writes to disk whenever the activity leaves the foreground.
        val cacheAsyncTask = CacheAsyncTask()
        cacheAsyncTask.execute(MESSAGE_FLUSH)
    }

    // Runs one cache operation per execute call, chosen by the Int in params[0]. It is an inner
    // class so it can reach imageCache and the message codes, and it keeps a reference to the
    // activity until it finishes.
    @SuppressLint("StaticFieldLeak")
    inner class CacheAsyncTask : AsyncTask<Any, Void, Void>()
    {
        override fun doInBackground(vararg params: Any): Void?
        {
            // A non-Int first parameter throws ClassCastException; unknown codes match no branch
            // and do nothing.
            val task = params[0] as Int
            when (task)
            {
                MESSAGE_CLEAR ->
                {
                    imageCache?.clearCache()
                }
                MESSAGE_INIT_DISK_CACHE ->
                {
                    imageCache?.initDiskCache()
                }
                MESSAGE_FLUSH ->
                {
                    imageCache?.flush()
                }
                MESSAGE_CLOSE ->
                {
                    imageCache?.close()
                }
            }
            return null
        }
    }
}
