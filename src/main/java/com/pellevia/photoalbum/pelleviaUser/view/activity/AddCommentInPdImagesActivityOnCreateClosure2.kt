/*
 * Looks up the nullable event random id for the activity's current predesigned image on the IO
 * dispatcher.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AddCommentInPdImagesActivityOnCreateClosure2(private val activity: AddCommentInPdImagesActivity) : suspend (CoroutineScope) -> String? {
    override suspend fun invoke(scope: CoroutineScope): String? = withContext(Dispatchers.IO) {
        // Both pelleviaDao and pdImage must be set before this runs, or the !! operators throw.
        activity.pelleviaDao!!.getEventRandomIdById(activity.pdImage!!.pdAlbumImagesId)
    }
}
