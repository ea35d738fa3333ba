package com.pellevia.photoalbum.pelleviaUser.view.activity

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Queries the albums matching the fixed filter (1, 0, 0), off the main thread.
internal class PreDesignedAlbumActivityCheckImagesCursorgetallalbumsClosure(
    private val activity: PreDesignedAlbumActivity
) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? = withContext(
        Dispatchers.Default) {
        activity.pelleviaDao?.getPreDesignedAlbums(1, 0, 0)
    }
}
