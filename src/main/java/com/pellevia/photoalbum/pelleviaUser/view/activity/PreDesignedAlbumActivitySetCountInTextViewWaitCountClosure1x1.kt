/*
 * Runs the same status 0 count without switching dispatcher, so the query runs in the caller's
 * coroutine context.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import kotlinx.coroutines.CoroutineScope

internal class PreDesignedAlbumActivitySetCountInTextViewWaitCountClosure1x1(
    private val activity: PreDesignedAlbumActivity
) : suspend (CoroutineScope) -> Int {

    // Number of album images still waiting (status 0)
    override suspend fun invoke(scope: CoroutineScope): Int {
        // A null pelleviaDao or albumId throws here.
        return activity.pelleviaDao?.getPreDesignedAlbumImagesByStatus(activity.albumId!!, 0)!!.size
    }

}
