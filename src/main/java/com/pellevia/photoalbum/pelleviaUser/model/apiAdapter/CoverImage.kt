/*
 * Groups one image's id, name, image string, two integer sizes and selected_status. Equality
 * compares all six values.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter

data class CoverImage(
    val id: Int,
    val image: String,
    val name: String,
    val original_size: Int,
    val selected_status: Int,
    val thumb_size: Int
)
