package com.pellevia.photoalbum.pelleviaUser.view.fragment

import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PreDesignedAlbumImages

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.r0
import kotlinx.coroutines.withContext

internal class SelectedAlbumFragmentDownloadAccessTypePublicImagesInlinedForEachLambda1(
    private val image: PreDesignedAlbumImages,
    private val fragment: SelectedAlbumFragment
) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? =
        withContext(r0.a()) {
            fragment.pelleviaDao?.getPreDesignedAlbumImage(image.pdAlbumImagesId)
        }
}
