/*
 * Runs the fragment DAO's image refresh for the fragment's album on the IO dispatcher, off the
 * caller's thread.
 */
package com.pellevia.photoalbum.pelleviaUser.view.fragment

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class SelectedAlbumFragmentRefreshImageUrlClosure(
    private val fragment: SelectedAlbumFragment
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        withContext(Dispatchers.IO) {
            // Throws if albumId or the DAO is null.
            fragment.pelleviaDao?.refreshImagesByAlbum(fragment.albumId!!, 1)!!
        }
    }
}
