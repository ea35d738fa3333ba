/*
 * Returns the DAO's full album result typed as Any?, so callers must cast it.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Queries all albums, off the main thread.
internal class PreDesignedAlbumActivityCheckImagesCursorgetallalbumsClosure2(
    private val activity: PreDesignedAlbumActivity
) : suspend (CoroutineScope) -> Any? {
    /**
     * Suspends the caller until the query finishes on Dispatchers.Default, then resumes on the
     * caller's dispatcher.
     */
    override suspend fun invoke(scope: CoroutineScope): Any? =
        withContext(Dispatchers.Default) {
            // Null when pelleviaDao is null.
            activity.pelleviaDao?.getAllPreDesignedAlbums()
        }
}
