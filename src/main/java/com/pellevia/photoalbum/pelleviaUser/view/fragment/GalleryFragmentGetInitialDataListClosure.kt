/*
 * Suspending function object that asks the fragment's DAO for getGalleryAlbumList(2) on
 * Dispatchers.Default and returns the result.
 */
package com.pellevia.photoalbum.pelleviaUser.view.fragment

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class GalleryFragmentGetInitialDataListClosure(
    private val fragment: GalleryFragment,
) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? = withContext(Dispatchers.Default) {
        // The declared type is Any?, so callers must cast the result before using it as a list.
        fragment.pelleviaDao!!.getGalleryAlbumList(2)
    }
}
