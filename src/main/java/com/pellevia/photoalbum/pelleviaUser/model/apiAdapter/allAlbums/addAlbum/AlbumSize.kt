/*
 * Pairs a size string with a type string; Album holds it as album_size.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums.addAlbum

data class AlbumSize(
    val size: String,
    val type: String
)
