/*
 * Fetches the importance-level rows for the album's recently edited images from the activity's
 * DAO, running the query on the Default dispatcher.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import com.pellevia.photoalbum.pelleviaUser.roomDatabase.RecentEditedPdImagesImportanceLevel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Loads the album's importance levels off the main thread.
internal class PreDesignedAlbumActivityGetImageStatus2ImportanceLevelListClosure(
    val activity: PreDesignedAlbumActivity
) : suspend (CoroutineScope) -> List<RecentEditedPdImagesImportanceLevel>? {

    override suspend fun invoke(scope: CoroutineScope): List<RecentEditedPdImagesImportanceLevel>? = withContext(Dispatchers.Default){
         // The safe call skips both the query and the albumId check when pelleviaDao is null,
         // giving null; a null albumId with a DAO throws NullPointerException.
         return@withContext  activity.pelleviaDao?.getRecentEditedPdImagesImportanceLevels(activity.albumId!!)

    }
}
