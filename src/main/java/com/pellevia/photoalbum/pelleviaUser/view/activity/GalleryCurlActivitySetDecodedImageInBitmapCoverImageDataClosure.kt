/*
 * Fetches the original photo URL of the album's cover image from the activity's DAO on the IO
 * dispatcher.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class GalleryCurlActivitySetDecodedImageInBitmapCoverImageDataClosure(
    val activity: GalleryCurlActivity
) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? = withContext(Dispatchers.IO) {
        // The cover image id is queried first and then passed to the URL lookup.
        activity.pelleviaDao!!.getSingleAlbumOriginalPhotoUrl(activity.pelleviaDao!!.getAlbumCoverImageId(activity.albumId!!))
    }
}
