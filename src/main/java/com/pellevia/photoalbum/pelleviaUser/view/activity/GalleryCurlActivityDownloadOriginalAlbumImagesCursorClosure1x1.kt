/*
 * Reads the original photo URLs for the activity's album and returns the list as is, which may be
 * null.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import com.pellevia.photoalbum.pelleviaUser.model.roomDatabaseModels.SingleAlbumOriginalPhotoUrl
import kotlinx.coroutines.CoroutineScope

internal class GalleryCurlActivityDownloadOriginalAlbumImagesCursorClosure1x1(
    private val activity: GalleryCurlActivity
) : suspend (CoroutineScope) -> List<SingleAlbumOriginalPhotoUrl>? {
    override suspend fun invoke(scope: CoroutineScope): List<SingleAlbumOriginalPhotoUrl>? {
        // There is no withContext here, so the query runs on the dispatcher of the calling
        // coroutine; both !! throw if the DAO or albumId is null.
        return activity.pelleviaDao!!.getSingleAlbumOriginalPhotoUrls(activity.albumId!!)
    }
}
