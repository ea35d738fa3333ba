/*
 * Sets one image's status to 0, then inserts a RecentEditedPdImages row built from its ids, both
 * on the IO dispatcher.
 */
package com.pellevia.photoalbum.pelleviaUser.view.fragment

import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PreDesignedAlbumImages
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.RecentEditedPdImages
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Resets the swiped image and records it among the recently edited ones.
internal class SelectedAlbumFragmentSetSwipeSimpleItemBottomTouchCallbackOnSwipedInlinedAlsoLambda1x1(
    private val image: PreDesignedAlbumImages?,
    private val fragment: SelectedAlbumFragment
) : suspend (CoroutineScope) -> Unit? {

    /**
     * The result is Unit from the insert, or null when the fragment has no DAO, in which case
     * neither write runs.
     */
    override suspend fun invoke(scope: CoroutineScope): Unit? = withContext(Dispatchers.IO) {
        // Throws if image is null, before either write.
        fragment.pelleviaDao?.updatePdImageStatus(image!!.pdAlbumImagesId, 0)
        fragment.pelleviaDao?.insertAlbumSet(
            RecentEditedPdImages(
                image!!.pdAlbumImagesId,
                image.pdAlbumId,
                0
            )
        )
    }
}
