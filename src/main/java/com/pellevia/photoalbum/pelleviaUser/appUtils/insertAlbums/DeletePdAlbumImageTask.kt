/*
 * Wraps the DAO's deletePreDesignedAlbumImage call, for the image id fixed at construction, in a
 * suspend function object that callers invoke.
 */
package com.pellevia.photoalbum.pelleviaUser.appUtils.insertAlbums

import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PelleviaDao
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DeletePdAlbumImageTask(private val dao: PelleviaDao, private val imageId: Int) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Each invocation repeats the same call with the same id on the Default pool.
        withContext(Dispatchers.Default) {
            dao.deletePreDesignedAlbumImage(imageId)
        }
    }
}
