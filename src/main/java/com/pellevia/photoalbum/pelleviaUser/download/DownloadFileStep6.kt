/*
 * Invoking it saves the task's original name as the album music name through the DAO, with first
 * argument 1, on the Default dispatcher.
 */
package com.pellevia.photoalbum.pelleviaUser.download

import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PelleviaDao
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Step 6
class DownloadFileStep6(
    private val downloadTask: DownloadTask,
    private val dao: PelleviaDao
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        withContext(Dispatchers.Default) {
            // If originalName is null, this throws NullPointerException before the DAO is called.
            dao.updateAlbumMusicName(1, downloadTask.originalName!!)
        }
    }
}
