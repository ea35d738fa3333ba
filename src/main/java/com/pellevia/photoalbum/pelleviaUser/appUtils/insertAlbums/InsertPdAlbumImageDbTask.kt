/*
 * Stores one PreDesignedAlbumImages record through the DAO, built from the constructor arguments
 * on Dispatchers.Default when the object is invoked.
 */
package com.pellevia.photoalbum.pelleviaUser.appUtils.insertAlbums

import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PelleviaDao
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PreDesignedAlbumImages
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class InsertPdAlbumImageDbTask(private val dao: PelleviaDao, private val pdAlbumId:Int, private val albumId: Int, private val name:String,private val extension: String,private val selected:Int,private val size: Long,private val codd: Int,private val link:Int) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        withContext(Dispatchers.Default) {
            // Arguments are positional and must follow the PreDesignedAlbumImages constructor
            // order. The two null fields and the two fixed 1s are set here whatever the caller
            // passes, while selected, size, codd and link pass through unchanged.
            dao.insertPreDesignedAlbumImages(
                PreDesignedAlbumImages(
                    pdAlbumId,
                    albumId,
                    name,
                    extension,
                    selected,
                    null,
                    null,
                    1,
                    1,
                    size,
                    codd,
                    link
                )
            )
        }
    }
}
