/*
 * Immutable image record; original_size is a Long, allowing values beyond Int range.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.demoEvent

data class CoverImageData(
    val id: Int,
    val image: String,
    val original_size: Long
)
