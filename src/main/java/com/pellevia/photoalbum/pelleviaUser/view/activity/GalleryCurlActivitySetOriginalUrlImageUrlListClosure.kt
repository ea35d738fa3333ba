package com.pellevia.photoalbum.pelleviaUser.view.activity

import com.pellevia.photoalbum.pelleviaUser.roomDatabase.AlbumImages2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class GalleryCurlActivitySetOriginalUrlImageUrlListClosure(
    private val activity: GalleryCurlActivity
) : suspend (CoroutineScope) -> List<AlbumImages2>? {

    override suspend fun invoke(scope: CoroutineScope): List<AlbumImages2>? = withContext(Dispatchers.Default) {
        activity.pelleviaDao?.getAlbumImagesByEventId(activity.albumId!!)
    }
}
