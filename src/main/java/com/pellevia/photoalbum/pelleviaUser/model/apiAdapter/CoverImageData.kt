/*
 * Pairs an image id with its image string. Equality compares both values.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter

data class CoverImageData(
    val id: Int,
    val image: String
)
