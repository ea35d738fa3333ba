/*
 * Describes one album image: id, name, image string, selection status and two Long sizes.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums.studioGallery

data class AlbumImageId(
    val id: Int,
    val image: String,
    val name: String,
    val original_size: Long,
    val selected_status: Int,
    val thumb_size: Long
)
