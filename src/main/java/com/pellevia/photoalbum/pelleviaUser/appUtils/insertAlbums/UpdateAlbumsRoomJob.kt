/*
 * Inserts one AlbumImages row for a regular album on Dispatchers.Default, with an empty sixth
 * field, 0 in the next two, and the caller's download status and size.
 */
package com.pellevia.photoalbum.pelleviaUser.appUtils.insertAlbums

import com.pellevia.photoalbum.pelleviaUser.roomDatabase.AlbumImages
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PelleviaDao
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun updateAlbumsRoomJob(dao: PelleviaDao, albumImageItemId: Int, albumId: Int, listImage: String, listExtension: String, listThumb: String, listImageDownloadStatus: Int, size: Long) = withContext(Dispatchers.Default) {
    dao.insertAlbumImages(AlbumImages(albumImageItemId, albumId, listImage, listExtension, listThumb, "", 0, 0, listImageDownloadStatus, size))
}
