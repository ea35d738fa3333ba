/*
 * Wraps one stored-image lookup as a suspend function value, so a caller can run it inside a
 * coroutine for the captured image's id.
 */
package com.pellevia.photoalbum.pelleviaUser.view.fragment

import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PreDesignedAlbumImages
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class WaitedAlbumFragmentDownloadAccessTypePublicImagesInlinedForEachLambda1(
    private val image: PreDesignedAlbumImages,
    private val fragment: WaitedAlbumFragment
) : suspend (CoroutineScope) -> PreDesignedAlbumImages? {

    // Looks up the stored album image off the main thread
    override suspend fun invoke(scope: CoroutineScope): PreDesignedAlbumImages? {
        // withContext runs the lookup on the IO dispatcher and returns its result. The scope
        // argument is not read. The result is null when the fragment's DAO is null.
        return withContext(Dispatchers.IO) {
            fragment.pelleviaDao?.getPreDesignedAlbumImage(image.pdAlbumImagesId)
        }
    }
}
