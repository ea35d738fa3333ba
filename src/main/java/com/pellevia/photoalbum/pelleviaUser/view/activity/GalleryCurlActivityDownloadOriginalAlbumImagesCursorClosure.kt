package com.pellevia.photoalbum.pelleviaUser.view.activity

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Loads the cursor of the original album images off the main thread
internal class GalleryCurlActivityDownloadOriginalAlbumImagesCursorClosure(
    val activity: GalleryCurlActivity
) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? =
        withContext(Dispatchers.Default, GalleryCurlActivityDownloadOriginalAlbumImagesCursorClosure1x1(activity))
}
