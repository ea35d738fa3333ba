/*
 * Drives the app's download paths under Robolectric against the test server: the events list
 * handing an event cover to the background worker, the progress screen fetching an event's pending
 * images, the predesigned demo album downloaded in the background or in the foreground while the
 * worker is held back, and refused links being reported. Each test checks two stores together: the
 * Room and SQLite rows that mark image ids as still pending, and the encrypted files under the
 * app's main folder, which downloadedFiles decrypts one by one. Screens are followed by taking the
 * intent the previous activity started and building the next activity from it, so each one gets
 * exactly the extras the app sent.
 */
package com.pellevia.photoalbum.pelleviaUser.downloads

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.provider.Settings
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import com.pellevia.photoalbum.pelleviaUser.AppTest
import com.pellevia.photoalbum.pelleviaUser.R
import com.pellevia.photoalbum.pelleviaUser.appUtils.downloadImages.DownloadGalleryTempImages
import com.pellevia.photoalbum.pelleviaUser.database.DatabaseHelper
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PelleviaDB
import com.pellevia.photoalbum.pelleviaUser.utils.EncryptAndDecryptFiles
import com.pellevia.photoalbum.pelleviaUser.view.activity.DownloadImagesActivity
import com.pellevia.photoalbum.pelleviaUser.view.activity.EventDetailsActivity
import com.pellevia.photoalbum.pelleviaUser.view.activity.PreDesignedAlbumActivity
import com.pellevia.photoalbum.pelleviaUser.view.activity.PreDesignedAlbumShowActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowStatFs
import java.io.File
import java.util.concurrent.CountDownLatch

