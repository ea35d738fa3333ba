/*
 * Holds an album's size and type, both kept as plain strings rather than numbers.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.gallery

data class AlbumSize(
    val size: String,
    val type: String
)
