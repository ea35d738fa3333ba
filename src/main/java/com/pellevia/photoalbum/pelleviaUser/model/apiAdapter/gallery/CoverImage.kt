/*
 * Wraps one CoverImageData with its own id and an update_status integer, shaped like AlbumMusic.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.gallery

data class CoverImage(
    val `data`: CoverImageData,
    val id: Int,
    val update_status: Int
)
