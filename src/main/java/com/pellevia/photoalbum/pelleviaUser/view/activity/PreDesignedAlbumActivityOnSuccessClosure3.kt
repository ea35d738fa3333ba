/*
 * Deletes the activity's album data on the Default dispatcher, so the three DAO calls run off the
 * caller's thread, one after another.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class PreDesignedAlbumActivityOnSuccessClosure3(
    private val activity: PreDesignedAlbumActivity
) : suspend (CoroutineScope) -> Unit? {

    // Removes the album's images, event and music rows
    override suspend fun invoke(scope: CoroutineScope): Unit? = withContext(Dispatchers.Default) {
        // If pelleviaDao is null, each safe call is skipped, albumId is never read and the result
        // is null; otherwise a null albumId throws.
        activity.pelleviaDao?.deletePreDesignedAlbumImagesByAlbum(activity.albumId!!)
        activity.pelleviaDao?.deleteEvent(activity.albumId!!)
        activity.pelleviaDao?.deleteAlbumMusicById(activity.albumId!!)
    }
}
