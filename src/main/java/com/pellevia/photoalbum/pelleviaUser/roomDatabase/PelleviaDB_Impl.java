/*
 * Defines the Room database behind PelleviaDB: ten tables, an open helper that creates, opens and
 * checks them, a way to empty them all, and one shared DAO instance. Room calls createOpenHelper
 * to get a RoomOpenHelper whose delegate runs createAllTables on a new file and validateMigration
 * after an upgrade, and onOpen on every open. onOpen turns on SQLite foreign-key enforcement and
 * starts the invalidation tracker, which watches the same ten table names passed to
 * createInvalidationTracker. clearAllTables deletes every row in one transaction, and
 * getPelleviaDao builds a single RoomAlbumDao that all callers share.
 */
package com.pellevia.photoalbum.pelleviaUser.roomDatabase;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Supplies the schema, open helper, table clearing and DAO that the abstract PelleviaDB leaves to
 * its subclass; mCallbacks and mDatabase come from the Room base class.
 */
public final class PelleviaDB_Impl extends PelleviaDB {
  /**
   * Stays null until the first getPelleviaDao call. It is volatile so that a thread reading it
   * outside the lock sees a fully built RoomAlbumDao and not a partly built one.
   */
  private volatile PelleviaDao dao;

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Lists every table that createAllTables makes, ten in all. Queries that read one of these
    // tables are only told about changes if the name appears here, so a new table needs a new
    // entry.
    return new InvalidationTracker(this, "p_albums","p_album_images","p_album_images_comments","recent_edited_pd_images_importance_level","recent_edited_pd_images","events","albums","album_images","videos","album_musics");
  }

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // The 8 passed to the delegate is the schema version. RoomOpenHelper checks it against the
    // version stored in the database file to choose between create, migrate or plain open. The two
    // strings at the end of this call are what the helper compares with room_master_table.
    RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(8) {
      @Override
      public void createAllTables(SupportSQLiteDatabase db) {
        // Columns are NOT NULL unless marked otherwise, and validateMigration expects the same
        // nullability. Rows are keyed on p_albums_id, and p_album_images rows refer to that key.
        db.execSQL("CREATE TABLE IF NOT EXISTS `p_albums` (`p_albums_id` INTEGER NOT NULL, `p_albums_event_id` INTEGER NOT NULL, `p_albums_studio_id` TEXT NOT NULL, `p_album_type` INTEGER NOT NULL, `p_album_date` TEXT NOT NULL, `p_album_name` TEXT NOT NULL, `p_cover_image_id` INTEGER NOT NULL, `p_event_type` TEXT NOT NULL, `p_updated_at` INTEGER NOT NULL, `p_studio_name` TEXT NOT NULL, `p_studio_district` TEXT NOT NULL, `p_studio_logo` TEXT NOT NULL, `status` INTEGER NOT NULL, `visible_status` INTEGER NOT NULL, `deleted_status` INTEGER NOT NULL, `predesigned_album_is_demo_or_not` INTEGER NOT NULL, `p_album_size` INTEGER NOT NULL, `publish_status` INTEGER NOT NULL, PRIMARY KEY(`p_albums_id`))");
        // The foreign key only takes effect because onOpen enables foreign_keys. Once it does,
        // inserting an image whose p_album_id has no matching p_albums_id fails, and so does
        // deleting an album that still has images. original_url and thumb_url may be NULL here,
        // unlike the same columns in album_images.
        db.execSQL("CREATE TABLE IF NOT EXISTS `p_album_images` (`p_image_id` INTEGER NOT NULL, `p_album_id` INTEGER NOT NULL, `p_image` TEXT NOT NULL, `p_image_extension` TEXT NOT NULL, `status` INTEGER NOT NULL, `original_url` TEXT, `thumb_url` TEXT, `p_thumb` INTEGER NOT NULL, `p_original` INTEGER NOT NULL, `p_image_size` INTEGER NOT NULL, `p_image_importance_level` INTEGER NOT NULL, `p_image_access_type` INTEGER NOT NULL, PRIMARY KEY(`p_image_id`), FOREIGN KEY(`p_album_id`) REFERENCES `p_albums`(`p_albums_id`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
        // p_album_id carries no foreign key here, so a comment row can outlive its album and
        // nothing checks that the id exists.
        db.execSQL("CREATE TABLE IF NOT EXISTS `p_album_images_comments` (`id` INTEGER NOT NULL, `p_album_id` INTEGER NOT NULL, `comment` TEXT NOT NULL, `is_recently_modify_or_not` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // Keyed by id. p_album_id is not linked to p_albums, so deletes there do not reach this
        // table.
        db.execSQL("CREATE TABLE IF NOT EXISTS `recent_edited_pd_images_importance_level` (`id` INTEGER NOT NULL, `p_album_id` INTEGER NOT NULL, `importance_level` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // Same layout as the table above, except that update_status takes the place of
        // importance_level, and again there is no foreign key.
        db.execSQL("CREATE TABLE IF NOT EXISTS `recent_edited_pd_images` (`id` INTEGER NOT NULL, `p_album_id` INTEGER NOT NULL, `update_status` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // Parent table for videos through the id column. There is no link to albums, even though
        // albums has an event_id column.
        db.execSQL("CREATE TABLE IF NOT EXISTS `events` (`id` INTEGER NOT NULL, `event_name` TEXT NOT NULL, `cover_image_id` INTEGER NOT NULL, `event_type` INTEGER NOT NULL, `random_id` TEXT NOT NULL, `passcode` INTEGER NOT NULL, `url` TEXT NOT NULL, `last_updated_at` INTEGER NOT NULL, `events_studio_id` TEXT NOT NULL, `studio_name` TEXT NOT NULL, `studio_city` TEXT NOT NULL, `studio_district` TEXT NOT NULL, `studio_logo` TEXT NOT NULL, `required_for_share` INTEGER NOT NULL, `total_view_count` INTEGER NOT NULL, `already_viewed_count` INTEGER NOT NULL, `download_after_or_before_login` INTEGER NOT NULL, `events_visible_status` INTEGER NOT NULL, `events_delete_status` INTEGER NOT NULL, `publish_status` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // event_id and music_id are plain integers with no foreign key, so they need not match
        // rows in events or album_musics.
        db.execSQL("CREATE TABLE IF NOT EXISTS `albums` (`album_id` INTEGER NOT NULL, `event_id` INTEGER NOT NULL, `album_name` TEXT NOT NULL, `cover_image_id` INTEGER NOT NULL, `album_type` INTEGER NOT NULL, `music_id` INTEGER NOT NULL, `last_updated_at` INTEGER NOT NULL, `album_orientation_type` TEXT NOT NULL, `number_of_half_images` INTEGER NOT NULL, `album_image_size` TEXT NOT NULL, `album_size` INTEGER NOT NULL, `publish_status` INTEGER NOT NULL, PRIMARY KEY(`album_id`))");
        // Unlike p_album_images, both URL columns are NOT NULL here, so an insert must supply
        // them. list_order holds a position value but has no index.
        db.execSQL("CREATE TABLE IF NOT EXISTS `album_images` (`image_id` INTEGER NOT NULL, `album_id` INTEGER NOT NULL, `image` TEXT NOT NULL, `image_extension` TEXT NOT NULL, `original_url` TEXT NOT NULL, `thumb_url` TEXT NOT NULL, `thumb` INTEGER NOT NULL, `original` INTEGER NOT NULL, `list_order` INTEGER NOT NULL, `image_size` INTEGER NOT NULL, PRIMARY KEY(`image_id`))");
        // video_event_id must match an existing events.id while foreign keys are on, and an event
        // that still has videos cannot be deleted.
        db.execSQL("CREATE TABLE IF NOT EXISTS `videos` (`video_id` INTEGER NOT NULL, `video_event_id` INTEGER NOT NULL, `video_name` TEXT NOT NULL, `video_url` TEXT NOT NULL, `publish_status` INTEGER NOT NULL, PRIMARY KEY(`video_id`), FOREIGN KEY(`video_event_id`) REFERENCES `events`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
        // music_id is supplied by the caller as the key. Nothing in this schema links it to
        // albums.music_id.
        db.execSQL("CREATE TABLE IF NOT EXISTS `album_musics` (`music_id` INTEGER NOT NULL, `name` TEXT NOT NULL, `extension` TEXT NOT NULL, `url` TEXT NOT NULL, `download_status` INTEGER NOT NULL, `size` INTEGER NOT NULL, `access_type` INTEGER NOT NULL, PRIMARY KEY(`music_id`))");
        // The bookkeeping table Room uses to decide whether the file on disk matches this schema;
        // it is not one of the tracked tables.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps a single row under the fixed id. The stored string must equal
        // the first of the two strings given to RoomOpenHelper, or Room rejects the database when
        // it opens it.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"dbf505c48fd8c231bae49600e28b12f2\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase db) {
        // Drops only the ten entity tables, so room_master_table survives. When Room rebuilds the
        // schema it follows this with createAllTables, whose INSERT OR REPLACE overwrites the
        // stored row.
        db.execSQL("DROP TABLE IF EXISTS `p_albums`");
        db.execSQL("DROP TABLE IF EXISTS `p_album_images`");
        db.execSQL("DROP TABLE IF EXISTS `p_album_images_comments`");
        db.execSQL("DROP TABLE IF EXISTS `recent_edited_pd_images_importance_level`");
        db.execSQL("DROP TABLE IF EXISTS `recent_edited_pd_images`");
        db.execSQL("DROP TABLE IF EXISTS `events`");
        db.execSQL("DROP TABLE IF EXISTS `albums`");
        db.execSQL("DROP TABLE IF EXISTS `album_images`");
        db.execSQL("DROP TABLE IF EXISTS `videos`");
        db.execSQL("DROP TABLE IF EXISTS `album_musics`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase db) {
        // mCallbacks is null when no callbacks were registered on the builder, so the null check
        // is needed. The size is read once and the list walked by index, in order of registration.
        if (PelleviaDB_Impl.this.mCallbacks != null) {
          int _size = PelleviaDB_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            PelleviaDB_Impl.this.mCallbacks.get(_i).onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase db) {
        // mDatabase must be set before anything else, because base-class methods such as
        // internalInitInvalidationTracker and later queries use it.
        PelleviaDB_Impl.this.mDatabase = db;
        // SQLite starts each connection with foreign keys off, so this must run on every open.
        // Without it the FOREIGN KEY clauses on p_album_images and videos are stored but never
        // enforced.
        db.execSQL("PRAGMA foreign_keys = ON");
        PelleviaDB_Impl.this.internalInitInvalidationTracker(db);
        if (PelleviaDB_Impl.this.mCallbacks != null) {
          int _size = PelleviaDB_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            PelleviaDB_Impl.this.mCallbacks.get(_i).onOpen(db);
          }
        }
      }

      // Compares each table's expected schema with the one found in the database.
      @Override
      protected void validateMigration(SupportSQLiteDatabase db) {
        // Each table follows the same steps: build the expected TableInfo, read the real one from
        // the file, compare them, and throw on the first table that differs. The tables that
        // follow are not checked. The map capacity passed in equals the column count, for example
        // 18 for p_albums.
        final HashMap<String, TableInfo.Column> _columnsPAlbums = new HashMap<String, TableInfo.Column>(18);
        // The Column arguments are name, declared type, notNull and primary-key position. Position
        // 1 marks the single key column and 0 means the column is not part of the key. A migration
        // that renames or retypes any listed column makes equals fail.
        _columnsPAlbums.put("p_albums_id", new TableInfo.Column("p_albums_id", "INTEGER", true, 1));
        _columnsPAlbums.put("p_albums_event_id", new TableInfo.Column("p_albums_event_id", "INTEGER", true, 0));
        _columnsPAlbums.put("p_albums_studio_id", new TableInfo.Column("p_albums_studio_id", "TEXT", true, 0));
        _columnsPAlbums.put("p_album_type", new TableInfo.Column("p_album_type", "INTEGER", true, 0));
        _columnsPAlbums.put("p_album_date", new TableInfo.Column("p_album_date", "TEXT", true, 0));
        _columnsPAlbums.put("p_album_name", new TableInfo.Column("p_album_name", "TEXT", true, 0));
        _columnsPAlbums.put("p_cover_image_id", new TableInfo.Column("p_cover_image_id", "INTEGER", true, 0));
        _columnsPAlbums.put("p_event_type", new TableInfo.Column("p_event_type", "TEXT", true, 0));
        _columnsPAlbums.put("p_updated_at", new TableInfo.Column("p_updated_at", "INTEGER", true, 0));
        _columnsPAlbums.put("p_studio_name", new TableInfo.Column("p_studio_name", "TEXT", true, 0));
        _columnsPAlbums.put("p_studio_district", new TableInfo.Column("p_studio_district", "TEXT", true, 0));
        _columnsPAlbums.put("p_studio_logo", new TableInfo.Column("p_studio_logo", "TEXT", true, 0));
        _columnsPAlbums.put("status", new TableInfo.Column("status", "INTEGER", true, 0));
        _columnsPAlbums.put("visible_status", new TableInfo.Column("visible_status", "INTEGER", true, 0));
        _columnsPAlbums.put("deleted_status", new TableInfo.Column("deleted_status", "INTEGER", true, 0));
        _columnsPAlbums.put("predesigned_album_is_demo_or_not", new TableInfo.Column("predesigned_album_is_demo_or_not", "INTEGER", true, 0));
        _columnsPAlbums.put("p_album_size", new TableInfo.Column("p_album_size", "INTEGER", true, 0));
        _columnsPAlbums.put("publish_status", new TableInfo.Column("publish_status", "INTEGER", true, 0));
        // Both sets are empty, so a migration that left an extra foreign key or index on p_albums
        // would also fail the comparison.
        final HashSet<TableInfo.ForeignKey> _foreignKeysPAlbums = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPAlbums = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPAlbums = new TableInfo("p_albums", _columnsPAlbums, _foreignKeysPAlbums, _indicesPAlbums);
        final TableInfo _existingPAlbums = TableInfo.read(db, "p_albums");
        // A trace: if a migration added p_album_size without NOT NULL, the column read back has
        // notNull false, equals returns false, and the exception prints both descriptions.
        if (! _infoPAlbums.equals(_existingPAlbums)) {
          throw new IllegalStateException("Migration didn't properly handle p_albums(com.pellevia.photoalbum.pelleviaUser.roomDatabase.PreDesignedAlbums).\n"
                  + " Expected:\n" + _infoPAlbums + "\n"
                  + " Found:\n" + _existingPAlbums);
        }
        final HashMap<String, TableInfo.Column> _columnsPAlbumImages = new HashMap<String, TableInfo.Column>(12);
        _columnsPAlbumImages.put("p_image_id", new TableInfo.Column("p_image_id", "INTEGER", true, 1));
        _columnsPAlbumImages.put("p_album_id", new TableInfo.Column("p_album_id", "INTEGER", true, 0));
        _columnsPAlbumImages.put("p_image", new TableInfo.Column("p_image", "TEXT", true, 0));
        _columnsPAlbumImages.put("p_image_extension", new TableInfo.Column("p_image_extension", "TEXT", true, 0));
        _columnsPAlbumImages.put("status", new TableInfo.Column("status", "INTEGER", true, 0));
        // false here matches the nullable original_url and thumb_url in the CREATE statement.
        // Declaring either as NOT NULL in a migration would trip the check.
        _columnsPAlbumImages.put("original_url", new TableInfo.Column("original_url", "TEXT", false, 0));
        _columnsPAlbumImages.put("thumb_url", new TableInfo.Column("thumb_url", "TEXT", false, 0));
        _columnsPAlbumImages.put("p_thumb", new TableInfo.Column("p_thumb", "INTEGER", true, 0));
        _columnsPAlbumImages.put("p_original", new TableInfo.Column("p_original", "INTEGER", true, 0));
        _columnsPAlbumImages.put("p_image_size", new TableInfo.Column("p_image_size", "INTEGER", true, 0));
        _columnsPAlbumImages.put("p_image_importance_level", new TableInfo.Column("p_image_importance_level", "INTEGER", true, 0));
        _columnsPAlbumImages.put("p_image_access_type", new TableInfo.Column("p_image_access_type", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPAlbumImages = new HashSet<TableInfo.ForeignKey>(1);
        // The ForeignKey arguments are the referenced table, the on-delete action, the on-update
        // action, the local columns and the referenced columns. All must match what the existing
        // table declares.
        _foreignKeysPAlbumImages.add(new TableInfo.ForeignKey("p_albums", "NO ACTION", "NO ACTION", Arrays.asList("p_album_id"), Arrays.asList("p_albums_id")));
        final HashSet<TableInfo.Index> _indicesPAlbumImages = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPAlbumImages = new TableInfo("p_album_images", _columnsPAlbumImages, _foreignKeysPAlbumImages, _indicesPAlbumImages);
        final TableInfo _existingPAlbumImages = TableInfo.read(db, "p_album_images");
        if (! _infoPAlbumImages.equals(_existingPAlbumImages)) {
          throw new IllegalStateException("Migration didn't properly handle p_album_images(com.pellevia.photoalbum.pelleviaUser.roomDatabase.PreDesignedAlbumImages).\n"
                  + " Expected:\n" + _infoPAlbumImages + "\n"
                  + " Found:\n" + _existingPAlbumImages);
        }
        // Four columns and no foreign key, matching the CREATE statement. An upgraded table that
        // gained a reference to p_albums would not match.
        final HashMap<String, TableInfo.Column> _columnsPAlbumImagesComments = new HashMap<String, TableInfo.Column>(4);
        _columnsPAlbumImagesComments.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsPAlbumImagesComments.put("p_album_id", new TableInfo.Column("p_album_id", "INTEGER", true, 0));
        _columnsPAlbumImagesComments.put("comment", new TableInfo.Column("comment", "TEXT", true, 0));
        _columnsPAlbumImagesComments.put("is_recently_modify_or_not", new TableInfo.Column("is_recently_modify_or_not", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPAlbumImagesComments = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPAlbumImagesComments = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPAlbumImagesComments = new TableInfo("p_album_images_comments", _columnsPAlbumImagesComments, _foreignKeysPAlbumImagesComments, _indicesPAlbumImagesComments);
        final TableInfo _existingPAlbumImagesComments = TableInfo.read(db, "p_album_images_comments");
        if (! _infoPAlbumImagesComments.equals(_existingPAlbumImagesComments)) {
          throw new IllegalStateException("Migration didn't properly handle p_album_images_comments(com.pellevia.photoalbum.pelleviaUser.roomDatabase.PreDesignedAlbumImagesComments).\n"
                  + " Expected:\n" + _infoPAlbumImagesComments + "\n"
                  + " Found:\n" + _existingPAlbumImagesComments);
        }
        // Three columns with id as the only key, and no foreign keys or indices.
        final HashMap<String, TableInfo.Column> _columnsRecentEditedPdImagesImportanceLevel = new HashMap<String, TableInfo.Column>(3);
        _columnsRecentEditedPdImagesImportanceLevel.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsRecentEditedPdImagesImportanceLevel.put("p_album_id", new TableInfo.Column("p_album_id", "INTEGER", true, 0));
        _columnsRecentEditedPdImagesImportanceLevel.put("importance_level", new TableInfo.Column("importance_level", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRecentEditedPdImagesImportanceLevel = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRecentEditedPdImagesImportanceLevel = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRecentEditedPdImagesImportanceLevel = new TableInfo("recent_edited_pd_images_importance_level", _columnsRecentEditedPdImagesImportanceLevel, _foreignKeysRecentEditedPdImagesImportanceLevel, _indicesRecentEditedPdImagesImportanceLevel);
        final TableInfo _existingRecentEditedPdImagesImportanceLevel = TableInfo.read(db, "recent_edited_pd_images_importance_level");
        if (! _infoRecentEditedPdImagesImportanceLevel.equals(_existingRecentEditedPdImagesImportanceLevel)) {
          throw new IllegalStateException("Migration didn't properly handle recent_edited_pd_images_importance_level(com.pellevia.photoalbum.pelleviaUser.roomDatabase.RecentEditedPdImagesImportanceLevel).\n"
                  + " Expected:\n" + _infoRecentEditedPdImagesImportanceLevel + "\n"
                  + " Found:\n" + _existingRecentEditedPdImagesImportanceLevel);
        }
        // Same shape as the table checked just before, but update_status must exist in place of
        // importance_level.
        final HashMap<String, TableInfo.Column> _columnsRecentEditedPdImages = new HashMap<String, TableInfo.Column>(3);
        _columnsRecentEditedPdImages.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsRecentEditedPdImages.put("p_album_id", new TableInfo.Column("p_album_id", "INTEGER", true, 0));
        _columnsRecentEditedPdImages.put("update_status", new TableInfo.Column("update_status", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRecentEditedPdImages = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRecentEditedPdImages = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRecentEditedPdImages = new TableInfo("recent_edited_pd_images", _columnsRecentEditedPdImages, _foreignKeysRecentEditedPdImages, _indicesRecentEditedPdImages);
        final TableInfo _existingRecentEditedPdImages = TableInfo.read(db, "recent_edited_pd_images");
        if (! _infoRecentEditedPdImages.equals(_existingRecentEditedPdImages)) {
          throw new IllegalStateException("Migration didn't properly handle recent_edited_pd_images(com.pellevia.photoalbum.pelleviaUser.roomDatabase.RecentEditedPdImages).\n"
                  + " Expected:\n" + _infoRecentEditedPdImages + "\n"
                  + " Found:\n" + _existingRecentEditedPdImages);
        }
        // Twenty columns, all NOT NULL, with id as the key that videos refers to.
        final HashMap<String, TableInfo.Column> _columnsEvents = new HashMap<String, TableInfo.Column>(20);
        _columnsEvents.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsEvents.put("event_name", new TableInfo.Column("event_name", "TEXT", true, 0));
        _columnsEvents.put("cover_image_id", new TableInfo.Column("cover_image_id", "INTEGER", true, 0));
        _columnsEvents.put("event_type", new TableInfo.Column("event_type", "INTEGER", true, 0));
        _columnsEvents.put("random_id", new TableInfo.Column("random_id", "TEXT", true, 0));
        _columnsEvents.put("passcode", new TableInfo.Column("passcode", "INTEGER", true, 0));
        _columnsEvents.put("url", new TableInfo.Column("url", "TEXT", true, 0));
        _columnsEvents.put("last_updated_at", new TableInfo.Column("last_updated_at", "INTEGER", true, 0));
        _columnsEvents.put("events_studio_id", new TableInfo.Column("events_studio_id", "TEXT", true, 0));
        _columnsEvents.put("studio_name", new TableInfo.Column("studio_name", "TEXT", true, 0));
        _columnsEvents.put("studio_city", new TableInfo.Column("studio_city", "TEXT", true, 0));
        _columnsEvents.put("studio_district", new TableInfo.Column("studio_district", "TEXT", true, 0));
        _columnsEvents.put("studio_logo", new TableInfo.Column("studio_logo", "TEXT", true, 0));
        _columnsEvents.put("required_for_share", new TableInfo.Column("required_for_share", "INTEGER", true, 0));
        _columnsEvents.put("total_view_count", new TableInfo.Column("total_view_count", "INTEGER", true, 0));
        _columnsEvents.put("already_viewed_count", new TableInfo.Column("already_viewed_count", "INTEGER", true, 0));
        _columnsEvents.put("download_after_or_before_login", new TableInfo.Column("download_after_or_before_login", "INTEGER", true, 0));
        _columnsEvents.put("events_visible_status", new TableInfo.Column("events_visible_status", "INTEGER", true, 0));
        _columnsEvents.put("events_delete_status", new TableInfo.Column("events_delete_status", "INTEGER", true, 0));
        _columnsEvents.put("publish_status", new TableInfo.Column("publish_status", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysEvents = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesEvents = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoEvents = new TableInfo("events", _columnsEvents, _foreignKeysEvents, _indicesEvents);
        final TableInfo _existingEvents = TableInfo.read(db, "events");
        if (! _infoEvents.equals(_existingEvents)) {
          throw new IllegalStateException("Migration didn't properly handle events(com.pellevia.photoalbum.pelleviaUser.roomDatabase.Events).\n"
                  + " Expected:\n" + _infoEvents + "\n"
                  + " Found:\n" + _existingEvents);
        }
        // Twelve columns. event_id and music_id are expected to have no foreign key.
        final HashMap<String, TableInfo.Column> _columnsAlbums = new HashMap<String, TableInfo.Column>(12);
        _columnsAlbums.put("album_id", new TableInfo.Column("album_id", "INTEGER", true, 1));
        _columnsAlbums.put("event_id", new TableInfo.Column("event_id", "INTEGER", true, 0));
        _columnsAlbums.put("album_name", new TableInfo.Column("album_name", "TEXT", true, 0));
        _columnsAlbums.put("cover_image_id", new TableInfo.Column("cover_image_id", "INTEGER", true, 0));
        _columnsAlbums.put("album_type", new TableInfo.Column("album_type", "INTEGER", true, 0));
        _columnsAlbums.put("music_id", new TableInfo.Column("music_id", "INTEGER", true, 0));
        _columnsAlbums.put("last_updated_at", new TableInfo.Column("last_updated_at", "INTEGER", true, 0));
        _columnsAlbums.put("album_orientation_type", new TableInfo.Column("album_orientation_type", "TEXT", true, 0));
        _columnsAlbums.put("number_of_half_images", new TableInfo.Column("number_of_half_images", "INTEGER", true, 0));
        _columnsAlbums.put("album_image_size", new TableInfo.Column("album_image_size", "TEXT", true, 0));
        _columnsAlbums.put("album_size", new TableInfo.Column("album_size", "INTEGER", true, 0));
        _columnsAlbums.put("publish_status", new TableInfo.Column("publish_status", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAlbums = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAlbums = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAlbums = new TableInfo("albums", _columnsAlbums, _foreignKeysAlbums, _indicesAlbums);
        final TableInfo _existingAlbums = TableInfo.read(db, "albums");
        if (! _infoAlbums.equals(_existingAlbums)) {
          throw new IllegalStateException("Migration didn't properly handle albums(com.pellevia.photoalbum.pelleviaUser.roomDatabase.Albums).\n"
                  + " Expected:\n" + _infoAlbums + "\n"
                  + " Found:\n" + _existingAlbums);
        }
        // Ten columns. Here original_url and thumb_url are expected as NOT NULL (true), the
        // opposite of p_album_images.
        final HashMap<String, TableInfo.Column> _columnsAlbumImages = new HashMap<String, TableInfo.Column>(10);
        _columnsAlbumImages.put("image_id", new TableInfo.Column("image_id", "INTEGER", true, 1));
        _columnsAlbumImages.put("album_id", new TableInfo.Column("album_id", "INTEGER", true, 0));
        _columnsAlbumImages.put("image", new TableInfo.Column("image", "TEXT", true, 0));
        _columnsAlbumImages.put("image_extension", new TableInfo.Column("image_extension", "TEXT", true, 0));
        _columnsAlbumImages.put("original_url", new TableInfo.Column("original_url", "TEXT", true, 0));
        _columnsAlbumImages.put("thumb_url", new TableInfo.Column("thumb_url", "TEXT", true, 0));
        _columnsAlbumImages.put("thumb", new TableInfo.Column("thumb", "INTEGER", true, 0));
        _columnsAlbumImages.put("original", new TableInfo.Column("original", "INTEGER", true, 0));
        _columnsAlbumImages.put("list_order", new TableInfo.Column("list_order", "INTEGER", true, 0));
        _columnsAlbumImages.put("image_size", new TableInfo.Column("image_size", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAlbumImages = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAlbumImages = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAlbumImages = new TableInfo("album_images", _columnsAlbumImages, _foreignKeysAlbumImages, _indicesAlbumImages);
        final TableInfo _existingAlbumImages = TableInfo.read(db, "album_images");
        if (! _infoAlbumImages.equals(_existingAlbumImages)) {
          throw new IllegalStateException("Migration didn't properly handle album_images(com.pellevia.photoalbum.pelleviaUser.roomDatabase.AlbumImages).\n"
                  + " Expected:\n" + _infoAlbumImages + "\n"
                  + " Found:\n" + _existingAlbumImages);
        }
        final HashMap<String, TableInfo.Column> _columnsVideos = new HashMap<String, TableInfo.Column>(5);
        _columnsVideos.put("video_id", new TableInfo.Column("video_id", "INTEGER", true, 1));
        _columnsVideos.put("video_event_id", new TableInfo.Column("video_event_id", "INTEGER", true, 0));
        _columnsVideos.put("video_name", new TableInfo.Column("video_name", "TEXT", true, 0));
        _columnsVideos.put("video_url", new TableInfo.Column("video_url", "TEXT", true, 0));
        _columnsVideos.put("publish_status", new TableInfo.Column("publish_status", "INTEGER", true, 0));
        // videos is one of only two tables expected to carry a foreign key, the other being
        // p_album_images.
        final HashSet<TableInfo.ForeignKey> _foreignKeysVideos = new HashSet<TableInfo.ForeignKey>(1);
        // This must mirror the clause in the CREATE statement exactly: table events, NO ACTION on
        // both delete and update, and video_event_id pointing at id.
        _foreignKeysVideos.add(new TableInfo.ForeignKey("events", "NO ACTION", "NO ACTION", Arrays.asList("video_event_id"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesVideos = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoVideos = new TableInfo("videos", _columnsVideos, _foreignKeysVideos, _indicesVideos);
        final TableInfo _existingVideos = TableInfo.read(db, "videos");
        if (! _infoVideos.equals(_existingVideos)) {
          throw new IllegalStateException("Migration didn't properly handle videos(com.pellevia.photoalbum.pelleviaUser.roomDatabase.Videos).\n"
                  + " Expected:\n" + _infoVideos + "\n"
                  + " Found:\n" + _existingVideos);
        }
        // album_musics is checked last, so it is only reached once all nine earlier tables match.
        final HashMap<String, TableInfo.Column> _columnsAlbumMusics = new HashMap<String, TableInfo.Column>(7);
        _columnsAlbumMusics.put("music_id", new TableInfo.Column("music_id", "INTEGER", true, 1));
        _columnsAlbumMusics.put("name", new TableInfo.Column("name", "TEXT", true, 0));
        _columnsAlbumMusics.put("extension", new TableInfo.Column("extension", "TEXT", true, 0));
        _columnsAlbumMusics.put("url", new TableInfo.Column("url", "TEXT", true, 0));
        _columnsAlbumMusics.put("download_status", new TableInfo.Column("download_status", "INTEGER", true, 0));
        _columnsAlbumMusics.put("size", new TableInfo.Column("size", "INTEGER", true, 0));
        _columnsAlbumMusics.put("access_type", new TableInfo.Column("access_type", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAlbumMusics = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAlbumMusics = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAlbumMusics = new TableInfo("album_musics", _columnsAlbumMusics, _foreignKeysAlbumMusics, _indicesAlbumMusics);
        final TableInfo _existingAlbumMusics = TableInfo.read(db, "album_musics");
        if (! _infoAlbumMusics.equals(_existingAlbumMusics)) {
          throw new IllegalStateException("Migration didn't properly handle album_musics(com.pellevia.photoalbum.pelleviaUser.roomDatabase.AlbumMusics).\n"
                  + " Expected:\n" + _infoAlbumMusics + "\n"
                  + " Found:\n" + _existingAlbumMusics);
        }
      }
    }, "dbf505c48fd8c231bae49600e28b12f2", "aed3e1e29a5f86937cc97d33d83d4a05");
    // A null config.name gives an in-memory database, because the name is passed on unchanged.
    final SupportSQLiteOpenHelper.Configuration.Builder sqLiteOpenHelperBuilder = SupportSQLiteOpenHelper.Configuration.builder(config.context);
    sqLiteOpenHelperBuilder.name(config.name);
    // The RoomOpenHelper built above becomes the callback, so SQLite's create, upgrade and open
    // events reach the delegate methods in this class.
    sqLiteOpenHelperBuilder.callback(_openCallback);
    final SupportSQLiteOpenHelper.Configuration _sqLiteOpenHelperConfiguration = sqLiteOpenHelperBuilder.build();
    // The factory comes from the builder configuration, so the file is opened through whatever
    // SupportSQLiteOpenHelper implementation was chosen there.
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqLiteOpenHelperConfiguration);
    return _helper;
  }

  @Override
  public void clearAllTables() {
    // The writable database is fetched before the transaction starts. Failing to open it throws
    // before beginTransaction, so endTransaction is not reached without a matching begin.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      // Foreign-key checks are put off until commit, so while the loop is part way through, a row
      // left pointing at an already-emptied table does not raise an error. SQLite turns this
      // setting off again when the transaction ends.
      _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      // Child tables come before their parents, p_album_images before p_albums and videos before
      // events, so the rows are already consistent when the deferred checks run at commit.
      for (String _table : new String[] {"p_album_images", "p_albums", "p_album_images_comments", "recent_edited_pd_images_importance_level", "recent_edited_pd_images", "videos", "events", "albums", "album_images", "album_musics"}) {
        // Names come from the fixed array above and are quoted with backticks, matching the CREATE
        // statements.
        _db.execSQL("DELETE FROM `" + _table + "`");
      }
      // Only reached when every DELETE succeeded. If any DELETE throws, endTransaction rolls back
      // and all ten tables keep their rows.
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
    }
  }

  @Override
  public PelleviaDao getPelleviaDao() {
    // The fast path returns the cached DAO without taking the lock, which is why the field is
    // volatile.
    if (dao != null) {
      return dao;
    } else {
      synchronized(this) {
        // Checked again inside the lock, because another thread may have created the DAO between
        // the first check and entering the block. Without this second check two RoomAlbumDao
        // instances could be made.
        if(dao == null) {
          dao = new RoomAlbumDao(this);
        }
        return dao;
      }
    }
  }
}
