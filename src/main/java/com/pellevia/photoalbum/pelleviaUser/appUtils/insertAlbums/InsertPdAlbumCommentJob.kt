/*
 * Inserts one PreDesignedAlbumImagesComments row built from the given IDs and comment text, with 0
 * as its last field, through the DAO on Dispatchers.Default.
 */
package com.pellevia.photoalbum.pelleviaUser.appUtils.insertAlbums

import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PelleviaDao
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PreDesignedAlbumImagesComments
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun insertPdAlbumCommentJob(dao: PelleviaDao, albumImageCommentID: Int, pdAlbumId: Int, imageComment: String) = withContext(Dispatchers.Default) {
    dao.insertEventAlbumList(PreDesignedAlbumImagesComments(albumImageCommentID, pdAlbumId, imageComment, 0))
}
