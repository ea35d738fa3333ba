/*
 * Counts all image records of the current album on the Default dispatcher.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class GalleryCurlActivitySetPercentClosure(
    private val activity: GalleryCurlActivity
) : suspend (CoroutineScope) -> Int {

    override suspend fun invoke(scope: CoroutineScope): Int = withContext(Dispatchers.Default) {
        // Unlike the page count, records sharing a list order each count. A null DAO or albumId
        // throws.
        activity.pelleviaDao!!.getAllAlbumImageRecords(activity.albumId!!).size
    }
}
