/*
 * A suspend function object that a coroutine invokes to fetch the album image list from the
 * activity's DAO.
 */
package com.pellevia.photoalbum.pelleviaUser.view.unusedFiles

import com.pellevia.photoalbum.pelleviaUser.roomDatabase.AlbumImages
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Loads the album images from the database on the IO dispatcher.
internal class MainActivityOld1DeleteGalleryAlbumImagesImagesClosure(
    private val activity: MainActivityOld1
) : suspend (CoroutineScope) -> List<AlbumImages> {
    override suspend fun invoke(scope: CoroutineScope): List<AlbumImages> {
        return withContext(Dispatchers.IO) {
            // The !! throws NullPointerException if the activity's DAO has not been assigned yet.
            activity.pelleviaDao!!.getAllAlbumImages()
        }
    }
}
