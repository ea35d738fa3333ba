/*
 * Pairs the original_url and thumb_url strings for one Image.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.getImagesUrl

data class Detail(
    val original_url: String,
    val thumb_url: String
)
