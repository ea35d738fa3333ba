/*
 * Wraps the activity and an image id as a suspending function that runs the
 * AddCommentInPdImagesActivityOnCreateClosure1x1 block on the IO dispatcher and returns its image
 * list, which may be null.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PreDesignedAlbumImages
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AddCommentInPdImagesActivityOnCreateClosure(
        val activity: AddCommentInPdImagesActivity,
        val imageId: Int) : suspend (CoroutineScope) -> List<PreDesignedAlbumImages>? {
    /**
     * Passes itself to the inner block so that block can read activity and imageId, and the caller
     * suspends until the IO work returns.
     */
    override suspend fun invoke(scope: CoroutineScope): List<PreDesignedAlbumImages>? =
            withContext(Dispatchers.IO, AddCommentInPdImagesActivityOnCreateClosure1x1(this))
}
