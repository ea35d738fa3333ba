/*
 * Stores one server-returned image's original and thumbnail URLs in the local database, keyed by
 * the image id, on Dispatchers.Default as a suspend block.
 */
package com.pellevia.photoalbum.pelleviaUser.view.fragment

import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.getImagesUrl.Image

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class SelectedAlbumFragmentOnSuccessInlinedForEachLambda1(
    private val image: Image,
    private val fragment: SelectedAlbumFragment
) : suspend (CoroutineScope) -> Unit? {
    override suspend fun invoke(scope: CoroutineScope): Unit? =
        withContext(Dispatchers.Default) {
            // Yields Unit after the update, or null with no write when pelleviaDao is null;
            // original_url and thumb_url are read from image.detail.
            fragment.pelleviaDao?.updateEventUrl(
                image.id,
                image.detail.original_url,
                image.detail.thumb_url
            )
        }
}
