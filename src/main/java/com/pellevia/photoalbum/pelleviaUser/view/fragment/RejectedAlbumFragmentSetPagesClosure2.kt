package com.pellevia.photoalbum.pelleviaUser.view.fragment

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.r0
import kotlinx.coroutines.withContext

internal class RejectedAlbumFragmentSetPagesClosure2(
    private val fragment: RejectedAlbumFragment
) : suspend (CoroutineScope) -> List<*> {

    override suspend fun invoke(scope: CoroutineScope): List<*> {
        return withContext(r0.a()) {
            fragment.pelleviaDao?.getAlbumsByEvent(fragment.albumId!!, 2)!!
        }
    }
}
