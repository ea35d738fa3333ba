/*
 * Describes one album image; original_size and selected_status are Long, while id and thumb_size
 * are Int.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums.userComPre

data class AlbumImage(
    val id: Int,
    val image: String,
    val name: String,
    val original_size: Long,
    val selected_status: Long,
    val thumb_size: Int
)
