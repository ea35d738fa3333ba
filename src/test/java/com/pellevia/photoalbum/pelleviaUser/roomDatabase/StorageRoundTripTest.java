/*
 * Drives the Room DAO and the SQLite DatabaseHelper under Robolectric, writing rows and reading
 * them back through the queries the screens and download tasks use. The PelleviaDB singleton is
 * cleared before each test and closed and cleared after it, so every test builds its own database
 * rather than reading rows left by another. The first test covers status changes and the pending
 * edit list, the others an event insert, a cover replacement and the gallery, album and video
 * reads.
 */
package com.pellevia.photoalbum.pelleviaUser.roomDatabase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import androidx.room.paging.LimitOffsetDataSource;

import com.pellevia.photoalbum.pelleviaUser.appUtils.eventsync.EventInserter;
import com.pellevia.photoalbum.pelleviaUser.database.DatabaseHelper;
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.demoEvent.PelleviaEvent;
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.demoEvent.Studio;
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.demoEvent.UrlProtection;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Round trips through the Room database the app builds and through DatabaseHelper. */
@RunWith(RobolectricTestRunner.class)
public class StorageRoundTripTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void freshRoom() {
        PelleviaDB.Companion.setInstance(null); // an earlier test's database would answer otherwise
    }

    @After
    public void closeRoom() {
        // Closing before clearing releases the database this test opened; a test that never asked
        // for it leaves the instance null.
        if (PelleviaDB.Companion.getInstance() != null) {
            PelleviaDB.Companion.getInstance().close();
        }
        PelleviaDB.Companion.setInstance(null);
    }

    /**
     * Keeps the query's row order, so assertions on lists also check ordering.
     */
    private static List<Integer> ids(List<PreDesignedAlbumImages> images) {
        List<Integer> ids = new ArrayList<>();
        for (PreDesignedAlbumImages image : images) {
            ids.add(image.getPdAlbumImagesId());
        }
        return ids;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void predesignedImageStatusChangesAreReadBackByStatus() {
        PelleviaDao dao = PelleviaDB.Companion.getDatabase(context).getPelleviaDao();
        dao.insertPreDesignedAlbums(new PreDesignedAlbums(7, 3, "studio", 1, "2024-05-01", "Wedding", 70, "Wedding", 0,
                "", "", "", 0, 0, 0, 0, 0, 1));
        // Images 70 to 72 of album 7; image 70 is later read back at status 0, untouched.
        for (int id = 70; id <= 72; id++) {
            dao.insertPreDesignedAlbumImages(new PreDesignedAlbumImages(id, 7, "img" + id, ".jpeg", 0, null, null, 0, 0, 10,
                    0, 0));
        }

        // what the swipe callbacks do
        dao.updateAlbumPublishStatus(71, 1);
        dao.insertAlbumSet(new RecentEditedPdImages(71, 7, 1));
        dao.updatePdImageStatus(72, 2);
        dao.insertAlbumSet(new RecentEditedPdImages(72, 7, 2));

        // Each image ends in a different status: 70 untouched at 0, 71 at 1 and 72 at 2.
        assertEquals(List.of(70), ids(dao.getPreDesignedAlbumImagesByStatus(7, 0)));
        assertEquals(List.of(71), ids(dao.getPreDesignedAlbumImagesByStatus(7, 1)));
        // Each count query sees exactly one of the three images.
        assertEquals(1, dao.getSelectedImagesCount(7));
        assertEquals(1, dao.getWaitedImagesCount(7));
        assertEquals(1, dao.getRejectedImagesCount(7));
        // The factory's data source is cast to LimitOffsetDataSource so loadRange can read rows
        // directly, without a PagedList.
        LimitOffsetDataSource<PreDesignedAlbumImages> rejected =
                (LimitOffsetDataSource<PreDesignedAlbumImages>) dao.getPreDesignedAlbumImagesPaged(7, 2).create();
        assertEquals(List.of(72), ids(rejected.loadRange(0, 10)));

        // the edits waiting for albums/pre-designed/edit, cleared once sent
        Set<String> edits = new HashSet<>();
        // Collected into a set because the order of the pending edits is not asserted.
        for (RecentEditedPdImages edit : dao.getRecentEditedPdImages(7)) {
            edits.add(edit.getPdImageId() + ":" + edit.getPdImageStatus());
        }
        assertEquals(Set.of("71:1", "72:2"), edits);
        // updateImageStatus(7) empties the pending edits of album 7.
        dao.updateImageStatus(7);
        assertTrue(dao.getRecentEditedPdImages(7).isEmpty());

        // the user's album list
        assertEquals(1, dao.getPreDesignedAlbums(1, 0, 0).size());
    }

    @Test
    public void eventSavedByEventInserterIsInTheEventsList() {
        DatabaseHelper dbHelper = new DatabaseHelper(context);
        PelleviaEvent event = new PelleviaEvent(null, "Wedding", 41, 0, "Anu weds Ravi",
                new Studio("Kochi", 1, "", "Studio", "", "sr1"), new UrlProtection(1234, "rnd41", "anu-ravi"), 5);

        // EventInserter writes the event through the same DatabaseHelper that the query below
        // reads.
        EventInserter.instance.insertEventDetails(event, 1, 0, dbHelper, context);

        // EventsShowFragment reads the list from activeEventsWithDetails
        Cursor cursor = dbHelper.getActiveEventsWithDetails();
        // Exactly one active event row, with its columns looked up by name.
        assertEquals(1, cursor.getCount());
        assertTrue(cursor.moveToFirst());
        assertEquals(41, cursor.getInt(cursor.getColumnIndexOrThrow("id")));
        assertEquals("Anu weds Ravi", cursor.getString(cursor.getColumnIndexOrThrow("event_name")));
        assertEquals("rnd41", cursor.getString(cursor.getColumnIndexOrThrow("random_id")));
        assertEquals(1234, cursor.getInt(cursor.getColumnIndexOrThrow("passcode")));
        cursor.close();
    }

    /** A changed event cover (UpdateEventsList) replaces its own image row; other rows of the same album stay. */
    @Test
    public void changedCoverReplacesOnlyItsOwnImageRow() {
        DatabaseHelper dbHelper = new DatabaseHelper(context);
        dbHelper.insertAlbumImage(410, 41, "cover", ".jpeg", 1, 1, 0, null, 1);
        dbHelper.insertAlbumImage(411, 41, "page", ".jpeg", 1, 1, 1, null, 1);
        // Only the row matching both album 41 and image 410 changes; image 411 keeps its name.
        dbHelper.updateAlbumImage(41, 410, "cover2", ".png", "https://cdn.example/cover2.png", 0);
        // Ordering by image_id makes the expected list order fixed.
        Cursor cursor = dbHelper.getReadableDatabase().rawQuery("SELECT image FROM album_images WHERE album_id=41 ORDER BY image_id", null);
        List<String> images = new ArrayList<>();
        while (cursor.moveToNext()) {
            images.add(cursor.getString(0));
        }
        cursor.close();
        assertEquals(List.of("cover2", "page"), images);
    }

    @Test
    public void galleryEventsAlbumsAndVideosAreReadBack() {
        // One event, album, album image and video, linked through event 5 and album 50.
        PelleviaDao dao = PelleviaDB.Companion.getDatabase(context).getPelleviaDao();
        dao.insertEvents(new Events(5, "Weddings", 0, 2, "", 0, "", 100, "", "", "", "", "", 0, 0, 0, 0, 0, 0, 1));
        dao.insertAlbums(new Albums(50, 5, "Beach", 500, 1, 0, 0, "landscape", 0, "12x36", 3, 1));
        dao.insertAlbumImages(new AlbumImages(500, 50, "cover", ".jpeg", "https://cdn.example/cover.jpeg", "", 0, 0, 1, 2048));
        dao.insertVideos(new Videos(9, 5, "Teaser", "https://videos.example/teaser", 1));

        // Gallery, album and pending-image reads each return the single inserted row.
        assertEquals("Weddings", dao.getGalleryAlbumList(2).get(0).getEvent_name());
        assertEquals("Teaser", dao.getGalleryVideos(2).get(0).getVideo_name());
        assertEquals("Beach", dao.getAlbumsByEventId(5).get(0).getAlbumName());
        assertEquals(500, dao.getAlbumImageRecords().get(0).getImageId());

        // DownloadTask type 7: the cover is downloaded and leaves the pending list
        assertEquals("https://cdn.example/cover.jpeg", dao.getAlbumImageOriginalUrl("cover"));
        dao.updateAlbumName(1, "cover");
        assertTrue(dao.getAlbumImageRecords().isEmpty());

        // Deleting the event also removes its videos, as the last assertion shows.
        dao.deleteEvent(5);
        assertTrue(dao.getEventsByType(2).isEmpty());
        assertTrue(dao.getVideosByEvent(5).isEmpty());
    }
}
