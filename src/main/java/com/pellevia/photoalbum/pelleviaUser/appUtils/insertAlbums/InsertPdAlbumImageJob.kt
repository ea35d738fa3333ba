/*
 * Builds one PreDesignedAlbumImages row and inserts it on Dispatchers.Default; the seventh field
 * is an empty string and both download status fields are fixed at 0, which preDesignedInRoomWorker
 * instead sets from the file on disk.
 */
package com.pellevia.photoalbum.pelleviaUser.appUtils.insertAlbums

import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PelleviaDao
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PreDesignedAlbumImages
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun insertPdAlbumImageJob(dao: PelleviaDao, albumImageID: Int, pdAlbumId: Int, imageName: String, imageExtension: String, selectedStatus: Int, imageAccessType: String, size: Long, importanceLevel: Int, accessType: Int) = withContext(Dispatchers.Default) {
    dao.insertPreDesignedAlbumImages(PreDesignedAlbumImages(albumImageID, pdAlbumId, imageName, imageExtension, selectedStatus, imageAccessType, "", 0, 0, size, importanceLevel, accessType))
}
