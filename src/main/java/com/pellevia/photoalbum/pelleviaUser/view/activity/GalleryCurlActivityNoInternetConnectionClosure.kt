package com.pellevia.photoalbum.pelleviaUser.view.activity

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.r0
import kotlinx.coroutines.withContext

internal class GalleryCurlActivityNoInternetConnectionClosure(internal val activity: GalleryCurlActivity) :
    suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? =
        withContext(r0.a(), GalleryCurlActivityNoInternetConnectionClosure1x1(this))
}
