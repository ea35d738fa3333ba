/*
 * Immutable holder that pairs a CoverImageData payload with integer id and update_status values.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter

data class EventCoverImage(
    val data: CoverImageData,
    val id: Int,
    val update_status: Int
)
