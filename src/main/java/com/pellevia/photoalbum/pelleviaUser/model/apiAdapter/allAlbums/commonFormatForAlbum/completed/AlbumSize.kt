/*
 * Pairs a size with its type, both kept as plain strings.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums.commonFormatForAlbum.completed

data class AlbumSize(
    val size: String,
    val type: String
)
