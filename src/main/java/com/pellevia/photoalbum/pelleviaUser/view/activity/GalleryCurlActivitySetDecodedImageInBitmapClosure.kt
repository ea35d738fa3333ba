/*
 * Fetches the original photo URLs for the activity's album from its DAO on the IO dispatcher.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class GalleryCurlActivitySetDecodedImageInBitmapClosure(
    val activity: GalleryCurlActivity
) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? = withContext(Dispatchers.IO) {
        // Throws if either the DAO or albumId is null.
        activity.pelleviaDao!!.getSingleAlbumOriginalPhotoUrls(activity.albumId!!)
    }
}
