/*
 * Loads the recently edited image rows for the activity's album on Dispatchers.Default and returns
 * them to the suspended caller.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import com.pellevia.photoalbum.pelleviaUser.roomDatabase.RecentEditedPdImages
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PreDesignedAlbumActivityIsAbleToCallEditApiClosure(
    val activity: PreDesignedAlbumActivity
) : suspend (CoroutineScope) -> List<RecentEditedPdImages> {

    override suspend fun invoke(scope: CoroutineScope): List<RecentEditedPdImages> {
        return withContext(Dispatchers.Default) {
            // Throws NullPointerException if albumId is null, or if the DAO is null, because the
            // safe call then yields null before the final !!.
            activity.pelleviaDao?.getRecentEditedPdImages(activity.albumId!!)!!
        }
    }
}
