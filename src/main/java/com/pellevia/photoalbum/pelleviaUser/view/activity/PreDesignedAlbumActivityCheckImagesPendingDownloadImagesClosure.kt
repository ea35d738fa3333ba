/*
 * Runs PreDesignedAlbumActivityCheckImagesPendingDownloadImagesClosure1x1, built for the activity,
 * on the Default dispatcher and returns its list or null to the suspended caller.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class PreDesignedAlbumActivityCheckImagesPendingDownloadImagesClosure(
        val activity: PreDesignedAlbumActivity
) : suspend (CoroutineScope) -> List<String>? {
        override suspend fun invoke(scope: CoroutineScope): List<String>? {
            // Switching to Dispatchers.Default keeps this work off the caller's thread; the caller
            // resumes only when the block ends.
            return withContext(Dispatchers.Default, PreDesignedAlbumActivityCheckImagesPendingDownloadImagesClosure1x1(activity))
        }
    }
