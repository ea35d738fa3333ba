/*
 * Wraps a suspend lookup of one predesigned album image by its id, run on Dispatchers.Default
 * through the fragment's DAO, for use as a coroutine block.
 */
package com.pellevia.photoalbum.pelleviaUser.view.fragment

import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PreDesignedAlbumImages

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class SelectedAlbumFragmentDownloadAccessTypePublicImagesInlinedForEachLambda1(
    private val image: PreDesignedAlbumImages,
    private val fragment: SelectedAlbumFragment
) : suspend (CoroutineScope) -> Any? {
    /**
     * Returns the DAO lookup result, or null with no query when the fragment's pelleviaDao is
     * null; the scope argument is not used.
     */
    override suspend fun invoke(scope: CoroutineScope): Any? =
        withContext(Dispatchers.Default) {
            fragment.pelleviaDao?.getPreDesignedAlbumImage(image.pdAlbumImagesId)
        }
}
