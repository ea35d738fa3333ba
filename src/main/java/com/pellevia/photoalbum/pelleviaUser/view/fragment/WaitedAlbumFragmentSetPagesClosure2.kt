/*
 * Suspending function object that queries the fragment album's images by status with 0 on the
 * Default dispatcher and returns the result as an untyped List<*>.
 */
package com.pellevia.photoalbum.pelleviaUser.view.fragment

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class WaitedAlbumFragmentSetPagesClosure2(
    private val fragment: WaitedAlbumFragment,
) : suspend (CoroutineScope) -> List<*> {
    override suspend fun invoke(scope: CoroutineScope): List<*> =
        withContext(Dispatchers.Default) {
            // A null DAO or a null albumId throws NullPointerException.
            fragment.pelleviaDao?.getPreDesignedAlbumImagesByStatus(fragment.albumId!!, 0)!!
        }
}
