package com.pellevia.photoalbum.pelleviaUser.view.activity

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Loads the album's image names off the main thread; null when no DAO is available.
internal class DownloadImagesActivityGetUnDownloadedUrlsClosure(
    private val activity: DownloadImagesActivity
) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? = withContext(Dispatchers.IO) {
        activity.pelleviaDao?.getAlbumImageNames(activity.albumId)
    }
}
