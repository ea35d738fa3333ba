/*
 * Holds one album's details; cover_image is nullable, so every reader must handle an album without
 * a cover, while music is a possibly empty list.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.gallery

data class DataX(
    val album_size: AlbumSize,
    val album_type: Int,
    val cover_image: CoverImage?,
    val id: Int,
    val music: List<AlbumMusic>,
    val name: String
)
