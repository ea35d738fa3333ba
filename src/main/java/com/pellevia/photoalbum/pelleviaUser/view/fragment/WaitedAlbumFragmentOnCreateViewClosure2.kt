/*
 * Returns, from a suspend function value, the status-0 images of the fragment's current album. It
 * reads the fragment's albumId and DAO only when invoked, so their values at call time decide the
 * query.
 */
package com.pellevia.photoalbum.pelleviaUser.view.fragment

import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PreDesignedAlbumImages
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class WaitedAlbumFragmentOnCreateViewClosure2(private val fragment: WaitedAlbumFragment) :
    suspend (CoroutineScope) -> List<PreDesignedAlbumImages> {

    // Loads the album's images with status 0 off the main thread
    override suspend fun invoke(scope: CoroutineScope): List<PreDesignedAlbumImages> {
        return withContext(Dispatchers.IO) {
            // The result is never null: a missing albumId fails at !! and a missing DAO fails at
            // the elvis throw. Both surface as NullPointerException in the calling coroutine.
            fragment.pelleviaDao?.getPreDesignedAlbumImagesByStatus(fragment.albumId!!, 0) ?: throw NullPointerException()
        }
    }
}
