/*
 * The DAO delete runs on the Default dispatcher and must finish before the three SQLite deletes,
 * which then run on the caller's dispatcher through the shared writable handle. Since the class
 * implements a suspend function type, callers invoke an instance directly, and the scope argument
 * goes unused.
 */
package com.pellevia.photoalbum.pelleviaUser.database

import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PelleviaDao
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Removes an event's records through the DAO, then from the albums, invitation images and durations tables.
class DeleteEventsRecords(
    private val pelleviaDao: PelleviaDao,
    private val eventId: Int
) : suspend (CoroutineScope) -> Int {

    override suspend fun invoke(scope: CoroutineScope): Int {
        withContext(Dispatchers.Default) {
            pelleviaDao.deletePreDesignedAlbumsByEvent(eventId)
        }
        val dbHelper = DatabaseHelper.dbWritable
        // Each delete binds eventId as a string into the event_id placeholder.
        dbHelper.delete(
            "albums",
            "event_id=?",
            arrayOf("$eventId")
        )
        dbHelper.delete(
            "invitation_images",
            "event_id=?",
            arrayOf("$eventId")
        )
        // Only the durations row count is returned, and the earlier counts are discarded.
        return dbHelper.delete(
            "durations",
            "event_id=?",
            arrayOf("$eventId")
        )
    }
}
