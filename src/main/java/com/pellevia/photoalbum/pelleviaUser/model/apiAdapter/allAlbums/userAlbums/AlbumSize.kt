/*
 * Pairs a size string with a type string, both immutable.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums.userAlbums

data class AlbumSize(
    val size: String,
    val type: String
)
