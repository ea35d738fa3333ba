/*
 * Runs DownloadFileStep8Action on the IO dispatcher, handing it this job's download task and DAO;
 * callers invoke the job as a suspend function, and the scope argument goes unused.
 */
package com.pellevia.photoalbum.pelleviaUser.download

import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PelleviaDao
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DownloadFileJob(
    val downloadTask: DownloadTask,
    val pelleviaDao: PelleviaDao
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Passing this gives the action both public fields; the call suspends until that block
        // returns.
        withContext(Dispatchers.IO, DownloadFileStep8Action(this))
    }
}
