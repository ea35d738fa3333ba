package com.pellevia.photoalbum.pelleviaUser.view.activity

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class GalleryCurlActivitySetImagesInImageArrayList1Closure3(
    private val activity: GalleryCurlActivity
) : suspend (CoroutineScope) -> Int {

    // Counts the pages (images grouped by list order) of the current album off the main thread.
    override suspend fun invoke(scope: CoroutineScope): Int = withContext(Dispatchers.Default) {
        activity.pelleviaDao!!.getAllAlbumImageRecords(activity.albumId!!).distinctBy { it.listOrder }.size
    }
}
