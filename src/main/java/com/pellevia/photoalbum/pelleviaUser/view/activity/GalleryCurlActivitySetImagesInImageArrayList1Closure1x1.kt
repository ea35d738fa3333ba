/*
 * Fetches the album's clicked-image list from the activity's DAO. With no dispatcher switch, it
 * runs in the caller's context.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import com.pellevia.photoalbum.pelleviaUser.model.roomDatabaseModels.ClickedAlbumImagesList
import kotlinx.coroutines.CoroutineScope

/**
 * albumId is read only when a DAO exists, and then it must be non-null.
 */
internal class GalleryCurlActivitySetImagesInImageArrayList1Closure1x1(
    val activity: GalleryCurlActivity
) : suspend (CoroutineScope) -> List<ClickedAlbumImagesList>? {
    // Null when no DAO is available
    override suspend fun invoke(scope: CoroutineScope): List<ClickedAlbumImagesList>? =
        activity.pelleviaDao?.getClickedAlbumImages(activity.albumId!!)
}
