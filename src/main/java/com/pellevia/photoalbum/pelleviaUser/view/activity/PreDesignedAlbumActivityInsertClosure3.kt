/*
 * Builds a PreDesignedAlbumImages row from the constructor values and inserts it through the
 * activity's DAO on Dispatchers.Default, suspending the caller until the insert returns; the scope
 * parameter is unused.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PreDesignedAlbumImages
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PreDesignedAlbumActivityInsertClosure3(
    val activity: PreDesignedAlbumActivity,
    val id: Int,
    val albumId: Int,
    val imageUrl: String,
    val imageExtension: String,
    val imageStatus: Int,
    val imageSize: Long,
    val importanceLevel: Int
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        withContext(Dispatchers.Default) {
            // The !! throws NullPointerException if pelleviaDao is still null, so the DAO must be
            // set before this runs; the remaining row fields get two empty strings and zeros.
            activity.pelleviaDao!!
                .insertPreDesignedAlbumImages(
                    PreDesignedAlbumImages(
                        id,
                        albumId,
                        imageUrl,
                        imageExtension,
                        imageStatus,
                        "",
                        "",
                        0,
                        0,
                        imageSize,
                        importanceLevel,
                        0
                    )
                )
        }
    }
}
