/*
 * Describes a cover image by id and image string; original_size is a Long while thumb_size is only
 * an Int.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.gallery

data class CoverImageData(
    val id: Int,
    val image: String,
    val original_size: Long,
    val thumb_size: Int
)
