/*
 * Same fetch as the by-access loader but through the DAO's by-status query, typed as a
 * star-projected List.
 */
package com.pellevia.photoalbum.pelleviaUser.view.fragment

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class RejectedAlbumFragmentSetPagesClosure2(
    private val fragment: RejectedAlbumFragment
) : suspend (CoroutineScope) -> List<*> {

    override suspend fun invoke(scope: CoroutineScope): List<*> {
        return withContext(Dispatchers.Default) {
            // A null DAO makes the !! throw NullPointerException.
            fragment.pelleviaDao?.getPreDesignedAlbumImagesByStatus(fragment.albumId!!, 2)!!
        }
    }
}
