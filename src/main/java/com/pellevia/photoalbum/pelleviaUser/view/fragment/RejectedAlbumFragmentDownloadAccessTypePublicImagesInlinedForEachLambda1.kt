/*
 * Looks up the stored predesigned-album image whose ID matches this image's pdAlbumImagesId,
 * running the DAO query on the IO dispatcher so the calling thread is not blocked.
 */
package com.pellevia.photoalbum.pelleviaUser.view.fragment

import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PreDesignedAlbumImages
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class RejectedAlbumFragmentDownloadAccessTypePublicImagesInlinedForEachLambda1(
    val image: PreDesignedAlbumImages,
    val fragment: RejectedAlbumFragment
) : suspend (CoroutineScope) -> PreDesignedAlbumImages? {

    override suspend fun invoke(scope: CoroutineScope): PreDesignedAlbumImages? = withContext(
        Dispatchers.IO) {

        // The safe call makes the result null when the fragment has no DAO.
        fragment.pelleviaDao?.getPreDesignedAlbumImage(image.pdAlbumImagesId)

    }
}
