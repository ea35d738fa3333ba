/*
 * Loads every image record of the current album from the DAO on the Default dispatcher.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import com.pellevia.photoalbum.pelleviaUser.roomDatabase.AlbumImages
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class GalleryCurlActivitySetOriginalUrlImageUrlListClosure(
    private val activity: GalleryCurlActivity
) : suspend (CoroutineScope) -> List<AlbumImages>? {

    override suspend fun invoke(scope: CoroutineScope): List<AlbumImages>? = withContext(Dispatchers.Default) {
        // Returns null when the DAO is null, but a null albumId throws.
        activity.pelleviaDao?.getAllAlbumImageRecords(activity.albumId!!)
    }
}
