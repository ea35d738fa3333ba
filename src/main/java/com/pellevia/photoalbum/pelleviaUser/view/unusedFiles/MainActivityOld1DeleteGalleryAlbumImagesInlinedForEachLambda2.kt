/*
 * A suspend function object that runs the DAO's deleteAllAlbums on the IO dispatcher, keeping the
 * database write off the calling thread.
 */
package com.pellevia.photoalbum.pelleviaUser.view.unusedFiles

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class MainActivityOld1DeleteGalleryAlbumImagesInlinedForEachLambda2(
    private val activity: MainActivityOld1
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        withContext(Dispatchers.IO) {
            // Requires pelleviaDao to be set; otherwise !! throws.
            activity.pelleviaDao!!.deleteAllAlbums()
        }
    }
}
