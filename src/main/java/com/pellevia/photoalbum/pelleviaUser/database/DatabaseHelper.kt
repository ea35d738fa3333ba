/*
 * Wraps the app's SQLite file pelleVia.db in one helper that creates and upgrades its schema and
 * offers many small insert, update, delete and lookup methods over events, albums, album images,
 * invitations, music, videos, contact data and predesigned album tables. Most methods go through
 * the companion handles dbWritable and dbReadable, which the constructor opens, so any call needs
 * some instance to have been built first. Other methods use this helper's own writableDatabase,
 * and a group of predesigned-image methods go through pDb to the Room database instead. Every
 * insert uses the replace conflict algorithm, and most reads hand back an open Cursor for the
 * caller to walk. Download progress lives in integer flags such as original, thumb and
 * update_status: the mark and update methods set them, and the pending, original and count queries
 * filter on them.
 */
package com.pellevia.photoalbum.pelleviaUser.database

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteDatabaseLockedException
import android.database.sqlite.SQLiteException
import android.database.sqlite.SQLiteOpenHelper
import android.database.sqlite.SQLiteQueryBuilder
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.pellevia.photoalbum.pelleviaUser.R
import com.pellevia.photoalbum.pelleviaUser.asyncTask.workManager.GetDeviceAllEventsWorker
import com.pellevia.photoalbum.pelleviaUser.asyncTask.workManager.GetUserAllEventsWorker
import com.pellevia.photoalbum.pelleviaUser.model.AlbumsList
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.SubCategory
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PelleviaDB
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PelleviaDao
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils
import com.pellevia.photoalbum.pelleviaUser.utils.PrefsAccess
import kotlinx.coroutines.runBlocking
import java.io.File

/**
 * Opens pelleVia.db at schema version 40. SQLiteOpenHelper calls onCreate on a fresh file and
 * onUpgrade when the stored version is lower, during the first readableDatabase or
 * writableDatabase access, which here happens in init. context is nullable, but most methods force
 * it with !!, so a helper built with null fails as soon as such a method runs.
 */
class DatabaseHelper(private var context: Context?) : SQLiteOpenHelper(context, "pelleVia.db", null, 40) {
    /**
     * Cache read and written only by getInstance. It is a member of each helper object, not of the
     * companion, so each object that calls getInstance keeps at most one further helper in it.
     */
    private var instance: DatabaseHelper? = null
    // p_albums and p_album_images are kept in Room's database (PelleviaDB), not in pelleVia.db
    private val pDb get() = PelleviaDB.getDatabase(context!!).openHelper.writableDatabase
    /**
     * Lets pDb take the same parts as SQLiteDatabase.query: buildQueryString assembles a
     * non-distinct SELECT, leaves out null parts, and the ? marks in selection are bound from args
     * in order. For example, table p_album_images, columns p_image and selection p_album_id=? give
     * SELECT p_image FROM p_album_images WHERE p_album_id=?.
     */
    private fun pQuery(table: String, columns: Array<String>, selection: String, args: Array<String>, groupBy: String?, having: String?, orderBy: String?, limit: String? = null): Cursor =
        pDb.query(SQLiteQueryBuilder.buildQueryString(false, table, columns, selection, groupBy, having, orderBy, limit), args)

    /**
     * Fills the companion handles that nearly every method uses; opening them is what may run
     * onCreate or onUpgrade. On SQLiteDatabaseLockedException the handles keep whatever an earlier
     * instance stored. If no instance ever stored them, reading them throws
     * UninitializedPropertyAccessException.
     */
    init {
        try {
            dbReadable = readableDatabase
            dbWritable = writableDatabase
        } catch (e: SQLiteDatabaseLockedException) {
        }
    }

    /**
     * Stores or replaces one event row, first clearing the event named by the demoEventId
     * preference unless the incoming event is that one or has event_type 2. The insert sets
     * already_viewed_count to 0 and copies the current events_delete_status. A replace deletes the
     * old row, so columns left out, such as events_publish_status, return to their defaults; for
     * events_publish_status that default is 1.
     */
    fun saveEvent(id: Int, eventName: String, categoryName: String, coverImageId: Int,
                  eventType: Int, eventRandomId: String, passcode: Int, eventUrl: String,
                  last_updated_at: Int,
                  studioId: String, studioName: String, studioCityName: String, studioDistrictName: String,
                  studioLogo: String, required_For_Share: Int, total_view_count: Int, eventsVisibleStatus: Int,
                  downloadAfterLogin: Int) {
        val demoEventId = PrefsAccess.getIntPref(context!!, "demoEventId")
        // Example: with demoEventId 7, saving event 12 of type 1 runs the cleanup, while saving
        // event 7, or any event of type 2, skips it.
        if ((demoEventId != id) && (eventType != 2)) {
            // Files are removed first because getDemoEventImages, called inside, finds their names
            // through the album_images rows that the next statement deletes.
            deleteDemoImageFiles()
            // Removes the images of albums belonging to the event_type 3 event. The two deletes
            // below key on the preference id instead; when the demo event has type 3, both point
            // at the same event.
            val query = "delete from album_images where album_id IN (select album_id from albums where event_id=(select id from events where event_type=3))"
            dbWritable.execSQL(query)
            dbWritable.delete("albums", "event_id=?", arrayOf(demoEventId.toString()))
            dbWritable.delete("events", "id=?", arrayOf(demoEventId.toString()))
        }
        val contentValues = ContentValues()
        contentValues.put("id", id)
        contentValues.put("event_name", eventName)
        contentValues.put("event_category_name", categoryName)
        contentValues.put("cover_image_id", coverImageId)
        contentValues.put("event_type", eventType)
        contentValues.put("random_id", eventRandomId)
        contentValues.put("passcode", passcode)
        contentValues.put("url", eventUrl)
        contentValues.put("last_updated_at", last_updated_at)
        contentValues.put("events_studio_id", studioId)
        contentValues.put("studio_name", studioName)
        contentValues.put("studio_city", studioCityName)
        contentValues.put("studio_district", studioDistrictName)
        contentValues.put("studio_logo", studioLogo)
        contentValues.put("required_for_share", required_For_Share)
        contentValues.put("total_view_count", total_view_count)
        contentValues.put("already_viewed_count", 0)
        contentValues.put("download_after_or_before_login", downloadAfterLogin)
        contentValues.put("events_visible_status", eventsVisibleStatus)
        // Read before the replace so that a delete flag already set on this device survives a
        // fresh save; an id with no row gives 0.
        contentValues.put("events_delete_status", getEventDeleteStatus(id))
        // Conflict algorithm 5 is SQLiteDatabase.CONFLICT_REPLACE: an existing row with the same
        // primary key is removed and this one inserted in its place. The other inserts in this
        // class pass the same value.
        writableDatabase.insertWithOnConflict("events", null, contentValues, 5)
    }

    /**
     * Filters on the thumb flag, not the original flag: it returns id, name and extension of the
     * album's rows whose thumb is still 0.
     */
    fun getOriginalImagesOfAlbum(albumId: Int): Cursor {
        return dbWritable.query("album_images", arrayOf("image_id", "image", "image_extension"), "album_id=? AND thumb=?",
            arrayOf(albumId.toString(), 0.toString()), null, null, null, null)
    }

    /**
     * Counts the album's rows with original=1 and all of its rows, then compares them. Five of
     * five gives true, four of five gives false, and an album with no rows gives 0 == 0, which is
     * true.
     */
    fun areAllImagesOriginal(albumId: Int): Boolean {
        val cursor1 = dbWritable.query("album_images", arrayOf("album_id"), "album_id=? AND original=?",
            arrayOf(albumId.toString(), 1.toString()), null, null, null)
        val count1: Int = cursor1.getCount()
        cursor1.close()
        val cursor2 = dbWritable.query("album_images", arrayOf("album_id"), "album_id=?",
            arrayOf(albumId.toString()), null, null, null)
        val count2: Int = cursor2.getCount()
        cursor2.close()
        return count1 == count2
    }

    /**
     * True only when exactly one row has this image name and original=1. No match gives false, and
     * so do two flagged rows that share the name.
     */
    fun isOriginalImage(image: String): Boolean {
        return dbWritable.query("album_images", arrayOf("image"), "original=? and image=?", arrayOf(1.toString(), image),
            null, null, null, null).getCount() == 1
    }

    /**
     * Reads the Room copy through pDb. It returns the p_image of each predesigned image that is
     * some p_albums row's cover and already has p_original=1.
     */
    fun getOriginalPredesignedImages(): Cursor {
        val cursor: Cursor = pDb.query(
            "SELECT p_image FROM p_album_images a INNER JOIN p_albums b ON a.p_image_id=b.p_cover_image_id WHERE a.p_original=?",
            arrayOf(1.toString())
        )
        return cursor
    }

    /**
     * Same join as above, but for covers still at p_original 0, with id and extension so the
     * caller can build file names for fetching them.
     */
    fun getPendingPredesignedImagesAll(): Cursor {
        return pDb.query(
            "SELECT p_image,p_image_id,p_image_extension FROM p_album_images a INNER JOIN p_albums b ON a.p_image_id=b.p_cover_image_id WHERE a.p_original=0",
            null
        )
    }

    /**
     * Every predesigned cover image in the Room copy, whatever its p_original flag.
     */
    fun getAllPredesignedCoverImages(): Cursor {
        return pDb.query(
            "SELECT p_image,p_image_id,p_image_extension FROM p_album_images a INNER JOIN p_albums b ON a.p_image_id=b.p_cover_image_id",
            null
        )
    }

    /**
     * url is the primary key of common_lastUpdatedAt, so at most one row matches. A url never
     * stored gives "0".
     */
    fun getCommonLastUpdated(url: String): String {
        val db = dbWritable
        val str = "0"

        val cursor = db.query(
            "common_lastUpdatedAt",
            arrayOf("last_updated_at"), "url=?", arrayOf(url),
            null, null, null
        )
        return if (cursor.getCount() > 0) {
            cursor.moveToFirst()
            cursor.getString(0)
        } else str
    }

    /**
     * Cover images of event_type 2 events that are already flagged original=1, found by joining
     * album_images.image_id to events.cover_image_id.
     */
    val originalCoverImages: Cursor
        get() = dbReadable.rawQuery(
            "SELECT image FROM album_images a INNER JOIN events b ON a.image_id=b.cover_image_id WHERE a.original=? and (b.event_type=2)",
            arrayOf(1.toString())
        )

    /**
     * The INTEGER goes into a TEXT column, so getCommonLastUpdated reads it back as text; for
     * example 1700 comes back as "1700". A second call for the same url replaces the first.
     */
    fun insertCommonLastUpdated(last_updated: Int, url: String) {
        val contentValues = ContentValues()
        contentValues.put("url", url)
        contentValues.put("last_updated_at", last_updated)
        writableDatabase.insertWithOnConflict("common_lastUpdatedAt", null, contentValues, 5)
    }

    /**
     * Matches on the image name, not the id, so every album_images row carrying that name gets the
     * new flag.
     */
    fun markAlbumImageOriginal(original: Int, url: String) {
        val contentValues = ContentValues()
        contentValues.put("original", original)
        dbWritable.update("album_images", contentValues, "image=?", arrayOf(url))
    }

    /**
     * Walks the album's rows whose original is 0 and returns false when any of them still holds
     * "0" in original_url. That is the column default, which stays when insertAlbumImage was given
     * a null originalUrl. An album with no such rows gives true.
     */
    fun isTemporaryUrlAvailable(albumId: Int): Boolean {
        var isAvailable = true
        val cursor = dbReadable.query(
            "album_images", arrayOf("original_url"), "album_id=? and original=?",
            arrayOf(albumId.toString(), "0"), null, null, null
        )
        if (cursor.getCount() != 0) {
            cursor.moveToFirst()
            do {
                // getString yields "0" because the TEXT column stores its integer default 0 as
                // text.
                if (cursor.getString(cursor.getColumnIndex("original_url")) == "0") {
                    AppUtils.logDebug("DbHelper: ", "inside isTemporaryUrlAvailable if")
                    isAvailable = false
                }
            } while (cursor.moveToNext())
        }
        return isAvailable
    }

    /**
     * Returns thumb_url only when exactly one row carries this image name; no match, or a name
     * used twice, gives the empty string. A row whose thumb_url was never set returns the default
     * "0".
     */
    fun getCompletedAlbumThumbImageUrl(imageName: String): String {
        AppUtils.logDebug("DBHelper :", "getCompletedAlbumThumbImageUrl $imageName")
        val cursor = dbWritable.query(
            "album_images", arrayOf("thumb_url"), "image=? ", arrayOf(imageName),
            null, null, null
        )
        if (cursor.getCount() == 1) {
            cursor.moveToFirst()
            AppUtils.logDebug("DBHelper :", "getCompletedAlbumThumbImageUrl " + cursor.getColumnIndex("thumb_url"))
            return cursor.getString(cursor.getColumnIndex("thumb_url"))
        }
        return ""
    }

    /**
     * An unknown id gives 0, so a missing row reads the same as an image not yet flagged original.
     */
    fun getSingleImageOriginal(imageId: Int): Int {
        val cursor = dbWritable.query(
            "album_images", arrayOf("original"), "image_id=?",
            arrayOf(imageId.toString()), null, null, null
        )
        return if (cursor.getCount() <= 0 || !cursor.moveToFirst()) 0 else cursor.getInt(
            cursor.getColumnIndex("original")
        )
    }

    /**
     * The website column of every contact_us row, in table order.
     */
    val contactWebsites: Cursor
        get() = dbWritable.query("contact_us", arrayOf("website"), null, null, null, null, null)

    /**
     * True when at least one event row has event_type 2.
     */
    fun hasGalleryEvents(): Boolean {
        val cursor: Cursor = dbWritable.query(
            "events", arrayOf("id"), "event_type=?",
            arrayOf(2.toString()), null, null, null
        )
        return cursor.getCount() > 0
    }

    /**
     * Writes to the Room copy through pDb and matches by p_image, so every row with that name
     * changes. CONFLICT_NONE makes it a plain UPDATE with no OR clause. Rows of p_album_images in
     * pelleVia.db are not touched.
     */
    fun markPredesignedOriginal(original: Int, url: String) {
        val contentValues = ContentValues()
        contentValues.put("p_original", original)
        pDb.update("p_album_images", SQLiteDatabase.CONFLICT_NONE, contentValues, "p_image=?", arrayOf(url))
    }

