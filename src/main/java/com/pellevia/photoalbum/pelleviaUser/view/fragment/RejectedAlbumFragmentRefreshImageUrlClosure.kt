/*
 * Suspends the caller while the fragment's DAO refreshes the album's images on the Default
 * dispatcher.
 */
package com.pellevia.photoalbum.pelleviaUser.view.fragment

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class RejectedAlbumFragmentRefreshImageUrlClosure(
    private val fragment: RejectedAlbumFragment
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        withContext(Dispatchers.Default) {
            // A null DAO skips the call, so albumId is never read and the !! throws
            // NullPointerException.
            fragment.pelleviaDao?.refreshImagesByAlbum(fragment.albumId!!, 2)!!
        }
    }
}
