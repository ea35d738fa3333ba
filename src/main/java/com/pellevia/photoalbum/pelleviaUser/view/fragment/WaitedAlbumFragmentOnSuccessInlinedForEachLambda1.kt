/*
 * Saves the two URLs from one fetched Image record onto the stored row whose id matches it. The
 * write runs as a suspend function value on the IO dispatcher.
 */
package com.pellevia.photoalbum.pelleviaUser.view.fragment

import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.getImagesUrl.Image
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class WaitedAlbumFragmentOnSuccessInlinedForEachLambda1(
    private val image: Image,
    private val fragment: WaitedAlbumFragment
) : suspend (CoroutineScope) -> Unit? {

    // Stores the image's original and thumbnail URLs
    override suspend fun invoke(scope: CoroutineScope): Unit? {
        return withContext(Dispatchers.IO) {
            // The arguments go in the order id, original URL, thumbnail URL. The result is null
            // when the DAO is null and Unit once the update call returns. Either way the caller
            // gets no row count.
            fragment.pelleviaDao?.updateEventUrl(
                image.id,
                image.detail.original_url,
                image.detail.thumb_url)
        }
    }
}
