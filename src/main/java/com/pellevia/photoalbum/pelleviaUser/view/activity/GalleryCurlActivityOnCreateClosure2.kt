package com.pellevia.photoalbum.pelleviaUser.view.activity

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.r0
import kotlinx.coroutines.withContext

internal class GalleryCurlActivityOnCreateClosure2(private val activity: GalleryCurlActivity) :
    suspend (CoroutineScope) -> Int {
    override suspend fun invoke(scope: CoroutineScope): Int = withContext(r0.a()) {
        val count = activity.pelleviaDao?.countAlbumImagesByEvent(activity.albumId!!)!!
        count * 2
    }
}
