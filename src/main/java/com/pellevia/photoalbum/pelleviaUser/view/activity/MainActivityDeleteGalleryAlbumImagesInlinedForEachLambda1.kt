/*
 * Suspending function object that deletes the events through the activity's DAO on the Default
 * dispatcher. The scope argument is ignored.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

class MainActivityDeleteGalleryAlbumImagesInlinedForEachLambda1(
    private val activity: MainActivity
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        kotlinx.coroutines.withContext(Dispatchers.Default) {
            // Throws a NullPointerException if the DAO is null.
            activity.pelleviaDao!!.deleteAllEvents()
        }
    }
}
