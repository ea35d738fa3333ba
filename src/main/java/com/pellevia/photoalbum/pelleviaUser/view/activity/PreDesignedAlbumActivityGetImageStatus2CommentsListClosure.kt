/*
 * Wraps a comments query as a suspend function over a CoroutineScope, handing the work to a block
 * built from the activity and returning its list, which may be null.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PreDesignedAlbumImagesComments
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Runs the comments query block off the main thread.
internal class PreDesignedAlbumActivityGetImageStatus2CommentsListClosure(
    val activity: PreDesignedAlbumActivity
) : suspend (CoroutineScope) -> List<PreDesignedAlbumImagesComments>? {

    /**
     * Runs that block on Dispatchers.Default and resumes the caller with its result.
     */
    override suspend fun invoke(scope: CoroutineScope): List<PreDesignedAlbumImagesComments>? =
        withContext(Dispatchers.Default, PreDesignedAlbumActivityGetImageStatus2CommentsListClosure1x1(activity))
}
