/*
 * Runs the same DAO query as the list-loading closure on the Default dispatcher, but returns only
 * how many albums came back.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import com.pellevia.photoalbum.pelleviaUser.appUtils.insertAlbums.AlbumDbInserter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Counts the stored pre-designed albums off the main thread.
class PreDesignedAlbumShowActivityFillPageCursorGetAllAlbumsClosure(
    private val activity: PreDesignedAlbumShowActivity
) : suspend (CoroutineScope) -> Int {
    override suspend fun invoke(scope: CoroutineScope): Int {
        return withContext(Dispatchers.Default) {
            val albumsCount = activity.pelleviaDao?.getPreDesignedAlbums(
                1,
                0,
                AlbumDbInserter.insertCount
            )
            // The !! throws NullPointerException if pelleviaDao or the query result is null, so
            // this never yields a missing count.
            albumsCount!!.size
        }
    }
}
