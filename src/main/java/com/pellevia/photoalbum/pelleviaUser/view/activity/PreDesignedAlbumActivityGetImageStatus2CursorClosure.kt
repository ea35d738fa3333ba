/*
 * Reads the album's pre-designed image rows through the activity's DAO on the Default dispatcher,
 * as a suspend function over a CoroutineScope.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PreDesignedAlbumImages
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Loads the album's pre-designed images off the main thread.
internal class PreDesignedAlbumActivityGetImageStatus2CursorClosure(
    val activity: PreDesignedAlbumActivity
) : suspend (CoroutineScope) -> List<PreDesignedAlbumImages>? {

    override suspend fun invoke(scope: CoroutineScope): List<PreDesignedAlbumImages>? = withContext(Dispatchers.Default) {

        // If pelleviaDao is null the result is null and albumId is never read; otherwise a null
        // albumId throws NullPointerException.
        activity.pelleviaDao?.getPreDesignedImagesByAlbum(activity.albumId!!)
    }
}
