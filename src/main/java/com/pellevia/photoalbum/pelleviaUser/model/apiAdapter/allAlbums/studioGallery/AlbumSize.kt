/*
 * Pairs an album's size string with a type string, both kept as text.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums.studioGallery

data class AlbumSize(
    val size: String,
    val type: String
)
