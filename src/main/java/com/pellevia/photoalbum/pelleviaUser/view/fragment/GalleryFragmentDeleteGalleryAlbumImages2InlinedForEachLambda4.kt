/*
 * Suspending function object that runs clearEventAlbums on the fragment's DAO inside
 * Dispatchers.Default, suspending the caller until it finishes.
 */
package com.pellevia.photoalbum.pelleviaUser.view.fragment

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class GalleryFragmentDeleteGalleryAlbumImages2InlinedForEachLambda4(
    private val fragment: GalleryFragment,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        withContext(Dispatchers.Default) {
            // Throws NullPointerException when pelleviaDao is null.
            fragment.pelleviaDao!!.clearEventAlbums()
        }
    }
}
