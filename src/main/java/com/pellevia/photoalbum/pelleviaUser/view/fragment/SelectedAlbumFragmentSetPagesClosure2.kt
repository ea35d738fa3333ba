/*
 * Loads the fragment album's images with status value 1 on the IO dispatcher, typed only as
 * List<*>.
 */
package com.pellevia.photoalbum.pelleviaUser.view.fragment

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class SelectedAlbumFragmentSetPagesClosure2(
    private val fragment: SelectedAlbumFragment
) : suspend (CoroutineScope) -> List<*> {

    override suspend fun invoke(scope: CoroutineScope): List<*> =
        withContext(Dispatchers.IO) {
            // Throws if albumId or the DAO is null.
            fragment.pelleviaDao?.getPreDesignedAlbumImagesByStatus(fragment.albumId!!, 1)!!
        }
}
