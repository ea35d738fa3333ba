package com.pellevia.photoalbum.pelleviaUser.view.fragment

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class WaitedAlbumFragmentShowNoImagesViewClosure(private val fragment: WaitedAlbumFragment) :
        suspend (CoroutineScope) -> Any? {

    override suspend fun invoke(scope: CoroutineScope): Any? {
        // Runs the nested block on the default dispatcher and hands back its result
        return withContext(Dispatchers.Default, WaitedAlbumFragmentShowNoImagesViewClosure1x1(this))
    }

}
