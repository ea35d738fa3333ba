/*
 * Holds an album size and its type, both kept as strings.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.addAlbumAndVideos

data class AlbumSize(
    val size: String,
    val type: String
)
