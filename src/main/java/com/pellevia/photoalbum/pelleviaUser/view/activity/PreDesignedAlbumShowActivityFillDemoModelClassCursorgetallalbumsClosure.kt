/*
 * Loads pre-designed album rows from the activity's pelleviaDao on the Default dispatcher and
 * returns them as they come.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import com.pellevia.photoalbum.pelleviaUser.appUtils.insertAlbums.AlbumDbInserter
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PreDesignedAlbums
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PreDesignedAlbumShowActivityFillDemoModelClassCursorgetallalbumsClosure(private val activity: PreDesignedAlbumShowActivity) :
    suspend (CoroutineScope) -> List<PreDesignedAlbums>? {
    override suspend fun invoke(scope: CoroutineScope): List<PreDesignedAlbums>? = withContext(Dispatchers.Default) {
        // Yields null when pelleviaDao is null, and the fixed arguments 1 and 0 plus the current
        // AlbumDbInserter.insertVersion pick the rows.
        activity.pelleviaDao?.getPreDesignedAlbums(1, 0, AlbumDbInserter.insertVersion)
    }
}
