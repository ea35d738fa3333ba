/*
 * Writes each album image's full url back through the DAO, one update per image, on the Default
 * dispatcher.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import com.pellevia.photoalbum.pelleviaUser.roomDatabase.AlbumImages
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class GalleryCurlActivitySetOriginalUrlClosure(
    private val activity: GalleryCurlActivity,
    private val imageUrlList: List<AlbumImages>?
) : suspend (CoroutineScope) -> Unit {

    // Stores the full image url of every image of the album.
    override suspend fun invoke(scope: CoroutineScope) {
        withContext(Dispatchers.Default) {
            // A null list throws NullPointerException here, and an empty list makes no updates.
            for (imagesItem in imageUrlList!!) {
                // If the DAO is null, every update is skipped without error. The url is built from
                // the image's album id and image name.
                activity.pelleviaDao?.updateEventName(
                    imagesItem.getImageId(),
                    AppUtils.getAlbumImageUrl(imagesItem.getAlbumId(), imagesItem.getImage())
                )
            }
        }
    }
}
