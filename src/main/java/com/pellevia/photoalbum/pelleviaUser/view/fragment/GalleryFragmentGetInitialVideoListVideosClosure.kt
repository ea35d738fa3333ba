/*
 * Loads gallery video records through the fragment's DAO on the IO dispatcher and hands the list
 * back to the suspending caller.
 */
package com.pellevia.photoalbum.pelleviaUser.view.fragment

import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.GalleryVideos
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class GalleryFragmentGetInitialVideoListVideosClosure(
    private val fragment: GalleryFragment
) : suspend (CoroutineScope) -> List<GalleryVideos> {

    override suspend fun invoke(scope: CoroutineScope): List<GalleryVideos> = withContext(Dispatchers.IO) {
        // The `!!` throws a NullPointerException if pelleviaDao is still null when this runs.
        fragment.pelleviaDao!!.getGalleryVideos(2)
    }
}
