package com.pellevia.photoalbum.pelleviaUser.view.activity

import kotlinx.coroutines.CoroutineScope

// Reads the names of the album's images from the database.
internal class PreDesignedAlbumActivityCheckImagesPendingDownloadImagesClosure1x1(
    private val activity: PreDesignedAlbumActivity
) : suspend (CoroutineScope) -> List<String>? {
    override suspend fun invoke(scope: CoroutineScope): List<String>? =
        activity.pelleviaDao?.getAlbumImageNames(activity.albumId!!)
}
