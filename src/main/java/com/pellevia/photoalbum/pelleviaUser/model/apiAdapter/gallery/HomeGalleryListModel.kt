/*
 * Top-level result holding the PelleviaEvent list, a Long last_updated_at and a non-null
 * error_message string.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.gallery

data class HomeGalleryListModel(
    val last_updated_at: Long,
    val pellevia_events: List<PelleviaEvent>,
    val error_message: String
)
