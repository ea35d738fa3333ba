/*
 * Deletes one pre-designed album image by its id through the activity's DAO on the Default
 * dispatcher, suspending the caller until it finishes.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class PreDesignedAlbumActivityDeleteClosure(
        val activity: PreDesignedAlbumActivity,
        val id: Int
) : suspend (CoroutineScope) -> Unit {
        override suspend fun invoke(scope: CoroutineScope) {
            withContext(Dispatchers.Default) {
                // The !! throws NullPointerException if pelleviaDao is still null.
                activity.pelleviaDao!!.deletePreDesignedAlbumImage(id)
            }
        }
    }
