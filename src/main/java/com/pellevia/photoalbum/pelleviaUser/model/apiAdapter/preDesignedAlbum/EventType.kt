/*
 * Immutable record of one event type, linked to a category through category_id.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.preDesignedAlbum

data class EventType(
        val category_id: Int,
        val id: Int,
        val name: String,
        val url: String
)
