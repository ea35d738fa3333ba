/*
 * Fetches one PreDesignedAlbumImages through the DAO by the image id fixed at construction, and
 * returns it from a suspend invoke.
 */
package com.pellevia.photoalbum.pelleviaUser.appUtils.insertAlbums

import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PelleviaDao
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PreDesignedAlbumImages
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class FindPdAlbumImageTask(private val dao: PelleviaDao, private val imageId: Int) : suspend (CoroutineScope) -> PreDesignedAlbumImages? {

    override suspend fun invoke(scope: CoroutineScope): PreDesignedAlbumImages? {
        return withContext(Dispatchers.Default) {
            // A null from the DAO passes straight back, so callers must handle a missing image.
            return@withContext dao.getPreDesignedAlbumImage(imageId)
        }
    }
}
