package com.pellevia.photoalbum.pelleviaUser.view.activity

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Counts the album's images still to download that have no URL yet ("0")
internal class GalleryCurlActivityIsTemporaryUrlAvailableTempUrlCountClosure(
    val activity: GalleryCurlActivity,
    val albumId: Int
) : suspend (CoroutineScope) -> Int? {
    override suspend fun invoke(scope: CoroutineScope): Int? = withContext(Dispatchers.Default) {
        activity.pelleviaDao!!.getOriginalImagesCounts(albumId).count { it.original_url == "0" }
    }
}
