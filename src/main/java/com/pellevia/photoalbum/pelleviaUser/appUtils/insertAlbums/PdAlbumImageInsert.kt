/*
 * Builds a PreDesignedAlbumImages row from the given values and hands it to
 * insertPreDesignedAlbumImages on the IO dispatcher, returning once the DAO call finishes.
 */
package com.pellevia.photoalbum.pelleviaUser.appUtils.insertAlbums

import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PelleviaDao
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PreDesignedAlbumImages
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun pdAlbumImageInsert(
    roomDao: PelleviaDao,
    albumId: Int,
    id: Int,
    accessType: String,
    extension: String,
    importance: Int,
    imageSize: Long,
    cropped: Int,
    car: Int
)
{
    withContext(Dispatchers.IO) {
        // The constructor is positional: the two empty strings and two zeros fill the slots
        // between importance and imageSize, so argument order must match it exactly.
        roomDao.insertPreDesignedAlbumImages(PreDesignedAlbumImages(albumId, id, accessType, extension, importance,
            "" ,"",0,0,

            imageSize, cropped, car) );
    }
}
