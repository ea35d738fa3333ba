/*
 * Counts the album's downloaded images through the activity's DAO on the IO dispatcher.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class GalleryCurlActivityPlayMusicClosure(
    val activity: GalleryCurlActivity
) : suspend (CoroutineScope) -> Int? {
    /**
     * The query runs off the caller's thread.
     */
    override suspend fun invoke(scope: CoroutineScope): Int? = withContext(Dispatchers.IO) {
        countDownloadedForPlay()
    }

    // Null when no DAO is available
    private suspend fun countDownloadedForPlay(): Int? {
        val dao = activity.pelleviaDao ?: return null
        // Once a DAO exists, albumId must be set, or this throws.
        return dao.countDownloadedAlbumImages(activity.albumId!!)
    }
}
