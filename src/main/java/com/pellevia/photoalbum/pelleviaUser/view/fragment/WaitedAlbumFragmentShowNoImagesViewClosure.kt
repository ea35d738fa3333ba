package com.pellevia.photoalbum.pelleviaUser.view.fragment

import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PreDesignedAlbumImages
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class WaitedAlbumFragmentShowNoImagesViewClosure(private val fragment: WaitedAlbumFragment) :
        suspend (CoroutineScope) -> List<PreDesignedAlbumImages> {

    override suspend fun invoke(scope: CoroutineScope): List<PreDesignedAlbumImages> {
        // Runs the nested block on the default dispatcher and hands back its result
        return withContext(Dispatchers.Default, WaitedAlbumFragmentShowNoImagesViewClosure1x1(fragment))
    }

}
