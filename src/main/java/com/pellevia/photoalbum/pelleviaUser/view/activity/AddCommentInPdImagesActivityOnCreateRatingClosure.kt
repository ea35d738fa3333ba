/*
 * Counts the event albums stored for the current image's id on the IO dispatcher and returns that
 * count.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AddCommentInPdImagesActivityOnCreateRatingClosure(private val activity: AddCommentInPdImagesActivity) : suspend (CoroutineScope) -> Int {
    override suspend fun invoke(scope: CoroutineScope): Int = withContext(Dispatchers.IO) {
        // A crash here means pelleviaDao or pdImage was still null when this ran.
        activity.pelleviaDao!!.countEventAlbums(activity.pdImage!!.pdAlbumImagesId)
    }
}
