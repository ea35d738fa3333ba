/*
 * Wraps a suspend step for the selected-album fragment that moves to Dispatchers.Default, runs a
 * nested closure built from the fragment, and returns that closure's result.
 */
package com.pellevia.photoalbum.pelleviaUser.view.fragment

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Keeps the fragment, and each invoke builds a fresh nested closure bound to it.
 */
internal class SelectedAlbumFragmentShowNoImagesViewClosure(
    val fragment: SelectedAlbumFragment
) : suspend (CoroutineScope) -> Any? {

    // Reads the album's selected images off the main thread.
    override suspend fun invoke(scope: CoroutineScope): Any? =
        withContext(Dispatchers.Default, SelectedAlbumFragmentShowNoImagesViewClosure1x1(fragment))
}
