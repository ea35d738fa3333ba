/*
 * Pairs a size string with a type string, both kept as text.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums.updateAlbum

data class AlbumSize(
    val size: String,
    val type: String
)
