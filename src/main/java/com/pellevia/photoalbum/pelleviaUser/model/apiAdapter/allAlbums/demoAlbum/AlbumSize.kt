/*
 * Pairs an album's size with its type, both kept as strings.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums.demoAlbum

data class AlbumSize(
    val size: String,
    val type: String
)
