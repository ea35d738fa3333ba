/*
 * A suspend function object that loads the status-2 pre-designed images of the fragment's album,
 * for the empty-state check.
 */
package com.pellevia.photoalbum.pelleviaUser.view.fragment

import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PelleviaDao
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PreDesignedAlbumImages

import kotlinx.coroutines.CoroutineScope

internal class RejectedAlbumFragmentShowNoImagesViewClosure1x1(private val outer: RejectedAlbumFragmentShowNoImagesViewClosure) :
    suspend (CoroutineScope) -> List<PreDesignedAlbumImages?> {
    override suspend fun invoke(scope: CoroutineScope): List<PreDesignedAlbumImages?> {
        val pelleviaDao: PelleviaDao? = outer.fragment.pelleviaDao
        // albumId!! throws if the album id is null, and the final !! throws when the DAO is null.
        return pelleviaDao?.getPreDesignedAlbumImagesByStatus(
            outer.fragment.albumId!!, 2
        )!!
    }
}
