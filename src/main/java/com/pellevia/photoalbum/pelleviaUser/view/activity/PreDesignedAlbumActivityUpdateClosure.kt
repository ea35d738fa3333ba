/*
 * Builds a PreDesignedAlbumImages row from the constructor values and inserts it through the
 * activity's DAO on the Default dispatcher when invoked with a coroutine scope; the row's
 * remaining columns get empty strings and zeros.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PreDesignedAlbumImages
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Stores the image row in the database off the main thread.
internal class PreDesignedAlbumActivityUpdateClosure(
    private val activity: PreDesignedAlbumActivity,
    private val id: Int,
    private val albumId: Int,
    private val image_url: String,
    private val imageExtension: String,
    private val imageStatus: Int,
    private val imageSize: Long
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        withContext(Dispatchers.Default) {
            // The !! assertion throws NullPointerException if pelleviaDao is still null when
            // invoke runs.
            activity.pelleviaDao!!.insertPreDesignedAlbumImages(
                PreDesignedAlbumImages(
                    id,
                    albumId,
                    image_url,
                    imageExtension,
                    imageStatus,
                    "",
                    "",
                    0,
                    0,
                    imageSize,
                    0,
                    0
                )
            )
            // Makes the block's result Unit whatever the insert call returns.
            Unit
        }
    }
}
