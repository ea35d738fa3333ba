/*
 * Counts the album's images with status 1 on the Default dispatcher and returns that count to the
 * awaiting caller.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class PreDesignedAlbumActivitySetCountInTextViewClosure(
    private val activity: PreDesignedAlbumActivity
) : suspend (CoroutineScope) -> Int {

    // Number of album images with status 1
    override suspend fun invoke(scope: CoroutineScope): Int = withContext(Dispatchers.Default) {
        // A null pelleviaDao or albumId throws here rather than yielding 0; an empty list gives 0.
        activity.pelleviaDao?.getPreDesignedAlbumImagesByStatus(activity.albumId!!, 1)!!.size
    }

}
