/*
 * Suspend block that loads, through the fragment's DAO, that fragment's album images whose status
 * is 1.
 */
package com.pellevia.photoalbum.pelleviaUser.view.fragment

import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PreDesignedAlbumImages
import kotlinx.coroutines.CoroutineScope

internal class SelectedAlbumFragmentShowNoImagesViewClosure1x1(
    private val fragment: SelectedAlbumFragment
) : suspend (CoroutineScope) -> List<PreDesignedAlbumImages> {

    override suspend fun invoke(scope: CoroutineScope): List<PreDesignedAlbumImages> {
        // Throws NullPointerException if pelleviaDao or albumId is null.
        return fragment.pelleviaDao?.getPreDesignedAlbumImagesByStatus(fragment.albumId!!, 1)!!
    }
}
