/*
 * Writes the original name of the DownloadFileJob's task through that job's DAO, using the event
 * studio name update with argument 1.
 */
package com.pellevia.photoalbum.pelleviaUser.download

import kotlinx.coroutines.CoroutineScope

// Step 8 action, run inside the step 8 coroutine
class DownloadFileStep8Action(
    private val step: DownloadFileJob
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Runs on the caller's dispatcher; originalName must be non-null.
        step.pelleviaDao.updateEventStudioName(1, step.downloadTask.originalName!!)
    }
}
