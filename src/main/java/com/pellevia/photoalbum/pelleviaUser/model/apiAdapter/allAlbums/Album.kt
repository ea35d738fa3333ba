/*
 * Pairs an album id with an integer type and last update value.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums

data class Album(
    val id: Int,
    val album_type: Int,
    val last_updated_at: Int
)
