package com.pellevia.photoalbum.pelleviaUser

import android.app.Activity
import android.content.Intent
import android.os.Looper
import androidx.lifecycle.ProcessLifecycleOwnerInitializer
import androidx.work.Configuration
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import com.google.firebase.FirebaseApp
import com.google.firebase.provider.FirebaseInitProvider
import com.pellevia.photoalbum.apiserver.ApiServer
import com.pellevia.photoalbum.pelleviaUser.download.DownloadManager
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PelleviaDB
import com.squareup.picasso.PicassoProvider
import org.junit.After
import org.junit.Before
import org.junit.BeforeClass
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.util.concurrent.Executors
import java.util.concurrent.ThreadPoolExecutor

/**
 * The host's part for every test: the stand-in server on this machine with the app's API setting pointed
 * at it, and what Robolectric doesn't run itself (the manifest's providers: ProcessLifecycleOwner,
 * WorkManager, Firebase, Picasso). One server per Robolectric sandbox: the app's config classes read the setting once per sandbox.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {

    companion object {
        private var started: ApiServer? = null

        val server: ApiServer
            get() = started ?: ApiServer.start(0).also { started = it }

        @BeforeClass
        @JvmStatic
        fun pointAppAtServer() {
            System.setProperty("pellevia.api.base", server.baseUrl())
            System.setProperty("pellevia.media.base", server.mediaBaseUrl())
        }
    }

    val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun startHost() {
        // as on a fresh install: an earlier test's files (encrypted with its key) and image caches would pass for this test's
        app.getExternalFilesDir(null)!!.listFiles().orEmpty().forEach { it.deleteRecursively() }
        java.io.File(app.cacheDir, ".images").deleteRecursively()
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer::class.java)
        FirebaseApp.clearInstancesForTest()
        Robolectric.setupContentProvider(FirebaseInitProvider::class.java)
        Robolectric.setupContentProvider(PicassoProvider::class.java)
        (PelleviaDB::class.java.getField("Companion").get(null) as PelleviaDB.Companion).instance = null // Room's static: each test its own database
        WorkManagerImpl.setDelegate(null)
        WorkManagerImpl::class.java.getDeclaredField("sDefaultInstance").apply { isAccessible = true }.set(null, null) // else initialize keeps the first test's instance (its context)
        WorkManager.initialize(app, Configuration.Builder().setExecutor(Executors.newSingleThreadExecutor()).build())
    }

    /** Work a test leaves running would write into the next test's statics (DatabaseHelper's, Room's): stop it first. */
    @After
    fun stopBackgroundWork() {
        WorkManager.getInstance(app).cancelAllWork()
        val downloads = DownloadManager::class.java.getDeclaredField("executor").apply { isAccessible = true }.get(DownloadManager.getInstance()) as ThreadPoolExecutor
        val end = System.currentTimeMillis() + 60_000
        while ((downloads.activeCount > 0 || downloads.queue.isNotEmpty()) && System.currentTimeMillis() < end) Thread.sleep(20)
    }

    /** Runs the main looper until [done] holds (network replies and workers arrive on other threads). */
    fun waitUntil(seconds: Int = 20, done: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000L
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
        }
    }

    /** The launcher activity as Android starts it: the manifest's MAIN/LAUNCHER intent. */
    fun launch(): ActivityController<out Activity> {
        val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        val info = app.packageManager.queryIntentActivities(intent, 0).single().activityInfo
        intent.setClassName(app, info.name)
        @Suppress("UNCHECKED_CAST")
        return Robolectric.buildActivity(Class.forName(info.name) as Class<out Activity>, intent).setup()
    }
}
