/*
 * Top-level result pairing a Data payload with an integer last_updated_at value.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.preDesignedAlbum

data class PreAlbumResult(
        val data: Data,
        val last_updated_at: Int
)
