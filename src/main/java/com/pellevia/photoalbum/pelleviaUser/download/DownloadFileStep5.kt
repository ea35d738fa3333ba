/*
 * Saves the task's original name through the DAO's event studio name update, with first argument
 * 1, after moving to the Default dispatcher.
 */
package com.pellevia.photoalbum.pelleviaUser.download

import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PelleviaDao
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Step 5
class DownloadFileStep5(
    private val downloadTask: DownloadTask,
    private val dao: PelleviaDao
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // invoke returns only after the block on the Default dispatcher finishes.
        withContext(Dispatchers.Default) {
            dao.updateEventStudioName(1, downloadTask.originalName!!)
        }
    }
}
