/*
 * Describes one image entry by its Detail URLs, id, String status and Int type.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.getImagesUrl

data class Image(
    val detail: Detail,
    val id: Int,
    val status: String,
    val type: Int
)
