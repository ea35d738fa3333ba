/*
 * Top-level result whose only field nests UpdateEventData and its events list.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.addEvent

data class UpdateEventResult(
    val data: UpdateEventData,
)
