/*
 * Holds an album's size and type as strings, used by AlbumsForCommon.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums

data class AlbumSize(
    val size: String,
    val type: String
)
