package com.pellevia.photoalbum.pelleviaUser.view.activity

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class PreDesignedAlbumActivityCheckImagesPendingDownloadImagesClosure(
        val activity: PreDesignedAlbumActivity
) : suspend (CoroutineScope) -> Any? {
        override suspend fun invoke(scope: CoroutineScope): Any? {
            return withContext(Dispatchers.Default, PreDesignedAlbumActivityCheckImagesPendingDownloadImagesClosure1x1(activity))
        }
    }
