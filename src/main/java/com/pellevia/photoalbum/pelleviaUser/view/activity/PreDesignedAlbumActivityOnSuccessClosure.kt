/*
 * Runs the album's delete-status update off the calling thread and suspends the caller until the
 * DAO call returns.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Sets the album's delete status to 1.
internal class PreDesignedAlbumActivityOnSuccessClosure(
    private val activity: PreDesignedAlbumActivity
) : suspend (CoroutineScope) -> Unit? {

    override suspend fun invoke(scope: CoroutineScope): Unit? {
        return withContext(Dispatchers.Default) {
            // The result is null if pelleviaDao is null, otherwise Unit.
            activity.pelleviaDao?.updateEventDeleteStatus(activity.albumId!!, 1)
        }
    }
}
