package com.pellevia.photoalbum.pelleviaUser.download

import kotlinx.coroutines.CoroutineScope

/**
 * Queries the stored image URL for the original name of the step's task.
 */
internal class DownloadFileUrlQueryCoroutine(private val step: DownloadFileStep2) : suspend (CoroutineScope) -> String {
    override suspend fun invoke(scope: CoroutineScope): String {
        return step.dao.getAlbumImageOriginalUrl(step.downloadTask.originalName!!)
    }
}
