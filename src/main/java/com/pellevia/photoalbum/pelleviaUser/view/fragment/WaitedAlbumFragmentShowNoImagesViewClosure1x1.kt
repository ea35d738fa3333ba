/*
 * Implements a suspend lambda that the fragment can run to fetch the current album's images with
 * status 0.
 */
package com.pellevia.photoalbum.pelleviaUser.view.fragment

import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PreDesignedAlbumImages
import kotlinx.coroutines.CoroutineScope

/**
 * Loads the album's images with status 0 from the database.
 */
internal class WaitedAlbumFragmentShowNoImagesViewClosure1x1(private val fragment: WaitedAlbumFragment) :
    suspend (CoroutineScope) -> List<PreDesignedAlbumImages> {

    /**
     * The scope argument is unused; albumId!! throws if no album is set, and the final !! throws
     * when pelleviaDao is null, because ?. then yields null.
     */
    override suspend fun invoke(scope: CoroutineScope): List<PreDesignedAlbumImages> {
        return fragment.pelleviaDao?.getPreDesignedAlbumImagesByStatus(
            fragment.albumId!!,
            0
        )!!
    }
}
