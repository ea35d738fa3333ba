/*
 * Reads the album's recently edited image rows through the activity's DAO, switching to the
 * Default dispatcher so the query runs off the caller's thread.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import com.pellevia.photoalbum.pelleviaUser.roomDatabase.RecentEditedPdImages
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Loads the album's recently edited images off the main thread.
internal class PreDesignedAlbumActivityGetImageStatus2CursorClosure2(
    val activity: PreDesignedAlbumActivity
) : suspend (CoroutineScope) -> List<RecentEditedPdImages>? {

    override suspend fun invoke(scope: CoroutineScope): List<RecentEditedPdImages>? = withContext(Dispatchers.Default) {

        // A null pelleviaDao yields null without touching albumId; with a DAO present, a null
        // albumId throws before the query runs.
        return@withContext activity.pelleviaDao?.getRecentEditedPdImages(activity.albumId!!)
    }
}
