/*
 * Builds one PreDesignedAlbumImages row from the values captured at construction plus fixed
 * defaults and hands it to the activity's DAO for insertion. Unlike the loader closures, invoke
 * does not switch dispatcher, so the insert runs in whatever context the caller supplies.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PreDesignedAlbumImages
import kotlinx.coroutines.CoroutineScope

// Stores a new pre-designed album image row.
internal class PreDesignedAlbumActivityInsertClosure2x1(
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
        // pelleviaDao!! throws NullPointerException when the DAO is null, so nothing is inserted;
        // the sixth and seventh arguments are null, the eighth and ninth 1 and the last 0 for
        // every row.
        activity.pelleviaDao!!.insertPreDesignedAlbumImages(
            PreDesignedAlbumImages(
                id,
                albumId,
                imageUrl,
                imageExtension,
                imageStatus,
                null,
                null,
                1,
                1,
                imageSize,
                importanceLevel,
                0
            )
        )
    }
}
