/*
 * Fetches the album images from the activity's DAO on the Default dispatcher, so the query runs
 * off the calling thread. It returns the resulting list to the suspending caller.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import com.pellevia.photoalbum.pelleviaUser.roomDatabase.AlbumImages
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

class MainActivityDeleteGalleryAlbumImagesImagesClosure(
    private val activity: MainActivity
) : suspend (CoroutineScope) -> List<AlbumImages> {
    override suspend fun invoke(scope: CoroutineScope): List<AlbumImages> =
        kotlinx.coroutines.withContext(Dispatchers.Default) {
            // Throws a NullPointerException if the activity's DAO is still null.
            activity.pelleviaDao!!.getAllAlbumImages()
        }
}
