package com.pellevia.photoalbum.pelleviaUser.view.activity

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Reads the album's status from the database, off the main thread.
internal class PreDesignedAlbumActivityCheckForAlbumStatusCursorGetAlbumStatusClosure(
    private val activity: PreDesignedAlbumActivity
) : suspend (CoroutineScope) -> Int? {
    override suspend fun invoke(scope: CoroutineScope): Int? = withContext(
        Dispatchers.Default) {
        activity.pelleviaDao?.countDownloadedImages(activity.albumId!!)
    }
}
