/*
 * Suspending function object that deletes event rows through the activity's DAO and resumes the
 * caller once the call completes.
 */
package com.pellevia.photoalbum.pelleviaUser.view.unusedFiles

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class MainActivityOldDeleteGalleryAlbumImagesInlinedForEachLambda1(private val activity: MainActivityOld) :
        suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Database work runs on the default dispatcher
        withContext(Dispatchers.Default) {
            // Requires the activity's DAO to be set; the non-null assertion throws otherwise.
            activity.pelleviaDao!!.deleteAllEvents()
        }
    }
}