    /**
     * Reads last_updated_at of the first contact_us row as text. An empty table, or any exception
     * while reading, gives "0".
     */
    fun getContactLastUpdated(): String {
        try {
            val cursor = dbWritable.query("contact_us", arrayOf("last_updated_at"), null, null, null, null, null, null)
            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                val lastUpdated = cursor.getString(0).toString()
                cursor.close()
                return lastUpdated
            }
            cursor.close()
        } catch (ignored: Exception) {
        }
        return "0"
    }

    /**
     * Name and extension of the album's images whose original is 0, in table order.
     */
    fun getNotOriginalImages(albumId: Int): Cursor {
        return dbReadable.query(
            "album_images", arrayOf("image", "image_extension"), "album_id=? and original=?",
            arrayOf(albumId.toString(), "0"), null, null, null
        )
    }

    /**
     * Name and extension of the album's images whose thumb is still 0, sorted by list_order
     * ascending.
     */
    fun getNotThumbImages(albumId: Int): Cursor {
        return dbReadable.query(
            "album_images", arrayOf("image", "image_extension"), "album_id=? and thumb=?",
            arrayOf(albumId.toString(), "0"), null, null, "list_order"
        )
    }

    /**
     * updated_at of the first event_type row as text, or "0" for an empty table. No ORDER BY is
     * given, so with several rows the pick is whichever row SQLite returns first.
     */
    fun getEventTypeLastUpdated(): String {
        val cursor = dbWritable.query("event_type", arrayOf("updated_at"), null, null, null, null, null)
        return if (cursor.getCount() > 0) {
            cursor.moveToFirst()
            cursor.getString(0)
        } else "0"
    }

    /**
     * Returns "default" when the id is unknown or the query raises SQLiteException; otherwise it
     * returns the stored image name.
     */
    fun getImageName(imageId: Int): String {
        var imageName = "default"
        var cursor: Cursor? = null

        try {
            cursor = dbReadable.query(
                "album_images", arrayOf("image"), "image_id=?",
                arrayOf(imageId.toString()), null, null, null
            )
            // The !! cannot fail here, because query either returned a cursor or threw before this
            // line.
            if (cursor!!.getCount() > 0) {
                cursor.moveToFirst()
                imageName = cursor.getString(0)
            }
        } catch (sqLiteException: SQLiteException) {
        } finally {
            // the cursor stays null when the query failed
            try {
                cursor!!.close()
            } catch (e: NullPointerException) {
            }
        }

        return imageName
    }

    /**
     * Reads p_album_images of pelleVia.db through dbWritable, not the Room copy. It returns the
     * album's images with the given update_status, including original_url.
     */
    fun getPredesignedImages(albumId: Int, updateStatus: Int): Cursor {
        return dbWritable.query(
            "p_album_images", arrayOf("p_image_id", "p_album_id", "p_image", "p_image_extension",
                "original_url"
            ),
            "p_album_id=? AND update_status=?",
            arrayOf(albumId.toString(), updateStatus.toString()), null, null, null
        )
    }

    /**
     * Same filter with the limit argument "2", so at most two rows come back from each call.
     */
    fun getPredesignedImagesLimited(albumId: Int, updateStatus: Int): Cursor {
        return dbWritable.query(
            "p_album_images", arrayOf("p_image_id", "p_album_id", "p_image", "p_image_extension",
                "original_url"
            ),
            "p_album_id=? AND update_status=?",
            arrayOf(albumId.toString(), updateStatus.toString()), null, null, null, "2"
        )
    }

    /**
     * Cover images of events with event_type 1 or 3 that are still at original 0. The query text
     * is the same as that of pendingCoverImages further down.
     */
    val pendingCoverImagesOfTypes: Cursor
        get() = dbReadable.rawQuery(
            "SELECT image,image_id,image_extension FROM album_images a INNER JOIN events b ON a.image_id=b.cover_image_id WHERE (b.event_type=1 OR b.event_type=3) AND a.original=0",
            null
        )

    /**
     * True when the events table has any row at all.
     */
    fun hasEvents(): Boolean {
        val cursor: Cursor = dbWritable.query("events", arrayOf("id"), null, null, null, null, null)
        return cursor.getCount() > 0
    }

    /**
     * Returns the id of the first country_codes row with this short code, or 0 when none matches.
     */
    fun getCountryId(countryShortCode: String): Int {
        val cursor = dbWritable.query(
            "country_codes", arrayOf("id"), "country_short_code=?",
            arrayOf(countryShortCode), null, null, null
        )
        return if (cursor != null && cursor.moveToFirst()) cursor.getInt(
            cursor.getColumnIndex("id")
        ) else 0
    }

    /**
     * Deletes the album_images rows of every album of the event, then runs DeleteEventsRecords
     * with the Room DAO inside runBlocking, which holds the calling thread until that block
     * finishes. This method leaves the albums and events rows of pelleVia.db in place and removes
     * no files. eventId is an Int, so the concatenated SQL only ever gains digits.
     */
    @SuppressLint("Recycle")
    fun deleteEventImagesAndData(eventId: Int, pelleviaDao: PelleviaDao) {
        val query = "DELETE FROM album_images" +
                " WHERE album_id IN (SELECT album_id FROM albums" +
                " WHERE event_id = " + eventId + " )"
        dbWritable.execSQL(query)
        runBlocking(block = DeleteEventsRecords(pelleviaDao, eventId))
    }

    /**
     * Selects cover images of events with event_type 1 or 3 that are flagged original=1;
     * unoriginalCoverImages returns the same join with flag 0.
     */
    fun getOriginalGalleryImages(): Cursor {
        return dbReadable.rawQuery(
            "SELECT image FROM album_images a INNER JOIN events b ON a.image_id=b.cover_image_id WHERE a.original=? " +
                    "and (b.event_type=3 OR b.event_type=1)",
            arrayOf(1.toString())
        )
    }

    /**
     * Uses the Room copy through pQuery and returns the names of the album's images already at
     * p_original 1.
     */
    fun getOriginalPredesignedImagesForAlbum(albumId: Int): Cursor {
        val cursor = pQuery(
            "p_album_images", arrayOf("p_image"), "p_original=? and p_album_id=?",
            arrayOf(1.toString(), albumId.toString()), null, null, null, null
        )
        return cursor
    }

    /**
     * event_type rows are keyed by id, so a second insert for the same id replaces the name and
     * updated_at.
     */
    fun insertEventType(id: Int, eventName: String, updatedAt: Int) {
        val contentValues = ContentValues()
        contentValues.put("id", id)
        contentValues.put("event_name", eventName)
        contentValues.put("updated_at", updatedAt)
        writableDatabase.insertWithOnConflict("event_type", null, contentValues, 5)
    }

    /**
     * Cover images, with id and extension, of every event with event_type 1 or 3, whatever their
     * original flag.
     */
    fun getAllGalleryCoverImages(): Cursor {
        return dbReadable.rawQuery(
            "SELECT image,image_id,image_extension FROM album_images a INNER JOIN events b ON a.image_id=b.cover_image_id WHERE b.event_type=1 OR b.event_type=3",
            null
        )
    }

    /**
     * Matches by image name, so every row with that name gets the thumb flag; markImageThumb and
     * setImageThumb run the same update.
     */
    fun markAlbumImageThumb(thumb: Int, url: String) {
        val contentValues = ContentValues()
        contentValues.put("thumb", thumb)
        dbWritable.update("album_images", contentValues, "image=?", arrayOf(url))
    }

    /**
     * Returns original_url only when exactly one row has this image name, otherwise the empty
     * string; an unset column gives its default "0".
     */
    fun getAlbumOriginalUrl(imageName: String): String {
        val cursor = dbWritable.query(
            "album_images", arrayOf("original_url"), "image=? ", arrayOf(imageName),
            null, null, null
        )
        return if ((cursor.getCount() == 1)) {
            cursor.moveToFirst()
            cursor.getString(cursor.getColumnIndex("original_url"))
        } else ""
    }

    /**
     * The caller gets the cursor open and unpositioned; id is the primary key, so it holds zero or
     * one row.
     */
    fun getEventName(eventId: Int): Cursor {
        return dbWritable.query("events", arrayOf("event_name"), "id=?", arrayOf(eventId.toString()), null, null, null)
    }

    /**
     * Walks all rows and keeps the last name it sees. Because id is the primary key there is at
     * most one, and an unknown id gives the empty string.
     */
    fun getEventNameText(eventId: Int): String {
        val cursor = getEventName(eventId)
        var eventName = ""
        if (cursor.getCount() > 0) {
            cursor.moveToFirst()
            do {
                eventName = cursor.getString(cursor.getColumnIndex("event_name"))
            } while (cursor.moveToNext())
        }
        return eventName
    }

    /**
     * Changes only event_name, in place, so the other columns of the event keep their values.
     */
    fun updateEventName(eventId: Int, eventName: String) {
        val contentValues = ContentValues()
        contentValues.put("event_name", eventName)
        dbWritable.update("events", contentValues, "id=?", arrayOf(eventId.toString()))
    }

    /**
     * Finds a local event id by short url, random id or both. With both non-empty, a row matching
     * either one counts. With only the url non-empty, the url alone is used, and otherwise
     * random_id alone. The first row's id is returned, or 0 when nothing matches or reading fails,
     * and the cursor is always closed.
     */
    fun getEventId(eventShortUrl: String, eventRandomId: String): Int {
        var eventId = 0
        val cursor: Cursor = if (eventShortUrl.isNotEmpty() && eventRandomId.isNotEmpty()) {
            dbWritable.query("events", arrayOf("id"), "url=? OR random_id=? ", arrayOf(eventShortUrl, eventRandomId),
                null, null, null)
        } else if (eventShortUrl.isNotEmpty()) {
            dbWritable.query("events", arrayOf("id"), "url=? ", arrayOf(eventShortUrl),
                null, null, null)
        } else {
            dbWritable.query("events", arrayOf("id"), "random_id=? ", arrayOf(eventRandomId),
                null, null, null)
        }
        try {
            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                AppUtils.logDebug("checkEventExistOrNotcount", cursor.getCount().toString())
                eventId = cursor.getInt(cursor.getColumnIndex("id"))
            } else {
                AppUtils.logDebug("InsideElse", cursor.getCount().toString())
            }
        } catch (ignored: Exception) {
        } finally {
            cursor.close()
        }

        return eventId
    }

    /**
     * Matches invitation_images by image name, so every row with that name gets the original flag.
     */
    fun markInvitationOriginal(original: Int, url: String) {
        val contentValues = ContentValues()
        contentValues.put("original", original)
        dbWritable.update("invitation_images", contentValues, "image=?", arrayOf(url))
    }

    /**
     * Updates only the listed columns in place, unlike the replace in saveEvent, so
     * already_viewed_count and the delete and visible flags keep their values. cover_image_id is
     * left alone when isCoverImageDeleted is 1. For example, passing 1 with coverImageId 0 keeps
     * the old cover id, while passing 0 writes 0.
     */
    fun updateEvent(eventName: String, requiredForShare: Int, totalViewCount: Int, eventId: Int,
                    categoryName: String, coverImageId: Int, isCoverImageDeleted: Int,
                    eventsPublishStatus: Int) {
        val contentValues = ContentValues()
        contentValues.put("event_name", eventName)
        contentValues.put("required_for_share", requiredForShare)
        contentValues.put("total_view_count", totalViewCount)
        contentValues.put("event_category_name", categoryName)
        if (isCoverImageDeleted != 1) {
            contentValues.put("cover_image_id", coverImageId)
        }
        contentValues.put("events_publish_status", eventsPublishStatus)
        dbWritable.update("events", contentValues, "id=?", arrayOf(eventId.toString()))
    }

    /**
     * Same result as hasInvitationsOrAlbums.
     */
    fun hasEventContent(eventId: Int): Boolean = hasInvitationsOrAlbums(eventId)

    /**
     * True when the event has at least one invitation image row or at least one album row. Both
     * counts are taken before the check, so both queries always run.
     */
    fun hasInvitationsOrAlbums(eventId: Int): Boolean {
        val cursor1 = dbWritable.query(
            "invitation_images", arrayOf("invitation_id"),
            "event_id=?", arrayOf(eventId.toString()), null, null, null
        )
        val invitationCount: Int = cursor1.getCount()
        val cursor2 = dbWritable.query(
            "albums", arrayOf("album_id"), "event_id=?", arrayOf(eventId.toString()), null, null, null
        )
        val albumCount: Int = cursor2.getCount()
        return invitationCount > 0 || albumCount > 0
    }

    /**
     * Works like getImageName: it returns "default" for an unknown id or on SQLiteException, and
     * otherwise the stored extension.
     */
    fun getImageExtension(imageId: Int): String {
        var imageExtension = "default"
        var cursor: Cursor? = null

        try {
            cursor = dbReadable.query("album_images", arrayOf("image_extension"), "image_id=?",
                arrayOf(imageId.toString()), null, null, null)
            if (cursor!!.getCount() > 0) {
                cursor.moveToFirst()
                imageExtension = cursor.getString(0)
            }
        } catch (sqLiteException: SQLiteException) {
        } finally {
            // the cursor stays null when the query failed
            try {
                cursor!!.close()
            } catch (e: NullPointerException) {
            }
        }

        return imageExtension
    }

    /**
     * saveEvent and insertEvent read this flag back through getEventDeleteStatus, so a value set
     * here survives later replaces of the event row. activeEventsWithDetails keeps rows at 0 and
     * getDeletedEventList those at 1.
     */
    fun updateEventDeleteStatus(eventId: Int, eventsDeleteStatus: Int) {
        val contentValues = ContentValues()
        contentValues.put("events_delete_status", eventsDeleteStatus)
        dbWritable.update("events", contentValues, "id=?", arrayOf(eventId.toString()))
    }

    /**
     * Expects at least one row with this name. With none, moveToFirst fails and getInt throws
     * CursorIndexOutOfBoundsException; with several, the first row's id is returned.
     */
    fun getInvitationImageId(imageName: String): Int {
        val cursor = dbWritable.query(
            "invitation_images", arrayOf("image_id"), "image=?", arrayOf(imageName),
            null, null, null
        )
        cursor.moveToFirst()
        return cursor.getInt(cursor.getColumnIndex("image_id"))
    }

    /**
     * Stores the event's stamp in place; getEventLastUpdated reads it back and
     * resetEventLastUpdated sets it to 0.
     */
    fun updateEventLastUpdated(eventId: Int, eventLastUpdatedAt: Int) {
        val contentValues = ContentValues()
        contentValues.put("last_updated_at", eventLastUpdatedAt)
        dbWritable.update("events", contentValues, "id=?", arrayOf(eventId.toString()))
    }

    /**
     * Returns url, name, random_id, passcode and event_type of one event, unpositioned, so the
     * caller must move to the first row before reading.
     */
    fun getEventUrlAndPassCode(eventId: Int): Cursor {
        return dbWritable.query(
            "events", arrayOf("url", "event_name", "random_id", "passcode", "event_type"),
            "id=?", arrayOf(eventId.toString()), null, null, null
        )
    }

    /**
     * image_urls is the primary key, so recording the same url twice still leaves one row.
     */
    fun insertDownloadedImage(url: String) {
        val contentValues = ContentValues()
        contentValues.put("image_urls", url)
        dbWritable.insertWithOnConflict(
            "downloaded_images", null, contentValues,
            5
        )
    }

    /**
     * Every country_codes row with id, name, dialling code and short code, in table order.
     */
    fun getCountryCodes(): Cursor {
        return dbWritable.query(
            "country_codes", arrayOf("id", "country_name", "country_code", "country_short_code"), null, null, null,
            null, null
        )
    }

    /**
     * Replaces by id; the upgrade path does not drop this table, so these rows outlive an
     * onUpgrade.
     */
    fun insertCountryCode(id: Int, countryName: String, countryCode: String, countryShortCode: String) {
        val contentValues = ContentValues()
        contentValues.put("id", id)
        contentValues.put("country_name", countryName)
        contentValues.put("country_code", countryCode)
        contentValues.put("country_short_code", countryShortCode)
        writableDatabase.insertWithOnConflict("country_codes", null, contentValues, 5)
    }

    /**
     * True when the event has at least one albums row.
     */
    fun hasEventAlbums(eventId: Int): Boolean {
        val cursor = dbWritable.query("albums", arrayOf("album_id"), "event_id=?", arrayOf(eventId.toString()), null, null, null)
        return cursor.getCount() > 0
    }

    /**
     * Same result as hasEventAlbums.
     */
    fun hasAlbums(eventId: Int): Boolean = hasEventAlbums(eventId)

    /**
     * Counts with SELECT COUNT(*) through DatabaseUtils.queryNumEntries, which returns a Long that
     * is narrowed here to Int.
     */
    fun getAlbumImageCount(albumId: Int): Int =
        DatabaseUtils.queryNumEntries(dbReadable, "album_images", "album_id=?", arrayOf(albumId.toString())).toInt()

    /**
     * Counts the event's albums with album_type 2. The column has TEXT affinity, and saveAlbum
     * stores 2 there as "2", which is what the bound "2" matches.
     */
    fun getGalleryAlbumCount(eventId: Int): Int {
        val cursor = dbWritable.query("albums", arrayOf("album_id"), "event_id=? AND album_type=?",
            arrayOf(eventId.toString(), 2.toString()), null, null, null)
        return cursor.getCount()
    }

    /**
     * Every address row's parts; the id is not among the returned columns.
     */
    val addressCursor: Cursor
        get() = dbWritable.query(
            "address", arrayOf(
                "street", "locality", "city", "district",
                "state", "country", "pincode"
            ), null, null, null, null, null
        )

    /**
     * Replaces the address row with the same id; pincode is stored as INTEGER.
     */
    fun insertAddress(id: Int, street: String, locality: String, city: String, district: String, state: String,
                      country: String, pincode: Int) {
        val contentValues = ContentValues()
        contentValues.put("id", id)
        contentValues.put("street", street)
        contentValues.put("locality", locality)
        contentValues.put("city", city)
        contentValues.put("district", district)
        contentValues.put("state", state)
        contentValues.put("country", country)
        contentValues.put("pincode", pincode)
        writableDatabase.insertWithOnConflict("address", null, contentValues, 5)
    }

    /**
     * Removes the address row with this id; an unknown id deletes nothing.
     */
    fun deleteAddress(addressId: Int) {
        writableDatabase.delete("address", "id=?", arrayOf(addressId.toString()))
    }

    /** All albums of an event, whatever their album_type (the Albums tab of the event details). */
    fun getEventAlbums(eventId: Int): Cursor = dbWritable.query("albums", arrayOf("album_id", "album_name", "album_type",
        "cover_image_id", "updated_at", "musicId", "album_orientation_type", "album_image_size", "album_publish_status"),
        "event_id=?", arrayOf(eventId.toString()), null, null, null)

    /**
     * Returns the event's albums with album_type 2, already moved to the first row, so a caller
     * must read the current row before calling moveToNext. If the query throws, the exception is
     * printed and the final !! throws NullPointerException.
     */
    fun getGalleryAlbumsForEvent(eventId: Int): Cursor {
        var cursor: Cursor? = null

        try {
            val selectedColumns = arrayOf(
                "album_id", "album_name", "album_type",
                "cover_image_id", "updated_at", "musicId",
                "album_orientation_type", "album_image_size", "album_publish_status"
            )
            cursor = dbWritable.query(
                "albums",
                selectedColumns,
                "album_type=? AND event_id=?",
                arrayOf(2.toString(), eventId.toString()),
                null,
                null,
                null
            )
            cursor!!.moveToFirst()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return cursor!!
    }

    /**
     * Name, id and extension of every image row of the album, in table order.
     */
    fun getAlbumImageDetails(albumId: Int): Cursor {
        return dbWritable.query(
            "album_images", arrayOf("image", "image_id", "image_extension"),
            "album_id=?", arrayOf(albumId.toString()), null, null, null, null
        )
    }

    /**
     * Sets both urls by image id. isTemporaryUrlAvailable treats an original_url of "0" as
     * missing, so storing a real url here makes that check pass for the row.
     */
    fun updateAlbumImageUrls(imageId: Int, originalUrl: String, thumbUrl: String) {
        val contentValues = ContentValues()
        contentValues.put("original_url", originalUrl)
        contentValues.put("thumb_url", thumbUrl)
        dbWritable.update("album_images", contentValues, "image_id=?", arrayOf(imageId.toString()))
    }

    /**
     * Points the album at a music id; getAlbumMusicId reads it back and isMusicUnused counts the
     * albums sharing it.
     */
    fun updateAlbumMusicId(albumMusicId: Int, albumId: Int) {
        val contentValues = ContentValues()
        contentValues.put("musicId", albumMusicId)
        dbWritable.update("albums", contentValues, "album_id=?", arrayOf(albumId.toString()))
    }

    /**
     * Removes only the events row; albums, images and files of the event stay.
     */
    fun deleteEvent(eventId: Int) {
        dbWritable.delete("events", "id=?", arrayOf(eventId.toString()))
    }

    /**
     * Deletes an event with its albums and album images and returns their file names, each built
     * as image + image_extension, so the caller can remove the files. Album images go first, then
     * the event's cover image, which is looked up by id because it is not tied to an album.
     * Example: two albums with 3 and 2 images plus a cover give 6 names.
     */
    fun deleteEventAndGetImageNames(eventId: Int): ArrayList<String> {
        val db = writableDatabase
        val imageNames = ArrayList<String>()
        val albumIds = dbWritable.query("albums", arrayOf("album_id"), "event_id=?", arrayOf(eventId.toString()),
            null, null, null)
        AppUtils.logDebug("DBHelper : ", "inside getAlbumImages albumId : " + DatabaseUtils.dumpCursorToString(albumIds))
        // Albums with no image rows add nothing here, but their albums rows are still removed at
        // the end.
        if (albumIds.getCount() > 0 && albumIds.moveToFirst()) {
            do {
                val albumId = albumIds.getInt(albumIds.getColumnIndex("album_id"))
                val albumImageCursor = dbWritable.query("album_images", arrayOf("image", "image_extension"), "album_id=?",
                    arrayOf(albumId.toString()), null, null, null)
                AppUtils.logDebug("DBHelper : ", "inside getAlbumImages albumId : " + DatabaseUtils.dumpCursorToString(albumImageCursor))
                if (albumImageCursor.getCount() > 0 && albumImageCursor.moveToFirst()) {
                    do {
                        imageNames.add(albumImageCursor.getString(albumImageCursor.getColumnIndex("image"))
                                + albumImageCursor.getString(albumImageCursor.getColumnIndex("image_extension")))
                    } while (albumImageCursor.moveToNext())
                    db.delete("album_images", "album_id=?", arrayOf(albumId.toString()))
                }
            } while (albumIds.moveToNext())
        }
        // If the events row is missing, getInt on the unpositioned cursor throws, and the method
        // returns the names gathered so far without deleting the albums and events rows.
        val coverImageId = try {
            val cursor = dbWritable.query("events", arrayOf("cover_image_id"), "id=?",
                arrayOf(eventId.toString()), null, null, null)
            cursor.moveToFirst()
            cursor.getInt(cursor.getColumnIndex("cover_image_id"))
        } catch (e: Exception) {
            return imageNames
        }
        // A cover id of 0 skips this lookup. An id with no album_images row throws inside the try
        // and also returns early, again leaving albums and events in place.
        if (coverImageId != 0) {
            try {
                val cursor = dbWritable.query("album_images", arrayOf("image", "image_extension"),
                    "image_id=?", arrayOf(coverImageId.toString()), null, null, null)
                cursor.moveToFirst()
                imageNames.add(cursor.getString(cursor.getColumnIndex("image"))
                        + cursor.getString(cursor.getColumnIndex("image_extension")))
                db.delete("album_images", "image_id=?", arrayOf(coverImageId.toString()))
            } catch (e: Exception) {
                return imageNames
            }
        }
        db.delete("albums", "event_id=?", arrayOf(eventId.toString()))
        db.delete("events", "id=?", arrayOf(eventId.toString()))
        return imageNames
    }

    /**
     * Album cover images that already have thumb=1, for albums with album_type 2 or 4. The integer
     * literals are compared as text because album_type has TEXT affinity.
     */
    fun getThumbCoverImages(): Cursor {
        return dbReadable.rawQuery(
            "SELECT image FROM album_images a INNER JOIN albums b ON a.image_id=b.cover_image_id WHERE a.thumb=? AND (album_type=2 OR album_type=4)",
            arrayOf(1.toString())
        )
    }

    /**
     * Writes the pelleVia.db copy of p_album_images by p_image_id, not the Room copy.
     */
    fun updatePredesignedImageUrls(imageId: Int, originalUrl: String, thumbUrl: String) {
        val contentValues = ContentValues()
        contentValues.put("original_url", originalUrl)
        contentValues.put("thumb_url", thumbUrl)
        dbWritable.update(
            "p_album_images",
            contentValues,
            "p_image_id=?",
            arrayOf(imageId.toString())
        )
    }

    /**
     * Binds 0 for original, so it returns the image names of event_type 2 covers not yet flagged
     * original, the same rows as pendingGalleryCoverImages.
     */
    fun getGalleryOriginalImages(): Cursor {
        AppUtils.logDebug(
            "DBHelper : ", "inside viewGalleryPageDownloadableImages() " +
                    "SELECT image FROM album_images a INNER JOIN events b ON a.image_id=b.cover_image_id " +
                    "WHERE a.original=? and b.event_type=2"
        )
        return dbReadable.rawQuery(
            "SELECT image FROM album_images a INNER JOIN events b ON a.image_id=b.cover_image_id " +
                    "WHERE a.original=? and b.event_type=2",
            arrayOf(0.toString())
        )
    }

    /**
     * Number of invitation image rows of the event; hasInvitationsAndDurations relies on it.
     */
    fun getInvitationCount(eventId: Int): Int {
        val cursor =
            dbWritable.query("invitation_images", arrayOf("invitation_id"), "event_id=?", arrayOf(eventId.toString()), null, null, null)
        return cursor.getCount()
    }

    /**
     * Every stored phone number, in table order.
     */
    fun getPhones(): Cursor {
        return dbWritable.query("phone", arrayOf("phone_number"), null, null, null, null, null)
    }

    /**
     * One row joining the album with its event: album fields plus the event's random_id, passcode,
     * url, event_type and id. There is no row when the album or its event is missing. albumId is
     * an Int, so the concatenated SQL only gains digits.
     */
    fun getAlbumDetails(albumId: Int): Cursor {
        val query = "SELECT a.album_id, a.album_name, a.album_type, a.updated_at, a.album_orientation_type," +
                " a.album_image_size, b.random_id, b.passcode, b.url, b.event_type, b.id" +
                " FROM albums a INNER JOIN events b ON a.event_id=b.id WHERE a.album_id=" + albumId
        return dbReadable.rawQuery(query, null)
    }

    /**
     * Rewrites an existing row found by image_id: thumb and original both take
     * imageOriginalAndThumb, and access_type is fixed at 1. list_order and thumb_url keep their
     * values. If no row has this id, nothing is written, unlike insertAlbumImage.
     */
    fun updateAlbumImage(albumId: Int, imageId: Int, image: String, imageExtension: String, originalUrl: String, imageOriginalAndThumb: Int) {
        val contentValues = ContentValues()
        contentValues.put("image_id", imageId)
        contentValues.put("album_id", albumId)
        contentValues.put("image", image)
        contentValues.put("thumb", imageOriginalAndThumb)
        contentValues.put("original", imageOriginalAndThumb)
        contentValues.put("image_extension", imageExtension)
        contentValues.put("original_url", originalUrl)
        contentValues.put("access_type", 1)
        dbWritable.update("album_images", contentValues, "image_id=?", arrayOf(imageId.toString()))
    }

    /**
     * Needs a row with this name to exist; otherwise getInt throws
     * CursorIndexOutOfBoundsException. With duplicates, the first row's id wins.
     */
    fun getAlbumImageId(imageName: String): Int {
        val cursor = dbWritable.query(
            "album_images", arrayOf("image_id"), "image=?", arrayOf(imageName),
            null, null, null
        )
        cursor.moveToFirst()
        return cursor.getInt(cursor.getColumnIndex("image_id"))
    }

    /**
     * True when the event has at least one videos row.
     */
    fun hasVideos(eventId: Int): Boolean {
        val cursor: Cursor = dbWritable.query("videos", arrayOf("video_id"),
            "video_event_id=?", arrayOf(eventId.toString()), null, null, null)
        return cursor.getCount() > 0
    }

    /**
     * Cover images, with id and extension, of every event_type 2 event, whatever their original
     * flag.
     */
    val eventCoverImages: Cursor
        get() = dbReadable.rawQuery(
            "SELECT image,image_id,image_extension FROM album_images a INNER JOIN events b ON a.image_id=b.cover_image_id "
                    + "WHERE b.event_type=2", null
        )

    /**
     * The event_type 2 covers still at original 0, with id and extension for fetching.
     */
    val pendingGalleryCoverImages: Cursor
        get() = dbReadable.rawQuery(
            "SELECT image,image_id,image_extension FROM album_images a INNER JOIN events b ON a.image_id=b.cover_image_id "
                    + "WHERE b.event_type=2 AND a.original=0", null
        )

    /**
     * Names of event_type 1 or 3 covers still at original 0; getOriginalGalleryImages returns the
     * same join at flag 1.
     */
    val unoriginalCoverImages: Cursor
        get() = dbReadable.rawQuery(
            "SELECT image FROM album_images a INNER JOIN events b ON a.image_id=b.cover_image_id WHERE a.original=? " +
                    "and (b.event_type=3 OR b.event_type=1)", arrayOf(0.toString())
        )

    /**
     * event_id is the primary key, so each event holds one queued image name, and a second call
     * for the same event overwrites the first.
     */
    fun insertDownloadableImage(eventId: Int, name: String) {
        val contentValues = ContentValues()
        contentValues.put("event_id", eventId)
        contentValues.put("event_image", name)
        writableDatabase.insertWithOnConflict("downloadable_images", null, contentValues, 5)
    }

    /**
     * Returns every queued pair already moved to the first row, or null if the query threw.
     */
    fun getDownloadableImages(): Cursor? {
        var cursor: Cursor? = null
        try {
            cursor = dbWritable.query(
                "downloadable_images", arrayOf("event_id", "event_image"), null, null,
                null, null, null
            )
            cursor!!.moveToFirst()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return cursor
    }

    /**
     * Empties the queue that insertDownloadableImage fills.
     */
    fun clearDownloadableImages() {
        writableDatabase.delete("downloadable_images", null, null)
    }

    /**
     * Removes the single queued entry of this event.
     */
    fun deleteDownloadableImage(eventId: Int) {
        writableDatabase.delete("downloadable_images", "event_id=?", arrayOf(eventId.toString()))
    }

    /**
     * Id, name and extension of every image row of the album, in table order.
     */
    fun getAlbumImageList(albumID: Int): Cursor {
        return dbWritable.query(
            "album_images", arrayOf("image_id", "image", "image_extension"), "album_id=?",
            arrayOf(albumID.toString()), null, null, null, null
        )
    }

    /**
     * Replaces by duration_id; the event link lives in event_id, which getDurations and
     * getDurationLocalities filter on.
     */
    fun insertDuration(durationId: Int, eventId: Int, name: String, date: String, startTime: String,
                       endTime: String, street: String, locality: String, city: String, district: String,
                       state: String, country: String, pincode: Int) {
        val contentValues = ContentValues()
        contentValues.put("duration_id", durationId)
        contentValues.put("event_id", eventId)
        contentValues.put("name", name)
        contentValues.put("durations_date", date)
        contentValues.put("start_time", startTime)
        contentValues.put("end_time", endTime)
        contentValues.put("street", street)
        contentValues.put("locality", locality)
        contentValues.put("city", city)
        contentValues.put("district", district)
        contentValues.put("state", state)
        contentValues.put("country", country)
        contentValues.put("pincode", pincode)
        writableDatabase.insertWithOnConflict("durations", null, contentValues, 5)
    }

    /**
     * Removes one duration by its own id, not by event.
     */
    fun deleteDuration(durationId: Int) {
        writableDatabase.delete("durations", "duration_id=?", arrayOf(durationId.toString()))
    }

    /**
     * Number of videos stored for the event.
     */
    fun getVideoCount(eventid: Int): Int {
        val cursor: Cursor = dbWritable.query("videos", arrayOf("video_id"), "video_event_id=?",
            arrayOf(eventid.toString()), null, null, null)
        return cursor.getCount()
    }

    /**
     * Ids of events with event_type 1 whose download_after_or_before_login is 1.
     */
    fun getDownloadAfterLogin(): Cursor {
        val cursor: Cursor = dbWritable.query("events", arrayOf("id"), "download_after_or_before_login=? and event_type=?",
            arrayOf(1.toString(), 1.toString()), null, null, null)
        return cursor
    }

    /**
     * The album's images still at original 0, including access_type, in table order.
     */
    fun getPendingAlbumImages(albumId: Int): Cursor {
        return dbWritable.query(
            "album_images", arrayOf("image_id", "image", "image_extension", "access_type"),
            "album_id=? AND original=?", arrayOf(albumId.toString(), 0.toString()), null,
            null, null, null
        )
    }

    /**
     * Declared nullable, but SQLiteDatabase.query returns a cursor, so an unknown id gives an
     * empty one rather than null.
     */
    fun getMusicById(musicId: Int): Cursor? {
        return dbWritable.query("album_musics", arrayOf("music_id","album_id","name",
          "extension","url","download_status","size","access_type"), "music_id=?",
          arrayOf(musicId.toString()), null, null, null)
    }

    /**
     * Updates url, size and extension in place; download_status is left for
     * updateMusicDownloadStatus.
     */
    fun updateMusic(musicId: Int, originalUrl: String, size: Long, extension: String) {
        val contentValues = ContentValues()
        contentValues.put("url", originalUrl)
        contentValues.put("size", size)
        contentValues.put("extension", extension)
        dbWritable.update("album_musics", contentValues, "music_id=?", arrayOf(musicId.toString()))
    }

    /**
     * Replaces the music row by music_id; download_status starts with the value the caller passes.
     */
    fun insertMusic(musicId: Int, albumId: Int, name: String, extension: String, url: String,
                    downloadStatus: Int, size: Long, accessType: Int) {
        val contentValues = ContentValues()
        contentValues.put("music_id", musicId)
        contentValues.put("album_id", albumId)
        contentValues.put("name", name)
        contentValues.put("extension", extension)
        contentValues.put("url", url)
        contentValues.put("download_status", downloadStatus)
        contentValues.put("size", size)
        contentValues.put("access_type", accessType)
        writableDatabase.insertWithOnConflict("album_musics", null, contentValues, 5)
    }

    /**
     * Deletes by image_id, the primary key, so at most one invitation image goes.
     */
    fun deleteInvitationImage(invitationImageId: Int) {
        writableDatabase.delete("invitation_images", "image_id=?", arrayOf(invitationImageId.toString()))
    }

    /**
     * Name and extension of one invitation image, unpositioned.
     */
    fun getInvitationImage(imageId: Int): Cursor {
        return dbWritable.query("invitation_images", arrayOf("image", "image_extension"), "image_id=?",
            arrayOf(imageId.toString()), null, null, null)
    }

    /**
     * Covers of the event's albums that are flagged original=1. For event 12 the built text ends
     * in WHERE a.original=1 and b.event_id=12.
     */
    fun getOriginalCoverImagesForEvent(eventId: Int): Cursor {
        val query = "SELECT image,image_id,image_extension FROM album_images"
        val sb = StringBuilder().append(query).append(" a INNER JOIN albums b ON a.image_id=b.cover_image_id")
        val query1 = sb.append(" WHERE a.original=1 and b.event_id=").append(eventId)
        return dbReadable.rawQuery(query1.toString(), null)
    }

    /**
     * Same join for covers still at original 0, with access_type added;
     * getNonOriginalImagesForEvent returns this same cursor.
     */
    fun getPendingCoverImagesForEvent(eventId: Int): Cursor {
        val query = "SELECT image,image_id,image_extension,access_type FROM album_images a INNER JOIN albums b" +
                " ON a.image_id=b.cover_image_id WHERE a.original=0 and b.event_id=" + eventId
        return dbReadable.rawQuery(query, null)
    }

    /**
     * Same result as getPendingCoverImagesForEvent.
     */
    fun getNonOriginalImagesForEvent(eventId: Int): Cursor = getPendingCoverImagesForEvent(eventId)

    /**
     * The event's invitation images already flagged original=1.
     */
    fun getOriginalInvitationImages(eventId: Int): Cursor {
        return dbWritable.query("invitation_images", arrayOf("image", "image_id", "image_extension"),
            "event_id=? AND original=?", arrayOf(eventId.toString(), 1.toString()), null, null, null)
    }

    /**
     * The event's invitation images still at original 0, with access_type.
     */
    fun getPendingInvitationImages(eventId: Int): Cursor {
        return dbWritable.query("invitation_images", arrayOf("image", "image_id", "image_extension", "access_type"),
            "event_id=? AND original=?", arrayOf(eventId.toString(), 0.toString()), null, null, null)
    }

    /**
     * True when the event still has an invitation image, or an album cover, at original 0. The
     * dumps only feed debug logs; getCount does not depend on the cursor position, so reading both
     * cursors for the log leaves the result unchanged.
     */
    fun hasPendingDownloads(eventId: Int): Boolean {
        val invitationCursor = getPendingInvitationImages(eventId)
        val albumCoverCursor = getAlbumCoverImages(eventId)
        AppUtils.logDebug("DbHelper : ", "event id: $eventId")
        AppUtils.logDebug("DbHelper : ", "invitation :" + DatabaseUtils.dumpCursorToString(invitationCursor))
        AppUtils.logDebug("DbHelper : ", "album cover :" + DatabaseUtils.dumpCursorToString(albumCoverCursor))
        return invitationCursor.getCount() > 0 || albumCoverCursor.getCount() > 0
    }

    /**
     * Replaces the phone row with the same id.
     */
    fun insertPhone(id: Int, phoneNumber: String) {
        val contentValues = ContentValues()
        contentValues.put("id", id)
        contentValues.put("phone_number", phoneNumber)
        writableDatabase.insertWithOnConflict("phone", null, contentValues, 5)
    }

    /**
     * pelleVia.db images of the album with update_status 1, sorted by p_name;
     * getPendingPredesignedImages and getCompletedPredesignedImages cover statuses 0 and 2.
     */
    fun getPredesignedImagesUpdated(albumId: Int): Cursor {
        return dbWritable.query(
            "p_album_images", arrayOf("p_image_id", "p_image", "update_status"),
            "p_album_id=? and update_status=?", arrayOf(albumId.toString(), 1.toString()),
            null, null, "p_name"
        )
    }

    /**
     * Replaces the social profile row with the same id.
     */
    fun insertSocialProfile(id: Int, type: String, socialProfile: String) {
        val contentValues = ContentValues()
        contentValues.put("id", id)
        contentValues.put("social_profile_type", type)
        contentValues.put("social_profile", socialProfile)
        writableDatabase.insertWithOnConflict("social_profiles", null, contentValues, 5)
    }

    /**
     * Removes one social profile by id.
     */
    fun deleteSocialProfile(socialProfileId: Int) {
        writableDatabase.delete("social_profiles", "id=?", arrayOf(socialProfileId.toString()))
    }

    /**
     * Type and value of every stored social profile.
     */
    fun getSocialProfiles(): Cursor {
        return dbWritable.query("social_profiles", arrayOf("social_profile_type", "social_profile"),
            null, null, null, null, null)
    }

    /**
     * Sets download_status of one music row in place.
     */
    fun updateMusicDownloadStatus(musicId: Int, status: Int) {
        val contentValues = ContentValues()
        contentValues.put("download_status", status)
        dbWritable.update("album_musics", contentValues, "music_id=?", arrayOf(musicId.toString()))
    }

    /**
     * Events with event_type 1 or 3 whose events_delete_status is 0, with the details that the
     * event list needs; getActiveEvents limits itself to type 1.
     */
    val activeEventsWithDetails: Cursor
        get() = dbWritable.query(
            "events", arrayOf(
                "id", "event_name", "cover_image_id", "random_id",
                "passcode", "url", "last_updated_at", "studio_name", "studio_city",
                "studio_district", "studio_logo", "required_for_share",
                "event_type", "events_visible_status", "events_studio_id",
                "event_category_name", "events_publish_status"
            ),
            "(event_type=? OR event_type=?) AND events_delete_status =? ",
            arrayOf(1.toString(), 3.toString(), "0"),
            null, null, null
        )

    /**
     * Needs the event to exist; an unknown id makes getInt throw CursorIndexOutOfBoundsException.
     */
    fun getEventLastUpdated(eventId: Int): Int {
        val cursor: Cursor = dbWritable.query(
            "events", arrayOf("last_updated_at"), "id=?",
            arrayOf(eventId.toString()), null, null, null
        )
        cursor.moveToFirst()
        return cursor.getInt(cursor.getColumnIndex("last_updated_at"))
    }

    /**
     * Declared nullable, but query returns a cursor; an unknown id gives an empty one.
     */
    fun getMusicName(musicId: Int): Cursor? {
        return dbWritable.query("album_musics", arrayOf("name"), "music_id=?",
            arrayOf(musicId.toString()), null, null, null)
    }

    /**
     * Removes one video by its id.
     */
    fun deleteVideo(videoId: Int) {
        writableDatabase.delete("videos", "video_id=?", arrayOf(videoId.toString()))
    }

    /**
     * Returns 0 when the album is unknown. It is declared Int? but never returns null here.
     */
    fun getAlbumMusicId(albumId: Int): Int? {
        val cursor: Cursor = dbWritable.query(
            "albums", arrayOf("musicId"), "album_id=?",
            arrayOf(albumId.toString()), null, null, null
        )
        return if ((cursor.getCount() <= 0 || !cursor.moveToFirst())) 0 else cursor.getInt(cursor.getColumnIndex("musicId"))
    }

    /**
     * removeMusic issues the same delete.
     */
    fun deleteMusic(musicId: Int) {
        writableDatabase.delete("album_musics", "music_id=?", arrayOf(musicId.toString()))
    }

    /**
     * Same delete as deleteMusic.
     */
    fun removeMusic(musicId: Int) {
        writableDatabase.delete("album_musics", "music_id=?", arrayOf(musicId.toString()))
    }

    /**
     * Counts the albums whose musicId equals this id and returns true for 0 or 1 of them; 2 or
     * more give false.
     */
    fun isMusicUnused(musicId: Int): Boolean {
        return dbWritable.query("albums", arrayOf("musicId"), "musicId=?", arrayOf(musicId.toString()), null, null, null).getCount() <= 1
    }

    /**
     * Name and extension of every invitation image of the event, for building file names.
     */
    fun getInvitationFiles(eventId: Int): Cursor {
        return dbWritable.query(
            "invitation_images", arrayOf("image", "image_extension"),
            "event_id=? ", arrayOf(eventId.toString()), null, null, null, null
        )
    }

    /**
     * Names of the album's images that already have thumb=1.
     */
    fun getThumbImages(albumId: Int): Cursor {
        return dbWritable.query(
            "album_images", arrayOf("image"), "thumb=? and album_id=?",
            arrayOf(1.toString(), albumId.toString()), null, null, null, null
        )
    }

    /**
     * Returns original_url only when exactly one invitation row has this name, otherwise the empty
     * string.
     */
    fun getInvitationOriginalUrl(imageName: String): String {
        val cursor = dbWritable.query(
            "invitation_images", arrayOf("original_url"), "image=? ", arrayOf(imageName),
            null, null, null
        )
        return if ((cursor.getCount() == 1)) {
            cursor.moveToFirst()
            cursor.getString(cursor.getColumnIndex("original_url"))
        } else ""
    }

    /**
     * Replaces by image_id. When originalUrl is null the column is left out, and since
     * original_url has no default in invitation_images it ends up NULL, even if a previous row had
     * a url.
     */
    fun insertInvitationImage(invitationId: Int, eventId: Int, invitationName: String, imageId: Int,
                              imageUrl: String, imageExtension: String, thumb: Int, original: Int,
                              originalUrl: String?, accessType: Int) {
        val contentValues = ContentValues()
        contentValues.put("invitation_id", invitationId)
        contentValues.put("event_id", eventId)
        contentValues.put("invitation_name", invitationName)
        contentValues.put("image_id", imageId)
        contentValues.put("image", imageUrl)
        contentValues.put("image_extension", imageExtension)
        contentValues.put("thumb", thumb)
        contentValues.put("original", original)
        contentValues.put("access_type", accessType)
        if (originalUrl != null) {
            contentValues.put("original_url", originalUrl)
        }

        writableDatabase.insertWithOnConflict("invitation_images", null, contentValues, 5)
    }

    /**
     * The event lookup sits outside the try, so an unknown eventId throws
     * CursorIndexOutOfBoundsException to the caller. Only a missing album image row is turned into
     * an empty string.
     */
    fun getEventCoverImageName(eventId: Int): String {
        val cursor = dbWritable.query("events", arrayOf("cover_image_id"), "id=?",
            arrayOf(eventId.toString()), null, null, null)
        cursor.moveToFirst()
        val imageId = cursor.getInt(cursor.getColumnIndex("cover_image_id"))
        return try {
            val cursor2 = dbWritable.query("album_images", arrayOf("image", "image_extension"), "image_id=?",
                arrayOf(imageId.toString()), null, null, null)
            cursor2.moveToFirst()
            cursor2.getString(cursor2.getColumnIndex("image")) + cursor2.getString(cursor2.getColumnIndex("image_extension"))
        } catch (ignored: Exception) {
            ""
        }
    }

    /**
     * Any failure on either lookup, such as an unknown album or cover id, gives the empty string;
     * otherwise it returns image + image_extension.
     */
    fun getAlbumCoverImageName(albumId: Int): String {
        return try {
            val cursor = dbWritable.query(
                "albums", arrayOf("cover_image_id"), "album_id=?",
                arrayOf(albumId.toString()), null, null, null
            )
            cursor.moveToFirst()
            val cover_image_id = cursor.getInt(cursor.getColumnIndex("cover_image_id"))
            val cursor2 = dbWritable.query(
                "album_images", arrayOf("image", "image_extension"),
                "image_id=?", arrayOf(cover_image_id.toString()), null, null, null
            )
            cursor2.moveToFirst()
            cursor2.getString(cursor2.getColumnIndex("image")) + cursor2.getString(cursor2.getColumnIndex("image_extension"))
        } catch (ignore: Exception) {
            ""
        }
    }

    /**
     * Writes the same columns as saveEvent, without the demo event cleanup, and also carries over
     * the current events_delete_status.
     */
    fun insertEvent(id: Int, eventName: String, categoryName: String, cover_image_id: Int,
                    event_type: Int, eventRandomId: String, passcode: Int, eventUrl: String, studioId: String,
                    last_updated: Int, studioName: String, studioCityName: String, studioDistrictName: String,
                    studioLogo: String, required_for_share: Int, total_view_count: Int,
                    downloadAfterLogin: Int, eventsVisibleStatus: Int) {
        val contentValues = ContentValues()
        contentValues.put("id", id)
        contentValues.put("event_name", eventName)
        contentValues.put("event_category_name", categoryName)
        contentValues.put("cover_image_id", cover_image_id)
        contentValues.put("event_type", event_type)
        contentValues.put("random_id", eventRandomId)
        contentValues.put("passcode", passcode)
        contentValues.put("url", eventUrl)
        contentValues.put("events_studio_id", studioId)
        contentValues.put("studio_name", studioName)
        contentValues.put("studio_city", studioCityName)
        contentValues.put("studio_district", studioDistrictName)
        contentValues.put("studio_logo", studioLogo)
        contentValues.put("required_for_share", required_for_share)
        contentValues.put("total_view_count", total_view_count)
        contentValues.put("already_viewed_count", 0)
        contentValues.put("download_after_or_before_login", downloadAfterLogin)
        contentValues.put("events_visible_status", eventsVisibleStatus)
        contentValues.put("events_delete_status", getEventDeleteStatus(id))
        writableDatabase.insertWithOnConflict("events", null, contentValues, 5)
    }

    /**
     * All events with event_type 2 and their display fields; unlike activeEventsWithDetails, the
     * delete flag is not checked.
     */
    fun getGalleryEvents(): Cursor {
        return dbWritable.query(
            "events", arrayOf(
                "id", "event_name", "cover_image_id", "random_id",
                "passcode", "url", "last_updated_at", "studio_name", "studio_city",
                "studio_district", "studio_logo", "required_for_share",
                "event_type", "events_visible_status", "event_category_name"
            ),
            "event_type=?", arrayOf(2.toString()), null, null, null
        )
    }

    /**
     * Covers of the event's albums still at original 0. The flag is bound, while eventId, an Int,
     * is concatenated into the text.
     */
    fun getAlbumCoverImages(eventId: Int): Cursor {
        val query = "SELECT image FROM album_images a INNER JOIN albums b ON a.image_id=b.cover_image_id" +
                " WHERE a.original=? and b.event_id=" + eventId
        return dbReadable.rawQuery(query, arrayOf(0.toString()))
    }

    /**
     * The album's images with name, extension and list_order, sorted by list_order ascending.
     */
    fun getAlbumImagesOrdered(albumId: Int): Cursor {
        return dbWritable.query(
            "album_images", arrayOf("image", "image_extension", "list_order"), "album_id=?",
            arrayOf(albumId.toString()), null, null, "list_order"
        )
    }

    /**
     * Stores album_size in place; getAlbumSize reads it back, and a new album starts at the column
     * default 0.
     */
    fun updateAlbumSize(albumSize: Int, albumId: Int) {
        val contentValues = ContentValues()
        contentValues.put("album_size", albumSize)
        dbWritable.update("albums", contentValues, "album_id=?", arrayOf(albumId.toString()))
    }

    /**
     * Same update as markAlbumImageThumb: every row with this image name gets the thumb flag.
     */
    fun markImageThumb(thumb: Int, url: String) {
        val contentValues = ContentValues()
        contentValues.put("thumb", thumb)
        dbWritable.update("album_images", contentValues, "image=?", arrayOf(url))
    }

    /**
     * Delegates to markImageThumb.
     */
    fun setImageThumb(thumb: Int, url: String) = markImageThumb(thumb, url)

    /**
     * Walks all matching rows and keeps the last random_url; no row gives the empty string.
     */
    fun getStudioRandomUrl(eventId: String): String {
        AppUtils.logDebug("EventID", eventId)
        val cursor = dbWritable.query(
            "studio_random_url", arrayOf("random_url"), "event_id=? ",
            arrayOf(eventId), null, null, null
        )
        return if (cursor.getCount() > 0 && cursor.moveToFirst()) {
            var s: String
            do {
                AppUtils.logDebug("InsideIf", cursor.getCount().toString() + " ")
                s = cursor.getString(0)
            } while (cursor.moveToNext())
            s
        } else {
            AppUtils.logDebug("InsideElse", cursor.getCount().toString())
            ""
        }
    }

    /**
     * Name and extension of every image in the event's albums, so the caller can find the files
     * before the rows go.
     */
    fun getTobeDeletedImages(eventId: Int): Cursor {
        val query = "SELECT image,image_extension FROM album_images" + " WHERE album_id IN (SELECT album_id FROM albums WHERE event_id = " + eventId +
                ")"
        AppUtils.logDebug("DBHelper:", "getTobeDeletedImagesId: Q : $query")
        return dbReadable.rawQuery(query, null)
    }

    /**
     * Id and name of every event_type row.
     */
    val eventTypes: Cursor
        get() = dbWritable.query("event_type", arrayOf("id", "event_name"), null, null, null, null, null)

    /**
     * Sets the event's last_updated_at to 0, which getEventLastUpdated then returns.
     */
    fun resetEventLastUpdated(eventId: Int) {
        val cv = ContentValues()
        cv.put("last_updated_at", 0)
        dbWritable.update("events", cv, "id=?", arrayOf(eventId.toString()))
    }

    /**
     * Name, url and publish status of every video of the event.
     */
    fun getVideosByEvent(eventId: Int): Cursor {
        return dbWritable.query(
            "videos",
            arrayOf("video_name", "video_url", "video_publish_status"),
            "video_event_id=?", arrayOf(eventId.toString()), null, null, null
        )
    }

    /**
     * Removes one phone row by id.
     */
    fun deletePhone(phoneId: Int) {
        writableDatabase.delete("phone", "id=?", arrayOf(phoneId.toString()))
    }

    /**
     * Looks in the pelleVia.db copy and takes the first row ordered by p_name. An unknown id or an
     * SQLiteException gives "default".
     */
    fun getPredesignedImageExtension(imageId: Int): String {
        var s = "default"
        var cursor: Cursor? = null
        try {
            cursor = dbReadable.query("p_album_images", arrayOf("p_image_extension"), "p_image_id=?",
                arrayOf(imageId.toString()), null, null, "p_name")
            if (cursor!!.getCount() > 0) {
                cursor.moveToFirst()
                s = cursor.getString(0)
            }
        } catch (e: SQLiteException) {
        } finally {
            // the cursor stays null when the query failed
            try {
                cursor!!.close()
            } catch (e: NullPointerException) {
            }
        }

        return s
    }

    /**
     * invitation_id is not the key of invitation_images, so every image row sharing this
     * invitation_id gets the new name.
     */
    fun updateInvitationName(invitationId: Int, name: String) {
        val contentValues = ContentValues()
        contentValues.put("invitation_name", name)
        dbWritable.update(
            "invitation_images", contentValues, "invitation_id=?",
            arrayOf(invitationId.toString())
        )
    }

    /**
     * Every stored email address.
     */
    val emails: Cursor
        get() = dbWritable.query("email", arrayOf("email_address"), null, null, null, null, null)

    /**
     * Removes one email row by id.
     */
    fun deleteEmail(emailId: Int) {
        writableDatabase.delete("email", "id=?", arrayOf(emailId.toString()))
    }

    /**
     * Id and name of every album image of every album.
     */
    fun getAllAlbumImages(): Cursor {
        return dbWritable.query("album_images", arrayOf("image_id", "image"), null, null, null, null, null)
    }

    /**
     * pelleVia.db images of the album still at p_original 0, sorted by p_name.
     */
    fun getPredesignedImagesNotOriginal(albumId: Int): Cursor {
        return dbReadable.query(
            "p_album_images", arrayOf("p_image"), "p_album_id=? and p_original=?",
            arrayOf(albumId.toString(), "0"), null, null, "p_name"
        )
    }

    /**
     * Counts a view and reports whether the event's view limit still allows it. Example with total
     * 3: already 2 becomes 3, is stored, and 3 <= 3 gives true; the next call stores 4 and returns
     * false. The event must exist, or getInt throws.
     */
    fun canViewAlbum(eventId: Int): Boolean {
        val columns = arrayOf("total_view_count", "already_viewed_count")
        val cursor: Cursor = dbWritable.query("events", columns, "id=?", arrayOf(eventId.toString()), null, null, null)
        cursor.moveToFirst()
        AppUtils.logDebug("DbHelper new : ", "isAbleToViewAlbum" + DatabaseUtils.dumpCursorToString(cursor))
        val totalViewCount = cursor.getInt(cursor.getColumnIndex("total_view_count"))
        val alreadyViewedCount = cursor.getInt(cursor.getColumnIndex("already_viewed_count"))
        // 0 stands for no limit here: the method returns true and the count is left unchanged.
        if (totalViewCount == 0) {
            return true
        }
        val contentValues = ContentValues()
        val viewedCount = alreadyViewedCount + 1
        contentValues.put("already_viewed_count", viewedCount)
        AppUtils.logDebug(
            "DbHelper new : ", "isAbleToViewAlbum " + viewedCount + " -- " + totalViewCount
        )
        // The new count is written even when it passes the limit, so it keeps rising with each
        // denied call.
        dbWritable.update("events", contentValues, "id=?", arrayOf(eventId.toString()))
        return viewedCount <= totalViewCount
    }

    /**
     * pelleVia.db images of the album with update_status 0, sorted by p_name.
     */
    fun getPendingPredesignedImages(albumId: Int): Cursor {
        return dbWritable.query(
            "p_album_images", arrayOf("p_image_id", "p_image", "update_status"),
            "p_album_id=? and update_status=?", arrayOf(albumId.toString(), 0.toString()), null, null, "p_name"
        )
    }

    /**
     * The argument is matched against random_id, not id. The row must exist, or getInt throws; the
     * method returns true when required_for_share is 0.
     */
    fun isShareNotRequired(eventId: String): Boolean {
        val cursor = dbWritable.query(
            "events", arrayOf("required_for_share"), "random_id=?",
            arrayOf(eventId), null, null, null
        )
        cursor.moveToFirst()
        return cursor.getInt(cursor.getColumnIndex("required_for_share")) == 0
    }

    /**
     * updated_at is a TEXT column, and getInt converts its text, so "1700" reads as 1700. An
     * unknown album makes getInt throw.
     */
    fun getAlbumUpdatedAt(albumId: Int): Int {
        val cursor = dbWritable.query(
            "albums", arrayOf("updated_at"), "album_id=?",
            arrayOf(albumId.toString()), null, null, null
        )
        cursor.moveToFirst()
        return cursor.getInt(cursor.getColumnIndex("updated_at"))
    }

    /**
     * Sets both urls of one invitation image, found by image_id.
     */
    fun updateInvitationUrls(id: Int, originalUrl: String, thumbUrl: String) {
        val contentValues = ContentValues()
        contentValues.put("original_url", originalUrl)
        contentValues.put("thumb_url", thumbUrl)
        dbWritable.update("invitation_images", contentValues, "image_id=?", arrayOf(id.toString()))
    }

    /**
     * Ids of all events with event_type 1, unpositioned.
     */
    fun getEventIds(): Cursor {
        return dbWritable.query("events", arrayOf("id"), "event_type=?", arrayOf(1.toString()), null, null, null)
    }

    /**
     * Ids of all events with event_type 3.
     */
    fun getDemoEventsCursor(): Cursor {
        return dbWritable.query("events", arrayOf("id"), "event_type=?", arrayOf(3.toString()), null, null, null)
    }

    /**
     * Same rows as getEventIds, already moved to the first row, or null if the query threw.
     */
    fun getEventIdsSafely(): Cursor? {
        var cursor: Cursor? = null
        try {
            cursor = dbWritable.query("events", arrayOf("id"), "event_type=?", arrayOf(1.toString()),
                null, null, null)
            cursor!!.moveToFirst()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return cursor
    }

    /**
     * True when a row with this image id exists.
     */
    fun hasAlbumImage(imageId: Int): Boolean {
        val cursor: Cursor = dbWritable.query(
            "album_images", arrayOf("image_id"), "image_id=?",
            arrayOf(imageId.toString()), null, null, null
        )
        return cursor.getCount() > 0
    }

    /**
     * Selects every column just to count rows. Any exception gives false, the same answer as an
     * album with no images.
     */
    fun hasAlbumImages(albumId: Int): Boolean {
        return try {
            val cursor = dbWritable.query("album_images", null, "album_id=?", arrayOf(albumId.toString()),
                null, null, null)
            cursor.getCount() > 0
        } catch (e: Exception) {
            false
        }
    }

    /**
     * removeAlbumImage issues the same delete.
     */
    fun deleteAlbumImage(imageId: Int) {
        writableDatabase.delete("album_images", "image_id=?", arrayOf(imageId.toString()))
    }

    /**
     * Same delete as deleteAlbumImage.
     */
    fun removeAlbumImage(imageId: Int) {
        writableDatabase.delete("album_images", "image_id=?", arrayOf(imageId.toString()))
    }

    /**
     * softStatus is stored as video_publish_status; replaces by video_id.
     */
    fun insertVideo(videoId: Int, eventId: Int, videoName: String, videoUrl: String, softStatus: Int) {
        val contentValues = ContentValues()
        contentValues.put("video_id", videoId)
        contentValues.put("video_event_id", eventId)
        contentValues.put("video_name", videoName)
        contentValues.put("video_url", videoUrl)
        contentValues.put("video_publish_status", softStatus)
        writableDatabase.insertWithOnConflict("videos", null, contentValues, 5)
    }

    /**
     * Same query text as pendingCoverImagesOfTypes: covers of event_type 1 or 3 still at original
     * 0.
     */
    val pendingCoverImages: Cursor
        get() = dbReadable.rawQuery(
            ("SELECT image,image_id,image_extension FROM album_images a " +
                    "INNER JOIN events b ON a.image_id=b.cover_image_id " +
                    "WHERE (b.event_type=1 OR b.event_type=3) AND a.original=0"), null)

    /**
     * Only event_type 1 events with events_delete_status 0; activeEventsWithDetails also takes
     * type 3.
     */
    fun getActiveEvents(): Cursor {
        return dbWritable.query("events", arrayOf("id"), "event_type =? AND events_delete_status =? ",
            arrayOf(1.toString(), "0"), null, null, null)
    }

    /**
     * One locality string per duration row of the event, in table order. The dump is only logged,
     * and it does not affect the count used below.
     */
    fun getDurationLocalities(eventId: Int): ArrayList<String> {
        val cursor =
            dbWritable.query("durations", arrayOf("duration_id", "locality"), "event_id=?", arrayOf(eventId.toString()),
                null, null, null)
        val durationLocalities = ArrayList<String>()
        val totalCountOfDurations = DatabaseUtils.dumpCursorToString(cursor)
        AppUtils.logDebug("totalCountOfDurations", totalCountOfDurations)
        if (cursor!!.getCount() > 0 && cursor.moveToFirst()) {
            do {
                durationLocalities.add(cursor.getString(cursor.getColumnIndex("locality")))
            } while (cursor.moveToNext())
        }
        return durationLocalities
    }

    /**
     * Name, date and times of every booked_Events_list row.
     */
    val bookedEvents: Cursor
        get() {
            return dbWritable.query("booked_Events_list",
                arrayOf("name", "date", "start_time", "end_time"),
                null, null, null, null, null
            )
        }

    /**
     * Replaces by id; lastUpdatedAt is kept as text, which getBookedLastUpdated reads back.
     */
    fun insertBookedEvent(bookedEventId: Int, eventName: String, date: String,
                          startTime: String, endTime: String, lastUpdatedAt: String) {
        val contentValues = ContentValues()
        contentValues.put("id", bookedEventId)
        contentValues.put("name", eventName)
        contentValues.put("date", date)
        contentValues.put("start_time", startTime)
        contentValues.put("end_time", endTime)
        contentValues.put("last_updated_at", lastUpdatedAt)
        writableDatabase.insertWithOnConflict("booked_Events_list", null, contentValues, 5)
    }

    /**
     * Builds one SubCategory per row of the event, returning an empty list when there are none.
     */
    fun getSubCategories(eventId: Int): ArrayList<SubCategory> {
        val subCategories = ArrayList<SubCategory>()
        val cursor = dbWritable.query(
            "event_sub_category", arrayOf("id", "sub_category_name"), "event_id=? ",
            arrayOf(eventId.toString()), null, null, null
        )
        if (cursor.getCount() == 0 || !cursor.moveToFirst()) {
            return subCategories
        }
        do {
            val subCategoryId = cursor.getInt(cursor.getColumnIndex("id"))
            val subCategoryName = cursor.getString(cursor.getColumnIndex("sub_category_name"))
            val subCategory = SubCategory(subCategoryId, subCategoryName)
            subCategories.add(subCategory)
        } while (cursor.moveToNext())
        return subCategories
    }

    /**
     * last_updated_at of the first booked_Events_list row as text; an empty table or an exception
     * gives "0".
     */
    fun getBookedLastUpdated(): String {
        try {
            val cursor = dbWritable.query("booked_Events_list", arrayOf("last_updated_at"), null, null, null, null, null, null)
            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                return cursor.getString(0).toString()
            }
            cursor.close()
        } catch (ignored: Exception) {
        }
        return "0"
    }

    /**
     * Replaces the image row by image_id inside a transaction that holds just this one insert.
     */
    fun insertAlbumImage(albumImageId: Int, albumId: Int, image: String, imageExtension: String,
                         imageThumb: Int, original: Int, listOrder: Int, originalUrl: String?,
                         accessType: Int) {
        val db = writableDatabase
        db.beginTransaction()
        val contentValues = ContentValues()
        contentValues.put("image_id", albumImageId)
        contentValues.put("album_id", albumId)
        contentValues.put("image", image)
        contentValues.put("image_extension", imageExtension)
        contentValues.put("thumb", imageThumb)
        contentValues.put("original", original)
        contentValues.put("list_order", listOrder)
        contentValues.put("access_type", accessType)
        // With a null originalUrl the column keeps its default "0", which isTemporaryUrlAvailable
        // reads as no url yet.
        if (originalUrl != null) {
            contentValues.put("original_url", originalUrl)
        }

        db.insertWithOnConflict("album_images", null, contentValues, 5)
        db.setTransactionSuccessful()
        db.endTransaction()
    }

    /**
     * Names of the album's images already flagged original=1.
     */
    fun getOriginalAlbumImages(albumId: Int): Cursor {
        return dbWritable.query(
            "album_images", arrayOf("image"), "original=? and album_id=?",
            arrayOf(1.toString(), albumId.toString()), null, null, null, null
        )
    }

    /**
     * Invitation name, image and extension of every invitation image of the event.
     */
    fun getInvitationsByEvent(eventId: Int): Cursor {
        return dbWritable.query("invitation_images", arrayOf("invitation_name", "image", "image_extension"),
            "event_id=? ",
            arrayOf(eventId.toString()), null, null, null
        )
    }

    /**
     * Replaces the email row with the same id.
     */
    fun insertEmail(id: Int, emailAddress: String) {
        val contentValues = ContentValues()
        contentValues.put("id", id)
        contentValues.put("email_address", emailAddress)
        writableDatabase.insertWithOnConflict("email", null, contentValues, 5)
    }

    /**
     * invitation_id of the first invitation image row of the event, or 0 when it has none.
     */
    fun getInvitationIdByEvent(eventId: Int): Int {
        val cursor = dbWritable.query("invitation_images", arrayOf("invitation_id"), "event_id=?",
            arrayOf(eventId.toString()), null, null, null)
        return if (cursor.getCount() > 0) {
            cursor.moveToFirst()
            cursor.getInt(cursor.getColumnIndex("invitation_id"))
        } else 0
    }

    /**
     * Ids of all albums with album_type 2 across events, moved to the first row, or null if the
     * query threw.
     */
    fun getGalleryAlbums(): Cursor? {
        var cursor: Cursor? = null
        try {
            cursor = dbWritable.query(
                "albums", arrayOf("album_id"),
                "album_type=?", arrayOf(2.toString()), null, null, null
            )
            cursor!!.moveToFirst()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return cursor
    }

    /**
     * Before storing the album, any album_type 4 rows are cleared: files first through
     * deleteAlbumImageFiles, then their image rows, then the albums rows. The album itself then
     * replaces any row with the same album_id. album_type and updated_at go into TEXT columns, so
     * 2 is stored as "2".
     */
    fun saveAlbum(id: Int, eventId: Int, albumName: String, cover_image_id: Int,
                  album_type: Int, album_music: Int, updated_at: Int,
                  orientationType: String, albumSize: String,
                  albumPublishStatus: Int) {
        if (hasDemoAlbums()) {
            deleteAlbumImageFiles()
            val query = "DELETE  FROM album_images where album_id= (SELECT album_id FROM albums where album_type=4)"
            dbWritable.execSQL(query)
            dbWritable.delete("albums", "album_type=?", arrayOf(4.toString()))
        }
        val contentValues = ContentValues()
        contentValues.put("album_id", id)
        contentValues.put("event_id", eventId)
        contentValues.put("album_name", albumName)
        contentValues.put("cover_image_id", cover_image_id)
        contentValues.put("album_type", album_type)
        contentValues.put("musicId", album_music)
        contentValues.put("updated_at", updated_at)
        contentValues.put("album_orientation_type", orientationType)
        contentValues.put("album_image_size", albumSize)
        contentValues.put("album_publish_status", albumPublishStatus)
        writableDatabase.insertWithOnConflict("albums", null, contentValues, 5)
    }

    /**
     * Name and extension of one album image, unpositioned.
     */
    fun getAlbumImage(imageId: Int): Cursor {
        return dbWritable.query("album_images", arrayOf("image", "image_extension"), "image_id=?",
            arrayOf(imageId.toString()), null, null, null)
    }

    /**
     * Needs the album to exist; an unknown id makes getInt throw CursorIndexOutOfBoundsException.
     */
    fun getAlbumSize(albumId: Int): Int {
        val cursor = dbWritable.query("albums", arrayOf("album_size"), "album_id=?",
            arrayOf(albumId.toString()), null, null, null)
        cursor.moveToFirst()
        return cursor.getInt(cursor.getColumnIndex("album_size"))
    }

    /**
     * Title and description of every about_us row.
     */
    fun getAboutUs(): Cursor {
        return dbWritable.query("about_us", arrayOf("title", "description"), null, null, null, null, null)
    }

    /**
     * about_us has no primary key, so the replace never finds a conflict and each call adds a row.
     */
    fun insertAboutUs(title: String, description: String) {
        val contentValues = ContentValues()
        contentValues.put("title", title)
        contentValues.put("description", description)
        writableDatabase.insertWithOnConflict("about_us", null, contentValues, 5)
    }

    /**
     * Replaces the contact_us row with the same id; getContactLastUpdated reads the stamp of the
     * first row.
     */
    fun insertContact(id: Int, name: String, website: String, lastUpdatedAt: Int) {
        val contentValues = ContentValues()
        contentValues.put("id", id)
        contentValues.put("name", name)
        contentValues.put("website", website)
        contentValues.put("last_updated_at", lastUpdatedAt)
        writableDatabase.insertWithOnConflict("contact_us", null, contentValues, 5)
    }

    /**
     * Removes one contact_us row by id.
     */
    fun deleteContact(contactId: Int) {
        writableDatabase.delete("contact_us", "id=?", arrayOf(contactId.toString()))
    }

    /**
     * Every stored field of the event's durations except the ids.
     */
    fun getDurations(eventId: Int): Cursor {
        return dbWritable.query("durations", arrayOf(
            "name","durations_date","start_time","end_time","street","locality",
            "city","district","state","country","pincode"), "event_id=? ",
          arrayOf(eventId.toString()), null, null, null)
    }

    /**
     * True when no row of the album has original 0; an album with no rows at all also gives true.
     */
    fun isAlbumFullyOriginal(albumId: Int): Boolean {
        val cursor1 = dbWritable.query("album_images", arrayOf("album_id"), "album_id=? AND original=?",
            arrayOf(albumId.toString(), 0.toString()), null, null, null)
        return cursor1.getCount() == 0
    }

    /**
     * The limit of 1 stops the query at the first pending row; no such row gives true.
     */
    fun hasNoPendingOriginal(albumId: Int): Boolean {
        val cursor = dbWritable.query("album_images", arrayOf("image"), "original=? AND album_id=?",
            arrayOf(0.toString(), albumId.toString()), null, null, null, 1.toString())
        return cursor.getCount() <= 0
    }

    /**
     * Looks in the pelleVia.db copy and takes the first row ordered by p_name. An unknown id or an
     * SQLiteException gives "default".
     */
    fun getPredesignedImageName(imageId: Int): String {
        var imageName = "default"
        var cursor: Cursor? = null

        try {
            cursor = dbReadable.query("p_album_images", arrayOf("p_image"),
                "p_image_id=?", arrayOf(imageId.toString()), null, null, "p_name")
            if (cursor!!.getCount() > 0) {
                cursor.moveToFirst()
                imageName = cursor.getString(0)
            }
        } catch (sqLiteException: SQLiteException) {
        } finally {
            // the cursor stays null when the query failed
            try {
                cursor!!.close()
            } catch (e: NullPointerException) {
            }
        }

        return imageName
    }

    /**
     * Both conditions are needed: at least one invitation image and at least one duration row.
     */
    fun hasInvitationsAndDurations(eventId: Int): Boolean {
        return (getInvitationCount(eventId) > 0) && !getDurationLocalities(eventId).isEmpty()
    }

    /**
     * pelleVia.db predesigned albums with p_album_type 1 that are neither deleted nor marked demo,
     * moved to the first row, or null if the query threw.
     */
    fun getPredesignedAlbums(): Cursor? {
        var cursor: Cursor? = null
        try {
            cursor = dbWritable.query(
                "p_albums",
                arrayOf(
                    "p_albums_id", "p_album_name", "p_album_date",
                    "p_event_type", "p_cover_image_id", "p_album_type",
                    "p_updated_at", "p_studio_name", "p_studio_district",
                    "p_studio_logo", "update_status", "studio_id", "visible_status"
                ),
                "p_album_type=? AND deleted_status =? AND predesigned_album_is_demo_or_not =? ",
                arrayOf(1.toString(), "0", "0"), null, null, null
            )
            cursor!!.moveToFirst()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return cursor
    }

    /**
     * id and update_status of every pelleVia.db image of the album.
     */
    fun getPredesignedImageStatuses(albumId: Int): Cursor {
        return dbWritable.query("p_album_images", arrayOf("p_image_id", "update_status"), "p_album_id=? ",
            arrayOf(albumId.toString()), null, null, null)
    }

    /**
     * Removes one row from the pelleVia.db copy, not from the Room copy.
     */
    fun deletePredesignedImage(imageId: Int) {
        writableDatabase.delete("p_album_images", "p_image_id=?", arrayOf(imageId.toString()))
    }

    /**
     * Summary columns of every pelleVia.db predesigned album, unfiltered.
     */
    fun getPredesignedAlbumList(): Cursor {
        return dbWritable.query(
            "p_albums", arrayOf(
                "p_albums_id", "p_album_type",
                "p_album_date", "p_album_name",
                "p_cover_image_id", "p_event_type", "p_updated_at"
            ),
            null, null, null, null, null
        )
    }

    /**
     * Always returns null.
     */
    fun getNullCursor(): Cursor? {
        return null
    }

    /**
     * pelleVia.db predesigned albums whose demo flag is 1, moved to the first row, or null if the
     * query threw.
     */
    val demoPredesignedAlbums: Cursor?
        get() {
            var cursor: Cursor? = null
            try {
                cursor = dbWritable.query(
                    "p_albums", arrayOf(
                        "p_albums_id", "p_album_name", "p_album_date",
                        "p_event_type", "p_cover_image_id", "p_album_type",
                        "p_updated_at", "p_studio_name", "p_studio_district",
                        "p_studio_logo", "update_status", "studio_id", "visible_status"
                    ),
                    "predesigned_album_is_demo_or_not=? ", arrayOf("1"), null, null, null, null
                )
                cursor!!.moveToFirst()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return cursor
        }

    /**
     * Asks the Room copy through pQuery whether any predesigned album points at the event; an
     * exception is printed and gives false.
     */
    fun hasPredesignedAlbum(eventId: Int): Boolean {
        return try {
            val cursor = pQuery(
                "p_albums", arrayOf("p_albums_event_id"), "p_albums_event_id=?",
                arrayOf(eventId.toString()), null, null, null
            )
            cursor.getCount() > 0
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /**
     * Id and p_updated_at of every pelleVia.db predesigned album.
     */
    fun getPredesignedAlbumUpdates(): Cursor {
        return dbWritable.query(
            "p_albums", arrayOf(
                "p_albums_id",
                "p_updated_at"
            ),
            null, null, null, null, null
        )
    }

    /**
     * Covers in the Room copy still at p_original 0, with name and id.
     */
    fun getPredesignedCoverImages(): Cursor {
        return pDb.query(
            "SELECT p_image,p_image_id FROM p_album_images a INNER JOIN p_albums b ON a.p_image_id=b.p_cover_image_id " +
                    "WHERE a.p_original=?", arrayOf(0.toString())
        )
    }

    /**
     * All images of one predesigned album in the Room copy, with name, id and extension.
     */
    fun getPredesignedAlbumImages(albumId: Int): Cursor {
        return pQuery("p_album_images", arrayOf("p_image", "p_image_id", "p_image_extension"),
            "p_album_id=?", arrayOf(albumId.toString()), null, null, null, null)
    }

    /**
     * Images of one predesigned album in the Room copy still at p_original 0.
     */
    fun getPendingPredesignedAlbumImages(albumId: Int): Cursor {
        return pQuery("p_album_images", arrayOf("p_image", "p_image_id", "p_image_extension"),
            "p_album_id=? AND p_original=?", arrayOf(albumId.toString(), 0.toString()), null, null, null, null)
    }

    /**
     * Builds a helper on the application context the first time this object is asked, and returns
     * the same one afterwards. Building it runs init again, which refreshes the companion handles.
     */
    @Synchronized
    fun getInstance(context: Context): DatabaseHelper {
        if (instance == null) {
            instance = DatabaseHelper(context.applicationContext)
        }
        return instance!!
    }

    /**
     * Drops each table it is about to create, then creates the full schema. On a fresh file the
     * drops find nothing, and IF EXISTS keeps them from failing. recreateTables builds the same
     * tables on upgrade, except country_codes.
     */
    override fun onCreate(db: SQLiteDatabase) {
        val sql_drop_events_tbl = "DROP TABLE IF EXISTS events"
        val sql_drop_albums_tbl = "DROP TABLE IF EXISTS albums"
        val sql_drop_album_images_tbl = "DROP TABLE IF EXISTS album_images"
        val sql_drop_contact_us_tbl = "DROP TABLE IF EXISTS contact_us"
        val sql_drop_event_type_tbl = "DROP TABLE IF EXISTS event_type"
        val sql_drop_downloaded_images_tbl = "DROP TABLE IF EXISTS downloaded_images"
        val sql_drop_deleted_images_tbl = "DROP TABLE IF EXISTS delete_images"
        val sql_drop_downloadable_images_tbl = "DROP TABLE IF EXISTS downloadable_images"
        val sql_drop_predesigned_albums_tbl = "DROP TABLE IF EXISTS p_albums"
        val sql_drop_predesigned_album_images_tbl = "DROP TABLE IF EXISTS p_album_images"
        val sql_drop_country_codes_tbl = "DROP TABLE IF EXISTS country_codes"
        val sql_drop_phone_tbl = "DROP TABLE IF EXISTS phone"
        val sql_drop_email_tbl = "DROP TABLE IF EXISTS email"
        val sql_drop_social_profile_tbl = "DROP TABLE IF EXISTS social_profiles"
        val sql_drop_address_table = "DROP TABLE IF EXISTS address"
        val sql_drop_about_us_table = "DROP TABLE IF EXISTS about_us"
        val sql_drop_downloaded_predesigned_images_tbl = "DROP TABLE IF EXISTS downloaded_predesigned_images"
        val sql_drop_booked_events_tbl = "DROP TABLE IF EXISTS booked_Events_list"
        val sql_drop_videos_tbl = "DROP TABLE IF EXISTS videos"
        val sql_drop_invitations_tbl = "DROP TABLE IF EXISTS invitation_images"
        val sql_drop_durations_table = "DROP TABLE IF EXISTS durations"
        val sql_drop_studio_random_url_table = "DROP TABLE IF EXISTS studio_random_url"
        val sql_drop_deleted_events_table = "DROP TABLE IF EXISTS deleted_events"
        val sql_drop_common_last_updated =
            "DROP TABLE IF EXISTS common_lastUpdatedAt"
        val sql_drop_event_sub_category_table = "DROP TABLE IF EXISTS " + "event_sub_category"
        val sql_drop_event_sub_category_table_table = "DROP TABLE IF EXISTS " + "event_sub_category"
        val sql_drop_music_table = "DROP TABLE IF EXISTS album_musics"


        val sql_create_events_tbl = (" CREATE TABLE " + "events" + " ( id INTEGER PRIMARY KEY ,event_name TEXT, "
                + "cover_image_id INTEGER, event_category_name TEXT, "
                + "event_type INTEGER, "
                + "random_id TEXT, "
                + "passcode INTEGER, "
                + "url TEXT, "
                + "last_updated_at INTEGER, "
                + "events_studio_id TEXT, "
                + "studio_name TEXT, studio_city TEXT, studio_district TEXT, studio_logo TEXT,"
                + " required_for_share INTEGER, total_view_count INTEGER, already_viewed_count INTEGER,"
                + " download_after_or_before_login INTEGER, "
                + "events_visible_status INTEGER DEFAULT 0, "
                + "events_delete_status INTEGER DEFAULT 0, "
                + "events_publish_status INTEGER DEFAULT 1"
                + ");")

        // album_name is declared INTEGER, and cover_image_id, album_type and updated_at are
        // declared TEXT. SQLite converts stored values to the declared affinity where it can, so
        // album_type 2 is kept as the text "2".
        val sql_create_albums_tbl = (" CREATE TABLE " + "albums" + " ( album_id INTEGER PRIMARY KEY ,event_id INTEGER, "
                + "album_name INTEGER ,"
                + "cover_image_id TEXT ,"
                + "album_type TEXT ,"
                + "musicId INTEGER ,"
                + "updated_at TEXT ,"
                + "album_orientation_type TEXT ,"
                + "number_of_half_images INTEGER DEFAULT 3,"
                + "album_image_size INTEGER ,"
                + "album_size INTEGER DEFAULT 0,"
                + "album_publish_status INTEGER DEFAULT 1"
                + ");")

        // original_url and thumb_url default to the integer 0, which TEXT affinity stores as "0";
        // that is the value isTemporaryUrlAvailable checks for.
        val sql_create_album_images_tbl = (" CREATE TABLE " + "album_images" + " ( image_id INTEGER PRIMARY KEY ,album_id INTEGER, "
                + "image TEXT, "
                + "image_extension TEXT, "
                + "original_url TEXT DEFAULT 0, "
                + "thumb_url TEXT DEFAULT 0, "
                + "thumb INTEGER DEFAULT 0 ,"
                + "original INTEGER DEFAULT 0, "
                + "list_order INTEGER, "
                + "access_type INTEGER"
                + "); ")

        val sql_create_contact_us_tbl = ("CREATE TABLE " +
                "contact_us" + " (" +
                "id INTEGER PRIMARY KEY ," +
                "name TEXT ," +
                "website TEXT ," +
                "last_updated_at INTEGER );")
        val sql_create_event_type_tbl = (" CREATE TABLE " + "event_type" + " ( id INTEGER PRIMARY KEY ,"
                + "event_name TEXT ,"
                + "updated_at INTEGER ); ")
        // Single-column tables keyed by the value itself, so the replacing inserts never leave
        // duplicates.
        val CREATE_DOWNLOADED_IMAGE_TBL = (" CREATE TABLE " + "downloaded_images" + " ( image_urls  TEXT PRIMARY KEY ); ")
        val CREATE_DELETED_IMAGE_TBL = (" CREATE TABLE " + "delete_images" + " ( image_name  TEXT PRIMARY KEY ); ")
        // Keyed by event_id, so at most one queued image per event.
        val CREATE_DOWNLOADABLE_IMAGES_TBL =
            (" CREATE TABLE " + "downloadable_images" + " ( event_id INTEGER PRIMARY KEY, event_image TEXT); ")
        val CREATE_PREDESIGNED_ALBUMS_TABLE =
            (" CREATE TABLE " + "p_albums" + " ( "
                    + "p_albums_id INTEGER PRIMARY KEY ,"
                    + "p_albums_event_id INTEGER,"
                    + "studio_id TEXT ,"
                    + "p_album_type INTEGER ,"
                    + "p_album_date TEXT ,"
                    + "p_album_name TEXT ,"
                    + "p_cover_image_id TEXT ,"
                    + "p_event_type TEXT ,"
                    + "p_updated_at INTEGER,"
                    + "p_studio_name TEXT,"
                    + "p_studio_district TEXT,"
                    + "p_studio_logo TEXT,"
                    + "update_status INTEGER ,"
                    + "visible_status INTEGER DEFAULT 0,"
                    + "deleted_status INTEGER DEFAULT 0,"
                    + "predesigned_album_is_demo_or_not INTEGER"
                    + "); ")
        val CREATE_PREDESIGNED_ALBUM_IMAGES_TABLE =
            (" CREATE TABLE " + "p_album_images" + " ( p_image_id INTEGER PRIMARY KEY ,"
                    + "p_album_id INTEGER ,"
                    + "p_name TEXT,"
                    + "p_image TEXT,"
                    + "p_image_extension TEXT,"
                    + "update_status INTEGER ,"
                    + "original_url TEXT ,"
                    + "thumb_url TEXT ,"
                    + "p_thumb INTEGER DEFAULT 0 ,p_original INTEGER DEFAULT 0 );"
                    + " ")

        val CREATE_COUNTRY_CODES_TABLE = (" CREATE TABLE " + "country_codes" + " ( id INTEGER PRIMARY KEY ,"
                + "country_name TEXT ,"
                + "country_code TEXT,country_short_code TEXT"
                + " );")

        val CREATE_PHONE_TABLE = ("CREATE TABLE phone (id INTEGER PRIMARY KEY ,phone_number TEXT );")

        val CREATE_EMAIL_TABLE = ("CREATE TABLE email (id INTEGER PRIMARY KEY ,email_address TEXT );")

        val CREATE_SOCIAL_PROFILE_TABLE = ("CREATE TABLE social_profiles (" +
                "id INTEGER PRIMARY KEY ," +
                "social_profile_type TEXT ," +
                "social_profile TEXT );")

        val CREATE_ADDRESS_TABLE = ("CREATE TABLE address (id INTEGER PRIMARY KEY ," +
                "street TEXT ," +
                "locality TEXT ," +
                "city TEXT ," +
                "district TEXT ," +
                "state TEXT ," +
                "country TEXT ," +
                "pincode INTEGER" +
                " );")

        val CREATE_ABOUT_US_TABLE = ("CREATE TABLE about_us (" +
                "title TEXT ," +
                "description TEXT" +
                " );")

        val CREATE_DOWNLOADED_PREDESIGNED_IMAGE_TBL =
            (" CREATE TABLE " + "downloaded_predesigned_images" + " ( image_urls  TEXT PRIMARY KEY ); ")
        val CREATE_BOOKED_EVENTS_TBL =
            ("CREATE TABLE " + "booked_Events_list" + " (" +
                    "id INTEGER PRIMARY KEY ," +
                    "name TEXT , " +
                    "date TEXT ," +
                    "start_time TEXT ," +
                    "end_time TEXT ," +
                    "last_updated_at TEXT" +
                    ");")

        val CREATE_VIDEO_TBL =
            (" CREATE TABLE " + "videos" + " ( "
                    + "video_id INTEGER PRIMARY KEY ,"
                    + "video_event_id INTEGER, "
                    + "video_name TEXT, "
                    + "video_url TEXT, "
                    + "video_publish_status INTEGER DEFAULT 1"
                    + ");")


        // image_id is the key; several rows may share one invitation_id, which is why
        // updateInvitationName can change many rows.
        val CREATE_INVITATION_TBL =
            (" CREATE TABLE " + "invitation_images" + " ( "
                    + "invitation_id INTEGER, "
                    + "event_id INTEGER, "
                    + "invitation_name TEXT, "
                    + "image_id INTEGER PRIMARY KEY, "
                    + "image TEXT, "
                    + "image_extension TEXT, "
                    + "original_url TEXT, "
                    + "thumb_url TEXT, "
                    + "thumb INTEGER DEFAULT 0 ,"
                    + "original INTEGER DEFAULT 0 ,"
                    + "access_type INTEGER"
                    + "); ")

        val CREATE_DURATIONS_TABLE =
            (" CREATE TABLE " + "durations" + " ( "
                    + "duration_id INTEGER PRIMARY KEY ,"
                    + "event_id INTEGER, "
                    + "name TEXT, "
                    + "durations_date TEXT, "
                    + "start_time TEXT, "
                    + "end_time TEXT, "
                    + "street TEXT, "
                    + "locality TEXT, "
                    + "city TEXT, "
                    + "district TEXT, "
                    + "state TEXT, "
                    + "country TEXT, "
                    + "pincode INTEGER"
                    + ");")

        val CREATE_STUDIO_RANDOM_URL_TABLE = ("CREATE TABLE " +
                "studio_random_url" + " (" +
                "id INTEGER PRIMARY KEY ," +
                "event_id INTEGER , " +
                "random_url TEXT" +
                ");")

        val CREATE_DELETED_EVENT_TBL =
            ("CREATE TABLE " + "deleted_events" + " (" +
                    "id INTEGER PRIMARY KEY ," +
                    "name TEXT" +
                    " );")
        val CREATE_EVENT_SUB_CATEGORY_TABLE =
            (" CREATE TABLE " + "event_sub_category" + " ( "
                    + "id INTEGER PRIMARY KEY ,"
                    + "event_id INTEGER ,"
                    + "sub_category_name TEXT "
                    + "); ")
        // Keyed by url; last_updated_at is TEXT, so stored numbers come back as text.
        val CREATE_COMMON_LAST_TIME_UPDATED_TBL =
            (" CREATE TABLE " + "common_lastUpdatedAt" + " (url TEXT PRIMARY KEY ,last_updated_at TEXT); ")

        val CREATE_MUSIC_TBL =
            (" CREATE TABLE " + "album_musics" + " ( "
                    + "music_id INTEGER PRIMARY KEY ,"
                    + "album_id INTEGER, "
                    + "name TEXT,"
                    + "extension TEXT, "
                    + "url TEXT, "
                    + "download_status INTEGER DEFAULT 0 , "
                    + "size INTEGER, "
                    + "access_type INTEGER"
                    + "); ")

        db.execSQL(sql_drop_events_tbl)
        db.execSQL(sql_drop_albums_tbl)
        db.execSQL(sql_drop_album_images_tbl)
        db.execSQL(sql_drop_contact_us_tbl)
        db.execSQL(sql_drop_event_type_tbl)
        db.execSQL(sql_drop_downloaded_images_tbl)
        db.execSQL(sql_drop_deleted_images_tbl)
        db.execSQL(sql_drop_downloadable_images_tbl)
        db.execSQL(sql_drop_predesigned_albums_tbl)
        db.execSQL(sql_drop_predesigned_album_images_tbl)
        db.execSQL(sql_drop_country_codes_tbl)
        db.execSQL(sql_drop_phone_tbl)
        db.execSQL(sql_drop_email_tbl)
        db.execSQL(sql_drop_social_profile_tbl)
        db.execSQL(sql_drop_address_table)
        db.execSQL(sql_drop_about_us_table)
        db.execSQL(sql_drop_downloaded_predesigned_images_tbl)
        db.execSQL(sql_drop_booked_events_tbl)
        db.execSQL(sql_drop_videos_tbl)
        db.execSQL(sql_drop_invitations_tbl)
        db.execSQL(sql_drop_durations_table)
        db.execSQL(sql_drop_studio_random_url_table)
        db.execSQL(sql_drop_deleted_events_table)
        db.execSQL((sql_drop_common_last_updated))
        db.execSQL(sql_drop_event_sub_category_table)
        db.execSQL(sql_drop_event_sub_category_table_table)
        db.execSQL(sql_drop_music_table)


        db.execSQL(sql_create_events_tbl)
        db.execSQL(sql_create_albums_tbl)
        db.execSQL(sql_create_album_images_tbl)
        db.execSQL(sql_create_contact_us_tbl)
        db.execSQL(sql_create_event_type_tbl)
        db.execSQL(CREATE_DOWNLOADED_IMAGE_TBL)
        db.execSQL(CREATE_DELETED_IMAGE_TBL)
        db.execSQL(CREATE_DOWNLOADABLE_IMAGES_TBL)
        db.execSQL(CREATE_PREDESIGNED_ALBUMS_TABLE)
        db.execSQL(CREATE_PREDESIGNED_ALBUM_IMAGES_TABLE)
        db.execSQL(CREATE_COUNTRY_CODES_TABLE)
        db.execSQL(CREATE_PHONE_TABLE)
        db.execSQL(CREATE_EMAIL_TABLE)
        db.execSQL(CREATE_SOCIAL_PROFILE_TABLE)
        db.execSQL(CREATE_ADDRESS_TABLE)
        db.execSQL(CREATE_ABOUT_US_TABLE)
        db.execSQL(CREATE_DOWNLOADED_PREDESIGNED_IMAGE_TBL)
        db.execSQL(CREATE_BOOKED_EVENTS_TBL)
        db.execSQL(CREATE_VIDEO_TBL)
        db.execSQL(CREATE_INVITATION_TBL)
        db.execSQL(CREATE_DURATIONS_TABLE)
        db.execSQL(CREATE_STUDIO_RANDOM_URL_TABLE)
        db.execSQL(CREATE_DELETED_EVENT_TBL)
        db.execSQL(CREATE_EVENT_SUB_CATEGORY_TABLE)
        db.execSQL(CREATE_COMMON_LAST_TIME_UPDATED_TBL)
        db.execSQL(CREATE_MUSIC_TBL)
    }

    /**
     * Rebuilds instead of migrating: rows in the dropped tables are lost, so the method resets the
     * sync preferences and queues a worker to fetch events again. SQLiteOpenHelper calls it while
     * opening the database, which for this class happens in the constructor, so this work runs on
     * whichever thread first builds a helper.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        AppUtils.logDebug("DbHelper :", "inside onUpgrade()")
        recreateTables(db)
        resetPredesignedAlbumPrefs()
        AppUtils.logDebug("DbHelper demoalbum:", "onUpgrade: old:" + oldVersion + " , new:" + newVersion)
        // Runs only when the stored version is 33 or lower. Each entry directly inside the main
        // folder is deleted together with the files one level below it, and then the app cache is
        // cleared. File.delete removes a folder only once it is empty.
        if (oldVersion <= 33) {
            PrefsAccess.putStringPref(context!!, "isDownloadPredesignedAlbum", "0")
            AppUtils.logDebug("DbHelper demoalbum:", "onUpgrade:")
            val mainFolder = context?.getExternalFilesDir(null)?.toString() + "/" + context?.getString(R.string.main_folder_name)
            // listFiles returns null when the folder is missing or unreadable, and the elvis
            // operator turns that into an empty loop.
            for (child in File(mainFolder).listFiles() ?: arrayOf()) {
                if (child.listFiles() != null) {
                    for (thumb in child.listFiles()) {
                        AppUtils.logDebug("DbHelper demoalbum:", "IMAGE THUMB: " + child.getPath())
                        thumb.delete()
                    }
                }
                AppUtils.logDebug("DbHelper demoalbum:", "IMAGE: " + child.getPath())
                if (child.delete()) {
                    AppUtils.logDebug("DbHelper demoalbum:", child.getPath() + " original deleted")
                }
                // When the plain delete leaves the file, the canonical path is tried next. After
                // that comes Context.deleteFile with the bare name, which acts on the app's
                // private files directory rather than this folder. The other file loops below
                // repeat this sequence.
                if (child.exists()) {
                    child.getCanonicalFile().delete()
                    if (child.exists()) {
                        context?.deleteFile(child.getName())
                    }
                }
            }
            AppUtils.deleteCache(context!!)
        }
        // Cleared before either worker is queued.
        PrefsAccess.putBooleanPref(context!!, "isGetExistingEventsWhileUpdatingApp", false)
        // Logged-in users get their events through GetUserAllEventsWorker; otherwise
        // getDeviceAllEvents queues the device-based worker. Both are one-time requests that
        // WorkManager runs later, not during this call.
        if (PrefsAccess.getBooleanPref(context!!, "isUserLogin", false)) {
            val getUserAllEventsWorker = OneTimeWorkRequest.Builder(GetUserAllEventsWorker::class.java)
            WorkManager.getInstance(context!!).enqueue(getUserAllEventsWorker.build())
        } else {
            getDeviceAllEvents()
        }
        resetCompletedAlbumGuide()
    }

    /**
     * Drops and recreates the listed tables. country_codes is neither dropped nor recreated, so
     * its rows carry over. album_musics is never dropped and is only created when missing, so
     * stored music rows survive too.
     */
    private fun recreateTables(database: SQLiteDatabase) {
        database.execSQL("DROP TABLE IF EXISTS events")
        database.execSQL("DROP TABLE IF EXISTS albums")
        database.execSQL("DROP TABLE IF EXISTS album_images")
        database.execSQL("DROP TABLE IF EXISTS contact_us")
        database.execSQL("DROP TABLE IF EXISTS event_type")
        database.execSQL("DROP TABLE IF EXISTS downloaded_images")
        database.execSQL("DROP TABLE IF EXISTS delete_images")
        database.execSQL("DROP TABLE IF EXISTS downloadable_images")
        database.execSQL("DROP TABLE IF EXISTS p_albums")
        database.execSQL("DROP TABLE IF EXISTS p_album_images")
        database.execSQL("DROP TABLE IF EXISTS phone")
        database.execSQL("DROP TABLE IF EXISTS email")
        database.execSQL("DROP TABLE IF EXISTS social_profiles")
        database.execSQL("DROP TABLE IF EXISTS address")
        database.execSQL("DROP TABLE IF EXISTS about_us")
        database.execSQL("DROP TABLE IF EXISTS downloaded_predesigned_images")
        database.execSQL("DROP TABLE IF EXISTS booked_Events_list")
        database.execSQL("DROP TABLE IF EXISTS videos")
        database.execSQL("DROP TABLE IF EXISTS invitation_images")
        database.execSQL("DROP TABLE IF EXISTS durations")
        database.execSQL("DROP TABLE IF EXISTS studio_random_url")
        database.execSQL("DROP TABLE IF EXISTS deleted_events")
        database.execSQL("DROP TABLE IF EXISTS common_lastUpdatedAt")
        database.execSQL("DROP TABLE IF EXISTS event_sub_category")
        database.execSQL(" CREATE TABLE events ( id INTEGER PRIMARY KEY ,event_name TEXT, cover_image_id INTEGER, event_category_name TEXT, event_type INTEGER, random_id TEXT, passcode INTEGER, url TEXT, last_updated_at INTEGER, events_studio_id TEXT, studio_name TEXT, studio_city TEXT, studio_district TEXT, studio_logo TEXT, required_for_share INTEGER, total_view_count INTEGER, already_viewed_count INTEGER, download_after_or_before_login INTEGER, events_visible_status INTEGER DEFAULT 0, events_delete_status INTEGER DEFAULT 0, events_publish_status INTEGER DEFAULT 1);")
        database.execSQL(" CREATE TABLE albums ( album_id INTEGER PRIMARY KEY ,event_id INTEGER, album_name INTEGER ,cover_image_id TEXT ,album_type TEXT ,musicId INTEGER ,updated_at TEXT ,album_orientation_type TEXT ,number_of_half_images INTEGER DEFAULT 3,album_image_size INTEGER ,album_size INTEGER DEFAULT 0,album_publish_status INTEGER DEFAULT 1);")
        database.execSQL(" CREATE TABLE album_images ( image_id INTEGER PRIMARY KEY ,album_id INTEGER, image TEXT, image_extension TEXT, original_url TEXT DEFAULT 0, thumb_url TEXT DEFAULT 0, thumb INTEGER DEFAULT 0 ,original INTEGER DEFAULT 0, list_order INTEGER, access_type INTEGER); ")
        database.execSQL("CREATE TABLE contact_us (id INTEGER PRIMARY KEY ,name TEXT ,website TEXT ,last_updated_at INTEGER );")
        database.execSQL(" CREATE TABLE event_type ( id INTEGER PRIMARY KEY ,event_name TEXT ,updated_at INTEGER ); ")
        database.execSQL(" CREATE TABLE downloaded_images ( image_urls  TEXT PRIMARY KEY ); ")
        database.execSQL(" CREATE TABLE delete_images ( image_name  TEXT PRIMARY KEY ); ")
        database.execSQL(" CREATE TABLE downloadable_images ( event_id INTEGER PRIMARY KEY, event_image TEXT); ")
        database.execSQL(" CREATE TABLE p_albums ( p_albums_id INTEGER PRIMARY KEY ,p_albums_event_id INTEGER,studio_id TEXT ,p_album_type INTEGER ,p_album_date TEXT ,p_album_name TEXT ,p_cover_image_id TEXT ,p_event_type TEXT ,p_updated_at INTEGER,p_studio_name TEXT,p_studio_district TEXT,p_studio_logo TEXT,update_status INTEGER ,visible_status INTEGER DEFAULT 0,deleted_status INTEGER DEFAULT 0,predesigned_album_is_demo_or_not INTEGER); ")
        database.execSQL(" CREATE TABLE p_album_images ( p_image_id INTEGER PRIMARY KEY ,p_album_id INTEGER ,p_name TEXT,p_image TEXT,p_image_extension TEXT,update_status INTEGER ,original_url TEXT ,thumb_url TEXT ,p_thumb INTEGER DEFAULT 0 ,p_original INTEGER DEFAULT 0 ); ")
        database.execSQL("CREATE TABLE phone (id INTEGER PRIMARY KEY ,phone_number TEXT );")
        database.execSQL("CREATE TABLE email (id INTEGER PRIMARY KEY ,email_address TEXT );")
        database.execSQL("CREATE TABLE social_profiles (id INTEGER PRIMARY KEY ,social_profile_type TEXT ,social_profile TEXT );")
        database.execSQL("CREATE TABLE address (id INTEGER PRIMARY KEY ,street TEXT ,locality TEXT ,city TEXT ,district TEXT ,state TEXT ,country TEXT ,pincode INTEGER );")
        database.execSQL("CREATE TABLE about_us (title TEXT ,description TEXT );")
        database.execSQL(" CREATE TABLE downloaded_predesigned_images ( image_urls  TEXT PRIMARY KEY ); ")
        database.execSQL("CREATE TABLE booked_Events_list (id INTEGER PRIMARY KEY ,name TEXT , date TEXT ,start_time TEXT ,end_time TEXT ,last_updated_at TEXT);")
        database.execSQL(" CREATE TABLE videos ( video_id INTEGER PRIMARY KEY ,video_event_id INTEGER, video_name TEXT, video_url TEXT, video_publish_status INTEGER DEFAULT 1);")
        database.execSQL(" CREATE TABLE invitation_images ( invitation_id INTEGER, event_id INTEGER, invitation_name TEXT, image_id INTEGER PRIMARY KEY, image TEXT, image_extension TEXT, original_url TEXT, thumb_url TEXT, thumb INTEGER DEFAULT 0 ,original INTEGER DEFAULT 0 ,access_type INTEGER); ")
        database.execSQL(" CREATE TABLE durations ( duration_id INTEGER PRIMARY KEY ,event_id INTEGER, name TEXT, durations_date TEXT, start_time TEXT, end_time TEXT, street TEXT, locality TEXT, city TEXT, district TEXT, state TEXT, country TEXT, pincode INTEGER);")
        database.execSQL("CREATE TABLE studio_random_url (id INTEGER PRIMARY KEY ,event_id INTEGER , random_url TEXT);")
        database.execSQL("CREATE TABLE deleted_events (id INTEGER PRIMARY KEY ,name TEXT );")
        database.execSQL(" CREATE TABLE event_sub_category ( id INTEGER PRIMARY KEY ,event_id INTEGER ,sub_category_name TEXT ); ")
        database.execSQL(" CREATE TABLE common_lastUpdatedAt (url TEXT PRIMARY KEY ,last_updated_at TEXT); ")
        database.execSQL(" CREATE TABLE IF NOT EXISTS album_musics ( music_id INTEGER PRIMARY KEY ,album_id INTEGER, name TEXT,extension TEXT, url TEXT, download_status INTEGER DEFAULT 0 , size INTEGER, access_type INTEGER); ")
    }

    /**
     * Zeroes the predesigned album download flag and both stored stamps, all through
     * PrefsAccess.putStringPref.
     */
    private fun resetPredesignedAlbumPrefs() {
        PrefsAccess.putStringPref(context!!, "isDownloadPredesignedAlbum", "0")
        PrefsAccess.putStringPref(context!!, "GLastUpdatedAt", "0")
        PrefsAccess.putStringPref(context!!, "demoPredesignedAlbumLastUpdatedAt", "0")
    }

    /**
     * Removes the stored key so that the completed album guide is no longer marked as seen.
     */
    private fun resetCompletedAlbumGuide() {
        PrefsAccess.instance.removeKey(context!!, "guideView_completed_album_bottom")
    }

    /**
     * Any exception from building or enqueuing the request is swallowed, so onUpgrade carries on.
     */
    private fun getDeviceAllEvents() {
        try {
            val getDeviceAllEventsWorker = OneTimeWorkRequest.Builder(GetDeviceAllEventsWorker::class.java)
            WorkManager.getInstance(context!!).enqueue(getDeviceAllEventsWorker.build())
        } catch (e: Exception) {
        }
    }

    /**
     * True when any album has album_type 4; saveAlbum uses it to decide whether to clear those
     * albums first.
     */
    private fun hasDemoAlbums(): Boolean {
        val cursor = dbWritable.query("albums", arrayOf("album_id"), "album_type=?", arrayOf(4.toString()),
            null, null, null)
        return cursor.getCount() > 0
    }

    /**
     * Names of every album image row, with no extension, for deleteAlbumImageFiles.
     */
    private fun getAllAlbumImageNames(): Cursor {
        return dbWritable.query("album_images", arrayOf("image"), null, null, null, null, null)
    }

    /**
     * Name and extension of every invitation image of every event.
     */
    private fun getAllInvitationImages(): Cursor {
        return dbWritable.query("invitation_images", arrayOf("image", "image_extension"), null, null, null, null,
            null)
    }

    /**
     * The nested selects are scalar subqueries: the album_id compared is the first one returned
     * for the first event with event_type 3.
     */
    private fun getDemoEventImages(): Cursor {
        return dbWritable.rawQuery("select image,image_extension from album_images where album_id=(select album_id from albums where event_id=(select id from events where event_type=3))",
            null)
    }

    // Removes the thumb and original files of every stored album image
    private fun deleteAlbumImageFiles() {
        // For each stored name two paths are tried, the thumb folder and the main folder, using
        // the image value alone with no extension appended.
        val cursor = getAllAlbumImageNames()
        if (cursor.getCount() > 0 && cursor.moveToFirst()) {
            // i only numbers the log lines and grows only when a thumb delete succeeds.
            var i = 1
            do {
                val imageName = cursor.getString(0)
                val thumbFile = File(context?.getExternalFilesDir(null)?.toString() +
                        "/" + context?.getString(R.string.main_folder_name) +
                        "/" + context?.getString(R.string.thumb_folder_name),
                    imageName
                )
                if (thumbFile.delete()) {
                    AppUtils.logDebug("DbHelper demoalbum:", i.toString() + " : " + imageName + " thumb deleted")
                    i++
                }
                if (thumbFile.exists()) {
                    thumbFile.getCanonicalFile().delete()
                    if (thumbFile.exists()) {
                        context?.deleteFile(thumbFile.getName())
                    }
                }
                val originalFile = File(context?.getExternalFilesDir(null)?.toString() +
                        "/" + context?.getString(R.string.main_folder_name),
                    imageName
                )
                if (originalFile.delete()) {
                    AppUtils.logDebug("DbHelper demoalbum:", i.toString() + " : " + imageName + " original deleted")
                }
                if (originalFile.exists()) {
                    originalFile.getCanonicalFile().delete()
                    if (originalFile.exists()) {
                        context?.deleteFile(originalFile.getName())
                    }
                }
            } while (cursor.moveToNext())
        }
    }

    // Removes the files of the demo event images and of all invitation images
    private fun deleteDemoImageFiles() {
        // Names here are image + image_extension, unlike deleteAlbumImageFiles, and only the main
        // folder is tried, not the thumb folder.
        val imageCursor = getDemoEventImages()
        if (imageCursor.getCount() > 0 && imageCursor.moveToFirst()) {
            do {
                val imageName = (imageCursor.getString(0)
                        + imageCursor.getString(1))
                val f = File(context?.getExternalFilesDir(null)?.toString() +
                        "/" + context?.getString(R.string.main_folder_name),
                    imageName
                )
                if (f.delete()) {
                    AppUtils.logDebug("DbHelper demoalbum:", "1 : " + imageName + " original deleted")
                }
                if (f.exists()) {
                    f.getCanonicalFile().delete()
                    if (f.exists()) {
                        context?.deleteFile(f.getName())
                    }
                }
            } while (imageCursor.moveToNext())
        }
        // Only files are removed; the invitation_images rows stay in the table.
        val invitationCursor = getAllInvitationImages()
        if (invitationCursor.getCount() > 0 && invitationCursor.moveToFirst()) {
            do {
                val imageName = (invitationCursor.getString(0)
                        + invitationCursor.getString(1))
                val f = File(context?.getExternalFilesDir(null)?.toString() +
                        "/" + context?.getString(R.string.main_folder_name),
                    imageName
                )
                if (f.delete()) {
                    AppUtils.logDebug("DbHelper demoalbum:", "1 : " + imageName + " original deleted")
                }
                if (f.exists()) {
                    f.getCanonicalFile().delete()
                    if (f.exists()) {
                        context?.deleteFile(f.getName())
                    }
                }
            } while (invitationCursor.moveToNext())
        }
    }

    /**
     * The event's visible flag as a single-column cursor, unpositioned.
     */
    fun getEventVisibleStatus(eventId: Int): Cursor {
        return dbWritable.query(
            "events", arrayOf("events_visible_status"), "id=?", arrayOf(eventId.toString()), null, null,
            null
        )
    }

    /**
     * Sets the visible flag in place; saveEvent and insertEvent overwrite it with the value they
     * are given.
     */
    fun updateEventVisibleStatus(eventId: Int, eventsVisibleStatus: Int) {
        val contentValues = ContentValues()
        contentValues.put("events_visible_status", eventsVisibleStatus)
        dbWritable.update("events", contentValues, "id=?", arrayOf(eventId.toString()))
    }

    /**
     * Chooses its query the same way as getEventId and returns true when any row matches. An
     * exception gives false, and the cursor is always closed.
     */
    fun eventExists(eventShortUrl: String, eventRandomId: String): Boolean {
        val cursor: Cursor = if ((eventShortUrl.isNotEmpty()) && (eventRandomId.isNotEmpty())) {
            dbWritable.query(
                "events", arrayOf("id"), "url=? OR random_id=? ",
                arrayOf(eventShortUrl, eventRandomId), null, null, null
            )
        } else if (eventShortUrl.isNotEmpty()) {
            dbWritable.query(
                "events", arrayOf("id"), "url=? ", arrayOf(eventShortUrl),
                null, null, null
            )
        } else {
            dbWritable.query(
                "events", arrayOf("id"), "random_id=? ",
                arrayOf(eventRandomId), null, null, null
            )
        }
        val dumpString = DatabaseUtils.dumpCursorToString(cursor)
        AppUtils.logDebug("DbHelper:", "checkEventExistOrNot() $dumpString")
        return try {
            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                AppUtils.logDebug("checkEventExistOrNotcount", cursor.getCount().toString())
                true
            } else {
                AppUtils.logDebug("InsideElse", cursor.getCount().toString())
                false
            }
        } catch (ignored: Exception) {
            false
        } finally {
            cursor.close()
        }

    }

    /**
     * Removes every invitation image row of the event; the files are not touched.
     */
    fun deleteInvitationsByEvent(eventId: Int) {
        writableDatabase.delete("invitation_images", "event_id=?", arrayOf(eventId.toString()))
    }

    /**
     * Needs the event to exist; an unknown id makes getInt throw CursorIndexOutOfBoundsException.
     */
    fun getEventTypeForEvent(eventId: Int): Int {
        val cursor = dbWritable.query("events", arrayOf("event_type"),
            "id=?", arrayOf(eventId.toString()), null, null, null)
        cursor.moveToFirst()
        return cursor.getInt(cursor.getColumnIndex("event_type"))
    }

    /**
     * Returns share fields moved to the first row. If the query throws, the exception is printed
     * and the final !! throws NullPointerException.
     */
    fun getEventShareDetails(eventId: Int): Cursor {
        var cursor: Cursor? = null
        try {
            cursor = dbWritable.query("events", arrayOf("random_id", "passcode", "url", "event_type"), "id=?",
                arrayOf(eventId.toString()), null, null, null)
            cursor!!.moveToFirst()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return cursor!!
    }

    /**
     * Returns the stored flag, or 0 for an unknown event. saveEvent and insertEvent call it before
     * replacing the row so the flag carries over.
     */
    fun getEventDeleteStatus(eventId: Int): Int {
        val deleteStatusCursor = dbWritable.query("events", arrayOf("events_delete_status"), "id=?",
            arrayOf(eventId.toString()), null, null, null)
        val deleteStatus = if (deleteStatusCursor.getCount() != 0) {
            deleteStatusCursor.moveToFirst()
            deleteStatusCursor.getInt(deleteStatusCursor.getColumnIndex("events_delete_status"))
        } else 0
        deleteStatusCursor.close()
        return deleteStatus
    }

    /**
     * Removes the main-folder files of the album's images, named image + image_extension, and
     * leaves the rows in place.
     */
    fun deleteImageAlbumFiles(albumId: Int) {
        val imageCursor = dbWritable.query(
            "album_images", arrayOf("image", "image_extension"),
            "album_id=?", arrayOf(albumId.toString()), null, null, null
        )
        if (imageCursor.getCount() > 0 && imageCursor.moveToFirst()) {
            do {
                val imageName = (imageCursor.getString(0)
                        + imageCursor.getString(1))
                val f = File(context?.getExternalFilesDir(null)?.toString() +
                        "/" + context?.getString(R.string.main_folder_name),
                    imageName
                )
                if (f.delete()) {
                    AppUtils.logDebug("DbHelper demoalbum:", "1 : " + imageName + " original deleted")
                }
                if (f.exists()) {
                    f.getCanonicalFile().delete()
                    if (f.exists()) {
                        context?.deleteFile(f.getName())
                    }
                }
            } while (imageCursor.moveToNext())
        }
    }

    /**
     * Counts the groups that GROUP BY list_order produces, which is the number of distinct
     * list_order values. Images with list_order 1, 1 and 2 give 2.
     */
    fun getAlbumImageGroupCount(albumId: Int): Int {
        val cursor = dbReadable.rawQuery(
            "SELECT image ,count(list_order) FROM album_images where album_id = " + albumId +
                    " GROUP BY list_order;", null
        )
        return cursor.getCount()
    }

    /**
     * Files go first because deleteImageAlbumFiles finds the names through the album_images rows
     * that the next delete removes.
     */
    fun deleteAlbum(albumId: Int) {
        deleteImageAlbumFiles(albumId)
        // delete the image files and db record
        writableDatabase.delete("album_images", "album_id=?", arrayOf(albumId.toString()))
        writableDatabase.delete("albums", "album_id=?", arrayOf(albumId.toString()))
    }

    /**
     * updated_at is stored as text in place; getAlbumUpdatedAt converts it back to Int.
     */
    fun updateAlbumName(albumId: Int, albumName: String, lastUpdatedAt: String) {
        val contentValues = ContentValues()
        contentValues.put("album_name", albumName)
        contentValues.put("updated_at", lastUpdatedAt)
        dbWritable.update("albums", contentValues, "album_id=?", arrayOf(albumId.toString()))
    }

    /**
     * Replaces by id; the event link lives in event_id, which getSubCategories filters on.
     */
    fun storeSubCategory(id: Int, eventId: Int, subCategoryName: String) {
        val databaseInsert = ContentValues()
        databaseInsert.put("id", id)
        databaseInsert.put("event_id", eventId)
        databaseInsert.put("sub_category_name", subCategoryName)
        writableDatabase.insertWithOnConflict("event_sub_category", null, databaseInsert,
            SQLiteDatabase.CONFLICT_REPLACE)
    }

    /**
     * Events with event_type 1 or 3 whose delete flag is 1, each wrapped as AlbumsList(id, name,
     * false).
     */
    fun getDeletedEventList(): ArrayList<AlbumsList> {
        var eventModel: AlbumsList
        val arrayList = ArrayList<AlbumsList>()
        val cursor = dbWritable.query("events", arrayOf("id", "event_name"),
            "(event_type=? OR event_type=?) AND events_delete_status =? ",
            arrayOf(1.toString(), 3.toString(), "1"), null, null, null)
        if (cursor!!.getCount() > 0 && cursor.moveToFirst()) {
            do {
                val eventId = cursor.getInt(cursor.getColumnIndex("id"))
                val eventName = cursor.getString(cursor.getColumnIndex("event_name"))
                eventModel = AlbumsList(eventId, eventName, false)
                arrayList.add(eventModel)
            } while (cursor.moveToNext())
        }
        return arrayList
    }

    /**
     * pelleVia.db images of the album with update_status 2, sorted by p_name.
     */
    fun getCompletedPredesignedImages(predesignedAlbumId: Int): Cursor {
        return dbWritable.query("p_album_images",
            arrayOf("p_image_id", "p_image", "update_status"),
            "p_album_id=? and update_status=?",
            arrayOf(predesignedAlbumId.toString(), 2.toString()), null, null, "p_name")
    }

    /**
     * Shared by every DatabaseHelper: each successful init overwrites both handles with its own,
     * and most methods read these rather than the instance's writableDatabase.
     */
    companion object {
        lateinit var dbWritable: SQLiteDatabase
        lateinit var dbReadable: SQLiteDatabase
    }

}
