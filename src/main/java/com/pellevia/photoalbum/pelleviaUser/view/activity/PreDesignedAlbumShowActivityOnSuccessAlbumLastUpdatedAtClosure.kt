/*
 * Counts the event downloads stored for one album's id through the activity's DAO. The count runs
 * on the Default dispatcher and is returned to whichever coroutine invokes this object.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums.predesigned.PredesignedAlbum
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PreDesignedAlbumShowActivityOnSuccessAlbumLastUpdatedAtClosure(
    private val activity: PreDesignedAlbumShowActivity,
    private val album: PredesignedAlbum
) : suspend (CoroutineScope) -> Int {
    override suspend fun invoke(scope: CoroutineScope): Int {
        return withContext(Dispatchers.Default) {
            // The !! throws NullPointerException when the DAO is null, failing the calling
            // coroutine instead of returning a count.
            activity.pelleviaDao!!.countEventDownloads(
                album.id
            )
        }
    }
}
