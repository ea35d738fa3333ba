package com.pellevia.photoalbum.pelleviaUser.view.fragment

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class SelectedAlbumFragmentShowNoImagesViewClosure(
    val fragment: SelectedAlbumFragment
) : suspend (CoroutineScope) -> Any? {

    // Switches to the dispatcher that updates the "no images" view.
    override suspend fun invoke(scope: CoroutineScope): Any? =
        withContext(Dispatchers.Main, SelectedAlbumFragmentShowNoImagesViewClosure1x1(this))
}
