package com.pellevia.photoalbum.pelleviaUser.view.activity

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Reads the count of original images for the album
internal class GalleryCurlActivityIsTemporaryUrlAvailableTempUrlCountClosure(
    val activity: GalleryCurlActivity,
    val albumId: Int
) : suspend (CoroutineScope) -> Int? {
    override suspend fun invoke(scope: CoroutineScope): Int? = withContext(Dispatchers.Default) {
        activity.pelleviaDao!!.getOriginalImagesCounts(albumId)
    }
}
