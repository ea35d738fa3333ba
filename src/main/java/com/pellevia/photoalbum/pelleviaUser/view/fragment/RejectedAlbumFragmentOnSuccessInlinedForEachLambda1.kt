/*
 * Writes one returned image's original and thumbnail URLs into local storage through the
 * fragment's DAO, on the IO dispatcher.
 */
package com.pellevia.photoalbum.pelleviaUser.view.fragment

import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.getImagesUrl.Image
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class RejectedAlbumFragmentOnSuccessInlinedForEachLambda1(
    val image: Image,
    val fragment: RejectedAlbumFragment
) : suspend (CoroutineScope) -> Unit? {

    // Stores the original and thumbnail URLs returned for this image
    override suspend fun invoke(scope: CoroutineScope): Unit? = withContext(Dispatchers.IO) {

        // The result is null rather than Unit when pelleviaDao is null, which means no update ran.
        fragment.pelleviaDao?.updateEventUrl(image.id, image.detail.original_url, image.detail.thumb_url)

    }
}
