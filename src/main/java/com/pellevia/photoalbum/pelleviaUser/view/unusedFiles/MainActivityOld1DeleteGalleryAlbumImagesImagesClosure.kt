package com.pellevia.photoalbum.pelleviaUser.view.unusedFiles

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Loads the album images from the database on the IO dispatcher.
internal class MainActivityOld1DeleteGalleryAlbumImagesImagesClosure(
    private val activity: MainActivityOld1
) : suspend (CoroutineScope) -> List<*> {
    override suspend fun invoke(scope: CoroutineScope): List<*> {
        return withContext(Dispatchers.IO) {
            activity.pelleviaDao!!.getAllAlbumImages()
        }
    }
}
