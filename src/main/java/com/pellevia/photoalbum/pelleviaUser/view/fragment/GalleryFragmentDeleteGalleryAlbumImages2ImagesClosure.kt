/*
 * Suspending function object that reads every album image through the gallery fragment's DAO on
 * Dispatchers.Default and hands the list back to the caller.
 */
package com.pellevia.photoalbum.pelleviaUser.view.fragment

import com.pellevia.photoalbum.pelleviaUser.roomDatabase.AlbumImages
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class GalleryFragmentDeleteGalleryAlbumImages2ImagesClosure(
    private val fragment: GalleryFragment,
) : suspend (CoroutineScope) -> List<AlbumImages> {
    override suspend fun invoke(scope: CoroutineScope): List<AlbumImages> = withContext(Dispatchers.Default) {
        // The !! throws NullPointerException if the fragment's DAO is still null.
        fragment.pelleviaDao!!.getAllAlbumImages()
    }
}
