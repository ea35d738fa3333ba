/*
 * Holds the list of Events carried inside an UpdateEventResult.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.addEvent

data class UpdateEventData(
    val pellevia_events: List<Events>,
)
