/*
 * Reads back the stored row whose id matches a fetched Image record. The lookup runs as a suspend
 * function value on the IO dispatcher.
 */
package com.pellevia.photoalbum.pelleviaUser.view.fragment

import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.getImagesUrl.Image
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PreDesignedAlbumImages
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class WaitedAlbumFragmentOnSuccessInlinedForEachLambda2(
    private val image: Image,
    private val fragment: WaitedAlbumFragment
) : suspend (CoroutineScope) -> PreDesignedAlbumImages? {

    /**
     * Suspends until the IO lookup finishes. It gives null when the fragment's DAO is null, and
     * otherwise whatever getPreDesignedAlbumImage returns.
     */
    override suspend fun invoke(scope: CoroutineScope): PreDesignedAlbumImages? {
        return withContext(Dispatchers.IO) {
            fragment.pelleviaDao?.getPreDesignedAlbumImage(image.id)
        }
    }
}
