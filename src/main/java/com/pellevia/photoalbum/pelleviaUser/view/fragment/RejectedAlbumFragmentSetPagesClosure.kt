/*
 * Returns the album's images from the DAO's by-access query, run on the Default dispatcher while
 * the caller suspends.
 */
package com.pellevia.photoalbum.pelleviaUser.view.fragment

import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PreDesignedAlbumImages
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class RejectedAlbumFragmentSetPagesClosure(
    private val fragment: RejectedAlbumFragment
) : suspend (CoroutineScope) -> List<PreDesignedAlbumImages> {

    override suspend fun invoke(scope: CoroutineScope): List<PreDesignedAlbumImages> {
        return withContext(Dispatchers.Default) {
            // A null DAO skips the query, and the !! throws rather than returning an empty list.
            fragment.pelleviaDao?.getPreDesignedAlbumImagesByAccess(fragment.albumId!!, 2)!!
        }
    }
}
