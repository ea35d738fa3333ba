package com.pellevia.photoalbum.pelleviaUser.view.activity

import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PreDesignedAlbumImages
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.r0
import kotlinx.coroutines.withContext

// Loads the album's images that are flagged as not downloaded (0).
internal class PreDesignedAlbumActivityOnCreateUnDownloadedPdImagesClosure(
    private val activity: PreDesignedAlbumActivity
) : suspend (CoroutineScope) -> List<PreDesignedAlbumImages>? {

    override suspend fun invoke(scope: CoroutineScope): List<PreDesignedAlbumImages>? {
        return withContext(r0.a()) {
            activity.pelleviaDao?.getPreDesignedAlbumImagesOrdered(activity.albumId!!, 0)
        }
    }
}
