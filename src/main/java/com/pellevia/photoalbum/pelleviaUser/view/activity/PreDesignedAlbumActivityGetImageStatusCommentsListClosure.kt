/*
 * A suspending function object that loads the current album's comment list from the DAO on the IO
 * dispatcher. It ignores the scope argument.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PreDesignedAlbumImagesComments
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class PreDesignedAlbumActivityGetImageStatusCommentsListClosure(private val activity: PreDesignedAlbumActivity) :
    suspend (CoroutineScope) -> List<PreDesignedAlbumImagesComments>? {

    override suspend fun invoke(scope: CoroutineScope): List<PreDesignedAlbumImagesComments>? {
        // Returns null if pelleviaDao is null. albumId must already be set, or !! throws.
        return withContext(Dispatchers.IO) { activity.pelleviaDao?.getEventAlbumList(activity.albumId!!) }
    }
}
