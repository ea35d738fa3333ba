package com.pellevia.photoalbum.pelleviaUser.view.fragment

import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PreDesignedAlbumImages

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.r0
import kotlinx.coroutines.withContext

internal class SelectedAlbumFragmentOnCreateViewClosure(
    private val fragment: SelectedAlbumFragment
) : suspend (CoroutineScope) -> List<PreDesignedAlbumImages> {
    override suspend fun invoke(scope: CoroutineScope): List<PreDesignedAlbumImages> =
        withContext(r0.a()) {
            fragment.pelleviaDao?.getPreDesignedAlbumImagesByStatus(fragment.albumId!!, 1)!!
        }
}
