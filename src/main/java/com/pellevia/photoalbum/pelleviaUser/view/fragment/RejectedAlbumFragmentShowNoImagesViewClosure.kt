package com.pellevia.photoalbum.pelleviaUser.view.fragment

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Coroutine body started by RejectedAlbumFragment.showNoImagesView: switches to Dispatchers.Default and runs the nested block there.
internal class RejectedAlbumFragmentShowNoImagesViewClosure(
    val fragment: RejectedAlbumFragment
) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? {
        return withContext(Dispatchers.Default, RejectedAlbumFragmentShowNoImagesViewClosure1x1(this))
    }
}
