/*
 * Fetches the PreDesignedAlbumImages row for the download task, running the DAO read on the IO
 * dispatcher and returning it to the suspended caller; the passed scope is ignored.
 */
package com.pellevia.photoalbum.pelleviaUser.download

import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PelleviaDao
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PreDesignedAlbumImages
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ImageIdJob(
    private val downloadTask: DownloadTask,
    private val pelleviaDao: PelleviaDao
) : suspend (CoroutineScope) -> PreDesignedAlbumImages {
    override suspend fun invoke(scope: CoroutineScope): PreDesignedAlbumImages {
        return withContext(Dispatchers.IO) {
            // originalName is passed as the URL key here; a null value throws NullPointerException
            // at the !! before the DAO is reached.
            pelleviaDao.getPreDesignedAlbumImageByUrl(downloadTask.originalName!!)
        }
    }
}
