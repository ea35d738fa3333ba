/*
 * Fetches the importance-level rows of recently edited images for the activity's album on
 * Dispatchers.Default and returns them to the suspended caller.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import com.pellevia.photoalbum.pelleviaUser.roomDatabase.RecentEditedPdImagesImportanceLevel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PreDesignedAlbumActivityIsAbleToCallEditApiClosure3(
    val activity: PreDesignedAlbumActivity
) : suspend (CoroutineScope) -> List<RecentEditedPdImagesImportanceLevel>? {

    override suspend fun invoke(scope: CoroutineScope): List<RecentEditedPdImagesImportanceLevel>? {
        return withContext(Dispatchers.Default) {
            // A null pelleviaDao makes the result null, so callers must handle that case, and
            // albumId must be set or the !! throws.
            activity.pelleviaDao?.getRecentEditedPdImagesImportanceLevels(activity.albumId!!)
        }
    }
}
