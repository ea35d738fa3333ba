/*
 * Holds an album size and its type, both kept as plain strings.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums.userComPre

data class AlbumSize(
    val size: String,
    val type: String
)
