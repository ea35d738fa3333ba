/*
 * Describes one album image: its image string, name, byte sizes, comment and integer selection and
 * importance values.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums.commonFormatForAlbum.predesigned

data class AlbumImageData(
    val id: Int,
    val image: String,
    val name: String,
    val selected_status: Int,
    val original_size: Long,
    val thumb_size: Long,
    val comment: String,
    val importance_level: Int
)
