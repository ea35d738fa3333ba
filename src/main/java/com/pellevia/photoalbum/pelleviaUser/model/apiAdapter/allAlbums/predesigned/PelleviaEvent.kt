/*
 * Holds an event's id, type and name, with the date kept as a plain String.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums.predesigned

data class PelleviaEvent(
    val id: Int,
    val event_type: String,
    val date: String,
    val name: String
)
