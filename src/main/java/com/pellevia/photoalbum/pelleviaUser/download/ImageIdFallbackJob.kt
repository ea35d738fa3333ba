package com.pellevia.photoalbum.pelleviaUser.download

import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PelleviaDao
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ImageIdFallbackJob(
    private val downloadTask: DownloadTask,
    private val pelleviaDao: PelleviaDao
) : suspend (CoroutineScope) -> String {
    override suspend fun invoke(scope: CoroutineScope): String {
        return withContext(Dispatchers.IO) {
            pelleviaDao.getAlbumImageByUrl(downloadTask.originalName!!)
        }
    }
}
