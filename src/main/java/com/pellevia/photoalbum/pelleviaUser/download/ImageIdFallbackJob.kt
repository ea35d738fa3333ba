/*
 * Looks up the AlbumImages row whose name matches the download task's originalName, doing the DAO
 * read on the IO dispatcher while the caller suspends for the result.
 */
package com.pellevia.photoalbum.pelleviaUser.download

import com.pellevia.photoalbum.pelleviaUser.roomDatabase.AlbumImages
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PelleviaDao
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ImageIdFallbackJob(
    private val downloadTask: DownloadTask,
    private val pelleviaDao: PelleviaDao
) : suspend (CoroutineScope) -> AlbumImages {
    override suspend fun invoke(scope: CoroutineScope): AlbumImages {
        return withContext(Dispatchers.IO) {
            // The !! throws NullPointerException before any query when originalName is null, and
            // the non-null return type means the DAO result is passed straight back.
            pelleviaDao.getAlbumImageByName(downloadTask.originalName!!)
        }
    }
}