/** The download progress screen, its background worker, the download engine, and the Slack report on a refused link. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class DownloadsTest : AppTest() {

    /**
     * A getter, so every use asks PelleviaDB.getDatabase again instead of keeping one instance in
     * a field.
     */
    private val dao get() = PelleviaDB.getDatabase(app).pelleviaDao

    /**
     * Runs before each test, so every request in every test carries the same ANDROID_ID and StatFs
     * reports the same free space for the external files folder.
     */
    @Before
    fun deviceId() {
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "test-device-7")
        ShadowStatFs.registerStats(app.getExternalFilesDir(null), 256000, 256000, 256000) // 1 GB free in 4 KB blocks
    }

    /**
     * Robolectric does no layout of its own, so the list is measured and laid out at a fixed 1000
     * x 3000 size first; without that, findViewHolderForAdapterPosition has no bound holder and
     * the !! throws. A row placed below that height would fail the same way.
     */
    private fun tapRow(list: RecyclerView, position: Int) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1000, 3000)
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        waitUntil { true }
    }

    /** The activity [from] started last, checked to be [cls] and built with exactly that intent. */
    private fun <T : Activity> next(from: Activity, cls: Class<T>): T {
        // nextStartedActivity removes the intent it returns, so a second call for the same source
        // reads the start after it; the tests use peekNextStartedActivity where the intent has to
        // stay in place.
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(cls.name, intent.component!!.className)
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    /** The images stored in the app's folder ("img6031" for img6031.jpg.jpeg), each checked to decrypt to a bitmap. */
    private fun downloadedFiles(): Set<String> =
        (File(app.getExternalFilesDir(null), app.getString(R.string.main_folder_name)).listFiles() ?: arrayOf())
            .filter { it.isFile }.onEach {
                // A file that is half written or not encrypted fails here, so a passing set means
                // every listed file decrypted to a non-empty bitmap; a missing folder yields an
                // empty array and therefore an empty set.
                val image = EncryptAndDecryptFiles.decodeEncryptedBitmap(it, app)
                assertTrue("${it.name} is no encrypted image", image != null && image.width > 0)
            }.map { it.name.substringBefore('.') }.toSet()

    /** Logged out, drawer slot 3 opens the predesigned list with the demo album 603. */
    private fun predesignedList(): PreDesignedAlbumShowActivity {
        val main = launch().get()
        tapRow(main.findViewById(R.id.list), 3)
        val show = next(main, PreDesignedAlbumShowActivity::class.java)
        // The list is filled from the server asynchronously, so the row count is polled, with a
        // longer limit of 60, until exactly one album is shown.
        waitUntil(60) { show.findViewById<RecyclerView>(R.id.rv_view_my_predesigned_lbum).adapter?.itemCount == 1 }
        return show
    }

    /**
     * Ids of album 603's image rows whose pdAlbumImagesOriginal is still 0, kept in the DAO's
     * order, because the tests compare them as lists such as [6031, 6032, 6033].
     */
    private fun pending(albumId: Int) = dao.getPreDesignedAlbumImagesOfAlbum(albumId).filter { it.pdAlbumImagesOriginal == 0 }.map { it.pdAlbumImagesId }

    @Test
    fun addedEventDownloadsItsCoverThenEventDetailsShowsProgressUntilAllImagesAreStored() {
        val main = launch().get()
        // Row 2 of the drawer opens the add-event form, whose key and passcode fields are filled
        // before the download button is tapped.
        tapRow(main.findViewById(R.id.list), 2)
        main.findViewById<EditText>(R.id.fragment_add_album_albumId_editText).setText("WED2024")
        main.findViewById<EditText>(R.id.add_album_edtxt_passcode).setText("4321")
        main.findViewById<View>(R.id.add_album_download_button_cardView).performClick()
        // the events list hands the event cover to the background worker (page 0)
        val db = DatabaseHelper(app)
        // the list and the worker may both fetch the cover: the file is whole once the second copy is written
        waitUntil(60) { main.findViewById<RecyclerView?>(R.id.rv_view_my_album)?.adapter?.itemCount == 1 && db.unoriginalCoverImages.count == 0
            && runCatching { downloadedFiles() }.getOrNull() == setOf("img1001") }

        // Opening the event starts EventDetailsActivity, which goes on to start the progress
        // screen; the test only peeks at that intent so next can still consume it afterwards.
        tapRow(main.findViewById(R.id.rv_view_my_album), 0)
        val details = next(main, EventDetailsActivity::class.java)
        waitUntil { shadowOf(details).peekNextStartedActivity() != null }
        val intent = shadowOf(details).peekNextStartedActivity()
        assertEquals(1, intent.getIntExtra("page_status", -1))
        // the ids the gallery's payload asks links for: the pending invitation images, the albums' pending covers
        val invitations = db.getPendingInvitationImages(101).use { c -> List(c.count) { c.moveToNext(); c.getInt(c.getColumnIndexOrThrow("image_id")) } }
        assertTrue(invitations.isNotEmpty())
        // Builds the gallery request body for a given type and keeps only the ids: type 1 must
        // begin with the invitation ids in the same order, and type 2 must equal exactly the
        // event's covers that are not yet downloaded.
        fun payload(type: Int) = DownloadGalleryTempImages.buildImageIdsPayload(type, 101, dao, db, app)["image_ids"].asJsonArray.map { it.asJsonObject["id"].asInt }
        assertEquals(invitations, payload(1).take(invitations.size))
        assertEquals(dao.getUnDownloadedCoverImagesByEvent(101).map { it.image_id }, payload(2))
        val progress = next(details, DownloadImagesActivity::class.java)
        // The progress screen finishes itself once the work is done; the test then requires
        // RESULT_OK, a "100 %" label, no pending invitation or non-original rows for event 101,
        // and the expected files on disk.
        waitUntil(60) { progress.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(progress).resultCode)
        assertEquals("100 %", progress.findViewById<TextView>(R.id.activity_download_image_percent_textView).text.toString())
        assertEquals(0, db.getPendingInvitationImages(101).count + db.getNonOriginalImagesForEvent(101).count)
        assertTrue(downloadedFiles().containsAll(listOf("img5011", "img5012", "img2011a", "img2021a")))
    }

    @Test
    fun predesignedListDownloadsTheAlbumImagesInTheBackground() {
        predesignedList()
        // Only opening the list is needed; the wait demands that all three image rows of album 603
        // exist and that none of them is still pending.
        waitUntil(60) { dao.getPreDesignedAlbumImagesOfAlbum(603).size == 3 && pending(603).isEmpty() }
        assertEquals(setOf("img6031", "img6032", "img6033"), downloadedFiles())
    }

    @Test
    fun albumOpenedBeforeTheBackgroundDownloadShowsProgressAndAsksToRetryWhenOffline() {
        // the user opens the album before the background worker has run: WorkManager's queue waits
        val gate = CountDownLatch(1)
        // This task blocks WorkManager's background executor on the latch, so no queued worker can
        // start until gate.countDown runs.
        WorkManagerImpl.getInstance(app)!!.workTaskExecutor.backgroundExecutor.execute { gate.await() }
        try {
            val show = predesignedList()
            // All three ids still pending shows that the background worker has not run before the
            // album is opened.
            assertEquals(listOf(6031, 6032, 6033), pending(603))
            tapRow(show.findViewById(R.id.rv_view_my_predesigned_lbum), 0)
            val album = next(show, PreDesignedAlbumActivity::class.java)
            val intent = shadowOf(album).peekNextStartedActivity()
            // The album screen has started the progress screen with page_status 5; the intent is
            // only peeked so the progress activity can still be built from it.
            assertEquals(5, intent.getIntExtra("page_status", -1))

            val connectivity = shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
            val network = (app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo
            // The network is removed before the progress screen is built, so it starts offline and
            // shows the retry dialog; the network is restored before the positive button is tapped
            // so the retry can download.
            connectivity.setActiveNetworkInfo(null)
            val progress = next(album, DownloadImagesActivity::class.java)
            val retry = ShadowDialog.getLatestDialog() as AlertDialog
            assertEquals(app.getString(R.string.you_are_offline), retry.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text)
            connectivity.setActiveNetworkInfo(network)
            retry.getButton(AlertDialog.BUTTON_POSITIVE).performClick()

            waitUntil(60) { progress.isFinishing }
            assertEquals(Activity.RESULT_OK, shadowOf(progress).resultCode)
            assertEquals(listOf<Int>(), pending(603))
            assertEquals(setOf("img6031", "img6032", "img6033"), downloadedFiles())
            // Returning RESULT_OK to the album screen must leave it open rather than finishing it.
            shadowOf(album).receiveResult(intent, Activity.RESULT_OK, Intent())
            assertFalse(album.isFinishing)
        } finally {
            // Work is cancelled before the latch opens, so the held-back worker never runs and
            // cannot carry into later tests.
            WorkManager.getInstance(app).cancelAllWork() // before the worker held back can run
            gate.countDown()
        }
    }

    @Test
    fun refusedDownloadLinksAreReportedToSlackAndTheImagesStayPending() {
        // The server keeps earlier reports, so their count is taken first and only the reports
        // added by this test are compared.
        val reports = server.slackReports().size
        // A link lifetime of 0 makes the server refuse every media link, so each image is reported
        // once and nothing is written; finally puts the lifetime back to 3600 so later tests are
        // unaffected.
        server.mediaLinkLifetime(0)
        try {
            predesignedList()
            waitUntil(60) { server.slackReports().drop(reports).toSet() == setOf("2:6031", "2:6032", "2:6033") }
            assertEquals(listOf(6031, 6032, 6033), pending(603))
            assertEquals(setOf<String>(), downloadedFiles())
        } finally {
            server.mediaLinkLifetime(3600)
        }
    }
}
