/*
 * Runs two DAO counts for the same albumId on the Default dispatcher and suspends the caller until
 * both have returned.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Compares the stored album count with the count of pre-designed album images
internal class GalleryCurlActivityIsAllImagesDownloadedClosure(
    val activity: GalleryCurlActivity,
    val albumId: Int
) : suspend (CoroutineScope) -> Boolean {
    override suspend fun invoke(scope: CoroutineScope): Boolean = withContext(Dispatchers.Default) {
        // The test is strict equality: 5 stored against 7 pre-designed gives false, and so would 8
        // against 7.
        activity.pelleviaDao!!.countAlbums(albumId) == activity.pelleviaDao!!.countPreDesignedAlbumImages(
            albumId
        )
    }
}
