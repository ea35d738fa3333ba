/*
 * Writes the value 2 for the activity's current image through its DAO, then inserts a
 * RecentEditedPdImagesImportanceLevel row with the image id, album id and that value; the caller
 * suspends until both calls return.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import com.pellevia.photoalbum.pelleviaUser.roomDatabase.RecentEditedPdImagesImportanceLevel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Stores rating 2 for the current image and records the change, off the main thread.
internal class AddCommentInPdImagesActivitySelectTwoRatingClosure(
    private val activity: AddCommentInPdImagesActivity
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        withContext(Dispatchers.Default) {
            // Throws NullPointerException when pelleviaDao or pdImage is null; the insert below
            // runs only after this update returns.
            activity.pelleviaDao!!.updateAlbumCoverImageId(activity.pdImage!!.pdAlbumImagesId, 2)
            activity.pelleviaDao!!.insertEventBatch(
                RecentEditedPdImagesImportanceLevel(
                    activity.pdImage!!.pdAlbumImagesId, activity.pdImage!!.pdAlbumId, 2
                )
            )
        }
    }
}
