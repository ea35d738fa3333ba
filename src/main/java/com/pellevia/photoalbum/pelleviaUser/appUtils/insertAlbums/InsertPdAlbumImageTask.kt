/*
 * Returns the list that the DAO's getPreDesignedAlbumImagesById gives for the id set at
 * construction, running the call on Dispatchers.Default.
 */
package com.pellevia.photoalbum.pelleviaUser.appUtils.insertAlbums

import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PelleviaDao
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PreDesignedAlbumImages
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class InsertPdAlbumImageTask(private val dao: PelleviaDao, private val  imageId: Int) : suspend (CoroutineScope) -> List<PreDesignedAlbumImages> {

    override suspend fun invoke(scope: CoroutineScope): List<PreDesignedAlbumImages> {
        return withContext(Dispatchers.Default) {
            // The list goes back to the caller as the DAO returns it, with no filtering or
            // sorting.
            return@withContext dao.getPreDesignedAlbumImagesById(imageId)
        }
    }
}
