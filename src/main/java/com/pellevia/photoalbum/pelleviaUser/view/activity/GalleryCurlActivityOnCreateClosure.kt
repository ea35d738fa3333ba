package com.pellevia.photoalbum.pelleviaUser.view.activity

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.r0
import kotlinx.coroutines.withContext

internal class GalleryCurlActivityOnCreateClosure(private val activity: GalleryCurlActivity) :
    suspend (CoroutineScope) -> Int {
    override suspend fun invoke(scope: CoroutineScope): Int = withContext(r0.a()) {
        activity.pelleviaDao?.countAlbumImagesByEvent(activity.albumId!!)!!
    }
}
