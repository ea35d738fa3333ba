/*
 * Queries the DAO on the Default dispatcher and turns a count into a yes/no answer, so the caller
 * suspends off the main thread until the query returns.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Tells whether the album already has stored images
internal class GalleryCurlActivityIfAlbumImageExistsOrNotClosure(
    val activity: GalleryCurlActivity,
    val albumId: Int
) : suspend (CoroutineScope) -> Boolean {
    override suspend fun invoke(scope: CoroutineScope): Boolean = withContext(Dispatchers.Default) {
        // A count of zero gives false; a null pelleviaDao throws NullPointerException here.
        activity.pelleviaDao!!.countAlbumsByEvent(albumId) > 0
    }
}
