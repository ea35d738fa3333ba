/*
 * Suspending work for a swiped item that runs on the Default dispatcher. It sets the item's
 * publish status to 1, then inserts it as a recently edited image with value 1.
 */
package com.pellevia.photoalbum.pelleviaUser.view.fragment

import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PreDesignedAlbumImages
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.RecentEditedPdImages

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class WaitedAlbumFragmentSetSwipeSimpleItemBottomTouchCallbackOnSwipedInlinedAlsoLambda1x1(
    private val item: PreDesignedAlbumImages?,
    private val fragment: WaitedAlbumFragment,
) : suspend (CoroutineScope) -> Unit? {
    override suspend fun invoke(scope: CoroutineScope): Unit? =
        withContext(Dispatchers.Default) {
            // With a null DAO this call is skipped entirely. Otherwise a null item throws
            // NullPointerException before anything is written.
            fragment.pelleviaDao?.updateAlbumPublishStatus(item!!.pdAlbumImagesId, 1)
            // Records the swiped image as recently edited; yields null when there is no DAO
            fragment.pelleviaDao?.let { dao ->
                dao.insertAlbumSet(
                    RecentEditedPdImages(item!!.pdAlbumImagesId, item.pdAlbumId, 1),
                )
                // Makes the let block yield Unit, so the result is non-null whenever the insert
                // ran.
                Unit
            }
        }
}
