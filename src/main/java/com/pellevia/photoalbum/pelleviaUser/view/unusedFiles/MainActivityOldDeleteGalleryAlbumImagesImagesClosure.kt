/*
 * Suspending function object that reads all album image rows through the activity's DAO away from
 * the caller's thread and returns them as a list.
 */
package com.pellevia.photoalbum.pelleviaUser.view.unusedFiles

import com.pellevia.photoalbum.pelleviaUser.roomDatabase.AlbumImages
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class MainActivityOldDeleteGalleryAlbumImagesImagesClosure(private val activity: MainActivityOld) :
        suspend (CoroutineScope) -> List<AlbumImages> {

    override suspend fun invoke(scope: CoroutineScope): List<AlbumImages> {
        // Loads the album images on the default dispatcher
        return withContext(Dispatchers.Default) {
            // The DAO must be set before invoking; the non-null assertion throws otherwise.
            activity.pelleviaDao!!.getAllAlbumImages()
        }
    }
}
