/*
 * Runs the album's DAO delete on the Default dispatcher and suspends the caller until it finishes.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Deletes the stored images of the album.
internal class PreDesignedAlbumActivityOnSuccessClosure2(
    private val activity: PreDesignedAlbumActivity
) : suspend (CoroutineScope) -> Unit? {

    override suspend fun invoke(scope: CoroutineScope): Unit? {
        return withContext(Dispatchers.Default) {
            // albumId must be non-null here, and a null pelleviaDao skips the delete.
            activity.pelleviaDao?.deletePreDesignedAlbumImagesByAlbum(activity.albumId!!)
        }
    }
}
