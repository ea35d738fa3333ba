/*
 * Calls the DAO's updateEventStudioName with 0 and the given originalName, moving the database
 * write onto the IO dispatcher while the caller suspends until it is done.
 */
package com.pellevia.photoalbum.pelleviaUser.download

import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PelleviaDao
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class UndownloadStatusJob(
    private val pelleviaDao: PelleviaDao,
    private val originalName: String
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The scope argument is unused; the job returns only after this DAO update completes.
        withContext(Dispatchers.IO) {
            // 0 marks the entry as not downloaded
            pelleviaDao.updateEventStudioName(0, originalName)
        }
    }
}
