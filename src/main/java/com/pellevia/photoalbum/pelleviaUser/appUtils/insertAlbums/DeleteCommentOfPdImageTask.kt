/*
 * Wraps the DAO's deletePreDesignedAlbumImagesComments call for one album id in a suspend function
 * object that callers invoke.
 */
package com.pellevia.photoalbum.pelleviaUser.appUtils.insertAlbums

import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PelleviaDao
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DeleteCommentOfPdImageTask(private val dao: PelleviaDao, private val albumId: Int) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // The caller suspends until the DAO call ends on the Default pool, and any exception from
        // it reaches the caller.
        withContext(Dispatchers.Default) {
            dao.deletePreDesignedAlbumImagesComments(albumId)
        }
    }
}
