/*
 * Per-image metadata. access_type and image_order are nullable, so callers must handle missing
 * values.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.addEventAlbum

data class Data(
    val comment: String,
    val id: Int,
    val image: String,
    val access_type: String?,
    val importance_level: Int,
    val original_size: Long,
    val selected_status: Int,
    val thumb_size: Int,
    val image_order: Int?,
)
