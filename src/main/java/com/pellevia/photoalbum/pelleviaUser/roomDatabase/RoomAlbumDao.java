/*
 * Implements PelleviaDao by hand over a RoomDatabase: reads go through list, first, number, count
 * or text, which run raw SQL with positional arguments and turn rows into objects through small
 * Row readers, and writes go through exec. exec gives each statement its own transaction, while
 * inTransaction groups several exec calls into one all-or-nothing unit through SQLite's nested
 * transactions. The LiveData methods and the paged factory re-run their query when Room's
 * invalidation tracker reports a change to the tables they name. Deletes that span parent and
 * child tables remove the children first, because their subqueries find ids in the parent.
 */
package com.pellevia.photoalbum.pelleviaUser.roomDatabase;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.paging.DataSource;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.paging.LimitOffsetDataSource;
import androidx.sqlite.db.SimpleSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.GalleryVideos;
import com.pellevia.photoalbum.pelleviaUser.model.roomDatabaseModels.ClickedAlbumImagesList;
import com.pellevia.photoalbum.pelleviaUser.model.roomDatabaseModels.DownloadedImagesList;
import com.pellevia.photoalbum.pelleviaUser.model.roomDatabaseModels.OriginalImagesCount;
import com.pellevia.photoalbum.pelleviaUser.model.roomDatabaseModels.PhotoselectionImageUrl;
import com.pellevia.photoalbum.pelleviaUser.model.roomDatabaseModels.SingleAlbumOriginalPhotoUrl;
import com.pellevia.photoalbum.pelleviaUser.model.roomDatabaseModels.UnDownloadedCoverImages;
import com.pellevia.photoalbum.pelleviaUser.model.uiAdapter.AlbumImageDataModel;
import com.pellevia.photoalbum.pelleviaUser.model.uiAdapter.GalleryParentCatagoryAlbumList;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The PelleviaDao of PelleviaDB_Impl, over the tables it creates. Several PelleviaDao names do not
 * say what their callers use them for; each such query does what the callers need, as its comment
 * says (e.g. updateAlbumCoverImageId stores a predesigned image's importance level).
 * In p_album_images, status is the user's choice: 0 waiting, 1 selected, 2 rejected.
 */
final class RoomAlbumDao implements PelleviaDao {

    /**
     * Maps the cursor's current row to one result; a reader must not move the cursor, since list
     * does the stepping.
     */
    private interface Row<T> {
        T read(Cursor c);
    }

    /**
     * Both prefixes end with a space so that a WHERE or JOIN clause can be appended directly;
     * PD_COVER selects exactly the three columns the coverImage reader looks up by name.
     */
    private static final String PD_IMAGE = "SELECT * FROM p_album_images ";
    private static final String PD_COVER = "SELECT a.image, a.image_id, a.image_extension FROM album_images a ";

    /**
     * Every read and write, and the invalidation tracker behind the LiveData and paged methods,
     * come from this one database.
     */
    private final RoomDatabase db;

    RoomAlbumDao(RoomDatabase db) {
        this.db = db;
    }

    // ---------------------------------------------------------------- helpers

    private <T> List<T> list(String sql, Row<T> row, Object... args) {
        // Binds args in order to the ? placeholders. The cursor is closed in finally even when a
        // row reader throws, and an empty result gives an empty list rather than null.
        Cursor c = db.query(sql, args);
        try {
            List<T> out = new ArrayList<>(c.getCount());
            while (c.moveToNext()) {
                out.add(row.read(c));
            }
            return out;
        } finally {
            c.close();
        }
    }

    private <T> T first(String sql, Row<T> row, Object... args) {
        // Appends LIMIT 1, so the SQL passed in must not carry its own LIMIT clause. With no row
        // the result is null, and without ORDER BY it is up to SQLite which matching row comes
        // first.
        List<T> rows = list(sql + " LIMIT 1", row, args);
        return rows.isEmpty() ? null : rows.get(0);
    }

    private Long number(String sql, Object... args) {
        // Reads column 0 of the first row as a Long; a missing row and an SQL NULL both give null,
        // so callers cannot tell them apart.
        return first(sql, c -> c.isNull(0) ? null : c.getLong(0), args);
    }

    private int count(String sql, Object... args) {
        // Turns a missing row or a NULL into 0 and narrows with intValue, which keeps only the low
        // 32 bits: 4294967301 (2^32 + 5) becomes 5. Several methods use this to read a single int
        // column rather than a COUNT(*), so for them 0 can also mean the row was not found.
        Long n = number(sql, args);
        return n == null ? 0 : n.intValue();
    }

    private String text(String sql, Object... args) {
        // getString gives null for NULL and the decimal text for a number, so an integer id 42
        // comes back as "42"; a missing row also gives null.
        return first(sql, c -> c.getString(0), args);
    }

    private void exec(String sql, Object... args) {
        // Even a single statement runs in a transaction begun through RoomDatabase, whose
        // endTransaction has the invalidation tracker check for changes once the outermost
        // transaction ends; that is what makes the LiveData and paged sources below reload after a
        // write.
        db.beginTransaction();
        try {
            try (SupportSQLiteStatement statement = db.compileStatement(sql)) {
                // Binds each argument by position: null as NULL, integers as long, floating values
                // as double, strings as text, so the arguments must be listed in placeholder
                // order.
                SimpleSQLiteQuery.bind(statement, args);
                // The affected-row count is ignored, so an UPDATE or DELETE that matches no row
                // returns normally.
                statement.executeUpdateDelete();
            } catch (IOException e) {
                // Closing the statement is declared to throw IOException, so the
                // try-with-resources needs this catch; the exception is rethrown unchecked.
                throw new RuntimeException(e);
            }
            // Reached only when the statement succeeded; after an exception endTransaction rolls
            // the transaction back instead.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private void inTransaction(Runnable work) {
        // Each exec inside work begins a nested transaction; if any of them throws, control leaves
        // before setTransactionSuccessful and the whole group rolls back.
        db.beginTransaction();
        try {
            work.run();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private static int i(Cursor c, String column) {
        // getColumnIndexOrThrow throws IllegalArgumentException when the query did not select that
        // column, so every reader below needs SELECT * or each of its columns named; a NULL int
        // column reads as 0.
        return c.getInt(c.getColumnIndexOrThrow(column));
    }

    private static long l(Cursor c, String column) {
        return c.getLong(c.getColumnIndexOrThrow(column));
    }

    private static String s(Cursor c, String column) {
        return c.getString(c.getColumnIndexOrThrow(column));
    }

    /**
     * The columns are read in the same order that insertPreDesignedAlbumImages writes them, so a
     * change to one should be mirrored in the other.
     */
    private static PreDesignedAlbumImages pdImage(Cursor c) {
        return new PreDesignedAlbumImages(i(c, "p_image_id"), i(c, "p_album_id"), s(c, "p_image"),
                s(c, "p_image_extension"), i(c, "status"), s(c, "original_url"), s(c, "thumb_url"),
                i(c, "p_thumb"), i(c, "p_original"), l(c, "p_image_size"), i(c, "p_image_importance_level"),
                i(c, "p_image_access_type"));
    }

    /**
     * Reads the eighteen p_albums columns in the order insertPreDesignedAlbums writes them.
     */
    private static PreDesignedAlbums pdAlbum(Cursor c) {
        return new PreDesignedAlbums(i(c, "p_albums_id"), i(c, "p_albums_event_id"), s(c, "p_albums_studio_id"),
                i(c, "p_album_type"), s(c, "p_album_date"), s(c, "p_album_name"), i(c, "p_cover_image_id"),
                s(c, "p_event_type"), l(c, "p_updated_at"), s(c, "p_studio_name"), s(c, "p_studio_district"),
                s(c, "p_studio_logo"), i(c, "status"), i(c, "visible_status"), i(c, "deleted_status"),
                i(c, "predesigned_album_is_demo_or_not"), l(c, "p_album_size"), i(c, "publish_status"));
    }

    private static AlbumImages albumImage(Cursor c) {
        return new AlbumImages(i(c, "image_id"), i(c, "album_id"), s(c, "image"), s(c, "image_extension"),
                s(c, "original_url"), s(c, "thumb_url"), i(c, "thumb"), i(c, "original"), i(c, "list_order"),
                l(c, "image_size"));
    }

    private static Albums album(Cursor c) {
        return new Albums(i(c, "album_id"), i(c, "event_id"), s(c, "album_name"), i(c, "cover_image_id"),
                i(c, "album_type"), i(c, "music_id"), l(c, "last_updated_at"), s(c, "album_orientation_type"),
                i(c, "number_of_half_images"), s(c, "album_image_size"), i(c, "album_size"), i(c, "publish_status"));
    }

    private static Events event(Cursor c) {
        return new Events(i(c, "id"), s(c, "event_name"), i(c, "cover_image_id"), i(c, "event_type"),
                s(c, "random_id"), i(c, "passcode"), s(c, "url"), l(c, "last_updated_at"), s(c, "events_studio_id"),
                s(c, "studio_name"), s(c, "studio_city"), s(c, "studio_district"), s(c, "studio_logo"),
                i(c, "required_for_share"), i(c, "total_view_count"), i(c, "already_viewed_count"),
                i(c, "download_after_or_before_login"), i(c, "events_visible_status"), i(c, "events_delete_status"),
                i(c, "publish_status"));
    }

    private static AlbumMusics music(Cursor c) {
        return new AlbumMusics(i(c, "music_id"), s(c, "name"), s(c, "extension"), s(c, "url"),
                i(c, "download_status"), l(c, "size"), i(c, "access_type"));
    }

    private static Videos video(Cursor c) {
        return new Videos(i(c, "video_id"), i(c, "video_event_id"), s(c, "video_name"), s(c, "video_url"),
                i(c, "publish_status"));
    }

    /**
     * The id column holds the predesigned image's id, which getEventRandomIdById and
     * deletePreDesignedAlbumImagesComments look up.
     */
    private static PreDesignedAlbumImagesComments comment(Cursor c) {
        return new PreDesignedAlbumImagesComments(i(c, "id"), i(c, "p_album_id"), s(c, "comment"),
                i(c, "is_recently_modify_or_not"));
    }

    /**
     * Needs only the three columns that PD_COVER selects.
     */
    private static UnDownloadedCoverImages coverImage(Cursor c) {
        return new UnDownloadedCoverImages(s(c, "image"), i(c, "image_id"), s(c, "image_extension"));
    }

    private static SingleAlbumOriginalPhotoUrl photoUrl(Cursor c) {
        return new SingleAlbumOriginalPhotoUrl(s(c, "image"), s(c, "image_extension"));
    }

    // ---------------------------------------------------------------- inserts (insert or replace)

    @Override
    public void insertEvents(Events... events) {
        // The whole array goes in one transaction: a failure on any row also rolls back the rows
        // already written, and an empty array commits nothing.
        inTransaction(() -> {
            for (Events e : events) {
                // INSERT OR REPLACE deletes any row that clashes on a unique key and inserts the
                // new one, so inserting an existing event again overwrites it.
                exec("INSERT OR REPLACE INTO events (id, event_name, cover_image_id, event_type, random_id, passcode, url, "
                                + "last_updated_at, events_studio_id, studio_name, studio_city, studio_district, studio_logo, "
                                + "required_for_share, total_view_count, already_viewed_count, download_after_or_before_login, "
                                + "events_visible_status, events_delete_status, publish_status) "
                                + "VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                        e.getEventId(), e.getEventName(), e.getCoverImageId(), e.getEventType(), e.getRandomId(),
                        e.getPasscode(), e.getUrl(), e.getLastUpdatedAt(), e.getEventStudioId(), e.getStudioName(),
                        e.getStudioCity(), e.getStudioDistrict(), e.getStudioLogo(), e.getEventrequiredForShare(),
                        e.getTotalViewCount(), e.getAlreadyViewedCount(), e.getEventDownloadedAfterOrBeforeLogin(),
                        e.getEventVisibleStatus(), e.getEventDeleteStatus(), e.getPublishStatus());
            }
        });
    }

    @Override
    public void insertAlbums(Albums... albums) {
        // The twelve values are bound in the getter order below; getAlbumCoverImageId feeds
        // cover_image_id and getAlbumImagesSize feeds album_image_size.
        inTransaction(() -> {
            for (Albums a : albums) {
                exec("INSERT OR REPLACE INTO albums (album_id, event_id, album_name, cover_image_id, album_type, music_id, "
                                + "last_updated_at, album_orientation_type, number_of_half_images, album_image_size, album_size, "
                                + "publish_status) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)",
                        a.getAlbumId(), a.getEventId(), a.getAlbumName(), a.getAlbumCoverImageId(), a.getAlbumType(),
                        a.getMusicId(), a.getLastUpdatedAt(), a.getAlbumOrientationType(), a.getNumberOfHalfImages(),
                        a.getAlbumImagesSize(), a.getAlbumSize(), a.getPublishStatus());
            }
        });
    }

    @Override
    public void insertAlbumImages(AlbumImages... images) {
        inTransaction(() -> {
            for (AlbumImages a : images) {
                // The ten values follow the AlbumImages constructor order.
                exec("INSERT OR REPLACE INTO album_images (image_id, album_id, image, image_extension, original_url, thumb_url, "
                                + "thumb, original, list_order, image_size) VALUES (?,?,?,?,?,?,?,?,?,?)",
                        a.getImageId(), a.getAlbumId(), a.getImage(), a.getImageExtension(), a.getOriginalUrl(),
                        a.getThumbUrl(), a.getThumb(), a.getOriginal(), a.getListOrder(), a.getImageSize());
            }
        });
    }

    @Override
    public void insertAlbumMusics(AlbumMusics... musics) {
        inTransaction(() -> {
            for (AlbumMusics m : musics) {
                exec("INSERT OR REPLACE INTO album_musics (music_id, name, extension, url, download_status, size, access_type) "
                                + "VALUES (?,?,?,?,?,?,?)",
                        m.getMusicId(), m.getName(), m.getExtension(), m.getUrl(), m.getDownloadStatus(), m.getSize(),
                        m.getAccessType());
            }
        });
    }

    @Override
    public void insertVideos(Videos... videos) {
        inTransaction(() -> {
            for (Videos v : videos) {
                exec("INSERT OR REPLACE INTO videos (video_id, video_event_id, video_name, video_url, publish_status) "
                                + "VALUES (?,?,?,?,?)",
                        v.getVideoId(), v.getVideoEventId(), v.getVideoName(), v.getVideoUrl(), v.getPublishStatus());
            }
        });
    }

    @Override
    public void insertPreDesignedAlbums(PreDesignedAlbums... albums) {
        inTransaction(() -> {
            for (PreDesignedAlbums a : albums) {
                // The eighteen values follow the same column order the pdAlbum reader uses.
                exec("INSERT OR REPLACE INTO p_albums (p_albums_id, p_albums_event_id, p_albums_studio_id, p_album_type, "
                                + "p_album_date, p_album_name, p_cover_image_id, p_event_type, p_updated_at, p_studio_name, "
                                + "p_studio_district, p_studio_logo, status, visible_status, deleted_status, "
                                + "predesigned_album_is_demo_or_not, p_album_size, publish_status) "
                                + "VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                        a.getPdAlbumId(), a.getPdAlbumEventId(), a.getPdAlbumStudioId(), a.getPdAlbumType(),
                        a.getPdAlbumDate(), a.getPdAlbumName(), a.getPdAlbumCoverImageId(), a.getPdAlbumEventType(),
                        a.getPdAlbumLastUpdatedAt(), a.getPdAlbumStudioName(), a.getPdAlbumStudioDistrict(),
                        a.getPdAlbumStudioLogo(), a.getPdAlbumStatus(), a.getPdAlbumVisibleStatus(),
                        a.getPdAlbumDeletedStatus(), a.getPdAlbumIsDemoOrNot(), a.getPdAlbumSize(), a.getPdPublishStatus());
            }
        });
    }

    @Override
    public void insertPreDesignedAlbumImages(PreDesignedAlbumImages... images) {
        inTransaction(() -> {
            for (PreDesignedAlbumImages p : images) {
                // The twelve values follow the same column order the pdImage reader uses.
                exec("INSERT OR REPLACE INTO p_album_images (p_image_id, p_album_id, p_image, p_image_extension, status, "
                                + "original_url, thumb_url, p_thumb, p_original, p_image_size, p_image_importance_level, "
                                + "p_image_access_type) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)",
                        p.getPdAlbumImagesId(), p.getPdAlbumId(), p.getPdAlbumImagesImage(), p.getPdAlbumImagesExtension(),
                        p.getPdAlbumImagesStatus(), p.getPdAlbumImagesOriginalUrl(), p.getPdAlbumImagesThumbUrl(),
                        p.getPdAlbumImagesThumb(), p.getPdAlbumImagesOriginal(), p.getPdAlbumImagesSize(),
                        p.getPdAlbumImagesImportanceLevel(), p.getPdAlbumImagesAccessType());
            }
        });
    }

    // a predesigned image's comment
    @Override
    public void insertEventAlbumList(PreDesignedAlbumImagesComments comment) {
        // A single row, so it runs in exec's own transaction without inTransaction.
        exec("INSERT OR REPLACE INTO p_album_images_comments (id, p_album_id, comment, is_recently_modify_or_not) "
                        + "VALUES (?,?,?,?)",
                comment.getPdImageId(), comment.getPdAlbumId(), comment.getPdImageComment(),
                comment.getPdImageIsRecentlyModifyOrNot());
    }

    @Override
    public void insertRecentEditedPdImages(RecentEditedPdImages... images) {
        inTransaction(() -> {
            for (RecentEditedPdImages r : images) {
                exec("INSERT OR REPLACE INTO recent_edited_pd_images (id, p_album_id, update_status) VALUES (?,?,?)",
                        r.getPdImageId(), r.getPdAlbumId(), r.getPdImageStatus());
            }
        });
    }

    @Override
    public void insertRecentEditedPdImagesImportanceLevel(RecentEditedPdImagesImportanceLevel... levels) {
        inTransaction(() -> {
            for (RecentEditedPdImagesImportanceLevel r : levels) {
                exec("INSERT OR REPLACE INTO recent_edited_pd_images_importance_level (id, p_album_id, importance_level) "
                        + "VALUES (?,?,?)", r.getPdImageId(), r.getPdAlbumId(), r.getPdAlbumImagesImportanceLevel());
            }
        });
    }

    // ---------------------------------------------------------------- events and videos

    @Override
    public List<Events> getEventsByType(int type) {
        // Ordered by id; the reader needs every events column, hence SELECT *.
        return list("SELECT * FROM events WHERE event_type=? ORDER BY id", RoomAlbumDao::event, type);
    }

    // the events of one type (the gallery is type 2) as gallery categories
    @Override
    public List<GalleryParentCatagoryAlbumList> getGalleryAlbumList(int eventType) {
        // Selects only the two columns the GalleryParentCatagoryAlbumList constructor takes.
        return list("SELECT id, event_name FROM events WHERE event_type=? ORDER BY id",
                c -> new GalleryParentCatagoryAlbumList(i(c, "id"), s(c, "event_name")), eventType);
    }

    @Override
    public LiveData<List<GalleryParentCatagoryAlbumList>> getGalleryAlbumListLiveData(int eventType) {
        // Room re-runs getGalleryAlbumList whenever the events table changes while the LiveData is
        // observed; false means the query is not wrapped in a transaction.
        return db.getInvalidationTracker().createLiveData(new String[]{"events"}, false,
                () -> getGalleryAlbumList(eventType));
    }

    // the videos of the events of one type
    @Override
    public List<GalleryVideos> getGalleryVideos(int eventType) {
        // The inner join drops any video whose event row is missing, so a video appears here only
        // while its event exists.
        return list("SELECT v.video_name, v.video_url FROM videos v INNER JOIN events e ON v.video_event_id=e.id "
                        + "WHERE e.event_type=? ORDER BY v.video_id",
                c -> new GalleryVideos(s(c, "video_name"), s(c, "video_url")), eventType);
    }

    @Override
    public LiveData<List<GalleryVideos>> getGalleryVideosLiveData(int eventType) {
        // Watches both tables, because the result depends on the videos and on the event types
        // they are joined against.
        return db.getInvalidationTracker().createLiveData(new String[]{"videos", "events"}, false,
                () -> getGalleryVideos(eventType));
    }

    @Override
    public List<Videos> getVideosByEvent(int eventId) {
        return list("SELECT * FROM videos WHERE video_event_id=?", RoomAlbumDao::video, eventId);
    }

    // deletes one video
    @Override
    public void deleteEventAlbumImages(int videoId) {
        exec("DELETE FROM videos WHERE video_id=?", videoId);
    }

    @Override
    public void deleteVideosByEvent(int eventId) {
        exec("DELETE FROM videos WHERE video_event_id=?", eventId);
    }

    // an event with its albums, their images and its videos
    @Override
    public void deleteEvent(int eventId) {
        // Images go first because their subquery finds the event's albums through the albums rows
        // deleted next; in the reverse order it would match nothing and leave those images behind.
        // All four deletes commit or roll back together.
        inTransaction(() -> {
            exec("DELETE FROM album_images WHERE album_id IN (SELECT album_id FROM albums WHERE event_id=?)", eventId);
            exec("DELETE FROM albums WHERE event_id=?", eventId);
            exec("DELETE FROM videos WHERE video_event_id=?", eventId);
            exec("DELETE FROM events WHERE id=?", eventId);
        });
    }

    @Override
    public void deleteAllEvents() {
        inTransaction(() -> {
            // Both tables are cleared in one transaction.
            exec("DELETE FROM videos");
            exec("DELETE FROM events");
        });
    }

    @Override
    public void updateEventName(int imageId, String originalUrl) {
        // stores the download URL of a gallery album image
        exec("UPDATE album_images SET original_url=? WHERE image_id=?", originalUrl, imageId);
    }

    @Override
    public void updateEventInfo(int eventId, String url, long lastUpdatedAt, long size) {
        // events keep no size
        exec("UPDATE events SET url=?, last_updated_at=? WHERE id=?", url, lastUpdatedAt, eventId);
    }

    @Override
    public void updateEventRequiredForShare(int eventId, int requiredForShare) {
        exec("UPDATE events SET required_for_share=? WHERE id=?", requiredForShare, eventId);
    }

    @Override
    public void updateEventPublishStatus(int eventId, int publishStatus) {
        exec("UPDATE events SET publish_status=? WHERE id=?", publishStatus, eventId);
    }

    @Override
    public void updateEventStudioLogo(int eventId, String studioLogo) {
        exec("UPDATE events SET studio_logo=? WHERE id=?", studioLogo, eventId);
    }

    @Override
    public String getEventIdByRandomId(String randomId) {
        // Returns the numeric id as text, or null when no event has that randomId; if several do,
        // one of them.
        return text("SELECT id FROM events WHERE random_id=?", randomId);
    }

    // ---------------------------------------------------------------- gallery albums, images, music

    @Override
    public List<Albums> getAlbumsByEventId(int eventId) {
        return list("SELECT * FROM albums WHERE event_id=? ORDER BY album_id", RoomAlbumDao::album, eventId);
    }

    @Override
    public List<Albums> getAlbumListByEvent(int eventId) {
        // Same query and order as getAlbumsByEventId.
        return getAlbumsByEventId(eventId);
    }

    @Override
    public List<Integer> getAlbumIds(int eventId) {
        // There is no ORDER BY, so the ids come back in whatever order SQLite returns.
        return list("SELECT album_id FROM albums WHERE event_id=?", c -> c.getInt(0), eventId);
    }

    @Override
    public boolean isAlbumExists(int albumId) {
        // Counts the matching rows instead of fetching one; any count above 0 means the album
        // exists.
        return count("SELECT COUNT(*) FROM albums WHERE album_id=?", albumId) > 0;
    }

    @Override
    public String getAlbumName(int albumId) {
        return text("SELECT album_name FROM albums WHERE album_id=?", albumId);
    }

    @Override
    public int getEventIdByAlbum(int albumId) {
        // Read through count, so an unknown album gives event id 0.
        return count("SELECT event_id FROM albums WHERE album_id=?", albumId);
    }

    @Override
    public int getAlbumCoverImageId(int albumId) {
        // An unknown album gives 0 here as well.
        return count("SELECT cover_image_id FROM albums WHERE album_id=?", albumId);
    }

    // the album's last update time
    @Override
    public int countAlbumImages(int albumId) {
        // Read through count: a missing album gives 0, and a timestamp beyond int range keeps only
        // its low 32 bits.
        return count("SELECT last_updated_at FROM albums WHERE album_id=?", albumId);
    }

    // the album's music id
    @Override
    public int countDownloadedAlbumImages(int albumId) {
        return count("SELECT music_id FROM albums WHERE album_id=?", albumId);
    }

    @Override
    public void updateAlbumInfo(int albumId, String albumName, long lastUpdatedAt) {
        exec("UPDATE albums SET album_name=?, last_updated_at=? WHERE album_id=?", albumName, lastUpdatedAt, albumId);
    }

    // stores the album size (in MB): called with (size, albumId)
    @Override
    public void updateEventAlreadyViewedCount(int albumSize, int albumId) {
        exec("UPDATE albums SET album_size=? WHERE album_id=?", albumSize, albumId);
    }

    @Override
    public void updateAlbumMusicId(int musicId, int albumId) {
        exec("UPDATE albums SET music_id=? WHERE album_id=?", musicId, albumId);
    }

    // deletes one album (its images go through deleteClickedAlbumImages)
    @Override
    public void deleteAllEventAlbums(int albumId) {
        exec("DELETE FROM albums WHERE album_id=?", albumId);
    }

    @Override
    public void deleteAlbumById(int albumId) {
        exec("DELETE FROM albums WHERE album_id=?", albumId);
    }

    @Override
    public void deleteAlbumsByEvent(int eventId) {
        // deleteEventAlbums finds the event's images through these album rows, so it has to run
        // before this call.
        exec("DELETE FROM albums WHERE event_id=?", eventId);
    }

    // the images of an event's albums
    @Override
    public void deleteEventAlbums(int eventId) {
        exec("DELETE FROM album_images WHERE album_id IN (SELECT album_id FROM albums WHERE event_id=?)", eventId);
    }

    @Override
    public void deleteAllAlbums() {
        exec("DELETE FROM albums");
    }

    @Override
    public List<AlbumImages> getAllAlbumImages() {
        return list("SELECT * FROM album_images", RoomAlbumDao::albumImage);
    }

    @Override
    public List<AlbumImages> getAllAlbumImageRecords(int albumId) {
        return list("SELECT * FROM album_images WHERE album_id=? ORDER BY list_order", RoomAlbumDao::albumImage, albumId);
    }

    // the gallery album covers still to download
    @Override
    public List<AlbumImages> getAlbumImageRecords() {
        // The join is on the cover id, so an image that is the cover of two albums appears twice;
        // original=0 keeps only covers not yet downloaded.
        return list("SELECT a.* FROM album_images a INNER JOIN albums b ON a.image_id=b.cover_image_id WHERE a.original=0",
                RoomAlbumDao::albumImage);
    }

    @Override
    public AlbumImages getAlbumImageById(int imageId) {
        return first("SELECT * FROM album_images WHERE image_id=?", RoomAlbumDao::albumImage, imageId);
    }

    @Override
    public AlbumImages getAlbumImageByName(String imageName) {
        // Matches by file name; if more than one row has it, which one comes back is not fixed.
        return first("SELECT * FROM album_images WHERE image=?", RoomAlbumDao::albumImage, imageName);
    }

    @Override
    public String getAlbumImageOriginalUrl(String image) {
        return text("SELECT original_url FROM album_images WHERE image=?", image);
    }

    @Override
    public List<AlbumImageDataModel> getAlbumImageDataModels(int albumId) {
        // Unlike getClickedAlbumImages, there is no ORDER BY here.
        return list("SELECT image, image_extension FROM album_images WHERE album_id=?",
                c -> new AlbumImageDataModel(s(c, "image"), s(c, "image_extension")), albumId);
    }

    @Override
    public List<ClickedAlbumImagesList> getClickedAlbumImages(int albumId) {
        return list("SELECT image, image_extension, list_order FROM album_images WHERE album_id=? ORDER BY list_order",
                c -> new ClickedAlbumImagesList(s(c, "image"), s(c, "image_extension"), i(c, "list_order")), albumId);
    }

    @Override
    public List<DownloadedImagesList> getDownloadedImages(int albumId) {
        // original=1 selects the images already downloaded.
        return list("SELECT image FROM album_images WHERE album_id=? AND original=1",
                c -> new DownloadedImagesList(s(c, "image")), albumId);
    }

    // the album's images still to download
    @Override
    public List<SingleAlbumOriginalPhotoUrl> getSingleAlbumOriginalPhotoUrls(int albumId) {
        return list("SELECT image, image_extension FROM album_images WHERE album_id=? AND original=0 ORDER BY list_order",
                RoomAlbumDao::photoUrl, albumId);
    }

    @Override
    public SingleAlbumOriginalPhotoUrl getSingleAlbumOriginalPhotoUrl(int imageId) {
        // null when no image has that id.
        return first("SELECT image, image_extension FROM album_images WHERE image_id=?", RoomAlbumDao::photoUrl, imageId);
    }

    // the stored URLs of the album's images still to download
    @Override
    public List<OriginalImagesCount> getOriginalImagesCounts(int albumId) {
        return list("SELECT original_url FROM album_images WHERE album_id=? AND original=0",
                c -> new OriginalImagesCount(s(c, "original_url")), albumId);
    }

    @Override
    public boolean isEventDownloaded(int albumId) {
        // True when no undownloaded image is left, so an album with no image rows at all, or an
        // unknown id, also counts as downloaded: rows with original 1, 1, 0 give false, while no
        // rows give true.
        return count("SELECT COUNT(*) FROM album_images WHERE album_id=? AND original=0", albumId) == 0;
    }

    // the album's downloaded images
    @Override
    public int countAlbums(int albumId) {
        return count("SELECT COUNT(*) FROM album_images WHERE album_id=? AND original=1", albumId);
    }

    // countAlbumsByEvent, countAlbumImagesByEvent, countEventMusics, countPreDesignedAlbumImages: the album's images
    @Override
    public int countAlbumsByEvent(int albumId) {
        return count("SELECT COUNT(*) FROM album_images WHERE album_id=?", albumId);
    }

    @Override
    public int countAlbumImagesByEvent(int albumId) {
        return countAlbumsByEvent(albumId);
    }

    @Override
    public int countEventMusics(int albumId) {
        return countAlbumsByEvent(albumId);
    }

    @Override
    public int countPreDesignedAlbumImages(int albumId) {
        return countAlbumsByEvent(albumId);
    }

    // download status of a gallery image, by file name
    @Override
    public void updateAlbumName(int original, String image) {
        // Matches by file name, so every row with that name gets the new status, whichever album
        // it belongs to.
        exec("UPDATE album_images SET original=? WHERE image=?", original, image);
    }

    @Override
    public void updateEventStudioName(int original, String image) {
        // Same update as updateAlbumName.
        updateAlbumName(original, image);
    }

    @Override
    public void deleteAlbumImageById(int imageId) {
        exec("DELETE FROM album_images WHERE image_id=?", imageId);
    }

    // the images of one album
    @Override
    public void deleteClickedAlbumImages(int albumId) {
        exec("DELETE FROM album_images WHERE album_id=?", albumId);
    }

    @Override
    public void deleteAllAlbumImages() {
        exec("DELETE FROM album_images");
    }

    @Override
    public List<UnDownloadedCoverImages> getUnDownloadedCoverImagesByEvent(int eventId) {
        // The covers of the event's albums still to download; an image that is the cover of two of
        // its albums is listed twice.
        return list(PD_COVER + "INNER JOIN albums b ON a.image_id=b.cover_image_id WHERE b.event_id=? AND a.original=0",
                RoomAlbumDao::coverImage, eventId);
    }

    @Override
    public List<UnDownloadedCoverImages> getUnDownloadedCoverImagesByAlbum(int albumId) {
        // Empty once the album's cover has original=1.
        return list(PD_COVER + "INNER JOIN albums b ON a.image_id=b.cover_image_id WHERE b.album_id=? AND a.original=0",
                RoomAlbumDao::coverImage, albumId);
    }

    @Override
    public List<UnDownloadedCoverImages> getUnDownloadedCoverImagesByEventId(int eventId) {
        // Uses the event's own cover_image_id rather than the covers of its albums.
        return list(PD_COVER + "INNER JOIN events e ON a.image_id=e.cover_image_id WHERE e.id=? AND a.original=0",
                RoomAlbumDao::coverImage, eventId);
    }

    @Override
    public AlbumMusics getAlbumMusicById(int musicId) {
        // null when no music has that id.
        return first("SELECT * FROM album_musics WHERE music_id=?", RoomAlbumDao::music, musicId);
    }

    @Override
    public List<AlbumMusics> getAlbumMusicsByEvent(int musicId) {
        // Filters on music_id itself, so the list holds the rows with that id.
        return list("SELECT * FROM album_musics WHERE music_id=?", RoomAlbumDao::music, musicId);
    }

    @Override
    public List<AlbumMusics> getAlbumMusicsByAlbum(int albumId) {
        // Joins through albums.music_id; empty when no music row matches the album's music_id.
        return list("SELECT m.* FROM album_musics m INNER JOIN albums a ON a.music_id=m.music_id WHERE a.album_id=?",
                RoomAlbumDao::music, albumId);
    }

    // download status of a music
    @Override
    public void updateEventVisibleStatus(int musicId, int downloadStatus) {
        exec("UPDATE album_musics SET download_status=? WHERE music_id=?", downloadStatus, musicId);
    }

    /**
     * original is bound twice, so p_original and p_thumb always end up equal, and every row with
     * that file name changes.
     */
    @Override
    public void updateAlbumMusicName(int original, String image) {
        // download status of a predesigned image, by file name
        exec("UPDATE p_album_images SET p_original=?, p_thumb=? WHERE p_image=?", original, original, image);
    }

    @Override
    public void deleteAlbumMusicById(int musicId) {
        exec("DELETE FROM album_musics WHERE music_id=?", musicId);
    }

    @Override
    public void deleteAlbumMusicsByEvent(int eventId) {
        // The subquery reads albums.music_id, so this must run before the event's albums are
        // deleted; a music also used by another event's album is removed too.
        exec("DELETE FROM album_musics WHERE music_id IN (SELECT music_id FROM albums WHERE event_id=?)", eventId);
    }

    @Override
    public void deleteAllAlbumMusics() {
        exec("DELETE FROM album_musics");
    }

    // the gallery reset: its musics
    @Override
    public void clearEventAlbums() {
        deleteAllAlbumMusics();
    }

    @Override
    public void clearDatabase() {
        // Room's clearAllTables empties every table of the database, not only the ones this class
        // queries.
        db.clearAllTables();
    }

    // ---------------------------------------------------------------- predesigned albums

    @Override
    public PreDesignedAlbums getPreDesignedAlbum(int albumId) {
        return first("SELECT * FROM p_albums WHERE p_albums_id=?", RoomAlbumDao::pdAlbum, albumId);
    }

    @Override
    public List<PreDesignedAlbums> getAllPreDesignedAlbums() {
        return list("SELECT * FROM p_albums ORDER BY p_albums_id", RoomAlbumDao::pdAlbum);
    }

    // the albums not deleted by the user, of one demo flag, whose moved status is at most maxStatus
    @Override
    public List<PreDesignedAlbums> getPreDesignedAlbums(int maxStatus, int deletedStatus, int isDemo) {
        // status is the moved flag that albumMovedStatus sets to 1: maxStatus 0 returns only
        // albums not yet moved, while maxStatus 1 returns both.
        return list("SELECT * FROM p_albums WHERE status<=? AND deleted_status=? AND predesigned_album_is_demo_or_not=? "
                + "ORDER BY p_albums_id", RoomAlbumDao::pdAlbum, maxStatus, deletedStatus, isDemo);
    }

    @Override
    public List<PreDesignedAlbums> getPreDesignedAlbumsByEvent(int eventId) {
        return list("SELECT * FROM p_albums WHERE p_albums_event_id=?", RoomAlbumDao::pdAlbum, eventId);
    }

    @Override
    public List<Integer> getPreDesignedAlbumIds(int eventId) {
        return list("SELECT p_albums_id FROM p_albums WHERE p_albums_event_id=?", c -> c.getInt(0), eventId);
    }

    // the album's moved status
    @Override
    public int countDownloadedImages(int albumId) {
        return getAlbumMovedStatus(albumId);
    }

    @Override
    public int getAlbumMovedStatus(int albumId) {
        // Read through count, so an unknown album reads as 0, the same as an album not yet moved.
        return count("SELECT status FROM p_albums WHERE p_albums_id=?", albumId);
    }

    @Override
    public void albumMovedStatus(int albumId) {
        // Nothing here resets the flag to 0, apart from writing the row again through
        // insertPreDesignedAlbums, which stores the object's own status.
        exec("UPDATE p_albums SET status=1 WHERE p_albums_id=?", albumId);
    }

    // the album's last update time
    @Override
    public int countEventDownloads(int albumId) {
        // Read through count, so a missing album gives 0 and a value beyond int range keeps only
        // its low 32 bits; getLastUpdatedAt returns null for a missing album instead.
        return count("SELECT p_updated_at FROM p_albums WHERE p_albums_id=?", albumId);
    }

    @Override
    public Integer getLastUpdatedAt(int albumId) {
        // Unlike count, null here means the album is missing or its time is NULL; a present value
        // is still narrowed with intValue.
        Long updatedAt = number("SELECT p_updated_at FROM p_albums WHERE p_albums_id=?", albumId);
        return updatedAt == null ? null : updatedAt.intValue();
    }

    @Override
    public void updateAlbumAfterUpdate(long albumSize, String lastUpdatedAt, int albumId) {
        exec("UPDATE p_albums SET p_album_size=?, p_updated_at=? WHERE p_albums_id=?", albumSize, lastUpdatedAt, albumId);
    }

    @Override
    public long countOriginalSum(long albumId) {
        // SQL's SUM over no rows is NULL, so an album with no images gives 0 rather than null.
        Long sum = number("SELECT SUM(p_image_size) FROM p_album_images WHERE p_album_id=?", albumId);
        return sum == null ? 0 : sum;
    }

    // marks the album seen (visible status)
    @Override
    public void updateAlbumSize(int albumId, int visibleStatus) {
        exec("UPDATE p_albums SET visible_status=? WHERE p_albums_id=?", visibleStatus, albumId);
    }

    @Override
    public void updateEventDeleteStatus(int albumId, int deletedStatus) {
        exec("UPDATE p_albums SET deleted_status=? WHERE p_albums_id=?", deletedStatus, albumId);
    }

    // the deleted status of an event's predesigned albums
    @Override
    public void updateEventTotalViewCount(int eventId, int deletedStatus) {
        exec("UPDATE p_albums SET deleted_status=? WHERE p_albums_event_id=?", deletedStatus, eventId);
    }

    @Override
    public int countEventImages(int eventId) {
        // first reads the deleted_status of one album; with several albums in the event, the SQL
        // does not fix which one, and an event with none gives 0.
        return count("SELECT deleted_status FROM p_albums WHERE p_albums_event_id=?", eventId);
    }

    // deletes one predesigned album
    @Override
    public void deleteDownloadedImages(int albumId) {
        exec("DELETE FROM p_albums WHERE p_albums_id=?", albumId);
    }

    @Override
    public void deletePreDesignedAlbumsByEvent(int eventId) {
        inTransaction(() -> {
            // The images go first because their subquery finds the event's albums in p_albums,
            // which the next statement removes; both deletes commit together.
            exec("DELETE FROM p_album_images WHERE p_album_id IN (SELECT p_albums_id FROM p_albums WHERE p_albums_event_id=?)",
                    eventId);
            exec("DELETE FROM p_albums WHERE p_albums_event_id=?", eventId);
        });
    }

    @Override
    public void deleteAllPreDesignedAlbums() {
        inTransaction(() -> {
            // Children before parents, in one transaction.
            exec("DELETE FROM p_album_images");
            exec("DELETE FROM p_albums");
        });
    }

    // ---------------------------------------------------------------- predesigned images

    @Override
    public PreDesignedAlbumImages getPreDesignedAlbumImage(int imageId) {
        return first(PD_IMAGE + "WHERE p_image_id=?", RoomAlbumDao::pdImage, imageId);
    }

    @Override
    public List<PreDesignedAlbumImages> getPreDesignedAlbumImagesById(int imageId) {
        // Same filter as getPreDesignedAlbumImage, returned as a list that is empty when no image
        // has that id.
        return list(PD_IMAGE + "WHERE p_image_id=?", RoomAlbumDao::pdImage, imageId);
    }

    @Override
    public PreDesignedAlbumImages getPreDesignedAlbumImageByUrl(String image) {
        return first(PD_IMAGE + "WHERE p_image=?", RoomAlbumDao::pdImage, image);
    }

    @Override
    public List<PreDesignedAlbumImages> getPreDesignedAlbumImagesByName(String image) {
        // Every image with that file name, possibly across several albums.
        return list(PD_IMAGE + "WHERE p_image=?", RoomAlbumDao::pdImage, image);
    }

    // the stored URL of a predesigned image, by file name
    @Override
    public String getEventNameByRandomId(String image) {
        return text("SELECT original_url FROM p_album_images WHERE p_image=?", image);
    }

    @Override
    public String getAlbumNameById(int coverImageId) {
        // The file name of the image with that id, or null when there is none.
        return text("SELECT p_image FROM p_album_images WHERE p_image_id=?", coverImageId);
    }

    // the extension of an album's cover image
    @Override
    public String getAlbumCoverImageName(int coverImageId) {
        return text("SELECT p_image_extension FROM p_album_images WHERE p_image_id=?", coverImageId);
    }

    @Override
    public List<PreDesignedAlbumImages> getAllPdAlbumImages() {
        // PD_IMAGE with no WHERE clause, so every row of the table.
        return list(PD_IMAGE, RoomAlbumDao::pdImage);
    }

    // all predesigned images still to download
    @Override
    public List<PreDesignedAlbumImages> getAllPreDesignedAlbumImages() {
        return list(PD_IMAGE + "WHERE p_original=0", RoomAlbumDao::pdImage);
    }

    // the album's images still to download
    @Override
    public List<PreDesignedAlbumImages> getPreDesignedAlbumImagesByEventId(int albumId) {
        return list(PD_IMAGE + "WHERE p_album_id=? AND p_original=0", RoomAlbumDao::pdImage, albumId);
    }

    @Override
    public List<String> getAlbumImageNames(int albumId) {
        // Same filter as getPreDesignedAlbumImagesByEventId, but returning only the file names.
        return list("SELECT p_image FROM p_album_images WHERE p_album_id=? AND p_original=0", c -> c.getString(0), albumId);
    }

    @Override
    public List<PreDesignedAlbumImages> getPreDesignedImagesByAlbum(int albumId) {
        // Ordered by image id; getPreDesignedAlbumImageList and getPreDesignedAlbumImagesOfAlbum
        // return this same list.
        return list(PD_IMAGE + "WHERE p_album_id=? ORDER BY p_image_id", RoomAlbumDao::pdImage, albumId);
    }

    @Override
    public List<PreDesignedAlbumImages> getPreDesignedAlbumImageList(int albumId) {
        return getPreDesignedImagesByAlbum(albumId);
    }

    @Override
    public List<PreDesignedAlbumImages> getPreDesignedAlbumImagesOfAlbum(int albumId) {
        return getPreDesignedImagesByAlbum(albumId);
    }

    @Override
    public List<PreDesignedAlbumImages> getPreDesignedAlbumImagesOfEvent(int eventId) {
        // Joins to p_albums to select by event, so an image whose album row is missing is left
        // out.
        return list("SELECT i.* FROM p_album_images i INNER JOIN p_albums a ON i.p_album_id=a.p_albums_id "
                + "WHERE a.p_albums_event_id=?", RoomAlbumDao::pdImage, eventId);
    }

    @Override
    public List<PhotoselectionImageUrl> getPhotoselectionImageUrls(int eventId) {
        // Each result carries its p_album_id, since an event's images come from several albums.
        return list("SELECT i.p_image, i.p_image_extension, i.p_album_id FROM p_album_images i INNER JOIN p_albums a "
                        + "ON i.p_album_id=a.p_albums_id WHERE a.p_albums_event_id=?",
                c -> new PhotoselectionImageUrl(s(c, "p_image"), s(c, "p_image_extension"), i(c, "p_album_id")), eventId);
    }

    @Override
    public List<PreDesignedAlbumImages> getPDImagesForOnlyShow(int eventId, int albumId, String imageName) {
        // An empty imageName matches every image of the album, any other name matches only images
        // with that name, and null matches nothing, because both comparisons with NULL are
        // unknown. The join also requires the album to belong to eventId.
        return list("SELECT i.* FROM p_album_images i INNER JOIN p_albums a ON i.p_album_id=a.p_albums_id "
                        + "WHERE a.p_albums_event_id=? AND i.p_album_id=? AND (?='' OR i.p_image=?)",
                RoomAlbumDao::pdImage, eventId, albumId, imageName, imageName);
    }

    @Override
    public int countPreDesignedAlbumImagesByEvent(int eventId) {
        // Counts across all of the event's predesigned albums through the join.
        return count("SELECT COUNT(*) FROM p_album_images i INNER JOIN p_albums a ON i.p_album_id=a.p_albums_id "
                + "WHERE a.p_albums_event_id=?", eventId);
    }

    @Override
    public List<PreDesignedAlbumImages> getPreDesignedAlbumImagesByStatus(int albumId, int status) {
        // Filters by the user's choice in status, ordered by image id.
        return list(PD_IMAGE + "WHERE p_album_id=? AND status=? ORDER BY p_image_id", RoomAlbumDao::pdImage, albumId, status);
    }

    // the album's images of one status still to download
    @Override
    public List<PreDesignedAlbumImages> getPreDesignedAlbumImagesByAccess(int albumId, int status) {
        return list(PD_IMAGE + "WHERE p_album_id=? AND status=? AND p_original=0 ORDER BY p_image_id",
                RoomAlbumDao::pdImage, albumId, status);
    }

    // the first four images of one status (their temporary URLs are fetched first)
    @Override
    public List<PreDesignedAlbumImages> getPreDesignedAlbumImagesBySize(int albumId, int status) {
        // ORDER BY p_image_id makes these the four lowest ids; since LIMIT is already in the SQL,
        // this query must stay on list rather than first.
        return list(PD_IMAGE + "WHERE p_album_id=? AND status=? ORDER BY p_image_id LIMIT 4",
                RoomAlbumDao::pdImage, albumId, status);
    }

    @Override
    public List<PreDesignedAlbumImages> getPreDesignedAlbumImagesByAccessType(int albumId, int accessType) {
        return list(PD_IMAGE + "WHERE p_album_id=? AND p_image_access_type=?", RoomAlbumDao::pdImage, albumId, accessType);
    }

    @Override
    public List<PreDesignedAlbumImages> getPreDesignedAlbumImagesByImportance(int albumId, int importance) {
        return list(PD_IMAGE + "WHERE p_album_id=? AND p_image_importance_level=?", RoomAlbumDao::pdImage, albumId,
                importance);
    }

    // the album's downloaded (1) or not downloaded (0) images
    @Override
    public List<PreDesignedAlbumImages> getPreDesignedAlbumImagesOrdered(int albumId, int original) {
        return list(PD_IMAGE + "WHERE p_album_id=? AND p_original=? ORDER BY p_image_id", RoomAlbumDao::pdImage, albumId,
                original);
    }

    @Override
    public DataSource.Factory<Integer, PreDesignedAlbumImages> getPreDesignedAlbumImagesPaged(int albumId, int status) {
        // create runs again each time the previous data source is invalidated, so each data source
        // gets its own freshly acquired and bound query.
        return new DataSource.Factory<Integer, PreDesignedAlbumImages>() {
            @Override
            public DataSource<Integer, PreDesignedAlbumImages> create() {
                // acquire takes a pooled query sized for 2 arguments; bindLong indexes start at 1
                // and match the two ? placeholders in order.
                RoomSQLiteQuery query = RoomSQLiteQuery.acquire(
                        PD_IMAGE + "WHERE p_album_id=? AND status=? ORDER BY p_image_id", 2);
                query.bindLong(1, albumId);
                query.bindLong(2, status);
                // LimitOffsetDataSource counts the rows, pages through them with LIMIT and OFFSET
                // around this query, and invalidates itself when p_album_images changes, for
                // example after updatePdImageStatus moves an image to another status.
                return new LimitOffsetDataSource<PreDesignedAlbumImages>(db, query, false, "p_album_images") {
                    @Override
                    protected List<PreDesignedAlbumImages> convertRows(Cursor cursor) {
                        List<PreDesignedAlbumImages> rows = new ArrayList<>(cursor.getCount());
                        while (cursor.moveToNext()) {
                            rows.add(pdImage(cursor));
                        }
                        return rows;
                    }
                };
            }
        };
    }

    @Override
    public int getSelectedImagesCount(int albumId) {
        // A status value outside 0 to 2 falls into none of these three counts.
        return count("SELECT COUNT(*) FROM p_album_images WHERE p_album_id=? AND status=1", albumId);
    }

    @Override
    public int getWaitedImagesCount(int albumId) {
        return count("SELECT COUNT(*) FROM p_album_images WHERE p_album_id=? AND status=0", albumId);
    }

    @Override
    public int getRejectedImagesCount(int albumId) {
        return count("SELECT COUNT(*) FROM p_album_images WHERE p_album_id=? AND status=2", albumId);
    }

    @Override
    public void updatePdImageStatus(int imageId, int status) {
        // The paged source watches this table, so this change reloads the paged lists of both the
        // old and the new status.
        exec("UPDATE p_album_images SET status=? WHERE p_image_id=?", status, imageId);
    }

    // stores a predesigned image's importance level (its rating)
    @Override
    public void updateAlbumCoverImageId(int imageId, int importanceLevel) {
        exec("UPDATE p_album_images SET p_image_importance_level=? WHERE p_image_id=?", importanceLevel, imageId);
    }

    // a predesigned image's importance level
    @Override
    public int countEventAlbums(int imageId) {
        // Read through count, so an unknown image gives 0.
        return count("SELECT p_image_importance_level FROM p_album_images WHERE p_image_id=?", imageId);
    }

    // the temporary URLs of a predesigned image
    @Override
    public void updateEventUrl(int imageId, String originalUrl, String thumbUrl) {
        exec("UPDATE p_album_images SET original_url=?, thumb_url=? WHERE p_image_id=?", originalUrl, thumbUrl, imageId);
    }

    // forgets the temporary URLs of the album's images of one status, so that new ones are fetched
    @Override
    public void refreshImagesByAlbum(int albumId, int status) {
        exec("UPDATE p_album_images SET original_url=NULL, thumb_url=NULL WHERE p_album_id=? AND status=?", albumId, status);
    }

    @Override
    public void refreshTempUrlTable(int albumId) {
        // Clears the URLs of every image in the album, whatever its status.
        exec("UPDATE p_album_images SET original_url=NULL, thumb_url=NULL WHERE p_album_id=?", albumId);
    }

    @Override
    public void setPDImagesOriginalUrlToNull(int eventId, int albumId, String imageName) {
        // The arguments follow the placeholders in order: albumId, imageName twice for the
        // empty-name test, then eventId. An empty name clears every image of the album, and the
        // album must belong to the event.
        exec("UPDATE p_album_images SET original_url=NULL WHERE p_album_id=? AND (?='' OR p_image=?) "
                        + "AND p_album_id IN (SELECT p_albums_id FROM p_albums WHERE p_albums_event_id=?)",
                albumId, imageName, imageName, eventId);
    }

    /**
     * updateStatus is written to both p_original and p_thumb, and imageId arrives as a long; the
     * image's album and URLs are not changed.
     */
    @Override
    public void editContent(long imageId, int status, int importanceLevel, int updateStatus, String image, String extension) {
        // the file was replaced: updateStatus is the new download status
        exec("UPDATE p_album_images SET status=?, p_image_importance_level=?, p_original=?, p_thumb=?, p_image=?, "
                        + "p_image_extension=? WHERE p_image_id=?",
                status, importanceLevel, updateStatus, updateStatus, image, extension, imageId);
    }

    @Override
    public void deletePreDesignedAlbumImage(int imageId) {
        exec("DELETE FROM p_album_images WHERE p_image_id=?", imageId);
    }

    @Override
    public void deletePreDesignedAlbumImagesByAlbum(int albumId) {
        exec("DELETE FROM p_album_images WHERE p_album_id=?", albumId);
    }

    @Override
    public void deleteAllPreDesignedAlbumImages() {
        exec("DELETE FROM p_album_images");
    }

    // ---------------------------------------------------------------- edits waiting to be sent

    // the album's comments edited on this device
    @Override
    public List<PreDesignedAlbumImagesComments> getEventAlbumList(int albumId) {
        return list("SELECT * FROM p_album_images_comments WHERE p_album_id=? AND is_recently_modify_or_not=1",
                RoomAlbumDao::comment, albumId);
    }

    // a predesigned image's comment ("" when it has none)
    @Override
    public String getEventRandomIdById(int imageId) {
        String comment = text("SELECT comment FROM p_album_images_comments WHERE id=?", imageId);
        // Also "" when the stored comment is NULL, since text cannot tell that from a missing row.
        return comment == null ? "" : comment;
    }

    @Override
    public void deletePreDesignedAlbumImagesComments(int imageId) {
        exec("DELETE FROM p_album_images_comments WHERE id=?", imageId);
    }

    @Override
    public List<RecentEditedPdImages> getRecentEditedPdImages(int albumId) {
        // update_status feeds the third RecentEditedPdImages constructor argument.
        return list("SELECT * FROM recent_edited_pd_images WHERE p_album_id=?",
                c -> new RecentEditedPdImages(i(c, "id"), i(c, "p_album_id"), i(c, "update_status")), albumId);
    }

    @Override
    public List<RecentEditedPdImagesImportanceLevel> getRecentEditedPdImagesImportanceLevels(int albumId) {
        return list("SELECT * FROM recent_edited_pd_images_importance_level WHERE p_album_id=?",
                c -> new RecentEditedPdImagesImportanceLevel(i(c, "id"), i(c, "p_album_id"), i(c, "importance_level")),
                albumId);
    }

    @Override
    public void deleteRecentEditedPdImages(int albumId) {
        exec("DELETE FROM recent_edited_pd_images WHERE p_album_id=?", albumId);
    }

    @Override
    public void deleteRecentEditedPdImagesImportanceLevel(int albumId) {
        exec("DELETE FROM recent_edited_pd_images_importance_level WHERE p_album_id=?", albumId);
    }

    // the album's edits were sent: none is waiting any more
    @Override
    public void updateImageStatus(int albumId) {
        inTransaction(() -> {
            // Both deletes join the outer transaction, so if the UPDATE fails the edit rows come
            // back. The comment rows themselves are kept and only their flag is cleared, so
            // getEventAlbumList returns nothing for the album afterwards.
            deleteRecentEditedPdImages(albumId);
            deleteRecentEditedPdImagesImportanceLevel(albumId);
            exec("UPDATE p_album_images_comments SET is_recently_modify_or_not=0 WHERE p_album_id=?", albumId);
        });
    }
}
