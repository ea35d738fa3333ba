/*
 * Runs the status-1 image query for the fragment's album on Dispatchers.Default, with a result
 * type that allows null.
 */
package com.pellevia.photoalbum.pelleviaUser.view.fragment

import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PreDesignedAlbumImages

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class SelectedAlbumFragmentOnCreateViewClosure3(
    private val fragment: SelectedAlbumFragment
) : suspend (CoroutineScope) -> List<PreDesignedAlbumImages>? {
    override suspend fun invoke(scope: CoroutineScope): List<PreDesignedAlbumImages>? =
        withContext(Dispatchers.Default) {
            // No !! follows this call, so a null pelleviaDao gives null rather than an exception;
            // albumId must still be set or this throws.
            fragment.pelleviaDao?.getPreDesignedAlbumImagesByStatus(fragment.albumId!!, 1)
        }
}
