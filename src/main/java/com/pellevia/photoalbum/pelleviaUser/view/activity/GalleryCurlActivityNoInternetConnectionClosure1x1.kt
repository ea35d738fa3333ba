package com.pellevia.photoalbum.pelleviaUser.view.activity

import kotlinx.coroutines.CoroutineScope

// Checks whether the current album's event is already downloaded
internal class GalleryCurlActivityNoInternetConnectionClosure1x1(
    val outer: GalleryCurlActivityNoInternetConnectionClosure
) : suspend (CoroutineScope) -> Boolean {
    override suspend fun invoke(scope: CoroutineScope): Boolean {
        return outer.activity.pelleviaDao!!.isEventDownloaded(outer.activity.albumId!!)
    }
}
