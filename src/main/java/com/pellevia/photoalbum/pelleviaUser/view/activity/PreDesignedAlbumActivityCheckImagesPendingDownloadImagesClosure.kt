package com.pellevia.photoalbum.pelleviaUser.view.activity

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.r0
import kotlinx.coroutines.withContext

internal class PreDesignedAlbumActivityCheckImagesPendingDownloadImagesClosure(
        val activity: PreDesignedAlbumActivity
) : suspend (CoroutineScope) -> Any? {
        override suspend fun invoke(scope: CoroutineScope): Any? {
            return withContext(r0.a(), PreDesignedAlbumActivityCheckImagesPendingDownloadImagesClosure1x1(this))
        }
    }
