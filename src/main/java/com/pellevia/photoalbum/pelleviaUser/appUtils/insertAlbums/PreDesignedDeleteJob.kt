/*
 * Deletes one pre-designed image row by its pdAlbumImagesId on Dispatchers.Default; only that id
 * is read, and files on disk are left alone.
 */
package com.pellevia.photoalbum.pelleviaUser.appUtils.insertAlbums

import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PelleviaDao
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PreDesignedAlbumImages
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun preDesignedDeleteJob(dao: PelleviaDao, allImages: PreDesignedAlbumImages) = withContext(Dispatchers.Default) {
    dao.deletePreDesignedAlbumImage(allImages.pdAlbumImagesId)
}
