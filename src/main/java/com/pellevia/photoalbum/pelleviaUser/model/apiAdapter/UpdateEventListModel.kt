/*
 * Bundles a list of event entries with an integer last-update value.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter

data class UpdateEventListModel(
    val pellevia_events: List<PelleviaEventList>,
    val last_updated_at: Int
)
