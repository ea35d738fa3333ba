/*
 * One image in an album, with an integer selected_status value.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.preDesignedAlbum

data class AlbumImage(
    val id: Int,
    val image: String,
    val name: String,
    val selected_status: Int
)
