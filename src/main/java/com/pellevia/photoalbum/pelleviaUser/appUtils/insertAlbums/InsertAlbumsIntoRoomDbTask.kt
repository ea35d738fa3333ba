/*
 * Records one album image through the DAO. The AlbumImages values depend on whether the image's
 * file already exists on disk. Invoke builds the path, checks it on Dispatchers.Default, then
 * makes one insertAlbumImages call; the two branches differ only in two Int fields.
 */
package com.pellevia.photoalbum.pelleviaUser.appUtils.insertAlbums

import com.pellevia.photoalbum.pelleviaUser.roomDatabase.AlbumImages
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PelleviaDao
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

class InsertAlbumsIntoRoomDbTask(private val file:File, private val name:String, private val extension:String, private val dao: PelleviaDao, private val albumId: Int, private val eventId: Int, private val thumbUrl: String, private val type: Int, private val size: Long) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        withContext(Dispatchers.Default) {
            // Name and extension are joined with nothing between them, so extension must carry its
            // own dot: name "img7" with ".jpg" gives file/img7.jpg, while "jpg" would look for
            // img7jpg.
            val fileSC =
                File(file, "${name}$extension")
            // An image whose file is already on disk is stored as selected
            if (fileSC.exists()) {
                dao.insertAlbumImages(
                    AlbumImages(
                        albumId,
                        eventId,
                        name,
                        extension,
                        thumbUrl,
                        "",
                        1,
                        1,
                        type,
                        size
                    )
                )
            } else {
                // A missing file stores 0 in both Int fields that the other branch sets to 1;
                // every other field is passed unchanged.
                dao.insertAlbumImages(
                    AlbumImages(
                        albumId,
                        eventId,
                        name,
                        extension,
                        thumbUrl,
                        "",
                        0,
                        0,
                        type,
                        size
                    )
                )
            }
        }
    }
}
