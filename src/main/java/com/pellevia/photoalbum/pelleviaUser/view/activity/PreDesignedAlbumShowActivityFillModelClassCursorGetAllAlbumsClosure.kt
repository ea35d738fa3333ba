/*
 * Wraps one DAO query as a function object that a coroutine can invoke. invoke moves to the
 * Default dispatcher, asks the activity's DAO for pre-designed albums and hands back that list, or
 * null.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import com.pellevia.photoalbum.pelleviaUser.appUtils.insertAlbums.AlbumDbInserter
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PreDesignedAlbums
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Loads the stored pre-designed albums off the main thread.
class PreDesignedAlbumShowActivityFillModelClassCursorGetAllAlbumsClosure(
    private val activity: PreDesignedAlbumShowActivity
) : suspend (CoroutineScope) -> List<PreDesignedAlbums>? {
    override suspend fun invoke(scope: CoroutineScope): List<PreDesignedAlbums>? {
        return withContext(Dispatchers.Default) {
            // The safe call yields null when pelleviaDao is null. The arguments 1, 0 and
            // AlbumDbInserter.insertCount are passed as given.
            activity.pelleviaDao?.getPreDesignedAlbums(
                1,
                0,
                AlbumDbInserter.insertCount
            )
        }
    }
}
