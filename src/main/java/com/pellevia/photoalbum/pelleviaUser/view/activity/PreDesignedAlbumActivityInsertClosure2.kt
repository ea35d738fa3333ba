/*
 * Wraps an image insert as a suspend function object that hands its eight constructor values
 * unchanged to PreDesignedAlbumActivityInsertClosure2x1, which runs as the withContext block.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PreDesignedAlbumActivityInsertClosure2(
    val activity: PreDesignedAlbumActivity,
    val id: Int,
    val albumId: Int,
    val imageUrl: String,
    val imageExtension: String,
    val imageStatus: Int,
    val imageSize: Long,
    val importanceLevel: Int
) : suspend (CoroutineScope) -> Unit {

    /**
     * The scope argument goes unused, and withContext returns only after the block finishes, so
     * the caller resumes once that work is done.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        // The database work runs off the main thread
        withContext(Dispatchers.Default, PreDesignedAlbumActivityInsertClosure2x1(activity, id, albumId, imageUrl, imageExtension, imageStatus, imageSize, importanceLevel))
    }
}
