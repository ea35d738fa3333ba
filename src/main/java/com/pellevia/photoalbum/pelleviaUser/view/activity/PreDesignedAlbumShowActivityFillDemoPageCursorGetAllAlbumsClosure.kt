/*
 * Counts the rows returned by the same pelleviaDao query, running on the Default dispatcher.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import com.pellevia.photoalbum.pelleviaUser.appUtils.insertAlbums.AlbumDbInserter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PreDesignedAlbumShowActivityFillDemoPageCursorGetAllAlbumsClosure(private val activity: PreDesignedAlbumShowActivity) :
    suspend (CoroutineScope) -> Int {
    override suspend fun invoke(scope: CoroutineScope): Int = withContext(Dispatchers.Default) {
        // A null pelleviaDao or a null result throws NullPointerException instead of producing a
        // count of zero.
        activity.pelleviaDao?.getPreDesignedAlbums(1, 0, AlbumDbInserter.insertVersion)!!.size
    }
}
