package com.pellevia.photoalbum.pelleviaUser.view.activity

import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PreDesignedAlbumImages
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Loads the album's images that have not been downloaded yet, off the main thread.
internal class PreDesignedAlbumActivityCheckAbleToDownloadOrNotUnDownloadedPdImagesClosure(
    private val activity: PreDesignedAlbumActivity
) : suspend (CoroutineScope) -> List<PreDesignedAlbumImages>? {
    override suspend fun invoke(scope: CoroutineScope): List<PreDesignedAlbumImages>? = withContext(
        Dispatchers.Default) {
        activity.pelleviaDao?.getPreDesignedAlbumImagesOrdered(activity.albumId!!, 0)
    }
}
