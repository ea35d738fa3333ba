package com.pellevia.photoalbum.pelleviaUser.view.activity

import com.pellevia.photoalbum.pelleviaUser.roomDatabase.AlbumImageEntity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Loads the album's images that have not been downloaded yet, off the main thread.
internal class PreDesignedAlbumActivityCheckAbleToDownloadOrNotUnDownloadedPdImagesClosure(
    private val activity: PreDesignedAlbumActivity
) : suspend (CoroutineScope) -> List<AlbumImageEntity>? {
    override suspend fun invoke(scope: CoroutineScope): List<AlbumImageEntity>? = withContext(
        Dispatchers.Default) {
        activity.pelleviaDao?.getPreDesignedAlbumImagesOrdered(activity.albumId!!, 0)
    }
}
