/*
 * Reads the album's last-updated value through the activity's DAO on the Default dispatcher and
 * hands it back to the suspended caller.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class PreDesignedAlbumActivityCheckPreDesignedAlbumsUpdateLastUpdatedAtClosure(
        val activity: PreDesignedAlbumActivity
) : suspend (CoroutineScope) -> Int? {
        override suspend fun invoke(scope: CoroutineScope): Int? {
            return withContext(Dispatchers.Default) {
                // Gives null when pelleviaDao is null; albumId must already be set, or the !!
                // throws NullPointerException.
                activity.pelleviaDao?.getLastUpdatedAt(activity.albumId!!)
            }
        }
    }
