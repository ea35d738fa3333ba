/*
 * Sets one image's status to 0 and then inserts a RecentEditedPdImages row for it built from the
 * same ids, both on the Default dispatcher while the caller suspends.
 */
package com.pellevia.photoalbum.pelleviaUser.view.fragment

import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PreDesignedAlbumImages
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.RecentEditedPdImages
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class RejectedAlbumFragmentSetSwipeSimpleItemBottomTouchCallbackOnSwipedInlinedAlsoLambda1x1(
    private val pdImage: PreDesignedAlbumImages?,
    private val fragment: RejectedAlbumFragment
) : suspend (CoroutineScope) -> Unit? {

    override suspend fun invoke(scope: CoroutineScope): Unit? {
        return withContext(Dispatchers.Default) {
            // With a null DAO neither call runs, pdImage is never dereferenced, and invoke returns
            // null instead of throwing.
            fragment.pelleviaDao?.updatePdImageStatus(pdImage!!.pdAlbumImagesId, 0)
            // As the last expression, this insert's result is what invoke returns.
            fragment.pelleviaDao?.insertAlbumSet(
                RecentEditedPdImages(
                    pdImage!!.pdAlbumImagesId,
                    pdImage.pdAlbumId,
                    0
                )
            )
        }
    }
}
