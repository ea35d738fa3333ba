/*
 * Logs the start time, then on the IO dispatcher stores the album's name and the start time as
 * its last update through updateAlbumInfo.
 */
package com.pellevia.photoalbum.pelleviaUser.appUtils.insertAlbums

import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.addEventAlbum.Album
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PelleviaDao
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun pdAlbumStartLogger(
    startTime: Long,
    roomDao: PelleviaDao?,
    album1: Album,
    eventAlbumHelper: Ref.IntRef
)
{
    return withContext(Dispatchers.IO) {

        AppUtils.instance.logDebug("insertInToPredesignedAlbumImagesTableStartTime",
            startTime.toString())

        // If roomDao is null the call is skipped and nothing is written.
        roomDao?.updateAlbumInfo(album1.id, album1.name, startTime);
    }
}
