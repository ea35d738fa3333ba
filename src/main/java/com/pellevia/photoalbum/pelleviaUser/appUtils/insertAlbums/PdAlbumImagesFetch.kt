/*
 * Reads the stored predesigned album for the album's id on the IO dispatcher and returns its
 * image count (kept in pdAlbumIsDemoOrNot), typed as Any.
 */
package com.pellevia.photoalbum.pelleviaUser.appUtils.insertAlbums

import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.addEventAlbum.Album
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PelleviaDao
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun pdAlbumImagesFetch(
    roomDao: PelleviaDao?,
    album: Album
):Any
{

    return withContext(Dispatchers.IO) {

        val c =     roomDao?.getPreDesignedAlbum(album.id);
        // Throws NullPointerException if roomDao is null or the DAO returns null, since the safe
        // call yields null and !! rejects it.
        c!!.pdAlbumIsDemoOrNot
    }
}
