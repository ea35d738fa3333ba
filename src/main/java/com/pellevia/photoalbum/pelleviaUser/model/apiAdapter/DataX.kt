/*
 * Holds an image id, image string, original_size and access_type string, all read-only.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter

data class DataX(
    val access_type: String,
    val id: Int,
    val image: String,
    val original_size: Int
)
